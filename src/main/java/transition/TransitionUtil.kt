package transition

import android.view.ViewGroup
import androidx.transition.Transition
import androidx.transition.TransitionManager

/**
 * Animates the next layout change inside a container (views shown, hidden or moved).
 */
object TransitionUtil {

    @JvmStatic
    fun beginTransition(root: ViewGroup) = TransitionManager.beginDelayedTransition(root)

    @JvmStatic
    fun beginDelayedTransition(root: ViewGroup) = TransitionManager.beginDelayedTransition(root)

    /** A missing container animates nothing. */
    @JvmStatic
    fun animateLayout(root: ViewGroup?) {
        if (root != null) TransitionManager.beginDelayedTransition(root)
    }

    @JvmStatic
    fun animate(root: ViewGroup) = TransitionManager.beginDelayedTransition(root)

    @JvmStatic
    fun beginDelayed(root: ViewGroup, transition: Transition) = TransitionManager.beginDelayedTransition(root, transition)
}

fun ViewGroup.animateChanges() = TransitionUtil.beginTransition(this)
