package finance

import app.ui3.getMonth
import app.ui3.getYear
import app.ui3.todayCal
import java.math.BigDecimal

data class BalanceDTO(
    val incomeValue: BigDecimal = BigDecimal.ZERO,
    val expenseValue: BigDecimal = BigDecimal.ZERO,
    val month: Int = todayCal().getMonth(),
    val year: Int = todayCal().getYear(),
) {
    /**
     * Negative when expenses exceed income.
     */
    val balance: BigDecimal
        get() = incomeValue.subtract(expenseValue)

}
