package br.com.lanvato.views.activities

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.google.android.material.chip.ChipGroup
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.launch
import java.io.File
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import account.selector.AccountSelectorBottomSheet
import app.backup.BackupStorage
import app.domain2.CategoryType
import app.state.ColorPalette
import app.ui3.isInFuture
import app.ui3.previousDay
import app.ui3.reparent
import pelveren.PelverenTransactionBottomSheet
import app.model.Account
import app.model.Category
import entities.Installment
import app.model.Tag
import app.extensions.getDayOfMonth
import app.ui3.getDayOfMonth
import app.ui3.month
import app.ui3.year
import app.extensions.hide
import app.extensions.isLoggedIn
import app.extensions.loadUri
import app.extensions.logEvent
import app.extensions.setVisible
import app.extensions.show
import app.preferences2.IgnoreTransactionsPreferences
import app.preferences2.PreferenceSection
import transition.TransitionUtil
import usage.installAgeDays
import app.util2.CardFlagIcons
import app.util2.CurrencyView
import app.util2.DateUtils
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.ActivityFormExpenseBinding
import br.com.lanvato.models.Expense
import br.com.lanvato.models.SmsTransaction
import br.com.lanvato.transactions.ignore.IgnoreTransactionFeatureActivity
import br.com.lanvato.views.bottomsheet.CurrencysBottomSheetFragment
import br.com.lanvato.views.bottomsheet.RepeatBottomSheet
import br.com.lanvato.views.bottomsheet.TagsBottomSheetFragment

/**
 * Form for entering an expense. It receives results from the account, tag, repeat, currency,
 * date/time and pelveren pickers.
 */
class FormExpenseActivity : BaseMoneyActivity(), CurrencyView, RepeatBottomSheet.RepeatListener,
    AccountSelectorBottomSheet.AccountSelectedListener, TagsBottomSheetFragment.TagsListener,
    DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
    CurrencysBottomSheetFragment.OnCurrencySelectedListener, PelverenTransactionBottomSheet.PelverenListener {

    private var selectedDate: Date? = null
    private var customInterval = false
    private var repeatPeriod = 0
    private var repeatType = 0
    private var repeatCount = 0
    private var reminderDate: Date? = null
    private var selectedCategory: Category? = null
    private var hasAttachment = false
    private var categoryIsDark = false
    private var dialog: AlertDialog? = null
    private var account: Account? = null
    private var dateChanged = false
    private var tagList: List<Tag>? = null
    private var calendarToday = Calendar.getInstance()
    private var parentExpense: Expense? = null
    private val binding by lazy { ActivityFormExpenseBinding.inflate(layoutInflater) }
    private var accountId = 0
    private var smsId = 0
    private val crashReporter = FirebaseCrashlytics.getInstance()

    private fun onDateChipChecked(chipGroup: ChipGroup, checkedId: Int) {
        // Picking "today" refreshes calendarToday, so the other chip's previous day is taken from
        // the last "today" pick or from when the screen was created.
        val date = if (checkedId == R.id.chipToday) {
            val calendarToday = Calendar.getInstance()
            this.calendarToday = calendarToday
            calendarToday.time
        } else {
            calendarToday.previousDay().time
        }

        selectedDate = date
        // Choosing either date chip also marks the expense as paid.
        binding.contentFormExpense.switchPaid.isChecked = true
    }

    //region Reminders
    private fun onRemoveReminderClick(view: View) {
        binding.contentFormExpense.btnActionRemoveRemind.setVisible(false)
        binding.contentFormExpense.tvReminderDate.text = null
        reminderDate = null
    }
    //endregion

    private fun onVoiceClick(view: View) {
        logEvent("select_content") { }
        val sttIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
            putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, "en-US")
        }

        try {
            // This fails with ActivityNotFoundException when no speech recognizer is installed.
            startActivityForResult(sttIntent, REQUEST_CODE_SPEECH_INPUT)
        } catch (tr: ActivityNotFoundException) {
            showMessage2("Ops! Your device doesn't support Speech to Text")
        }
    }

    private fun onPaidChanged(v: CompoundButton, isChecked: Boolean) {
        binding.contentFormExpense.switchPaid.text =
            getString(if (isChecked) R.string.pago else R.string.nao_foi_pago)
    }

    private fun onIgnoreChanged(v: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            binding.contentFormExpense.switchIgnore.isChecked = false
        }
        // The ignore alert is shown at most once. It is skipped for installs under 30 days old, in
        // compact mode, or when the switch is turned off. The switch is disabled while preferences
        // load so it cannot be toggled mid-lookup.
        lifecycleScope.launch {
            val ctx = this@FormExpenseActivity
            if (
                installAgeDays(ctx) < 30 ||
                getPreferencesOf(ctx).isCompact() ||
                !isChecked
            ) {
                return@launch
            }

            v.isEnabled = false
            val key = PreferenceSection.IGNORE_TRANSACTIONS.path
            val prefs = getPreferencesOf(ctx)
                .fetchValue(key,
                    IgnoreTransactionsPreferences::class.java
                )

            v.isEnabled = true
            if (prefs?.didShowActionAlert == true) {
                getPreferencesOf(ctx).setShowBanner(true)
                return@launch
            }

            val parameters = mapOf(
                "did-show-action-alert" to true
            )

            // The banner is enabled and the shown flag is saved before the alert opens, so a later
            // toggle takes the early return above.
            getPreferencesOf(ctx).setShowBanner(true)
            getPreferencesOf(ctx).saveParameters(key, parameters)
            IgnoreTransactionFeatureActivity.show(
                ctx, supportFragmentManager,
                R.style.Lanvato_DayNight_Expenses_Dialog
            )
        }
    }

    private fun onRepeatChanged(v: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            binding.contentFormExpense.switchRepeat.isChecked = false
            binding.contentFormExpense.switchInstallment.isChecked = false
            updateRepeatVisibility(false)
            updateRemindVisibility(false)
        } else {
            updateRepeatVisibility(!binding.contentFormExpense.switchRepeat.isChecked)
            updateRemindVisibility(!binding.contentFormExpense.switchRepeat.isChecked)
        }
    }

    private fun onAttachClick(v: View) {
        binding.contentFormExpense.btnAttach.isActivated = true
        onSaveAction()
    }

    private fun onSaveClick2(v: View) {
        // Failures opening the attachment are sent to Crashlytics instead of crashing the screen.
        runCatching { openAttachment() }.onFailure(crashReporter::recordException)
    }

    private fun onIgnoreClick(v: View) {
        IgnoreTransactionFeatureActivity.show(
            this,
            supportFragmentManager,
            R.style.Lanvato_DayNight_Expenses_Dialog
        )
    }

    private fun dismissDialog() {
        // Errors thrown by dismiss are swallowed.
        runCatching { dialog?.dismiss() }
    }

    //region Attach
    private fun updateAttachment(path: String) {
        // An empty path hides the preview and shows the hint instead. Any non-empty path counts as
        // an attachment, even one that fails to load.
        hasAttachment = path.isNotEmpty()
        if (path.isEmpty()) {
            binding.contentFormExpense.groupAttachment.hide()
            binding.contentFormExpense.groupAttachmentHint.show()
            return
        }

        binding.contentFormExpense.groupAttachment.show()
        binding.contentFormExpense.groupAttachmentHint.hide()
        // Checks run in order, so a remote path containing ".pdf" gets the placeholder icon, not a
        // download. A local file that is missing loads from backup storage only when logged in;
        // otherwise the previous image stays.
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
            } else if (isLoggedIn) {
                BackupStorage.getInstance()
                    .loadImage(this, binding.contentFormExpense.ivAttachment, path)
            }
        }
    }
    //endregion

    private fun setCategory(category: Category) {
        selectedCategory = category
        categoryIsDark = CategoryType.isDark(category.virtualFlag)
        // The options menu is rebuilt so it picks up the new category and its dark flag.
        invalidateOptionsMenu()
        val nome = category.nome
        val tipoNome = if (category.isSubCategoria) {
            // A subcategory is labelled "Parent > Child" using its parent's name.
            val categoriaPai = getTipoDespesaDAO().findById(category.subcategoryId)
            "${categoriaPai.nome} ${">"} ${category.nome}"
        } else {
            nome
        }

        val bgColor = ColorPalette.colorResIdForIndex(category.cor)
        val iconRes = CardFlagIcons.getIconResId(context, category.icon)
        binding.contentFormExpense.layoutFormCategory.tvCategoryName.hide()
        binding.contentFormExpense.layoutFormCategory.cpCategory.show()
        binding.contentFormExpense.layoutFormCategory.cpCategory.also {
            it.text = tipoNome
            // A zero id means no icon resource was found, so the chip keeps its current icon.
            if (iconRes != 0) it.setChipIconResource(iconRes)
            it.setChipStrokeColorResource(bgColor)
            it.setChipIconTintResource(bgColor)
        }
    }

    private fun setReminder(date: Date) {
        reminderDate = date
        binding.contentFormExpense.tvReminderDate.text = DateUtils.formatDateTime(date)
        binding.contentFormExpense.btnActionRemoveRemind.setVisible(true)
        binding.contentFormExpense.btnActionRemoveRemind.setOnClickListener(::onRemoveReminderClick)
    }

    private fun showMoreDetails(animate: Boolean, moveIgnoreSection: Boolean) {
        if (animate) {
            TransitionUtil.beginDelayedTransition(binding.contentFormExpense.layoutRoot)
        }
        if (moveIgnoreSection) {
            val scrollContent = findViewById<ViewGroup>(R.id.nestedScrollContent)
            val contentIgnore = findViewById<LinearLayout>(R.id.contentIgnore)
            val dividerIgnore = findViewById<View>(R.id.dividerIgnore)
            // If any of the three views is missing, the ignore section stays where it is.
            if (contentIgnore != null && dividerIgnore != null && scrollContent != null) {
                dividerIgnore.reparent(scrollContent, 2)
                contentIgnore.reparent(scrollContent, 2)
            }
        }
        binding.contentFormExpense.btnActionMoreDatails.hide()
        binding.contentFormExpense.contentMoreDatails.show()
        scheduleHighlight()
    }

    private fun setRepeat(period: Int, qtde: Int, count: Int) {
        repeatPeriod = period
        repeatType = qtde
        repeatCount = count
        // A positive count switches the label to the quantity-per-count message. Otherwise the
        // unit comes from repeatPeriod.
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
            // Period 0 = months, 1 = days, 2 = weeks, 3 = years. Any other value leaves the unit
            // text empty.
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

    private fun setDate(date: Date) {
        val currentDate = selectedDate
        dateChanged =
            currentDate != null && currentDate.month != date.month && currentDate.year != date.year && currentDate.getDayOfMonth() != date.getDayOfMonth()

        selectedDate = date
        val dateText = DateUtils.formatLocalized(date)
        val contentDescription = getString(R.string.contentDescription_data_despesa) + ": $dateText"
        binding.contentFormExpense.tvDate.text = dateText
        binding.contentFormExpense.tvDate.contentDescription = contentDescription
        binding.contentFormExpense.tvDate.show()
        binding.contentFormExpense.chipGroupDate.hide()
        // The reminder is offered only if the start of the chosen day is still ahead. Picking
        // today hides it, because midnight has passed.
        val calendarBeginDay = DateUtils.toCalendar(DateUtils.getBeginningOfDay(date))
        updateReminderVisibility(calendarBeginDay.isInFuture())
    }

    /**
     * Month-name format ("dd/MMM/yyyy") is tried first and numeric-month format only after it
     * throws. If both fail, the current date is kept.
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

    private fun setInstallment(installment: Installment) {
        // For installment 3 of 10, this shows "3/10" and reads "3 de 10" to accessibility
        // services.
        val portion = String.format(
            Locale.getDefault(), "%d/%d", installment.number, installment.total
        )
        val portionDescription = String.format(
            Locale.getDefault(), "%d de %d", installment.number, installment.total
        )
        updateRemindVisibility(false)
        binding.contentFormExpense.tvRepeatPortion.show()
        binding.contentFormExpense.tvRepeatPortion.text = portion
        binding.contentFormExpense.tvRepeatPortion.contentDescription = portionDescription
        binding.contentFormExpense.tvRepeatPortion.setOnClickListener(::showInstallmentInfo)
    }

    private fun fillFromSms(sms: SmsTransaction, extras: Bundle) {
        val expense = Expense(sms)
        var idSms = extras.getInt(EXTRA_SMS_ID, 0)
        // A zero id means none was passed, so the newest stored SMS is used. If the store is
        // empty, the id stays 0 and nothing is marked read.
        if (idSms == 0) {
            // Falls back to the latest stored SMS when none was passed
            val lastSms = getDespesaSmsDAO().getLast()
            if (lastSms != null) {
                idSms = lastSms.id
            }
        }
        if (idSms > 0) {
            // The notification is cancelled using the SMS id, so it must match the id the
            // notification was posted with.
            getDespesaSmsDAO().markAsRead(idSms)
            NotificationManagerCompat.from(this).cancel(idSms)
        }
        smsId = idSms
        binding.contentFormExpense.etDescription.setText(expense.descricao)
        binding.contentFormExpense.etObservation.setText(expense.observacao)
        val valor = expense.valor
        setAmount(valor)

        val categoryWebId = extras.getInt(EXTRA_CATEGORY_WEB_ID, 0)
        // The category is applied only when the web id maps to a local id above 0 and the row has
        // a name.
        val category = if (categoryWebId > 0) {
            val categoryId = getTipoDespesaDAO().getIdByWebId(categoryWebId)
            if (categoryId > 0) getTipoDespesaDAO().findById(categoryId) else null
        } else {
            null
        }
        if (category != null && category.nome != null) {
            setCategory(category)
        }

        val numeroConta = expense.numeroConta
        var expenseAccount: Account? = null
        if (numeroConta > 0) {
            expenseAccount = getCapitalDAO().findById(numeroConta)
            // accountId is kept even when no matching account is found, so only the displayed
            // account is skipped.
            accountId = numeroConta
        }
        if (expenseAccount != null && expenseAccount.nome != null) {
            showAccount(expenseAccount)
        }

        val dataDaDespesa = expense.dataDaDespesa
        if (dataDaDespesa != null) {
            setDate(dataDaDespesa)
        }
    }

    companion object {

        /**
         * This matches the speech result coming back to this activity.
         */
        const val REQUEST_CODE_SPEECH_INPUT = 8501

        /**
         * These are the intent extra keys read by fillFromSms.
         */
        const val EXTRA_CATEGORY_WEB_ID =
            "br.com.lanvato.utils.LanvatoIntent.tipoDespesaIdWeb"

        const val EXTRA_SMS_ID =
            "br.com.lanvato.utils.LanvatoIntent.idSms"

    }

}
