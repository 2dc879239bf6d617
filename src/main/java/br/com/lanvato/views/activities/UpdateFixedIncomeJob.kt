package br.com.lanvato.views.activities

import kotlinx.coroutines.CoroutineScope

class UpdateFixedIncomeJob(private val activity: MainActivity) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Gives every fixed income row its uniqueId; the job returns nothing.
        app.database2.ReceitaFixaDatabase.getInstance(activity).refresh()
    }
}
