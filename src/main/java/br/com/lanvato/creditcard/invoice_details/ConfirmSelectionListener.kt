/*
 * Handles the dialog's positive button by removing the given expenses from the activity by id,
 * then dismissing the dialog.
 */
package br.com.lanvato.creditcard.invoice_details

import app.dialog.LottieDialog
import app.model.Expense

class ConfirmSelectionListener internal constructor(
    private val expenses: List<Expense>,
    private val activity: ListCardExpensesActivity
) : LottieDialog.PositiveListener {

    override fun onClick(dialog: LottieDialog) {
        // An empty expense list still calls removeExpenses, with no ids.
        val items = expenses.map { it.id }
        activity.removeExpenses(items)
        dialog.dismiss()
    }
}
