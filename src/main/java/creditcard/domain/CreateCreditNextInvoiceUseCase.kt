/*
 * Carries a negative invoice balance into the next invoice. execute works inside the IO dispatcher
 * and reads the invoice's pending sum. A zero or positive sum ends the call, while a negative one
 * leads to four steps. The next unpaid due date is resolved, and negative entries that have a
 * matching movement are removed. The invoice is then re-summed, and two bill/movement pairs are
 * written. Every pair is written by inserting a bill, reading its id back as highestId and
 * inserting a movement that points to it.
 */
package creditcard.domain

import android.content.Context
import app.calendarapi.OffsetDateResolver
import app.data.CurrencyUtils
import app.data.dao.BillDataAccess
import app.domain2.CategoryType
import app.model.Account
import app.model.Category
import app.model.Expense
import app.model.Wallet
import app.repository.AccountBalanceDao
import app.repository.MovementDao
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.monthNumber
import app.ui3.year
import app.util2.DateUtils
import br.com.galdator.controller.R
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreateCreditNextInvoiceUseCase(
    private val context: Context,
    private val expenseDAO: MovementDao,
    private val expenseTypeDAO: AccountBalanceDao,
    private val cardExpenseDAO: BillDataAccess,
    private val getNextUnpaidInvoiceDueDateByCardUseCase: OffsetDateResolver,
) {

    private val creditDescription = context.getString(R.string.credito)
    private val previousInvoiceCreditDescription =
        context.getString(R.string.credito_fatura_anterior)
    private val paymentReceivedDescription = context.getString(R.string.pagamento_recebido)

    /**
     * Writes the negation of value on the day fields of calendar, with data set to the caller's
     * date. The linked movement is unpaid (pago = 0) and is charged to the given account.
     */
    private fun addCreditExpense(
        creditCard: Wallet,
        calendar: Calendar,
        value: BigDecimal,
        date: Date,
        account: Account,
        paymentReceived: Boolean,
    ) {
        val creditCardExpense = Expense().apply {
            dia = calendar.get(Calendar.DAY_OF_MONTH)
            mes = calendar.get(Calendar.MONTH)
            ano = calendar.get(Calendar.YEAR)
            valor = value.negate()
            // paymentReceived only picks the description; the amounts and category are the same in
            // both cases.
            descricao = if (paymentReceived) paymentReceivedDescription else creditDescription
            tipoDespesa = creditExpenseType()
            data = date
            cartaoCredito = creditCard
        }
        cardExpenseDAO.insertBill(creditCardExpense)
        // The movement's idDespesaCartao needs the stored bill's id, which is read back right
        // after the insert.
        creditCardExpense.id = cardExpenseDAO.highestId
        val despesaWeb = br.com.lanvato.models.Expense().apply {
            pago = 0
            valor = creditCardExpense.valor
            idCapital = account.id
            descricao = creditCardExpense.descricao
            tipoDespesa = creditCardExpense.tipoDespesa
            dataDaDespesa = creditCardExpense.data
            idDespesaCartao = creditCardExpense.id
        }
        expenseDAO.insert(despesaWeb)
    }

    /**
     * Writes value unchanged with the previous-invoice-credit description on the resolved
     * next-invoice date. The linked movement is marked paid (pago = 1).
     */
    private fun addPaidCredit(
        creditCard: Wallet,
        calendar: Calendar,
        value: BigDecimal,
        account: Account,
    ) {
        val creditCardExpense = Expense().apply {
            dia = calendar.dayNumber
            mes = calendar.month
            ano = calendar.year
            valor = value
            descricao = previousInvoiceCreditDescription
            tipoDespesa = creditExpenseType()
            data = calendar.time
            cartaoCredito = creditCard
        }
        cardExpenseDAO.insertBill(creditCardExpense)
        creditCardExpense.id = cardExpenseDAO.highestId
        val despesaWeb = br.com.lanvato.models.Expense().apply {
            pago = 1
            valor = creditCardExpense.valor
            idCapital = account.id
            descricao = creditCardExpense.descricao
            tipoDespesa = creditCardExpense.tipoDespesa
            dataDaDespesa = creditCardExpense.data
            idDespesaCartao = creditCardExpense.id
        }
        expenseDAO.insert(despesaWeb)
    }

    private fun removeNegativeExpenses(creditCard: Wallet, calendar: Calendar) {
        val expensesNegatives =
            cardExpenseDAO.getLista(creditCard, calendar.month, calendar.year)

        for (negativeExpense in expensesNegatives) {
            // Only negative entries with a matching movement are handled: the movement is deleted
            // and the entry passed to markBillRemoved.
            if (negativeExpense.valor < BigDecimal.ZERO) {
                val movement = expenseDAO.findFirstMatch(negativeExpense)
                movement?.let {
                    expenseDAO.delete(it)
                    cardExpenseDAO.markBillRemoved(negativeExpense)
                }
            }
        }
    }

    /**
     * Each call does a fresh category lookup, so each of the two writes in execute asks the DAO
     * again.
     */
    private fun creditExpenseType(): Category {
        return expenseTypeDAO.findWithContext(context, CategoryType.CREDITO)
    }

    suspend fun execute(
        creditCard: Wallet,
        invoice: Calendar,
        account: Account,
        date: Date,
        paymentReceived: Boolean,
    ) {
        // Example: a pending sum of -50.00 passes the check. addPaidCredit then writes -50.00 on
        // the next invoice date. If the re-sum after the removals gives -30.00, addCreditExpense
        // writes 30.00 on the cut day.
        withContext(Dispatchers.IO) {
            val invoiceTotal = CurrencyUtils.roundHalfUp(
                cardExpenseDAO.sumPending(
                    creditCard,
                    invoice.monthNumber,
                    invoice.year
                )
            )
            // A zero total also returns here, so nothing is removed or written unless the invoice
            // holds a net credit.
            if (CurrencyUtils.isNonNegative(invoiceTotal)) {
                return@withContext
            }

            // The invoice's entries are dated on the card's cut day (diaCorte) at the start of the
            // day, and this calendar also selects the month that removeNegativeExpenses lists.
            val calendar = DateUtils.createStartOfDay(
                creditCard.diaCorte,
                invoice.monthNumber,
                invoice.year
            )
            val nextInvoiceCalendar = getNextUnpaidInvoiceDueDateByCardUseCase.resolveOffsetDate(
                creditCard.id,
                calendar
            )

            // This runs before the second sum, so total reflects the removals, while invoiceTotal
            // keeps the value read before them.
            removeNegativeExpenses(creditCard, calendar)

            val total = CurrencyUtils.roundHalfUp(
                cardExpenseDAO.sumPending(creditCard, invoice.monthNumber, invoice.year)
            )

            addCreditExpense(
                creditCard,
                calendar,
                total,
                date,
                account,
                paymentReceived,
            )
            addPaidCredit(
                creditCard,
                nextInvoiceCalendar,
                invoiceTotal,
                account,
            )
        }
    }
}
