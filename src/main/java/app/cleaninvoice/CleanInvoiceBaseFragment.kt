/*
 * Base dialog fragment for the clean-invoice screen that ties DialogFragment to CleanInvoiceView.
 */
package app.cleaninvoice

import androidx.fragment.app.DialogFragment

abstract class CleanInvoiceBaseFragment() : DialogFragment(), CleanInvoiceView {
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
