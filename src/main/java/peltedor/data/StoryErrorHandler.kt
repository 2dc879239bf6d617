package peltedor.data

import com.appsamurai.peltedor.PeltedorDataSource
import app.json.ReactionType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

internal class StoryErrorHandler(
    private val store: PeltedorDataLoader,
    private val item: PeltedorDataLoader.NetworkQueueItem
) : (String) -> Unit {
    override fun invoke(errorMessage: String) {
        if (store.stories.isNullOrEmpty().not()) {
            store.peltedorTracker.trackEvent(
                ReactionType.OnScreen,
                null,
                null,
                payload = buildJsonObject {
                    put("d_s", PeltedorDataSource.Local.value)
                    putJsonArray("sg_ids", GroupItemsBuilder(store))
                }
            )
        }
        val queue = PeltedorDataLoader.getNetworkQueue(store)
        synchronized(queue) {
            if (queue.items.isNotEmpty()) {
                queue.items.removeAt(0)
            }
        }
        item.onDataLoadFailed.invoke(errorMessage)
        val nextQueue = PeltedorDataLoader.getNetworkQueue(store)
        synchronized(nextQueue) {
            nextQueue.items.firstOrNull()
        }?.let { peltedorDataLoader ->
            store.fetchFromApi(
                on_success = StoryGroupSuccess(peltedorDataLoader, store),
                on_fail = StoryErrorHandler(store, peltedorDataLoader)
            )
        }
    }
}
