package br.com.lanvato.views.activities

import app.dialog.LottieDialog

class DismissDialogListener internal constructor() : LottieDialog.PositiveListener {
    /**
     * The positive button only closes the dialog and triggers no other action.
     */
    override fun onClick(lanvatoAlertDialog: LottieDialog) {
        lanvatoAlertDialog.dismiss()
    }
}
