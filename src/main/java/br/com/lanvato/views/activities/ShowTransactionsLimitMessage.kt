/*
 * Shows a snackbar in the activity's coordinator layout for 3000 ms, with a plural message chosen
 * by the transaction count. A RefreshBottomNavigation for the same activity is also handed to the
 * snackbar call.
 */
package br.com.lanvato.views.activities

import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.extensions.getQuantityString2
import app.res.ViewIds
import snackbar.LanvatoSnackBar
import br.com.galdator.controller.R

internal class ShowTransactionsLimitMessage(private val activity: MainActivity) :
        (Int) -> Unit {
    fun showLimitMessage(numTransactions: Int) {
        // The count picks the plural form, so for example 1 and 5 can yield different strings.
        val msg = activity.getQuantityString2(R.plurals.transactions_limit_ad_premium_reward, numTransactions)
        LanvatoSnackBar.showTextWithDuration(
            activity.findViewById<CoordinatorLayout>(ViewIds.coordinator), msg, 3000L, RefreshBottomNavigation(activity)
        )
    }

    override fun invoke(p1: Int) = showLimitMessage(p1)
}
