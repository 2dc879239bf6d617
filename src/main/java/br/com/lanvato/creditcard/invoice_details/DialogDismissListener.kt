/*
 * Positive-button handler whose only effect is dismissing the dialog.
 */
package br.com.lanvato.creditcard.invoice_details

import app.dialog.LottieDialog

class DialogDismissListener internal constructor() : LottieDialog.PositiveListener {
    override fun onClick(dialog: LottieDialog) {
        dialog.dismiss()
    }
}
