/*
 * Dismisses the alert dialog when its negative button is tapped, with no other effect.
 */
package br.com.lanvato.integration.common.move_transactions.all

import app.dialog.LottieDialog as MobillsAlertDialog

class CancelClickListener : MobillsAlertDialog.NegativeListener {
    override fun onClick(lanvatoAlertDialog: MobillsAlertDialog) {
        lanvatoAlertDialog.dismiss()
    }
}
