/*
 * Answers invoice queries for a card by reading records from a summary data source and converting
 * each one through the installment mapper's mapPayment.
 */
package invoice.data

import app.data.dao.SummaryDataSource
import app.mapping.InstallmentMapper
import invoice.model.Invoice
import invoice.repository.ExpenseDataSource

class InvoiceRepositoryImpl(
    private val invoiceDAO: SummaryDataSource,
    private val invoiceMapper: InstallmentMapper
) : ExpenseDataSource {


    /**
     * Returns null when the data source finds no record for the card, month and year; otherwise it
     * maps that single record.
     */
    override suspend fun findInvoiceByDueDate(cardId: Int, month: Int, year: Int): Invoice? {
        return invoiceDAO.findByDate(cardId, month, year)?.let { result ->
            invoiceMapper.mapPayment(result)
        }
    }

    override suspend fun findInvoicesByDate(cardId: Int, month: Int, year: Int): List<Invoice> {
        return invoiceDAO.getByDate(cardId, month, year).map { result ->
            invoiceMapper.mapPayment(result)
        }
    }

    /**
     * Any status value other than 2 from the data source is reported as paid.
     */
    override suspend fun isInvoicePaid(cardId: Int, month: Int, year: Int): Boolean {
        return invoiceDAO.getPaymentStatus(cardId, month, year) != 2
    }

    /**
     * Maps every invoice the DAO returns for the card, in the DAO's order.
     */
    override suspend fun fetchPage(cardId: Int): List<Invoice> {
        return invoiceDAO.getByYear(cardId).map { result ->
            invoiceMapper.mapPayment(result)
        }
    }

}
