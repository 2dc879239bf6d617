/*
 * Folds a list of card DTOs into one summary DTO by summing each card's limit, amountInvoice and
 * getLimitAvailable(). It then attaches a new InvoiceStatusDTO built from the filter arguments.
 */
package creditcard.domain

import app.data.CurrencyUtils
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.dto.InvoiceStatusDTO
import java.util.Calendar

class InvoiceSummaryCalculatorImpl() : InvoiceSummaryCalculator {
    override suspend fun calculateInvoiceSummary(
         creditCards: List<CreditCardDTO>,
         isPeriod: Boolean,
         invoiceType: Int,
         today: Calendar
    ): CreditCardDTO {

        // make summary
        var inCurrency =  CurrencyUtils.fromInt(0)
        var tempLimitTotal =  CurrencyUtils.fromInt(0)
        var tempLimitUsed =  CurrencyUtils.fromInt(0)
        // An empty list yields a summary whose three sums all equal CurrencyUtils.fromInt(0).
        for (creditCard in creditCards) {
            tempLimitTotal = tempLimitTotal.add(creditCard.limit)
            inCurrency = inCurrency.add(creditCard.amountInvoice)
            // The summary's amountUsed therefore holds the total of every card's
            // getLimitAvailable() result.
            tempLimitUsed = tempLimitUsed.add(creditCard.getLimitAvailable())
        }

        val invoiceDTO = InvoiceStatusDTO()
        // The calendar filter is the inverse of isPeriod: it is true when isPeriod is false.
        invoiceDTO.invoiceCalendarFilter = !isPeriod
        invoiceDTO.invoiceType = invoiceType
        invoiceDTO.invoiceDate = today

        val  creditCard1 =  CreditCardDTO()
        creditCard1.limit = tempLimitTotal
        creditCard1.invoiceStatusDTO = invoiceDTO
        creditCard1.amountInvoice = inCurrency
        creditCard1.amountUsed = tempLimitUsed
        // Every summary this method builds has flag set to -1.
        creditCard1.flag = -1
        return creditCard1
    }
}
