/*
 * Reverses a closed invoice for one card and month. execute looks up the card and builds this
 * invoice's date from the card's cut-off day, along with the following invoice's date. It then
 * runs the removal steps in a fixed order inside the scope from CoroutineScopes. Card expenses
 * become inactive paid movements, carried-over and credit bills are undone, and leftover credit
 * and advance-payment movements are deleted with their bills marked removed. Partial-payment links
 * are then cleared, and the invoice transfer is removed last. Every step reads and writes through
 * the injected DAOs. The only state kept is the two strings resolved at construction.
 */
package creditcard.domain

import android.content.Context
import app.core.coroutines.CoroutineScopes
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.SummaryDataSource
import app.domain2.CategoryType
import app.model.Category
import app.model.Transfer
import app.model.Wallet
import app.repository.AccountBalanceDao
import app.repository.MovementDao
import app.ui3.nextMonth
import app.util2.DateUtils
import br.com.galdator.controller.R
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.Locale

class ReopenInvoiceUseCase @JvmOverloads constructor(
    private val context: Context,
    private val invoiceDAO: SummaryDataSource,
    private val expenseDAO: MovementDao,
    private val cardExpenseDAO: BillDataAccess,
    private val expenseCategoryDAO: AccountBalanceDao,
    private val creditCardDAO: AccountDataSource,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) {
    /**
     * Resolved once at construction. removeInvoice passes these texts to findBillInMonth to pick the
     * carried-over and credit bills.
     */
    private val previousInvoiceString = context.getString(R.string.credito_fatura_anterior)
    private val creditString = context.getString(R.string.credito)

    /**
     * If the card id is unknown, the block returns at once and nothing is changed, not even the
     * invoice transfer.
     */
    suspend fun execute(cardId: Int, invoice: Transfer, invoiceMonth: Int, invoiceYear: Int) {
        withContext(contextProvider.scope) {
            val creditCard = creditCardDAO.findById(cardId) ?: return@withContext

            // Start of day on the card's cut-off day. Its Calendar.MONTH and YEAR are the values
            // every DAO lookup below receives.
            val invoiceDate = DateUtils.createStartOfDay(
                creditCard.diaCorte, invoiceMonth, invoiceYear)

            val nextInvoiceDate = invoiceDate.nextMonth()

            // Each bill of the invoice month is written back as an inactive, paid movement dated
            // on the cut-off day.
            removeExpensesFromCardExpenses(creditCard, invoiceDate)

            // Undoes the carried-over credit in the next invoice and the credit bill in this one.
            removeInvoice(creditCard, invoiceDate, nextInvoiceDate)

            removeDoubleDeducesCredit(creditCard, invoiceDate, nextInvoiceDate)

            // Handles next month's advance payments first, then this month's partial-payment
            // links. removePartialInvoices queries by the card id, not the Wallet.
            removeNotAdvanceTotalInvoices(creditCard, nextInvoiceDate)
            removePartialInvoices(cardId, invoiceDate)

            // Runs only after the bills and movements tied to the invoice have been handled.
            removeTransferenceFromInvoice(invoice)
        }
    }

    /**
     * Looks at credit-type bills in the current and next invoice months. When findFirstMatch finds
     * a movement for a bill but no movement has the bill's id as idWeb, that movement is deleted
     * and the bill is marked removed. Bills with both or neither are left as they are.
     */
    private fun removeDoubleDeducesCredit(creditCard: Wallet, currentInvoiceDate: Calendar, nextInvoiceDate: Calendar) {
        val cardExpensesWhichCreateExpenses = cardExpenseDAO.getBillsSorted(creditCard, currentInvoiceDate.get(Calendar.MONTH), currentInvoiceDate.get(Calendar.YEAR)).filter {
            it.tipoDespesa.virtualFlag == CategoryType.CREDITO.id
        }
        cardExpensesWhichCreateExpenses.forEach {
            // it.id must be non-null; a bill without an id throws here.
            val expense = expenseDAO.findByIdWeb(it.id!!)
            val doubleDebuce = expenseDAO.findFirstMatch(it)

            if(doubleDebuce != null && expense == null) {
                expenseDAO.delete(doubleDebuce)
                cardExpenseDAO.markBillRemoved(it)
            }
        }

        // Runs the same check for the next invoice month.
        val previousCardExpensesWhichCreateExpenses = cardExpenseDAO.getBillsSorted(creditCard, nextInvoiceDate.get(Calendar.MONTH), nextInvoiceDate.get(Calendar.YEAR)).filter {
            it.tipoDespesa.virtualFlag == CategoryType.CREDITO.id
        }
        previousCardExpensesWhichCreateExpenses.forEach {
            val expense = expenseDAO.findByIdWeb(it.id!!)
            val doubleDebuce = expenseDAO.findFirstMatch(it)

            if(doubleDebuce != null && expense == null) {
                expenseDAO.delete(doubleDebuce)
                cardExpenseDAO.markBillRemoved(it)
            }
        }
    }

    /**
     * Walks every bill of the next invoice month. A bill with a linked movement from
     * findByIdForEdit loses that movement and its matching payment, but only when the payment
     * exists. A bill without a linked movement is handled only if it is a partial invoice, and
     * then only its matching payment is deleted.
     */
    private fun removeNotAdvanceTotalInvoices(creditCard: Wallet, nextInvoiceDate: Calendar) {
        val cardExpenseWhichAdvancedInvoice = cardExpenseDAO.getBillsSorted(creditCard, nextInvoiceDate.get(Calendar.MONTH), nextInvoiceDate.get(Calendar.YEAR))
        cardExpenseWhichAdvancedInvoice.forEach {
            val expenseLinkedToCardExpense = expenseDAO.findByIdForEdit(it.id!!)

            if(expenseLinkedToCardExpense != null) {
                val paymentExpense = expenseDAO.findFirstMatch(it)

                if (paymentExpense != null) {
                    expenseDAO.delete(expenseLinkedToCardExpense)
                    expenseDAO.delete(paymentExpense)
                    cardExpenseDAO.markBillRemoved(it)
                }
            } else if (it.tipoDespesa.virtualFlag == CategoryType.FATURA_PARCIAL.id) {
                val payment = expenseDAO.findFirstMatch(it)
                if(payment != null) {
                    expenseDAO.delete(payment)
                    cardExpenseDAO.markBillRemoved(it)
                }
            }
        }
    }

    /**
     * For each integrated movement tied to this invoice's bills whose payment bill is found, the
     * payment's matching movement is deleted and that bill is marked removed. The movement is then
     * moved to the payments category, unlinked and saved back.
     */
    private fun removePartialInvoices(currentInvoiceId: Int, invoiceDate: Calendar) {
        val query = "SELECT * FROM DespesaCartao WHERE idCartao = %d AND mes = %d AND ano = %d"
        // Formatting with Locale.US keeps the %d values in plain ASCII digits whatever the device
        // locale.
        val queryFormatted = String.format(Locale.US, query, currentInvoiceId, invoiceDate.get(Calendar.MONTH), invoiceDate.get(Calendar.YEAR))
        val cardExpense = cardExpenseDAO.findBills(queryFormatted)

        val expensesWithPartialInvoices = mutableListOf<br.com.lanvato.models.Expense>()
        cardExpense.forEach {
            // Collects what findByCategory returns for each bill id; a movement returned for two
            // bills appears twice.
            expensesWithPartialInvoices += expenseDAO.findByCategory(it.id!!)
        }

        expensesWithPartialInvoices.forEach {
            if (it.isIntegrated) {
                val paymentCardExpense = cardExpenseDAO.getPorId(it.idPagamentoAdiantadoCartao)

                // Movements whose payment bill is not found keep their link and category.
                if(paymentCardExpense != null) {
                    val paymentExpenseLinkedToCardExpense = expenseDAO.findFirstMatch(paymentCardExpense!!)
                    if(paymentExpenseLinkedToCardExpense != null) {
                        expenseDAO.delete(paymentExpenseLinkedToCardExpense)
                        cardExpenseDAO.markBillRemoved(paymentCardExpense!!)
                    }

                    // The category is looked up again for each movement.
                    it.tipoDespesa = getPaymentCategory()
                    it.idPagamentoAdiantadoCartao = 0
                    it.sincronizado = 0
                    // This is the same call removeExpensesFromCardExpenses uses to write back
                    // movements that already have an id.
                    expenseDAO.remove(it)
                }
            }
        }
    }

    private fun removeTransferenceFromInvoice(invoice: Transfer) {
        invoiceDAO.remove(invoice)
    }

    /**
     * Picks bills by the descriptions resolved at construction. If the next month has no
     * carried-over bill, the method returns before it looks up the current month's credit bill. In
     * each month the bill is marked removed only when its matching movement exists and is deleted.
     */
    private fun removeInvoice(creditCard: Wallet, currentInvoiceDate: Calendar, nextInvoiceDate: Calendar) {
        val nextInvoiceExpense = cardExpenseDAO.findBillInMonth(nextInvoiceDate.get(Calendar.MONTH), nextInvoiceDate.get(Calendar.YEAR), creditCard, previousInvoiceString)
            ?: return
        val nextExpense = expenseDAO.findFirstMatch(nextInvoiceExpense)
        if(nextExpense != null) {
            expenseDAO.delete(nextExpense)
            cardExpenseDAO.markBillRemovedWithMovements(nextInvoiceExpense)
        }

        val currentInvoiceExpense = cardExpenseDAO.findBillInMonth(currentInvoiceDate.get(Calendar.MONTH), currentInvoiceDate.get(Calendar.YEAR), creditCard, creditString)
            ?: return
        val expense = expenseDAO.findFirstMatch(currentInvoiceExpense)
        if(expense != null) {
            expenseDAO.delete(expense)
            cardExpenseDAO.markBillRemovedWithMovements(currentInvoiceExpense)
        }
    }

    /**
     * For each bill in the month, reuses the movement found by the bill id or creates a new one.
     * It copies value, description and category from the bill and sets the movement paid, inactive
     * and unsynced.
     */
    private fun removeExpensesFromCardExpenses(creditCard: Wallet, invoiceMonth: Calendar) {
        val cardExpenses = cardExpenseDAO.getBillsSorted(creditCard, invoiceMonth.get(Calendar.MONTH), invoiceMonth.get(Calendar.YEAR))

        cardExpenses.forEach {
            var expense = expenseDAO.findByIdForEdit(it.id!!)
            if (expense == null) {
                expense = br.com.lanvato.models.Expense()
            }

            expense.pago = 1
            expense.ativo = 0
            expense.valor = it.valor
            // idCapital comes from the card, not from the bill.
            expense.idCapital = creditCard.idCapital
            expense.descricao = it.descricao
            expense.tipoDespesa = it.tipoDespesa
            expense.sincronizado = 0
            // Every movement gets the same date: the start of the cut-off day.
            expense.dataDaDespesa = invoiceMonth.time
            expense.idDespesaCartao = it.id!!

            // A movement with id above 0 is written back through remove; a new one, with id 0 or
            // less, is inserted.
            if(expense.id > 0) {
                expenseDAO.remove(expense)
            } else {
                expenseDAO.insert(expense)
            }
        }
    }

    /**
     * Fetched on every call; nothing is cached.
     */
    private fun getPaymentCategory(): Category {
        return expenseCategoryDAO.sumBalance(context, R.string.pagamentos, 4, 4)
    }
}
