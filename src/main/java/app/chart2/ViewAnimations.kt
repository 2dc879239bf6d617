package app.chart2

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import com.github.lzyzsd.circleprogress.ArcProgress
import app.state.BigDecimalEvaluator
import app.data.formatWithSymbol
import java.math.BigDecimal

/**
 * The text counts up from zero over 500 ms unless a start value is given.
 */
fun TextView.animateMoney(
    startValue: BigDecimal = BigDecimal.ZERO,
    endValue: BigDecimal,
    duration: Long = 500
) {
    ValueAnimator.ofObject(
        BigDecimalEvaluator(),
        startValue,
        endValue
    ).apply {
        this.duration = duration
        // Each frame rewrites the text, so it ends on the formatted value of endValue.
        addUpdateListener { animator ->
            updateMoneyText(animator, endValue)
        }
        start()
    }
}

private fun TextView.updateMoneyText(animator: ValueAnimator, endValue: BigDecimal) {
    // Falls back to the final value if the animated value cannot be formatted
    text = runCatching {
        (animator.animatedValue as BigDecimal).formatWithSymbol()
    }.getOrElse {
        endValue.formatWithSymbol()
    }
}

fun ArcProgress.animateProgress(progress: Int) {
    // "progress" is found by name, so ArcProgress must have a setProgress(int) setter.
    ObjectAnimator.ofInt(this, "progress", progress).apply {
        interpolator = LinearInterpolator()
        duration = 800
        start()
    }
}

/**
 * Animates the bar from its current progress to the given one over duration ms; listener hears
 * the animation's start and end (the step forms recolour their indicator when it ends).
 */
fun ProgressBar.animateProgress(progress: Int, duration: Long, listener: Animator.AnimatorListener) {
    ObjectAnimator.ofInt(this, "progress", progress).apply {
        this.duration = duration
        addListener(listener)
        start()
    }
}
