package br.com.lanvato.views.activities

import kotlinx.coroutines.CoroutineScope

class UpdateFixedExpenseJob(private val activity: MainActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Gives every fixed expense row its uniqueId; the job returns nothing.
        activity.fetchBudgetHelper().refresh()
    }
}
