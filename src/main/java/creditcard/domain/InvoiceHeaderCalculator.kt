/*
 * Folds a list of card entries into one invoice header by adding up their invoice amounts and
 * available limits. It also settles on a single due date, starting from the passed calendar.
 */
package creditcard.domain

import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.dto.InvoiceHeaderDTO
import java.math.BigDecimal
import java.util.Calendar
import app.util2.DateUtils

class InvoiceHeaderCalculator : InvoiceHeaderUseCase {
    override suspend fun calculate(
        list: List<CreditCardDTO>,
        calendar: Calendar
    ): InvoiceHeaderDTO {
        var dueDate = calendar
        var invoiceValue: BigDecimal = BigDecimal.ZERO
        var totalLimitAvailableValue: BigDecimal = BigDecimal.ZERO

        // An item with a null dueDate is skipped entirely, so it adds to neither total.
        list.forEach { item: CreditCardDTO ->
            val currentDueDate = item.dueDate ?: return@forEach

            // The header's due date becomes the item's whenever isOnOrAfter(current, item) holds.
            // If no item qualifies, the passed Calendar object itself is returned.
            if (DateUtils.isOnOrAfter(dueDate, currentDueDate)) {
                dueDate = currentDueDate
            }

            invoiceValue += item.amountInvoice
            totalLimitAvailableValue += item.getLimitAvailable()
        }

        return InvoiceHeaderDTO(
            invoiceValue,
            totalLimitAvailableValue,
            dueDate
        )
    }
}
