/*
 * Reads one card's expenses for an invoice month through BillDataAccess, either filtering the
 * DAO's sorted list for ignored items or running a raw query for inactive ignored ones.
 */
package creditcard.domain

import app.data.dao.BillDataAccess
import app.model.Expense
import app.model.Wallet

class CardExpenseQueryUseCase(
    private val cardExpenseDAO: BillDataAccess
) {
    /**
     * Keeps the DAO's sorted order and applies only the isIgnored filter.
     */
    fun getIgnoredCardExpenses(creditCard: Wallet, invoiceMonth: Int, invoiceYear: Int): List<Expense> {
        return cardExpenseDAO.getBillsSorted(creditCard, invoiceMonth, invoiceYear)
            .filter { it.isIgnored }
    }

    fun getInactiveIgnoredCardExpenses(cardId: Int, invoiceMonth: Int, invoiceYear: Int): List<Expense> {
        val query = "SELECT * FROM DespesaCartao WHERE ativo = 0 AND idCartao = $cardId AND mes = $invoiceMonth AND ano = $invoiceYear AND ignored = 1"
        return cardExpenseDAO.findBills(query)
    }
}
