/*
 * Implements InvoiceCardExpenseUseCase with no body of its own, keeping a BillSource and a
 * PriceFeed as constructor properties.
 */
package invoice.usecase

import app.calendarapi.BillSource
import app.calendarapi.InvoiceCardExpenseUseCase
import cardexpense.repository.PriceFeed

class InvoiceCardExpenseUseCaseImpl(
    private val getInvoiceByDueDateUC: BillSource,
    private val cardExpenseRepo: PriceFeed
) : InvoiceCardExpenseUseCase
