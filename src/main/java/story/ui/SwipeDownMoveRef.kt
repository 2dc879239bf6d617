/*
 * Bound callable for swipe-down drags: it pauses playback, reports the offset to onSwipeDown, then
 * moves the view vertically to that y.
 */
package story.ui

import kotlin.jvm.internal.FunctionReference

class SwipeDownMoveRef(storyGroupItem: StoryGroupItem) :
    FunctionReference(1, storyGroupItem, StoryGroupItem::class.java, "onSwipeDownMove", "onSwipeDownMove(F)V", 0),
    (Float) -> Unit {
    override fun invoke(y: Float) {
        val view = receiver as StoryGroupItem
        view.pausePlayback()
        view.onSwipeDown(y)
        view.y = y
    }
}
