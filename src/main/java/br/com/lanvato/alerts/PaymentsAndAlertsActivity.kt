/*
 * Shows the user's outstanding items (pending expenses and incomes, imported SMS, reminders, late
 * card invoices, confirmations and pending transfers), filtered by a type chip and a period chip.
 * Loading is delegated to a PaymentsAndAlertsPresenter, which reports back through the
 * TransactionsView callbacks; the activity only draws rows, chips, colours, totals and empty
 * states, and opens forms, dialogs and bottom sheets. Row selection in the adapter goes to the
 * presenter, which answers through updateSelectedTransactions to drive the bottom action bar and
 * the totals. After each change the activity makes (SMS rejection, saving, payment, effectuation),
 * and on every resume but the first, it calls presenter.onStop. The presenter must exist before
 * the type chip is first checked, because that check is what hands the presenter its first tab.
 */
package br.com.lanvato.alerts

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import app.adapter.PendingTransactionAdapter
import alerts.PaymentsAndAlertsPresenter
import alerts.TransactionsPresenter
import alerts.TransactionsView
import app.state.Analytics
import app.calendarapi.BillSource
import br.com.galdator.controller.R
import br.com.lanvato.alerts.notifications.NotificationsListActivity
import br.com.lanvato.dto.Transaction
import br.com.lanvato.integration.common.associate_payments.AssociatePaymentsActivity
import br.com.lanvato.integration.common.transfer_convert.TransferConvertActivity
import br.com.lanvato.models.CheckableExpense
import br.com.lanvato.models.CheckableReceita
import br.com.lanvato.models.Expense
import br.com.lanvato.models.InvoiceItem
import br.com.lanvato.models.Receita
import br.com.lanvato.models.SmsTransaction
import br.com.lanvato.notifications.NotificacaoTransacaoLembrete
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import br.com.lanvato.views.activities.FormExpenseActivity
import br.com.lanvato.views.activities.FormExpenseCardActivity
import br.com.lanvato.views.activities.FormIncomeActivity
import com.google.android.material.chip.Chip
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.config.SettingsStore
import creditcard.domain.CreditCardExpenseFetcher
import app.database2.CapitalSqliteRepository
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseRepeatStore
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.IncomeDao
import app.database2.IncomeRepeatStore
import app.database2.InvoiceDao
import app.database2.NotificationDao
import app.database2.RevenueTypeDao
import app.database2.SmsExpenseDao
import app.database2.TagTransactionDatabase
import app.data.dao.AccountDataSource
import app.data.dao.BudgetDataSource
import app.data.dao.GoalDataSource
import app.data.dao.RecurrenceDataSource
import app.data.dao.SummaryDataSource
import app.data.dao.TransactionDataAccess
import app.data.dao.TransferDataSource
import app.dialog.LottieDialog
import effectuate.EffectuateTransactionBottomSheet
import app.chart2.animateMoney
import extensions.createChipDrawable
import app.extensions.hide
import app.ui3.runSafely as runSafe
import app.extensions.setImageRes
import app.extensions.setTint
import app.extensions.setVisible
import app.extensions.show
import app.promo.FeatureFlags
import app.invoice.usecase.PayInvoiceBottomSheet
import kotlinx.android.synthetic.main.activity_payments_and_alerts.*
import org.koin.android.ext.android.inject
import app.creditcard.payment.PayPartialBottomSheet
import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import app.repository.MovementDao
import app.repository.ReportDao
import app.repository.SettingsDao
import app.notifications.target.NotificationTarget
import app.britezo.TransfersPendingByDate
import app.budget.ExpenseSaver
import app.budget.GetLateInvoicesUseCase
import app.budget.IncomeSaver
import app.ui3.month
import app.ui3.year
import app.ui3.now
import java.math.BigDecimal
import java.util.ArrayList

/**
 * Allows the user to manage the transactions with status Pending, Late and Reminders
 */
class PaymentsAndAlertsActivity :
    BaseDetailActivity(),
    TransactionsView,
    PendingTransactionAdapter.OnPayClickListener,
    PayInvoiceBottomSheet.Listener,
    PayPartialBottomSheet.Listener,
    EffectuateTransactionBottomSheet.EffectuateListener {

    /**
     * Created in onCreate and given this activity as its view. It stays null before that, so every
     * use goes through a safe call.
     */
    private var presenter: TransactionsPresenter? = null
    /**
     * Counter badge inside the notification action view. It is only set in onCreateOptionsMenu, so
     * updateBadge changes nothing before the menu exists.
     */
    private var badgeView: AppCompatTextView? = null
    /**
     * Last totals drawn by updateSelectedTransactions. They are kept so that the next animateMoney
     * call starts from the shown value instead of zero.
     */
    private var lastTotal: BigDecimal = BigDecimal.ZERO
    private var lastTotalAux: BigDecimal = BigDecimal.ZERO
    /**
     * Lets onResume skip its reload on the resume that directly follows onCreate.
     */
    private var isFirstResume = true

    private val settingsStore: SettingsStore by inject()
    private val summaryDataSource: SummaryDataSource by lazy {
        InvoiceDao.getInstance(this)
    }

    /**
     * Each data source is a lazy singleton from getInstance(this). It is opened on first use, and
     * several of them are shared by the fetchers, use cases and savers below.
     */
    private val incomeDAO: ReportDao by lazy { IncomeDao.getInstance(this) }

    private val incomeControlRepeatDAO: GoalDataSource by lazy {
        IncomeRepeatStore.getInstance(this)
    }

    private val expenseDAO: MovementDao by lazy {
        ExpenseSqliteRepository.getInstance(this)
    }

    private val expenseControlRepeatDAO: BudgetDataSource by lazy {
        ExpenseRepeatStore.getInstance(this)
    }

    private val smsExpenseDAO: SettingsDao by lazy {
        SmsExpenseDao.getInstance(this)
    }

    private val tagsDAO: RecurrenceDataSource by lazy {
        TagTransactionDatabase.getInstance(this)
    }

    private val expenseCategoryDAO: AccountBalanceDao by lazy {
        ExpenseTypeDao.getInstance(this)
    }

    private val creditCardDAO: AccountDataSource by lazy {
        CreditCardDatabase.getInstance(this)
    }

    private val cardExpenseDAO: CardExpenseDao by lazy {
        CardExpenseDao.getInstance(this)
    }

    private val capitalDAO: TransactionDataAccess by lazy {
        CapitalSqliteRepository.getInstance(this)
    }

    private val incomeCategoryDAO: CreditCardDao by lazy {
        RevenueTypeDao.getInstance(this)
    }

    /**
     * Built from the same card, card-expense, expense and expense-category sources that the
     * presenter and the savers use.
     */
    private val creditCardExpenseFetcher: CreditCardExpenseFetcher by lazy {
        CreditCardExpenseFetcher(
            creditCardDAO,
            cardExpenseDAO,
            expenseDAO,
            expenseCategoryDAO
        )
    }

    private val transfersPendingByDate: TransfersPendingByDate by lazy {
        TransfersPendingByDate(
            this,
            capitalDAO,
            expenseDAO,
            expenseCategoryDAO,
            incomeDAO,
            incomeCategoryDAO,
            settingsStore
        )
    }

    private val billSource: BillSource by inject()
    /**
     * now() is read once, on first access, so the use case keeps that moment for the activity's
     * lifetime.
     */
    private val lateInvoicesUseCase: GetLateInvoicesUseCase by lazy {
        GetLateInvoicesUseCase(
            now(),
            creditCardDAO,
            cardExpenseDAO,
            billSource
        )
    }

    /**
     * The activity is passed in both positions. It also implements OnPayClickListener, which
     * receives the row callbacks such as onSmsClick and onSelectionChanged.
     */
    private val pendingAdapter: PendingTransactionAdapter by lazy {
        PendingTransactionAdapter(
            this,
            this
        )
    }

    /**
     * Read only for its row count, which feeds the toolbar badge.
     */
    private val notificacaoDAO: TransferDataSource by lazy {
        NotificationDao.getInstance(this)
    }
    override fun getLayoutResource(): Int = R.layout.activity_payments_and_alerts

    /**
     * Order matters here: the presenter and the adapter are set up before setupPeriodChips, whose
     * initial chip check calls presenter.setTabIndex.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar.navigationIcon =
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_arrow_left_outlined
            )
        toolbar.setNavigationOnClickListener { onBackPressed() }

        // All data sources are handed over here, and setView links the presenter back to this
        // activity before any chip event can reach it.
        presenter = PaymentsAndAlertsPresenter(
            incomeDAO,
            incomeControlRepeatDAO,
            expenseDAO,
            expenseControlRepeatDAO,
            smsExpenseDAO,
            tagsDAO,
            capitalDAO,
            creditCardExpenseFetcher,
            transfersPendingByDate,
            lateInvoicesUseCase
        ).also { it.setView(this) }

        recycler_transactions.adapter = pendingAdapter

        setupPeriodChips()

        // The edit button asks the presenter to run loadData. The main action button calls the
        // presenter's onResume, not the activity's.
        edit_button.setOnClickListener {
            presenter?.loadData()
        }
        pelveren_button.setOnClickListener {
            presenter?.onResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unlinks the presenter after the activity is torn down, so late presenter callbacks no
        // longer reach destroyed views.
        presenter?.detachView()
    }

    /**
     * Dialog item indices are passed through as action codes: 0 opens the debit form, 1 opens the
     * credit form, and any other index rejects the SMS.
     */
    override fun onSmsClick(sms: SmsTransaction) {
        MaterialAlertDialogBuilder(this, R.style.Lanvato_DayNight_RoundedMaterialAlertDialog)
            .setItems(R.array.credito_ou_debito) { dialog, which ->
                showSmsOptions(sms, which)
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Maps the popup's menu ids to the same action codes the dialog uses. Ids not listed do
     * nothing, and returning true marks the click as handled.
     */
    override fun onSmsMenuClick(view: View, sms: SmsTransaction) {
        val popup = PopupMenu(this, view)
        popup.menuInflater.inflate(R.menu.menu_import_sms, popup.menu)
        popup.setOnMenuItemClickListener{ item: MenuItem ->
            when (item.itemId) {
                R.id.debit -> showSmsOptions(sms, 0)
                R.id.credit -> showSmsOptions(sms, 1)
                R.id.reject -> showSmsOptions(sms, 2)
            }
            true
        }
        popup.show()
    }

    /**
     * Any code other than 0 or 1 falls to rejection. For example, 2 from the reject menu item
     * deactivates the SMS.
     */
    private fun showSmsOptions(sms: SmsTransaction, action: Int) {
        when (action) {
            0 -> showDebitForm(sms)
            1 -> showCreditForm(sms)
            else -> rejectSms(sms)
        }
    }

    /**
     * Sends the SMS text, its id, the SMS object and a pending flag under string keys that the
     * expense form reads. A negative request code makes startActivityForResult return no result,
     * so it behaves like startActivity.
     */
    private fun showDebitForm(sms: SmsTransaction) {
        val form = Intent(
            this,
            FormExpenseActivity::class.java
        ).apply {
            putExtra("br.com.lanvato.utils.LanvatoIntent.importarSms", sms.descricaoSMS)
            putExtra("br.com.lanvato.utils.LanvatoIntent.idSms", sms.id)
            putExtra("br.com.lanvato.utils.LanvatoIntent.despesaSMS", sms)
            putExtra("br.com.lanvato.utils.LanvatoIntent.pendenciaSMS", true)
        }
        startActivityForResult(form, -1, null)
    }

    /**
     * The card form is reachable only when FeatureFlags.isPremium is set. Otherwise the user is
     * sent to the subscription checkout and no form opens.
     */
    private fun showCreditForm(sms: SmsTransaction) {
        if (FeatureFlags.isPremium) {
            val form = Intent(
                this,
                FormExpenseCardActivity::class.java
            ).apply {
                putExtra("br.com.lanvato.utils.LanvatoIntent.importarSms", sms.descricaoSMS)
                putExtra("br.com.lanvato.utils.LanvatoIntent.idSms", sms.id)
                putExtra("br.com.lanvato.utils.LanvatoIntent.despesaSMS", sms)
                putExtra("br.com.lanvato.utils.LanvatoIntent.pendenciaSMS", true)
            }
            startActivityForResult(form, -1, null)
        } else {
            SubscriptionActivity.launchWithCheckout(this, null, null)
        }
    }

    /**
     * Gets the SMS store through getInstance rather than the lazy field, deactivates the row by
     * id, then calls presenter.onStop so the list reflects the change.
     */
    private fun rejectSms(sms: SmsTransaction) {
        val dao = SmsExpenseDao.getInstance(this)
        dao.deactivate(sms.id)
        presenter?.onStop()
    }

    /**
     * Type codes share colour groups with applyTypeColor: 2 and 5 are income, 3 and 8 are neutral,
     * 6 and 7 are card, and 1, 4 or any other code are expense. Removing all views first keeps
     * repeated calls from stacking duplicate chips. Period codes 1 to 4 map to the four chips in
     * order, so period 3 checks "last 6 months" and turns its text white. A period outside 1 to 4
     * makes the list index throw.
     */
    override fun showPeriodChips(type: Int, period: Int) {
        val chipStyle = when (type) {
            2, 5 -> R.style.Widget_Lanvato_Chip_Choice_Income
            3, 8 -> R.style.Widget_Lanvato_Chip_Choice
            6, 7 -> R.style.Widget_Lanvato_Chip_Choice_Card
            else -> R.style.Widget_Lanvato_Chip_Choice_Expense
        }
        chip_group_period.removeAllViews()
        val chips = listOf(
            Chip(this).apply {
                setChipDrawable(createChipDrawable(this@PaymentsAndAlertsActivity, chipStyle))
                text = getString(R.string.este_mes)
                setOnClickListener { presenter?.setPeriod(1) }
            },
            Chip(this).apply {
                setChipDrawable(createChipDrawable(this@PaymentsAndAlertsActivity, chipStyle))
                text = getString(R.string.last_3_months)
                setOnClickListener { presenter?.setPeriod(2) }
            },
            Chip(this).apply {
                setChipDrawable(createChipDrawable(this@PaymentsAndAlertsActivity, chipStyle))
                text = getString(R.string.ultimos_6_meses)
                setOnClickListener { presenter?.setPeriod(3) }
            },
            Chip(this).apply {
                setChipDrawable(createChipDrawable(this@PaymentsAndAlertsActivity, chipStyle))
                text = getString(R.string.lifetime)
                setOnClickListener { presenter?.setPeriod(4) }
            }
        )
        // Periods start at 1
        chips[period - 1].isChecked = true
        chips[period - 1].setTextColor(ContextCompat.getColor(this, R.color.branco))
        for (chip in chips) {
            chip_group_period.addView(chip)
        }
    }

    /**
     * Colours the action button, the edit button tint and the progress background with the same
     * type grouping as showPeriodChips. For example, type 7 gives the credit-card colour.
     */
    override fun applyTypeColor(type: Int) {
        val colorRes = when (type) {
            2, 5 -> R.color.color_primary_income
            3, 8 -> R.color.color_secondary
            6, 7 -> R.color.color_primary_credit_card
            else -> R.color.color_primary_expense
        }
        val color = ContextCompat.getColor(this, colorRes)
        pelveren_button.setBackgroundColor(color)
        edit_button.setTint(color)
        progress_bar.progressBackgroundTintList = ColorStateList.valueOf(color)
    }

    /**
     * Despite its name, this method wires the type chip group. Each chip id maps to a type code,
     * and outstading_sms or any unknown id becomes 3. The intent's "tipo" extra (default 3) is
     * mapped back to a chip, so tipo 6 checks late_invoice, whose listener then sends 6 to
     * setTabIndex. An unknown tipo such as 0 falls back to the SMS chip and code 3.
     */
    fun setupPeriodChips() {
        chip_group_type.setOnCheckedChangeListener { _, checkedId ->
            val type = when (checkedId) {
                R.id.late_invoice -> 6
                R.id.reminder_expenses -> 4
                R.id.reminder_incomes -> 5
                R.id.outstading_confirmation -> 7
                R.id.outstading_expenses -> 1
                R.id.outstading_incomes -> 2
                R.id.outstading_transfer -> 8
                else -> 3
            }
            // The listener is registered before the initial check below, so that check reaches the
            // presenter.
            presenter?.setTabIndex(type)
        }

        val extras = intent.extras

        if (extras != null) {
            val checkedChipId = when (extras.getInt("tipo", 3)) {
                1 -> R.id.outstading_expenses
                2 -> R.id.outstading_incomes
                4 -> R.id.reminder_expenses
                5 -> R.id.reminder_incomes
                6 -> R.id.late_invoice
                7 -> R.id.outstading_confirmation
                8 -> R.id.outstading_transfer
                else -> R.id.outstading_sms
            }
            chip_group_type.check(checkedChipId)
        } else {
            chip_group_type.check(R.id.outstading_sms)
        }
    }

    /**
     * Later resumes, for example after returning from a form, make the presenter run onStop and
     * refresh the badge from the current notification count.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirstResume) {
            presenter?.onStop()
            updateBadge(
                notificacaoDAO.getAll().size
            )
        }

        isFirstResume = false
        // Logged on every resume. Bottom sheets don't pause the activity, so onFormCancelled and
        // onSheetClosed log the screen again when one closes.
        Analytics.logScreenView(null, javaClass.simpleName)
    }

    /**
     * These listener callbacks run when a bottom sheet closes without pausing the activity, so
     * they log the screen view here.
     */
    override fun onFormCancelled() {
        Analytics.logScreenView(null, javaClass.simpleName)
    }

    override fun onSheetClosed() {
        Analytics.logScreenView(null, javaClass.simpleName)
    }

    /**
     * Only Income and Expense transactions get the non-cancelable warning dialog; any other kind
     * returns without showing anything. The negative button calls presenter.onStop before
     * dismissing.
     */
    override fun openTransaction(transaction: Transaction) {
        val theme: Int
        val msg: Int
        when (transaction) {
            is Transaction.Income -> {
                theme = R.style.Lanvato_DayNight_Incomes_Dialog
                msg = R.string.dialog_message_integration_income_fix
            }
            is Transaction.Expense -> {
                theme = R.style.Lanvato_DayNight_Expenses_Dialog
                msg = R.string.dialog_message_integration_expense_fix
            }
            else -> return
        }
        LottieDialog()
            .setTheme(theme)
            .setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setTitle(R.string.caution)
            .setDescription(msg)
            .setDialogCancelable(false)
            .setPositiveButton(R.string.deletar) { lanvatoAlertDialog ->
                lanvatoAlertDialog.dismiss()
                onDeleteConfirmed(transaction)
            }
            .setNegativeButton(R.string.cancelar) {
                presenter?.onStop()
                it.dismiss()
            }
            .show(supportFragmentManager, null)
    }
    /**
     * A fresh saver is built per call and passed the wrapped model. Other transaction kinds do
     * nothing, but presenter.onStop still runs afterwards.
     */
    private fun onDeleteConfirmed(transaction: Transaction) {
        when (transaction) {
            is Transaction.Income ->
                IncomeSaver(
                    incomeDAO,
                    incomeControlRepeatDAO
                ).saveIncome(transaction.income)

            is Transaction.Expense ->
                ExpenseSaver(
                    expenseDAO,
                    expenseControlRepeatDAO
                ).saveExpense(transaction.expense)

            else -> {}
        }
        presenter?.onStop()
    }

    /**
     * showList shows the period chips on every call, so the hide for tabs 6, 7 and 8 must come
     * after it. For example, an empty tab 7 ends with the empty state shown and the period
     * controls hidden.
     */
    override fun showRows(
        transactions: List<NotificationTarget>,
        tabIndex: Int
    ) {
        pendingAdapter.submit(transactions)

        showList()

        if (transactions.isEmpty()) {
            showEmptyStateFor(tabIndex)
        }
        if (tabIndex in listOf(6, 7, 8)) {
            chip_group_period.hide()
            period_title.hide()
        }
    }

    /**
     * Besides the list, this also shows the period chips and their title, which showRows may hide
     * again.
     */
    fun showList() {
        progress_bar.hide()
        empty_state.hide()
        recycler_transactions.show()
        chip_group_period.show()
        period_title.show()
    }

    /**
     * Leaves the period chips as they are, so the period can still be changed while data loads.
     */
    override fun showLoading() {
        empty_state.hide()
        recycler_transactions.hide()
        progress_bar.show()
    }

    /**
     * Tabs 4 and 5 use the reminder texts, 6 uses the invoice texts, 7 and 8 use the confirmation
     * texts, and any other tab, such as 1, 2 or 3, uses the generic outstanding texts.
     */
    fun showEmptyStateFor(tabIndex: Int) {
        when (tabIndex) {
            4, 5 -> {
                empty_image.setImageRes(R.drawable.ic_empty_reminder)
                empty_state_title.text = getString(R.string.no_recent_reminders)
                empty_state_description.text = getString(R.string.no_reminders_message)
            }
            6 -> {
                empty_image.setImageRes(R.drawable.ic_empty_invoice_statement)
                empty_state_title.text = getString(R.string.no_invoice_statement)
                empty_state_description.text = getString(R.string.no_payment_due_message)
            }
            7, 8 -> {
                empty_image.setImageRes(R.drawable.ic_empty_invoice_statement)
                empty_state_title.text = getString(R.string.no_transaction_found)
                empty_state_description.text = getString(R.string.no_payment_confirmation_message)
            }
            else -> {
                empty_image.setImageRes(R.drawable.ic_empty_state_payments_and_alerts)
                empty_state_title.text = getString(R.string.no_outstanding_transactions_title)
                empty_state_description.text = getString(R.string.no_outstanding_transactions_message)
            }
        }

        recycler_transactions.hide()
        progress_bar.hide()
        empty_state.show()
    }

    /**
     * Cancels the reminder alarm for an expense by rebuilding a matching PendingIntent. Matching
     * uses the request code and the intent's component, not its extras. For example, id 42 gives
     * "142", so request code 142. Ids of ten or more digits produce a string beyond Int range, and
     * toInt throws NumberFormatException inside the runSafe block.
     */
    override fun showCategory(expense: Expense) {
        runSafe {
            val intent =
                Intent(this, NotificacaoTransacaoLembrete::class.java)
            intent.putExtra("id", expense.id)
            intent.putExtra("tipo", NotificacaoTransacaoLembrete.expenseType)

            // Expense reminder alarms use request codes prefixed with "1"
            val idNotifica: String = "1" + expense.id

            val pendingIntent =
                PendingIntent.getBroadcast(
                    this,
                    idNotifica.toInt(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            val alarmManager =
                getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(pendingIntent)
        }
    }

    /**
     * Copies the list into an ArrayList for TransferConvertActivity.createIntent.
     */
    override fun showTransactions(transactions: List<Transaction>) {
        val intent = TransferConvertActivity.createIntent(
            context = this,
            transactions = ArrayList(transactions)
        )
        startActivity(intent)
    }

    /**
     * Asks for confirmation first. Only "yes" hands the list to presenter.showBillList, while "no"
     * just closes the dialog.
     */
    override fun showBills(list: List<CheckableReceita>) {
        val dialog = MaterialAlertDialogBuilder(
            this,
            R.style.Lanvato_DayNight_Incomes_Dialog
        )
        dialog.setMessage(getString(R.string.deseja_efetivar_receitas))
        dialog.setPositiveButton(R.string.sim) { dialogInterface, _ ->
            presenter?.showBillList(
                list
            )
            dialogInterface.dismiss()
        }
        dialog.setNegativeButton(R.string.nao) { dialogInterface, _ -> dialogInterface.dismiss() }
        dialog.show()
    }

    /**
     * The expense counterpart of showBills: "yes" hands the list to presenter.showBudgetList.
     */
    override fun showBudgets(list: List<CheckableExpense>) {
        val dialog = MaterialAlertDialogBuilder(
            this,
            R.style.Lanvato_DayNight_Expenses_Dialog
        )
        dialog.setMessage(getString(R.string.deseja_efetivar_despesas))
        dialog.setPositiveButton(R.string.sim) { dialogInterface, _ ->
            presenter?.showBudgetList(
                list
            )
            dialogInterface.dismiss()
        }
        dialog.setNegativeButton(R.string.nao) { dialogInterface, _ -> dialogInterface.dismiss() }
        dialog.show()
    }

    /**
     * A pago value of 3 opens the form for the fixed expense (idDespesaFixa) at the current month
     * and year. Any other value edits the expense by its own id.
     */
    override fun showCategoryDetail(expense: Expense) {
        if (expense.pago != 3) {
            val intent =
                Intent(this, FormExpenseActivity::class.java)
            intent.putExtra(
                "br.com.lanvato.utils.LanvatoIntent.idUpdate",
                expense.id
            )
            startActivityForResult(intent, -1, null)
        } else {
            val intent =
                Intent(this, FormExpenseActivity::class.java)
            intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdateFixa", expense.idDespesaFixa)
            intent.putExtra("br.com.lanvato.utils.LanvatoIntent.mes", now().month)
            intent.putExtra("br.com.lanvato.utils.LanvatoIntent.ano", now().year)
            startActivityForResult(intent, -1, null)
        }
    }

    override fun showAccount(income: Receita) {
        // Same split as showCategoryDetail: situacao 3 opens the fixed-income form for the current month
        // and year, and other values edit the income by id.
        if (income.situacao != 3) {
            val intent =
                Intent(this, FormIncomeActivity::class.java)
            intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", income.id)
            startActivityForResult(intent, -1, null)
        } else {
            val intent =
                Intent(this, FormIncomeActivity::class.java)
            intent.putExtra(
                "br.com.lanvato.utils.LanvatoIntent.idUpdateFixa",
                income.idReceitaFixa
            )
            intent.putExtra("br.com.lanvato.utils.LanvatoIntent.mes", now().month)
            intent.putExtra("br.com.lanvato.utils.LanvatoIntent.ano", now().year)
            startActivityForResult(intent, -1, null)
        }
    }

    /**
     * Income counterpart of showCategory: it builds the same kind of broadcast but uses income ids
     * with prefix "2", so id 42 cancels request code 242.
     */
    override fun showBalance(income: Receita) {
        runSafe {
            val intent =
                Intent(this, NotificacaoTransacaoLembrete::class.java)
            intent.putExtra("id", income.id)
            intent.putExtra("tipo", NotificacaoTransacaoLembrete.incomeType)

            // Income reminder alarms use request codes prefixed with "2"
            val idNotifica: String = "2" + income.id

            val pendingIntent =
                PendingIntent.getBroadcast(
                    this,
                    idNotifica.toInt(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            val alarmManager =
                getSystemService(Context.ALARM_SERVICE) as AlarmManager
            alarmManager.cancel(pendingIntent)
        }
    }

    /**
     * The bottom sheet reports back through onEffectuated, onFormCancelled or onSheetClosed on
     * this activity.
     */
    override fun showEffectuateIncome(income: Receita) {
        runSafe {
            EffectuateTransactionBottomSheet
                .createInstance(Transaction.Income(income))
                .show(supportFragmentManager, null)
        }
    }

    override fun showEffectuateExpense(expense: Expense) {
        runSafe {
            EffectuateTransactionBottomSheet
                .createInstance(Transaction.Expense(expense))
                .show(supportFragmentManager, null)
        }
    }

    /**
     * Opens the association screen for the given card expense ids, tagged with the source "card".
     */
    override fun setSelectedIds(cardExpensesId: IntArray) {
        startActivity(AssociatePaymentsActivity.newIntentWithSource(this, cardExpensesId, "card"))
    }

    /**
     * Item 0 starts a full invoice payment and item 1 starts a partial one. Both close the chooser
     * after starting their sheet.
     */
    override fun showGoal(invoice: InvoiceItem) {
        val array: Array<String> = arrayOf(
            getString(R.string.pagar_fatura),
            getString(R.string.pagar_parcial)
        )
        val builder =
            MaterialAlertDialogBuilder(this)
        builder.setItems(
            array
        ) { dialog, which ->
            when (which) {
                0 -> onPayInvoice(invoice)
                1 -> onPayPartial(invoice)
            }
            dialog.dismiss()
        }
        builder.show()
    }

    /**
     * Only empties the adapter. The empty-state panel is drawn by showEmptyStateFor.
     */
    override fun showEmptyState() {
        pendingAdapter.clear()
    }

    override fun onSelectionChanged(selectedList: List<NotificationTarget>) {
        presenter?.showTransactionRows(selectedList)
    }

    /**
     * The edit button appears only when exactly one row is selected and that row is none of the
     * excluded target kinds. Any non-empty selection slides the action bar up, and its label
     * follows the first selected item, so a mixed selection uses the first row's kind. An empty
     * selection slides the bar down. Each total shows only when above zero and animates from the
     * value drawn last time. In income mode the two totals take the income and expense colours;
     * otherwise both use the on-surface colour.
     */
    override fun updateSelectedTransactions(
        list: List<NotificationTarget>,
        total: BigDecimal,
        totalAux: BigDecimal,
        isIncomeMode: Boolean
    ) {
        if (
            list.size == 1 &&
            list.first() !is NotificationTarget.InvoiceTarget &&
            list.first() !is NotificationTarget.ExpenseReminderTarget &&
            list.first() !is NotificationTarget.IncomeReminderTarget &&
            list.first() !is NotificationTarget.InvoiceTarget &&
            list.first() !is NotificationTarget.ConfirmationTarget &&
            list.first() !is NotificationTarget.TransfersPendingTarget
        ) {
            edit_button.show()
        } else {
            edit_button.hide()
        }

        if (list.isNotEmpty()) {
            toggleEffectuateViewHidden()

            pelveren_button.text = when (list.first()) {
                is NotificationTarget.ExpenseTarget -> getString(R.string.pagar)
                is NotificationTarget.IncomeTarget -> getString(R.string.receber)
                is NotificationTarget.SmsTarget -> getString(R.string.adicionar)
                is NotificationTarget.ExpenseReminderTarget -> getString(R.string.remove)
                is NotificationTarget.IncomeReminderTarget -> getString(R.string.remove)
                is NotificationTarget.ConfirmationTarget -> getString(R.string.confirmar)
                is NotificationTarget.TransfersPendingTarget -> getString(R.string.confirmar)
                else -> getString(R.string.pagar)
            }
        } else {
            toggleEffectuateView()
        }

        // Status color
        val colorRes = if (isIncomeMode) R.color.color_primary_income else R.color.color_on_surface
        val statusColor = ContextCompat.getColor(this, colorRes)

        // lastTotal is updated after the animation starts, so the next call animates from this
        // total.
        with(total_value) {
            setVisible(total > BigDecimal.ZERO)
            setTextColor(statusColor)
            animateMoney(lastTotal, total)
            lastTotal = total
        }

        val expenseColorRes = if (isIncomeMode) R.color.color_primary_expense else R.color.color_on_surface
        val expenseColor = ContextCompat.getColor(this, expenseColorRes)

        with(total_value_aux) {
            setVisible(totalAux > BigDecimal.ZERO)
            setTextColor(expenseColor)
            animateMoney(lastTotalAux, totalAux)
            lastTotalAux = totalAux
        }
    }

    /**
     * Called by the effectuate bottom sheet once it has finished.
     */
    override fun onEffectuated() {
        presenter?.onStop()
    }

    /**
     * Plays push_down only when the bar was visible, so repeated calls on an empty selection do
     * not replay the animation.
     */
    fun toggleEffectuateView() {
        val wasVisible = pelveren_transaction_view.visibility == View.VISIBLE
        pelveren_transaction_view.hide()
        if (wasVisible) {
            pelveren_transaction_view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down))
        }
    }

    /**
     * Mirror of toggleEffectuateView: push_up plays only on the change from hidden to shown.
     */
    fun toggleEffectuateViewHidden() {
        val wasVisible = pelveren_transaction_view.visibility == View.VISIBLE
        pelveren_transaction_view.show()
        if (!wasVisible) {
            pelveren_transaction_view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up))
        }
    }

    /**
     * An invoice with no card returns early and opens nothing. The sheet gets this activity as its
     * listener, so a completed payment arrives in onPaid.
     */
    private fun onPayInvoice(invoice: InvoiceItem) = runSafe {
        val card = invoice.cartaoCredito ?: return@runSafe
        val calendar = invoice.faturaCalendar

        val dialog = PayInvoiceBottomSheet
            .newInstance(card.id, calendar)
            .apply { setListener(this@PaymentsAndAlertsActivity) }
        dialog.show(supportFragmentManager, null)
    }

    /**
     * Same flow as onPayInvoice, but a completed partial payment arrives in onPaymentSuccess.
     */
    private fun onPayPartial(invoice: InvoiceItem) = runSafe {
        val card = invoice.cartaoCredito ?: return@runSafe
        val calendar = invoice.faturaCalendar

        val dialog = PayPartialBottomSheet
            .newInstance(card.id, calendar)
            .apply { setListener(this@PaymentsAndAlertsActivity) }
        dialog.show(supportFragmentManager, null)
    }

    /**
     * The menu is inflated into the toolbar rather than the passed menu, and the badge and click
     * handling come from the custom action view. The badge count is set here once, and onResume
     * updates it afterwards.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        toolbar.inflateMenu(R.menu.menu_payments_and_alerts)

        val menuItem: MenuItem = toolbar.menu.findItem(R.id.notificacao)
        menuItem.setActionView(R.layout.action_bar_notifitcation_icon)

        val actionView = menuItem.actionView
        badgeView = actionView?.findViewById(R.id.hotlist_hot)
        actionView?.setOnClickListener { onNotificationsClick() }

        updateBadge(notificacaoDAO.getAll().size)

        return true
    }

    private fun onNotificationsClick() {
        val intent = Intent(this, NotificationsListActivity::class.java)
        startActivityForResult(intent, -1, null)
    }

    /**
     * Counts above 99 show "+", and zero hides the badge. For example, 150 shows "+" and 7 shows
     * "7".
     */
    private fun updateBadge(count: Int) = runSafe {
        if (count > 99) {
            badgeView?.text = "+"
        } else {
            badgeView?.text = count.toString()
        }
        badgeView?.setVisible(count != 0)
    }

    /**
     * While the "firstPartialPayInvoice" flag is unset (default true), the first description text
     * is used. Dismissing the dialog stores false, so later payments get the variant text.
     * presenter.onStop runs at once, without waiting for the dialog to close.
     */
    override fun onPaymentSuccess() {
        val messageResId: String = if (pref.getBoolean("firstPartialPayInvoice", true))
            getString(R.string.fatura_paga_parcial_sucesso_descricao)
        else
            getString(R.string.fatura_paga_parcial_sucesso_descricao_variante)
        LottieDialog()
            .setImage(R.drawable.banner_check)
            .setTitle(R.string.fatura_paga_parcial_sucesso_esclamacao)
            .setDescription(messageResId)
            .setOnDismissListener { pref.edit().putBoolean("firstPartialPayInvoice", false).apply() }
            .setPositiveButton(R.string.entendi) { it.dismiss() }
            .show(supportFragmentManager, null)
        presenter?.onStop()
    }

    /**
     * Full-payment counterpart of onPaymentSuccess. It uses the "firstPayInvoice" flag the same
     * way to pick between the two description texts.
     */
    override fun onPaid() {
        val messageDescription: String = if (pref.getBoolean("firstPayInvoice", true))
            getString(R.string.fatura_paga_sucesso_descricao)
        else
            getString(R.string.fatura_paga_sucesso_descricao_variante)
        LottieDialog()
            .setImage(R.drawable.banner_check)
            .setTitle(R.string.fatura_paga_sucesso_esclamacao)
            .setDescription(messageDescription)
            .setOnDismissListener { pref.edit().putBoolean("firstPayInvoice", false).apply() }
            .setPositiveButton(R.string.entendi) { it.dismiss() }
            .show(supportFragmentManager, null)
        presenter?.onStop()
    }
}
