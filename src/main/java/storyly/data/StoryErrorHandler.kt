/*
 * Handles a failed story fetch for one queued request. When stories are already held, it reports
 * their group ids as local data. It then drops the queue head, calls the request's failure
 * callback and starts a fetch for the next queued request with new success and error handlers. The
 * queue is locked only around each access, and the failure callback runs outside the lock.
 */
package storyly.data

import com.appsamurai.storyly.StorylyDataSource
import app.json.ReactionType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

internal class StoryErrorHandler(
    private val store: StorylyDataLoader,
    private val item: StorylyDataLoader.NetworkQueueItem
) : (String) -> Unit {
    override fun invoke(errorMessage: String) {
        if (store.stories.isNullOrEmpty().not()) {
            store.storylyTracker.trackEvent(
                ReactionType.OnScreen,
                null,
                null,
                payload = buildJsonObject {
                    put("d_s", StorylyDataSource.Local.value)
                    putJsonArray("sg_ids", GroupItemsBuilder(store))
                }
            )
        }
        val queue = StorylyDataLoader.getNetworkQueue(store)
        synchronized(queue) {
            if (queue.items.isNotEmpty()) {
                queue.items.removeAt(0)
            }
        }
        item.onDataLoadFailed.invoke(errorMessage)
        val nextQueue = StorylyDataLoader.getNetworkQueue(store)
        synchronized(nextQueue) {
            // The result is null when the queue is empty, which ends the chain.
            nextQueue.items.firstOrNull()
        }?.let { storylyDataLoader ->
            store.fetchFromApi(
                on_success = StoryGroupSuccess(storylyDataLoader, store),
                on_fail = StoryErrorHandler(store, storylyDataLoader)
            )
        }
    }
}
