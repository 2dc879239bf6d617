/*
 * Clears the firstPayInvoice preference to false whenever the dialog is dismissed, using the
 * activity's preferences and the edit helper.
 */
package br.com.lanvato.creditcard.invoice_details

import androidx.core.content.edit
import app.dialog.LottieDialog

class FirstPayDismissListener internal constructor(
    private val activity: ListCardExpensesActivity
) : LottieDialog.DismissListener {

    override fun onDismiss() {
        activity.appPreferences.edit { putBoolean("firstPayInvoice", false) }
    }
}
