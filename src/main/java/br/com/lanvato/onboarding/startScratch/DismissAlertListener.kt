/*
 * Closes a LottieDialog when its negative button is clicked, and does nothing else.
 */
package br.com.lanvato.onboarding.startScratch

import app.dialog.LottieDialog

class DismissAlertListener : LottieDialog.NegativeListener {

    override fun onClick(lanvatoAlertDialog: LottieDialog) {
        lanvatoAlertDialog.dismiss()
    }
}
