package br.com.lanvato.views.activities

import kotlinx.coroutines.CoroutineScope

/**
 * Gives every expense row its uniqueId; the job returns nothing.
 */
class UpdateExpenseJob(private val activity: MainActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.fetchCategoryStore().refresh()
    }
}
