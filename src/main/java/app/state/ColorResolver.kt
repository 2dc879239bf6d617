package app.state

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * A colour given as text (remote config, "#RRGGBB"); the colour resource defaultResId when the
 * text is empty or not a colour.
 */
fun Context.resolveColor(input: String?, @ColorRes defaultResId: Int): Int =
    runCatching { Color.parseColor(input) }.getOrElse { ContextCompat.getColor(this, defaultResId) }
