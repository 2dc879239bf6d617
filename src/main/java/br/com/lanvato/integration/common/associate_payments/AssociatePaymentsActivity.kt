/*
 * Runs a screen where the user links payments taken from accounts to credit card expenses, with an
 * AssociatePaymentsPresenter deciding every step and calling back into this activity through
 * TransactionInputView. The presenter is built in onCreate from lazily created DAOs and use cases,
 * gets the card expense ids and source passed in the intent, and is attached before any button,
 * reload or sync callback can reach it. The presenter switches the screen between a single-payment
 * form (showTransactionDetails) and a selectable payment list (showInstallmentPlan). Each of these
 * re-binds the cancel and confirm buttons, so whichever was shown last decides what the buttons
 * send back. onDestroy detaches and nulls the presenter, and every later call goes through safe
 * calls, so late clicks or sync events do nothing.
 */
package br.com.lanvato.integration.common.associate_payments

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account.selector.AccountSelectorBottomSheet
import app.account.usecase.GetAccountDefaultUseCase
import app.associate.AssociatePaymentDTO
import app.data.formatWithOptionalSymbol
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.dialog.LottieDialog
import dialog.DialogBuilderFactory
import app.affiliate.DialogServices
import app.extensions.hide
import app.extensions.logEvent
import app.extensions.setChipIconFromUrl
import app.extensions.show
import app.extensions.showToastResource
import app.model.Account
import app.model.Wallet
import app.repository.AccountBalanceDao
import app.repository.MovementDao
import app.state.ColorPalette
import integrator2.SyncStatusLiveData
import app.extensions.needsSync
import base.ToolbarActivity
import app.transaction.input.AssociatePaymentsPresenter
import app.transaction.input.TransactionInputPresenter
import app.transaction.input.TransactionInputView
import app.ui3.setVisible
import app.util2.CardFlagIcons
import app.ui3.dpToPx
import app.util2.DateUtils
import accounttype.getAccountTypeIcon
import br.com.galdator.controller.R
import br.com.lanvato.design_system.LanvatoProgressView
import br.com.lanvato.dto.AccountDTO
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.textview.MaterialTextView
import creditcard.domain.AccountExpenseList
import creditcard.domain.CreditCardExpenseFetcher
import creditcard.domain.GetPaymentsReceivedWithAssociationUseCase
import creditcard.domain.InvoicePaymentUseCase
import java.math.BigDecimal
import java.util.Calendar
import org.koin.android.ext.android.inject
import org.koin.core.qualifier.named
import payment.list.PaymentExpense
import payment.list.PaymentExpenseAdapter

class AssociatePaymentsActivity : ToolbarActivity(), TransactionInputView {

    companion object{

        /**
         * Delegates to newIntentWithSource with no source, so getSource returns null for intents
         * built here.
         */
        @JvmStatic
        fun newIntent(context: Context, cardExpensesId: IntArray): Intent {
            return newIntentWithSource(context, cardExpensesId)
        }

        @JvmStatic
        fun newIntentWithSource(context: Context, cardExpensesId: IntArray = IntArray(0), source: String? = null): Intent {
            val intent = Intent(context, AssociatePaymentsActivity::class.java)
            intent.putExtra("EXTRA_CARD_EXPENSES_ID", cardExpensesId)
            intent.putExtra("EXTRA_SOURCE", source)
            return intent
        }
    }

    /**
     * Created by showDatePicker and dismissed by showLoading and onDestroy. Only one dialog is
     * kept at a time, because the old one is dismissed before it is replaced.
     */
    private var progressDialog: DialogBuilderFactory? = null
    /**
     * Nullable so onDestroy can drop it. Every use is a safe call, so it does nothing once it is
     * null.
     */
    private var presenter: TransactionInputPresenter? = null
    /**
     * Set to 0 by showTransactionDetails and to 1 by showInstallmentPlan.
     */
    private var displayMode: Int = 0

    /**
     * Resolved through Koin with the "App" qualifier. It is only handed to
     * GetAccountDefaultUseCase.
     */
    private val sharedPreferences: SharedPreferences by inject(named("App"))
    /**
     * Each DAO is a getInstance singleton bound to this context. Building the presenter reads
     * every use case, and that forces all of these lazies to be created inside onCreate.
     */
    private val expenseCategoryDAO: AccountBalanceDao by lazy { ExpenseTypeDao.getInstance(this) }
    private val creditCardDAO: AccountDataSource by lazy { CreditCardDatabase.getInstance(this) }
    private val cardExpenseDAO: BillDataAccess by lazy { CardExpenseDao.getInstance(this) }
    private val expenseDAO: MovementDao by lazy { ExpenseSqliteRepository.getInstance(this) }
    private val accountDAO: TransactionDataAccess by lazy { CapitalSqliteRepository.getInstance(this) }

    /**
     * Combines the card, card-expense, expense and category DAOs.
     */
    private val creditCardExpenseFetcher by lazy {
        CreditCardExpenseFetcher(creditCardDAO, cardExpenseDAO, expenseDAO, expenseCategoryDAO)
    }

    private val paymentsReceivedWithAssociationUseCase by lazy {
        GetPaymentsReceivedWithAssociationUseCase(accountDAO, expenseDAO)
    }

    private val accountDefaultUseCase by lazy {
        GetAccountDefaultUseCase(accountDAO, sharedPreferences)
    }

    private val accountExpenseList by lazy {
        AccountExpenseList(expenseDAO, expenseCategoryDAO)
    }

    private val invoicePaymentUseCase by lazy {
        InvoicePaymentUseCase(this, expenseDAO)
    }

    /**
     * Steps run in order: layout and toolbar, presenter creation and attach, view wiring, sync
     * observer, progress dialog, and then the sync check that may cover the screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_associate_payment)
        setToolbar(findViewById(R.id.toolbar))

        actionBarController?.setTitle(R.string.pagamento_realizado)
        actionBarController?.setDisplayHomeAsUpEnabled(true)
        actionBarController?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)

        // Reading each lazy use case as an argument creates it and its DAOs here, on the main
        // thread.
        presenter = AssociatePaymentsPresenter(
            getSource(),
            accountDefaultUseCase,
            creditCardExpenseFetcher,
            paymentsReceivedWithAssociationUseCase,
            accountExpenseList,
            invoicePaymentUseCase
        ).apply {
            // Attaching here comes before the reload button and the sync observer are wired, so
            // their callbacks find a view to call.
            attachView(this@AssociatePaymentsActivity)
        }

        // Starts hidden; showLoading hides it again, and no shown code makes it visible.
        findViewById<LanvatoProgressView>(R.id.contentProgress).hide()

        // Lets the user ask the presenter to fetch the data again.
        findViewById<View>(R.id.vBtnReload).setOnClickListener { presenter?.loadData() }

        // Gives the bottom sheet content a background whose tint follows an elevation of 16dp,
        // converted to pixels.
        findViewById<LinearLayout>(R.id.vRootBottomSheetContent).background = MaterialShapeDrawable.createWithElevationOverlay(
            this@AssociatePaymentsActivity,
            dpToPx(16f)
        )

        findViewById<MaterialButton>(R.id.btnWaitingTransactions).setOnClickListener {
            DialogServices.showWaitingTransactionDialog(supportFragmentManager)
        }

        // Every sync result broadcast sends this activity's card expense ids to the presenter again.
        SyncStatusLiveData(this).observe(this) {
            // The ids come from the intent; if no extra was given, an empty array is sent.
            presenter?.setSelectedDays(getCardExpenseIds())
        }

        // Opens the progress dialog before any presenter result arrives.
        showDatePicker()

        // When a sync is still needed, showLoading dismisses the progress dialog just opened. A
        // non-cancelable dialog then appears, and its only button finishes the activity.
        if (needsSync()) {
            showLoading()
            showInfoDialog(
                R.string.associate_payments_dialog_sync_title,
                R.string.associate_payments_dialog_sync_description
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detached before nulling, so the presenter stops holding this view before the reference
        // is dropped.
        presenter?.detachView()
        presenter = null

        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar arrow goes through onBackPressed, which clicks the cancel button, so it
        // follows the same path as cancel. The superclass result is still returned.
        if (item.itemId == android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun showDatePicker() {
        // Any exception from dismissing the old dialog or creating the new one is swallowed. If
        // dismiss throws, no new dialog is created.
        runCatching {
            progressDialog?.dismiss()
            progressDialog = DialogServices.createProgressDialog(this)
        }
    }

    override fun showLoading() {
        // Also clears the dialog reference, so a later dismiss in onDestroy has nothing to close.
        findViewById<LanvatoProgressView>(R.id.contentProgress).hide()

        runCatching {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    override fun showTransactionDetails(
        creditCard: Wallet,
        account: Account,
        paidValue: BigDecimal,
        invoiceDate: Calendar,
        paymentDate: Calendar,
        index: Int,
        total: Int
    ) {
        // Shows one payment as step index of total, with the card, account, value and dates.
        displayMode = 0

        findViewById<ConstraintLayout>(R.id.contentForm).show()
        findViewById<LinearLayout>(R.id.contentFormAssociate).hide()

        findViewById<MaterialTextView>(R.id.tvCreditCardName).text = creditCard.nome
        // The icon resource is chosen from creditCard.diaFechamento.
        findViewById<AppCompatImageView>(R.id.ivCreditCardIcon).setImageResource(CardFlagIcons.getCardFlagIcon(creditCard.diaFechamento))
        // For example, index 2 and total 5 fill the indicator string with 2 and 5.
        findViewById<MaterialTextView>(R.id.tvTotalItems).text = getString(R.string.indicator_de_total, index, total)
        val accountColor = ColorPalette.colorResIdForIndex(account.cor)
        // The account appears in the chip, and the plain text view stays hidden.
        findViewById<AppCompatTextView>(R.id.tvAccountName).hide()
        findViewById<Chip>(R.id.cpAccount).show()
        findViewById<Chip>(R.id.cpAccount).text = account.nome
        findViewById<Chip>(R.id.cpAccount).setChipStrokeColorResource(accountColor)
        val urlLogo = account.urlLogo
        // With no logo, the account-type icon is tinted with the account colour and given 8dp
        // padding. If there is no type icon (a null categoryType or 0), the chip's icon settings
        // are left as they were.
        if (urlLogo.isNullOrEmpty()) {
            val accountTypeIcon = account.categoryType?.getAccountTypeIcon() ?: 0
            if (accountTypeIcon != 0) {
                findViewById<Chip>(R.id.cpAccount).setChipStartPaddingResource(R.dimen.dimen_8)
                findViewById<Chip>(R.id.cpAccount).setChipIconResource(accountTypeIcon)
                findViewById<Chip>(R.id.cpAccount).setChipIconTintResource(accountColor)
            }
        } else {
            // The tint is cleared so the downloaded logo keeps its own colours, with 4dp padding.
            findViewById<Chip>(R.id.cpAccount).chipIconTint = null
            findViewById<Chip>(R.id.cpAccount).setChipStartPaddingResource(R.dimen.dimen_4)
            findViewById<Chip>(R.id.cpAccount).setChipIconFromUrl(urlLogo)
        }
        // The absolute value is shown, so a paid value of -150.00 and one of 150.00 display the
        // same amount.
        findViewById<MaterialTextView>(R.id.tvPaidValue).text = paidValue.abs().formatWithOptionalSymbol()
        findViewById<MaterialTextView>(R.id.tvPaymentDate).text = DateUtils.formatWithPattern(paymentDate.time, "dd MMM, yyyy")
        findViewById<MaterialTextView>(R.id.tvInvoiceDate).text = DateUtils.formatWithPattern(invoiceDate.time, "dd MMM, yyyy")

        // Unbinds any list left by an earlier showInstallmentPlan call.
        findViewById<RecyclerView>(R.id.rvPayments).adapter = null

        // For index 1 of 3, the buttons read cancel and continue; for 3 of 3, they read back and
        // finish.
        findViewById<MaterialButton>(R.id.btnTransactionCancel).text = getString(if (index == 1) R.string.cancelar else R.string.voltar)
        findViewById<MaterialButton>(R.id.btConfirmar).text = getString(if (index == total) R.string.concluir else R.string.continuar)
        // Re-enabled because showInstallmentPlan may have left it disabled.
        findViewById<MaterialButton>(R.id.btConfirmar).isEnabled = true

        // Se a conta for integrada
        if (account.isIntegrated()) {
            // For integrated accounts, this overrides the labels above whatever the step, so
            // finish is never shown here.
            findViewById<MaterialButton>(R.id.btnTransactionCancel).text = getString(R.string.voltar)
            findViewById<MaterialButton>(R.id.btConfirmar).text = getString(R.string.continuar)
        }

        // These replace the listeners set by showInstallmentPlan. Cancel sends
        // setRecurring(false), and confirm sends setCreditCard(false, null) with no selected item.
        findViewById<MaterialButton>(R.id.btnTransactionCancel).setOnClickListener { presenter?.setRecurring(false) }
        findViewById<MaterialButton>(R.id.btConfirmar).setOnClickListener { presenter?.setCreditCard(false, null) }
    }

    override fun showInstallmentPlan(
        account: Account,
        payments: List<PaymentExpense>,
        monthlyInstallments: Int,
        totalInstallments: Int
    ) {
        // Shows the account with a list of candidate payments that the user picks from.
        displayMode = 1

        val accountColor = ColorPalette.colorResIdForIndex(account.cor)
        findViewById<Chip>(R.id.chipAccountIntegrated).show()
        findViewById<Chip>(R.id.chipAccountIntegrated).text = account.nome
        findViewById<Chip>(R.id.chipAccountIntegrated).setChipStrokeColorResource(accountColor)
        val urlLogo = account.urlLogo
        // The same logo-or-type-icon rule as in showTransactionDetails, applied to the
        // integrated-account chip.
        if (urlLogo.isNullOrEmpty()) {
            val accountTypeIcon = account.categoryType?.getAccountTypeIcon() ?: 0
            if (accountTypeIcon != 0) {
                findViewById<Chip>(R.id.chipAccountIntegrated).setChipStartPaddingResource(R.dimen.dimen_8)
                findViewById<Chip>(R.id.chipAccountIntegrated).setChipIconResource(accountTypeIcon)
                findViewById<Chip>(R.id.chipAccountIntegrated).setChipIconTintResource(accountColor)
            }
        } else {
            findViewById<Chip>(R.id.chipAccountIntegrated).chipIconTint = null
            findViewById<Chip>(R.id.chipAccountIntegrated).setChipStartPaddingResource(R.dimen.dimen_4)
            findViewById<Chip>(R.id.chipAccountIntegrated).setChipIconFromUrl(urlLogo)
        }

        // The adapter reports whether the current selection allows continuing, and that value
        // drives the confirm button.
        val adapter = PaymentExpenseAdapter(this, true, payments.toMutableList()) { canContinue ->
            findViewById<MaterialButton>(R.id.btConfirmar).isEnabled = canContinue
        }

        findViewById<RecyclerView>(R.id.rvPayments).adapter = adapter
        findViewById<RecyclerView>(R.id.rvPayments).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvPayments).setHasFixedSize(true)
        // The list and the empty-state view are toggled in opposite directions, so exactly one of
        // them shows.
        findViewById<RecyclerView>(R.id.rvPayments).setVisible(payments.isNotEmpty())

        findViewById<ConstraintLayout>(R.id.contentForm).hide()
        findViewById<LinearLayout>(R.id.contentFormAssociate).show()
        findViewById<LinearLayout>(R.id.contentPaymentsEmpty).setVisible(payments.isEmpty())

        // Disabled until the adapter reports a valid selection. The label is finish only when
        // monthlyInstallments equals totalInstallments; for example, 2 of 3 shows continue.
        findViewById<MaterialButton>(R.id.btConfirmar).isEnabled = false
        findViewById<MaterialButton>(R.id.btConfirmar).text = getString(if (monthlyInstallments == totalInstallments) R.string.concluir else R.string.continuar)
        findViewById<MaterialButton>(R.id.btConfirmar).setOnClickListener {
            onPaymentsConfirmed(adapter)
        }

        // Cancel here sends setRecurring(true), unlike the single-payment form.
        findViewById<MaterialButton>(R.id.btnTransactionCancel).setOnClickListener { presenter?.setRecurring(true) }
    }

    override fun showAccountPicker(associatePayment: AssociatePaymentDTO) {
        // The sheet opens with the DTO's current account selected. The picked account goes back to
        // the presenter with the same DTO, and the note is ignored.
        AccountSelectorBottomSheet().apply {
            setSelectedFromEntity(associatePayment.account)
            setListener(object : AccountSelectorBottomSheet.AccountSelectedListener {
                override fun onAccountSelected(selectedAccount: AccountDTO, note: String?) {
                    presenter?.setCategoryAndAccount(associatePayment, selectedAccount)
                }
            })
        }.run {
            // Any exception while showing the sheet is printed and swallowed, so the sheet just
            // does not appear.
            try {
                show(this@AssociatePaymentsActivity.supportFragmentManager, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun showSaveSuccess() {
        this@AssociatePaymentsActivity.showToastResource(R.string.pagamentos_associados)
    }

    override fun setDescription(text: String?) {
        // Rather than showing the text, this logs it as the "source" parameter of an analytics
        // event.
        logEvent("AUT_CARD_PAY_CONFIRM_DONE") { putString("source", text) }
    }

    override fun hideProgress() {
        // Shows the no-payments dialog, whose button finishes the activity.
        showInfoDialog(
            R.string.associate_payments_dialog_without_payments_title,
            R.string.associate_payments_dialog_without_payments_description
        )
    }

    override fun close() {
        finish()
    }

    override fun showError() {
        this@AssociatePaymentsActivity.showToastResource(R.string.erro)
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Does not call super, so back never closes the screen directly. It does whatever the
        // current cancel listener sends to the presenter.
        findViewById<MaterialButton>(R.id.btnTransactionCancel).performClick()
    }

    private fun onPaymentsConfirmed(adapter: PaymentExpenseAdapter) {
        // An empty selection does nothing. Otherwise only the first selected item goes to the
        // presenter, even if several are selected.
        if (adapter.getSelectedItems().isEmpty()) return
        presenter?.setCreditCard(true, adapter.getSelectedItems().first())
    }

    private fun showInfoDialog(title: Int, description: Int) {
        // It cannot be dismissed by back or an outside tap, so its button, which finishes the
        // activity, is the only way out.
        LottieDialog()
            .setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setTitle(title)
            .setDescription(description)
            .setDialogCancelable(false)
            .setPositiveButton(R.string.entendi) { finish() }
            .show(supportFragmentManager, null)
    }

    private fun getCardExpenseIds(): IntArray {
        // A missing intent or extra gives an empty array, never null.
        return intent?.getIntArrayExtra("EXTRA_CARD_EXPENSES_ID") ?: IntArray(0)
    }

    private fun getSource(): String? {
        // Null when the intent was built without a source.
        return intent?.getStringExtra("EXTRA_SOURCE")
    }
}
