/*
 * Walks the user through received payments one at a time, tying each to an account and optionally
 * to a matching account expense, then saves them all. setSelectedDays loads the payments for the
 * given card expense ids against the default account and selects the first. setCategoryAndAccount,
 * setCreditCard and setRecurring then move selectedPayment through the shared payments list and
 * redraw the details. Once setCreditCard passes the last payment, associatePayments saves every
 * payment and closes the view.
 */
package app.transaction.input

import app.account.usecase.GetAccountDefaultUseCase
import app.associate.AssociatePaymentDTO
import app.core.coroutines.CoroutineScopes
import app.data.roundHalfUp
import app.model.AccountType
import app.util2.DateUtils
import app.extensions.toCalendar
import app.ui3.toCalendar
import br.com.lanvato.dto.AccountDTO
import creditcard.domain.AccountExpenseList
import creditcard.domain.CreditCardExpenseFetcher
import creditcard.domain.GetPaymentsReceivedWithAssociationUseCase
import creditcard.domain.InvoicePaymentUseCase
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import payment.list.PaymentExpense
import java.math.BigDecimal

class AssociatePaymentsPresenter(private val title: String?,
                                 private val getAccountDefaultUseCase: GetAccountDefaultUseCase,
                                 private val getPaymentsReceivedUseCase: CreditCardExpenseFetcher,
                                 private val getPaymentsReceivedWithAssociationUseCase: GetPaymentsReceivedWithAssociationUseCase,
                                 private val getLastTransactionsForPaymentsByAccount: AccountExpenseList,
                                 private val associatePaymentUseCase: InvoicePaymentUseCase,
                                 private val coroutineContextProvider: CoroutineScopes = CoroutineScopes()) :
        TransactionInputPresenter() {

    /**
     * Ordered payments being worked through; the positions shown to the user are indexes into this
     * list, which is replaced only in setSelectedDays.
     */
    private val payments = mutableListOf<AssociatePaymentDTO>()

    /**
     * Null before loading or when the load yields no payments, in which case most handlers return
     * early.
     */
    private var selectedPayment: AssociatePaymentDTO? = null

    private fun showPaymentDetails(payment: AssociatePaymentDTO) {
        val card = payment.expense.cartaoCredito
        val account = payment.account
        val expense = payment.expense
        // The invoice date comes from the card's cut day and the expense's month and year, not
        // from the payment date.
        val invoiceDate = DateUtils.createCalendarForDay(card.diaCorte, expense.mes, expense.ano)
        val paymentDate = expense.data.toCalendar()
        val value = expense.valor ?: BigDecimal.ZERO
        // Position is 1-based for display: the first of three payments shows as 1 of 3. It is
        // found by indexOf, so it depends on the DTO's equality.
        val index = payments.indexOf(payment) + 1
        val totalPayments = payments.size

        view?.showTransactionDetails(card,
                                     account,
                                     value,
                                     invoiceDate,
                                     paymentDate,
                                     index,
                                     totalPayments)
    }

    override fun loadData() {
        // Opens the account picker only when a payment is selected.
        selectedPayment?.let {
            view?.showAccountPicker(it)
        }

    }

    override fun setCategoryAndAccount(associatePayment: AssociatePaymentDTO, accountDTO: AccountDTO) {
        // Payments not in the current list are ignored; the list element, not the argument,
        // becomes selected and receives the new account.
        val index = payments.indexOf(associatePayment)
        if (index == -1) return

        selectedPayment = payments.getOrNull(index)
        selectedPayment?.account = accountDTO.account

        val it = selectedPayment ?: return
        showPaymentDetails(it)
    }

    override fun setRecurring(workTogether: Boolean) {
        var index = payments.indexOf(selectedPayment)

        // Going back from the first payment (index 0), or with no selection (index -1), closes the
        // view instead.
        if (index <= 0 && !workTogether) {
            view?.close()
            return
        }

        if (workTogether) {
            val it = selectedPayment ?: return
            showPaymentDetails(it)
        } else {
            // Steps back one, for example from the third payment (index 2) to the second (index
            // 1).
            --index
            selectedPayment = payments.getOrNull(index)

            val it = selectedPayment ?: return
            showPaymentDetails(it)
        }
    }

    override fun setCreditCard(creditCard: Boolean, paymentExpense: PaymentExpense?) {
        val index = payments.indexOf(selectedPayment)
        if (index == -1) return
        val payment = selectedPayment ?: return
        val account = payment.account
        // If the payment's account has no name, nothing changes and the selection stays where it
        // is.
        if (account.nome.isNullOrEmpty()) return
        // Integrated accounts without the credit card flag stop here to offer matching expenses,
        // and the selection does not advance on this call.
        if (account.isIntegrated && !creditCard) {
            var planes = mutableListOf<PaymentExpense>()

            // For the reserved payments account type, the plan list stays empty.
            if (account.categoryType != AccountType.PAYMENTS_ACCOUNT_RESERVED) {
                val expenses = getLastTransactionsForPaymentsByAccount.listRecentExpenses(account)
                // Only transactions whose rounded absolute amount matches the payment's
                planes = expenses
                        .filter { it.amount.abs().roundHalfUp() == payment.expense.valor.abs().roundHalfUp() }
                        .toMutableList()
            }

            view?.showInstallmentPlan(account,
                                       planes,
                                       payments.indexOf(payment) + 1,
                                       payments.size)
        } else {
            // A null paymentExpense clears any expense linked earlier before moving on.
            selectedPayment?.accountExpense = paymentExpense?.expense
            val nextPayment = payments.getOrNull(index + 1)
            if (nextPayment == null) {
                associatePayments()
            } else {
                selectedPayment = nextPayment
                showPaymentDetails(nextPayment)
            }
        }
    }

    override fun setSelectedDays(cardExpensesId: IntArray) {
        launch(coroutineContextProvider.job) {
            view?.showDatePicker()

            val defaultAccount = getAccountDefaultUseCase()

            // Stops if there is no default account or it has no name, since payments are matched
            // against it.
            if (defaultAccount?.nome.isNullOrEmpty() || defaultAccount == null) {
                view?.showLoading()
                view?.showError()
                return@launch
            }

            val expenses = withContext(coroutineContextProvider.scope) {
                getPaymentsReceivedUseCase.filterCardExpenses(cardExpensesId)
            }

            if (expenses.isNullOrEmpty()) {
                view?.showLoading()
                view?.hideProgress()
                return@launch
            }

            // The result replaces the previous list; a null result leaves it empty and nothing
            // gets selected.
            payments.clear()
            payments.addAll(getPaymentsReceivedWithAssociationUseCase.getPaymentsReceivedWithAssociation(expenses,
                                                                                                         defaultAccount).orEmpty())
            selectedPayment = payments.firstOrNull()

            selectedPayment?.let { showPaymentDetails(it) }

            view?.showLoading()
        }
    }

    private fun associatePayments() = launch(coroutineContextProvider.job) {
        view?.showDatePicker()

        // Payments are saved one after another in list order, and the view is updated only after
        // all of them have run.
        withContext(coroutineContextProvider.scope) {
            payments.forEach { associatePaymentUseCase.execute(it) }
        }

        view?.showLoading()
        view?.showSaveSuccess()
        view?.setDescription(title)
        view?.close()
    }

}
