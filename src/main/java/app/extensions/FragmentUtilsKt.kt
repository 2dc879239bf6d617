/*
 * These Fragment shortcuts forward to the Context helpers. requireContext throws when the fragment
 * is not attached.
 */
@file:JvmName("FragmentUtilsKt")

package app.extensions

import android.widget.Toast
import androidx.fragment.app.Fragment

fun Fragment.hideKeyboard() {
    // This does nothing when the fragment has no view or no activity.
    view?.let { v -> activity?.hideKeyboard(v) }
}

fun Fragment.showToastResource(textRes: Int) {
    requireContext().showToastResource(textRes)
}

fun Fragment.showToast(text: String) {
    Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
}

fun Fragment.refreshWidgets() {
    requireContext().refreshWidgets()
}
