package app.extensions

import android.graphics.BlurMaskFilter
import android.view.View
import android.widget.TextView

/** Hides a value on screen when the user chose not to show balances. */
object AuthenticationHelper {

    /** Blurs the text of [view] with a blur of radius [mask] pixels, so the value cannot be read. */
    fun applyPrivacyMask(view: TextView, mask: Int) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        view.paint.maskFilter = BlurMaskFilter(mask.toFloat(), BlurMaskFilter.Blur.NORMAL)
        view.invalidate()
    }

    /** Undoes applyPrivacyMask, so a recycled view shows its value again. */
    fun clearPrivacyMask(view: TextView) {
        view.paint.maskFilter = null
        view.setLayerType(View.LAYER_TYPE_NONE, null)
        view.invalidate()
    }
}
