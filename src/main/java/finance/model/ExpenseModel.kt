/*
 * Expense record; only description and category are var and can change after construction.
 */
package finance.model

import java.math.BigDecimal
import java.util.Calendar

data class ExpenseModel(

        val expenseId: Int,

        val value: BigDecimal,

        val date: Calendar,

        var description: String,

        var category: String,

        val icon: Int,

        val color: Int
)
