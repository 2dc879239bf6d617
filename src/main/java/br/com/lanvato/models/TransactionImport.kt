/*
 * Wraps an imported entry holding an expense, an income or both, each with its own checked flag.
 * check writes one flag to whichever sides exist. isChecked reads it back, preferring income.
 */
package br.com.lanvato.models

data class TransactionImport @JvmOverloads constructor(
    val expense: CheckableExpense? = null,
    val income: CheckableReceita? = null
) {

    // A missing account (id 0) needs the user's attention
    private fun hasAlertCapital(): Boolean = (expense?.despesa?.idCapital ?: income?.receita?.idCapital ?: 0) == 0

    // A missing category (id 0) needs the user's attention
    private fun hasAlertCategory(): Boolean = (income?.receita?.tipoReceita?.id ?: expense?.despesa?.tipoDespesa?.id ?: 0) == 0

    fun check(isChecked: Boolean = false) {
        income?.isChecked = isChecked
        expense?.isChecked = isChecked
    }

    /**
     * Example: an expense with idCapital 3 but category id 0 still returns true.
     */
    fun hasAlert(): Boolean {
        return hasAlertCapital() || hasAlertCategory()
    }

    val isChecked: Boolean
        get() = income?.isChecked ?: expense?.isChecked ?: false


    override fun toString(): String {
        return "TransactionImport(expense=$expense, income=$income)"
    }
}
