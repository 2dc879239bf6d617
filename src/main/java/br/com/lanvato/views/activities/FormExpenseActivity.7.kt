package br.com.lanvato.views.activities

import app.promo.ActivitySetup
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.lifecycle.lifecycleScope
import br.com.galdator.controller.R
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.models.Expense
import br.com.lanvato.models.SmsTransaction
import br.com.lanvato.transactions.ignore.IgnoreTransactionFeatureActivity
import br.com.lanvato.views.bottomsheet.CurrencysBottomSheetFragment
import br.com.lanvato.views.bottomsheet.RepeatBottomSheet
import br.com.lanvato.views.bottomsheet.TagsBottomSheetFragment
import bu.AttachmentHolder
import app.state.Analytics
import app.util2.CalendarUtils
import app.util2.CurrencyView
import account.selector.AccountSelectorBottomSheet
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.preferences2.FeatureHighlight
import pelveren.PelverenTransactionBottomSheet
import app.model.Account
import app.model.ExpenseType
import app.model.Tag
import app.settings.AppSettings
import app.extensions.EventLogger
import app.extensions.showToast
import app.ui3.hour
import app.ui3.minute

class FormExpenseActivity: BaseMoneyActivity(), CurrencyView, RepeatBottomSheet.RepeatListener,
    AccountSelectorBottomSheet.AccountSelectedListener, TagsBottomSheetFragment.TagsSelectedListener,
    DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, CurrencysBottomSheetFragment.OnCurrencySelectedListener,
    PelverenTransactionBottomSheet.PelverenListener {

    companion object {
        /**
         * Distinct request codes keep the two result flows in onActivityResult apart.
         */
        private const val REQUEST_MORE_DETAILS = 6501
        private const val REQUEST_SPEECH_INPUT = 8501
        /**
         * Tags set on the date picker so onDateSet can tell the expense date from the reminder
         * date.
         */
        private const val TAG_DATE = "TAG_DATE"
        private const val TAG_REMIND_DATA = "TAG_REMIND_DATA"
    }

    private var tagList: List<Tag>? = null
    private var hasAttachment = false
    private var repeatType = 0
    private var repeatCount = 0
    private var repeatInterval = 0
    private var isRemindEnabled = false
    private var isNewExpense = false
    private var reminderCalendar: Calendar? = null
    private var customInterval = false
    private var pendingPhotoProcessing = false
    private var isIntegrated = false
    private var categoryIsDark = false
    private var attachmentUri: Uri? = null
    private var attachmentName: String? = null
    private var attachmentHolder: AttachmentHolder? = null
    private var categoryId = 0
    private var accountId = 0
    private var shareText: String? = null
    private var isSaving = false
    private var smsTransaction: SmsTransaction? = null
    private var expense: Expense? = null
    private var originalExpense: Expense? = null
    private var selectedCategory: ExpenseType? = null
    private var account: Account? = null

    override fun onFileAttached(file: File, uri: Uri) {
        hasAttachment = true
        attachmentUri = uri
        attachmentName = file.path
        showAttachment(file.path)
    }

    override fun onImageAttached(file: File, uri: Uri, bitmap: Bitmap) {
        hasAttachment = true
        attachmentUri = uri
        attachmentName = file.path
        showAttachmentPreview(bitmap)
        // The flag is cleared before processing, so one request processes at most one attached
        // image.
        if (pendingPhotoProcessing) {
            pendingPhotoProcessing = false
            processPhoto(bitmap)
        }
    }

    override fun onAccountSelected(account: AccountDTO, tag: String?) {
        val selected = account.account
        // An account whose nome is null is ignored and the shown account stays as it was.
        if (selected.nome != null) {
            showAccount(selected)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_MORE_DETAILS -> {
                // Runs for this request code whatever the result code or data.
                openAttachment()
            }
            REQUEST_SPEECH_INPUT -> {
                // Speech results are read only on success with data; any failure while reading
                // them is logged and leaves the form unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    try {
                        handleSpeechResult(data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // While a highlight is showing, the first back press only dismisses it and keeps the form
        // open.
        if (attachmentHolder != null) {
            attachmentHolder?.dismiss()
            attachmentHolder = null
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivitySetup.setup(this)

        EventLogger.logEvent("ABRIU_DESPESA") { }

        initUI()
        // A shared item starts a new expense from the incoming intent and skips the extras checks
        // below.
        if (intent.action == Intent.ACTION_SEND) {
            isNewExpense = true
            initUiForCreate(intent)
            return
        }
        val extras = intent.extras
        // Extras that lack the account id key go to the edit path; no extras, or extras carrying
        // that key, open the create form.
        if (extras != null && !extras.containsKey("br.com.lanvato.utils.LanvatoIntent.idAccount")) {
            isNewExpense = true
            initUiForEdit(extras)
        } else {
            initUiForCreate(intent)
        }
    }

    override fun initUI() {
        getValueLabelView().setText(R.string.valor_da_despesa)

        if (AppSettings.showDetailsExpanded) {
            showMoreDetails()
        }

        binding.contentFormExpense.layoutCategory.setOnClickListener { showCategorySelector() }
        binding.contentFormExpense.switchFixed.setOnCheckedChangeListener { button, isChecked -> onFixedCheckedChanged(button, isChecked) }
        binding.contentFormExpense.switchRepeat.setOnCheckedChangeListener { button, isChecked -> onRepeatCheckedChanged(button, isChecked) }
        binding.contentFormExpense.switchPaid.setOnCheckedChangeListener { button, isChecked -> onPaidCheckedChanged(button, isChecked) }
        binding.contentFormExpense.switchIgnore.setOnCheckedChangeListener { button, isChecked -> onIgnoreCheckedChanged(button, isChecked) }
        binding.contentFormExpense.layoutIgnore.setOnClickListener { onIgnoreLayoutClick(it) }
        binding.contentFormExpense.chipGroupDate.setOnCheckedChangeListener { group, checkedId -> onDateChipChecked(group, checkedId) }
        // Checking the chip here runs the chip listener set just above, so the form starts on
        // today's date.
        binding.contentFormExpense.chipGroupDate.check(R.id.chipToday)
        binding.contentFormExpense.chipOtherDate.setOnClickListener { showDatePicker() }
        binding.contentFormExpense.textDate.setOnClickListener { showDatePicker() }
        binding.contentFormExpense.layoutVoice.button.setOnClickListener { startVoiceInput() }
        binding.contentFormExpense.layoutAttachment.button.setOnClickListener { openAttachment() }
        binding.contentFormExpense.layoutDescription.setOnClickListener { onDescriptionClick(it) }
        binding.contentFormExpense.textCategory.setOnClickListener { showCategorySelector() }
        binding.contentFormExpense.layoutAccount.setOnClickListener { showAccountSelector() }

        val detector = GestureDetector(
            this@FormExpenseActivity,
            object : GestureDetector.OnGestureListener {

                // Every callback returns false, so the detector never reports a touch as consumed;
                // a single tap only refreshes the form.
                override fun onDown(e: MotionEvent): Boolean {
                    return false
                }

                override fun onShowPress(e: MotionEvent) {}

                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    refreshForm()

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

        binding.contentFormExpense.horizontalScrollView.setOnTouchListener { view, event -> onHorizontalScrollViewTouch(detector, view, event) }
        binding.contentFormExpense.layoutTags.setOnClickListener { onTagsClick(it) }
        binding.contentFormExpense.layoutNotes.setOnClickListener { onNotesClick(it) }
        binding.contentFormExpense.buttonFavorite.setOnClickListener { v ->
            v.isSelected = !v.isSelected
        }
        binding.contentFormExpense.buttonMoreDetails.setOnClickListener { showMoreDetails(true) }
        binding.contentFormExpense.layoutReminder.setOnClickListener { onReminderClick(it) }
        binding.contentFormExpense.buttonClearAttachment.setOnClickListener { clearAttachment() }
        binding.contentFormExpense.layoutCurrency.setOnClickListener { onCurrencyClick(it) }

        val tagId = preferences.getInt(
            "idEtiquetaViagem",
            0
        )
        val isTrip = preferences.getBoolean(
            "modoViagem",
            false
        )

        // In travel mode a new expense starts with the travel tag selected
        if (isTrip && tagId > 0 && !isEditingExpense()) {
            // The tag is read off the main thread and assigned afterwards, so tagList may still be
            // null for a moment after initUI returns; a missing tag leaves it null.
            lifecycleScope.launch {
                val tag =
                    withContext(dispatchers.io()) {
                        tagRepository.fetchTag(
                            tagId
                        )
                    }

                if (tag != null) {
                    tagList = listOf(tag)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            // Delete on an integrated expense shows a message and consumes the item; otherwise
            // delete goes to the superclass.
            item.itemId == R.id.action_delete && isIntegrated -> {
                showToast(
                    R.string.nao_possivel_deletar_despesa_integrada_conta
                )
            }
            item.itemId == R.id.action_pelveren ->
                pelverenExpense()
            // Convert is handled only while categoryIsDark, matching when the menu shows it.
            item.itemId == R.id.action_convert && categoryIsDark ->
                FormTransferActivity.startForm(
                    this@FormExpenseActivity,
                    buildFormData()
                )
            else -> return super.onOptionsItemSelected(item)
        }

        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(
            R.id.action_pelveren
        )?.title = getString(R.string.pagar)

        // Pelveren is shown only when isOriginalPaid() is true, and its title is always the
        // "pagar" string.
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

    override fun onDateSet(descricao: DatePicker?, year: Int, month: Int, day: Int) {
        val calendar = CalendarUtils.createCalendarForDay(day, month, year)

        // The picker's tag tells the two date flows apart; an untagged or unknown picker changes
        // nothing.
        when (descricao?.tag) {
            TAG_DATE -> setDate(calendar.time)
            TAG_REMIND_DATA -> {
                // The reminder date is kept until a time is picked, and the time picker opens on
                // that calendar's hour and minute.
                reminderCalendar = calendar
                showTimePicker(
                    calendar.hour(),
                    calendar.minute()
                )
            }
        }
    }

    override fun onTimeSet(descricao: TimePicker?, hourOfDay: Int, minute: Int) {
        // Without a pending reminder date the picked time is dropped.
        reminderCalendar?.let {
            // The day comes from the picked date and the hour and minute from the time picker,
            // e.g. 14 March plus 09:30 gives 14 March 09:30.
            val day = CalendarUtils.startOfDay(it)
            day.set(Calendar.HOUR_OF_DAY, hourOfDay)
            day.set(Calendar.MINUTE, minute)
            setReminderDate(day.time)
        }
    }

    private fun showIgnoreHighlight(activity: Activity) {
        val switchIgnore = binding.contentFormExpense.switchIgnore
        // Keeping the highlight in attachmentHolder lets back dismiss it.
        attachmentHolder = IgnoreTransactionFeatureActivity.showFormHighlight(activity, switchIgnore) {
            val path = FeatureHighlight.IGNORE_TRANSACTIONS.path
            val data = mapOf("did-show-form-highlight" to true)
            // The setting is marked for sync before it is updated, and the holder is cleared so
            // back works normally again.
            settingsStore.setPendingSync(true)
            settingsStore.update(path, data)
            attachmentHolder = null
        }
    }

    private fun setFavoriteSelected(selected: Boolean) {
        binding.contentFormExpense.buttonFavorite.isSelected = selected
    }

    private fun setPaidChecked(checked: Boolean) {
        // Posting sets the switch on a later pass of the UI queue rather than at once; the paid
        // listener still fires on the change.
        binding.contentFormExpense.switchPaid.post {
            binding.contentFormExpense.switchPaid.isChecked = checked
        }
    }
}
