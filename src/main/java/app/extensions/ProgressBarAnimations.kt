package app.extensions

import android.animation.ObjectAnimator
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar

/** Moves the bar from its current progress to the given one over 800 ms. */
fun ProgressBar.animateProgressTo(progress: Int) {
    ObjectAnimator.ofInt(this, "progress", progress).apply {
        interpolator = LinearInterpolator()
        duration = 800
        start()
    }
}
