/*
 * Positive-button listener that only dismisses the dialog and does nothing more.
 */
package br.com.lanvato.views.activities

import app.dialog.LottieDialog

class MainActivityDismissListener : LottieDialog.PositiveListener {
    override fun onClick(dialog: LottieDialog) = dialog.dismiss()
}
