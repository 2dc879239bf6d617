/*
 * Records payment of a credit card invoice, in full or in part, and carries any unpaid rest to a
 * later invoice. execute is the only public entry: it totals what is pending and what is paid,
 * writes entries for each partial payment, hands an overpayment to CreateCreditNextInvoiceUseCase,
 * clears the invoice's linked expenses and saves a Transfer. Card entries and account expenses are
 * tied by the id read from cardExpenseDAO.highestId right after each insertBill, so those calls
 * stay paired.
 */
package app.creditcard.payment

import android.content.Context
import app.calendarapi.OffsetDateResolver
import app.core.coroutines.CoroutineScopes
import app.data.CurrencyUtils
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
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.util2.DateUtils
import br.com.galdator.controller.R
import creditcard.domain.CreateCreditNextInvoiceUseCase
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.withContext
import payment.list.PaymentExpense

class PayPartialUseCase(
    private val context: Context,
    private val invoiceDAO: SummaryDataSource,
    private val expenseDAO: MovementDao,
    private val cardExpenseDAO: BillDataAccess,
    private val expenseCategoryDAO: AccountBalanceDao,
    private val createCreditNextInvoiceUseCase: CreateCreditNextInvoiceUseCase,
    private val getNextUnpaidInvoiceDueDateByCardUseCase: OffsetDateResolver,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) {

    /**
     * Text resources are read once, when the use case is built, and reused as descriptions for the
     * entries it writes.
     */
    private val partialCategoryName: String = context.getString(R.string.fatura_parcial_categoria)
    private val pastInvoiceName: String = context.getString(R.string.fatura_passada)
    private val paymentReceivedName: String = context.getString(R.string.pagamento_recebido)


    /**
     * Stores the payment as a Transfer: data holds the invoice calendar's time, valor the invoice
     * total, taxa the paid amount, idCapital the account, parcelas the card id and dataFim the
     * payment date. A 100.00 invoice paid 50.00 is saved with valor 100.00 and taxa 50.00.
     */
    private fun saveInvoicePayment(card: Wallet, invoice: Calendar, amount: BigDecimal, amountPayed: BigDecimal, account: Account, paymentDate: Date) {
        Transfer().also {
            it.data = invoice.time
            it.valor = amount
            it.taxa = amountPayed
            it.idCapital = account.id
            it.parcelas = card.id
            it.dataFim = paymentDate

            invoiceDAO.insert(it)
        }
    }


    /**
     * Carries the unpaid rest into the invoice dated by calendar: a card entry worth amount minus
     * amountPayed, then a paid expense of the same value on the card's idCapital. Only when
     * isInvoicePayment is false is an unpaid account expense for amountPayed added, tied back
     * through idPagamentoParcialCartao.
     */
    private fun createRemainingExpense(
        card: Wallet,
        account: Account,
        paymentDate: Date,
        calendar: Calendar,
        amount: BigDecimal,
        amountPayed: BigDecimal,
        isInvoicePayment: Boolean
    ) {
        var expenseCard = Expense().also { expense ->
            expense.dia = calendar.dayNumber
            expense.mes = calendar.month
            expense.ano = calendar.year
            expense.valor = amount.subtract(amountPayed)
            expense.descricao = pastInvoiceName
            expense.tipoDespesa = partialCategory()
            expense.data = calendar.time
            expense.cartaoCredito = card
        }

        cardExpenseDAO.insertBill(expenseCard)
        // The id is read from highestId after the card expense is written. The linked expenses below
        // store it, so this order must stay.
        expenseCard.id = cardExpenseDAO.highestId

        br.com.lanvato.models.Expense().also {
            it.pago = 1
            it.valor = expenseCard.valor
            it.idCapital = card.idCapital
            it.descricao = expenseCard.descricao
            it.tipoDespesa = expenseCard.tipoDespesa
            it.dataDaDespesa = expenseCard.data
            it.idDespesaCartao = expenseCard.id

            expenseDAO.insert(it)
        }

        if (!isInvoicePayment) {
            br.com.lanvato.models.Expense().also {
                it.pago = 0
                it.valor = amountPayed
                it.descricao = "$partialCategoryName - ${card.nome}"
                it.idCapital = account.id
                it.tipoDespesa = partialCategory()
                it.dataDaDespesa = paymentDate
                it.idPagamentoParcialCartao = expenseCard.id

                expenseDAO.insert(it)
            }
        }
    }

    /**
     * For each partial payment, writes a negative card entry dated on the payment date and a
     * matching unpaid account expense linked through idDespesaCartao, then updates the payment's
     * own expense before passing it to expenseDAO.remove.
     */
    private fun createPaymentExpenses(card: Wallet, account: Account, expenses: List<PaymentExpense>, paymentDate: Date, calendar: Calendar) {
        expenses.forEach {
            var expenseCard = Expense().also { expense ->
                expense.dia = calendar.get(Calendar.DAY_OF_MONTH)
                expense.mes = calendar.get(Calendar.MONTH)
                expense.ano = calendar.get(Calendar.YEAR)
                // Stored negated, so a 30.00 payment becomes a -30.00 entry on the card.
                expense.valor = it.amount.negate()
                expense.descricao = paymentReceivedName
                expense.tipoDespesa = paymentCategory()
                expense.data = paymentDate
                expense.cartaoCredito = card
                expense.idSourceIntegration = card.idSourceIntegration
            }

            cardExpenseDAO.insertBill(expenseCard)
            // Same write-then-read of highestId as in createRemainingExpense; both steps below
            // depend on this id.
            expenseCard.id = cardExpenseDAO.highestId

            br.com.lanvato.models.Expense().also { expense ->
                expense.pago = 0
                expense.valor = expenseCard.valor
                expense.idCapital = account.id
                expense.descricao = expenseCard.descricao
                expense.tipoDespesa = expenseCard.tipoDespesa
                expense.dataDaDespesa = expenseCard.data
                expense.idDespesaCartao = expenseCard.id

                expenseDAO.insert(expense)
            }

            // The payment's expense is tagged with the payment category, reset to sincronizado 0
            // and pointed at the new card entry through idPagamentoAdiantadoCartao before removal.
            it.expense.also { expense ->
                expense.tipoDespesa = paymentCategory()
                expense.sincronizado = 0
                expense.idPagamentoAdiantadoCartao = expenseCard.id

                expenseDAO.remove(expense)
            }
        }
    }


    private fun partialCategory(): Category {
        return expenseCategoryDAO.findWithContext(context, CategoryType.FATURA_PARCIAL)
    }

    private fun paymentCategory(): Category {
        return expenseCategoryDAO.findWithContext(context, CategoryType.PAGAMENTO_RECEBIDO)
    }

    /**
     * Matches are gathered first and deleted only after the whole bill list is walked; bills with
     * no match in expenseDAO are skipped.
     */
    private fun deleteInvoiceExpenses(card: Wallet, month: Int, year: Int) {
        val expensesBill = cardExpenseDAO.getBillsSorted(card, month, year)
        val itemsToRemove = mutableListOf<br.com.lanvato.models.Expense>()
        expensesBill.forEach {
            expenseDAO.findFirstMatch(it)?.let { itemsToRemove.add(it) }
        }
        itemsToRemove.forEach { item ->
            expenseDAO.delete(item)
        }
    }

    /**
     * Runs on contextProvider.scope. amountRounded is taken before any payment entries are
     * written, so it holds the invoice total as it was; the pending sum is read again afterwards
     * to detect an overpayment.
     */
    suspend fun execute(card: Wallet, invoice: Calendar, partialPayments: List<PaymentExpense>, account: Account, paymentDate: Date, amountPayed: BigDecimal) = withContext(contextProvider.scope) {
        val invoiceDueDay = card.diaCorte
        val invoiceMonth = invoice.month
        val invoiceYear = invoice.year

        val calendar = DateUtils.createCalendarForDay(invoiceDueDay, invoiceMonth, invoiceYear)

        // The next invoice date is resolved before anything is written and later dates the
        // carried-over rest.
        val nextInvoice = getNextUnpaidInvoiceDueDateByCardUseCase.resolveOffsetDate(card.id, calendar)

        val amount = cardExpenseDAO.sumPending(card, invoiceMonth, invoiceYear)
        val amountRounded = CurrencyUtils.roundHalfUp(amount)

        var payedAmount = BigDecimal.ZERO
        partialPayments.forEach {
            payedAmount = payedAmount.add(it.amount)
        }
        // Payments of 30.00 and 20.00 give payedAmount 50.00, rounded the same way as the invoice
        // total.
        payedAmount = CurrencyUtils.roundHalfUp(payedAmount)


        val isInvoicePayment = partialPayments.isNotEmpty()

        if (isInvoicePayment)
            createPaymentExpenses(card, account, partialPayments, paymentDate, invoice)


        // A negative total after the payments means an overpayment, credited to the next invoice
        val newPayedAmount = CurrencyUtils.roundHalfUp(cardExpenseDAO.sumPending(card, invoiceMonth, invoiceYear))
        if (newPayedAmount < BigDecimal.ZERO) {
            createCreditNextInvoiceUseCase.execute(card, invoice, account, paymentDate, isInvoicePayment)
        }

        // With no partial payments the caller's amountPayed is used as given, without the rounding
        // applied to summed payments.
        if (partialPayments.isEmpty()) {
            payedAmount = amountPayed
        }

        deleteInvoiceExpenses(card, invoiceMonth, invoiceYear)
        saveInvoicePayment(card, calendar, amountRounded, payedAmount, account, paymentDate)


        // When the card reports itself active in the next invoice's month and year, no rest is
        // carried over.
        if (card.isActiveInPeriod(nextInvoice.month, nextInvoice.year))
            return@withContext

        // Nothing remains to carry over when the payment covers the whole invoice
        if (payedAmount >= amountRounded) {
            return@withContext
        }
        // partialPayments.any() equals isInvoicePayment, so the unpaid account expense is written
        // only when no partial payments were passed.
        createRemainingExpense(card, account, paymentDate, nextInvoice, amountRounded, payedAmount, partialPayments.any())
    }


}
