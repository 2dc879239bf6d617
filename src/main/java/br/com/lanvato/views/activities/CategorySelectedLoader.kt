/*
 * Fetches the first income category whose state flag is false, on the IO dispatcher; the declared
 * result is non-null.
 */
package br.com.lanvato.views.activities

import br.com.lanvato.models.IncomeCategory as IncomeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FormIncomeActivity.loadCategorySelected(): IncomeType = withContext(Dispatchers.IO) {
    incomeTypeDao.findFirstByState(false)
}
