/*
 * Takes a count, builds the pluralised premium-reward transaction-limit message for that count,
 * and shows it for 3000 ms in a snackbar on MainActivity's coordinator layout. The stored callback
 * is handed to the snackbar call.
 */
package br.com.lanvato.views.activities

import androidx.coordinatorlayout.widget.CoordinatorLayout
import br.com.galdator.controller.R
import app.extensions.getQuantityString2 as getQuantityString
import kotlin.jvm.internal.Lambda
import app.res.ViewIds
import snackbar.LanvatoSnackBar

class RewardLimitCallback(private val activity: MainActivity, private val callback: () -> Unit) : Lambda<Unit>(1), (Int) -> Unit {
    override fun invoke(it: Int) {
        showRewardSnackbar(it)
    }

    private fun showRewardSnackbar(it: Int) {
        val text = activity.getQuantityString(R.plurals.transactions_limit_ad_premium_reward, it)
        LanvatoSnackBar.showTextWithDuration(
            activity.findViewById<CoordinatorLayout>(ViewIds.coordinator),
            text,
            3000L,
            callback
        )
    }
}
