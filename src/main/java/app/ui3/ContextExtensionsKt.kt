@file:JvmName("ContextExtensionsKt")

package app.ui3

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.net.Uri
import android.util.DisplayMetrics
import android.widget.Toast
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.preference.PreferenceManager
import app.core.coroutines.BoolRes
import kotlin.math.roundToInt

/**
 * Attempts to open a URL in an external app.
 *
 * @param url The address of the content to open
 * @param newTask Whether or not to launch the url in a new task
 * @return boolean - true if it worked, false if there wasn't an app to respond
 */
fun Context.openUrl(url: String, newTask: Boolean = false) = try {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)
    if (newTask) {
        // A context that is not an Activity needs NEW_TASK to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // Returns true once startActivity returns, and false only when no app handles the intent.
    // Other exceptions propagate.
    startActivity(intent)
    true
} catch (e: ActivityNotFoundException) {
    e.printStackTrace()
    false
}

fun Context.dpToPx(dp: Float): Float {
    val displayMetrics = resources.displayMetrics
    // Uses the physical horizontal xdpi, not the logical density, e.g. xdpi 320 turns 10 dp into
    // 20 px.
    return (dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)).roundToInt().toFloat()
}

fun Context.dpToPx(dp: Int): Int {
    val displayMetrics = resources.displayMetrics
    return (dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)).roundToInt()
}

fun Resources.dpToPx(dp: Float): Float {
    val metrics = displayMetrics
    // Uses the logical density and does not round, so results can differ from the Context
    // overloads.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)
}

fun Context.resolveThemeAttribute(@AttrRes attribute: Int, outValue: TypedValue = TypedValue(), resolveRefs: Boolean = true): Int {
    theme.resolveAttribute(attribute, outValue, resolveRefs)
    // If the attribute does not resolve, outValue keeps its earlier content; a fresh TypedValue
    // gives 0.
    return outValue.data
}

/**
 * Gets the default PreferenceManager default preferences.
 *
 * @return The default shared preferences
 */
fun Context.getDefaultPreferences(): SharedPreferences =
    PreferenceManager.getDefaultSharedPreferences(this)

/**
 * Simple extension function to keep notation consistency when needing to know if device is tablet or not
 * @return True if it returns TRUE, false otherwise
 */
fun Context.isTablet(): Boolean = resources.getBoolean(BoolRes.isTablet)

fun Context.showToastResource(@StringRes text: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, text, duration).show()
}

fun Context.showShortToast(text: String) = showToast(text)

fun Context.showToast(text: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, text, duration).show()
}
