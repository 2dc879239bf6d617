/*
 * Tells the activity's bottom navigation view to dispatch its pending action;
 * ShowTransactionsLimitMessage passes it to its snackbar call.
 */
package br.com.lanvato.views.activities

import app.res.ViewIds
import br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView

internal class RefreshBottomNavigation(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.findViewById<LanvatoBottomNavigationView>(ViewIds.snack).dispatchPendingAction()
    }
}
