package br.com.lanvato.views.activities

import kotlinx.coroutines.CoroutineScope

/**
 * Suspends until the expense DAO's updateTypeIds call returns; the job returns nothing.
 */
class UpdateExpenseJob(private val activity: MainActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.getExpenseDao().updateTypeIds()
    }
}
