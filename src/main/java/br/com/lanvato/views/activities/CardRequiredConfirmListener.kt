/*
 * Positive-button handler that closes the dialog, then opens either the credit card form or the
 * subscription checkout, chosen by the promo flag and the captured card list.
 */
package br.com.lanvato.views.activities

import androidx.fragment.app.FragmentActivity
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import app.dialog.LottieDialog
import app.promo.FeatureFlags

class CardRequiredConfirmListener internal constructor(
  private val creditCards: List<CreditCardDTO>,
  private val fragmentActivity: FragmentActivity,
) : LottieDialog.PositiveListener {
  override fun onClick(alertDialog: LottieDialog) {
    alertDialog.dismiss()
    // Without the flag, a user who already has cards is sent to the subscription screen.
    if (FeatureFlags.isPromo || creditCards.isEmpty()) {
      fragmentActivity.startActivity(FormCreditCardActivity.newIntent(fragmentActivity, false))
      // Returning here keeps the form and the checkout from both being opened on one click.
      return
    }
    SubscriptionActivity.launchWithCheckout(fragmentActivity, null, null)
  }
}
