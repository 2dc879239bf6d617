/*
 * Resolves the spent credit card limit for a category id by looking up its card invoice and
 * handing the id to the automatic or manual balance calculator, chosen by the invoice's
 * isAutomatic flag.
 */
package creditcard.limit

import app.finance.BalanceSource
import app.finance.TotalSource
import app.invoice.repository.CardInvoiceRepository
import java.math.BigDecimal

class GetCreditCardLimitAmountUsedUseCaseImpl(
    private val creditCardRepository: CardInvoiceRepository,
    private val calculateManualCardLimitSpentUseCase: BalanceSource,
    private val calculateAutoCardLimitSpentUseCase: BalanceSource
) : TotalSource {
    override suspend fun getTotalByCategory(categoryId: Int): BigDecimal {
        val creditCard = creditCardRepository.findInvoice(categoryId)

        // An id with no invoice yields zero instead of failing.
        if (creditCard == null) {
            return BigDecimal.ZERO
        }

        return if (creditCard.isAutomatic) {
            calculateAutoCardLimitSpentUseCase.getBalanceByAccount(categoryId)
        } else {
            calculateManualCardLimitSpentUseCase.getBalanceByAccount(categoryId)
        }
    }
}
