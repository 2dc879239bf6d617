/*
 * Negative-button handler that only closes the LottieDialog it is given.
 */
package br.com.lanvato.views.activities

import app.dialog.LottieDialog

class CardRequiredCancelListener internal constructor() : LottieDialog.NegativeListener {
  override fun onClick(alertDialog: LottieDialog) {
    alertDialog.dismiss()
  }
}
