/*
 * Suspends while the wallet repository loads budgets for the activity's current calendar and its
 * onboarding and sync pending flags; the result may be null.
 */
package br.com.lanvato.views.activities

import br.com.lanvato.models.Budget
import app.ui3.copy

suspend fun populateBudgetsCoroutine(activity: MainActivity): List<Budget>? {
    return activity.walletRepository.getItems(activity.calendarCurrent.copy(), activity.isOnboardingPending(), activity.isSyncPending())
}
