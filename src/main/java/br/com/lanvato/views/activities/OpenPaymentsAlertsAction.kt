/*
 * Opens the payments and alerts screen, with its tipo extra set through PaymentsIntentInitializer.
 */
package br.com.lanvato.views.activities

import android.content.Intent
import br.com.lanvato.alerts.PaymentsAndAlertsActivity

class OpenPaymentsAlertsAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        // A negative request code means no result is delivered back to the activity.
        activity.startActivityForResult(Intent(activity, PaymentsAndAlertsActivity::class.java).apply(PaymentsIntentInitializer), -1, null)
    }

}
