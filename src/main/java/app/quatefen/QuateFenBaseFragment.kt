package app.quatefen

import androidx.fragment.app.DialogFragment

/**
 * This joins dialog hosting with the view contract so a presenter can drive the dialog.
 */
abstract class QuateFenBaseFragment() : DialogFragment(), QuateFenView {
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
