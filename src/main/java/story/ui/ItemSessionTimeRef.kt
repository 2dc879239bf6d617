/*
 * Bound callable that stores a reported session time on the view's current item, although its
 * reference metadata names onItemSessionTimeUpdated.
 */
package story.ui

import kotlin.jvm.internal.FunctionReference

class ItemSessionTimeRef(storyGroupItem: StoryGroupItem) :
    FunctionReference(1, storyGroupItem, StoryGroupItem::class.java, "onItemSessionTimeUpdated", "onItemSessionTimeUpdated(Ljava/lang/Long;)V", 0),
    (Long?) -> Unit {
    override fun invoke(sessionTime: Long?) {
        val view = receiver as StoryGroupItem
        // A null time, or a missing current item, leaves the stored session time unchanged.
        if (sessionTime != null) {
            view.storylyItem?.sessionTime = sessionTime
        }
    }
}
