package br.com.lanvato.views.activities

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import org.koin.android.ext.android.inject
import account.selector.AccountSelectorBottomSheet
import attachment.AttachmentHolder
import app.budget.ExpenseSaver
import app.integration.IntegrationConfig
import app.core.coroutines.CoroutineScopes
import app.database2.BudgetDatabase
import app.database2.CapitalSqliteRepository
import app.database2.BriraVioDao
import app.database2.ExpenseRepeatStore
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.FixedExpenseDatabase
import app.database2.SmsExpenseDao
import app.database2.TagDatabase
import app.backup.UserCloudStore
import banking.institution.Currency
import app.dialog.LottieDialog
import pelveren.PelverenTransactionBottomSheet
import app.model.Account
import app.model.Category
import app.model.Tag
import app.extensions.dimView
import app.extensions.hide
import app.extensions.logEvent
import app.extensions.setVisible
import app.extensions.showToast
import app.affiliate.PromoDialogs
import app.receipt.ReceiptScanner
import app.database2.TagTransactionDatabase
import transition.TransitionUtil
import app.ui3.createProgressDialog
import app.util2.CurrencyView
import app.util2.DateUtils
import viewbinding.ViewBindingProperty
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.ActivityFormExpenseBinding
import br.com.lanvato.models.Expense
import br.com.lanvato.models.SmsTransaction
import br.com.lanvato.views.bottomsheet.CurrencysBottomSheetFragment
import br.com.lanvato.views.bottomsheet.RepeatBottomSheet
import br.com.lanvato.views.bottomsheet.TagsBottomSheetFragment

class FormExpenseActivity : BaseMoneyActivity(),
    CurrencyView,
    RepeatBottomSheet.RepeatListener,
    AccountSelectorBottomSheet.AccountSelectedListener,
    TagsBottomSheetFragment.TagsListener,
    DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener,
    CurrencysBottomSheetFragment.OnCurrencySelectedListener,
    PelverenTransactionBottomSheet.PelverenListener {

    private var customInterval: Boolean = false

    private var dateChanged: Boolean = false

    private var isDataLoaded: Boolean = false

    private val expenseRepository by inject<MovementDao>()

    private val expenseSupport by inject<ExpenseSupport>()

    private val expenseManager by inject<ExpenseSelector>()

    private val bindingDelegate by lazy {
        TagTransactionDatabase.getInstance(this)
    }

    private val analyticsTracker by lazy {
        TagDatabase.getInstance(this)
    }

    private var categoryIsDark: Boolean = false

    private val binding by ViewBindingProperty.create(ActivityFormExpenseBinding::class.java)

    private var paymentMethod: Currency? = null

    private var amount: Double = 0.0

    private var attachmentUri : Uri? = null

    private var attachmentName : String? = null

    private var attachmentHolder : AttachmentHolder? = null

    private var categoryId: Int = 0

    private var accountId: Int = 0

    private var description: String? = null

    private var isNewExpense: Boolean = false

    private var installment: SmsTransaction? = null

    private var selectedDate: Date? = null

    private var reminderDate: Date? = null

    private var hasAttachment: Boolean = false

    private var selectedPosition: Int = 0

    private var expense: Expense? = null

    private var parentExpense: Expense? = null

    private var selectedCategory: Category? = null

    private var account: Account? = null

    private var tagList: List<Tag>? = null

    private var repeatType: Int = 0

    private var repeatCount: Int = 0

    private var calendarToday = Calendar.getInstance()

    private var calendarDate: Calendar? = null

    private var ocrScanner: ReceiptScanner? = null

    private var dialog: AlertDialog? = null

    private val budgetRepository by lazy {
        CapitalSqliteRepository.getInstance(this)
    }

    private val despesaDAO by lazy {
        ExpenseSqliteRepository.getInstance(this)
    }

    private val despesaFixaDAO by lazy {
        FixedExpenseDatabase.getInstance(this)
    }

    private val despesaSmsDAO by lazy {
        SmsExpenseDao.getInstance(this)
    }

    private val dateFormatter by lazy {
        ExpenseTypeDao.getInstance(this)
    }

    private val tagDao by lazy {
        TagDatabase.getInstance(this)
    }

    private val goalRepository by lazy {
        BudgetDatabase.getInstance(this)
    }

    private val accountRepository by lazy {
        UserCloudStore.getInstance(this)
    }

    private val controleRepeticaoDespesaDAO by lazy {
        ExpenseRepeatStore.getInstance(this)
    }

    private val accountPresenter by lazy {
        BriraVioDao.getInstance(this)
    }

    private val dispatchers = CoroutineScopes()

    private val eventTracker by inject<ExpenseCore.EventTracker>()

    private val budgetService by lazy {
        ExpenseSaver(despesaDAO, controleRepeticaoDespesaDAO)
    }

    private val crashReporter = FirebaseCrashlytics.getInstance()

    private var isSaving: Boolean = false

    private var isRemindEnabled: Boolean = false

    private var isIntegrated: Boolean = false

    companion object

    /**
     * deleteAll=true deletes this expense and every later one in its chain; false first rewinds to
     * the first expense, so the whole chain goes. Each walk relies on the links ending at an id of
     * 0.
     */
    private fun deleteExpense(expense: Expense, deleteAll: Boolean) {
        logEvent("APAGOU_DESPESA") { }

        var despesaAtual: Expense? = expense
        var controle = controleRepeticaoDespesaDAO.getAt(expense.id)

        // No repeat control record: follow the links stored on the expense itself
        if (controle == null) {
            // Without a control record the chain is read from the expense's own idAnterior (back)
            // and idProxima (forward) links, and the walk ends early if findById returns null.
            if (!deleteAll)
                while (despesaAtual != null && despesaAtual.idAnterior != 0)
                    despesaAtual =
                        despesaDAO.findById(despesaAtual.idAnterior)

            // Each expense is deleted before its idProxima is followed, and the last one, whose
            // idProxima is 0, is deleted after the loop.
            while (despesaAtual != null && despesaAtual.idProxima != 0) {
                despesaDAO.delete(despesaAtual)
                despesaAtual =
                    despesaDAO.findById(despesaAtual.idProxima)
            }

            despesaDAO.delete(despesaAtual)
            return
        }

        // Follow the links of the repeat control records
        if (!deleteAll) {
            while (controle != null && controle.secondValue != 0) {
                despesaAtual =
                    despesaDAO.findById(controle.secondValue)
                controle =
                    controleRepeticaoDespesaDAO.getAt(controle.secondValue)
            }
        }

        // The loop stops when the next link is 0 or no control record exists for it. The expense
        // reached then is deleted after the loop.
        while (controle != null && controle.thirdValue != 0) {
            despesaDAO.delete(despesaAtual)
            despesaAtual =
                despesaDAO.findById(controle.thirdValue)
            controle =
                controleRepeticaoDespesaDAO.getAt(controle.thirdValue)
        }
        despesaDAO.delete(despesaAtual)
        finish()
    }

    private fun showLoadingDialog() {
        // The progress dialog is built once and shown again on later scans.
        if (dialog == null) {
            dialog = this.createProgressDialog(R.string.text_extraindo_info_image)
        }

        // show() can throw when the activity's window is no longer usable. A missing loading
        // dialog is not worth a crash.
        try {
            dialog?.show()
        } catch (ignorada: Throwable) {
        }
    }

    private fun showDeleteRecurringDialog(expense: Expense) {
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.action_excluir)
            .setItems(R.array.opcoes_deletar_recorrente) { _, position ->
                when (position) {
                    0 -> {
                        //Deleta Apenas essa Despesa
                        logEvent("APAGOU_DESPESA") { }
                        despesaDAO.delete(expense)
                        finish()
                    }

                    1 -> deleteExpense(expense, true)
                    2 -> deleteExpense(expense, false)
                }
            }

        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onRepeatToggled(buttonView: CompoundButton, isChecked: Boolean) {
        when (isChecked) {
            true -> {
                // The switch is turned back off right away. Repeat only takes effect through the
                // values chosen in the repeat dialog.
                binding.contentFormExpense.repeatSwitch.isChecked = false
                showRepeatDialog()
                return
            }

            false -> {
                // Turning repeat off clears type, count and period together. -1 is the period's
                // reset value.
                repeatType = 0
                repeatCount = 0
                repeatPeriod = -1
                val labelRepeat = binding.contentFormExpense.labelRepeat
                labelRepeat.setVisible(false)
                // The switch is off at this point, so both calls receive true: repeat controls are
                // enabled and the remind row is shown.
                setRepeatEnabled(!binding.contentFormExpense.repeatSwitch.isChecked)
                updateRemindVisibility(!binding.contentFormExpense.repeatSwitch.isChecked)
            }
        }
    }

    private var repeatPeriod : Int = -1

    private fun showOcrPremiumLimit() {
        val message = getString(
            R.string.text_ocr_limite_premium_atingido,
            IntegrationConfig.ocrPremiumLimit
        )
        PromoDialogs.showAlert(this, message)
    }

    private fun showStorageLimit() {
        val message = getString(
            R.string.storage_limit_exceeded,
            IntegrationConfig.storageLimit
        )
        PromoDialogs.showAlert(this, message)
    }

    private fun processOcrImage(bitmap: Bitmap) {
        logEvent("usou_ocr") { }

        showLoadingDialog()

        // The scanner and its listener are created once and reused for later images.
        if (ocrScanner == null) {
            ocrScanner = ReceiptScanner(
                this,
                object : ReceiptScanner.ScanListener {
                    override fun onResult(result: Bundle) {
                        val extraValue = result.getString("EXTRA_VALUE")
                        val extraDate = result.getString("EXTRA_DATE")

                        val hasValue: Boolean = extraValue != null && extraValue.isNotEmpty()
                        val hasDate: Boolean = extraDate != null && extraDate.isNotEmpty()

                        // The OCR count goes up only when the scan found a value or a date, so
                        // empty results don't use up the limit.
                        if (hasValue || hasDate) {
                            bindingDelegate.incrementOcrCount(calendarToday.time)
                        }

                        if (hasValue && extraValue != null) {
                            // A value that isn't a valid decimal is dropped and the amount keeps
                            // its previous value.
                            try {
                                setMoneyValue(BigDecimal(extraValue))
                            } catch (ignored: Throwable) { }
                        }

                        if (hasDate && extraDate != null) {
                            onTextEntered(extraDate)
                        }
                        // Success and error both continue with onSaveRequested. A failed scan
                        // still lets the flow go on.
                        onSaveRequested()
                    }

                    override fun onError(exception: Exception) {
                        onSaveRequested()
                    }
                }
            )
        }
        ocrScanner?.scanBitmap(bitmap)
    }

    private fun onSaveClick(view: View) {
        // With an attachment already present, the tap opens it. Otherwise the monthly transaction
        // limit for today is checked before a new picture can be chosen.
        if (hasAttachment) {
            try {
                openAttachment()
            } catch (e: Throwable) {
                crashReporter.recordException(e)
            }
        } else {
            logEvent("select_content") { }
            if (IntegrationConfig.canCreateMonthlyTransactions(this, calendarToday))
                showPictureSourceDialog()
            else
                showMonthlyLimitDialog()
        }
    }

    private fun setupFieldClicks(isCategoryVisible : Boolean) {

        // Set first so later updateRemindVisibility calls do nothing, keeping the remind row
        // hidden for integrated expenses.
        isIntegrated = true

        val showAlert: (View) -> Unit = {
            showToast(R.string.nao_possivel_editar_despesa_integrada_conta)
        }

        getMoneyValueView().setOnClickListener {
            showAlert(it)
        }

        getCurrencyView().setOnClickListener {
            showAlert(it)
        }

        binding.contentFormExpense.descriptionInput.isEnabled = false

        binding.layoutFormMoneyWithCurrency.contentMoney.apply {
            dimView()
            setOnClickListener {
                showAlert(it)
            }
        }

        binding.contentFormExpense.contentSituation.apply {
            dimView()
            setOnClickListener {
                showAlert(it)
            }
        }

        binding.contentFormExpense.contentDate.apply {
            dimView()
            setOnClickListener {
                showAlert(it)
            }
        }

        binding.contentFormExpense.contentDescription.setOnClickListener {
            showAlert(it)
        }

        binding.contentFormExpense.layoutFormAccount.contentAccount.apply {
            dimView()
            setOnClickListener {
                showAlert(it)
            }
        }

        binding.contentFormExpense.contentRecurring.apply {
            dimView()
            setOnClickListener {
                showAlert(it)
            }
        }

        binding.contentFormExpense.contentRepeat.apply {
            dimView()
            setOnClickListener {
                showAlert(it)
            }
        }

        binding.contentFormExpense.contentRemind.apply {
            dimView()
            hide()
        }

        binding.contentFormExpense.dividerRemind.hide()

        // The category row is locked only when it is shown.
        if (isCategoryVisible) {
            binding.contentFormExpense.layoutFormCategory.contentCategory.apply {
                dimView()
                setOnClickListener {
                    showAlert(it)
                }
            }
        }
    }

    /**
     * Does nothing for integrated expenses.
     */
    private fun updateRemindVisibility(visible: Boolean) {
        if (isIntegrated) return
        TransitionUtil.beginTransition(binding.contentFormExpense.transitionRoot)
        binding.contentFormExpense.contentRemind.setVisible(visible)
        binding.contentFormExpense.dividerRemind.setVisible(visible)
    }

    private fun showTimePicker(hour: Int, minutes: Int) {
        val dialog = TimePickerDialog(this, this, hour, minutes, true)
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onTapTouch(
        gestureDetector: GestureDetector,
        view: View,
        motionEvent: MotionEvent?
    ): Boolean {
        // The click is fired before the gesture detector sees the event, so click handling runs
        // even if the detector throws.
        view.performClick()

        if (motionEvent != null) {
            try {
                gestureDetector.onTouchEvent(motionEvent)
            } catch (ignored: Throwable) { }
        }

        // Returning false leaves the touch unconsumed for the view's own handling.
        return false
    }

    private fun showIntegrationDeleteDialog(expense: Expense) {
        LottieDialog()
            .setTheme(R.style.Lanvato_DayNight_Expenses_Dialog)
            .setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setTitle(R.string.caution)
            .setDescription(R.string.dialog_message_integration_expense_fix)
            .setPositiveButton(R.string.deletar, object : LottieDialog.PositiveListener {
                override fun onClick(dialog: LottieDialog) {
                    dialog.dismiss()
                    budgetService.saveExpense(expense)
                    finish()
                }
            })
            .setNegativeButton(R.string.cancelar, object : LottieDialog.PositiveListener {
                override fun onClick(dialog: LottieDialog) {
                    dialog.dismiss()
                }
            })
            .show(supportFragmentManager, null)
    }

    private fun onRemindDateClick(v: View) {
        // With no reminder set, the picker starts at the current time.
        val remindDateCalendar = DateUtils.toCalendar(reminderDate ?: Calendar.getInstance().time)
        DateUtils.toStartOfDay(calendarToday).apply {
            // The tag lets the date callback tell this picker apart from the expense date picker.
            showDatePicker(remindDateCalendar, this, "TAG_REMIND_DATA")
        }
    }
}
