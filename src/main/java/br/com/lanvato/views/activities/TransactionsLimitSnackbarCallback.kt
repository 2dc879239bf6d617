/*
 * Callback that turns a transaction count into a pluralized limit message and shows it in a
 * snackbar on the coordinator layout.
 */
package br.com.lanvato.views.activities

import androidx.coordinatorlayout.widget.CoordinatorLayout
import br.com.galdator.controller.R
import app.extensions.getQuantityString2
import app.res.ViewIds
import snackbar.LanvatoSnackBar

class TransactionsLimitSnackbarCallback( private val activity: MainActivity, private val callback: () -> Unit): (Int) -> Unit
{
    override fun invoke(total: Int) {
        showLimitMessage(total)
    }

    fun showLimitMessage(quantity: Int) {
        val org = activity.getQuantityString2(R.plurals.transactions_limit_ad_premium_reward, quantity)
        // The snackbar stays for 3000 ms, and the stored callback is handed to it.
        LanvatoSnackBar.showTextWithDuration(activity.findViewById<CoordinatorLayout>(
            ViewIds.coordinator), org, 3000L, callback)
    }
}
