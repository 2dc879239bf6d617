/*
 * Builds a new expense category from the form's values, inserts it with the expense DAO, and
 * returns it wrapped in an expense DTO. When a parent is given, it links to the parent and takes
 * the parent's icon and colour.
 */
package br.com.lanvato.views.bottomsheet

import br.com.lanvato.dto.budget.CategoryEnableDTO
import app.model.Category
import java.util.UUID

@JvmName("saveExpenseCategoryDTO")
internal suspend fun saveExpenseCategoryDTO(
        name: String,
        abbreviation: String,
        fragment: FormCategoryBottomSheetFragment,
        parent: Category?
): CategoryEnableDTO.Expense {
    val category = Category()
    category.nome = name
    category.sigla = abbreviation
    category.cor = fragment.selectedColor
    if (fragment.selectedIcon > 0)
        // An icon of 0 or less leaves the new category's default icon.
        category.icon = fragment.selectedIcon
    parent?.let {
        category.subcategoryId = it.id
        category.icon = parent.icon
        category.cor = parent.cor
    }
    category.parentId = 0
    category.sincronizado = 0
    // Every save gets a fresh random UUID.
    category.uniqueId = UUID.randomUUID().toString()
    fragment.expenseCategoryDao.add(category)
    // The id is not taken from add. It is copied from the row that findDefault returns after the
    // insert.
    category.id = fragment.expenseCategoryDao.findDefault().id
    return CategoryEnableDTO.Expense(category)
}
