/*
 * Positive-button handler that dismisses the dialog first, then makes the activity reload its
 * data.
 */
package br.com.lanvato.creditcard.invoice_details

import app.dialog.LottieDialog

class DismissAndRefreshListener internal constructor(
    private val activity: ListCardExpensesActivity
) : LottieDialog.PositiveListener {

    override fun onClick(dialog: LottieDialog) {
        dialog.dismiss()
        activity.refreshData()
    }

}
