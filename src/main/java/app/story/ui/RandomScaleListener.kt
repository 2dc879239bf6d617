/*
 * Animator listener that shows an emoji view when its animation starts, scaled up by a random
 * factor on both axes; the end, repeat and cancel callbacks do nothing.
 */
package app.story.ui

import android.animation.Animator
import android.view.View
import app.widget.EmojiTextView
import kotlin.random.Random

class RandomScaleListener(private val view: EmojiTextView) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        // The factor lies in [1.0, 3.0); for example, 2.0 doubles both width and height.
        val large = Random.nextDouble(1.0, 3.0).toFloat()
        view.scaleX = large
        view.scaleY = large
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animator) {

    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationCancel(animation: Animator) {

    }

}
