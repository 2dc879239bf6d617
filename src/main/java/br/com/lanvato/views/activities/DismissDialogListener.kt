package br.com.lanvato.views.activities

import app.dialog.LottieDialog

/**
 * The negative button only dismisses the dialog; the internal constructor keeps creation inside
 * this module. As positive listener the button only closes the dialog and triggers no other action.
 */
class DismissDialogListener internal constructor() : LottieDialog.NegativeListener, LottieDialog.PositiveListener {
    override fun onClick(lanvatoAlertDialog: LottieDialog) {
        lanvatoAlertDialog.dismiss()
    }
}
