package extensions

import android.content.Context
import androidx.annotation.StyleRes
import com.google.android.material.chip.ChipDrawable

/** A chip background drawn from the given chip style. */
fun createChipDrawable(context: Context, @StyleRes style: Int): ChipDrawable =
    ChipDrawable.createFromAttributes(context, null, 0, style)
