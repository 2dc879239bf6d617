/*
 * Bound callable run when a swipe-down gesture completes. It first notifies the view through
 * onPullDown(true), then animates the view shrinking to nothing.
 */
package story.ui

import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import kotlin.jvm.internal.FunctionReference

class SwipeDownCompleteRef(storyGroupItem: StoryGroupItem) :
    FunctionReference(0, storyGroupItem, StoryGroupItem::class.java, "onSwipeDownComplete", "onSwipeDownComplete()V", 0),
    () -> Unit {
    override fun invoke() {
        val view = receiver as StoryGroupItem
        view.onPullDown(true)
        // Shrink the view towards its bottom center
        val animation = ScaleAnimation(
            1.0f, 0.0f, 1.0f, 0.0f,
            Animation.ABSOLUTE, (view.width / 2).toFloat(),
            Animation.ABSOLUTE, view.height.toFloat()
        )
        // The pivot is given in absolute view pixels, so a 1080x1920 view collapses toward the
        // point (540, 1920) over 200 ms. The listener is attached before the animation starts.
        animation.setAnimationListener(SwipeDownAnimationListener(view))
        animation.duration = 200L
        view.startAnimation(animation)
    }
}
