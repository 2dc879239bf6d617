/*
 * Wraps either an expense Category or an IncomeCategory in one sealed type, alongside mutable
 * enabled and checked flags. Callers can read the id, parent id, name, initials, icon, colour and
 * subcategory flag without knowing which kind it holds. Each subclass forwards those properties to
 * its category on every access.
 */
package br.com.lanvato.dto.budget

import app.model.Category
import br.com.lanvato.models.IncomeCategory

/**
 * Expense sets only tipoDespesa and Income sets only tipoReceita. Reassigning a subclass's
 * category later does not update these base fields.
 */
sealed class CategoryEnableDTO(
    var isEnabled: Boolean = true,
    var isChecked: Boolean = false,
    var tipoDespesa: Category? = null,
    var tipoReceita: IncomeCategory? = null
) {

    abstract val initials: String?
    abstract val color: Int
    abstract val icon: Int

    abstract val id: Int
    abstract val parentId: Int
    abstract val name: String?

    abstract val isSubCategory: Boolean

    class Expense(
        var category: Category,
        isEnabled: Boolean = true,
        isChecked: Boolean = false
    ) : CategoryEnableDTO(isEnabled, isChecked, category) {

        override val id: Int
            get() = category.id

        /**
         * For expenses the parent id comes from subcategoryId.
         */
        override val parentId: Int
            get() = category.subcategoryId

        override val initials: String?
            get() = category.sigla

        override val name: String?
            get() = category.nome

        override val icon: Int
            get() = category.icon

        override val color: Int
            get() = category.cor

        override val isSubCategory: Boolean
            get() = category.isSubCategoria

    }

    class Income(
        var category: IncomeCategory,
        isEnabled: Boolean = true,
        isChecked: Boolean = false
    ) : CategoryEnableDTO(isEnabled, isChecked, null, category) {

        override val id: Int
            get() = category.id

        /**
         * For incomes the parent id comes from tipoReceitaPaiId instead.
         */
        override val parentId: Int
            get() = category.tipoReceitaPaiId

        override val initials: String?
            get() = category.sigla

        override val name: String?
            get() = category.nome

        override val icon: Int
            get() = category.icon

        override val color: Int
            get() = category.cor

        override val isSubCategory: Boolean
            get() = category.isSubCategoria

    }

}
