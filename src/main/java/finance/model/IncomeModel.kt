/*
 * Income record with an amount, a date, display data and its own capital record.
 */
package finance.model

import java.math.BigDecimal
import java.util.Calendar

data class IncomeModel(

        val incomeId: Int,

        val value: BigDecimal,

        val description: String,

        val date: Calendar,

        val capitalModel: CapitalModel,

        val category: String,

        val icon: Int,

        val color: Int

)
