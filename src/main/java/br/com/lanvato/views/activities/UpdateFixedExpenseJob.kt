package br.com.lanvato.views.activities

import kotlinx.coroutines.CoroutineScope

class UpdateFixedExpenseJob(private val activity: MainActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Suspends until the budget helper's updateTypeIds call returns; the job returns nothing.
        activity.getBudgetHelper().updateTypeIds()
    }
}
