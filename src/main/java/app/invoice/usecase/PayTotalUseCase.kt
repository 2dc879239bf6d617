/*
 * Records the payment of a credit card's invoice for the month in the given calendar, running
 * every step on the IO dispatcher. execute reads the invoice's pending total, turns each payment
 * into a negative card bill plus a linked account entry, then reads the pending total again. If
 * that total is below zero it hands off to CreateCreditNextInvoiceUseCase. It then writes account
 * entries for the month's card bills and finally stores one Transfer that holds both the
 * pre-payment total and the amount paid.
 */
package app.invoice.usecase

import android.content.Context
import app.core.coroutines.CoroutineScopes
import app.data.roundHalfUp
import app.data.dao.BillDataAccess
import app.data.dao.SummaryDataSource
import app.domain2.CategoryType
import app.model.Account
import app.model.Category
import app.model.Expense
import app.model.Transfer
import app.model.Wallet
import app.repository.AccountBalanceDao
import app.repository.MovementDao
import app.ui3.month
import app.ui3.monthNumber
import app.ui3.year
import app.ui3.yearNumber
import app.util2.DateUtils
import br.com.galdator.controller.R
import creditcard.domain.CreateCreditNextInvoiceUseCase
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.withContext
import payment.list.PaymentExpense

class PayTotalUseCase(
    private val context: Context,
    private val invoiceDAO: SummaryDataSource,
    private val expenseDAO: MovementDao,
    private val cardExpenseDAO: BillDataAccess,
    private val expenseTypeDAO: AccountBalanceDao,
    private val createCreditNextInvoiceUseCase: CreateCreditNextInvoiceUseCase,
    private val contextProvider: CoroutineScopes = CoroutineScopes(),
) {

    /**
     * Resolved once when the use case is built and used as the description of every payment bill.
     */
    private val paymentReceivedText: String = context.getString(R.string.pagamento_recebido)

    /**
     * Stores the payment record. valor keeps the total read before any payment was applied, and
     * taxa keeps the amount execute chose as paid. parcelas holds the card id, and dataFim holds
     * the real payment date, while data is the invoice's closing date.
     */
    private fun savePayment(
        card: Wallet,
        datePayment: Date,
        originalInvoiceValue: BigDecimal,
        invoiceValue: BigDecimal,
        account: Account,
        realDateOfPayment: Date
    ) {

        val invoicePayment = Transfer()
        invoicePayment.data = datePayment
        invoicePayment.valor = originalInvoiceValue
        invoicePayment.taxa = invoiceValue
        invoicePayment.idCapital = account.id
        invoicePayment.parcelas = card.id
        invoicePayment.dataFim = realDateOfPayment
        invoiceDAO.insert(invoicePayment)

    }

    private fun savePayments(
        card: Wallet,
        account: Account,
        payments: List<PaymentExpense>,
        realDateOfPayment: Date,
        calendar: Calendar
    ) {
        // Runs the same steps for each payment. It inserts the card bill, reads back its id, then
        // adds an account entry that points to that id. Last, it retypes the source payment
        // expense, links it, and passes it to remove.
        payments.forEach {
            val advancePayment = Expense()
            // Day, month and year come from the Calendar fields. Calendar.MONTH counts from zero,
            // so a March calendar stores mes = 2.
            advancePayment.dia = calendar[Calendar.DAY_OF_MONTH]
            advancePayment.mes = calendar[Calendar.MONTH]
            advancePayment.ano = calendar[Calendar.YEAR]
            // The bill is stored as a negative amount. For example, a payment of 200.00 becomes a
            // bill of -200.00 against the invoice.
            advancePayment.valor = it.amount.negate()
            advancePayment.descricao = paymentReceivedText
            // The category lookup runs again for each payment, and once more below for the source
            // expense.
            advancePayment.tipoDespesa = getPaymentReceivedType()
            advancePayment.data = realDateOfPayment
            advancePayment.cartaoCredito = card
            advancePayment.idSourceIntegration = card.idSourceIntegration
            cardExpenseDAO.insertBill(advancePayment)

            // The id is assigned only after insertBill, then used to link the account entry and
            // the original payment expense.
            advancePayment.id = cardExpenseDAO.highestId

            val expense = br.com.lanvato.models.Expense()
            expense.pago = 0
            expense.valor = advancePayment.valor
            expense.idCapital = account.id
            expense.descricao = advancePayment.descricao
            expense.tipoDespesa = advancePayment.tipoDespesa
            expense.dataDaDespesa = advancePayment.data

            expense.idDespesaCartao = advancePayment.id
            expenseDAO.insert(expense)

            val expensePayment = it.expense
            expensePayment.tipoDespesa = getPaymentReceivedType()
            expensePayment.sincronizado = 0
            expensePayment.idPagamentoAdiantadoCartao = advancePayment.id
            expenseDAO.remove(expensePayment)
        }
    }

    /**
     * Looks up the "payment received" category through the DAO, using the context.
     */
    private fun getPaymentReceivedType(): Category =
        expenseTypeDAO.findWithContext(context, CategoryType.PAGAMENTO_RECEBIDO)

    /**
     * Walks the card's bills for the month. It points each matching account entry, or a new one,
     * at the given account and the real payment date, and marks it unsynced.
     */
    private fun updateCardExpenses(
        card: Wallet,
        calendar: Calendar,
        account: Account,
        realDateOfPayment: Date
    ) {
        cardExpenseDAO.getLista(card, calendar.monthNumber, calendar.yearNumber)
            .forEach {
                val expense = expenseDAO.findFirstMatch(it) ?: br.com.lanvato.models.Expense()
                expense.pago = 0
                expense.valor = it.valor
                expense.idCapital = account.id
                expense.descricao = it.descricao
                expense.tipoDespesa = it.tipoDespesa
                expense.sincronizado = 0
                expense.dataDaDespesa = realDateOfPayment
                expense.idDespesaCartao = it.id

                // An id above zero means findFirstMatch found an existing record, so it takes a
                // different DAO call than a new one.
                if (expense.id > 0) {
                    expenseDAO.remove(expense)
                } else {
                    expenseDAO.insert(expense)
                }

            }
    }

    suspend fun execute(
        card: Wallet,
        calendar: Calendar,
        payments: List<PaymentExpense>,
        account: Account,
        realDateOfPayment: Date
    ) {

        // Every DAO call below is a plain, non-suspending call, so all of them run inside this IO
        // context.
        withContext(contextProvider.io) {

            // The invoice date is the card's closing day (diaCorte) in the calendar's month and
            // year.
            val invoiceDate =
                DateUtils.dateOfDay(card.diaCorte, calendar.month, calendar.year)

            // Read before savePayments runs, so it is the total as it stood before any payment.
            val invoiceValue =
                cardExpenseDAO.sumPending(card, calendar.month, calendar.year)
                    .roundHalfUp()

            var sumOfPayments = BigDecimal.ZERO

            // With no payments the sum stays BigDecimal.ZERO.
            payments.forEach { sumOfPayments = sumOfPayments.add(it.amount) }
            sumOfPayments = sumOfPayments.roundHalfUp()
            val hasPaymentExpense = payments.isNotEmpty()


            if (hasPaymentExpense) {
                savePayments(card, account, payments, realDateOfPayment, calendar)
            }

            // Read again after the payment bills are inserted. For example, a pending total of
            // 500.00 with payments of 200.00 and 350.00 would come to -50.00 if those bills are
            // counted, and that triggers the credit step.
            val valorRealFatura = cardExpenseDAO.sumPending(
                card,
                calendar.month,
                calendar.year
            ).roundHalfUp()

            // se estiver total pago atual for negativo, devemos criar o credito na fatura proxima..

            if (valorRealFatura < BigDecimal.ZERO) {
                createCreditNextInvoiceUseCase.execute(
                    card,
                    calendar,
                    account,
                    realDateOfPayment,
                    hasPaymentExpense
                )
            }

            // Runs after the credit step, so it sees the month's bills as they stand at that
            // point.
            updateCardExpenses(card, calendar, account, realDateOfPayment)

            savePayment(
                card,
                invoiceDate,
                invoiceValue,
                if (payments.isNotEmpty()) sumOfPayments else valorRealFatura,
                account,
                realDateOfPayment
            )

        }
    }
}
