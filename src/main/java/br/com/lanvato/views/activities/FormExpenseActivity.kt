/*
 * Drives the expense form. It fills the fields from an expense to edit, an expense to copy, a
 * parsed SMS, shared text or an image, or a fixed-expense occurrence. It then collects the user's
 * input and, on save, writes one of four things through the repository singletons: a single
 * expense, a fixed expense, a linked installment series or an update. onCreate picks
 * initUiForCreate or initUiForEdit; both are coroutines that end in onSetupComplete, while
 * postInit loads defaults for whichever category and account are still empty. Form state lives in
 * mutable fields such as selectedDate, selectedCategory, account, tagList, repeatType and mode,
 * which the listeners set and onSaveAction reads in one pass. After a save, budget,
 * average-spending and offer dialogs decide whether the screen finishes, reopens itself or goes to
 * the splash screen.
 */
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
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt
import app.budget.ExpenseSaver
import app.integration.IntegrationConfig
import app.core.coroutines.CoroutineScopes
import app.database2.BudgetDatabase
import app.database2.CapitalSqliteRepository
import app.database2.CardExpenseDao
import app.database2.ExpenseRepeatStore
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.FixedExpenseDatabase
import app.database2.SmsExpenseDao
import app.database2.TagDatabase
import app.backup.UserCloudStore
import banking.institution.Currency
import app.dialog.LottieDialog
import effectuate.EffectuateTransactionBottomSheet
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
import viewbinding.ViewBindingDelegate
import br.com.galdator.controller.R
import br.com.lanvato.models.Expense
import br.com.lanvato.models.SmsTransaction
import br.com.lanvato.views.bottomsheet.CurrencysBottomSheetFragment
import br.com.lanvato.views.bottomsheet.RepeatBottomSheet
import br.com.lanvato.views.bottomsheet.TagsBottomSheetFragment
import android.content.ActivityNotFoundException
import android.content.Intent
import android.speech.RecognizerIntent
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.app.NotificationManagerCompat
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.google.android.material.chip.ChipGroup
import kotlinx.coroutines.launch
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import app.backup.BackupStorage
import app.domain2.CategoryType
import app.state.ColorPalette
import app.ui3.isInPast
import app.ui3.getMonth
import app.ui3.getYear
import app.ui3.getDayOfMonth
import app.ui3.previousDayDate
import app.ui3.reparent
import app.extensions.isLoggedIn
import app.extensions.loadUri
import app.extensions.show
import app.preferences2.IgnoreTransactionsPreferences
import app.preferences2.PreferenceSection
import app.util2.CardFlagIcons
import br.com.lanvato.transactions.ignore.IgnoreTransactionFeatureActivity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.res.ColorStateList
import android.os.Environment
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import br.com.lanvato.models.Budget
import br.com.lanvato.notifications.NotificacaoTransacaoLembrete
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import com.google.android.material.chip.Chip
import app.extensions.fromMillis
import kotlinx.coroutines.withContext
import app.model.Reminder
import app.promo.FeatureFlags
import accounttype.getAccountTypeIcon
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.widget.CheckBox
import br.com.lanvato.models.FixedExpense
import br.com.lanvato.splash.SplashScreenActivity
import app.data.CurrencyUtils
import app.ui.binding.BudgetAlertDialogBinding
import app.ui.binding.ExpenseFormBinding2
import app.extensions.setChipIconFromUrl
import app.extensions.startActivityForResult
import app.model.AccountType
import app.model.RecordOne
import app.settings.AppSettings
import app.util2.LanguageIndex
import app.util2.StringUtils
import app.util2.WebViewLauncher
import java.math.RoundingMode
import java.util.UUID
import app.limit.alert.AttachmentLimitAlert
import android.widget.Toast
import br.com.lanvato.dto.Transaction
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment
import br.com.lanvato.views.bottomsheet.FormCategoryBottomSheetFragment
import app.adapter.ExpenseAutoCompleteAdapter
import taglimit.TransactionTagLimitEvent
import app.extensions.hideKeyboard
import app.extensions.refreshWidgets
import android.app.Activity
import android.view.Menu
import android.view.MenuItem
import android.widget.DatePicker
import android.widget.TimePicker
import br.com.lanvato.dto.AccountDTO
import app.state.Analytics
import app.model.Category as ExpenseType
import app.ui3.hourOfDay
import app.ui3.minute
import app.tracking.AnalyticsTrack
import androidx.core.widget.NestedScrollView
import settings2.JourneyAdTransactionDecrementUseCase
import settings2.ShouldShowExpenseDynamicOfferUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import app.res.ViewIds
import app.user.UserAnalytics
import app.extensions.getCurrentUserEmail
import app.config.SettingsStore
import app.limit.alert.ExpenseLimitAlert
import androidx.appcompat.widget.AppCompatTextView
import app.ui3.today
import app.affiliate.DialogServices
import app.extensions.showKeyboard
import app.extensions.showRewardOnce
import util.keys.ConnectionChecker

/**
 * Implements the callbacks of the repeat, account, tag, currency and effectuate sheets and of the
 * date and time pickers, so each sheet reports straight back into this activity's fields rather
 * than through results.
 */
class FormExpenseActivity : BaseMoneyActivity(),
    CurrencyView,
    RepeatBottomSheet.RepeatListener,
    AccountSelectorBottomSheet.AccountSelectedListener,
    TagsBottomSheetFragment.OnTagsConfirmedListener,
    DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener,
    CurrencysBottomSheetFragment.OnCurrencySelectedListener,
    EffectuateTransactionBottomSheet.EffectuateListener {


    /**
     * True when the repeat sheet returned a day count above zero. createInstallments uses it only
     * when repeatPeriod is none of 0 to 3, spacing installments by repeatCount days.
     */
    private var customInterval: Boolean = false
    /**
     * Set by setDate when an already chosen date moves to another day. populateFormFields clears
     * it after loading, and options 1 and 2 of onFixedExpenseUpdateChosen refuse to run while it
     * is true.
     */
    private var dateChanged: Boolean = false
    /**
     * Read by postInit to skip the automatic calculator. The post-save navigation reads it
     * together with description to choose the splash screen over a plain finish.
     */
    private var isDataLoaded: Boolean = false
    private val expenseRepository by lazy { ExpenseSqliteRepository.getInstance(this) }
    /**
     * Tag-to-transaction relations are read and written through this TagTransactionDatabase by
     * populateFormFields, bindFromExpense, handleRelacao and onFixedExpenseUpdateChosen.
     */
    private val bindingDelegate by lazy {
        TagTransactionDatabase.getInstance(this)
    }
    private val tagDatabase by lazy {
        TagDatabase.getInstance(this)
    }
    /**
     * Set by setCategory from the category's virtualFlag when it is a transfer-out kind. It shows
     * the convert menu item and is the guard on action_convert.
     */
    private var categoryIsDark: Boolean = false
    private val binding by ViewBindingDelegate.create(ExpenseFormBinding2::class.java)
    /**
     * Currency chosen through setSelectedCurrency. Only its currencyId is read, in the conversion
     * note onSaveAction appends to the notes.
     */
    private var paymentMethod: Currency? = null
    /**
     * Holds the exchange rate passed to setExchangeRate, not the expense value. onSaveAction
     * multiplies moneyValue by it when CurrencyUtils.isValidRate accepts it, and refreshData hands
     * it to bindValue.
     */
    private var amount: Double = 0.0
    /**
     * Set by onFileStored and onPictureStored for an attachment picked in this session.
     * openAttachment prefers this uri, and prepareExpenseAttachment stores attachmentName, the
     * file path, on the saved record.
     */
    private var attachmentUri : Uri? = null
    private var attachmentName : String? = null
    /**
     * Tooltip built by showIgnoreHighlight. While it is non-null, back dismisses it instead of
     * leaving the screen; its own completion callback also clears it.
     */
    private var attachmentHolder : MaterialTapTargetPrompt? = null
    /**
     * For a fixed-expense occurrence, handleIntentExtras stores the fixed-expense id here.
     * handleHighlight and onFixedExpenseUpdateChosen pass it to despesaFixaDAO.findByIdOrNull.
     */
    private var categoryId: Int = 0
    /**
     * Account number taken from an SMS expense in fillFromSms. Together with smsId it drives the
     * ordem reassignment at the end of onSaveAction.
     */
    private var accountId: Int = 0
    /**
     * Value of the importarSms launch extra. A non-null value makes the post-save navigation open
     * the splash screen instead of only finishing.
     */
    private var description: String? = null
    private var isNewExpense: Boolean = false
    /**
     * SmsTransaction parsed from shared plain text in initUiForCreate and then passed to
     * fillFromSms with an empty bundle.
     */
    private var installment: SmsTransaction? = null
    /**
     * Expense date set by setDate or the date chips. onSaveAction copies it into dataDaDespesa,
     * and onFixedExpenseUpdateChosen reads its month and year.
     */
    private var selectedDate: Date? = null
    /**
     * Reminder moment from the date and time pickers or from the stored lembrete. When it is null
     * at save time, onSaveAction cancels any alarm under the expense id instead of scheduling one.
     */
    private var reminderDate: Date? = null
    /**
     * True while the form shows an attachment, whether stored on the edited record or picked now.
     * It decides between opening the attachment and picking a new one, and
     * prepareExpenseAttachment reads it.
     */
    private var hasAttachment: Boolean = false
    private var selectedPosition: Int = 0
    /**
     * expense is the stored record loaded by populateFormFields outside editMode. parentExpense is
     * the fixed-expense occurrence loaded in editMode; when it is non-null, onSaveAction goes to
     * showFixedExpenseUpdateDialog.
     */
    private var expense: Expense? = null
    private var parentExpense: Expense? = null
    private var selectedCategory: Category? = null
    private var account: Account? = null
    /**
     * Tags chosen on the form. null means no tag list was set on this form, which handleRelacao
     * and onFixedExpenseUpdateChosen treat differently from an empty list.
     */
    private var tagList: MutableList<Tag>? = null
    /**
     * repeatType is the installment count from the repeat sheet and repeatCount the custom day
     * interval. Both are passed back into the sheet's arguments when it reopens.
     */
    private var repeatType: Int = 0
    private var repeatCount: Int = 0
    /**
     * Starts at the moment the activity is built. The today chip resets it to now and
     * showTodayDatePicker moves it to the selected date. It is the date passed to the OCR count,
     * the OCR limit check and the monthly attachment check.
     */
    private var calendarToday = Calendar.getInstance()
    private var calendarDate: Calendar? = null
    /**
     * Built on the first analyzeImage call and reused for later scans, together with its listener.
     */
    private var ocrScanner: ReceiptScanner? = null
    /**
     * Progress dialog shown by showLoadingDialog while OCR runs and closed by dismissDialog.
     */
    private var dialog: AlertDialog? = null
    private val budgetRepository by lazy {
        CapitalSqliteRepository.getInstance(this)
    }
    /**
     * Expense store used for every read and write of expense rows in this class, including the
     * series walks and countAll-based id lookups.
     */
    internal val despesaDAO by lazy {
        ExpenseSqliteRepository.getInstance(this)
    }
    private val despesaFixaDAO by lazy {
        FixedExpenseDatabase.getInstance(this)
    }
    private val despesaSmsDAO by lazy {
        SmsExpenseDao.getInstance(this)
    }
    /**
     * Category lookups (findById, getIdByWebId, findByNameNoCase) go through this ExpenseTypeDao
     * instance.
     */
    private val dateFormatter by lazy {
        ExpenseTypeDao.getInstance(this)
    }
    internal val tagDao by lazy {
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
        CardExpenseDao.getInstance(this)
    }
    /**
     * Supplies the io and scope contexts that the loaders and the category lookup run on.
     */
    private val dispatchers = CoroutineScopes()
    /**
     * ExpenseSaver built on despesaDAO and the repeat store. showIntegrationDeleteDialog saves the
     * edited record through it.
     */
    private val budgetService by lazy {
        ExpenseSaver(despesaDAO, controleRepeticaoDespesaDAO)
    }
    private val crashReporter = FirebaseCrashlytics.getInstance()
    private var isSaving: Boolean = false
    private var isRemindEnabled: Boolean = false
    /**
     * Set by setupFieldClicks when the form is locked. It hides the delete menu item, blocks the
     * currency sheet and keeps updateRemindVisibility from showing the reminder row again.
     */
    private var isIntegrated: Boolean = false
    companion object {
        /**
         * Has the same value as REQUEST_SPEECH_INPUT, so a recognition started with this code is
         * handled by that branch of onActivityResult.
         */
        const val REQUEST_CODE_SPEECH_INPUT = 8501

        /**
         * Web id of a category. fillFromSms maps it to a local id through getIdByWebId and ignores
         * it when it is zero or has no local match.
         */
        const val EXTRA_CATEGORY_WEB_ID =
            "br.com.lanvato.utils.LanvatoIntent.tipoDespesaIdWeb"

        /**
         * Id of the stored SMS. fillFromSms deactivates that SMS and cancels the notification
         * posted under the same id.
         */
        const val EXTRA_SMS_ID =
            "br.com.lanvato.utils.LanvatoIntent.idSms"

    

        /**
         * Explains installments when the portion label from setInstallment is tapped. A failure in
         * show() is printed and the dialog is dropped.
         */
        private fun showInstallmentInfo(actividade: FormExpenseActivity, view: View) {
            val builder = MaterialAlertDialogBuilder(actividade)
            builder.setTitle(R.string.informacoes)
            builder.setMessage(
                actividade.getString(
                    R.string.info_despesa_parcelada
                )
            )
            builder.setPositiveButton(
                actividade.getString(
                    R.string.entendi
                )
            ) { dialog, _ -> dialog.dismiss() }
            val dialog = builder.create()
            try {
                dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    

        /**
         * Positive button of showDeleteDialog: deletes the single expense and closes the form. The
         * dialog and opcao arguments are not read.
         */
        private fun onDeleteConfirmed(
            activity: FormExpenseActivity,
            despesa: Expense,
            dialog: DialogInterface,
            opcao: Int,
        ) {
            logEvent("APAGOU_DESPESA") { }
            activity.despesaDAO.delete(despesa)
            activity.finish()
        }

        /**
         * Handles the fixed-expense delete options by list position. Any position other than 0 to
         * 2 returns without closing the form.
         */
        private fun onFixedExpenseDeleteChoice(
            fixedExpense: Expense,
            activity: FormExpenseActivity,
            dialog: DialogInterface,
            which: Int,
        ) {
            when (which) {
                // Option 0 marks this occurrence with ativo 1 and as unsynced. It then writes it
                // through remove when it already has a row id, or through insert when it is a
                // built occurrence with id 0.
                0 -> {
                    logEvent("APAGOU_DESPESA") { }
                    fixedExpense.ativo = 1
                    fixedExpense.setSincronizado(0)
                    if (fixedExpense.id > 0) {
                        activity.despesaDAO.remove(fixedExpense)
                    } else {
                        activity.despesaDAO.insert(fixedExpense)
                    }
                }
                // Options 1 and 2 hand the occurrence to the fixed-expense store's updateMovement
                // and insertMovement respectively, then the form closes.
                1 -> {
                    logEvent("APAGOU_DESPESA") { }
                    activity.despesaFixaDAO.updateMovement(fixedExpense)
                }
                2 -> {
                    logEvent("APAGOU_DESPESA") { }
                    activity.despesaFixaDAO.insertMovement(fixedExpense)
                }
                else -> return
            }
            activity.finish()
        }
    

        /**
         * onActivityResult opens the attachment for this request code. showCategorySelector also
         * starts its category manager with 6501.
         */
        private const val REQUEST_MORE_DETAILS = 6501
        private const val REQUEST_SPEECH_INPUT = 8501
        /**
         * Tags that showDatePicker puts on the DatePicker. onDateSet reads the tag back to tell
         * the expense date from the reminder date.
         */
        private const val TAG_DATE = "TAG_DATE"
        private const val TAG_REMIND_DATA = "TAG_REMIND_DATA"
    
    }
    /**
     * Deletes part of an installment series and closes the form. Rows are linked either by
     * repeat-control records (secondValue is the previous id, thirdValue the next) or by
     * idAnterior and idProxima on the expense. With deleteAll true, deletion starts at this
     * expense and walks forward; with false, it first walks back to the first row. For ids 7, 8
     * and 9 with 8 current, true deletes 8 and 9, while false deletes 7, 8 and 9.
     */
    private fun deleteExpense(expense: Expense, deleteAll: Boolean) {
        logEvent("APAGOU_DESPESA") { }

        var despesaAtual: Expense? = expense
        var controle = controleRepeticaoDespesaDAO.getAt(expense.id)

        // No repeat control record: follow the links stored on the expense itself
        if (controle == null) {
            if (!deleteAll)
                while (despesaAtual != null && despesaAtual.idAnterior != 0)
                    despesaAtual =
                        despesaDAO.findById(despesaAtual.idAnterior)

            // Deletes each row that still has a next link and moves to it. The last row, with
            // idProxima 0, ends the loop and is deleted by the call after it.
            while (despesaAtual != null && despesaAtual.idProxima != 0) {
                despesaDAO.delete(despesaAtual)
                despesaAtual =
                    despesaDAO.findById(despesaAtual.idProxima)
            }

            despesaDAO.delete(despesaAtual)
            finish()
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

        // The current row is deleted before moving on to the id its record names as next. The row
        // whose record has no next id is deleted after the loop.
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
    /**
     * Creates the progress dialog once and reuses it on later scans. Errors from show() are
     * swallowed so a scan still runs without the dialog.
     */
    private fun showLoadingDialog() {
        if (dialog == null) {
            dialog = this.createProgressDialog(R.string.text_extraindo_info_image)
        }

        try {
            dialog?.show()
        } catch (ignorada: Throwable) {
        }
    }
    /**
     * Position 0 deletes only this row. Positions 1 and 2 call deleteExpense with deleteAll true
     * and false, i.e. from this row onward or the whole series.
     */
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
    /**
     * Listener of switchRepeat. Turning it on unchecks it at once and opens the repeat sheet,
     * whose confirmation reaches setRepeat. Turning it off clears repeatType, repeatCount and
     * repeatPeriod, hides the label and shows the repeat and reminder rows again.
     */
    private fun onRepeatToggled(buttonView: CompoundButton, isChecked: Boolean) {
        when (isChecked) {
            true -> {
                binding.contentFormExpense.switchRepeat.isChecked = false
                showRepeatDialog()
                return
            }

            false -> {
                repeatType = 0
                repeatCount = 0
                repeatPeriod = -1
                val labelRepeat = binding.contentFormExpense.labelRepeat
                labelRepeat.setVisible(false)
                updateRepeatVisibility(!binding.contentFormExpense.switchRepeat.isChecked)
                updateRemindVisibility(!binding.contentFormExpense.switchRepeat.isChecked)
            }
        }
    }
    /**
     * -1 means no period. Values 0 to 3 are months, days, weeks and years, both in the setRepeat
     * label and in the Calendar field createInstallments adds.
     */
    private var repeatPeriod : Int = -1
    /**
     * Used by executeWithOcrLimit when OCR use is exhausted and FeatureFlags.useLimitDialog is on;
     * the message includes the configured OCR limit.
     */
    private fun showOcrPremiumLimit() {
        val message = getString(
            R.string.text_ocr_limite_premium_atingido,
            IntegrationConfig.ocrPremiumLimit
        )
        PromoDialogs.showAlert(this, message)
    }
    /**
     * Used by checkStorageLimit when FeatureFlags.storageLimitEnabled is set; the message includes
     * the configured storage limit.
     */
    private fun showStorageLimit() {
        val message = getString(
            R.string.storage_limit_exceeded,
            IntegrationConfig.spsStorageLimit
        )
        PromoDialogs.showAlert(this, message)
    }
    /**
     * Runs the receipt scanner on a picture and copies any value and date it finds into the form.
     * The progress dialog is shown before the scan and closed by both listener callbacks.
     */
    private fun analyzeImage(bitmap: Bitmap) {
        logEvent("usou_ocr") { }

        showLoadingDialog()

        if (ocrScanner == null) {
            ocrScanner = ReceiptScanner(
                this,
                object : ReceiptScanner.ScanListener {
                    override fun onResult(result: Bundle) {
                        val extraValue = result.getString("EXTRA_VALUE")
                        val extraDate = result.getString("EXTRA_DATE")

                        val hasValue: Boolean = extraValue != null && extraValue.isNotEmpty()
                        val hasDate: Boolean = extraDate != null && extraDate.isNotEmpty()

                        // The OCR usage count for calendarToday goes up only when the scan yielded
                        // a value or a date; an empty result is not counted.
                        if (hasValue || hasDate) {
                            repository.incrementOcrCount(calendarToday.time)
                        }

                        // A value string BigDecimal cannot parse is dropped and the amount stays
                        // as it was.
                        if (hasValue && extraValue != null) {
                            try {
                                updateMoneyValue(BigDecimal(extraValue))
                            } catch (ignored: Throwable) { }
                        }

                        if (hasDate && extraDate != null) {
                            parseDate(extraDate)
                        }
                        // Success and error both close the progress dialog. A failed scan
                        // still lets the flow go on.
                        dismissDialog()
                    }

                    override fun onError(exception: Exception) {
                        dismissDialog()
                    }
                }
            )
        }
        ocrScanner?.scanBitmap(bitmap)
    }
    /**
     * Click on the attachment row. With an attachment it opens it and reports any failure to
     * Crashlytics. Without one, it offers a picture source if the monthly check for calendarToday
     * passes, and otherwise goes to the storage-limit path.
     */
    private fun onSaveClick(view: View) {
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
                checkStorageLimit()
        }
    }
    /**
     * Locks the form for an expense tied to an integrated account. The amount, situation, date,
     * account, recurring and repeat rows are dimmed, the description is disabled, taps show a
     * toast, and the reminder is hidden. The category row is locked only when isCategoryVisible is
     * true, which populateFormFields passes for non-virtual categories.
     */
    private fun setupFieldClicks(isCategoryVisible : Boolean) {

        // Set first so that updateRemindVisibility, onCurrencyClicked and the options menu all see
        // the locked state.
        isIntegrated = true

        val showAlert: (View) -> Unit = {
            showToast(R.string.nao_possivel_editar_despesa_integrada_conta)
        }

        tvMoneyValue.setOnClickListener {
            showAlert(it)
        }

        currencyView.setOnClickListener {
            showAlert(it)
        }

        binding.contentFormExpense.edtDescription.isEnabled = false

        binding.layoutFormMoneyWithCurrency.moneyLayout.apply {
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

        binding.contentFormExpense.layoutFormAccount.layoutAccount.apply {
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

        if (isCategoryVisible) {
            binding.contentFormExpense.layoutFormCategory.container.apply {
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
        TransitionUtil.beginTransition(binding.contentFormExpense.rootContent)
        binding.contentFormExpense.contentRemind.setVisible(visible)
        binding.contentFormExpense.dividerRemind.setVisible(visible)
    }
    /**
     * Unlike the reminder row, the repeat row is toggled here even for integrated expenses.
     * setupFieldClicks only dims it.
     */
    private fun updateRepeatVisibility(visible: Boolean) {
        TransitionUtil.beginTransition(binding.contentFormExpense.rootContent)
        binding.contentFormExpense.contentRepeat.setVisible(visible)
        binding.contentFormExpense.dividerRepeat.setVisible(visible)
    }
    /**
     * 24-hour time picker whose result goes to onTimeSet, which combines it with the day kept in
     * reminderCalendar.
     */
    private fun showTimePicker(hour: Int, minutes: Int) {
        val dialog = TimePickerDialog(this, this, hour, minutes, true)
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Touch listener of the tag chip scroller. It forwards events to the detector, whose single
     * tap opens the tag selector, and returns false so the scroll view still handles the touch
     * itself. Errors inside the detector are ignored.
     */
    private fun onTapTouch(
        gestureDetector: GestureDetector,
        view: View,
        motionEvent: MotionEvent?
    ): Boolean {
        view.performClick()

        if (motionEvent != null) {
            try {
                gestureDetector.onTouchEvent(motionEvent)
            } catch (ignored: Throwable) { }
        }

        return false
    }
    /**
     * Shown from onSaveAction when an expense on an integrated account that belongs to a series or
     * a fixed expense is saved as unpaid. The delete button saves the edited record through
     * budgetService and closes the form; cancel only dismisses.
     */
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
            .setNegativeButton(R.string.cancelar, object : LottieDialog.NegativeListener {
                override fun onClick(dialog: LottieDialog) {
                    dialog.dismiss()
                }
            })
            .show(supportFragmentManager, null)
    }
    /**
     * Opens the date picker at the current reminder, or at now, with
     * DateUtils.toStartOfDay(calendarToday) as the minimum, so earlier days cannot be picked.
     * onDateSet then asks for the time.
     */
    private fun onRemindDateClick(v: View) {
        val remindDateCalendar = DateUtils.toCalendar(reminderDate ?: Calendar.getInstance().time)
        DateUtils.toStartOfDay(calendarToday).apply {
            showDatePicker(remindDateCalendar, this, "TAG_REMIND_DATA")
        }
    }
    private var smsId = 0
    /**
     * The today chip resets calendarToday to now and uses it. Any other checked id uses the day
     * before calendarToday. Either way the expense is marked paid.
     */
    private fun onDateChipChecked(chipGroup: ChipGroup, checkedId: Int) {
        val date = if (checkedId == R.id.chipToday) {
            val calendarToday = Calendar.getInstance()
            this.calendarToday = calendarToday
            calendarToday.time
        } else {
            calendarToday.previousDayDate()
        }

        selectedDate = date
        binding.contentFormExpense.switchPaid.isChecked = true
    }
    //region Reminders
    private fun onRemoveReminderClick(view: View) {
        // Clears the reminder on screen and in reminderDate. The alarm itself is cancelled only at
        // save time, when onSaveAction sees reminderDate null.
        binding.contentFormExpense.btnActionRemoveRemind.setVisible(false)
        binding.contentFormExpense.tvDateRemind.text = null
        reminderDate = null
    }
    //endregion

    private fun onVoiceClick(view: View) {
        // Starts free-form speech recognition; the result comes back through onActivityResult into
        // handleSpeechResults. A device with no recognizer gets a toast instead.
        logEvent("select_content") { }
        val sttIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        }

        try {
            startActivityForResult(sttIntent, REQUEST_CODE_SPEECH_INPUT)
        } catch (tr: ActivityNotFoundException) {
            showToastText(this, "Ops! Your device doesn't support Speech to Text")
        }
    }
    private fun onPaidChanged(v: CompoundButton, isChecked: Boolean) {
        // Only the switch label follows the paid state here; onSaveAction reads isChecked to
        // choose EFETUADA or PENDENTE.
        binding.contentFormExpense.switchPaid.text =
            getString(if (isChecked) R.string.pago else R.string.nao_foi_pago)
    }
    private fun onIgnoreChanged(v: CompoundButton, isChecked: Boolean) {
        // Turning the ignore switch on shows the ignore explanation dialog once. This happens only
        // for users of at least 30 days who are not in compact mode. The first time saves
        // did-show-action-alert; later times only set the banner flag. The switch is disabled
        // while the stored preferences are read.
        lifecycleScope.launch {
            val ctx = this@FormExpenseActivity
            if (
                UserAnalytics.daysSince(ctx) < 30 ||
                preferences.isCompact() ||
                !isChecked
            ) {
                return@launch
            }

            v.isEnabled = false
            val key = PreferenceSection.IGNORE_TRANSACTIONS.path
            val prefs = preferences
                .fetchValue(key,
                    IgnoreTransactionsPreferences::class.java
                )

            v.isEnabled = true
            if (prefs?.didShowActionAlert == true) {
                preferences.setShowBanner(true)
                return@launch
            }

            val parameters = mapOf(
                "did-show-action-alert" to true
            )

            preferences.setShowBanner(true)
            preferences.saveParameters(key, parameters)
            IgnoreTransactionFeatureActivity.showIgnoreDialog(
                ctx, supportFragmentManager,
                R.style.Lanvato_DayNight_Expenses_Dialog
            )
        }
    }
    /**
     * Listener of switchFixed. A fixed expense cannot also repeat, so turning it on clears
     * switchRepeat and hides the repeat and reminder rows. Turning it off shows them again unless
     * repeat is on.
     */
    private fun onRepeatChanged(v: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            binding.contentFormExpense.switchRepeat.isChecked = false
            updateRepeatVisibility(false)
            updateRemindVisibility(false)
        } else {
            updateRepeatVisibility(!binding.contentFormExpense.switchRepeat.isChecked)
            updateRemindVisibility(!binding.contentFormExpense.switchRepeat.isChecked)
        }
    }
    /**
     * Save-and-continue button. The activated flag makes the post-save steps show a success toast
     * and reopen a blank form instead of only finishing.
     */
    private fun onAttachClick(v: View) {
        binding.contentFormExpense.btnActionSaveContinue.isActivated = true
        onSaveAction()
    }
    /**
     * Expand button of the attachment preview. It opens the attachment and reports any failure to
     * Crashlytics.
     */
    private fun onSaveClick2(v: View) {
        runCatching { openAttachment() }.onFailure(crashReporter::recordException)
    }
    private fun onIgnoreClick(v: View) {
        IgnoreTransactionFeatureActivity.showIgnoreDialog(
            this,
            supportFragmentManager,
            R.style.Lanvato_DayNight_Expenses_Dialog
        )
    }
    /**
     * Dismissal errors are swallowed, so both OCR callbacks can call this even when the dialog was
     * never shown.
     */
    private fun dismissDialog() {
        runCatching { dialog?.dismiss() }
    }
    //region Attach
    private fun updateAttachment(path: String) {
        // Shows the attachment for a path. An empty path shows the hint. A path containing .pdf
        // shows a fixed icon, and one containing http loads that URL. Otherwise a local file is
        // loaded; when that file is missing and the user is logged in, the path is fetched from
        // backup storage.
        hasAttachment = path.isNotEmpty()
        if (path.isEmpty()) {
            binding.contentFormExpense.groupAttachment.hide()
            binding.contentFormExpense.groupAttachmentHint.show()
            return
        }

        binding.contentFormExpense.groupAttachment.show()
        binding.contentFormExpense.groupAttachmentHint.hide()
        if (path.contains(".pdf")) {
            binding.contentFormExpense.ivAttachment.setImageResource(R.drawable.despesa_anexo)
            binding.contentFormExpense.ivAttachment.scaleType = ImageView.ScaleType.CENTER_CROP
        } else if (path.contains("http")) {
            val uri = path.toUri()
            binding.contentFormExpense.ivAttachment.loadUri(uri)
        } else {
            val imageFile = File(path)
            if (imageFile.exists()) {
                val uri = imageFile.toUri()
                binding.contentFormExpense.ivAttachment.loadUri(uri)
            } else if (isLoggedIn()) {
                BackupStorage.getInstance()
                    .loadImage(this, binding.contentFormExpense.ivAttachment, path)
            }
        }
    }
    //endregion

    private fun setCategory(category: Category) {
        // Stores the category, recomputes categoryIsDark and refreshes the menu, then shows the
        // chip. A subcategory is labelled with its parent's name, looked up by subcategoryId, then
        // ">" and its own name. An icon id of 0 leaves the chip icon unchanged.
        selectedCategory = category
        categoryIsDark = CategoryType.isTransferOutCategory(category.virtualFlag)
        invalidateOptionsMenu()
        val nome = category.nome
        val tipoNome = if (category.isSubCategoria) {
            val categoriaPai = dateFormatter.findById(category.subcategoryId)
            "${categoriaPai.nome} ${">"} ${category.nome}"
        } else {
            nome
        }

        val bgColor = ColorPalette.colorResIdForIndex(category.cor)
        val iconRes = CardFlagIcons.getIconResId(this, category.icon)
        binding.contentFormExpense.layoutFormCategory.tvCategoryName.hide()
        binding.contentFormExpense.layoutFormCategory.cpCategory.show()
        binding.contentFormExpense.layoutFormCategory.cpCategory.also {
            it.text = tipoNome
            if (iconRes != 0) it.setChipIconResource(iconRes)
            it.setChipStrokeColorResource(bgColor)
            it.setChipIconTintResource(bgColor)
        }
    }
    /**
     * Stores the reminder, shows it formatted, and reveals the remove button wired to
     * onRemoveReminderClick.
     */
    private fun setReminder(date: Date) {
        reminderDate = date
        binding.contentFormExpense.tvDateRemind.text = DateUtils.formatDateTime(date)
        binding.contentFormExpense.btnActionRemoveRemind.setVisible(true)
        binding.contentFormExpense.btnActionRemoveRemind.setOnClickListener(::onRemoveReminderClick)
    }
    /**
     * Reveals the extra fields. With moveIgnoreSection, the ignore row and its divider move to
     * index 2 of the scroll content; reparenting the divider first and then the row at the same
     * index leaves the row above the divider. It ends with handleHighlight.
     */
    private fun showMoreDetails(animate: Boolean = false, moveIgnoreSection: Boolean = false) {
        if (animate) {
            TransitionUtil.beginDelayedTransition(binding.contentFormExpense.rootContent)
        }
        if (moveIgnoreSection) {
            val scrollContent = findViewById<ViewGroup>(R.id.nestedScrollContent)
            val contentIgnore = findViewById<LinearLayout>(R.id.contentIgnore)
            val dividerIgnore = findViewById<View>(R.id.dividerIgnore)
            if (contentIgnore != null && dividerIgnore != null && scrollContent != null) {
                dividerIgnore.reparent(scrollContent, 2)
                contentIgnore.reparent(scrollContent, 2)
            }
        }
        binding.contentFormExpense.btnActionMoreDatails.hide()
        binding.contentFormExpense.contentMoreDatails.show()
        handleHighlight()
    }
    /**
     * Stores the sheet's choice and writes the label. A count above 0 means a custom day interval,
     * described with qtde and count. Otherwise the label names the period unit, and a period
     * outside 0 to 3 leaves the unit empty.
     */
    private fun setRepeat(period: Int, qtde: Int, count: Int) {
        repeatPeriod = period
        repeatType = qtde
        repeatCount = count
        customInterval = count > 0
        binding.contentFormExpense.labelRepeat.setVisible(true)
        updateRepeatVisibility(false)
        updateRemindVisibility(false)
        if (customInterval) {
            val despesas = getString(R.string.despesas)
            val despesa = getString(R.string.despesa)
            val messageRes = getString(R.string.repetir_quantidade_por_dias)
            val message =
                String.format(Locale.getDefault(), messageRes, qtde, despesas, despesa, count)
            binding.contentFormExpense.labelRepeat.text = message
        } else {
            var str = ""
            when (repeatPeriod) {
                0 -> str = getString(R.string.meses)
                1 -> str = getString(R.string.dias)
                2 -> str = getString(R.string.semanas)
                3 -> str = getString(R.string.anos)
            }

            binding.contentFormExpense.labelRepeat.text =
                getString(R.string.repetir_por_dias_periodo, qtde, str)
        }
    }
    /**
     * For example, moving the date from one day to the next sets dateChanged, while picking
     * another moment on the same day does not; the first call, with no previous date, never sets
     * it.
     */
    private fun setDate(date: Date) {
        val currentDate = selectedDate
        dateChanged = currentDate != null && !DateUtils.isSameDay(currentDate, date)

        selectedDate = date
        val dateText = DateUtils.formatLocalized(date)
        val contentDescription = getString(R.string.contentDescription_data_despesa) + ": $dateText"
        binding.contentFormExpense.tvDate.text = dateText
        binding.contentFormExpense.tvDate.contentDescription = contentDescription
        binding.contentFormExpense.tvDate.show()
        binding.contentFormExpense.chipGroupDate.hide()
        // The reminder is offered only if the start of the chosen day has passed. Picking
        // today shows it, because midnight has passed.
        val calendarBeginDay = DateUtils.startOfDay(date)
        updateRemindVisibility(calendarBeginDay.isInPast)
    }
    /**
     * Reads an OCR date with the month as a name first (dd/MMM/yyyy). When that throws, it reads
     * it with a numeric month (dd/MM/yyyy). Text that neither pattern reads leaves the date
     * unchanged.
     */
    private fun parseDate(date: String) {
        var format = SimpleDateFormat("dd/MMM/yyyy", Locale.getDefault())
        var result: Date? = null
        try {
            result = format.parse(date)
        } catch (ignore: ParseException) {
            format = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        }

        if (result == null) {
            try {
                result = format.parse(date)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (result != null) {
            setDate(result)
        }
    }
    /**
     * Shows the position in the series from the repeat record: fourthValue 3 and fifthValue 12
     * give "3/12". createInstallments writes i + 1 and repeatType there. The reminder row is
     * hidden for installments.
     */
    private fun setInstallment(installment: RecordOne) {
        val portion = String.format(
            Locale.getDefault(), "%d/%d", installment.fourthValue, installment.fifthValue
        )
        val portionDescription = String.format(
            Locale.getDefault(), "%d de %d", installment.fourthValue, installment.fifthValue
        )
        updateRemindVisibility(false)
        binding.contentFormExpense.tvRepeatPortion.show()
        binding.contentFormExpense.tvRepeatPortion.text = portion
        binding.contentFormExpense.tvRepeatPortion.contentDescription = portionDescription
        binding.contentFormExpense.tvRepeatPortion.setOnClickListener { showInstallmentInfo(this, it) }
    }
    /**
     * Prefills the form from a parsed SMS. The SMS id comes from the extra or, when 0, from the
     * current stored SMS. A positive id is deactivated and its notification, posted under that id,
     * is cancelled. smsId and accountId are kept for onSaveAction.
     */
    private fun fillFromSms(sms: SmsTransaction, extras: Bundle) {
        val expense = Expense(sms)
        var idSms = extras.getInt(EXTRA_SMS_ID, 0)
        if (idSms == 0) {
            // Falls back to the latest stored SMS when none was passed
            val lastSms = despesaSmsDAO.findCurrent()
            if (lastSms != null) {
                idSms = lastSms.id
            }
        }
        if (idSms > 0) {
            despesaSmsDAO.deactivate(idSms)
            NotificationManagerCompat.from(this).cancel(idSms)
        }
        smsId = idSms
        binding.contentFormExpense.edtDescription.setText(expense.descricao)
        binding.contentFormExpense.edtNotes.setText(expense.observacao)
        val valor = expense.valor
        updateMoneyValue(valor)

        val categoryWebId = extras.getInt(EXTRA_CATEGORY_WEB_ID, 0)
        val category = if (categoryWebId > 0) {
            val categoryId = dateFormatter.getIdByWebId(categoryWebId)
            if (categoryId > 0) dateFormatter.findById(categoryId) else null
        } else {
            null
        }
        if (category != null && category.nome != null) {
            setCategory(category)
        }

        val numeroConta = expense.numeroConta
        var expenseAccount: Account? = null
        // A positive account number is kept in accountId even when no account with that id exists,
        // so the ordem step in onSaveAction still runs.
        if (numeroConta > 0) {
            expenseAccount = budgetRepository.findById(numeroConta)
            accountId = numeroConta
        }
        if (expenseAccount != null && expenseAccount.nome != null) {
            selectAccount(expenseAccount)
        }

        val dataDaDespesa = expense.dataDaDespesa
        if (dataDaDespesa != null) {
            setDate(dataDaDespesa)
        }
    }
    /**
     * Injected store used for the OCR usage count and the OCR limit check.
     */
    private val repository: UserCloudStore by inject()
    /**
     * Loads a stored expense (editMode false) or a fixed-expense occurrence (editMode true) into
     * the form. The subcategory wins over the category. An integrated expense or account locks the
     * form first, and that path requires a non-null category.
     */
    private fun populateFormFields(expense: Expense, editMode: Boolean) {
        var categoria = expense.subtipoDespesa
        if (categoria == null) categoria = expense.tipoDespesa

        val capital = budgetRepository.getByIndex(expense.idCapital)
        if (expense.isIntegrated || capital?.isIntegrated == true) {
            val isAbsorvable = categoria!!.isVirtual
            setupFieldClicks(!isAbsorvable)
        }
        // The ignore section is moved up only for integrated expenses; the details are shown with
        // animation either way.
        showMoreDetails(true, expense.isIntegrated)
        if (editMode) this.parentExpense = expense else this.expense = expense
        binding.contentFormExpense.edtDescription.setText(expense.descricao)
        binding.contentFormExpense.edtNotes.setText(expense.observacao)
        val amount = expense.valor
        updateMoneyValue(amount)
        if (categoria != null && categoria.nome != null) {
            setCategory(categoria)
        }
        if (capital != null && capital.nome != null) {
            selectAccount(capital)
        }
        val date = expense.dataDaDespesa
        setDate(date)
        // Loading a date is not a user change, so dateChanged is reset right after setDate.
        dateChanged = false
        setFavoriteSelected(expense.favorita == 1)
        // Only pago 0 (EFETUADA) is paid; pending (1) and a fixed occurrence (3) are not.
        val paid = expense.pago == Expense.EFETUADA
        setPaidChecked(paid)
        // Recurrence and repetition cannot be changed on an existing expense, so their rows are
        // hidden.
        binding.contentFormExpense.contentRecurring.hide()
        binding.contentFormExpense.dividerRecurring.hide()
        binding.contentFormExpense.contentRepeat.hide()
        binding.contentFormExpense.dividerRepeat.hide()
        if (editMode) updateRemindVisibility(false)
        // An occurrence of a fixed expense cannot toggle the fixed switch or the ignore option.
        if (expense.idDespesaFixa > 0) {
            binding.contentFormExpense.switchFixed.isEnabled = false
            binding.contentFormExpense.contentIgnore.setVisible(false)
            binding.contentFormExpense.dividerIgnore.setVisible(false)
        }
        if (expense.lembrete > 0) {
            val fromMillis = fromMillis(expense.lembrete)
            setReminder(fromMillis)
        }
        // The attachment is shown only when both anexo and uniqueId are set. It comes from the
        // local file when that exists, otherwise from the remote path buildPhotoPath builds.
        if (expense.anexo != null && expense.uniqueId != null) {
            val file = File(expense.anexo)
            if (file.exists()) {
                val absolutePath = file.path
                updateAttachment(absolutePath)
            } else {
                val uniqueId = expense.uniqueId
                val anexo = expense.anexo
                val photoPath = buildPhotoPath(uniqueId, anexo)
                updateAttachment(photoPath)
            }
        }
        // A fixed occurrence (pago 3) reads tags stored against the fixed expense with kind 4. Any
        // other expense reads its own tags with kind 0.
        val relacaoList = if (expense.pago == 3) {
            bindingDelegate.findByTransaction(expense.idDespesaFixa, 4)
        } else {
            bindingDelegate.findByTransaction(expense.id, 0)
        }

        val tagsList = ArrayList<Tag>()
        for (relacao in relacaoList) {
            val etiqueta = tagDao.findById(relacao.dia)
            if (etiqueta != null) {
                tagsList.add(etiqueta)
            }
        }
        this.showTags(tagsList)
        val crd = controleRepeticaoDespesaDAO.getAt(expense.id)
        if (crd != null) {
            this.setInstallment(crd)
        }
        // Posted so the ignore switch is set after the current UI pass, once the values set above
        // are applied.
        binding.contentFormExpense.switchIgnore.post { binding.contentFormExpense.switchIgnore.isChecked = expense.isIgnored }
    }
    /**
     * Replaces tagList with a copy of list and rebuilds the chips. Each chip's close icon removes
     * its tag from tagList, so the list handleRelacao saves is what remains on screen. The "no
     * tags" label shows exactly when the list is empty.
     */
    private fun showTags(list: List<Tag>) {
        val visible = !list.isEmpty()
        val textTags = this.findViewById<TextView>(R.id.labelTags)
        val chipGroupScroll = this.findViewById<HorizontalScrollView>(R.id.scrollChipGroupTags)
        val chipGroup = this.findViewById<ChipGroup>(R.id.chipGroupTags)
        chipGroup.removeAllViews()
        chipGroupScroll.setVisible(visible)
        textTags.setVisible(!visible)
        this.tagList = list.toMutableList()
        this.tagList?.forEach { tag ->
            val contextCompatColor = ContextCompat.getColor(
                this.activityContext, R.color.color_on_surface
            )
            val chipTextColor = ColorStateList.valueOf(contextCompatColor)
            val chip = Chip(this)
            chip.setCloseIconVisible(true)
            chip.text = tag.nome
            chip.setTextColor(chipTextColor)
            chip.setChipStartPaddingResource(R.dimen.dimen_8)
            chip.setChipEndPaddingResource(R.dimen.dimen_8)
            chip.setOnCloseIconClickListener {

                tagList?.remove(tag)

                chipGroup.removeView(chip)

                val isVisible = !tagList.isNullOrEmpty()
                chipGroupScroll.setVisible(isVisible)
                textTags.setVisible(tagList.isNullOrEmpty())
            }
            chipGroup.addView(chip)
        }
    }
    /**
     * Copies description, notes, amount, category, account and tags of an existing expense for the
     * idPreencher launch. Unlike populateFormFields, it does not set expense, parentExpense, the
     * date or the paid state.
     */
    private fun bindFromExpense(expense: Expense) {
        binding.contentFormExpense.edtDescription.setText(expense.descricao)
        binding.contentFormExpense.edtNotes.setText(expense.observacao)
        val amount = expense.valor
        updateMoneyValue(amount)
        val subtype = expense.subtipoDespesa ?: expense.tipoDespesa
        if (subtype != null && subtype.nome != null) {
            this.setCategory(subtype)
        }
        val account = budgetRepository.getByIndex(expense.idCapital)
        if (account != null && account.nome != null) {
            this.selectAccount(account)
        }
        val relacao = if (expense.pago == 3) {
            bindingDelegate.findByTransaction(expense.idDespesaFixa, 4)
        } else {
            bindingDelegate.findByTransaction(expense.id, 0)
        }
        val tags = ArrayList<Tag>()
        for (r in relacao) {
            val e = tagDao.findById(r.dia)
            if (e != null) tags.add(e)
        }
        this.showTags(tags)
        this.showMoreDetails()
    }
    /**
     * Returns the first budget for the expense's month, year and category, with the subcategory
     * taking precedence. Any exception yields null, which callers treat as no budget.
     */
    private fun getMatchingBudget(expense: Expense): Budget? {
        var b: Budget? = null
        try {
            val calendar = DateUtils.toCalendar(expense.dataDaDespesa)
            val month = calendar.getMonth()
            val year = calendar.getYear()
            val typeToFilter = expense.subtipoDespesa ?: expense.tipoDespesa
            val list = goalRepository.findByFilter(month, year, typeToFilter)
            b = list?.firstOrNull()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return b
    }
    private fun prepareExpenseAttachment(expense: Expense): Expense {
        when {
            // A newly chosen attachment wins. hasAttachment keeps the one stored on the record at
            // mode. Otherwise the attachment is cleared.
            attachmentName != null -> expense.anexo = attachmentName
            hasAttachment -> expense.anexo = despesaDAO.findById(mode).anexo
            else -> expense.anexo = null
        }
        return expense
    }
    /**
     * Runs action when the store reports that OCR use is still allowed. Otherwise it shows the
     * limit dialog or, with that flag off, the premium screen.
     */
    private fun executeWithOcrLimit(action: () -> Unit) {
        repository.checkOcrLimit(calendarToday.time) { hasLimit ->
            when {
                hasLimit -> action()
                FeatureFlags.useLimitDialog -> showOcrPremiumLimit()
                else -> {
                    PremiumFeatureLimitActivity.start(this, 31)
                }
            }
        }
    }
    /**
     * Opens the attachment picked in this session first. Otherwise it reads the record at mode: a
     * local file opens through the FileProvider authority, and a missing file is downloaded when
     * logged in. A null record does nothing.
     */
    private fun openAttachment() {
        when {
            attachmentUri != null -> {
                viewFile(attachmentUri!!)
            }

            else -> {
                val expense = despesaDAO.findById(mode)
                if (expense != null) {
                    val file = File(expense.anexo)
                    if (file.exists()) {
                        val uri = FileProvider.getUriForFile(
                            this, getProviderAuthority(), file
                        )
                        viewFile(uri)
                    } else if (isLoggedIn()) {
                        val uniqueId = expense.uniqueId
                        val anexo = expense.anexo
                        val photoPath = buildPhotoPath(uniqueId, anexo)
                        this.saveAttachmentToDocuments(photoPath)
                    }
                }
            }
        }
    }
    /**
     * Downloads the remote attachment into filesDir/Documents under its own file name and lets
     * BackupStorage open it through the FileProvider uri. Any exception from the download call is
     * swallowed.
     */
    private fun saveAttachmentToDocuments(path: String) {
        val fileName = File(path).name
        val file = File(filesDir, Environment.DIRECTORY_DOCUMENTS)
        file.mkdir()
        val file2 = File(file, fileName)
        val uri = FileProvider.getUriForFile(this, getProviderAuthority(), file2)
        kotlin.runCatching {
            BackupStorage.getInstance().downloadAndOpenFile(this, path, file2, uri, null)
        }
    }
    /**
     * Opens uri in any viewer with read permission granted. The type comes from the content
     * resolver and may be null. A missing viewer throws, which onSaveClick and onSaveClick2 catch.
     */
    private fun viewFile(uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val type = contentResolver.getType(uri)
        intent.setDataAndTypeAndNormalize(uri, type)
        this.startActivity(intent)
    }
    /**
     * Parses the top recognition result. For example, "coffee 12.5 food" gives description
     * "coffee", amount 12.5 and category name " food", with a leading space. If the text contained
     * the lowercased concluido word, that word is removed and the form saves once the category
     * lookup is done.
     */
    private fun handleSpeechResults(data: Intent) {

        logEvent("usou_speech_voice") {}

        // An intent with no results, or an empty list, returns here with nothing changed.
        val speechWordsToBar = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) ?: return
        val text = speechWordsToBar.firstOrNull() ?: return
        val concluido = getString(R.string.concluido).lowercase()
        val textContains = text.contains(concluido)
        val textoFiltrado: String = text.replace(concluido, "")
        val texto = StringBuilder("")
        val categoriaList = textoFiltrado.split(Regex(" ")).toTypedArray()
        var categoria = ""
        var value = 0.0
        // Until a non-zero number is heard, words go to the description; after it, to the category.
        for (word in categoriaList) {
            try {
                value = word.toDouble()
            } catch (e: Exception) {
                if (value != 0.0) {
                    categoria += " $word"
                    continue
                }
                texto.append(" ").append(word)
                continue
            }
        }
        binding.contentFormExpense.edtDescription.setText(texto.trim().toString())
        // A later number overwrites an earlier one, and only a positive final value replaces the
        // amount.
        if (value > 0) {
            try {
                moneyValue = BigDecimal(value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            updateMoneyValue(moneyValue)
        }
        // The category is looked up by name on the IO dispatcher. Only a found row with a positive
        // id replaces the current category.
        lifecycleScope.launch {
            val category = withContext(dispatchers.io) {
                dateFormatter.findByNameNoCase(categoria)
            }
            if (category != null && category.id > 0) {
                setCategory(category)
            }

            if (textContains) {
                onSaveAction()
            }
        }
    }
    /**
     * Writes the tag relations of a saved expense. repeat picks the fixed-expense kind, editing
     * reconciles the rows already stored for despesa, and date is stamped on every written
     * relation. Exceptions are printed, and the save goes on without the tags.
     */
    private fun handleRelacao(
        repeat: Boolean,
        editing: Boolean,
        despesa: Expense?,
        date: Date
    ) {
        try {

            val etiquetas: MutableList<Tag>? = this.tagList
            val ids = ArrayList<Int>()

            if (editing) {
                val relacao = bindingDelegate
                val list = if (repeat) {
                    relacao.findByTransaction(despesa!!.idDespesaFixa, 4)
                } else {
                    relacao.findByTransaction(despesa!!.id, 0)
                }
                for (r in list) {
                    // Every existing relation's tag id goes into ids, whichever branch runs, so
                    // the loop below adds relations only for tags that had none. A null tagList
                    // sends every existing relation to update with the new date.
                    if (etiquetas == null || etiquetas.contains(tagDao.findById(r.dia))) {
                        r.data = date
                        relacao.update(r)
                    } else {
                        relacao.remove(r)
                    }
                    ids.add(r.dia)
                }
            }

            if (etiquetas != null && etiquetas.size > 0) {
                for (item in etiquetas) {
                    val r = Reminder()
                    if (repeat) {
                        // ano holds the owner kind (4 for a fixed expense, 0 for a plain one) and
                        // mes holds the owner id. The reads through findByTransaction(id, 4) and
                        // findByTransaction(id, 0) use the same pairs.
                        r.ano = 4
                        // For a new record, the owner id is the fixed expense findFirst returns,
                        // or countAll() of expenses, taken as the row just inserted. So this must
                        // run right after that insert.
                        r.mes = if (editing) {
                            despesa!!.idDespesaFixa
                        } else {
                            despesaFixaDAO.findFirst().id
                        }
                    } else {
                        r.ano = 0
                        r.mes = if (editing) {
                            despesa!!.id
                        } else {
                            despesaDAO.countAll()
                        }
                    }
                    r.data = date
                    r.dia = item.id
                    if (editing) {
                        // A tag that already had a relation goes through update with this new
                        // Reminder. Only tags missing from ids are added.
                        if (!ids.contains(r.dia)) {
                            bindingDelegate.addItem(r)
                        } else {
                            bindingDelegate.update(r)
                        }
                        continue
                    }
                    bindingDelegate.addItem(r)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Sets a one-shot wake-up alarm that fires NotificacaoTransacaoLembrete for the expense id.
     * The request code is the id with a leading 1, so 42 gives 142; cancelReminder builds the same
     * component and code to match it. An id whose prefixed digits exceed Int range makes toInt
     * throw, and the catch leaves no alarm.
     */
    private fun scheduleReminder(data: Date, id: Int) {
        try {

            val broadcast = Intent(this, NotificacaoTransacaoLembrete::class.java)
            broadcast.putExtra("id", id)
            broadcast.putExtra("tipo", NotificacaoTransacaoLembrete.expenseType)
            val requestCode = "1$id".toInt()
            val pendingIntent = PendingIntent.getBroadcast(
                this,
                requestCode,
                broadcast,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val service = getSystemService(Context.ALARM_SERVICE)
            val alarmManager = if (service as? AlarmManager != null) service as AlarmManager else null
            if (alarmManager != null) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, data.getTime(), pendingIntent)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Inserts a new expense after resolving its attachment. With the fixed switch on, a fixed
     * expense is built from it and inserted; otherwise the expense itself is inserted, with an
     * event logged when it is ignored. Tags are then related to the fixed record or the expense.
     */
    private fun saveExpense(expense: Expense) {
        var expense: Expense = prepareExpenseAttachment(expense)

        if (binding.contentFormExpense.switchFixed.isChecked()) {
            val fixedExpense: FixedExpense = FixedExpense.getInstanceDespesaFixa(expense) 
            despesaFixaDAO.insert(fixedExpense)
            // findFirst is taken as the fixed expense just inserted.
            val insertedFixed: FixedExpense = despesaFixaDAO.findFirst() 

            if (binding.contentFormExpense.switchRepeat.isChecked()) {
                val calendar = DateUtils.toCalendar(selectedDate) 
                expense = FixedExpense.getInstanceDespesa(
                    insertedFixed, calendar.getMonth(), calendar.getYear()
                )

                expense.pago = 0
                despesaDAO.insert(expense)
            }
        } else {
            if (expense.isIgnored == true) {
                logEvent("EXPENSE_IGNORED")
            }
            despesaDAO.insert(expense)
        }

        val isFixed = binding.contentFormExpense.switchFixed.isChecked()
        val date = expense.getDataDaDespesa() 
        handleRelacao(isFixed, false, null, date)
    }
    /**
     * Inserts repeatType linked copies of expense and a repeat-control record for each.
     * Installment 1 keeps the date and paid state. Later ones are pending and dated i periods on,
     * so repeatType 3 with repeatPeriod 0 and a date on the 15th gives the 15th of three
     * consecutive months. A custom interval with repeatCount 10 adds 10 days, then 20.
     */
    private fun createInstallments(expense: Expense) {
        var diff = 0
        for (i in 0 until repeatType) {
            val expenseInstance: Expense = Expense()
            expenseInstance.setDataDaDespesa(expense.getDataDaDespesa()) 
            expenseInstance.setDescricao(expense.getDescricao()) 
            expenseInstance.setIdCapital(expense.getIdCapital()) 
            expenseInstance.setPago(expense.getPago()) 
            expenseInstance.setTipoDespesa(expense.getTipoDespesa()) 
            expenseInstance.setSubtipoDespesa(expense.getSubtipoDespesa())
            expenseInstance.setValor(expense.getValor())
            expenseInstance.setObservacao(expense.getObservacao()) 
            expenseInstance.setDescricao(expense.getDescricao())

            expenseInstance.setIgnored(expense.isIgnored())
            expenseInstance.favorita = expense.favorita
            if (expenseInstance.isIgnored == true) {
                logEvent("EXPENSE_IGNORED")
                logEvent("INSTALLMENT_EXPENSE_IGNORED")
            }

            if (i != 0) {
                val c = Calendar.getInstance()!!
                c.setTime(expense.getDataDaDespesa())

                if (repeatPeriod == 0) {
                    c.add(Calendar.MONTH, i)
                } else if (repeatPeriod == 1) {
                    c.add(Calendar.DAY_OF_YEAR, i)
                } else if (repeatPeriod == 2) {
                    c.add(Calendar.WEEK_OF_YEAR, i)
                } else if (repeatPeriod == 3) {
                    c.add(Calendar.YEAR, i)
                } else if (customInterval) {
                    try {
                        diff += repeatCount
                    } catch (e: Exception) {
                        diff++
                    }

                    c.add(Calendar.DAY_OF_YEAR, diff)
                }

                expenseInstance.setDataDaDespesa(c.getTime()) 
                expenseInstance.setPago(1) 
            }

            // Each installment is linked to the previous and the next one by id.
            var idAnterior: Int = despesaDAO.countAll() 
            var idProxima: Int = 0
            // If countAll() returns 7 after the first insert, row 1 gets idProxima 8, row 2 links
            // 7 and 9, and the last row links back to 8 with idProxima 0. These ids hold only if
            // each insert takes the next countAll value.
            if (i == 0) {
                expenseInstance.idAnterior = 0 
                expenseInstance.setUniqueId(UUID.randomUUID().toString())
                despesaDAO.insert(expenseInstance)
                // The first row's id is taken from countAll(); it is then passed to remove with
                // idProxima set, so the first row also carries its next link.
                expenseInstance.setId(despesaDAO.countAll()) 
                idProxima = expenseInstance.getId() + 1
                expenseInstance.idProxima = idProxima 
                despesaDAO.remove(expenseInstance)

                idAnterior = 0
            } else if (i != repeatType - 1) {
                expenseInstance.idAnterior = idAnterior 
                idProxima = idAnterior + 2
                expenseInstance.idProxima = idProxima 
                expenseInstance.setUniqueId(UUID.randomUUID().toString())

                despesaDAO.insert(expenseInstance)
            } else {
                expenseInstance.idAnterior = idAnterior 
                expenseInstance.idProxima = idProxima 
                expenseInstance.setUniqueId(UUID.randomUUID().toString())

                despesaDAO.insert(expenseInstance)
            }

            // firstValue is the row id as countAll() after the insert, secondValue and thirdValue
            // are the neighbour ids, fourthValue is the 1-based position and fifthValue the count.
            // setInstallment, deleteExpense and saveExpenseRecord read these.
            val controleRepeticao: RecordOne = RecordOne()
            controleRepeticao.setFirstValue(despesaDAO.countAll())
            controleRepeticao.setSecondValue(idAnterior)
            controleRepeticao.setThirdValue(idProxima)
            controleRepeticao.setFourthValue(i + 1)
            controleRepeticao.setFifthValue(repeatType)

            controleRepeticaoDespesaDAO.update(controleRepeticao)
            // Every installment gets the same tags, related as a plain expense with kind 0.
            handleRelacao(false, false, null, expenseInstance.getDataDaDespesa())
        }
    }
    /**
     * Shows the account chip. With a logo URL, the icon is loaded from it untinted. Without one,
     * the account type icon is used, tinted with the account colour; an icon id of 0 leaves the
     * chip icon as it was.
     */
    private fun selectAccount(account: Account) {
        this.account = account

        val colorResId = ColorPalette.colorResIdForIndex(account.getCor())
        binding.contentFormExpense.layoutFormAccount.tvAccountName.hide()
        val accountChip = binding.contentFormExpense.layoutFormAccount.chipAccount
        accountChip.show()
        accountChip.setText(account.getNome())
        accountChip.setChipStrokeColorResource(colorResId)

        val urlLogo = account.getUrlLogo()
        if (urlLogo.isNullOrEmpty()) {
            var res = 0
            val tipo: AccountType? = account.getCategoryType()
            if (tipo != null) {
                res = tipo.getAccountTypeIcon()
            }

            if (res != 0) {
                accountChip.setChipStartPaddingResource(R.dimen.dimen_8)
                accountChip.setChipIconResource(res)
                accountChip.setChipIconTintResource(colorResId)
            }
        } else {
            accountChip.setChipIconTint(null)
            accountChip.setChipStartPaddingResource(R.dimen.dimen_4)
            accountChip.setChipIconFromUrl(urlLogo)
        }
    }
    /**
     * Warns that this expense is well above the amount stored under the same description. Closing
     * the dialog by any path finishes the form, reopening a blank form first when
     * save-and-continue was used.
     */
    private fun showAverageExpenseAlert(
        expense: Expense,
        previousAvg: BigDecimal,
        percentage: Double,
        difference: Double
    ) {
        val view = layoutInflater.inflate(R.layout.alerta_despesa_media, null)

        val descriptionTextView = view.findViewById<TextView>(R.id.descricaoDespesa)
        val descriptionText =
            expense.getDescricao() + " - " + StringUtils.formatShortDate(expense.getDataDaDespesa(), this)
        descriptionTextView.setText(descriptionText)

        val price = view.findViewById<TextView>(R.id.valorDespesa)
        val formattedValue = CurrencyUtils.formatWithOptionalSymbol(expense.getValor())
        price.setText(formattedValue)

        val averageValueTextView = view.findViewById<TextView>(R.id.valorMedia)
        averageValueTextView.setText(CurrencyUtils.formatWithOptionalSymbol(previousAvg))

        val percentageTextView = view.findViewById<TextView>(R.id.valorPorcentagem)
        percentageTextView.setText(StringUtils.formatNumber(percentage) + "%")

        val differenceTextView = view.findViewById<TextView>(R.id.valorDiferenca)
        val formattedDifference = CurrencyUtils.formatWithOptionalSymbol(BigDecimal(difference))
        differenceTextView.setText(formattedDifference)

        val textView = view.findViewById<TextView>(R.id.textLink)
        val checkBox = view.findViewById<CheckBox>(R.id.checkBox1)

        val showArticle = appPreferences.getBoolean("artigo_economizar", true)
        val activity = this

        val alert =
            MaterialAlertDialogBuilder(this).setTitle(R.string.voce_pode_economizar).setView(view)
                .setOnDismissListener(DialogInterface.OnDismissListener { dialog: DialogInterface? ->
                    if (activity.binding.contentFormExpense.btnActionSaveContinue.isActivated()) {
                        activity.showToastResId(activity, R.string.operacao_sucesso)
                        activity.startActivityForResult<FormExpenseActivity>(-1)

                        activity.finish()
                    } else {
                        activity.finish()
                    }
                })

        textView.hide()
        // The article link shows only for language index 0 and until the user opens it, since
        // opening it clears the artigo_economizar preference.
        if (showArticle && LanguageIndex.getLanguageIndex() == 0) {
            textView.show()

            textView.setOnClickListener(View.OnClickListener { v: View? ->
                activity.clearBooleanPreference("artigo_economizar")

                WebViewLauncher.openWebView(
                    activity.activityContext,
                    "https://blog.budgetapp.example/como-economizar-dinheiro-dicas/"
                )
                activity.finish()
            })
        }

        alert.setPositiveButton(
            R.string.entendi,
            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                // The checkbox turns the average analysis off for later saves.
                if (checkBox.isChecked) activity.clearBooleanPreference("analiseInteligente")
                dialog.dismiss()
            })

        try {
            alert.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Summarises the matching budget after a save: spent share, period, goal, spent and remaining
     * amounts. Each button, and dismissal through onFormDismiss, ends the form. Save-and-continue
     * reopens a blank form, description or isDataLoaded goes to the splash screen, and otherwise
     * the form just finishes.
     */
    private fun showBudgetDialog(budget: Budget) {
        val dialogBinding = BudgetAlertDialogBinding.inflate(
            getLayoutInflater()
        )
        dialogBinding.title.setText(budget.tipoDespesa.getNome())

        val colorResourceId = budget.tipoDespesa.getCor()
        val color = ColorPalette.getPaletteColor(colorResourceId, activityContext)
        dialogBinding.categoryColor.setBackground(
            BitmapDrawable(
                getResources(),
                ColorPalette.createCircleBitmap(color)
            )
        )

        var idIcone: Int = 0
        val categoria: Category? = budget.tipoDespesa
        if (categoria != null) {
            idIcone = categoria.getIcon() 
        }
        if (idIcone != 0) {
            dialogBinding.categoryIcon.setImageResource(
                CardFlagIcons.getIconResId(
                    activityContext,
                    idIcone
                )
            )
        }

        // The share is valorParcial divided by the total at valorParcial's scale, then multiplied
        // by 100: 150.00 of 200.00 gives 0.75, then 75.00. A zero total shows 0 instead of
        // dividing.
        if (budget.getValorTotal()!!.toDouble() != 0.0) {
            dialogBinding.categoryPercent.setText(
                StringUtils.formatPercent(
                    budget.valorParcial.divide(
                        budget.getValorTotal(),
                        RoundingMode.HALF_EVEN
                    ).multiply(BigDecimal(100))
                )
            )
        } else {
            dialogBinding.categoryPercent.setText(StringUtils.formatPercent(BigDecimal.ZERO))
        }

        dialogBinding.period.setText(StringUtils.formatMonthSlashYear(budget.getDataCadastro(), this))

        dialogBinding.goalValue.setText(CurrencyUtils.formatWithOptionalSymbol(budget.getValorTotal()))
        dialogBinding.spentValue.setText(CurrencyUtils.formatWithOptionalSymbol(budget.valorParcial))

        // Overspending shows zero: a goal of 200 with 250 spent gives -50, which is displayed as
        // 0.
        val remainingVal = budget.getValorTotal()!!.subtract(budget.valorParcial)
        if (remainingVal.compareTo(BigDecimal.ZERO) > 0) {
            dialogBinding.remainsValue.setText(CurrencyUtils.formatWithOptionalSymbol(remainingVal))
        } else {
            dialogBinding.remainsValue.setText(CurrencyUtils.formatWithOptionalSymbol(BigDecimal.ZERO))
        }

        val activity = this
        dialogBinding.okButton.setOnClickListener(View.OnClickListener { v: View? ->
            if (activity.binding.contentFormExpense.btnActionSaveContinue.isActivated()) {
                activity.showToastResId(activity, R.string.operacao_sucesso)
                activity.startActivityForResult<FormExpenseActivity>(-1)

                activity.finish()
            } else {
                if (description == null && !isDataLoaded) {
                    activity.finish()
                } else {
                    startActivityForResult<SplashScreenActivity>(-1)
                    activity.finish()
                }
            }
        })

        dialogBinding.tipsLayout.hide()
        val showArticle = appPreferences.getBoolean("artigo_orcamento", true)
        if (showArticle && LanguageIndex.getLanguageIndex() == 0) {
            dialogBinding.tipsLayout.show()

            dialogBinding.linkButton.setOnClickListener(View.OnClickListener { v: View? ->
                activity.clearBooleanPreference("artigo_orcamento")
                if (description == null && !isDataLoaded) {
                    activity.finish()
                } else {
                    val intent = Intent(activity, SplashScreenActivity::class.java)
                    intent.putExtra(
                        "link_internal",
                        "https://blog.budgetapp.example/economizar-atraves-metas-e-orcamentos/"
                    )
                    activity.startActivity(intent)
                    activity.finish()
                }
            })
            dialogBinding.closeIcon.setOnClickListener(View.OnClickListener { v: View? ->
                activity.clearBooleanPreference("artigo_orcamento")
                dialogBinding.tipsLayout.hide()
            })
        }

        // Turns this budget's alert off by setting porcentagemAlerta to 0 and marking it unsynced,
        // then ends the form the same way as the OK button.
        dialogBinding.removeAlertButton.setOnClickListener(View.OnClickListener { v: View? ->
            budget.setPorcentagemAlerta(0)
            budget.setSincronizado(0)
            activity.goalRepository.update(budget)

            if (activity.binding.contentFormExpense.btnActionSaveContinue.isActivated()) {
                activity.showToastResId(activity, R.string.operacao_sucesso)
                activity.startActivityForResult<FormExpenseActivity>(-1)

                activity.finish()
            } else {
                if (description == null && !isDataLoaded) {
                    activity.finish()
                } else {
                    startActivityForResult<SplashScreenActivity>(-1)
                    activity.finish()
                }
            }
        })

        val alertBuilder =
            MaterialAlertDialogBuilder(this).setView(dialogBinding.getRoot()).setOnDismissListener(
                DialogInterface.OnDismissListener { dialog: DialogInterface ->
                    activity.onFormDismiss(dialog)
                })

        val alert = alertBuilder.create()
        val window = alert.getWindow()
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }

        try {
            alert.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Applies an edit to the row at mode, keeping its web id, fixed id, unique id and integration
     * source. A standalone row (no repeat record, no links) is written directly and false is
     * returned. A linked row gets its links and a dialog whose choice goes to saveExpenseRecord;
     * true is returned so onSaveAction leaves the closing to that path.
     */
    private fun updateExpense(expense: Expense): Boolean {
        // mode is used as the id of the expense being edited.
        val aux: Expense = despesaDAO.findById(mode) 
        expense.setId(mode) 
        expense.setIdWeb(aux.getIdWeb()) 
        expense.setIdDespesaFixa(aux.getIdDespesaFixa()) 
        expense.setUniqueId(aux.getUniqueId())
        expense.setIdSourceIntegration((aux.getIdSourceIntegration()))
        val controleRepeticao: RecordOne? =
            controleRepeticaoDespesaDAO.getAt(mode) 

        // Standalone example: a row with no repeat record and idAnterior and idProxima both 0 is
        // rewritten at once with its tags reconciled, and no dialog appears.
        if (controleRepeticao == null && aux.getIdAnterior() == 0 && aux.getIdProxima() == 0) {
            if (expense.isIgnored == true) {
                logEvent("EXPENSE_IGNORED")
            }
            expense.setSincronizado(0)
            despesaDAO.remove(prepareExpenseAttachment(expense))

            val date = expense.getDataDaDespesa() 
            handleRelacao(false, true, expense, date)
            return false
        }

        if (controleRepeticao != null) {
            expense.setIdAnterior(controleRepeticao.getSecondValue()) 
            expense.setIdProxima(controleRepeticao.getThirdValue())
        } else {
            expense.setIdAnterior(aux.getIdAnterior()) 
            expense.setIdProxima(aux.getIdProxima()) 
        }

        val activity = this
        val alertBuilder =
            MaterialAlertDialogBuilder(this).setTitle(R.string.despesa_recorrente).setItems(
                R.array.opcoes_alterar_recorrente,
                DialogInterface.OnClickListener { dialog: DialogInterface?, i: Int ->
                    when (i) {
                        // Dialog item 0 maps to mode 0, item 1 to mode 2 and item 2 to mode 1 of
                        // saveExpenseRecord.
                        0 -> activity.saveExpenseRecord(controleRepeticao, expense, 0)
                        1 -> activity.saveExpenseRecord(controleRepeticao, expense, 2)
                        2 -> activity.saveExpenseRecord(controleRepeticao, expense, 1)
                    }
                })

        try {
            alertBuilder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return true
    }
    /**
     * Same navigation as the budget dialog buttons. Save-and-continue reopens this form, SMS or
     * loaded data goes to the splash screen, and anything else only finishes.
     */
    private fun onFormDismiss(di: DialogInterface) {
        if (binding.contentFormExpense.btnActionSaveContinue.isActivated) {
            showToastResId(this, R.string.operacao_sucesso)

            val intent = Intent(this, FormExpenseActivity::class.java)
            startActivityForResult(intent, -1, null)

            finish()
        } else if (description != null || isDataLoaded) {
            val intent2 = Intent(this, SplashScreenActivity::class.java)
            startActivityForResult(intent2, -1, null)
            finish()
        } else {
            finish()
        }
    }
    /**
     * Asks how an edit of a fixed-expense occurrence should apply; the saved copy is never
     * ignored. Returns true so onSaveAction skips its own post-save dialogs and navigation.
     */
    private fun showFixedExpenseUpdateDialog(expenseToSave: Expense, fixedExpense: Expense): Boolean {
        expenseToSave.isIgnored = false
        val builder = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.alterar_despesa_fixa_titulo)
            .setItems(R.array.alterar_fixa) { di, i ->
                onFixedExpenseUpdateChosen(expenseToSave, fixedExpense, di, i)
            }
        try {
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }
    /**
     * If the bitmap cannot be set, the preview is hidden and the hint shown, while hasAttachment
     * stays true.
     */
    private fun showAttachmentPreview(bitmap: Bitmap) {
        TransitionUtil.beginTransition(binding.contentFormExpense.rootContent)
        hasAttachment = true
        binding.contentFormExpense.groupAttachment.show()
        binding.contentFormExpense.groupAttachmentHint.hide()
        try {
            binding.contentFormExpense.ivAttachment.setImageBitmap(bitmap)
            binding.contentFormExpense.ivAttachment.scaleType = ImageView.ScaleType.CENTER_CROP
        } catch (unused: Exception) {
            binding.contentFormExpense.groupAttachment.hide()
            binding.contentFormExpense.groupAttachmentHint.show()
        }
    }
    /**
     * Option 0 saves this occurrence alone, as paid or pending, tied to the fixed expense. Option
     * 1 updates the fixed-expense record, keeping its web id, unique id and start date. Option 2
     * passes a record from getInstanceDespesaFixaAlterarTodas to remove. Options 1 and 2 are
     * refused with a toast when the date was changed.
     */
    private fun onFixedExpenseUpdateChosen(expenseToSave: Expense, fixedExpense: Expense, di: DialogInterface, i: Int) {
        if (i == 0) {
            expenseToSave.idDespesaFixa = fixedExpense.idDespesaFixa
            expenseToSave.pago = if (binding.contentFormExpense.switchPaid.isChecked) Expense.EFETUADA else Expense.PENDENTE
            despesaDAO.insert(expenseToSave)

            // With tags set on the form, they are related to the new row. Otherwise the fixed
            // expense's kind-4 tags are copied to it, using countAll() as the owner id and the
            // current time.
            if (tagList != null) {
                handleRelacao(false, false, expenseToSave, expenseToSave.dataDaDespesa)
            } else {
                val etiquetaTransacaoList: MutableList<Reminder> = bindingDelegate.findByTransaction(fixedExpense.idDespesaFixa, 4)
                for (etiquetaTransacao in etiquetaTransacaoList) {
                    val etiquetaTransacao2 = Reminder()
                    etiquetaTransacao2.ano = 0
                    etiquetaTransacao2.mes = despesaDAO.countAll()
                    etiquetaTransacao2.dia = etiquetaTransacao.dia
                    etiquetaTransacao2.data = Date()
                    bindingDelegate.addItem(etiquetaTransacao2)
                }
            }

            val calendar = DateUtils.toCalendar(selectedDate)
            val month = calendar.getMonth()
            val year = calendar.getYear()

            val calendar2 = DateUtils.toCalendar(fixedExpense.dataDaDespesa)
            val month2 = calendar2.get(Calendar.MONTH)
            val year2 = calendar2.get(Calendar.YEAR)
            // When the picked month differs from the occurrence's month, expenseToSave is inserted
            // again, dated the 1st of the occurrence's month with a new unique id. If countInRange
            // then gives 1 for the picked month, the occurrence is also inserted in the picked
            // month, inactive and pending, at the fixed day capped at the month's last day (31
            // becomes 30 in a 30-day month).
            if (month2 != month || year2 != year) {
                expenseToSave.dataDaDespesa = DateUtils.createStartOfDay(1, month2, year2).time
                expenseToSave.idDespesaFixa = fixedExpense.idDespesaFixa
                expenseToSave.ativo = 1
                expenseToSave.uniqueId = UUID.randomUUID().toString()
                despesaDAO.insert(expenseToSave)

                if (despesaDAO.countInRange(fixedExpense.idDespesaFixa, month, year) == 1) {
                    val fixedExpense2 = despesaFixaDAO.findByIdOrNull(expenseToSave.idDespesaFixa)
                    val checkMaxDay = fixedExpense2.dia
                    fixedExpense.dataDaDespesa = DateUtils.createStartOfDay(
                        if (checkMaxDay > DateUtils.maxDayOfMonth(month, year)) DateUtils.maxDayOfMonth(
                            month,
                            year
                        ) else checkMaxDay,
                        month,
                        year
                    ).time
                    fixedExpense.ativo = 0
                    fixedExpense.pago = 1
                    fixedExpense.uniqueId = UUID.randomUUID().toString()
                    despesaDAO.insert(fixedExpense)
                }
            }

            // A matching budget shows its dialog, which ends the form; otherwise the form finishes
            // here.
            val budget = getMatchingBudget(expenseToSave)
            if (budget != null) {
                showBudgetDialog(budget)
            } else {
                finish()
            }
        } else if (i == 1) {
            if (dateChanged) {
                Toast.makeText(this, R.string.erro_editar_despesafixa, Toast.LENGTH_LONG).show()
                return
            }
            expenseToSave.idDespesaFixa = fixedExpense.idDespesaFixa
            val removeFixedExpense = FixedExpense.getInstanceDespesaFixa(expenseToSave)
            // categoryId holds the fixed-expense id here. The stored record supplies the web id,
            // unique id and start date, and the rewrite is marked unsynced.
            val checkDate = despesaFixaDAO.findByIdOrNull(categoryId)
            removeFixedExpense.idWeb = checkDate.idWeb
            removeFixedExpense.uniqueId = checkDate.uniqueId
            removeFixedExpense.sincronizado = 0
            removeFixedExpense.dataDespesaFixa = checkDate.dataDespesaFixa
            despesaFixaDAO.update(removeFixedExpense)
            handleRelacao(true, true, fixedExpense, fixedExpense.dataDaDespesa)
            finish()
        } else if (i == 2) {
            if (dateChanged) {
                Toast.makeText(this, R.string.erro_editar_despesafixa, Toast.LENGTH_LONG).show()
                return
            }
            expenseToSave.idDespesaFixa = fixedExpense.idDespesaFixa
            val removeAllFixedExpense = FixedExpense.getInstanceDespesaFixaAlterarTodas(expenseToSave)
            val checkUniqueId = despesaFixaDAO.findByIdOrNull(categoryId)
            removeAllFixedExpense.idWeb = checkUniqueId.idWeb
            removeAllFixedExpense.uniqueId = checkUniqueId.uniqueId
            removeAllFixedExpense.sincronizado = 0
            despesaFixaDAO.remove(removeAllFixedExpense)
            handleRelacao(true, true, fixedExpense, fixedExpense.dataDaDespesa)
            finish()
        }
    }
    private fun setAttachmentVisible(visible: Boolean) {
        TransitionUtil.beginTransition(binding.contentFormExpense.rootContent)
        binding.contentFormExpense.contentAttachment.setVisible(visible)
        binding.contentFormExpense.dividerAttachment.setVisible(visible)
    }
    // i: 0 = only this expense, 1 = from the first one of the series, otherwise from this one onwards
    private fun saveExpenseRecord(record: RecordOne?, expenseToSave: Expense, i: Int) {
        // Every touched row takes the edited category, value, account, ignore flag, description
        // and notes, keeps its own date, and is marked unsynced; tags are reconciled row by row.
        // Any exception shows an error toast and leaves the form open.
        var expense: Expense? = null
        try {
            expenseToSave.sincronizado = 0
            if (i == 0) {
                if (expenseToSave.isIgnored) {
                    logEvent("EXPENSE_IGNORED")
                    logEvent("INSTALLMENT_EXPENSE_IGNORED")
                }
                despesaDAO.remove(prepareExpenseAttachment(expenseToSave))
                handleRelacao(false, true, expenseToSave, expenseToSave.dataDaDespesa)
                finish()
                return
            }
            // With a repeat record, the walk follows secondValue back and thirdValue forward.
            // Without one, it follows idAnterior and idProxima stored on the rows.
            if (record != null) {
                expense = expenseToSave
                var nextRecord: RecordOne? = record
                if (i == 1) {
                    while (nextRecord != null && nextRecord.secondValue != 0) {
                        expense = despesaDAO.findById(nextRecord.secondValue)
                        nextRecord = controleRepeticaoDespesaDAO.getAt(nextRecord.secondValue)
                    }
                }
                while (nextRecord != null && nextRecord.thirdValue != 0) {
                    expense?.tipoDespesa = expenseToSave.tipoDespesa
                    expense?.subtipoDespesa = expenseToSave.subtipoDespesa
                    expense?.valor = expenseToSave.valor
                    expense?.idCapital = expenseToSave.idCapital
                    expense?.isIgnored = expenseToSave.isIgnored
                    expense?.descricao = expenseToSave.descricao
                    expense?.observacao = expenseToSave.observacao
                    expense?.sincronizado = 0
                    if (expense != null) {
                        if (expense.isIgnored) {
                            logEvent("EXPENSE_IGNORED")
                            logEvent("INSTALLMENT_EXPENSE_IGNORED")
                        }
                        despesaDAO.remove(expense)
                        handleRelacao(false, true, expense, expense.dataDaDespesa)
                    }
                    expense = despesaDAO.findById(nextRecord.thirdValue)
                    nextRecord = controleRepeticaoDespesaDAO.getAt(nextRecord.thirdValue)
                }
                expense?.tipoDespesa = expenseToSave.tipoDespesa
                expense?.subtipoDespesa = expenseToSave.subtipoDespesa
                expense?.valor = expenseToSave.valor
                expense?.idCapital = expenseToSave.idCapital
                expense?.isIgnored = expenseToSave.isIgnored
                expense?.descricao = expenseToSave.descricao
                expense?.observacao = expenseToSave.observacao
                expense?.sincronizado = 0
                if (expense?.isIgnored == true) {
                    logEvent("EXPENSE_IGNORED")
                    logEvent("INSTALLMENT_EXPENSE_IGNORED")
                }
                expense?.let { despesaDAO.remove(it) }
                expense?.let { handleRelacao(false, true, it, it.dataDaDespesa) }
                finish()
                return
            }
            expense = expenseToSave
            if (i == 1) {
                while (expense != null && expense.idAnterior != 0) {
                    expense = despesaDAO.findById(expense.idAnterior)
                }
            }
            while ((expense?.idProxima ?: 0) != 0) {
                expense?.tipoDespesa = expenseToSave.tipoDespesa
                expense?.subtipoDespesa = expenseToSave.subtipoDespesa
                expense?.valor = expenseToSave.valor
                expense?.idCapital = expenseToSave.idCapital
                expense?.isIgnored = expenseToSave.isIgnored
                expense?.descricao = expenseToSave.descricao
                expense?.observacao = expenseToSave.observacao
                expense?.sincronizado = 0
                if (expense?.isIgnored == true) {
                    logEvent("EXPENSE_IGNORED")
                    logEvent("INSTALLMENT_EXPENSE_IGNORED")
                }
                expense?.let { despesaDAO.remove(it) }
                expense?.let { handleRelacao(false, true, it, it.dataDaDespesa) }
                expense = despesaDAO.findById(expense?.idProxima ?: 0)
            }
            expense?.tipoDespesa = expenseToSave.tipoDespesa
            expense?.subtipoDespesa = expenseToSave.subtipoDespesa
            expense?.valor = expenseToSave.valor
            expense?.idCapital = expenseToSave.idCapital
            expense?.isIgnored = expenseToSave.isIgnored
            expense?.descricao = expenseToSave.descricao
            expense?.observacao = expenseToSave.observacao
            expense?.sincronizado = 0
            if (expense?.isIgnored == true) {
                logEvent("EXPENSE_IGNORED")
                logEvent("INSTALLMENT_EXPENSE_IGNORED")
            }
            expense?.let { despesaDAO.remove(it) }
            expense?.let { handleRelacao(false, true, it, it.dataDaDespesa) }
            finish()
        } catch (e: Exception) {
            showToastResId(this, R.string.error)
        }
    }
    /**
     * Opens the account sheet with the current account preselected and inactive accounts included;
     * the choice comes back through onAccountSelected.
     */
    private fun showAccountSelector() {
        AccountSelectorBottomSheet()
            .apply {
                setSelectedFromEntity(account)
                setIncludeInactiveValue(true)
                setListener(this@FormExpenseActivity)
            }
            .also {
                try {
                    it.show(supportFragmentManager, AccountSelectorBottomSheet.TAG)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }
    /**
     * With the storage-limit flag on, a limit alert shows. Otherwise the attachment limit is
     * tracked and premium screen 11 opens.
     */
    private fun checkStorageLimit() {
        if (FeatureFlags.storageLimitEnabled) {
            showStorageLimit()
        } else {
            analyticsTracker.track(AttachmentLimitAlert())
            PremiumFeatureLimitActivity.start(this, 11)
        }
    }
    /**
     * Opens the single-choice sheet for expense categories; only Expense DTOs change the category.
     * Cancel opens the category manager, confirm opens the category form for the given DTO as a
     * subcategory, and clear opens an empty category form.
     */
    private fun showCategorySelector() {
        CategoriesSingleSelectBottomSheetFragment()
            .apply {
                setSelectedExpense(selectedCategory)
                setDividersVisible(true)
                setCategoryType(1)
                setListener(object : CategoriesSingleSelectBottomSheetFragment.SelectionListener {
                    override fun onCategorySelected(category: CategoryEnableDTO) {
                        val expense = category as? CategoryEnableDTO.Expense ?: return
                        setCategory(expense.category)
                    }

                    override fun onSelectionCancelled() {
                        val fragment = this@apply
                        val intent = Intent(fragment.requireContext(), ManagerCategoryActivity::class.java).also {
                            it.putExtra("EXTRA_CATEGORY_TYPE", 0)
                        }
                        fragment.startActivityForResult(intent, 6501, null)
                    }

                    override fun onSelectionConfirmed(dto: CategoryEnableDTO?) {
                        showCategoryForm(dto, true)
                    }

                    override fun onSelectionCleared() {
                        showCategoryForm(null, false)
                    }
                })
            }
            .also {
                try {
                    it.show(supportFragmentManager, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }
    /**
     * Builds the same component, extras, request code and flags as scheduleReminder, so the alarm
     * it set is the one cancelled; errors are printed.
     */
    private fun cancelReminder(idTransacao: Int) {
        try {
            val intent = Intent(this, NotificacaoTransacaoLembrete::class.java)
            intent.putExtra("id", idTransacao)
            intent.putExtra("tipo", NotificacaoTransacaoLembrete.expenseType)
            val intentPending = PendingIntent.getBroadcast(
                this,
                ("1$idTransacao").toInt(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            (getSystemService(Context.ALARM_SERVICE) as? AlarmManager)?.cancel(intentPending)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * A category saved in the form sheet becomes the selected category when it is an expense
     * category.
     */
    private fun showCategoryForm(dto: CategoryEnableDTO?, isSubcategory: Boolean) {
        FormCategoryBottomSheetFragment.newInstance(id = dto?.id, isSubcategory = isSubcategory)
            .apply {
                setCategoryType(0)
                setCategorySaveListener(object : FormCategoryBottomSheetFragment.CategorySaveListener {
                    override fun onSave(category: CategoryEnableDTO) {
                        val expense = category as? CategoryEnableDTO.Expense ?: return
                        setCategory(expense.category)
                    }
                })
            }
            .also {
                try {
                    it.show(supportFragmentManager, "formCategory")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }
    /**
     * Pays the loaded occurrence, or else the loaded expense, through the effectuate sheet, and
     * onEffectuated then closes the form. When neither is loaded, nothing opens.
     */
    private fun showEffectuateDialog() {
        val targetExpense = parentExpense ?: expense ?: return

        val transaccao = Transaction.Expense(targetExpense)
        val newInstance = EffectuateTransactionBottomSheet.createInstance(transaccao)
        try {
            newInstance.show(supportFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Plain yes/no confirmation for an expense with no series or fixed link. No closes the dialog
     * only.
     */
    private fun showDeleteDialog(expenseToDelete: Expense) {
        MaterialAlertDialogBuilder(this)
            .setMessage(R.string.action_excluir)
            .setPositiveButton(R.string.sim) { dialog, which -> onDeleteConfirmed(this, expenseToDelete, dialog, which) }
            .setNegativeButton(R.string.nao, null)
            .apply {
                try {
                    show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }
    /**
     * Passes the current repeat choice so the sheet opens with it; period -1 and zero counts mean
     * nothing was chosen.
     */
    private fun showRepeatDialog() {
        val dialog = RepeatBottomSheet().apply {
            setListener(this@FormExpenseActivity)
            arguments = Bundle().apply {
                putInt("EXTRA_REPEAT", repeatType)
                putInt("EXTRA_REPEAT_DAYS", repeatCount)
                putInt("EXTRA_REPEAT_PERIOD", repeatPeriod)
            }
        }
        try {
            dialog.show(supportFragmentManager, RepeatBottomSheet.getTag())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private fun confirmTodayDate() {
        val calendarToday1 = calendarToday
        val canCreateMonthly = IntegrationConfig.canCreateMonthlyTransactions(this, calendarToday1)
        if (canCreateMonthly) {
            showPictureSourceDialog()
            isRemindEnabled = true
        } else {
            checkStorageLimit()
        }
    }
    /**
     * Preselects the tags in tagList. The sheet answers through onTagsConfirmed, which checks the
     * tag limit.
     */
    private fun showTagSelector() {
        val dialog = TagsBottomSheetFragment.newInstance()
        if (dialog.isAdded) return
        dialog.setTags(*(tagList?.toTypedArray() ?: arrayOf()))
        dialog.setListener(this)
        try {
            dialog.show(supportFragmentManager, TagsBottomSheetFragment.TAG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * A null minimum becomes 0, which leaves past dates open. The tag is how onDateSet tells the
     * expense and reminder pickers apart.
     */
    private fun showDatePicker(calendar: Calendar, calendar2: Calendar? = null, tag: String) {
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val dialog = DatePickerDialog(this, this, year, month, day)
        dialog.datePicker.minDate = calendar2?.timeInMillis ?: 0L
        dialog.datePicker.tag = tag
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Offers the fixed-expense delete options, handled by onFixedExpenseDeleteChoice with this
     * occurrence.
     */
    private fun showFixedExpenseDeleteDialog(despesa: Expense) {
        val dialog: MaterialAlertDialogBuilder = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.deletar_despesa_fixa_titulo)
            .setItems(R.array.despesa_fixa) { dialogInterface, which ->
                onFixedExpenseDeleteChoice(despesa, this, dialogInterface, which)
            }
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Clears attachment state so prepareExpenseAttachment stores null on the next save.
     */
    private fun clearAttachment() {
        TransitionUtil.beginTransition(binding.contentFormExpense.contentAttachment)
        hasAttachment = false
        attachmentUri = null
        attachmentName = null
        binding.contentFormExpense.groupAttachment.hide()
        binding.contentFormExpense.groupAttachmentHint.show()
    }
    /**
     * Applies loader results. A null currency keeps the current one, and a category or account
     * without a name is skipped.
     */
    private fun applyPrefilledData(
        capital: Currency?,
        categoria: ExpenseType,
        account: Account,
    ) {
        if (capital != null) {
            CurrencyView.CurrencyViewBinder.bindCurrency(this@FormExpenseActivity, capital)
        }
        if (categoria.nome != null) {
            setCategory(categoria)
        }
        if (account.nome != null) {
            selectAccount(account)
        }
    }
    /**
     * calendarToday itself is moved to the selected date, so later reads of calendarToday see that
     * date.
     */
    private fun showTodayDatePicker() {
        calendarToday.time = selectedDate ?: calendarToday.time
        showDatePicker(calendarToday, tag = "TAG_DATE")
    }
    /**
     * True only when accessibility and touch exploration are both on, which postInit uses to keep
     * the calculator from opening by itself.
     */
    private fun isAccessibilityEnabled(): Boolean {
        val manager = getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        return manager != null && manager.isEnabled && manager.isTouchExplorationEnabled
    }
    // The tag the base activity shows the calculator under.
    private fun isCalculatorOpen() =
        supportFragmentManager.findFragmentByTag("CalculatorBottomSheetFragment") != null
    /**
     * Runs after setup. Category and account default loaders run only when nothing is chosen yet;
     * description and value extras are copied in; with the expanded layout, the description field
     * gets autocomplete suggestions.
     */
    override fun postInit() {
        // The calculator opens by itself only before data has been loaded, and not under a screen
        // reader. An edit that already filled the form does not trigger it.
        if (AppSettings.openCalculator && !isAccessibilityEnabled() && !isCalculatorOpen() && !isDataLoaded) {
            openCalculator()
        }
        val category = selectedCategory
        val needsLoadCategory = category?.nome == null
        if (needsLoadCategory) {
            lifecycleScope.launch {
                val loaded = withContext(dispatchers.scope) {
                    FormExpenseActivityCategorySelectedLoader(this@FormExpenseActivity)
                }

                loaded?.let {
                    if (it.nome != null) {
                        setCategory(it)
                    }
                }
            }
        }
        val account1 = account
        val needsLoadAccount = account1?.nome == null
        if (needsLoadAccount) {
            lifecycleScope.launch {
                val loadedAccount = withContext(dispatchers.scope) {
                    FormExpenseActivityAccountSelectedLoader(this@FormExpenseActivity)
                }

                loadedAccount?.let {
                    if (it.nome != null) {
                        selectAccount(it)
                    }
                }
            }
        }
        val extras = intent.extras
        val desc = extras?.getString("br.com.lanvato.utils.LanvatoIntent.descricao", "") ?: ""
        if (desc.isNotEmpty()) {
            binding.contentFormExpense.edtDescription.setText(desc)
        }
        // Only a positive valor extra is applied; 0 or a missing extra leaves the amount as it is.
        val valor = extras?.getDouble("br.com.lanvato.utils.LanvatoIntent.valor", 0.0) ?: 0.0
        if (valor > 0.0) {
            val newInitialAmount = BigDecimal(valor)
            updateMoneyValue(newInitialAmount)
        }
        // Suggestions load only with the expanded layout. The adapter is attached in a post on the
        // description field once the list is ready.
        if (AppSettings.showExpanded) {
            lifecycleScope.launch {
                val descricoes = withContext(dispatchers.io) {
                    FormExpenseActivityDescriptionsLoader(this@FormExpenseActivity)
                }
                // Suggestions tied to integrated accounts are left out
                val filtered = mutableListOf<app.model.Budget>()
                for (item in descricoes) {
                    val gastoItem = item
                    val capital: Account? = capitalDAO.getByIndex(gastoItem.mes)
                    if (capital == null || !capital.isIntegrated) {
                        filtered.add(gastoItem)
                    }
                }
                binding.contentFormExpense.edtDescription.post {
                    val adapter = ExpenseAutoCompleteAdapter(this@FormExpenseActivity, filtered)
                    binding.contentFormExpense.edtDescription.setAdapter(adapter)
                    // Picking a suggestion fills the description, the category (subtipo first) and
                    // possibly the account, then hides the keyboard.
                    binding.contentFormExpense.edtDescription.setOnItemClickListener { parent, _, position, _ ->
                        val selected = parent.getItemAtPosition(position) as? app.model.Budget
                            ?: return@setOnItemClickListener
                        val text = selected.nome
                        if (!text.isNullOrEmpty()) {
                            binding.contentFormExpense.edtDescription.setText(text)
                        }
                        val categoryItem = selected.subtipo ?: selected.tipo
                        if (categoryItem != null && categoryItem.nome != null) {
                            setCategory(categoryItem)
                        }
                        val itemAccount: Account? = capitalDAO.getByIndex(selected.mes)
                        if (itemAccount != null && itemAccount.nome != null) {
                            // The account only changes while the current one is not integrated
                            if (account?.isIntegrated == false) {
                                selectAccount(itemAccount)
                            }
                        }
                        this@FormExpenseActivity.hideKeyboard()
                    }
                }
            }
        }
        invalidateOptionsMenu()
    }
    /**
     * Picks the delete dialog. A row in a series (repeat record or links) gets the series options;
     * a fixed occurrence, or a row with a fixed id, gets the fixed options; any other row gets a
     * yes/no. When no row and no occurrence are loaded, nothing happens.
     */
    override fun onDeleteAction() {
        val despesa = despesaDAO.findById(idUpdate)
        val controle = controleRepeticaoDespesaDAO.getAt(idUpdate)
        val isMovement = despesa != null && (controle != null || despesa.getIdAnterior() != 0 || despesa.getIdProxima() != 0)
        if (isMovement) {
            showDeleteRecurringDialog(despesa!!)
        } else if (parentExpense != null && parentExpense!!.getIdDespesaFixa() > 0) {
            showFixedExpenseDeleteDialog(parentExpense!!)
        } else if (despesa != null && despesa.getIdDespesaFixa() > 0) {
            showFixedExpenseDeleteDialog(despesa)
        } else {
            if (despesa != null) {
                showDeleteDialog(despesa)
            }
        }
    }
    /**
     * Integrated expenses cannot change currency, so the sheet does not open for them.
     */
    override fun onCurrencyClicked() {
        if (isIntegrated) return
        val fragment = CurrencysBottomSheetFragment()
        fragment.setListener(this)
        try {
            fragment.show(supportFragmentManager, CurrencysBottomSheetFragment.getTag())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Tags within the limit replace the chips. Over the limit, an event is tracked and premium
     * screen 9 opens, and the chosen tags are not kept.
     */
    override fun onTagsConfirmed(tags: List<Tag>) {
        if (IntegrationConfig.isWithinTransactionTagLimit(tags.size)) {
            showTags(tags)
        } else {
            analyticsTracker.track(TransactionTagLimitEvent)
            PremiumFeatureLimitActivity.start(this, 9)
        }
    }
    /**
     * Animates the content root's first child and shows the new currency. It converts the
     * displayed value from valorAnterior, using 0 when null, and updates moneyValue for that
     * currency.
     */
    override fun onCurrencySelected(currency: Currency, valorAnterior: Double?) {
        val root = (findViewById<ViewGroup>(android.R.id.content))
        val view = root.getChildAt(0)
        val viewGroup = view as ViewGroup
        TransitionUtil.beginTransition(viewGroup)
        CurrencyView.CurrencyViewBinder.bindCurrency(this@FormExpenseActivity, currency)
        CurrencyView.CurrencyViewBinder.bindValue(this@FormExpenseActivity, valorAnterior ?: 0.0, moneyValue)
        updateMoneyValue(moneyValue, currency)
    }
    /**
     * True when the launch extras carry a positive idUpdate or idUpdateFixa. The title, menu,
     * limit checks and log events read it. No extras, or an empty bundle, means a new expense.
     */
    protected fun isEditingExpense(): Boolean {
        val extras = intent.extras
        val hasExtras = extras != null && !extras.isEmpty()
        val idUpdate = if (hasExtras) extras!!.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdate", 0) else 0
        val isUpdate = hasExtras && idUpdate > 0
        val idUpdateFixa = if (hasExtras) extras!!.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdateFixa", 0) else 0
        val isUpdateFixa = hasExtras && idUpdateFixa > 0
        val isUpdateOrFixa = isUpdate || isUpdateFixa
        return isUpdateOrFixa
    }
    /**
     * Fills the form from launch extras, trying in order: an existing expense to edit, an expense
     * to copy (idPreencher), a parsed SMS, and a fixed-expense occurrence for mes and ano. The
     * date starts as today before any of them overrides it.
     */
    protected fun handleIntentExtras(extras: Bundle) {
        val notificationId = extras.getInt("br.com.lanvato.utils.LanvatoIntent.notificationId")
        if (notificationId > 0) {
            NotificationManagerCompat.from(this).cancel(notificationId)
        }
        setDate(calendarToday.time)
        idUpdate = extras.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdate", 0)
        // mode is the edited expense's id as the save and attachment steps read it.
        mode = idUpdate
        description = extras.getString("br.com.lanvato.utils.LanvatoIntent.importarSms", null)
        isNewExpense = extras.getBoolean("br.com.lanvato.utils.LanvatoIntent.pendenciaSMS", false)
        if (isEditingExpense() && despesaDAO.findById(idUpdate) != null) {
            val despesaEditar = despesaDAO.findById(idUpdate)
            despesaEditar?.let { populateFormFields(it, false) }
        } else {
            val fillId = extras.getInt("br.com.lanvato.utils.LanvatoIntent.idPreencher")
            if (fillId > 0 && despesaDAO.findById(fillId) != null) {
                val despesa = despesaDAO.findById(fillId)
                despesa?.let { bindFromExpense(it) }
            } else {
                val serializableExtra = extras.getSerializable("br.com.lanvato.utils.LanvatoIntent.despesaSMS")
                val despesaSMS = if (serializableExtra is SmsTransaction) serializableExtra else null
                if (despesaSMS != null) {
                    fillFromSms(despesaSMS, extras)
                } else {
                    val idDespesaFixa = extras.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdateFixa", 0)
                    if (idDespesaFixa > 0) {
                        val mes = extras.getInt("br.com.lanvato.utils.LanvatoIntent.mes")
                        val ano = extras.getInt("br.com.lanvato.utils.LanvatoIntent.ano")
                        val gasto = despesaFixaDAO.findByIdOrNull(idDespesaFixa)
                        val despesaPreenchida = FixedExpense.getInstanceDespesa(gasto, mes, ano)
                        despesaPreenchida?.let {
                            // The fixed-expense id is kept in categoryId for handleHighlight and
                            // onFixedExpenseUpdateChosen.
                            categoryId = idDespesaFixa
                            populateFormFields(it, true)
                        }
                    }
                }
            }
        }
    }
    private var repeatInterval = 0
    private var reminderCalendar: Calendar? = null
    private var pendingPhotoProcessing = false
    private var shareText: String? = null
    private var smsTransaction: SmsTransaction? = null
    private var originalExpense: Expense? = null
    /**
     * A stored file both marks and shows the attachment; its path becomes the name saved on the
     * record.
     */
    override fun onFileStored(file: File, uri: Uri) {
        hasAttachment = true
        attachmentUri = uri
        attachmentName = file.path
        updateAttachment(file.path)
    }
    /**
     * A shared image sets pendingPhotoProcessing in initUiForCreate. The flag is cleared before
     * OCR, so only the first stored picture is scanned.
     */
    override fun onPictureStored(file: File, uri: Uri, bitmap: Bitmap) {
        hasAttachment = true
        attachmentUri = uri
        attachmentName = file.path
        showAttachmentPreview(bitmap)
        if (pendingPhotoProcessing) {
            pendingPhotoProcessing = false
            processOcrImage(bitmap)
        }
    }
    override fun onAccountSelected(account: AccountDTO, tag: String?) {
        val selected = account.account
        if (selected.nome != null) {
            selectAccount(selected)
        }
    }
    /**
     * Request codes other than these two are left to the base class call above.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_MORE_DETAILS -> {
                openAttachment()
            }
            REQUEST_SPEECH_INPUT -> {
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        handleSpeechResults(data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
    /**
     * The first back press closes the ignore tooltip; only the next one leaves the screen.
     */
    override fun onBackPressed() {
        if (attachmentHolder != null) {
            attachmentHolder?.dismiss()
            attachmentHolder = null
        } else {
            super.onBackPressed()
        }
    }
    /**
     * Binds listeners first, then chooses setup. A share intent, and a launch without extras or
     * with the idAccount extra, go to initUiForCreate. Other extras go to initUiForEdit, which
     * also covers the copy, SMS and fixed-occurrence launches.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeatureFlags.setup(this)

        logEvent("ABRIU_DESPESA") { }

        initUI()
        if (intent.action == Intent.ACTION_SEND) {
            isNewExpense = true
            initUiForCreate(intent)
            return
        }
        val extras = intent.extras
        if (extras != null && !extras.containsKey("br.com.lanvato.utils.LanvatoIntent.idAccount")) {
            isNewExpense = true
            initUiForEdit(extras)
        } else {
            initUiForCreate(intent)
        }
    }
    /**
     * Wires every control of the form to its handler, and in travel mode preloads the travel tag
     * for new expenses.
     */
    override fun initUI() {
        getValueLabelView().setText(R.string.valor_da_despesa)

        if (AppSettings.showExpanded) {
            showMoreDetails()
        }

        binding.contentFormExpense.layoutFormCategory.root.setOnClickListener { showCategorySelector() }
        binding.contentFormExpense.switchFixed.setOnCheckedChangeListener { button, isChecked -> onRepeatChanged(button, isChecked) }
        binding.contentFormExpense.switchRepeat.setOnCheckedChangeListener { button, isChecked -> onRepeatToggled(button, isChecked) }
        binding.contentFormExpense.switchPaid.setOnCheckedChangeListener { button, isChecked -> onPaidChanged(button, isChecked) }
        binding.contentFormExpense.switchIgnore.setOnCheckedChangeListener { button, isChecked -> onIgnoreChanged(button, isChecked) }
        binding.contentFormExpense.contentIgnore.setOnClickListener { onIgnoreClick(it) }
        binding.contentFormExpense.chipGroupDate.setOnCheckedChangeListener { group, checkedId -> onDateChipChecked(group, checkedId) }
        // Checking chipToday here runs onDateChipChecked, so a new form starts dated now and
        // marked paid.
        binding.contentFormExpense.chipGroupDate.check(R.id.chipToday)
        binding.contentFormExpense.chipDateOther.setOnClickListener { showTodayDatePicker() }
        binding.contentFormExpense.tvDate.setOnClickListener { showTodayDatePicker() }
        binding.contentFormExpense.btnActionVoice.setOnClickListener { onVoiceClick(it) }
        binding.contentFormExpense.contentAttachment.setOnClickListener { onSaveClick(it) }
        binding.contentFormExpense.contentDescription.setOnClickListener {
            binding.contentFormExpense.edtDescription.requestFocus()
            showKeyboard(binding.contentFormExpense.edtDescription)
        }
        binding.contentFormExpense.layoutFormCategory.cpCategory.setOnClickListener { showCategorySelector() }
        binding.contentFormExpense.layoutFormAccount.root.setOnClickListener { showAccountSelector() }

        // Only a single tap acts, by opening the tag selector. Every callback returns false and
        // leaves the touch to the view.
        val detector = GestureDetector(
            this@FormExpenseActivity,
            object : GestureDetector.OnGestureListener {

                override fun onDown(e: MotionEvent): Boolean {
                    return false
                }

                override fun onShowPress(e: MotionEvent) {}

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    showTagSelector()

                    return false
                }

                override fun onScroll(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    return false
                }

                override fun onLongPress(e: MotionEvent) {}

                override fun onFling(
                    e1: MotionEvent,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    return false
                }
            })

        binding.contentFormExpense.scrollChipGroupTags.setOnTouchListener { view, event -> onTapTouch(detector, view, event) }
        binding.contentFormExpense.contentTags.setOnClickListener { showTagSelector() }
        binding.contentFormExpense.contentNotes.setOnClickListener {
            binding.contentFormExpense.edtNotes.requestFocus()
            showKeyboard(binding.contentFormExpense.edtNotes)
        }
        // The favourite state lives only in isSelected, which onSaveAction reads into favorita.
        binding.contentFormExpense.btnActionFavorite.setOnClickListener { v ->
            v.isSelected = !v.isSelected
        }
        binding.contentFormExpense.btnActionMoreDatails.setOnClickListener { showMoreDetails(true) }
        binding.contentFormExpense.contentRemind.setOnClickListener { onRemindDateClick(it) }
        binding.contentFormExpense.btnActionAttachmentRemove.setOnClickListener { clearAttachment() }
        binding.contentFormExpense.btnActionAttachmentExpand.setOnClickListener { onSaveClick2(it) }
        binding.contentFormExpense.btnActionSaveContinue.setOnClickListener { onAttachClick(it) }
        binding.layoutFormMoneyWithCurrency.currencyText.setOnClickListener { onCurrencyClicked() }

        val tagId = appPreferences.getInt(
            "idEtiquetaViagem",
            0
        )
        val isTrip = appPreferences.getBoolean(
            "modoViagem",
            false
        )

        // In travel mode a new expense starts with the travel tag selected
        if (isTrip && tagId > 0 && !isEditingExpense()) {
            lifecycleScope.launch {
                val tag =
                    withContext(dispatchers.io) {
                        fetchTag(
                            tagId
                        )
                    }

                if (tag != null) {
                    // The tag arrives after the IO lookup and replaces tagList without building
                    // chips.
                    tagList = mutableListOf(tag)
                }
            }
        }
    }
    /**
     * Delete on an integrated expense only shows a toast. Pay opens the effectuate sheet, and
     * convert works only for a transfer-out category. Anything else, including delete on a normal
     * expense, goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.action_delete && isIntegrated -> {
                showToast(
                    R.string.nao_possivel_deletar_despesa_integrada_conta
                )
            }
            item.itemId == R.id.action_pelveren ->
                showEffectuateDialog()
            item.itemId == R.id.action_convert && categoryIsDark ->
                FormTransferActivity.showConvertDialog(
                    this@FormExpenseActivity,
                    expenseId = idUpdate
                )
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }
    /**
     * Pay shows only when the loaded record has pago 1, convert only for a transfer-out category,
     * and delete only when not integrated. setCategory and postInit call invalidateOptionsMenu so
     * these are evaluated again.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(
            R.id.action_pelveren
        )?.title = getString(R.string.pagar)

        menu?.findItem(R.id.action_pelveren)?.isVisible = isOriginalPaid()
        menu?.findItem(
            R.id.action_convert
        )?.isVisible = categoryIsDark
        menu?.findItem(R.id.action_delete)?.isVisible = !isIntegrated

        return super.onPrepareOptionsMenu(menu)
    }
    override fun onResume() {
        super.onResume()
        Analytics.logScreenView(
            "EXPENSES_FORM",
            javaClass.simpleName
        )
    }
    /**
     * The expense picker sets the date directly. The reminder picker keeps the day and opens the
     * time picker at that calendar's hour and minute.
     */
    override fun onDateSet(descricao: DatePicker?, year: Int, month: Int, day: Int) {
        val calendar = DateUtils.createCalendarForDay(day, month, year)

        when (descricao?.tag) {
            TAG_DATE -> setDate(calendar.time)
            TAG_REMIND_DATA -> {
                reminderCalendar = calendar
                showTimePicker(
                    calendar.hourOfDay,
                    calendar.minute
                )
            }
        }
    }
    /**
     * Builds the reminder from the start of the picked day plus the chosen hour and minute.
     * Without a picked day, nothing happens.
     */
    override fun onTimeSet(descricao: TimePicker?, hourOfDay: Int, minute: Int) {
        reminderCalendar?.let {
            val day = DateUtils.startOfDay(it.time)
            day.set(Calendar.HOUR_OF_DAY, hourOfDay)
            day.set(Calendar.MINUTE, minute)
            setReminder(day.time)
        }
    }
    /**
     * On completion, the tooltip records did-show-form-highlight so handleHighlight does not show
     * it again, and clears attachmentHolder.
     */
    private fun showIgnoreHighlight(activity: Activity) {
        val switchIgnore = binding.contentFormExpense.switchIgnore
        attachmentHolder = IgnoreTransactionFeatureActivity.buildTooltip(activity, switchIgnore) {
            val path = PreferenceSection.IGNORE_TRANSACTIONS.path
            val data = mapOf("did-show-form-highlight" to true)
            preferences.setAutoSync(true)
            preferences.saveParameters(path, data)
            attachmentHolder = null
        }
    }
    private fun setFavoriteSelected(selected: Boolean) {
        binding.contentFormExpense.btnActionFavorite.isSelected = selected
    }
    /**
     * Posted so the check applies after the current UI pass, like the ignore switch in
     * populateFormFields.
     */
    private fun setPaidChecked(checked: Boolean) {
        binding.contentFormExpense.switchPaid.post {
            binding.contentFormExpense.switchPaid.isChecked = checked
        }
    }
    private val preferences: SettingsStore by inject()
    private val analyticsTracker: AnalyticsTrack by inject()
    private val shouldShowExpenseDynamicOffer: ShouldShowExpenseDynamicOfferUseCase by inject()
    private val userCloudStore: UserCloudStore by inject()
    private val tagDAO by lazy { TagDatabase.getInstance(this) }
    internal val capitalDAO by lazy { CapitalSqliteRepository.getInstance(this) }
    internal val tipoDespesaDAO by lazy { ExpenseTypeDao.getInstance(this) }
    private val etiquetaDAO by lazy { TagDatabase.getInstance(this) }
    private val orcamentoDAO by lazy { BudgetDatabase.getInstance(this) }
    private val cardExpenseDAO by lazy { CardExpenseDao.getInstance(this) }
    private val journeyAdTransactionDecrement: JourneyAdTransactionDecrementUseCase by inject()
    private val expenseSaver: ExpenseSaver by inject()
    /**
     * New-expense setup: shows the date chips in place of the date text, reads a shared SMS text
     * or image, then loads defaults.
     */
    private fun initUiForCreate(intent: Intent): Job = lifecycleScope.launch {
        binding.contentFormExpense.tvDate.hide()
        binding.contentFormExpense.chipGroupDate.show()

        val type = intent.type ?: ""

        // Shared plain text is parsed as an SMS; text that yields no transaction leaves the form
        // empty.
        if (type == "text/plain") {
            val dadosSms = intent.getStringExtra(Intent.EXTRA_TEXT)
            if (dadosSms != null) {
                installment = SmsTransaction.processaSMS(dadosSms, 0)
            }

            installment?.let { smsTransaction ->
                fillFromSms(smsTransaction, Bundle())
            }
        } else if (type.startsWith("image/")) {
            // A shared picture is attached and then read for its value and date.
            pendingPhotoProcessing = true
            handleShareIntent()
        }

        // The three lookups run at the same time on the IO dispatcher. applyPrefilledData waits for all
        // of them and runs after the shared text or image has been handled.
        val currency = async(dispatchers.io) { FormExpenseActivityCurrencyLoader(this@FormExpenseActivity) }
        val category = async(dispatchers.io) { FormExpenseActivityCategoryLoader(this@FormExpenseActivity) }
        val currentAccount = async(dispatchers.io) { FormExpenseActivityAccountLoader(intent, this@FormExpenseActivity) }

        applyPrefilledData(currency.await(), category.await(), currentAccount.await())

        onSetupComplete()
    }
    /**
     * Edit setup: the currency lookup runs on IO while handleIntentExtras fills the form on the
     * main thread, and the currency is bound once both are done.
     */
    private fun initUiForEdit(extras: Bundle): Job = lifecycleScope.launch {
        val currency = async(dispatchers.io) { FormExpenseActivityEditCurrencyLoader(this@FormExpenseActivity) }

        handleIntentExtras(extras)

        currency.await()?.let { current ->
            CurrencyView.CurrencyViewBinder.bindCurrency(this@FormExpenseActivity, current)
        }

        onSetupComplete()
    }
    /**
     * True when the loaded expense or occurrence has pago 1. The pay menu item and
     * handleHighlight's scroll depend on it.
     */
    private fun isOriginalPaid() =
        expense?.pago == 1 || parentExpense?.pago == 1
    /**
     * Builds the remote attachment path as email, then despesas, then the expense's uniqueId, then
     * the file name, joined by the file separator.
     */
    private fun buildPhotoPath(expenseCode: String, photoName: String): String {
        return StringBuilder(getCurrentUserEmail()).append(File.separator)
            .append("despesas").append(File.separator).append(expenseCode)
            .append(File.separator).append(photoName).toString()
    }
    /**
     * OCR runs only for logged-in users and only within the OCR limit.
     */
    private fun processOcrImage(bitmap: Bitmap) {
        if (isLoggedIn()) {
            executeWithOcrLimit {
                analyzeImage(bitmap)
            }
        }
    }
    // Shows the form highlight once, only for accounts older than 30 days.
    private fun handleHighlight() {
        // Starts 300 ms after showMoreDetails. Because && binds tighter than ||, it returns when
        // the edited row belongs to a fixed expense or when categoryId names no fixed expense, so
        // only fixed-occurrence forms reach the later checks.
        binding.contentFormExpense.rootContent.postDelayed({
            lifecycleScope.launch {
                val fixedExpense = despesaFixaDAO.findByIdOrNull(categoryId)
                val existingExpense = despesaDAO.findById(idUpdate)

                if (existingExpense != null && existingExpense.idDespesaFixa > 0 || fixedExpense == null) {
                    return@launch
                }

                val createdAgo = UserAnalytics.daysSince(this@FormExpenseActivity)
                if (createdAgo < 30 || preferences.isOnboarded()) {
                    return@launch
                }

                val section = PreferenceSection.IGNORE_TRANSACTIONS.path
                val ignoreTransactions: IgnoreTransactionsPreferences? =
                    preferences.fetchValue(section, IgnoreTransactionsPreferences::class.java)

                if (ignoreTransactions != null && ignoreTransactions.didShowFormHighlight) {
                    preferences.setVisible(true)
                    return@launch
                }

                findViewById<NestedScrollView>(ViewIds.scrollView).post {
                    if (!isOriginalPaid()) {
                        // fullScroll with 130, which is View.FOCUS_DOWN, scrolls to the bottom
                        // before the tooltip appears 300 ms later.
                        findViewById<NestedScrollView>(ViewIds.scrollView).fullScroll(130)
                    }
                    findViewById<NestedScrollView>(ViewIds.scrollView).postDelayed({
                        showIgnoreHighlight(this@FormExpenseActivity)
                    }, 300L)
                }
            }
        }, 300L)
    }

    /**
     * Views the base CurrencyView logic binds into: the converted value and the currency code.
     */
    override val valueView: AppCompatTextView get() = findViewById(R.id.tvMoneyCurrencyExchange)
    override val currencyView: AppCompatTextView get() = findViewById(R.id.tvMoneyCurrency)
    fun getValueLabelView(): AppCompatTextView = findViewById(R.id.tvValueLabel)
    override fun getLayoutResource() = R.layout.activity_form_expense
    override fun getTitleResId() = if (isEditingExpense()) R.string.editar else R.string.nova_despesa
    override fun getMenuResId() = if (isEditingExpense()) R.menu.menu_form_edit_transactions else R.menu.menu_form_add
    private fun needsSetup(): Boolean {
        return LanguageIndex.getLanguageIndex() == 0 && ConnectionChecker(this).isConnected()
    }
    /**
     * The FileProvider.getUriForFile calls in openAttachment and saveAttachmentToDocuments use
     * this authority.
     */
    override fun getProviderAuthority(): String = "br.com.galdator.controller.provider"
    /**
     * The sheet's three values become setRepeat's period, qtde and count, in that order.
     */
    override fun onRepeatConfirmed(repeatType: Int, paymentDueDay: Int, repeatEndDate: Int) {
        setRepeat(repeatType, paymentDueDay, repeatEndDate)
    }
    /**
     * Only stores the rate; refreshData and onSaveAction read it later.
     */
    override fun setExchangeRate(exchangeRate: Double) {
        amount = exchangeRate
    }
    override fun refreshData() {
        CurrencyView.CurrencyViewBinder.bindValue(this@FormExpenseActivity, amount, moneyValue)
    }
    /**
     * The repeat switch ends up checked only when at least two installments were chosen.
     */
    override fun onSheetDismissed() {
        binding.contentFormExpense.switchRepeat.isChecked = repeatType >= 2
    }
    override fun setSelectedCurrency(selectedCurrency: Currency?) {
        paymentMethod = selectedCurrency
    }
    /**
     * Validates the form, builds the Expense and saves it by one of the paths below. It then
     * handles logs, widgets, reminders, the budget and average alerts, navigation, SMS account
     * order and the offer screen. Checks run in order, and each failing one stops the save with a
     * message or a redirect.
     */
    override fun onSaveAction() {
        lifecycleScope.launch {
            val calendarDate = DateUtils.toCalendar(selectedDate)
            if (service.shouldLimitTransactions(today()) && !isEditingExpense()) {
                showLimitReachedSnackbar(binding.root)
                return@launch
            }
            if (!IntegrationConfig.canCreateExpense(this@FormExpenseActivity, calendarDate) && !isEditingExpense()) {
                analyticsTracker.track(ExpenseLimitAlert)
                PromoDialogs.showPremiumUpsellBanner(
                    this@FormExpenseActivity,
                    getString(R.string.cadastrar_despesa_premium, IntegrationConfig.createExpensesValueLimitLimit)
                )
                return@launch
            }

            // Zero and negative amounts are refused.
            if (moneyValue <= BigDecimal.ZERO) {
                showToastText(this@FormExpenseActivity, getString(R.string.erro_valor_maior_zero))
                return@launch
            }
            // Fixed and repeat together are refused with a generic error.
            if (binding.contentFormExpense.switchFixed.isChecked && binding.contentFormExpense.switchRepeat.isChecked) {
                showToastText(this@FormExpenseActivity, getString(R.string.error))
                return@launch
            }
            // A custom interval needs at least one day between installments.
            if (binding.contentFormExpense.switchRepeat.isChecked
                && customInterval
                && repeatCount < 1
            ) {
                showToastText(this@FormExpenseActivity, getString(R.string.error_pelo_menos_um))
                return@launch
            }

            refreshWidgets()
            val sharedPref = getSharedPreferences("App", Context.MODE_PRIVATE)
            // The reward key includes today's key, so showRewardOnce can tell one day from the
            // next.
            val keyForReward = "podePontuarHoje" + DateUtils.todayKey()
            showRewardOnce(
                1,
                keyForReward
            )

            val expense = Expense()
            expense.sincronizado = 0
            expense.uniqueId = UUID.randomUUID().toString()
            val reminder = reminderDate
            expense.lembrete = reminder?.time ?: 0L

            // A blank description falls back to the category name. When both are blank, the save
            // stops.
            var title = binding.contentFormExpense.edtDescription.text?.toString()
            if(title.isNullOrBlank()) {
                title = selectedCategory?.nome
            }

            if(title.isNullOrBlank()) {
                showToastResId(this@FormExpenseActivity, R.string.descricao_not_found)
                return@launch
            } else {
                expense.descricao = title
            }

            val inputMessage = binding.contentFormExpense.edtNotes.text.toString()
            // With a valid rate, valor is moneyValue times the rate (10 at 2.5 gives 25), and the
            // notes get the rate appended; otherwise valor is moneyValue and the notes are kept as
            // typed.
            val rate = BigDecimal(amount)
            val convertedValue: BigDecimal

            if (CurrencyUtils.isValidRate(rate)) {
                convertedValue = moneyValue.multiply(rate)
                expense.valor = convertedValue
                expense.observacao = "$inputMessage 1 ${paymentMethod?.currencyId} = ${CurrencyUtils.formatNumber(rate)} ${AppSettings.currencyCode}"
            } else {
                expense.valor = moneyValue
                expense.observacao = inputMessage
            }

            val selectedAccount = account
            // With no named account, the account form opens; an archived account shows a dialog.
            // Either way nothing is saved.
            if (selectedAccount == null || selectedAccount.nome == null) {
                startActivity(Intent(this@FormExpenseActivity, FormAccountActivity::class.java))
                return@launch
            } else if (selectedAccount.arquivado == 1) {
                DialogServices.showAccountArchivedDialog(this@FormExpenseActivity, R.style.Lanvato_DayNight_Expenses_Dialog)
                return@launch
            }
            expense.idCapital = selectedAccount.id
            val category = selectedCategory
            if (category == null || category.nome == null) {
                startActivity(Intent(this@FormExpenseActivity, ManagerCategoryActivity::class.java))
                return@launch
            } else if (category.isSubCategoria) {
                expense.tipoDespesa = tipoDespesaDAO.findById(category.parentId)
                expense.subtipoDespesa = selectedCategory
            } else {
                expense.tipoDespesa = selectedCategory
            }

            expense.dataDaDespesa = selectedDate
            expense.pago = if (binding.contentFormExpense.switchPaid.isChecked) Expense.EFETUADA else Expense.PENDENTE
            expense.favorita =
                if (binding.contentFormExpense.btnActionFavorite.isSelected) 1 else 0
            expense.isIgnored = binding.contentFormExpense.switchIgnore.isChecked

            val oldExpense: Expense? = parentExpense
            if (isEditingExpense()) {
                val editedExpense = oldExpense ?: despesaDAO.findById(mode)
                // An edited row in a series or a fixed expense, saved unpaid on an integrated
                // account, goes to showIntegrationDeleteDialog instead of the normal update.
                if (editedExpense != null && (controleRepeticaoDespesaDAO.getAt(editedExpense.id) != null || editedExpense.idProxima != 0 || editedExpense.idAnterior != 0 || editedExpense.idDespesaFixa != 0)) {
                    if (!binding.contentFormExpense.switchPaid.isChecked && selectedAccount.isIntegrated) {
                        showIntegrationDeleteDialog(editedExpense)
                        return@launch
                    }
                }
            }

            val isEditing: Boolean
            // The order matters. A known expense to update wins, then a positive mode id,
            // otherwise a new insert. A series is inserted only when repeatType exceeds 1.
            if (oldExpense != null) {
                isEditing = showFixedExpenseUpdateDialog(expense, oldExpense)
            } else if (mode > 0) {
                isEditing = updateExpense(expense)
            } else {
                if (binding.contentFormExpense.switchRepeat.isChecked) {
                    if (repeatType > 1) {
                        createInstallments(expense)
                    } else {
                        saveExpense(expense)
                    }
                } else {
                    saveExpense(expense)
                }
                isEditing = false
            }

            if (isEditingExpense()) {
                logEvent("EDITOU_DESPESA") {}
            } else {
                journeyAdTransactionDecrement.decrement()
                UserAnalytics.logAccess(this@FormExpenseActivity)
                logEvent("CRIOU_DESPESA") {}
            }

            refreshWidgets()

            // The reminder id is mode for an edit, otherwise countAll() taken as the new row's id.
            // A null reminderDate cancels the alarm under that id.
            val reminderId = if (mode > 0) mode else despesaDAO.countAll()
            when (val reminder2 = reminderDate) {
                null -> {
                    cancelReminder(reminderId)
                }
                else -> {
                    scheduleReminder(reminder2, reminderId)
                }
            }

            // Example: valor 180 against 100 gives difference 80 and percent 80, which can trigger
            // the alert. Valor 150 against 100 gives 50 and 50, which trigger nothing, since both
            // checks are strict.
            val media = despesaDAO.sumByTag(expense.descricao)
            var percent = 0.0
            val difference: Double
            if (media.toDouble() > 0) {
                difference = expense.valor.toDouble() - media.toDouble()
                percent = difference / media.toDouble() * 100
            } else {
                difference = 0.0
            }

            val toAlert = sharedPref.getBoolean("analiseInteligente", true)
            val payment = getMatchingBudget(expense)
            // A matching budget takes precedence over the average alert. When a dialog took over
            // the save (isEditing true), neither shows and that dialog's own path closes the form.
            if (payment != null && !isEditing) {
                showBudgetDialog(payment)
            } else if (toAlert && (percent > 50 || difference > 100) && !isEditing) {
                showAverageExpenseAlert(expense, media, percent, difference)
            } else if (!isEditing) {
                if (binding.contentFormExpense.btnActionSaveContinue.isActivated) {
                    showToastResId(this@FormExpenseActivity, R.string.operacao_sucesso)
                    startActivity(Intent(this@FormExpenseActivity, FormExpenseActivity::class.java))
                    finish()
                } else if (description != null || isDataLoaded) {
                    startActivity(Intent(this@FormExpenseActivity, SplashScreenActivity::class.java))
                    finish()
                } else {
                    finish()
                }
            }

            // For an SMS expense, the account that held the SMS account number (accountId) has its
            // ordem cleared before the selected account
            // takes that value. Failures are only printed, so the saved expense is kept.
            if (smsId > 0 && accountId > 0) {
                try {
                    if (selectedAccount.ordem == 0 || selectedAccount.ordem != accountId) {
                        val accountCheck = capitalDAO.findById(accountId)
                        if (accountCheck != null) {
                            accountCheck.ordem = 0
                            capitalDAO.update(accountCheck)
                        }
                        selectedAccount.ordem = accountId
                        capitalDAO.update(selectedAccount)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Expenses linked to a credit-card entry are left out of the count the offer decision
            // uses.
            if (shouldShowExpenseDynamicOffer.shouldShowExpenseOffer(
                    FeatureFlags.expenseDynamicOffer,
                    Calendar.getInstance(),
                    despesaDAO.countTransactions()
                )
            ) {
                PremiumFeatureLimitActivity.start(this@FormExpenseActivity, 35)
                finish()
            }
        }
    }
    override fun onEffectuated() {
        finish()
    }
}
