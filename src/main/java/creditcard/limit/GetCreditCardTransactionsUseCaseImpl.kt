package creditcard.limit

import app.finance.TransactionRepository
import app.finance.TransactionRepository.TransactionFilter
import app.invoice.repository.CardInvoiceRepository
import invoice.model.CreditCard

class GetCreditCardTransactionsUseCaseImpl(
    private val creditCardRepo: CardInvoiceRepository
) : TransactionRepository {
    override suspend fun findTransactions(filter: TransactionFilter): List<CreditCard> {
        // Only the filter's deleted, synced and active flags reach the repository query, in that
        // order.
        return creditCardRepo.listInvoices(filter.deleted, filter.synced, filter.active)
    }
}
