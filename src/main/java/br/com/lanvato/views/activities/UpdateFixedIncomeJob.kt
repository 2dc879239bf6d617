package br.com.lanvato.views.activities

import kotlinx.coroutines.CoroutineScope

class UpdateFixedIncomeJob(private val activity: MainActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Suspends until the repository's syncTypeIds call returns; the job returns nothing.
        activity.getContaRepositoryRef().syncTypeIds()
    }
}
