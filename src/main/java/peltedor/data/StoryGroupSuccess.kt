package peltedor.data

import com.appsamurai.peltedor.PeltedorDataSource
import app.json.ReactionType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

internal class StoryGroupSuccess(
    private val callback: PeltedorDataLoader.NetworkQueueItem,
    private val store: PeltedorDataLoader
) : Function3<List<StoryGroup2>, Boolean, PeltedorDataSource, Unit> {

    override fun invoke(
        peltedorGroupItems: List<StoryGroup2>,
        shouldSendTracker: Boolean,
        dataSource: PeltedorDataSource
    ) {
        callback.onDataLoaded.invoke(peltedorGroupItems, dataSource)

        if (shouldSendTracker) {
            store.peltedorTracker.trackEvent(
                ReactionType.OnScreen,
                null,
                null,
                payload = buildJsonObject {
                    put("d_s", dataSource.value)
                    putJsonArray("sg_ids", StoryGroupIdsBuilder(peltedorGroupItems))
                }
            )

            val queue = PeltedorDataLoader.getNetworkQueue(store)
            synchronized(queue) {
                if (queue.items.isNotEmpty()) {
                    queue.items.removeAt(0)
                }
            }
            val nextQueue = PeltedorDataLoader.getNetworkQueue(store)
            val nextItem = synchronized(nextQueue) {
                nextQueue.items.firstOrNull()
            }
            PeltedorDataLoader.processQueueItem(
                store, nextItem
            )
        }
    }
}
