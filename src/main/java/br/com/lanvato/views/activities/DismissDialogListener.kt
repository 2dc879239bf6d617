package br.com.lanvato.views.activities

import app.dialog.LottieDialog

/**
 * The negative button only dismisses the dialog; the internal constructor keeps creation inside
 * this module.
 */
class DismissDialogListener internal constructor() : LottieDialog.NegativeListener {
    override fun onClick(lanvatoAlertDialog: LottieDialog) {
        lanvatoAlertDialog.dismiss()
    }
}
