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
    ): CreditCardDTO? {

        // make summary
        var inCurrency =  CurrencyUtils.fromInt(0)
        var tempLimitTotal =  CurrencyUtils.fromInt(0)
        var tempLimitUsed =  CurrencyUtils.fromInt(0)
        // An empty list yields a summary with every total at zero.
        for (creditCard in creditCards) {
            tempLimitTotal = tempLimitTotal.add(creditCard.limit)
            inCurrency = inCurrency.add(creditCard.amountInvoice)
            // The used total is summed from each card's limitAvailable, not from a used amount.
            tempLimitUsed = tempLimitUsed.add(creditCard.limitAvailable)
        }

        val invoiceDTO = InvoiceStatusDTO()
        // The calendar filter is the inverse of isPeriod.
        invoiceDTO.setInvoiceCalendarFilter(!isPeriod)
        invoiceDTO.setInvoiceType(invoiceType)
        invoiceDTO.setInvoiceDate(today)

        val  creditCard1 =  CreditCardDTO()
        creditCard1.setLimit(tempLimitTotal)
        creditCard1.setInvoiceStatusDTO(invoiceDTO)
        creditCard1.setAmountInvoice(inCurrency)
        creditCard1.setAmountUsed(tempLimitUsed)
        creditCard1.setFlag(-1)
        return creditCard1
    }
}
