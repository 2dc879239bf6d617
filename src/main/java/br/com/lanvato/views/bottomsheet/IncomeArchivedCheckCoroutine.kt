/*
 * Clears the category's sincronizado flag in memory, then returns what the income DAO's isActive
 * reports for it.
 */
package br.com.lanvato.views.bottomsheet

import br.com.lanvato.models.IncomeCategory

@JvmName("incomeArchivedCheckCoroutine")
internal suspend fun incomeArchivedCheckCoroutine(category: IncomeCategory,
                                              fragment: FormCategoryBottomSheetFragment): Boolean {
    category.sincronizado = 0
    return fragment.incomeCategoryDao.isActive(category)
}
