/*
 * Builds the invoice header for a list of cards in one pass: it sums every card's invoice amount
 * and available limit, and tracks one due date with its card name.
 */
package creditcard.domain

import app.util2.DateUtils
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.dto.InvoiceHeaderDTO
import java.math.BigDecimal
import java.util.Calendar

class DefaultInvoiceHeaderCalculator : InvoiceHeaderUseCase {
    override suspend fun calculate(creditCards: List<CreditCardDTO>, today: Calendar): InvoiceHeaderDTO {
        var totalAmount = BigDecimal.ZERO
        var totalLimitAvailable = BigDecimal.ZERO
        var closestDueDate: Calendar = today
        var nearestCardName: String? = null

        creditCards.forEach { card ->
            totalAmount = totalAmount.add(card.amountInvoice)
            totalLimitAvailable = totalLimitAvailable.add(card.getLimitAvailable())

            // Cards without a due date still count in both totals.
            val dueDate = card.dueDate ?: return@forEach

            // The date starts at today and moves to any due date on or after it, so the latest
            // wins and a tie goes to the later card. For example, with today Jan 5 and cards due
            // Jan 10 and Jan 8, the result is Jan 10. With no due dates, it is today with a null
            // name.
            if (DateUtils.isOnOrAfter(dueDate, closestDueDate)) {
                closestDueDate = dueDate
                nearestCardName = card.name
            }
        }

        return InvoiceHeaderDTO(
            totalInvoiceValue = totalAmount,
            totalLimitAvailableValue = totalLimitAvailable,
            nextOpenInvoiceDate = closestDueDate,
            cardNameValue = nearestCardName
        )
    }
}
