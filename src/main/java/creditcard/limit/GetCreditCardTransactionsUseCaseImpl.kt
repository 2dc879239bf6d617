/*
 * Answers transaction queries with credit card invoices: the filter's integrated, archived and
 * active values go unchanged, in that order, to the invoice repository's listing.
 */
package creditcard.limit

import app.finance.TransactionRepository
import app.finance.TransactionRepository.TransactionFilter
import app.invoice.repository.CardInvoiceRepository
import invoice.model.CreditCard

class GetCreditCardTransactionsUseCaseImpl(
    private val creditCardRepo: CardInvoiceRepository
) : TransactionRepository {
    override suspend fun findTransactions(filter: TransactionFilter): List<CreditCard> {
        return creditCardRepo.listInvoices(filter.integrated, filter.archived, filter.active)
    }
}
