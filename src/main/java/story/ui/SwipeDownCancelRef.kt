/*
 * Bound no-argument callable that forwards each swipe-down cancellation to the wrapped view's
 * onSwipeDownCancel.
 */
package story.ui

import kotlin.jvm.internal.FunctionReference

class SwipeDownCancelRef(storyGroupItem: StoryGroupItem) :
    FunctionReference(0, storyGroupItem, StoryGroupItem::class.java, "onSwipeDownCancel", "onSwipeDownCancel()V", 0),
    () -> Unit {
    override fun invoke() {
        (receiver as StoryGroupItem).onSwipeDownCancel()
    }
}
