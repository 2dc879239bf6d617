/*
 * Copies the form's values onto an existing income category, stores it with update, and wraps it
 * in an income DTO.
 */
package br.com.lanvato.views.bottomsheet

import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.models.IncomeCategory

@JvmName("editIncomeCategoryDTO")
internal suspend fun editIncomeCategoryDTO(
        category: IncomeCategory,
        name: String,
        abbreviation: String,
        fragment: FormCategoryBottomSheetFragment,
        parent: IncomeCategory?
): CategoryEnableDTO.Income {
    category.nome = name
    category.sigla = abbreviation
    category.cor = fragment.selectedColor
    // An icon of 0 or less keeps the current icon.
    if (fragment.selectedIcon > 0)
        category.icon = fragment.selectedIcon
    // When there is a parent, its icon and colour overwrite the values set above, and
    // tipoReceitaPaiId holds the parent's id.
    parent?.let {
        category.tipoReceitaPaiId = parent.id
        category.icon = parent.icon
        category.cor = parent.cor
    }
    category.sincronizado = 0
    fragment.incomeCategoryDao.update(category)
    return CategoryEnableDTO.Income(category)
}
