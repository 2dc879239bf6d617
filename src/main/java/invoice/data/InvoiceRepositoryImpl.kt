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
     * Returns null when the DAO finds no match for that date. The mapper then never runs.
     */
    override suspend fun getInvoice(year: Int, month: Int, paymentDay: Int): Invoice? {
        return invoiceDAO.findByDate(year, month, paymentDay)?.let { result ->
            invoiceMapper.mapPayment(result)
        }
    }

    /**
     * An empty DAO result gives an empty list, not null.
     */
    override suspend fun getInvoicesByPeriod(year: Int, month: Int, paymentDay: Int): List<Invoice> {
        return invoiceDAO.getByDate(year, month, paymentDay).map { result ->
            invoiceMapper.mapPayment(result)
        }
    }

    override suspend fun isOpen(year: Int, month: Int, paymentDay: Int): Boolean {
        return invoiceDAO.countMatches(year, month, paymentDay) != 2
    }

    /**
     * Maps every invoice the DAO returns for the year, in the DAO's order.
     */
    override suspend fun getInvoices(year: Int): List<Invoice> {
        return invoiceDAO.getByYear(year).map { result ->
            invoiceMapper.mapPayment(result)
        }
    }

}
