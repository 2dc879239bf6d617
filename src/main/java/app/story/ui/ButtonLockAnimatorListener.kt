/*
 * When an animation starts, clears the owner's isLocked flag and disables both its previous and
 * next buttons; the other callbacks do nothing, so nothing here re-enables the buttons.
 */
package app.story.ui

import android.animation.Animator

internal class ButtonLockAnimatorListener(private val owner: NavigationControls) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        owner.isLocked = false
        owner.previousButton.isEnabled = false
        owner.nextButton.isEnabled = false
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
