/*
 * Returns one BigDecimal total for a card in a given month and year. The TotalType decides whether
 * it is spending, the invoice total or the remaining amount. When the caller passes none, the type
 * comes from appConfigRepository.getLanguage().
 */
package creditcard.domain

import app.config.SettingsStore
import app.totals.TotalType
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking

class InvoiceSummaryUseCase(
    private val appConfigRepository: SettingsStore,
    private val totalExpensesUseCase: CardDebitTotalUseCase,
    private val totalInvoiceUseCase: GetInvoiceTotalUseCase,
    private val totalPaidUseCase: GetInvoiceRemainingUseCase,
) {

    @JvmOverloads
    fun execute(
        cardId: Int,
        month: Int,
        year: Int,
        valueOption: TotalType = appConfigRepository.getLanguage(),
    ): BigDecimal {
        // runBlocking holds the calling thread until the chosen suspend call returns.
        return runBlocking {
            // With no else branch, these three cases must cover every TotalType value for this
            // when expression to compile.
            when (valueOption) {
                TotalType.TOTAL_EXPENSES -> {
                    totalExpensesUseCase.getTotalForCard(cardId, month, year)
                }
                TotalType.TOTAL_INVOICE -> {
                    // Use GetInvoiceTotalUseCase to get total invoice amount
                    totalInvoiceUseCase.calculateInvoiceTotal(cardId, month, year)
                }
                TotalType.TOTAL_PAID -> {
                    // Use GetInvoiceRemainingUseCase to get remaining amount
                    totalPaidUseCase.calculatePendingAmount(cardId, month, year)
                }
            }
        }
    }
}
