/*
 * Loads the income category the form is working on from the fragment's income DAO.
 */
package br.com.lanvato.views.bottomsheet

import br.com.lanvato.models.IncomeCategory

@JvmName("archiveIncomeCategoryCoroutine")
internal suspend fun archiveIncomeCategoryCoroutine(fragment: FormCategoryBottomSheetFragment): IncomeCategory {
    // When editing a category, categoryId is looked up; otherwise subcategoryId is used, and a
    // missing row throws through !!.
    return if (fragment.isEditingCategory())
        fragment.incomeCategoryDao.findByIdOrNull(fragment.categoryId)!!
    else
        fragment.incomeCategoryDao.findByIdOrNull(fragment.subcategoryId)!!
}
