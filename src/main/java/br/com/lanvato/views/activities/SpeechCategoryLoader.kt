/*
 * Finds an income category by name on the IO dispatcher; both the name passed in and the result
 * may be null.
 */
package br.com.lanvato.views.activities

import br.com.lanvato.models.IncomeCategory as IncomeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun FormIncomeActivity.loadSpeechCategory(categoryName: String?): IncomeType? = withContext(Dispatchers.IO) {
    incomeTypeDao.findByName(categoryName)
}
