/*
 * Loads the income summaries whose paid state is false, running the query on the IO dispatcher.
 */
package br.com.lanvato.views.activities

import br.com.lanvato.models.ReceitaResumo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FormIncomeActivity.loadDescriptions(): List<ReceitaResumo> = withContext(Dispatchers.IO) {
    incomeDao.findByPaidState(false)
}
