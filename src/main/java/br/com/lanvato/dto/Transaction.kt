/*
 * Wraps each kind of money record (expense, recurring expense, card expense, income, recurring
 * income and transfer) in one sealed, Serializable type so callers can handle them uniformly. Each
 * subclass reads amount, date and unique id from its wrapped model once, at construction, and
 * hands them to the base.
 */
package br.com.lanvato.dto

import app.model.AccountTransfer
import app.model.Wallet
import app.ui3.today
import br.com.lanvato.models.FixedExpense
import br.com.lanvato.models.Receita
import br.com.lanvato.models.ReceitaFixa
import br.com.lanvato.models.Movement
import java.io.Serializable
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

/**
 * Because the class is sealed, a `when` over its subclasses can be exhaustive; uniqueId stays
 * nullable.
 */
sealed class Transaction(val valor: BigDecimal, val date: Date, val uniqueId: String?) : Serializable {

    data class Expense @JvmOverloads constructor(
            val expense: br.com.lanvato.models.Expense,
            var tags: String = "",
            var account: String = ""
    ) : Transaction(expense.valor, expense.dataDaDespesa, expense.uniqueId)

    /**
     * Only the FixedExpense feeds the base fields; the Movement is carried alongside.
     */
    data class RecurringExpense @JvmOverloads constructor(
            val expense: FixedExpense,
            val transaction: Movement,
            var tags: String = "",
            var account: String = ""
    ) : Transaction(expense.valor, expense.dataDespesaFixa, expense.uniqueId)

    /**
     * Default card and invoiceDate are built anew for each construction, with invoiceDate taken
     * from today().
     */
    data class CardExpense @JvmOverloads constructor(
            val briraVio: br.com.lanvato.models.Expense,
            var card: Wallet = Wallet(),
            var tags: String = "",
            var invoiceDate: Calendar = today(),
            var buttonEnabled: Boolean = true
    ) : Transaction(briraVio.valor, briraVio.dataDaDespesa, briraVio.uniqueId)

    data class Income @JvmOverloads constructor(
            val income: Receita,
            var tags: String = "",
            var account: String = ""
    ) : Transaction(income.valor, income.dataReceita, income.uniqueId)

    data class RecurringIncome @JvmOverloads constructor(
            val income: ReceitaFixa,
            val transaction: Movement,
            var tags: String = "",
            var account: String = ""
    ) : Transaction(income.valor, income.dataReceitaFixa, income.uniqueId)

    data class Transfer(val transfer: AccountTransfer, var tags: String = "") : Transaction(transfer.valor, transfer.data, transfer.uniqueId)
}
