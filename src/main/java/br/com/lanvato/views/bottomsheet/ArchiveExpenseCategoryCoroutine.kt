/*
 * Loads the expense category the form is working on from the fragment's expense DAO.
 */
package br.com.lanvato.views.bottomsheet

import app.model.Category

@JvmName("archiveExpenseCategoryCoroutine")
internal suspend fun archiveExpenseCategoryCoroutine(fragment: FormCategoryBottomSheetFragment): Category {
    // When editing a category, categoryId is looked up; otherwise subcategoryId is used, and a
    // missing row throws through !!.
    return if (fragment.isEditingCategory())
        fragment.expenseCategoryDao.findByIdOrNull(fragment.categoryId)!!
    else
        fragment.expenseCategoryDao.findByIdOrNull(fragment.subcategoryId)!!
}
