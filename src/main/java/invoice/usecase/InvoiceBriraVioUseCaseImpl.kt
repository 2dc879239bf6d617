package invoice.usecase

import app.calendarapi.BillSource
import app.calendarapi.InvoiceBriraVioUseCase
import briravio.repository.PriceFeed

/**
 * It declares no members of its own, so its behaviour comes from the interface's defaults.
 */
class InvoiceBriraVioUseCaseImpl(
    private val getInvoiceByDueDateUC: BillSource,
    private val briraVioRepo: PriceFeed
) : InvoiceBriraVioUseCase
