package br.com.lanvato.views.activities

import kotlinx.coroutines.CoroutineScope
import app.model.Budget

// Loads the entries used as description suggestions.
internal class LoadDescriptionsCoroutine(
    private val activity: FormExpenseCardActivity
) : suspend (CoroutineScope) -> List<Budget> {

    override suspend fun invoke(scope: CoroutineScope): List<Budget> {
        // Passes false to findByPaidState; suggestions come only from entries in that state.
        return activity.movementDao.findByPaidState(false)
    }
}
