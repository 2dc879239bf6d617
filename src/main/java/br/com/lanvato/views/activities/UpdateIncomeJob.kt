package br.com.lanvato.views.activities

import kotlinx.coroutines.CoroutineScope

class UpdateIncomeJob(private val activity: MainActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Gives every income row its uniqueId; the job returns nothing.
        app.database2.IncomeDao.getInstance(activity).refresh()
    }
}
