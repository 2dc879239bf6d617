/*
 * Reopens a card's invoice for one month and year, then removes that period's card expenses
 * together with their matching movements. The invoke method runs on the scope supplied by
 * contextProvider. It rejects a null card and hands any invoice found to ReopenInvoiceUseCase. It
 * then walks the period's card expenses, deleting the first matching movement of each before
 * marking the expense removed.
 */
package br.com.lanvato.creditcard.clean_invoice

import android.content.Context
import app.core.coroutines.CoroutineScopes
import app.data.dao.AccountDataSource
import app.data.dao.SummaryDataSource
import app.database2.CardExpenseDao
import app.model.Wallet
import app.repository.AccountBalanceDao
import app.repository.MovementDao
import creditcard.domain.ReopenInvoiceUseCase
import kotlinx.coroutines.withContext

class CleanInvoiceUseCase(
    context: Context,
    private val invoiceDAO: SummaryDataSource,
    private val expenseDAO: MovementDao,
    private val cardExpenseDAO: CardExpenseDao,
    expenseCategoryDAO: AccountBalanceDao,
    creditCardDAO: AccountDataSource,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) {

    /**
     * Built once per instance from the same invoiceDAO, expenseDAO and cardExpenseDAO this class
     * uses, so both steps act on the same data.
     */
    private val invoiceCleaner: ReopenInvoiceUseCase =
        ReopenInvoiceUseCase(
            context,
            invoiceDAO,
            expenseDAO,
            cardExpenseDAO,
            expenseCategoryDAO,
            creditCardDAO
        )

    suspend operator fun invoke(
        creditCard: Wallet?,
        month: Int,
        year: Int
    ) = withContext(contextProvider.scope) {
        // The lambda throws, so a null card surfaces as CardInvalidException rather than
        // IllegalArgumentException.
        requireNotNull(creditCard) { throw CardInvalidException }
        val invoice = invoiceDAO.findByDate(creditCard.id, month, year)
        // When no invoice exists for that month, reopening is skipped but the expense cleanup
        // below still runs.
        invoice?.let {
            invoiceCleaner.execute(
                cardId = creditCard.id,
                invoice = it,
                invoiceMonth = month,
                invoiceYear = year
            )
        }
        val cardExpensesThatWereIncluded = cardExpenseDAO.getBillsSorted(creditCard, month, year)
        // markBillRemovedWithMovements runs for every card expense. insert8 runs only when findFirstMatch returns a
        // movement for it.
        for (credictCardExpense in cardExpensesThatWereIncluded) {
            val expense = expenseDAO.findFirstMatch(credictCardExpense)
            if (expense != null) {
                expenseDAO.delete(expense)
            }
            cardExpenseDAO.markBillRemovedWithMovements(credictCardExpense)
        }
    }

    object CardInvalidException : Exception("Card is invalid")
}
