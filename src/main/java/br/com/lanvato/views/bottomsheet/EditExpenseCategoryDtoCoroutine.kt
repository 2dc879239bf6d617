/*
 * Copies the form's values onto an existing expense category, stores it with update, and wraps it
 * in an expense DTO.
 */
package br.com.lanvato.views.bottomsheet

import br.com.lanvato.dto.budget.CategoryEnableDTO
import app.model.Category

@JvmName("editExpenseCategoryDTO")
internal suspend fun editExpenseCategoryDTO(
        category: Category,
        name: String,
        abbreviation: String,
        fragment: FormCategoryBottomSheetFragment,
        parent: Category?
): CategoryEnableDTO.Expense {
    category.nome = name
    category.sigla = abbreviation
    category.cor = fragment.selectedColor
    // An icon of 0 or less keeps the category's current icon, so selectedIcon 0 leaves it
    // unchanged.
    if (fragment.selectedIcon > 0)
        category.icon = fragment.selectedIcon
    // A subcategory takes the icon and colour of its parent
    parent?.let {
        category.subcategoryId = parent.id
        category.icon = parent.icon
        category.cor = parent.cor
    }
    // parentId is always reset to 0, even when a parent is given, because the parent link is kept
    // in subcategoryId.
    category.parentId = 0
    // sincronizado is cleared before the update is written.
    category.sincronizado = 0
    fragment.expenseCategoryDao.update(category)
    return CategoryEnableDTO.Expense(category)
}
