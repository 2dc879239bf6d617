/*
 * Callbacks the clean-invoice presenter uses to drive its dialog: progress versus content,
 * description texts, result messages and dismissal.
 */
package app.cleaninvoice

import app.util2.PresenterView

interface CleanInvoiceView : PresenterView {
    fun showFailure()
    fun showSuccess()
    fun showDescription()
    fun dismissView()
    fun showProgress()
    fun showContent()
    fun showPaidDescription()
}
