/*
 * Declares a suspending lookup of one account's balance as BigDecimal.
 */
package app.finance

import java.math.BigDecimal

interface BalanceSource {
    suspend fun getBalanceByAccount(accountId: Int): BigDecimal
}
