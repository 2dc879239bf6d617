/*
 * Builds a budget goal for one category and turns it into a Budget entity. orcamento() returns
 * null until both month and year are set. Otherwise it copies the goal, alert percentage and
 * category into a new Budget dated the fifteenth of that month.
 */
package br.com.lanvato.dto.budget

import app.model.Category
import app.ui3.month
import app.ui3.year
import br.com.lanvato.models.Budget
import java.math.BigDecimal
import java.util.Calendar

data class BudgetCategoryGoalDTO(
    var goal: BigDecimal = BigDecimal.ZERO,
    val category: Category,
    val goalAlert: Int = 80,
    var month: Int? = null,
    var year: Int? = null,
    var previousMonthSpend: BigDecimal = BigDecimal.ZERO
) {

    val isCategory: Boolean = !category.isSubCategoria

    val isSubCategory: Boolean = category.isSubCategoria

    fun orcamento(): Budget? {
        // These are copied into locals because month and year are mutable properties, so Kotlin
        // can only smart-cast them to non-null through locals.
        val month = month
        val year = year

        if (month != null && year != null) {
            val calendar = Calendar.getInstance()
            // The day is set before the month and year, and day 15 exists in every month. A
            // lenient Calendar therefore never rolls the date over. The month is Calendar's
            // zero-based index, so January is 0.
            calendar[Calendar.DAY_OF_MONTH] = 15
            calendar[Calendar.MONTH] = month
            calendar[Calendar.YEAR] = year

            return Budget().apply {
                tipoDespesa = category
                valorTotal = goal
                periodo = 0
                porcentagemAlerta = goalAlert
                dataCadastro = calendar.time
                mes = calendar.month
                ano = calendar.year
            }
        }

        return null
    }
}
