/*
 * Handles a successful story fetch. It passes the groups and data source to the queued request's
 * onDataLoaded. Only when shouldSendTracker is true does it report the group ids, remove the queue
 * head and hand the next item to processQueueItem. When the flag is false, the head item stays
 * queued and nothing further is started here.
 */
package storyly.data

import com.appsamurai.storyly.StorylyDataSource
import app.json.ReactionType
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

internal class StoryGroupSuccess(
    private val callback: StorylyDataLoader.NetworkQueueItem,
    private val store: StorylyDataLoader
) : Function3<List<StoryGroup2>, Boolean, StorylyDataSource, Unit> {

    override fun invoke(
        storylyGroupItems: List<StoryGroup2>,
        shouldSendTracker: Boolean,
        dataSource: StorylyDataSource
    ) {
        callback.onDataLoaded.invoke(storylyGroupItems, dataSource)

        if (shouldSendTracker) {
            store.storylyTracker.trackEvent(
                ReactionType.OnScreen,
                null,
                null,
                payload = buildJsonObject {
                    put("d_s", dataSource.value)
                    putJsonArray("sg_ids", StoryGroupIdsBuilder(storylyGroupItems))
                }
            )

            val queue = StorylyDataLoader.getNetworkQueue(store)
            synchronized(queue) {
                if (queue.items.isNotEmpty()) {
                    queue.items.removeAt(0)
                }
            }
            val nextQueue = StorylyDataLoader.getNetworkQueue(store)
            val nextItem = synchronized(nextQueue) {
                nextQueue.items.firstOrNull()
            }
            // nextItem is null when the queue has emptied, and it is passed along unchanged.
            StorylyDataLoader.processQueueItem(
                store, nextItem
            )
        }
    }
}
