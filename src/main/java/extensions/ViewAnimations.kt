package extensions

import android.view.View
import android.view.animation.AnimationUtils
import androidx.annotation.AnimRes

/** Runs an animation resource on this view. */
fun View.playAnimation(@AnimRes animation: Int) {
    startAnimation(AnimationUtils.loadAnimation(context, animation))
}
