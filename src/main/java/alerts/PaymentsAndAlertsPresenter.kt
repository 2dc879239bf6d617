/*
 * Builds and shows lists of notification targets (expenses, incomes, SMS, reminders, late
 * invoices, card-expense confirmations and pending transfers) for one list type and date period,
 * and acts on what the user selects. setTabIndex and setPeriod store the type and the period,
 * recompute startDate and endDate, and both end in onStop. onStop resets the view and dispatches
 * to one load method, which builds targets in a coroutine and hands them to view.showRows.
 * showTransactionRows stores the selection in items, and loadData and onResume then branch on the
 * kind of its first element. The effectuate and remove-alert helpers write through the DAOs and
 * call onStop again, so the list reloads after each change.
 */
package alerts

import app.budget.GetLateInvoicesUseCase
import app.core.coroutines.CoroutineScopes
import app.data.CurrencyUtils
import app.data.dao.BudgetDataSource
import app.data.dao.GoalDataSource
import app.data.dao.RecurrenceDataSource
import app.data.dao.TransactionDataAccess
import app.britezo.TransfersPendingByDate
import app.repository.MovementDao
import app.repository.ReportDao
import app.repository.SettingsDao
import app.ui3.firstDayOfMonth
import app.ui3.lastDayOfMonth
import app.ui3.previousMonths
import app.ui3.today
import app.util2.DateUtils
import app.model.Expense
import app.model.Reminder
import app.notifications.target.NotificationTarget
import app.notifications.target.NotificationTarget.ConfirmationTarget
import app.notifications.target.NotificationTarget.ExpenseReminderTarget
import app.notifications.target.NotificationTarget.ExpenseTarget
import app.notifications.target.NotificationTarget.IncomeReminderTarget
import app.notifications.target.NotificationTarget.IncomeTarget
import app.notifications.target.NotificationTarget.InvoiceTarget
import app.notifications.target.NotificationTarget.SmsTarget
import app.notifications.target.NotificationTarget.TransfersPendingTarget
import br.com.lanvato.dto.Transaction
import br.com.lanvato.models.CheckableExpense
import br.com.lanvato.models.CheckableReceita
import br.com.lanvato.models.ConfirmationForm
import br.com.lanvato.models.PendingTransaction
import creditcard.domain.CreditCardExpenseFetcher
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * contextProvider defaults to a new CoroutineScopes, and its scope is the context that every
 * withContext call in the load methods and in onResume switches to.
 */
class PaymentsAndAlertsPresenter(
    internal val incomeDAO: ReportDao,
    private val incomeControlRepeatDAO: GoalDataSource,
    internal val expenseDAO: MovementDao,
    private val expenseControlRepeatDAO: BudgetDataSource,
    internal val smsExpenseDAO: SettingsDao,
    private val tagsDAO: RecurrenceDataSource,
    private val capitalDAO: TransactionDataAccess,
    private val getPaymentsReceivedUseCase: CreditCardExpenseFetcher,
    private val getTransfersPendingUseCase: TransfersPendingByDate,
    private val getLateInvoicesUseCase: GetLateInvoicesUseCase,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) : TransactionsPresenter() {

    /**
     * Chooses the loader in onStop: 1 expenses, 2 incomes, 3 SMS, 4 expense reminders, 5 income
     * reminders, 6 invoices, 7 confirmations, 8 pending transfers; any other value loads expenses.
     * It starts at 3, so the SMS list is loaded until setTabIndex changes it.
     */
    private var listType: Int = 3
    /**
     * Period code read by setPeriod and passed to showPeriodChips; setTabIndex replays it so that
     * a tab change keeps the chosen period.
     */
    private var period: Int = 2
    /**
     * Until setPeriod runs, the range covers only the current month, from its first day to its
     * last.
     */
    internal var startDate: Calendar = today().firstDayOfMonth()
    internal var endDate: Calendar = today().lastDayOfMonth()
    /**
     * Holds the current selection, which showTransactionRows replaces. loadData, onResume and the
     * helpers that cast each element read it, and those helpers cast every element to the kind of
     * the first one, so a mixed list would make the casts throw.
     */
    private var items = arrayListOf<NotificationTarget>()

    /**
     * Codes 2, 3 and 4 move the start back by previousMonths(3), (6) and (36) and snap it to the
     * first day of that month, while code 1 keeps only the current month; every case ends on the
     * last day of the current month. An unknown code is still stored, but it leaves both dates
     * unchanged.
     */
    override fun setPeriod(period: Int) {
        this.period = period
        when (period) {
            2 -> {
                startDate = today().previousMonths(3).firstDayOfMonth()
                endDate = today().lastDayOfMonth()
            }

            3 -> {
                startDate = today().previousMonths(6).firstDayOfMonth()
                endDate = today().lastDayOfMonth()
            }

            4 -> {
                startDate = today().previousMonths(36).firstDayOfMonth()
                endDate = today().lastDayOfMonth()
            }

            1 -> {
                startDate = today().firstDayOfMonth()
                endDate = today().lastDayOfMonth()
            }
        }

        // Reloading through onStop also resets the view and redraws the period chips for the new
        // code.
        onStop()
    }

    /**
     * Stores the selection, then opens a single integrated, paid transaction directly, or sums
     * pending transfers by direction, or shows one total for everything selected.
     */
    override fun showTransactionRows(list: List<NotificationTarget>) {
        items.clear()
        items.addAll(list)

        // The field was already cleared above, so an empty selection leaves items empty and shows
        // a zero total.
        if (list.isNullOrEmpty()) {
            view?.updateSelectedTransactions(arrayListOf(), CurrencyUtils.fromInt(0))
            return
        }

        // Only the first element decides which branch runs, even when the list holds several
        // targets.
        val first = list.first()

        if (first is IncomeTarget) {
            val income = first.income.receita

            // Counts as paid when a control-repeat record exists for the id, when the legacy
            // recurring flag is set, or when the income is linked to a fixed income, meaning
            // idReceitaFixa is nonzero.
            val wasPayed = incomeControlRepeatDAO.getAt(income.id) != null
                    || income.isRecurringLegacy || income.idReceitaFixa != 0

            val capital = capitalDAO.getByIndex(income.idCapital)

            // Opens the income only when its account is integrated and paid. A null account or any
            // failed check falls through to the total below.
            if (capital?.isIntegrated == true && wasPayed) {
                view?.openTransaction(Transaction.Income(income))
                return
            }
        }

        if (first is ExpenseTarget) {
            val expense = first.expense.despesa

            // Same test as for incomes, using the expense control-repeat source and idDespesaFixa.
            val wasPayed = expenseControlRepeatDAO.getAt(expense.id) != null
                    || expense.isRecurringLegacy || expense.idDespesaFixa != 0

            val capital = capitalDAO.getByIndex(expense.idCapital)

            if (capital?.isIntegrated == true && wasPayed) {
                view?.openTransaction(Transaction.Expense(expense))
                return
            }
        }

        // The sums use the signed valor and take the absolute value at the end. For example,
        // incomes of 100 and 50 give 150, and expenses of -30 and -20 give 50.
        if (first is TransfersPendingTarget) {
            val incomeSum = list.filterIsInstance<TransfersPendingTarget>()
                .filter { it.form.transaction is Transaction.Income }
                .fold(BigDecimal.ZERO) { acc, f -> acc + f.form.transaction.valor }
                .abs()

            val expenseSum = list.filterIsInstance<TransfersPendingTarget>()
                .filter { it.form.transaction is Transaction.Expense }
                .fold(BigDecimal.ZERO) { acc, f -> acc + f.form.transaction.valor }
                .abs()

            // The trailing true selects the two-sum form of updateSelectedTransactions instead of
            // the single total used below.
            view?.updateSelectedTransactions(
                this@PaymentsAndAlertsPresenter.items,
                incomeSum,
                expenseSum,
                true
            )

            return
        }

        // The when has no else branch, so each new subtype of NotificationTarget has to be
        // added here before this compiles.
        val totalPrice = list.fold(CurrencyUtils.fromInt(0)) { acc, item ->
            when (item) {
                is ExpenseTarget -> acc + item.expense.despesa.valor
                is ExpenseReminderTarget -> acc + item.expense.despesa.valor
                is IncomeReminderTarget -> acc + item.income.receita.valor
                is IncomeTarget -> acc + item.income.receita.valor
                is InvoiceTarget -> acc + item.invoice.valorTotal
                is ConfirmationTarget -> acc + item.form.total
                is SmsTarget -> acc + item.sms.valor
                is TransfersPendingTarget -> acc + item.form.transaction.valor
            }
        }

        // The total mixes every kind of value, so two SMS of 10 and 15 show 25.
        view?.updateSelectedTransactions(this@PaymentsAndAlertsPresenter.items, totalPrice)
    }

	/**
	 * This reuses setPeriod with the current period, so the dates are recomputed and the new
	 * list type is loaded.
	 */
	override fun setTabIndex(listType: Int) {
        this.listType = listType

        setPeriod(period)
    }

	/**
	 * Acts on the first item only: an expense opens showCategoryDetail and an income opens
	 * showAccount. Other kinds, or an empty selection, do nothing.
	 */
	override fun loadData() {
        if (items.isNullOrEmpty()) return

        val first = items.first()

        if (first is ExpenseTarget) {
            val expense = first.expense.despesa
            view?.showCategoryDetail(expense)
            return
        }

        if (first is IncomeTarget) {
            val income = first.income.receita
            view?.showAccount(income)
            return
        }
    }

	/**
	 * Dispatches on the first item's kind. The list-building steps run in withContext on
	 * contextProvider.scope, and view calls happen after that call returns. SMS targets reach the
	 * empty else branch.
	 */
	override fun onResume() {
        if (items.isNullOrEmpty()) return

        launch {
            val first = items.first()

            when (first) {
                is ExpenseTarget -> {
                    val list = withContext(contextProvider.scope) {
                        expenseTransactions()
                    }

                    // A single expense opens its effectuate screen, while two or more go to
                    // showBudgets so the user can check them.
                    if (list.size == 1) {
                        val item = list.first()
                        view?.showEffectuateExpense(item.despesa)
                    } else {
                        view?.showBudgets(list)
                    }
                }

                is IncomeTarget -> {
                    val list = withContext(contextProvider.scope) {
                        incomeTransactions()
                    }

                    // Same single-or-many split as for expenses, using showEffectuateIncome and
                    // showBills.
                    if (list.size == 1) {
                        val item = list.first()
                        view?.showEffectuateIncome(item.receita)
                    } else {
                        view?.showBills(list)
                    }
                }

                is ExpenseReminderTarget -> {
                    val list = withContext(contextProvider.scope) {
                        expenseReminderTransactions()
                    }

                    // Reminder selections skip any confirmation screen: their alerts are cleared
                    // straight away.
                    handleExpenses(list)
                }

                is IncomeReminderTarget -> {
                    val list = withContext(contextProvider.scope) {
                        incomeReminderTransactions()
                    }

                    handleIncomes(list)
                }

                is InvoiceTarget -> {
                    // An invoice needs no background work, so only the first selected invoice is
                    // shown.
                    view?.showGoal(first.invoice)
                }

                is ConfirmationTarget -> {
                    val list = withContext(contextProvider.scope) {
                        confirmationIds()
                    }

                    // Passes the ids of the selected card expenses to the view as a primitive
                    // array.
                    view?.setSelectedIds(list.toIntArray())
                }

                is TransfersPendingTarget -> {
                    val list = withContext(contextProvider.scope) {
                        transferTransactions()
                    }

                    view?.showTransactions(list)
                }
                else -> {
                }
            }
        }
    }

	/**
	 * The view is set to empty and loading before dispatch. Each loader starts a coroutine, so
	 * onStop returns without waiting for the rows, which arrive later through showRows.
	 */
	override fun onStop() {
        view?.showEmptyState()
        view?.showLoading()

        when (listType) {
            1 -> loadExpenseList()
            2 -> loadIncomeList()
            3 -> loadSmsList()
            4 -> loadExpenseReminderList()
            5 -> loadIncomeReminderList()
            6 -> loadInvoiceList()
            7 -> loadConfirmationList()
            8 -> loadTransferList()
            else -> loadExpenseList()
        }

        view?.applyTypeColor(listType)
        view?.showPeriodChips(listType, period)
    }

	/**
	 * Called with the expenses the user checked, and effectuates them inside a coroutine.
	 */
	override fun showBudgetList(list: List<CheckableExpense>) {
        launch {
            effectuateExpenses(list)
        }
    }

	override fun showBillList(list: List<CheckableReceita>) {
        launch {
            effectuateIncomes(list)
        }
    }

    /**
     * Used by onResume for expense reminder selections.
     */
    private fun handleExpenses(items: List<CheckableExpense>) {
        launch {
            removeExpenseAlerts(items)
        }
    }

    private fun handleIncomes(items: List<CheckableReceita>) {
        launch {
            removeIncomeAlerts(items)
        }
    }

    /**
     * Lists card expenses largest value first. Unlike most other loaders, it makes no withContext
     * switch.
     */
    fun loadConfirmationList() {
        launch {
            val items = getPaymentsReceivedUseCase
                .getAllCardExpenses()
                .sortedWith(DescendingValueComparator())
                .map { ConfirmationTarget(ConfirmationForm(it)) }

            view?.showRows(items, listType)
        }
    }

    fun loadExpenseList() {
        launch {
            val list = withContext(contextProvider.scope) {
                expenseTargets()
            }

            view?.showRows(list, listType)
        }
    }

    fun loadExpenseReminderList() {
        launch {
            val list = withContext(contextProvider.scope) {
                expenseReminderTargets()
            }

            view?.showRows(list, listType)
        }
    }

    fun loadIncomeList() {
        launch {
            val list = withContext(contextProvider.scope) {
                incomeTargets()
            }

            view?.showRows(list, listType)
        }
    }

    fun loadIncomeReminderList() {
        launch {
            val list = withContext(contextProvider.scope) {
                incomeReminderTargets()
            }

            view?.showRows(list, listType)
        }
    }

    fun loadInvoiceList() {
        launch {
            // Late invoices keep the order in which the use case returns them.
            val items = getLateInvoicesUseCase.invoke().map { InvoiceTarget(it) }

            view?.showRows(items, listType)
        }
    }

    fun loadSmsList() {
        launch {
            val list = withContext(contextProvider.scope) {
                smsTargets()
            }

            view?.showRows(list, listType)
        }
    }

    /**
     * Sorts pending transfers with TransactionDateComparator and marks a header on the first entry
     * of each new day. For example, entries on day A, day A and day B get headers true, false,
     * true.
     */
    fun loadTransferList() {
        launch {
            var lastDate: Date? = null

            val sortedList = getTransfersPendingUseCase(0)
                .sortedWith(TransactionDateComparator())
                .map {
                    val model = PendingTransaction(it, isHeader = false)
                    // A header starts each new day in the list
                    val previousDate = lastDate
                    model.isHeader = previousDate == null || !DateUtils.isSameDay(previousDate, it.date)
                    lastDate = it.date
                    TransfersPendingTarget(model)
                }

            view?.showRows(sortedList, listType)
        }
    }

    /**
     * Sets pago and sincronizado to 0 on each checked expense. One with a nonzero id is updated.
     * One with id 0 is inserted, and for each reminder that findByTransaction returns for its
     * idDespesaFixa a new Reminder is added that copies dia, takes mes from countAll after the
     * insert and is stamped with the current time. For example, two matching reminders add two new
     * ones. onStop then reloads the list.
     */
    private fun effectuateExpenses(expenses: List<CheckableExpense>) {
        for (despesaChecavel in expenses) {
            val expense = despesaChecavel.despesa
            expense.pago = 0
            expense.sincronizado = 0
            if (expense.id != 0) {
                expenseDAO.update(expense)
            } else {
                expenseDAO.insert(expense)
                for (reminder in tagsDAO.findByTransaction(
                    expense.idDespesaFixa,
                    4
                )) {
                    val newReminder = Reminder()
                    newReminder.ano = 0
                    newReminder.mes = expenseDAO.countAll()
                    newReminder.dia = reminder.dia
                    newReminder.data = today().time
                    tagsDAO.addItem(newReminder)
                }
            }
        }
        onStop()
    }

    /**
     * Mirrors effectuateExpenses for incomes, setting situacao instead of pago and using
     * idReceitaFixa, lookup code 5 and ano 1.
     */
    private fun effectuateIncomes(incomes: List<CheckableReceita>) {

        for (entradaChecavel in incomes) {
            val income = entradaChecavel.receita
            income.situacao = 0
            income.sincronizado = 0
            if (income.id != 0) {
                incomeDAO.update(income)
            } else {
                incomeDAO.insert(income)
                for (reminder in tagsDAO.findByTransaction(
                    income.idReceitaFixa,
                    5
                )) {
                    val newReminder = Reminder()
                    newReminder.ano = 1
                    newReminder.mes = incomeDAO.countAll()
                    newReminder.dia = reminder.dia
                    newReminder.data = today().time
                    tagsDAO.addItem(newReminder)
                }
            }
        }
        onStop()
    }

    /**
     * This helper and the four below it cast every element of items. onResume calls each of them
     * only after it has checked the first element's kind.
     */
    private fun transferTransactions(): List<Transaction>
        = items.map { (it as TransfersPendingTarget).form.transaction }

    private fun expenseTransactions() = items.map {
        (it as ExpenseTarget).expense
    }

    private fun incomeTransactions() = items.map {
        (it as IncomeTarget).income
    }

    private fun expenseReminderTransactions() = items.map {
        (it as ExpenseReminderTarget).expense
    }

    private fun incomeReminderTransactions() = items.map {
        (it as IncomeReminderTarget).income
    }

    private fun confirmationIds() = items.map {
        (it as ConfirmationTarget).form.cardExpense.id
    }

    /**
     * Clears lembrete on each expense. Existing rows are updated and shown through showCategory,
     * while id 0 rows are inserted without any view call. The list reloads once at the end.
     */
    private fun removeExpenseAlerts(expenses: List<CheckableExpense>) {
        for (despesaChecavel in expenses) {
            val despesa = despesaChecavel.despesa
            despesa.lembrete = 0L
            if (despesa.id != 0) {
                expenseDAO.update(despesa)
                view?.showCategory(despesa)
            } else {
                expenseDAO.insert(despesa)
            }
        }
        onStop()
    }

    /**
     * Same as removeExpenseAlerts for incomes, except that updated rows are shown through
     * showBalance.
     */
    private fun removeIncomeAlerts(incomes: List<CheckableReceita>) {
        for (entradaChecavel in incomes) {
            val receita = entradaChecavel.receita
            receita.lembrete = 0L
            if (receita.id != 0) {
                incomeDAO.update(receita)
                view?.showBalance(receita)
            } else {
                incomeDAO.insert(receita)
            }
        }
        onStop()
    }

    /**
     * The arguments are swapped so larger values come first: 30, 100, 50 sorts to 100, 50, 30.
     */
    internal class DescendingValueComparator : Comparator<Expense>
    {
        override fun compare(o1: Expense, o2: Expense): Int
            = compareValues(o2.valor, o1.valor)
    }

    /**
     * Same swap on dataDaDespesa, so the newest expense date comes first.
     */
    internal class DescendingExpenseDateComparator : Comparator<CheckableExpense>
    {
        override fun compare(o1: CheckableExpense, o2: CheckableExpense): Int
            = compareValues(o2.despesa.dataDaDespesa, o1.despesa.dataDaDespesa)
    }

    companion object
}
