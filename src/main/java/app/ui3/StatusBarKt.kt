/*
 * Recolors the status and navigation bars with the given color under a theme overlay, then chooses
 * status bar icon contrast from the resulting luminance; the whole body runs inside runSafely.
 */
package app.ui3

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.core.coroutines.ColorRes

fun Activity.applyStatusBarColor(color: Int) = runSafely {
    // The overlay is drawn over color, so a translucent overlay tints rather than replaces it.
    val statusBarColor = ColorUtils.compositeColors(
        ContextCompat.getColor(this, ColorRes.statusBarOverlay),
        color
    )
    window.apply {
        // finally change the color
        this.statusBarColor = statusBarColor
        navigationBarColor = statusBarColor
    }

    // Draw status bar and navigation bar
    window.apply {
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    // Dark status bar icons on light backgrounds
    if (ColorUtils.calculateLuminance(window.statusBarColor) >= 0.5) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    } else {
        // Dark backgrounds reset every system UI flag to zero, not only the light-icon one.
        window.decorView.systemUiVisibility = 0
    }
}
