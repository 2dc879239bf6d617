package app.budget

import app.data.CurrencyUtils
import app.data.dao.TransactionDataAccess
import app.util2.DispatcherProvider
import java.math.BigDecimal
import kotlinx.coroutines.withContext

/**
 * Use case for calculating the total balance of the accounts of a given month.
 */
class GetBalanceUseCase(
    private val accountDAO: TransactionDataAccess,
    private val dispatcher: DispatcherProvider = DispatcherProvider()
) {
    suspend fun getBalance(
        month: Int,
        year: Int,
        isArchived: Boolean,
        isCurrentBalanceInvolved: Boolean
    ): BigDecimal = withContext(dispatcher.Default) {
        // Unarchived requests keep accounts whose syncState is 1 and archived requests keep 0;
        // accounts with any other syncState are never counted.
        val syncState = if (!isArchived) 1 else 0

        val accounts = accountDAO.getLista(month, year)
            .filter { it.syncState == syncState }

        var result = CurrencyUtils.fromInt(0)

        // With no matching accounts the sum stays zero; otherwise it adds the month balance (saldo) or the
        // current balance (saldoInicial).
        for (account in accounts) {
            if (isCurrentBalanceInvolved) {
                result += account.saldo
            } else {
                result += account.saldoInicial
            }
        }

        result
    }
}
