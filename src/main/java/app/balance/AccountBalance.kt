/*
 * Holds one account's balance components as of a date and derives the resulting balance from them.
 */
package app.balance

import java.util.Date

data class AccountBalance(val accountId: Int,
                          val initialBalance: Double,
                          val expenses: Double,
                          val incomes: Double,
                          val transfersOut: Double,
                          val transfersIn: Double,
                          val date: Date) {

    /**
     * Transfers in add and transfers out subtract: initial 100, expenses 30, incomes 20, in 10,
     * out 5 gives 95.
     */
    val balance: Double
        get() = (this.initialBalance - this.expenses + this.incomes + this.transfersIn - this.transfersOut)
}
