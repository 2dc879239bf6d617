/*
 * Builds a new income category from the form's values, inserts it with the income DAO, and returns
 * it wrapped in an income DTO. When a parent is given, tipoReceitaPaiId links to it and the
 * parent's icon and colour are used.
 */
package br.com.lanvato.views.bottomsheet

import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.models.IncomeCategory
import java.util.UUID

@JvmName("saveIncomeCategoryDTO")
internal suspend fun saveIncomeCategoryDTO(
        name: String,
        abbreviation: String,
        fragment: FormCategoryBottomSheetFragment,
        parent: IncomeCategory?
): CategoryEnableDTO.Income {
    val category = IncomeCategory()
    category.nome = name
    category.sigla = abbreviation
    category.cor = fragment.selectedColor
    if (fragment.selectedIcon > 0)
        // An icon of 0 or less leaves the new category's default icon.
        category.icon = fragment.selectedIcon
    parent?.let {
        category.tipoReceitaPaiId = parent.id
        category.icon = parent.icon
        category.cor = parent.cor
    }
    category.sincronizado = 0
    // Every save gets a fresh random UUID.
    category.uniqueId = UUID.randomUUID().toString()
    fragment.incomeCategoryDao.add(category)
    // The id is not taken from add. It is copied from the row that findDefault returns after the
    // insert.
    category.id = fragment.incomeCategoryDao.findDefault().id
    return CategoryEnableDTO.Income(category)
}
