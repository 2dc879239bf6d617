/*
 * Computes a card's used limit as all recorded expenses minus the total of the invoices returned
 * for the card. Both sums run concurrently inside one coroutine scope, so a failure in either one
 * cancels the other and propagates.
 */
package creditcard.limit

import app.finance.BalanceSource
import cardexpense.repository.PriceFeed
import invoice.repository.ExpenseDataSource
import java.math.BigDecimal
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class CalculateManualCardLimitSpentUseCaseImpl(
    private val invoiceRepository: ExpenseDataSource,
    private val cardExpenseRepository: PriceFeed,
) : BalanceSource {

    override suspend fun getBalanceByAccount(
        cardId: Int,
    ): BigDecimal {
        return coroutineScope {
            val totalExpenses = async {
                getTotalExpenses(cardId)
            }
            val totalPaidInvoices = async {
                getTotalPaidInvoices(cardId)
            }
            // For example, expenses of 500 and invoices of 200 give 300, and the result goes
            // negative when invoices exceed expenses.
            subtract(
                totalExpenses.await(),
                totalPaidInvoices.await()
            )
        }
    }

    private suspend fun getTotalExpenses(
        cardId: Int,
    ): BigDecimal {
        // An empty expense list folds to zero.
        return cardExpenseRepository.fetchItems(cardId)
            .fold(BigDecimal.valueOf(0)) { acc, item ->
                acc.add(item.amountValue)
            }
    }

    private suspend fun getTotalPaidInvoices(
        cardId: Int,
    ): BigDecimal {
        // Only what fetchPage returns for this cardId is counted, and an empty result adds zero.
        return invoiceRepository.fetchPage(cardId = cardId)
            .fold(BigDecimal.valueOf(0)) { acc, item ->
                acc.add(item.totalValue)
            }
    }

    private fun subtract(
        totalExpenses: BigDecimal, totalInvoices: BigDecimal,
    ): BigDecimal {
        return totalExpenses.subtract(totalInvoices)
    }
}
