/*
 * Records an advance payment against a credit card invoice, either as one lump amount or by
 * settling selected expenses one at a time. execute moves the work to the IO dispatcher, builds
 * the invoice date from the card's diaCorte and the month and year of invoiceDate, and then picks
 * a path. Each path first inserts a negative bill row on the card and reads back its id. It then
 * writes movement rows on the account side that point to that bill through idDespesaCartao or
 * idPagamentoAdiantadoCartao.
 */
package creditcard.payadvance

import android.content.Context
import app.data.dao.BillDataAccess
import app.domain2.CategoryType
import app.model.Account
import app.model.Expense as CardExpense
import app.model.Category
import app.model.Wallet
import app.repository.AccountBalanceDao
import app.repository.MovementDao
import app.ui3.month
import app.ui3.year
import app.util2.DateUtils
import br.com.galdator.controller.R
import br.com.lanvato.models.Expense
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import payment.list.PaymentExpense
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

class PayAdvanceUseCase(
    private val context: Context,
    private val expenseDAO: MovementDao,
    private val cardExpenseDAO: BillDataAccess,
    private val expenseTypeDAO: AccountBalanceDao
) {

    /**
     * Resolved once at construction from the Context, so every row this instance writes carries
     * the same description text.
     */
    private val advancePaymentDescription = context.getString(R.string.pagamento_adiantado)

    suspend fun execute(
        debitCard: Wallet,
        invoiceDate: Calendar,
        savedCards: List<PaymentExpense>,
        income: Account,
        advanceDate: Date,
        advanceValue: BigDecimal
    ) {
        withContext(Dispatchers.IO) {
            // The day comes from the card and the month and year come from invoiceDate. For
            // example, diaCorte 10 with an invoice in March gives 10 March of that year at start
            // of day, and both paths copy these fields into the bill's dia, mes and ano.
            val invoiceCalendar = DateUtils.createStartOfDay(
                debitCard.diaCorte,
                invoiceDate.month,
                invoiceDate.year,
            )

            // With selected expenses each one is settled on its own, otherwise a single amount is advanced
            when {
                savedCards.isNotEmpty() -> {
                    settleInvoiceAdvances(debitCard, income, savedCards, advanceDate, invoiceCalendar)
                }
                else -> {
                    insertSingleAdvance(debitCard, income, advanceValue, advanceDate, invoiceCalendar)
                }
            }
        }
    }

    /**
     * Writes three rows for one amount: the card bill, a paid movement on the card's own account,
     * and an unpaid received-payment movement on the income account. With advanceValue 150, the
     * bill and the card-account movement hold -150 and the income movement holds 150.
     */
    private fun insertSingleAdvance(
        debitCard: Wallet,
        income: Account,
        advanceValue: BigDecimal,
        advanceDate: Date,
        invoiceDate: Calendar
    ) {
        val paymentOnAdvance = CardExpense().apply {
            dia = invoiceDate[Calendar.DAY_OF_MONTH]
            mes = invoiceDate[Calendar.MONTH]
            ano = invoiceDate[Calendar.YEAR]
            valor = advanceValue.negate()
            descricao = advancePaymentDescription
            data = advanceDate
            tipoDespesa = getCreditType(context)
            cartaoCredito = debitCard
        }
        cardExpenseDAO.insertBill(paymentOnAdvance)

        // The id is read from the last bill after the insert so that both movements below link to
        // the row just written. Reading it before the insert would link them to an older bill.
        paymentOnAdvance.id = cardExpenseDAO.getLastBill().id

        val creditCardExpense = Expense().apply {
            pago = 1
            valor = paymentOnAdvance.valor
            descricao = paymentOnAdvance.descricao
            idCapital = debitCard.idCapital
            tipoDespesa = paymentOnAdvance.tipoDespesa
            dataDaDespesa = invoiceDate.time
            idDespesaCartao = paymentOnAdvance.id
        }
        expenseDAO.insert(creditCardExpense)

        // idDespesaCartao is 0 here, so this movement is tied to the bill only through
        // idPagamentoAdiantadoCartao, unlike the movement above.
        val fixedAdvanceExpense = Expense().apply {
            pago = 0
            valor = advanceValue.abs()
            idCapital = income.id
            descricao = paymentOnAdvance.descricao
            tipoDespesa = getReceivedType()
            dataDaDespesa = advanceDate
            idDespesaCartao = 0
            idPagamentoAdiantadoCartao = paymentOnAdvance.id
        }
        expenseDAO.insert(fixedAdvanceExpense)
    }

    /**
     * Each selected PaymentExpense becomes its own negative bill, dated on that expense's date and
     * carrying the card's idSourceIntegration. It also gets an unpaid movement on the income
     * account, dated advanceDate and linked by idDespesaCartao.
     */
    private fun settleInvoiceAdvances(
        debitCard: Wallet,
        income: Account,
        savedCards: List<PaymentExpense>,
        advanceDate: Date,
        invoiceDate: Calendar
    ) {
        savedCards.forEach {
            val paymentOnAdvance = CardExpense().apply {
                dia = invoiceDate[Calendar.DAY_OF_MONTH]
                mes = invoiceDate[Calendar.MONTH]
                ano = invoiceDate[Calendar.YEAR]
                valor = it.amount.negate()
                descricao = advancePaymentDescription
                tipoDespesa = getCreditType(context)
                data = it.expense.dataDaDespesa
                cartaoCredito = debitCard
                idSourceIntegration = debitCard.idSourceIntegration
            }
            cardExpenseDAO.insertBill(paymentOnAdvance)

            // Here the new id comes from highestId rather than getLastBill, and it must be read
            // after insertBill for the link to point at this bill.
            paymentOnAdvance.id = cardExpenseDAO.highestId

            val expense = Expense().apply {
                pago = 0
                valor = paymentOnAdvance.valor
                idCapital = income.id
                descricao = paymentOnAdvance.descricao
                tipoDespesa = paymentOnAdvance.tipoDespesa
                dataDaDespesa = advanceDate
                idDespesaCartao = paymentOnAdvance.id
            }
            expenseDAO.insert(expense)

            // apply changes the caller's expense object in place: its category, sync flag and bill
            // link are set before it is handed to remove.
            val receivedExpense = it.expense.apply {
                tipoDespesa = getReceivedType()
                sincronizado = 0
                idPagamentoAdiantadoCartao = paymentOnAdvance.id
            }
            expenseDAO.remove(receivedExpense)
        }
    }

    /**
     * Looks up the credit category through expenseTypeDAO using the passed context.
     */
    private fun getCreditType(context: Context): Category {
        return expenseTypeDAO.findWithContext(context, CategoryType.CREDITO)
    }

    private fun getReceivedType(): Category {
        return expenseTypeDAO.findWithContext(context, CategoryType.PAGAMENTO_RECEBIDO)
    }
}
