/*
 * Runs the form for creating and editing one income, including repeated series and monthly
 * occurrences of a fixed income. onCreate picks a path: initUiForCreate loads a default currency,
 * category and account in parallel, while initUiForEdit lets loadExtras load a stored income, a
 * fixed-income occurrence for a given month and year, or a copy of another income. Pickers, bottom
 * sheets and switches write the shared selection fields: date, category, account, tags, repeat
 * settings, reminder and attachment. onSaveAction validates those fields and then hands off to
 * save, saveRepeated, updateRecurringIncome or updateFixedIncome. A series is linked both by
 * idAnterior/idProxima on each row and by repeat control records, whose thirdValue and fourthValue
 * hold the previous and next ids.
 */
package br.com.lanvato.views.activities

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.button.MaterialButton
import transition.TransitionUtil
import app.settings.AppSettings
import br.com.lanvato.views.bottomsheet.TagsBottomSheetFragment
import br.com.lanvato.views.bottomsheet.RepeatBottomSheet
import androidx.core.widget.NestedScrollView
import account.selector.AccountSelectorBottomSheet
import app.promo.FeatureFlags
import app.adapter.IncomeAutoCompleteAdapter
import app.affiliate.PromoDialogs
import app.affiliate.DialogServices
import app.util2.AnalyticsTracker
import android.app.Activity
import android.app.AlarmManager
import android.app.DatePickerDialog
import android.app.PendingIntent
import android.app.TimePickerDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import app.tracking.AnalyticsTrack
import br.com.galdator.controller.R
import br.com.lanvato.dto.AccountDTO
import br.com.lanvato.dto.Transaction
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.models.ReceitaResumo
import br.com.lanvato.models.IncomeCategory as IncomeType
import br.com.lanvato.models.Receita
import br.com.lanvato.models.ReceitaFixa
import app.config.SettingsStore
import banking.institution.Currency
import app.ui3.month
import app.ui3.year
import app.dialog.LottieDialog
import extensions.loadCurrency
import app.model.Account
import app.model.RecordThree
import app.model.Tag
import app.model.Reminder as TagTransaction
import app.extensions.showRewardOnce
import app.ui3.gone
import app.extensions.hideKeyboard
import app.extensions.isLoggedIn
import app.extensions.setChipIconFromUrl
import app.extensions.loadUri
import app.extensions.logEvent
import app.extensions.getCurrentUserEmail
import app.extensions.toDate
import app.extensions.refreshWidgets
import app.ui3.visible
import app.extensions.setVisible
import app.preferences2.PreferenceSection
import app.preferences2.IgnoreTransactionsPreferences
import app.state.ColorPalette
import app.backup.BackupStorage
import app.util2.CardFlagIcons
import app.state.Analytics
import accounttype.getAccountTypeIcon
import java.io.File
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui3.hourOfDay
import app.ui3.minute
import app.ui3.reparent
import app.ui3.today
import app.ui3.previousDayDate
import app.integration.IntegrationConfig
import app.data.CurrencyUtils
import org.koin.android.ext.android.inject
import app.database2.CapitalSqliteRepository
import app.database2.IncomeDao
import app.database2.IncomeRepeatStore
import app.database2.ReceitaFixaDatabase
import app.database2.RevenueTypeDao
import app.database2.TagDatabase
import app.database2.TagTransactionDatabase
import app.limit.alert.AttachmentLimitAlert
import taglimit.TransactionTagLimitEvent
import app.domain2.RevenueType
import app.util2.CurrencyView
import android.view.accessibility.AccessibilityManager
import android.content.DialogInterface
import android.widget.Toast
import br.com.lanvato.models.IncomeCategory
import app.model.Reminder
import settings2.JourneyAdTransactionDecrementUseCase
import app.util2.DateUtils
import app.util2.DispatcherProvider
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import br.com.lanvato.notifications.NotificacaoTransacaoLembrete
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.transactions.ignore.IgnoreTransactionFeatureActivity
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment
import br.com.lanvato.views.bottomsheet.CurrencysBottomSheetFragment
import br.com.lanvato.views.bottomsheet.FormCategoryBottomSheetFragment
import effectuate.EffectuateTransactionBottomSheet

/**
 * Every picker, sheet and dialog opened here reports back to this activity through one of the
 * listener interfaces it implements, passing `this` as the listener.
 */
class FormIncomeActivity : BaseMoneyActivity(), CurrencyView, RepeatBottomSheet.RepeatListener,

  TagsBottomSheetFragment.OnTagsConfirmedListener, AccountSelectorBottomSheet.AccountSelectedListener,
  DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
  CurrencysBottomSheetFragment.OnCurrencySelectedListener,
  EffectuateTransactionBottomSheet.EffectuateListener {

  /**
   * Holds the day picked in the reminder date picker until onTimeSet adds the hour and minute to
   * it. onTimeSet does nothing while it is null.
   */
  private var calendarSelectedDate: Calendar? = null
  /**
   * Only lockIntegratedFields sets this flag. Once it is true, showRemindSection stops toggling,
   * the currency picker does nothing and the delete menu item is hidden.
   */
  private var isIntegrated = false
  /**
   * setCategory derives this from the category type. It decides whether the convert menu item is
   * visible and whether selecting it opens the conversion dialog.
   */
  private var transferable = false
  /**
   * Written through the CurrencyView callback setSelectedCurrency and read back by currentCurrency
   * when onSaveAction builds the conversion note.
   */
  private var selectedCurrency: Currency? = null
  /**
   * Any non-zero rate makes onSaveAction store amount times rate. For example, 100 at a rate of
   * 5.0 is saved as 500, and the rate is recorded in the observation.
   */
  private var exchangeRate = 0.0
  /**
   * Set together with attachmentPath when a file or picture is stored. openAttachment tries this
   * uri before looking up the stored row.
   */
  private var attachmentUri: Uri? = null
  /**
   * A non-null path always wins in withAttachment. Otherwise an existing attachment is kept only
   * while hasAttachment is still true.
   */
  private var attachmentPath: String? = null
  /** Dismisses the ignore highlight while it is open. */
  private var highlight: (() -> Unit)? = null
  /**
   * Set in loadExtras only when a fixed-income occurrence could be built. Options 1 and 2 of
   * DialogClickListener load the stored fixed record by this id.
   */
  private var fixedIncomeId = 0
  /**
   * Stays null until a default or the user's choice arrives. While it is null, onSaveAction sends
   * the user to the category manager instead of saving.
   */
  private var category: IncomeType? = null
  /**
   * Stays null until a default or the user's choice arrives. While it is null, onSaveAction opens
   * the account form instead of saving.
   */
  private var account: Account? = null
  /**
   * Stays null until showTags first runs. saveTags adds nothing while it is null, and option 0 of
   * DialogClickListener copies the fixed income's tag rows only in that case.
   */
  private var tags: MutableList<Tag>? = null
  /**
   * The chip group listener in initUI writes this field directly. setDate is bypassed on that
   * path, so dateChanged and the received switch are handled separately there.
   */
  private var date: Date? = null
  private var reminder: Date? = null
  /**
   * Decides whether tapping the attachment area opens the current file or starts picking a new
   * one.
   */
  private var hasAttachment = false
  /**
   * Holds a stored income loaded for editing. canEffectuate and showEffectuate read it before
   * falling back to baseIncome.
   */
  private var income: Receita? = null
  /**
   * Holds a fixed-income occurrence built for one month. When it is non-null, onSaveAction takes
   * the fixed-income update path and onDeleteAction offers the fixed delete dialog.
   */
  private var baseIncome: Receita? = null
  /**
   * The number of rows saveRepeated creates. onSheetDismissed leaves the repeat switch on only
   * when this is at least 2.
   */
  private var repeatCount = 0
  private var repeatDays = 0
  /**
   * True when a day interval was chosen. saveRepeated then adds repeatDays cumulatively instead of
   * whole periods.
   */
  private var repeatByDays = false
  /**
   * setDate sets this only when the new day differs from the previous one. loadIncome resets it,
   * so only edits made by the user count. Options 1 and 2 of DialogClickListener refuse to run
   * while it is true.
   */
  private var dateChanged = false
  /**
   * Set for shared content and for any intent that carries extras. postInit then skips opening the
   * calculator.
   */
  private var launchedExternally = false

  /**
   * Each DAO is fetched lazily on first access, using this activity as its context.
   */
  internal val accountDao by lazy { CapitalSqliteRepository.getInstance(this) }
  internal val incomeDao by lazy { IncomeDao.getInstance(this) }
  private val fixedIncomeDao by lazy { ReceitaFixaDatabase.getInstance(this) }
  internal val incomeTypeDao by lazy { RevenueTypeDao.getInstance(this) }
  private val tagDao by lazy { TagDatabase.getInstance(this) }
  private val tagTransactionDao by lazy { TagTransactionDatabase.getInstance(this) }
  private val repeatControlDao by lazy { IncomeRepeatStore.getInstance(this) }
  private val dispatchers = DispatcherProvider()
  /**
   * -1 means no period was chosen. In both setRepeat and saveRepeated it falls into the else
   * branch.
   */
  private var repeatPeriod = -1
  /**
   * Shared as a scratch calendar. showDatePickerForDate overwrites its time with the current
   * income date, so the reminder's minimum date and the monthly limit checks then use that day.
   */
  private var calendarToday: Calendar = Calendar.getInstance()
  private val crashlytics: FirebaseCrashlytics = FirebaseCrashlytics.getInstance()

  /**
   * Opens a 24-hour time dialog whose result arrives in onTimeSet. An exception while showing it
   * is only printed.
   */
  private fun showTimePicker(hour: Int, minute: Int) {
    val timePickerDialog = TimePickerDialog(this, this, hour, minute, true)
    try {
      timePickerDialog.show()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Called only from initUiForCreate, for shared content whose type contains "image/". The share
   * is processed only while the monthly allowance for calendarToday permits it; otherwise the
   * limit flow runs.
   */
  private fun handleSharedImage() {
    if (IntegrationConfig.canCreateMonthlyTransactions(this, calendarToday)) {
      handleShareIntent()
    } else {
      onAttachmentLimitReached()
    }
  }

  /**
   * Reached from onSaveAction when an income that belongs to a series or to a fixed income is
   * marked received on an integrated account. Confirming removes that income and closes the form
   * without saving the edit. Cancelling keeps the form open.
   */
  private fun showIntegratedFixedIncomeDialog(income: Receita) {
    val dialog = LottieDialog()
      .setTheme(R.style.Lanvato_DayNight_Incomes_Dialog)
      .setImage(R.drawable.img_attention_graphic_smartphone_app)
      .setTitle(R.string.caution)
      .setDescription(R.string.dialog_message_integration_income_fix)
      .setPositiveButton(R.string.deletar, object : LottieDialog.PositiveListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
          lanvatoAlertDialog.dismiss()
          incomeDao.remove(income)
          finish()
        }
      })
      .setNegativeButton(R.string.cancelar, object : LottieDialog.NegativeListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
          lanvatoAlertDialog.dismiss()
        }
      })
    dialog.show(supportFragmentManager, null)
  }

  /**
   * Clearing all three fields makes withAttachment store a null anexo on the next save.
   */
  private fun removeAttachment() {
    TransitionUtil.beginDelayedTransition(findViewById<LinearLayout>(R.id.contentForm))
    hasAttachment = false
    attachmentUri = null
    attachmentPath = null
    findViewById<Group>(R.id.groupAttachment).gone()
    findViewById<Group>(R.id.groupAttachmentHint).visible()
  }

  /**
   * Chooses a preview from the path in this order: empty hides the group, ".pdf" anywhere shows a
   * fixed document icon, "http" loads it as a uri, an existing local file loads from disk, and
   * otherwise, when logged in, the image is loaded from backup storage.
   */
  private fun showAttachment(path: String) {
    // Set before any branch, so an empty path also clears the flag.
    hasAttachment = path.length > 0

    if (path.length == 0) {
      findViewById<Group>(R.id.groupAttachment).gone()
      findViewById<Group>(R.id.groupAttachmentHint).visible()
      return
    }

    findViewById<Group>(R.id.groupAttachment).visible()
    findViewById<Group>(R.id.groupAttachmentHint).gone()

    if (path.contains(".pdf")) {
      findViewById<AppCompatImageView>(R.id.ivAttachment).setImageResource(R.drawable.despesa_anexo)
      findViewById<AppCompatImageView>(R.id.ivAttachment).scaleType = ImageView.ScaleType.CENTER_CROP
      return
    }

    if (path.contains("http")) {
      val uri: Uri = Uri.parse(path)
      findViewById<AppCompatImageView>(R.id.ivAttachment).loadUri(uri)
      return
    }
    val file = File(path)
    if (file.exists()) {
      val uri: Uri = Uri.fromFile(file)
      findViewById<AppCompatImageView>(R.id.ivAttachment).loadUri(uri)
      return
    }
    if (isLoggedIn()) {
      BackupStorage.getInstance().loadImage(this, findViewById<AppCompatImageView>(R.id.ivAttachment), path)
    }
  }

  /**
   * Ids of zero or less are skipped. initUiForCreate passes a blank IncomeType when no default
   * exists, and loadAccount returns an empty Account when no account is found.
   */
  private fun loadDefaults(currency: Currency?, category: IncomeType, account: Account) {
    if (currency != null) {
      CurrencyView.CurrencyViewBinder.bindCurrency(this, currency)
    }

    if (category.id > 0) {
      setCategory(category)
    }

    if (account.id > 0) {
      setAccount(account)
    }
  }

  /**
   * Besides showing the chip, this updates transferable and invalidates the menu, so
   * onPrepareOptionsMenu re-reads it.
   */
  private fun setCategory(category: IncomeType) {
    this.category = category
    transferable = RevenueType.isTransferInCategory(category.tipoDaReceita)
    invalidateOptionsMenu()
    // A sub-category is shown with its parent's name, looked up by tipoReceitaPaiId, as "Parent >
    // Child". A top-level category shows its own name.
    val name: String = if (category.isSubCategoria) {
      incomeTypeDao.getPorId(category.tipoReceitaPaiId).nome + " > " + category.nome
    } else {
      category.nome
    }

    val colorRes: Int = ColorPalette.colorResIdForIndex(category.cor)
    val iconRes: Int = CardFlagIcons.getIconResId(this, category.icon)

    findViewById<AppCompatTextView>(R.id.tvCategoryName).gone()
    findViewById<Chip>(R.id.cpCategory).visible()
    findViewById<Chip>(R.id.cpCategory).text = name

    // A zero resource id means no icon matched, so the chip keeps its previous icon.
    if (iconRes != 0) {
      findViewById<Chip>(R.id.cpCategory).setChipIconResource(iconRes)
    }

    findViewById<Chip>(R.id.cpCategory).setChipStrokeColorResource(colorRes)
    findViewById<Chip>(R.id.cpCategory).setChipIconTintResource(colorRes)
  }

  /**
   * The request code is "2" followed by the id, so id 45 gives 245. cancelReminder builds the same
   * intent and code so that it can match and cancel this alarm. FLAG_UPDATE_CURRENT replaces the
   * extras of an existing alarm for the same id. Any exception is only printed.
   */
  private fun scheduleReminder(date: Date, id: Int) {
    try {
      val intent = Intent(this, NotificacaoTransacaoLembrete::class.java)
      intent.putExtra("id", id)
      intent.putExtra("tipo", NotificacaoTransacaoLembrete.incomeType)
      val broadcast: PendingIntent = PendingIntent.getBroadcast(
        this,
        Integer.parseInt("2$id"),
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
      )
      val alarmManager = getSystemService(Context.ALARM_SERVICE) as? AlarmManager
      alarmManager?.set(AlarmManager.RTC_WAKEUP, date.time, broadcast)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Copies id, idWeb, fixed link, uniqueId and integration source from the stored row, so the edit
   * replaces that row. Returns false when the edit was saved directly and true when a scope dialog
   * is now waiting; onSaveAction then leaves the form open.
   */
  private fun updateRecurringIncome(income: Receita): Boolean {
    val stored: Receita = incomeDao.findById(idUpdate)
    income.id = idUpdate
    income.idWeb = stored.idWeb
    income.idReceitaFixa = stored.idReceitaFixa
    income.uniqueId = stored.uniqueId
    income.idSourceIntegration = stored.idSourceIntegration

    val control: RecordThree? = repeatControlDao.getAt(idUpdate)
    // An income with no control record and no links on either side stands alone. It is updated at
    // once with its attachment and tags.
    if (control == null && stored.idAnterior == 0 && stored.idProxima == 0) {
      if (income.isIgnored) {
        logEvent("INCOME_IGNORED")
      }

      income.sincronizado = 0
      incomeDao.update(withAttachment(income))
      saveTags(false, true, income, income.dataReceita)
      return false
    }

    // The control record takes precedence over the row's own links when it is present.
    // applyRecurringChanges walks the series using whichever source is non-null here.
    if (control != null) {
      income.idAnterior = control.thirdValue
      income.idProxima = control.fourthValue
    } else {
      income.idAnterior = stored.idAnterior
      income.idProxima = stored.idProxima
    }

    // The dialog's item index is passed straight through as the option. The order of
    // R.array.opcoes_alterar_recorrente must therefore match applyRecurringChanges: 0 changes only
    // this row, 1 changes this and later rows, 2 changes the whole series.
    val builder = MaterialAlertDialogBuilder(this)
      .setTitle(R.string.receita_recorrente)
      .setItems(R.array.opcoes_alterar_recorrente) { _, which ->
        when (which) {
          0 -> applyRecurringChanges(control, income, 0)
          1 -> applyRecurringChanges(control, income, 1)
          2 -> applyRecurringChanges(control, income, 2)
        }
      }
    try {
      builder.show()
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return true
  }

  /**
   * dateChanged is computed before date is overwritten. Afterwards the formatted text replaces the
   * chip group.
   */
  private fun setDate(newDate: Date) {
    val previous: Date? = date
    dateChanged = previous != null && !DateUtils.isSameDay(previous, newDate)

    date = newDate
    val formatted: String = DateUtils.formatDate(newDate)
    val description: String =
      String.format("%s: %s", getString(R.string.contentDescription_data_receita), formatted)

    findViewById<AppCompatTextView>(R.id.tvDate).text = formatted
    findViewById<AppCompatTextView>(R.id.tvDate).contentDescription = description
    findViewById<AppCompatTextView>(R.id.tvDate).setVisible(true)
    findViewById<ChipGroup>(R.id.chipGroupDate).setVisible(false)

    // The received switch follows the date. Today or any past day turns it on; picking tomorrow
    // turns it off.
    val calendarBeginDay: Calendar = DateUtils.startOfDay(date)
    setReceived(!DateUtils.isAfter(calendarBeginDay, Calendar.getInstance()))
  }

  /**
   * Clears the ignore flag and marks the row unsynced, then leaves the rest to
   * DialogClickListener. It returns true in every case, so onSaveAction neither finishes nor
   * reopens the form; the listener finishes it.
   */
  private fun updateFixedIncome(income: Receita): Boolean {
    income.isIgnored = false
    income.sincronizado = 0
    val builder = MaterialAlertDialogBuilder(this)
      .setTitle(R.string.alterar_receita_fixa_titulo)
      .setItems(R.array.alterar_fixa, DialogClickListener(income))
    try {
      builder.show()
    } catch (e: Exception) {
      e.printStackTrace()
    }
    return true
  }

  /**
   * Option 0 saves only the edited row, with its attachment and tags. Options 1 and 2 copy the
   * edited fields along the series. Any exception shows a generic error toast and leaves the form
   * open.
   */
  private fun applyRecurringChanges(control: RecordThree?, income: Receita, option: Int) {
    try {
      income.sincronizado = 0
      if (option == 0) {
        if (income.isIgnored) {
          logEvent("INCOME_IGNORED")
          logEvent("INSTALLMENT_INCOME_IGNORED")
        }

        incomeDao.update(withAttachment(income))
        saveTags(false, true, income, income.dataReceita)
        finish()
        return
      }

      // Copies the edited fields onto another occurrence of the series and saves it
      fun copyChangesTo(target: Receita) {
        target.tipoReceita = income.tipoReceita
        target.subtipoReceita = income.subtipoReceita
        target.valor = income.valor
        target.idCapital = income.idCapital
        target.isIgnored = income.isIgnored
        target.descricao = income.descricao
        target.observacao = income.observacao
        target.sincronizado = 0
        if (target.isIgnored) {
          logEvent("INCOME_IGNORED")
          logEvent("INSTALLMENT_INCOME_IGNORED")
        }
        incomeDao.update(target)
        saveTags(false, true, target, target.dataReceita)
      }

      // For series A, B, C with B being edited: option 1 updates B and then C, while option 2
      // first walks back to A and then updates A, B and C.
      if (control != null) {
        var current: RecordThree? = control
        var target: Receita? = income
        if (option == 2) {
          // Walks backwards through thirdValue until it reaches the first occurrence, whose
          // previous id is 0.
          while (current != null && current.thirdValue != 0) {
            target = incomeDao.findById(current.thirdValue)
            current = repeatControlDao.getAt(current.thirdValue)
          }
        }

        // Each target is updated before the walk moves on to its fourthValue. The last occurrence,
        // whose next id is 0, is handled after the loop.
        while (current != null && current.fourthValue != 0) {
          if (target != null) {
            copyChangesTo(target)
          }
          target = incomeDao.findById(current.fourthValue)
          current = repeatControlDao.getAt(current.fourthValue)
        }

        target?.let { copyChangesTo(it) }
        finish()
        return
      }

      // Without a control record, the same walk uses the idAnterior and idProxima stored on the
      // rows. The loop stops when a lookup returns null.
      var target: Receita? = income
      if (option == 2) {
        while (target != null && target.idAnterior != 0) {
          target = incomeDao.findById(target.idAnterior)
        }
      }

      while ((target?.idProxima ?: 0) != 0) {
        if (target != null) {
          copyChangesTo(target)
          target = incomeDao.findById(target.idProxima)
        }
      }

      target?.let { copyChangesTo(it) }
      finish()
    } catch (e: Exception) {
      showToastResId(this, R.string.error)
    }
  }

  /**
   * Premium users get the storage limit alert. Everyone else is tracked and sent to the premium
   * limit screen with code 11.
   */
  private fun onAttachmentLimitReached() {
    if (FeatureFlags.isPremium) {
      showStorageLimit()
    } else {
      analyticsTrack.track(AttachmentLimitAlert())
      PremiumFeatureLimitActivity.start(this, 11)
    }
  }

  /**
   * Must build the same intent extras and request code as scheduleReminder, or the PendingIntent
   * will not match and the alarm stays set.
   */
  private fun cancelReminder(id: Int) {
    try {
      val intent = Intent(this, NotificacaoTransacaoLembrete::class.java)
      intent.putExtra("id", id)
      intent.putExtra("tipo", NotificacaoTransacaoLembrete.incomeType)
      val broadcast: PendingIntent = PendingIntent.getBroadcast(
        this,
        Integer.parseInt("2$id"),
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
      )
      val alarmManager = getSystemService(Context.ALARM_SERVICE) as? AlarmManager
      alarmManager?.cancel(broadcast)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * The remove icon clears reminder. onSaveAction then cancels the alarm instead of scheduling
   * one.
   */
  private fun setRemindDate(remindDate: Date) {
    reminder = remindDate
    findViewById<AppCompatTextView>(R.id.tvRemindDate).text = DateUtils.formatDateTime(remindDate)
    findViewById<AppCompatImageView>(R.id.btnActionRemoveRemind).setVisible(true)
    findViewById<AppCompatImageView>(R.id.btnActionRemoveRemind).setOnClickListener {
      findViewById<AppCompatImageView>(R.id.btnActionRemoveRemind).setVisible(false)
      findViewById<AppCompatTextView>(R.id.tvRemindDate).text = null
      reminder = null
    }
  }

  /**
   * Removes the single row after confirmation and closes the form. Choosing "no" leaves the form
   * open.
   */
  private fun confirmDelete(income: Receita) {
    val builder = MaterialAlertDialogBuilder(this)
      .setMessage(getString(R.string.action_excluir))
      .setPositiveButton(R.string.sim) { _, _ ->
        logEvent("APAGOU_RECEITA")
        incomeDao.remove(income)
        finish()
      }
      .setNegativeButton(R.string.nao, null)
    try {
      builder.show()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * While repeat is set, the reminder and attachment sections are hidden. They reappear only after
   * both the repeat and recurring switches are off.
   */
  private fun setRepeat(period: Int, count: Int, days: Int) {
    repeatPeriod = period
    repeatCount = count
    repeatDays = days

    repeatByDays = days > 0
    findViewById<AppCompatTextView>(R.id.labelRepeat).setVisible(true)
    showRemindSection(false)
    showAttachmentSection(false)

    // A day interval takes priority over the period. The count, the plural and singular labels and
    // the interval fill the format string in that order.
    if (repeatByDays) {
      val financeMovements: String = getString(R.string.despesas)
      val financeMovement: String = getString(R.string.despesa)
      val format: String = getString(R.string.repetir_quantidade_por_dias)

      val description: String = String.format(
        Locale.getDefault(),
        format,
        repeatCount, financeMovements, financeMovement, repeatDays
      )

      findViewById<AppCompatTextView>(R.id.labelRepeat).text = description
      return
    }

    // The same mapping as saveRepeated: 0 months, 1 days, 2 weeks, 3 years. Period 0 with count 12
    // shows 12 with the months label. Any other period leaves the name empty.
    val periodName: String = when (repeatPeriod) {
      0 -> getString(R.string.meses)
      1 -> getString(R.string.dias)
      2 -> getString(R.string.semanas)
      3 -> getString(R.string.anos)
      else -> ""
    }

    findViewById<AppCompatTextView>(R.id.labelRepeat)
      .text = getString(R.string.repetir_por_dias_periodo, repeatCount, periodName)
  }

  /**
   * Item order must match R.array.despesa_fixa. 0 stores this occurrence with ativo 1. 1 ends the
   * fixed income and removes its pending occurrences, 2 ends it and removes all of its
   * occurrences. The activity finishes after any choice.
   */
  private fun showDeleteFixedDialog(income: Receita) {
    val builder = MaterialAlertDialogBuilder(this)
      .setTitle(R.string.deletar_receita_fixa_titulo)
      .setItems(R.array.despesa_fixa) { _, which ->
        when (which) {
          0 -> {
            logEvent("APAGOU_RECEITA")
            income.ativo = 1
            income.sincronizado = 0
            // An occurrence built from the fixed definition has no row yet, so it is inserted; one
            // already stored is updated.
            if (income.id > 0) {
              incomeDao.update(income)
            } else {
              incomeDao.insert(income)
            }
          }
          1 -> {
            logEvent("APAGOU_RECEITA")
            fixedIncomeDao.removeWithPendingOccurrences(income)
          }
          2 -> {
            logEvent("APAGOU_RECEITA")
            fixedIncomeDao.removeWithAllOccurrences(income)
          }
        }
        finish()
      }
    try {
      builder.show()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * firstValue is the position and fifthValue the total. The same two numbers build both the
   * visible title and the spoken description. The reminder section is hidden for installments.
   */
  private fun showInstallmentInfo(control: RecordThree) {
    val title: String =
      String.format(Locale.getDefault(), "%d/%d", control.firstValue, control.fifthValue)
    val accessibility: String =
      String.format(Locale.getDefault(), "%d de %d", control.firstValue, control.fifthValue)

    showRemindSection(false)

    findViewById<AppCompatTextView>(R.id.tvRepeatPortion).visible()
    findViewById<AppCompatTextView>(R.id.tvRepeatPortion).text = title
    findViewById<AppCompatTextView>(R.id.tvRepeatPortion).contentDescription = accessibility
    findViewById<AppCompatTextView>(R.id.tvRepeatPortion).setOnClickListener {
      val dialog = MaterialAlertDialogBuilder(this)
        .setTitle(R.string.informacoes)
        .setMessage(getString(R.string.info_receita_parcelada))
        .setPositiveButton(getString(R.string.entendi)) { dialogInterface, _ -> dialogInterface.dismiss() }
        .create()

      try {
        dialog.show()
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  /**
   * With onlyNext set, deletion starts at the edited occurrence. Otherwise it first walks back to
   * the first occurrence. Each row is removed before the walk moves on, and the last row is
   * removed after the loop.
   */
  private fun deleteRecurring(income: Receita, onlyNext: Boolean) {
    logEvent("APAGOU_RECEITA")
    var control: RecordThree? = repeatControlDao.getAt(idUpdate)
    var target: Receita? = income
    // The control record chain is preferred when present; otherwise the idAnterior and idProxima
    // links on the rows are followed.
    if (control != null) {
      if (!onlyNext) {
        while (control != null && control.thirdValue != 0) {
          target = incomeDao.findById(control.thirdValue)
          control = repeatControlDao.getAt(control.thirdValue)
        }
      }

      while (control != null && control.fourthValue != 0) {
        incomeDao.remove(target)
        target = incomeDao.findById(control.fourthValue)
        control = repeatControlDao.getAt(control.fourthValue)
      }

      incomeDao.remove(target)
    } else {
      if (!onlyNext) {
        while (target != null && target.idAnterior != 0) {
          target = incomeDao.findById(target.idAnterior)
        }
      }

      while (target != null && target.idProxima != 0) {
        incomeDao.remove(target)
        target = incomeDao.findById(target.idProxima)
      }

      incomeDao.remove(target)
    }

    finish()
  }

  /**
   * Item 0 removes only this occurrence. Items 1 and 2 hand off to deleteRecurring for this and
   * later rows, or for the whole series.
   */
  private fun showDeleteRecurringDialog(income: Receita) {
    val builder = MaterialAlertDialogBuilder(this)
      .setTitle(R.string.action_excluir)
      .setItems(R.array.opcoes_deletar_recorrente) { _, which ->
        when (which) {
          0 -> {
            logEvent("APAGOU_RECEITA")
            incomeDao.remove(income)
            finish()
          }
          1 -> deleteRecurring(income, true)
          2 -> deleteRecurring(income, false)
        }
      }
    try {
      builder.show()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Rebuilds every chip from the list. tags is replaced with a mutable copy so the close icons can
   * remove entries. Removing the last tag swaps the chip strip back for the empty label.
   */
  private fun showTags(list: List<Tag>) {
    val hasTags: Boolean = !list.isEmpty()
    val textTags = findViewById<TextView>(R.id.labelTags)
    val chipGroupScroll = findViewById<HorizontalScrollView>(R.id.scrollChipGroupTags)
    val chipGroupTags = findViewById<ChipGroup>(R.id.chipGroupTags)

    chipGroupTags.removeAllViews()
    chipGroupScroll.setVisible(hasTags)
    textTags.setVisible(!hasTags)
    tags = list.toMutableList()

    val currentTags: List<Tag>? = tags
    if (currentTags != null) {
      for (tag: Tag in currentTags) {
        val textColor: ColorStateList = ColorStateList.valueOf(
          ContextCompat.getColor(this, R.color.color_on_surface)
        )
        val chip = Chip(this)
        chip.isCloseIconVisible = true
        chip.text = tag.nome
        chip.setTextColor(textColor)
        chip.setChipStartPaddingResource(R.dimen.dimen_8)
        chip.setChipEndPaddingResource(R.dimen.dimen_8)
        chip.setOnCloseIconClickListener {
          tags?.remove(tag)
          chipGroupTags.removeView(chip)
          chipGroupScroll.setVisible(!tags.isNullOrEmpty())
          textTags.setVisible(tags.isNullOrEmpty())
        }
        chipGroupTags.addView(chip)
      }
    }
  }

  /**
   * Replaces the click handlers with a toast and disables the fields fixed by the integration.
   * isIntegrated is set first so that later showRemindSection calls return early and the reminder
   * row stays hidden.
   */
  private fun lockIntegratedFields(lockCategory: Boolean) {
    isIntegrated = true

    val showNotEditable: (View) -> Unit = {
      showToast(R.string.nao_possivel_editar_receita_integrada_conta)
    }

    tvMoneyValue.setOnClickListener { showNotEditable(it) }
    currencyView.setOnClickListener { showNotEditable(it) }
    findViewById<SwitchCompat>(R.id.switchReceived).isEnabled = false
    findViewById<LinearLayout>(R.id.contentMoney).isEnabled = false
    findViewById<LinearLayout>(R.id.contentMoney).setOnClickListener { showNotEditable(it) }
    findViewById<LinearLayout>(R.id.contentSituation).isEnabled = false
    findViewById<LinearLayout>(R.id.contentSituation).setOnClickListener { showNotEditable(it) }
    findViewById<LinearLayout>(R.id.contentDate).isEnabled = false
    findViewById<LinearLayout>(R.id.contentDate).setOnClickListener { showNotEditable(it) }
    findViewById<AppCompatImageView>(R.id.ivFavorite).setOnClickListener { showNotEditable(it) }
    findViewById<ConstraintLayout>(R.id.contentAccount).isEnabled = false
    findViewById<ConstraintLayout>(R.id.contentAccount).setOnClickListener { showNotEditable(it) }
    findViewById<LinearLayout>(R.id.contentRecurring).isEnabled = false
    findViewById<LinearLayout>(R.id.contentRecurring).setOnClickListener { showNotEditable(it) }
    findViewById<LinearLayout>(R.id.contentRepeat).isEnabled = false
    findViewById<LinearLayout>(R.id.contentRepeat).setOnClickListener { showNotEditable(it) }
    findViewById<LinearLayout>(R.id.contentRemind).isEnabled = false
    findViewById<LinearLayout>(R.id.contentRemind).gone()
    findViewById<View>(R.id.dividerRemind).gone()
    // loadIncome passes false when RevenueType.isNotYieldType is true for the category, leaving
    // the category editable in that case.
    if (lockCategory) {
      findViewById<ConstraintLayout>(R.id.contentCategory).isEnabled = false
      findViewById<ConstraintLayout>(R.id.contentCategory).setOnClickListener { showNotEditable(it) }
    }
  }

  /**
   * A newly picked path wins. An untouched attachment keeps the anexo stored for idUpdate. A
   * removed attachment is stored as null.
   */
  private fun withAttachment(income: Receita): Receita {
    val path: String? = attachmentPath
    if (path != null) {
      income.anexo = path
    } else if (hasAttachment) {
      income.anexo = incomeDao.findById(idUpdate).anexo
    } else {
      income.anexo = null
    }
    return income
  }

  private fun expandMoreDetails(withTransition: Boolean = false, moveIgnoreUp: Boolean = false) {
    if (withTransition) {
      TransitionUtil.beginDelayedTransition(findViewById<LinearLayout>(R.id.contentForm))
    }

    // Moves the ignore row and its divider to index 2 of the scroll content. The row is inserted
    // after the divider, so it ends up above it.
    if (moveIgnoreUp) {
      val nestedScrollContent: ViewGroup? = findViewById(R.id.nestedScrollContent)
      val contentIgnore: LinearLayout? = findViewById(R.id.contentIgnore)
      val dividerIgnore: View? = findViewById(R.id.dividerIgnore)
      if (contentIgnore != null && dividerIgnore != null && nestedScrollContent != null) {
        dividerIgnore.reparent(nestedScrollContent, 2)
        contentIgnore.reparent(nestedScrollContent, 2)
      }
    }

    findViewById<MaterialButton>(R.id.btnActionMoreDatails).gone()
    findViewById<LinearLayout>(R.id.contentMoreDatails).visible()
    // Runs on every expansion. The checks inside handleHighlight decide whether the tooltip
    // actually appears.
    handleHighlight()
  }

  /**
   * Puts a fixed-income occurrence in baseIncome and a stored row in income. That choice decides
   * which update path onSaveAction takes later.
   */
  private fun loadIncome(income: Receita, isFixed: Boolean = false) {
    val incomeCategory: IncomeType = income.subtipoReceita ?: income.tipoReceita

    val incomeAccount: Account = accountDao.getPorId(income.idCapital)
    val integrated: Boolean = income.isIntegrated
    // The lock applies when either the income itself or its account is integrated. Only an
    // integrated income also moves the ignore row up.
    if (integrated || incomeAccount.isIntegrated) {
      lockIntegratedFields(!RevenueType.isNotYieldType(incomeCategory.tipoDaReceita))
    }

    expandMoreDetails(true, integrated)
    if (isFixed) {
      baseIncome = income
    } else {
      this.income = income
    }

    findViewById<AppCompatAutoCompleteTextView>(R.id.edtDescription).setText(income.descricao)
    findViewById<AppCompatEditText>(R.id.edtObservation).setText(income.observacao)

    updateMoneyValue(income.valor)
    if (incomeCategory != null) {
      setCategory(incomeCategory)
    }

    if (incomeAccount != null) {
      setAccount(incomeAccount)
    }

    // setDate marks dateChanged when switching from the default date, so the flag is reset right
    // after to count only the user's changes.
    setDate(income.dataReceita)
    dateChanged = false
    setFavorite(income.favorita == 1)
    // situacao 0 means received, the same mapping onSaveAction uses when it writes the switch
    // back.
    setReceived(income.situacao == 0)

    if (isFixed) {
      showRemindSection(false)
    }

    // Any income linked to a fixed income gets its ignore switch disabled and hidden.
    if (income.idReceitaFixa > 0) {
      findViewById<SwitchCompat>(R.id.switchIgnore).isEnabled = false
      findViewById<LinearLayout>(R.id.contentIgnore).setVisible(false)
      findViewById<View>(R.id.dividerIgnore).setVisible(false)
    }

    // The recurring and repeat options are only offered for new incomes, so they are always hidden
    // in edit mode.
    findViewById<LinearLayout>(R.id.contentRecurring).setVisible(false)
    findViewById<View>(R.id.dividerRecurring).setVisible(false)
    findViewById<LinearLayout>(R.id.contentRepeat).setVisible(false)
    findViewById<View>(R.id.dividerRepeat).setVisible(false)

    if (income.lembrete > 0L) {
      setRemindDate(income.lembrete.toDate())
    }

    // Uses the local file when it still exists. Otherwise it builds the remote backup path from
    // uniqueId and the file name.
    if (income.anexo != null && income.uniqueId != null) {
      val file = File(income.anexo)
      if (file.exists()) {
        showAttachment(file.path)
      } else {
        showAttachment(attachmentRemotePath(income.uniqueId, income.anexo))
      }
    }

    // situacao 3 reads type 5 tag rows keyed by the fixed income id. Every other income reads type
    // 1 rows keyed by its own id.
    val tagTransactions: List<TagTransaction> =
      if (income.situacao == 3) tagTransactionDao.findByTransaction(income.idReceitaFixa, 5)
      else tagTransactionDao.findByTransaction(income.id, 1)
    val incomeTags: MutableList<Tag> = ArrayList()
    for (tagTransaction: TagTransaction in tagTransactions) {
      val tag: Tag? = tagDao.findById(tagTransaction.tagId)
      if (tag != null) {
        incomeTags.add(tag)
      }
    }

    showTags(incomeTags)
    repeatControlDao.getAt(income.id)?.let { showInstallmentInfo(it) }

    // The switch is set from a posted runnable, after the setup queued before it has run.
    findViewById<SwitchCompat>(R.id.switchIgnore).post {
      findViewById<SwitchCompat>(R.id.switchIgnore).isChecked = income.isIgnored
    }
  }

  /**
   * Tries a freshly picked uri first, then the stored local file through FileProvider, then a
   * download when the user is logged in.
   */
  private fun openAttachment() {
    val uri: Uri? = attachmentUri
    if (uri != null) {
      viewAttachment(uri)
      return
    }

    val stored: Receita? = incomeDao.findById(idUpdate)
    if (stored != null) {
      val file = File(stored.anexo)
      if (file.exists()) {
        val uriForFile: Uri = FileProvider.getUriForFile(this, getProviderAuthority(), file)
        viewAttachment(uriForFile)
        return
      }

      if (isLoggedIn()) {
        downloadAttachment(attachmentRemotePath(stored.uniqueId, stored.anexo))
      }
    }
  }

  /**
   * The download goes into files/Documents under its remote name. runCatching swallows any
   * failure.
   */
  private fun downloadAttachment(remotePath: String) {
    val name: String = File(remotePath).name
    val folder = File(filesDir, Environment.DIRECTORY_DOCUMENTS)
    folder.mkdir()

    val file = File(folder, name)
    val uri: Uri = FileProvider.getUriForFile(this, getProviderAuthority(), file)
    runCatching {
      BackupStorage.getInstance().downloadAndOpenFile(this, remotePath, file, uri, null)
    }
  }

  /**
   * Grants read access to the viewer and passes the type reported by the content resolver. A
   * missing viewer raises an exception, which both callers catch with runCatching and record.
   */
  private fun viewAttachment(uri: Uri) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    intent.setDataAndTypeAndNormalize(uri, contentResolver.getType(uri))
    startActivity(intent)
  }

  /**
   * Copies description, observation, amount, category, account and tags, but not the id, date or
   * received state. Saving afterwards creates a new income.
   */
  private fun fillFromIncome(income: Receita) {
    findViewById<AppCompatAutoCompleteTextView>(R.id.edtDescription).setText(income.descricao)
    findViewById<AppCompatEditText>(R.id.edtObservation).setText(income.observacao)

    updateMoneyValue(income.valor)

    var incomeCategory: IncomeType? = income.subtipoReceita
    if (incomeCategory == null) {
      incomeCategory = income.tipoReceita
    }

    if (incomeCategory != null) {
      setCategory(incomeCategory)
    }

    val incomeAccount: Account? = accountDao.getPorId(income.idCapital)
    if (incomeAccount != null) {
      setAccount(incomeAccount)
    }

    val tagTransactions: List<TagTransaction> =
      if (income.situacao == 3) tagTransactionDao.findByTransaction(income.idReceitaFixa, 5)
      else tagTransactionDao.findByTransaction(income.id, 1)
    val incomeTags: MutableList<Tag> = ArrayList()
    for (tagTransaction: TagTransaction in tagTransactions) {
      val tag: Tag? = tagDao.findById(tagTransaction.tagId)
      if (tag != null) {
        incomeTags.add(tag)
      }
    }

    showTags(incomeTags)
    expandMoreDetails()
  }

  /**
   * Only the first recognition result is used. The localized "done" word is removed from it and,
   * if it was present, triggers saving once the category lookup finishes.
   */
  private fun handleSpeechResult(intent: Intent) {
    logEvent("usou_speech_voice") { putString("method", "voice") }
    val results: ArrayList<String> =
      intent.getStringArrayListExtra("android.speech.extra.RESULTS") ?: return
    val spoken: String = results.firstOrNull() ?: return

    val doneWord: String = getString(R.string.concluido).lowercase(Locale.ROOT)
    val finished: Boolean = spoken.contains(doneWord)
    val text: String = spoken.replace(doneWord, "")
    val words: Array<String> = Regex(" ").split(text, 0).toTypedArray()

    // Words before the amount form the description, words after it name the category
    var categoryText = ""
    var description = ""
    var value = 0.0
    // Every token that parses as a number becomes the amount, so the last number wins. Words
    // before any non-zero amount form the description and later ones the category. For example,
    // "salary 2500 work" gives description salary, amount 2500 and category lookup work.
    for (word: String in words) {
      try {
        value = java.lang.Double.parseDouble(word)
      } catch (e: Exception) {
        if (value == 0.0) {
          description = "$description $word"
        } else {
          categoryText = "$categoryText $word"
        }
      }
    }

    findViewById<AppCompatAutoCompleteTextView>(R.id.edtDescription).setText(description.trim())
    if (value > 0.0) {
      moneyValue = BigDecimal(value)
      updateMoneyValue(moneyValue)
    }

    // The category lookup runs on the IO dispatcher before onSaveAction, so a spoken category is
    // already applied when the save starts.
    lifecycleScope.launch {
      val spokenCategory: IncomeType? = withContext(dispatchers.io) {
        incomeTypeDao.findByName(categoryText.trim())
      }
      if (spokenCategory != null && spokenCategory.id > 0) {
        setCategory(spokenCategory)
      }
      if (finished) {
        onSaveAction()
      }
    }
  }

  private fun setAccount(account: Account) {
    this.account = account
    val colorRes: Int = ColorPalette.colorResIdForIndex(account.cor)
    findViewById<AppCompatTextView>(R.id.tvAccountName).gone()
    findViewById<Chip>(R.id.cpAccount).visible()
    findViewById<Chip>(R.id.cpAccount).text = account.nome
    findViewById<Chip>(R.id.cpAccount).setChipStrokeColorResource(colorRes)

    // Without a logo URL the icon comes from the account type and is tinted with the account
    // color. With a logo, the tint is cleared so the logo keeps its own colors.
    val logoUrl: String? = account.urlLogo
    if (logoUrl == null || logoUrl.length == 0) {
      val iconRes: Int = account.categoryType?.getAccountTypeIcon() ?: 0
      if (iconRes != 0) {
        findViewById<Chip>(R.id.cpAccount).setChipStartPaddingResource(R.dimen.dimen_8)
        findViewById<Chip>(R.id.cpAccount).setChipIconResource(iconRes)
        findViewById<Chip>(R.id.cpAccount).setChipIconTintResource(colorRes)
      }
    } else {
      findViewById<Chip>(R.id.cpAccount).chipIconTint = null
      findViewById<Chip>(R.id.cpAccount).setChipStartPaddingResource(R.dimen.dimen_4)
      findViewById<Chip>(R.id.cpAccount).setChipIconFromUrl(logoUrl)
    }
  }

  /**
   * isFixed selects type 5 rows keyed by idReceitaFixa, and otherwise type 1 rows keyed by the
   * income id. For new records the id is taken from fixedIncomeDao.findFirst() or
   * incomeDao.countAll(), so this must run right after the matching insert.
   */
  private fun saveTags(isFixed: Boolean, isUpdate: Boolean, income: Receita?, date: Date) {
    val selectedTags: List<Tag>? = tags
    var existingTagIds: MutableList<Int>? = null
    // On update, the tag ids already linked are collected first. A selected tag is added only if
    // its id is not in that list.
    if (isUpdate) {
      existingTagIds = ArrayList()

      val tagTransactions: List<TagTransaction> =
        if (isFixed) tagTransactionDao.findByTransaction(income!!.idReceitaFixa, 5)
        else tagTransactionDao.findByTransaction(income!!.id, 1)

      for (tagTransaction: TagTransaction in tagTransactions) {
        if (selectedTags != null && !selectedTags.contains(tagDao.findById(tagTransaction.tagId))) {
          tagTransactionDao.update(tagTransaction)
        }
        existingTagIds.add(tagTransaction.tagId)
      }
    }

    if (selectedTags != null && selectedTags.size > 0) {
      for (tag: Tag in selectedTags) {
        val tagTransaction = TagTransaction()
        if (isFixed) {
          tagTransaction.type = 5
          if (isUpdate) {
            tagTransaction.transactionId = income!!.idReceitaFixa
          } else {
            tagTransaction.transactionId = fixedIncomeDao.findFirst().id
          }
        } else {
          tagTransaction.type = 1
          if (isUpdate) {
            tagTransaction.transactionId = income!!.id
          } else {
            tagTransaction.transactionId = incomeDao.countAll()
          }
        }
        tagTransaction.data = date
        tagTransaction.tagId = tag.id

        if (isUpdate) {
          if (existingTagIds != null && !existingTagIds.contains(tagTransaction.tagId)) {
            tagTransactionDao.addItem(tagTransaction)
            continue
          }
          tagTransactionDao.remove(tagTransaction)
          continue
        }
        tagTransactionDao.addItem(tagTransaction)
      }
    }
  }

  /**
   * With the recurring switch on, this stores a fixed definition. If it is also marked received,
   * it inserts that month's occurrence, built from the newest fixed record, as received. Otherwise
   * it inserts one plain row.
   */
  private fun save(income: Receita) {
    val incomeAux: Receita = withAttachment(income)
    if (findViewById<SwitchCompat>(R.id.switchRecurring).isChecked) {
      val instanceReceitaFixa: ReceitaFixa = ReceitaFixa.getInstanceReceitaFixa(incomeAux)
      fixedIncomeDao.insert(instanceReceitaFixa)
      if (findViewById<SwitchCompat>(R.id.switchReceived).isChecked) {
        val calendar: Calendar = DateUtils.toCalendar(date)
        val instanceReceita: Receita = ReceitaFixa.getInstanceReceita(
          fixedIncomeDao.findFirst(),
          calendar.month,
          calendar.year
        )
        instanceReceita.situacao = 0
        incomeDao.insert(instanceReceita)
      }
    } else {
      if (incomeAux.isIgnored) {
        logEvent("INCOME_IGNORED")
      }
      incomeDao.insert(incomeAux)
    }
    // Runs after the inserts, so saveTags can read the new record's id. isFixed follows the
    // recurring switch, which attaches the tags to the fixed definition.
    saveTags(
      findViewById<SwitchCompat>(R.id.switchRecurring).isChecked,
      false,
      null,
      incomeAux.dataReceita
    )
  }

  /**
   * Creates repeatCount rows. The first keeps the chosen date and received state; each later row
   * is offset by index periods and stored as not received.
   */
  private fun saveRepeated(income: Receita) {
    val total: Int = repeatCount
    var accumulatedDays = 0
    for (index in 0 until total) {
      val item = Receita()
      item.dataReceita = income.dataReceita
      item.descricao = income.descricao
      item.idCapital = income.idCapital
      item.situacao = income.situacao
      item.tipoReceita = income.tipoReceita
      item.subtipoReceita = income.subtipoReceita
      item.valor = income.valor
      item.observacao = income.observacao
      item.descricao = income.descricao
      item.isIgnored = income.isIgnored
      item.favorita = income.favorita
      if (item.isIgnored) {
        logEvent("INCOME_IGNORED")
        logEvent("INSTALLMENT_INCOME_IGNORED")
      }

      if (index != 0) {
        val instance: Calendar = Calendar.getInstance()
        instance.time = income.dataReceita
        when (repeatPeriod) {
          0 -> instance.add(Calendar.MONTH, index)
          1 -> instance.add(Calendar.DAY_OF_YEAR, index)
          2 -> instance.add(Calendar.WEEK_OF_YEAR, index)
          3 -> instance.add(Calendar.YEAR, index)
          else -> if (repeatByDays) {
            try {
              accumulatedDays += repeatDays
            } catch (e: Exception) {
              accumulatedDays++
            }
            instance.add(Calendar.DAY_OF_YEAR, accumulatedDays)
          }
        }

        item.dataReceita = instance.time
        item.situacao = 1
      }

      // Ids are predicted from countAll, on the basis that a new row's id equals the row count
      // after insertion. If the count is 40 before, the first row gets id 41 and next 42, the
      // second gets previous 41 and next 43, and the last gets next 0.
      var previousId: Int = incomeDao.countAll()
      val nextId: Int
      if (index == 0) {
        item.idAnterior = 0
        item.uniqueId = UUID.randomUUID().toString()
        incomeDao.insert(item)
        val insertedId: Int = incomeDao.countAll()
        item.id = insertedId
        nextId = insertedId + 1
        item.idProxima = nextId
        incomeDao.update(item)
        previousId = 0
      } else if (index != repeatCount - 1) {
        item.idAnterior = previousId
        nextId = previousId + 2
        item.idProxima = nextId
        item.uniqueId = UUID.randomUUID().toString()
        incomeDao.insert(item)
      } else {
        item.idAnterior = previousId
        item.idProxima = 0
        item.uniqueId = UUID.randomUUID().toString()
        incomeDao.insert(item)
        nextId = 0
      }

      // The control record mirrors the row's links. secondValue holds the row's id, thirdValue the
      // previous id and fourthValue the next id.
      val control = RecordThree()
      control.secondValue = incomeDao.countAll()
      control.thirdValue = previousId
      control.fourthValue = nextId
      // The position is 1-based, so the third of twelve items reads 3/12 in showInstallmentInfo.
      control.firstValue = index + 1
      control.fifthValue = repeatCount
      repeatControlDao.insert(control)
      saveTags(false, false, null, item.dataReceita)
    }
  }

  /**
   * If the bitmap cannot be shown, only the preview is hidden; the hint returns.
   */
  private fun showAttachmentImage(bitmap: Bitmap) {
    TransitionUtil.beginDelayedTransition(findViewById<LinearLayout>(R.id.contentForm))
    hasAttachment = true
    findViewById<Group>(R.id.groupAttachment).visible()
    findViewById<Group>(R.id.groupAttachmentHint).gone()

    try {
      findViewById<AppCompatImageView>(R.id.ivAttachment).setImageBitmap(bitmap)
      findViewById<AppCompatImageView>(R.id.ivAttachment).scaleType = ImageView.ScaleType.CENTER_CROP
    } catch (e: Exception) {
      findViewById<Group>(R.id.groupAttachment).gone()
      findViewById<Group>(R.id.groupAttachmentHint).visible()
    }
  }

  private fun showAttachmentSection(visible: Boolean) {
    TransitionUtil.beginDelayedTransition(findViewById<LinearLayout>(R.id.contentForm))
    findViewById<ConstraintLayout>(R.id.contentAttachment).setVisible(visible)
    findViewById<View>(R.id.dividerAttachment).setVisible(visible)
  }

  /**
   * Preselects the current account and excludes inactive ones. The choice arrives in
   * onAccountSelected.
   */
  private fun showAccountSelector() {
    val sheet = AccountSelectorBottomSheet()
    val currentAccount: Account? = account
    sheet.setSelectedAccountValue(if (currentAccount != null) AccountDTO(currentAccount) else null)
    sheet.setIncludeInactiveValue(false)
    sheet.setListener(this)

    try {
      sheet.show(supportFragmentManager, AccountSelectorBottomSheet.TAG)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun showCategorySelector() {
    val sheet = CategoriesSingleSelectBottomSheetFragment()
    sheet.setSelectedIncome(category)
    sheet.setCategoryType(CategoriesSingleSelectBottomSheetFragment.TYPE_INCOME)
    sheet.setListener(object : CategoriesSingleSelectBottomSheetFragment.SelectionListener {
      override fun onCategorySelected(category: CategoryEnableDTO) {
        if (category is CategoryEnableDTO.Income) {
          setCategory(category.category)
        }
      }

      // Opens the category manager from the sheet with request code 6501. onActivityResult reopens
      // this selector for that code.
      override fun onSelectionCancelled() {
        val intent = Intent(sheet.requireContext(), ManagerCategoryActivity::class.java)
        sheet.startActivityForResult(intent, 6501, null)
      }

      override fun onSelectionConfirmed(dto: CategoryEnableDTO?) {
        showCategoryForm(dto, true)
      }

      override fun onSelectionCleared() {
        showCategoryForm(null, false)
      }
    })

    try {
      sheet.show(supportFragmentManager, null)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * In edit mode the dto id goes to the sheet, so it edits that category; otherwise it creates a
   * new one. A saved income category is applied at once.
   */
  private fun showCategoryForm(dto: CategoryEnableDTO?, editMode: Boolean) {
    val sheet: FormCategoryBottomSheetFragment =
      FormCategoryBottomSheetFragment.newInstance(if (editMode) dto?.id else null)
    sheet.setCategoryType(1)
    sheet.setCategorySaveListener(object : FormCategoryBottomSheetFragment.CategorySaveListener {
      override fun onSave(category: CategoryEnableDTO) {
        if (category is CategoryEnableDTO.Income) {
          setCategory(category.category)
        }
      }
    })

    try {
      sheet.show(supportFragmentManager, null)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun showEffectuate() {
    // Does nothing on a new income, since neither income nor baseIncome is loaded. Completion
    // arrives in onEffectuated.
    val current: Receita = income ?: baseIncome ?: return
    val sheet = EffectuateTransactionBottomSheet.createInstance(Transaction.Income(current))

    try {
      sheet.show(supportFragmentManager, null)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun showRepeatSelector() {
    val sheet = RepeatBottomSheet()
    sheet.setListener(this)

    // Passes the current values so the sheet reopens with them. Dismissing the sheet calls
    // onSheetDismissed, which sets the repeat switch from repeatCount.
    val bundle = Bundle()
    bundle.putInt("EXTRA_REPEAT", repeatCount)
    bundle.putInt("EXTRA_REPEAT_DAYS", repeatDays)
    bundle.putInt("EXTRA_REPEAT_PERIOD", repeatPeriod)
    sheet.arguments = bundle

    try {
      sheet.show(supportFragmentManager, RepeatBottomSheet.getTag())
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun showTagSelector() {
    val selected: Array<Tag> = tags?.toTypedArray() ?: arrayOf()
    val sheet: TagsBottomSheetFragment = TagsBottomSheetFragment.newInstance()
    sheet.setTags(*selected)
    sheet.setListener(this)

    try {
      sheet.show(supportFragmentManager, TagsBottomSheetFragment.TAG)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun showDatePicker(calendar: Calendar, minDate: Calendar? = null, tag: String? = null) {
    val datePickerDialog = DatePickerDialog(
      this,
      this,
      calendar.get(Calendar.YEAR),
      calendar.get(Calendar.MONTH),
      calendar.get(Calendar.DAY_OF_MONTH)
    )
    // The tag travels with the picker so onDateSet can tell the income date from the reminder
    // date. A null minDate becomes 0.
    datePickerDialog.datePicker.minDate = minDate?.timeInMillis ?: 0L
    datePickerDialog.datePicker.tag = tag
    try {
      datePickerDialog.show()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun showDatePickerForDate() {
    // Opens on the current income date, or on calendarToday when none is set. Doing so writes that
    // date into calendarToday.
    calendarToday.time = date ?: calendarToday.time
    showDatePicker(calendarToday, tag = "TAG_DATE")
  }

  private fun showStorageLimit() {
    PromoDialogs.showAlert(
      this,
      getString(R.string.storage_limit_exceeded, IntegrationConfig.spsStorageLimit)
    )
  }

  private fun showRemindSection(visible: Boolean) {
    // Returns early after the integrated lock, so the reminder row stays hidden whatever the
    // repeat and recurring switches do.
    if (isIntegrated) {
      return
    }
    TransitionUtil.beginDelayedTransition(findViewById<LinearLayout>(R.id.contentForm))
    findViewById<LinearLayout>(R.id.contentRemind).setVisible(visible)
    findViewById<View>(R.id.dividerRemind).setVisible(visible)
  }

  /**
   * Runs at the end of both init paths. It fills in a category and an account only when none with
   * a name is set yet, each in its own coroutine.
   */
  override fun postInit() {
    val accessibility = getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
    // The calculator opens only when the setting is on, the form is not integrated, touch
    // exploration is off and the form was not launched with extras or a share.
    if (AppSettings.openCalculator && !isIntegrated && accessibility?.isTouchExplorationEnabled != true && !launchedExternally) {
      openCalculator()
    }

    val currentCategory: IncomeType? = category
    if (currentCategory == null || currentCategory.nome == null) {
      lifecycleScope.launch {
        val defaultCategory: IncomeType? = withContext(dispatchers.io) { incomeTypeDao.findDefault() }
        if (defaultCategory != null && defaultCategory.nome != null) {
          setCategory(defaultCategory)
        }
      }
    }

    val currentAccount: Account? = account
    if (currentAccount == null || currentAccount.nome == null) {
      lifecycleScope.launch {
        val defaultAccount: Account? = withContext(dispatchers.io) { loadAccount(intent) }
        if (defaultAccount != null && defaultAccount.nome != null) {
          setAccount(defaultAccount)
        }
      }
    }

    if (AppSettings.showAutocomplete) {
      lifecycleScope.launch {
        val suggestions: List<ReceitaResumo> = withContext(dispatchers.io) {
          incomeDao.findByPaidState(false)
        }
        // Suggestions whose account is integrated are dropped before the adapter is attached.
        val withoutIntegrated: List<ReceitaResumo> = suggestions.filter {
          !accountDao.getPorId(it.idCapital).isIntegrated
        }
        findViewById<AppCompatAutoCompleteTextView>(R.id.edtDescription).post {
          setupAutocomplete(withoutIntegrated)
        }
      }
    }

    invalidateOptionsMenu()
  }

  private fun setupAutocomplete(suggestions: List<ReceitaResumo>) {
    val description = findViewById<AppCompatAutoCompleteTextView>(R.id.edtDescription)
    // A threshold of 1 shows suggestions from the first typed character.
    description.threshold = 1
    description.setAdapter(IncomeAutoCompleteAdapter(this, suggestions))
    description.setOnItemClickListener { adapterView, _, position, _ ->
      onSuggestionClick(adapterView, position)
    }
  }

  private fun onSuggestionClick(adapterView: AdapterView<*>, position: Int) {
    val suggestion: ReceitaResumo = adapterView.getItemAtPosition(position) as? ReceitaResumo ?: return

    val description: CharSequence? = suggestion.descricao
    if (description != null && description.length > 0) {
      findViewById<AppCompatAutoCompleteTextView>(R.id.edtDescription).setText(description)
    }

    var suggestionCategory: IncomeType? = suggestion.subtipoReceita
    if (suggestionCategory == null) {
      suggestionCategory = suggestion.tipoReceita
    }
    if (suggestionCategory != null && suggestionCategory.nome != null) {
      setCategory(suggestionCategory)
    }

    val suggestionAccount: Account? = accountDao.getPorId(suggestion.idCapital)
    if (suggestionAccount != null && suggestionAccount.nome != null) {
      // The suggestion's account is applied only when an account is already selected and it is not
      // integrated. With no account selected, null is not equal to false, so the suggested account
      // is ignored.
      if (account?.isIntegrated == false) {
        setAccount(suggestionAccount)
      }
    }

    hideKeyboard()
  }

  /**
   * Checks run in order: a series (a control record or any link), then a loaded fixed occurrence,
   * then a stored row linked to a fixed income, then a plain confirmation. Nothing happens when
   * neither a stored row nor baseIncome exists.
   */
  override fun onDeleteAction() {
    val stored: Receita? = incomeDao.findById(idUpdate)
    val control: RecordThree? = repeatControlDao.getAt(idUpdate)
    if (stored != null && (control != null || stored.idAnterior != 0 || stored.idProxima != 0)) {
      showDeleteRecurringDialog(stored)
      return
    }

    val fixed: Receita? = baseIncome
    if (fixed != null && fixed.idReceitaFixa > 0) {
      showDeleteFixedDialog(fixed)
      return
    }

    if (stored != null && stored.idReceitaFixa > 0) {
      showDeleteFixedDialog(stored)
      return
    }

    if (stored != null) {
      confirmDelete(stored)
    }
  }

  override fun onCurrencyClicked() {
    if (isIntegrated) {
      return
    }

    val fragment = CurrencysBottomSheetFragment()
    fragment.setListener(this)
    try {
      fragment.show(supportFragmentManager, CurrencysBottomSheetFragment.getTag())
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun onTagsConfirmed(list: List<Tag>) {
    // Over the limit, the current tags stay as they were and the premium limit screen opens with
    // code 9.
    if (IntegrationConfig.isWithinTransactionTagLimit(list.size)) {
      showTags(list)
    } else {
      analyticsTrack.track(TransactionTagLimitEvent)
      PremiumFeatureLimitActivity.start(this, 9)
    }
  }

  override fun onCurrencySelected(currency: Currency, rate: Double?) {
    val childAt: View = findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
    TransitionUtil.beginDelayedTransition(childAt as ViewGroup)
    CurrencyView.CurrencyViewBinder.bindCurrency(this, currency)
    // Rebinds the amount with the new rate, using 0.0 when the sheet supplies none.
    CurrencyView.CurrencyViewBinder.bindValue(this, rate ?: 0.0, moneyValue)
    updateMoneyValue(moneyValue, currency)
  }

  /**
   * True when either update extra is positive. This also selects the edit menu and title and skips
   * the creation limits in onSaveAction.
   */
  protected fun isEditMode(): Boolean {
    val extras: Bundle? = intent.extras
    if (extras != null && !extras.isEmpty) {
      if (extras.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdate", 0) > 0) {
        return true
      }
      if (extras.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdateFixa", 0) > 0) {
        return true
      }
    }

    return false
  }

  /**
   * Tries a stored income by idUpdate first, then a fixed occurrence for the month and year
   * extras, then a copy of the income given by idPreencher. If no fixed occurrence can be built,
   * nothing is loaded.
   */
  protected fun loadExtras(extras: Bundle) {
    idUpdate = extras.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdate", 0)

    if (isEditMode() && incomeDao.findById(idUpdate) != null) {
      val stored: Receita = incomeDao.findById(idUpdate)
      loadIncome(stored)
      return
    }

    val fixedId: Int = extras.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdateFixa", 0)
    if (fixedId > 0) {
      val month: Int = extras.getInt("br.com.lanvato.utils.LanvatoIntent.mes")
      val year: Int = extras.getInt("br.com.lanvato.utils.LanvatoIntent.ano")
      val instanceReceita: Receita? =
        ReceitaFixa.getInstanceReceita(fixedIncomeDao.findByIdOrNull(fixedId), month, year)

      if (instanceReceita != null) {
        fixedIncomeId = fixedId
        loadIncome(instanceReceita, true)
      }
      return
    }

    val fillId: Int = extras.getInt("br.com.lanvato.utils.LanvatoIntent.idPreencher")
    if (fillId > 0 && incomeDao.findById(fillId) != null) {
      val stored: Receita = incomeDao.findById(fillId)
      fillFromIncome(stored)
    }
  }

  override fun onFileStored(file: File, uri: Uri) {
    hasAttachment = true
    attachmentUri = uri
    attachmentPath = file.path
    showAttachment(file.path)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // 6501 is the code the category sheet uses to open the manager. 8501 is the speech request
    // code set in initUI, and only a successful result with data is parsed.
    if (requestCode == 6501) {
      showCategorySelector()
    } else if (requestCode == 8501 && resultCode == Activity.RESULT_OK && data != null) {
      try {
        handleSpeechResult(data)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  /**
   * A first back press closes an open ignore highlight instead of leaving the form.
   */
  override fun onBackPressed() {
    val currentHighlight: (() -> Unit)? = highlight
    if (currentHighlight != null) {
      currentHighlight()
      highlight = null
    } else {
      super.onBackPressed()
    }
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    FeatureFlags.refresh(this)
    logEvent("ABRIU_RECEITA")
    initUI()

    // A SEND intent takes the create path with the shared content. Any other non-empty extras take
    // the edit path, even when they only carry an account id.
    if (intent.action == "android.intent.action.SEND") {
      launchedExternally = true
      initUiForCreate(intent)
      return
    }

    val extras: Bundle? = intent.extras
    if (extras != null && !extras.isEmpty) {
      launchedExternally = true
      initUiForEdit(extras)
    } else {
      initUiForCreate(intent)
    }
  }

  /**
   * The picker's tag chooses the target. The income date is set directly, while a reminder day
   * goes on to the time picker.
   */
  override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
    val calendarSelected: Calendar = DateUtils.createCalendarForDay(dayOfMonth, month, year)
    val tag: Any? = datePicker?.tag
    if (tag == "TAG_DATE") {
      setDate(calendarSelected.time)
    } else if (tag == "TAG_REMIND_DATA") {
      calendarSelectedDate = calendarSelected
      showTimePicker(calendarSelected.hourOfDay, calendarSelected.minute)
    }
  }

  override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
    if (menuItem.itemId == R.id.action_delete && isIntegrated) {
      showToast(R.string.nao_possivel_deletar_receita_integrada_conta)
      return true
    }
    // This item opens the effectuate sheet for the loaded income.
    if (menuItem.itemId == R.id.action_pelveren) {
      showEffectuate()
      return true
    }
    // Conversion is offered only while the selected category makes the income transferable, and it
    // uses idUpdate.
    if (menuItem.itemId == R.id.action_convert && transferable) {
      FormTransferActivity.showConvertDialog(this, incomeId = idUpdate)

      return true
    }
    return super.onOptionsItemSelected(menuItem)
  }

  override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
    menu?.findItem(R.id.action_pelveren)?.title = getString(R.string.receber)
    // Visible only when the loaded income or fixed occurrence has situacao 1, meaning not yet
    // received.
    menu?.findItem(R.id.action_pelveren)?.isVisible = canEffectuate()
    menu?.findItem(R.id.action_convert)?.isVisible = transferable
    menu?.findItem(R.id.action_delete)?.isVisible = !isIntegrated
    return super.onPrepareOptionsMenu(menu)
  }

  override fun onResume() {
    super.onResume()
    Analytics.logScreenView("INCOME_FORM", javaClass.simpleName)
  }

  override fun onTimeSet(timePicker: TimePicker?, hourOfDay: Int, minute: Int) {
    // Uses the day kept from onDateSet with the chosen hour and minute. For example, a day picked
    // with 14:30 becomes that day at 14:30.
    val calendarSelected: Calendar = calendarSelectedDate ?: return
    val calendarRemind: Calendar = DateUtils.toStartOfDay(calendarSelected)
    calendarRemind.set(Calendar.HOUR_OF_DAY, hourOfDay)
    calendarRemind.set(Calendar.MINUTE, minute)
    setRemindDate(calendarRemind.time)
  }

  override fun onPictureStored(file: File, uri: Uri, bitmap: Bitmap) {
    hasAttachment = true
    attachmentUri = uri
    attachmentPath = file.path
    showAttachmentImage(bitmap)
  }

  override fun initUI() {
    valueLabel().setText(R.string.valor_da_receita)

    if (AppSettings.showExpanded) {
      expandMoreDetails()
    }

    // "Today" resets calendarToday to now; the other chip sets the day before calendarToday.
    // Either choice also turns the received switch on.
    findViewById<ChipGroup>(R.id.chipGroupDate).setOnCheckedChangeListener { _, checkedId ->
      val selectedDate: Date
      if (checkedId == R.id.chipToday) {
        calendarToday = Calendar.getInstance()
        selectedDate = calendarToday.time
      } else {
        selectedDate = calendarToday.previousDayDate()
      }
      date = selectedDate
      findViewById<SwitchCompat>(R.id.switchReceived).isChecked = true
    }
    // Checking the chip here fires the listener, so a new income starts dated now and marked
    // received.
    findViewById<ChipGroup>(R.id.chipGroupDate).check(R.id.chipToday)
    findViewById<Chip>(R.id.chipOtherDay).setOnClickListener { showDatePickerForDate() }

    // The repeat and recurring switches exclude each other. Attachment and reminder reappear only
    // when both are off.
    findViewById<SwitchCompat>(R.id.switchRepeat).setOnCheckedChangeListener { _, checked ->
      if (checked) {
        findViewById<SwitchCompat>(R.id.switchRecurring).isChecked = false
        showRepeatSelector()
      } else {
        repeatCount = 0
        repeatDays = 0
        repeatPeriod = -1
        findViewById<AppCompatTextView>(R.id.labelRepeat).setVisible(false)
        showAttachmentSection(!findViewById<SwitchCompat>(R.id.switchRecurring).isChecked)
        showRemindSection(!findViewById<SwitchCompat>(R.id.switchRecurring).isChecked)
      }
    }

    findViewById<SwitchCompat>(R.id.switchRecurring).setOnCheckedChangeListener { _, checked ->
      if (checked) {
        findViewById<SwitchCompat>(R.id.switchRepeat).isChecked = false
        findViewById<SwitchCompat>(R.id.switchIgnore).isChecked = false
        showAttachmentSection(false)
        showRemindSection(false)
      } else {
        showAttachmentSection(!findViewById<SwitchCompat>(R.id.switchRepeat).isChecked)
        showRemindSection(!findViewById<SwitchCompat>(R.id.switchRepeat).isChecked)
      }
    }

    findViewById<SwitchCompat>(R.id.switchReceived).setOnCheckedChangeListener { _, checked ->
      findViewById<SwitchCompat>(R.id.switchReceived).text =
        getString(if (checked) R.string.recebido else R.string.nao_foi_recebido)
    }

    // Checking ignore turns recurring off. The one-time explanation is shown only when checked, at
    // least 30 days after install and when settingsStore.isCompact() is false.
    findViewById<SwitchCompat>(R.id.switchIgnore).setOnCheckedChangeListener { button, checked ->
      if (checked) {
        findViewById<SwitchCompat>(R.id.switchRecurring).isChecked = false
      }

      lifecycleScope.launch {
        if (AnalyticsTracker.getDaysSinceInstall(this@FormIncomeActivity) < 30 ||
          settingsStore.isCompact() || !checked
        ) {
          return@launch
        }

        // The switch is disabled while the preference is read and enabled again afterwards.
        button.isEnabled = false
        val path: String = PreferenceSection.IGNORE_TRANSACTIONS.path
        val feature: IgnoreTransactionsPreferences? =
          settingsStore.fetchValue(path, IgnoreTransactionsPreferences::class.java)
        button.isEnabled = true
        // Once the alert has been shown, only the banner flag is set. Otherwise the flag is saved
        // before the dialog opens, so it appears at most once.
        if (feature != null && feature.didShowActionAlert) {
          settingsStore.setShowBanner(true)
          return@launch
        }

        val map: Map<String, Any> = mapOf("did-show-action-alert" to true)
        settingsStore.setShowBanner(true)
        settingsStore.saveParameters(path, map)
        IgnoreTransactionFeatureActivity.showIgnoreDialog(
          this@FormIncomeActivity,
          supportFragmentManager,
          R.style.Lanvato_DayNight_Incomes_Dialog
        )
      }
    }

    findViewById<AppCompatImageView>(R.id.ivIgnoreInfo).setOnClickListener {
      IgnoreTransactionFeatureActivity.showIgnoreDialog(
        this,
        supportFragmentManager,
        R.style.Lanvato_DayNight_Incomes_Dialog
      )
    }
    findViewById<LinearLayout>(R.id.contentRepeat).setOnClickListener { showRepeatSelector() }
    findViewById<LinearLayout>(R.id.contentDate).setOnClickListener { showDatePickerForDate() }
    findViewById<ConstraintLayout>(R.id.contentAccount).setOnClickListener { showAccountSelector() }
    findViewById<ConstraintLayout>(R.id.contentCategory).setOnClickListener { showCategorySelector() }
    findViewById<LinearLayout>(R.id.contentTags).setOnClickListener { showTagSelector() }

    // Only a single tap on the tag strip opens the selector. Returning false from the touch
    // listener lets the strip keep scrolling.
    val gestureDetector = GestureDetector(this, object : GestureDetector.OnGestureListener {
      override fun onDown(e: MotionEvent): Boolean {
        return false
      }

      override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
      }

      override fun onLongPress(e: MotionEvent) {}

      override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
      }

      override fun onShowPress(e: MotionEvent) {}

      override fun onSingleTapUp(e: MotionEvent): Boolean {
        showTagSelector()
        return false
      }
    })
    findViewById<HorizontalScrollView>(R.id.scrollChipGroupTags).setOnTouchListener { view, motionEvent ->
      view.performClick()
      gestureDetector.onTouchEvent(motionEvent)
      false
    }

    findViewById<LinearLayout>(R.id.contentRemind).setOnClickListener {
      // Opens on the current reminder or now. Days before calendarToday cannot be picked.
      val calendar: Calendar = DateUtils.toCalendar(reminder ?: Calendar.getInstance().time)
      val minDate: Calendar = DateUtils.toStartOfDay(calendarToday)
      showDatePicker(calendar, minDate, "TAG_REMIND_DATA")
    }

    findViewById<ConstraintLayout>(R.id.contentAttachment).setOnClickListener {
      // An existing attachment is opened, with failures recorded to Crashlytics. Otherwise a new
      // one is offered only while the monthly allowance permits it.
      if (hasAttachment) {
        runCatching { openAttachment() }.onFailure { crashlytics.recordException(it) }
      } else {
        logEvent("select_content", FillAnexoParams())
        if (IntegrationConfig.canCreateMonthlyTransactions(this, calendarToday)) {
          showPictureSourceDialog()

        } else {
          onAttachmentLimitReached()
        }
      }
    }

    findViewById<AppCompatImageView>(R.id.ivFavorite).setOnClickListener { it.isSelected = !it.isSelected }
    findViewById<MaterialButton>(R.id.btnActionMoreDatails).setOnClickListener {
      expandMoreDetails(withTransition = true)
    }
    // Marking the button activated tells onSaveAction to reopen a blank form instead of just
    // finishing.
    findViewById<MaterialButton>(R.id.btnActionSaveAndContinue).setOnClickListener {
      findViewById<MaterialButton>(R.id.btnActionSaveAndContinue).isActivated = true
      onSaveAction()
    }
    findViewById<AppCompatImageButton>(R.id.btnActionOpenAttachment).setOnClickListener {
      runCatching { openAttachment() }.onFailure { crashlytics.recordException(it) }
    }
    findViewById<AppCompatImageButton>(R.id.btnActionRemoveAttachment).setOnClickListener { removeAttachment() }
    findViewById<AppCompatImageView>(R.id.btnActionSpeech).setOnClickListener {
      logEvent("select_content", FillSpeechVoiceParams())
      val intent = Intent("android.speech.action.RECOGNIZE_SPEECH")
      intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form")
      try {
        startActivityForResult(intent, 8501)
      } catch (e: ActivityNotFoundException) {
        showToastText(this, "Ops! Your device doesn't support Speech to Text")
      }
    }

    // In travel mode a new income starts with the saved travel tag preselected. Edits keep their
    // own tags.
    val travelTagId: Int = appPreferences.getInt("idEtiquetaViagem", 0)
    if (appPreferences.getBoolean("modoViagem", false) && travelTagId > 0 && !isEditMode()) {
      lifecycleScope.launch {
        val travelTag: Tag? = withContext(dispatchers.io) { tagDao.findById(travelTagId) }
        if (travelTag != null) {
          showTags(listOf(travelTag))
        }
      }
    }
  }

  /**
   * After a 300 ms delay it skips incomes linked to a fixed income, the first 30 days after
   * install and onboarded users. If the highlight was already shown, only the visible flag is set.
   */
  private fun handleHighlight() {
    findViewById<LinearLayout>(R.id.contentForm).postDelayed({
      lifecycleScope.launch {
        val fixedIncome: ReceitaFixa? = fixedIncomeDao.findByIdOrNull(fixedIncomeId)
        val stored: Receita? = incomeDao.findById(idUpdate)
        if (stored != null && stored.idReceitaFixa > 0 || fixedIncome != null) {
          return@launch
        }
        if (AnalyticsTracker.getDaysSinceInstall(this@FormIncomeActivity) < 30 ||
          settingsStore.isOnboarded()
        ) {
          return@launch
        }

        val feature: IgnoreTransactionsPreferences? = settingsStore.fetchValue(
          PreferenceSection.IGNORE_TRANSACTIONS.path,
          IgnoreTransactionsPreferences::class.java
        )
        if (feature != null && feature.didShowFormHighlight) {
          settingsStore.setVisible(true)
          return@launch
        }

        // Non-integrated forms scroll to the bottom first; then the tooltip appears after another
        // 300 ms.
        findViewById<NestedScrollView>(R.id.scrollForm).post {
          if (!isIntegrated) {
            findViewById<NestedScrollView>(R.id.scrollForm).fullScroll(View.FOCUS_DOWN)
          }
          findViewById<NestedScrollView>(R.id.scrollForm).postDelayed({
            showIgnoreHighlight(this@FormIncomeActivity)
          }, 300L)
        }
      }
    }, 300L)
  }

  private fun setFavorite(favorite: Boolean) {
    findViewById<AppCompatImageView>(R.id.ivFavorite).isSelected = favorite
  }

  private fun setReceived(received: Boolean) {
    // Posted, so the change runs after work already queued on the switch.
    findViewById<SwitchCompat>(R.id.switchReceived).post {
      findViewById<SwitchCompat>(R.id.switchReceived).isChecked = received
    }
  }

  /**
   * Shared content is handled first. Currency, category and account then load concurrently on the
   * IO dispatcher and are applied together before postInit.
   */
  private fun initUiForCreate(intent: Intent): Job {
    return lifecycleScope.launch {
      findViewById<AppCompatTextView>(R.id.tvDate).gone()
      findViewById<ChipGroup>(R.id.chipGroupDate).visible()
      val type: String? = intent.type
      if ((type ?: "").contains("image/")) {
        handleSharedImage()
      }

      val currency = async(dispatchers.io) { loadCurrency(assets) }
      val category = async(dispatchers.io) { incomeTypeDao.findDefault() }
      val account = async(dispatchers.io) { loadAccount(intent) }
      val defaultCurrency: Currency? = currency.await()
      val defaultCategory: IncomeType = category.await() ?: IncomeType()
      loadDefaults(defaultCurrency, defaultCategory, account.await())
      postInit()
    }
  }

  /**
   * The currency loads on the IO dispatcher while loadExtras runs on the main thread. It is bound
   * afterwards, then postInit runs.
   */
  private fun initUiForEdit(extras: Bundle): Job {
    return lifecycleScope.launch {
      val currency = async(dispatchers.io) { loadCurrency(assets) }
      loadExtras(extras)
      val selected: Currency? = currency.await()
      if (selected != null) {
        CurrencyView.CurrencyViewBinder.bindCurrency(this@FormIncomeActivity, selected)
      }
      postInit()
    }
  }

  private fun canEffectuate(): Boolean {
    return income?.situacao == 1 || baseIncome?.situacao == 1
  }

  private fun attachmentRemotePath(uniqueId: String, fileName: String): String {
    val separator: String = File.separator
    return getCurrentUserEmail() + separator + "receitas" + separator + uniqueId + separator + fileName
  }

  /**
   * Closing the tooltip saves the shown flag and clears highlight. highlight holds the dismiss
   * action so a back press can close the tooltip.
   */
  private fun showIgnoreHighlight(activity: Activity) {
    val switchIgnore = findViewById<SwitchCompat>(R.id.switchIgnore)
    val prompt = IgnoreTransactionFeatureActivity.buildTooltip(activity, switchIgnore) {
      val path: String = PreferenceSection.IGNORE_TRANSACTIONS.path
      val map: Map<String, Any> = mapOf("did-show-form-highlight" to true)
      settingsStore.setVisible(true)
      settingsStore.saveParameters(path, map)
      highlight = null
    }
    highlight = if (prompt != null) ({ prompt.dismiss() }) else null
  }

  override val valueView: AppCompatTextView
    get() = findViewById(R.id.tvMoneyCurrencyExchange)

  override fun getMenuResId(): Int {
    return if (isEditMode()) R.menu.menu_form_edit_transactions else R.menu.menu_form_add
  }

  override fun getTitleResId(): Int {
    return if (isEditMode()) R.string.editar else R.string.nova_receita
  }

  override fun onRepeatConfirmed(period: Int, count: Int, days: Int) {
    setRepeat(period, count, days)
  }

  override fun setExchangeRate(rate: Double) {
    exchangeRate = rate
  }

  /**
   * Rebinds the displayed value with the current exchange rate.
   */
  override fun refreshData() {
    CurrencyView.CurrencyViewBinder.bindValue(this, currentExchangeRate(), moneyValue)
  }

  override fun onSheetDismissed() {
    // A count below 2 turns the switch off, and its listener then resets all the repeat values.
    findViewById<SwitchCompat>(R.id.switchRepeat).isChecked = repeatCount >= 2
  }

  /**
   * Runs the checks in order. New incomes must pass the income-count and transaction limits, then
   * the amount must be above zero, repeat and recurring cannot both be on, and a day interval
   * needs at least one day.
   */
  override fun onSaveAction() {
    lifecycleScope.launch {
      val calendarDate: Calendar = DateUtils.toCalendar(date)
      if (!IntegrationConfig.canCreateIncome(this@FormIncomeActivity, calendarDate) && !isEditMode()) {
        PromoDialogs.showPremiumUpsellBanner(
          this@FormIncomeActivity,
          getString(R.string.cadastrar_receita_premium, IntegrationConfig.createIncomeLimit)
        )
        return@launch
      }

      if (service.shouldLimitTransactions(today()) && !isEditMode()) {
        showLimitReachedSnackbar(findViewById<CoordinatorLayout>(R.id.coordinatorLayout))
        return@launch
      }

      if (moneyValue.compareTo(BigDecimal.ZERO) <= 0) {
        showToastText(this@FormIncomeActivity, getString(R.string.erro_valor_maior_zero))
        return@launch
      }

      if (findViewById<SwitchCompat>(R.id.switchRecurring).isChecked &&
        findViewById<SwitchCompat>(R.id.switchRepeat).isChecked
      ) {
        showToastText(this@FormIncomeActivity, getString(R.string.error))
        return@launch
      }

      if (findViewById<SwitchCompat>(R.id.switchRepeat).isChecked && repeatByDays && repeatDays < 1) {
        showToastText(this@FormIncomeActivity, getString(R.string.error_pelo_menos_um))
        return@launch
      }

      val scoreKey = "podePontuarHoje" + DateUtils.todayKey()
      showRewardOnce(1, scoreKey)

      // An income cannot be marked as received with a future date
      if (findViewById<SwitchCompat>(R.id.switchReceived).isChecked &&
        DateUtils.isAfter(date, Calendar.getInstance().time)
      ) {
        showToastText(this@FormIncomeActivity, getString(R.string.erro_receita_data_efetivada))
        return@launch
      }

      val newIncome = Receita()
      newIncome.sincronizado = 0
      newIncome.uniqueId = UUID.randomUUID().toString()
      newIncome.lembrete = reminder?.time ?: 0L

      var description: String? = findViewById<AppCompatAutoCompleteTextView>(R.id.edtDescription).text?.toString()
      // A blank description falls back to the category name. If both are blank the save stops.
      if (description == null || description.isBlank()) {
        description = category?.nome
      }
      if (description == null || description.isBlank()) {
        showToastResId(this@FormIncomeActivity, R.string.descricao_not_found)
        return@launch
      }
      newIncome.descricao = description

      val observation: String = findViewById<AppCompatEditText>(R.id.edtObservation).text.toString()
      val rate = BigDecimal(currentExchangeRate())
      // A non-zero rate converts the amount and appends a note in the form " 1 <currency id> =
      // <rate> <app currency code>" to the observation.
      if (rate.signum() != 0) {
        newIncome.valor = moneyValue.multiply(rate)
        newIncome.observacao = StringBuilder()
          .append(observation)
          .append(" 1 ")
          .append(currentCurrency()?.currencyId)
          .append(" = ")
          .append(CurrencyUtils.formatNumber(rate))
          .append(' ')
          .append(AppSettings.currencyCode)
          .toString()
      } else {
        newIncome.valor = moneyValue
        newIncome.observacao = observation
      }

      // With no account selected, the account form opens and the save stops. An archived account
      // shows a dialog instead.
      val selectedAccount: Account? = account
      if (selectedAccount == null) {
        startActivityForResult(Intent(this@FormIncomeActivity, FormAccountActivity::class.java), -1, null)
        return@launch
      }

      if (selectedAccount.arquivado == 1) {
        DialogServices.showAccountArchivedDialog(this@FormIncomeActivity, R.style.Lanvato_DayNight_Incomes_Dialog)
        return@launch
      }
      newIncome.idCapital = selectedAccount.id

      val selectedCategory: IncomeType? = category
      if (selectedCategory == null) {
        startActivityForResult(Intent(this@FormIncomeActivity, ManagerCategoryActivity::class.java), -1, null)
        return@launch
      }

      // A sub-category is stored as subtipoReceita, with its parent as tipoReceita. A top-level
      // category fills only tipoReceita.
      if (selectedCategory.isSubCategoria) {
        newIncome.tipoReceita = incomeTypeDao.getPorId(selectedCategory.tipoReceitaPaiId)
        newIncome.subtipoReceita = category
      } else {
        newIncome.tipoReceita = category
      }
      newIncome.dataReceita = date
      // situacao becomes 0 when received and 1 otherwise. The same mapping is read back in
      // loadIncome.
      newIncome.situacao = if (!findViewById<SwitchCompat>(R.id.switchReceived).isChecked) 1 else 0
      newIncome.favorita = if (findViewById<AppCompatImageView>(R.id.ivFavorite).isSelected) 1 else 0
      newIncome.isIgnored = findViewById<SwitchCompat>(R.id.switchIgnore).isChecked

      val fixedInstance: Receita? = baseIncome
      if (isEditMode()) {
        val current: Receita? = fixedInstance ?: incomeDao.findById(idUpdate)
        // Editing a series or fixed-income row that is marked received on an integrated account
        // diverts to showIntegratedFixedIncomeDialog and saves nothing.
        if (current != null &&
          !(repeatControlDao.getAt(current.id) == null &&
            current.idProxima == 0 &&
            current.idAnterior == 0 &&
            current.idReceitaFixa == 0) &&
          findViewById<SwitchCompat>(R.id.switchReceived).isChecked &&
          selectedAccount.isIntegrated
        ) {
          showIntegratedFixedIncomeDialog(current)
          return@launch
        }
      }

      // keepOpen is true while a scope dialog is waiting. That dialog's handler finishes the
      // activity itself.
      var keepOpen = false
      if (fixedInstance != null) {
        keepOpen = updateFixedIncome(newIncome)
      } else if (idUpdate > 0) {
        keepOpen = updateRecurringIncome(newIncome)
      } else if (findViewById<SwitchCompat>(R.id.switchRepeat).isChecked) {
        if (repeatCount > 1) {
          saveRepeated(newIncome)
        } else {
          save(newIncome)
        }
      } else {
        save(newIncome)
      }

      if (isEditMode()) {
        logEvent("EDITOU_RECEITA")
      } else {
        decrementAdTransaction.decrement()
        logEvent("CRIOU_RECEITA")
      }

      refreshWidgets()
      val savedReminder: Date? = reminder
      // The reminder id is idUpdate when editing. For a new income it is countAll(), used as the
      // id of the row just inserted.
      val reminderId = if (idUpdate > 0) idUpdate else incomeDao.countAll()
      if (savedReminder != null) {
        scheduleReminder(savedReminder, reminderId)
      } else {
        cancelReminder(reminderId)
      }

      // A plain save finishes. With save and continue, a success toast shows and a fresh form is
      // launched before this one finishes.
      if (!keepOpen && !findViewById<MaterialButton>(R.id.btnActionSaveAndContinue).isActivated) {
        finish()
        return@launch
      }
      if (!keepOpen) {
        showToastResId(this@FormIncomeActivity, R.string.operacao_sucesso)
        startActivityForResult(Intent(this@FormIncomeActivity, FormIncomeActivity::class.java), -1, null)
        finish()
      }
    }
  }

  /**
   * Called by the effectuate sheet once the income has been marked received.
   */
  override fun onEffectuated() {
    finish()
  }

  override fun setSelectedCurrency(currency: Currency?) {
    selectedCurrency = currency
  }

  override fun getProviderAuthority(): String {
    // FileProvider.getUriForFile needs this authority to match a provider declared for the app.
    return "br.com.galdator.controller.provider"
  }

  override val currencyView: AppCompatTextView
    get() = findViewById(R.id.tvMoneyCurrency)


  fun currentCurrency(): Currency? {
    return selectedCurrency
  }

  /**
   * 0.0 means no conversion. onSaveAction then saves moneyValue unchanged.
   */
  fun currentExchangeRate(): Double {
    return exchangeRate
  }

  override fun onAccountSelected(account: AccountDTO, tag: String?) {
    setAccount(account.account)
  }

  override fun getLayoutResource(): Int {
    return R.layout.activity_form_income
  }

  fun valueLabel(): AppCompatTextView {
    return findViewById(R.id.tvValueLabel)
  }

  companion object
    private suspend fun loadTag(categoryPosition: Int): Tag? =
        tagDao.findById(categoryPosition)

    /**
     * Uses the idAccount extra, falling back to the saved "id_capital" preference. An account that
     * is missing or unnamed is replaced by the first non-integrated account. If there is none, an
     * empty Account is returned, which loadDefaults skips.
     */
    private suspend fun loadAccount(intent: Intent): Account {
        val bundle = intent.extras ?: Bundle()

        val appPreferences = appPreferences
        val savedCapitalId = appPreferences.getInt("id_capital", 0)
        val accountId = bundle.getInt("br.com.lanvato.utils.LanvatoIntent.idAccount", savedCapitalId)
        var account: Account? = accountDao.findById(accountId)

        // Fall back to the first non-integrated account when the stored one has no name
        if (account?.nome.isNullOrEmpty()) {
            account = accountDao.all.firstOrNull { !it.isIntegrated }
        }
        return account ?: Account()
    }

    private suspend fun loadCategory(): IncomeCategory? =
        incomeTypeDao.findFirstByState(false)

    private suspend fun loadCurrencyForCreate(): Currency? = loadCurrency(assets)

    private suspend fun loadCurrencyForEdit(): Currency? = loadCurrency(assets)

    /**
     * These dependencies are supplied lazily through Koin injection.
     */
    private val settingsStore: SettingsStore by inject()
    private val analyticsTrack: AnalyticsTrack by inject()
    private val decrementAdTransaction:
            JourneyAdTransactionDecrementUseCase by inject()

    /**
     * Fills the analytics bundle passed to logEvent when the attachment area is tapped.
     */
    private class FillAnexoParams : Function1<Bundle, Unit> {
        override fun invoke(bundle: Bundle) {
            bundle.putString("content_type", "anexo")
            bundle.putString("view_location", "form_receita")
        }
    }

    /**
     * Fills the analytics bundle passed to logEvent when the speech button is tapped.
     */
    private class FillSpeechVoiceParams : Function1<Bundle, Unit> {
        override fun invoke(bundle: Bundle) {
            bundle.putString("content_type", "speech_voice")
            bundle.putString("view_location", "form_receita")
        }
    }

    /**
     * Handles the scope dialog shown by updateFixedIncome. Item 0 stores this month as its own
     * row, while items 1 and 2 rebuild the fixed definition from the edit. Every branch that
     * completes finishes the activity.
     */
    private inner class DialogClickListener(
        private val income: Receita
    ) : DialogInterface.OnClickListener {
        override fun onClick(
            dialog: DialogInterface,
            i: Int
        ) {
            when (i) {
                // The occurrence keeps its link to the fixed income and takes its received state
                // from the switch, then is inserted or updated depending on whether it already has
                // an id.
                0 -> {
                    income.idReceitaFixa = baseIncome!!.idReceitaFixa
                    // A checked received switch stores situacao 0; unchecked stores 1.
                    income.situacao =
                        if (findViewById<SwitchCompat>(R.id.switchReceived).isChecked) 0
                        else 1

                    val incomeDao = incomeDao
                    if (income.id > 0) incomeDao.update(income) else incomeDao.insert(income)

                    // With a tag selection, tags are saved as for a new row, right after the
                    // insert above. Without one, the fixed income's type 5 rows are read and a new
                    // row is added for each.
                    if (tags != null) {
                        saveTags(
                            false,
                            false,
                            income,
                            income.dataReceita
                        )
                    } else {
                        val reminderDao = tagTransactionDao
                        val baseIncome = baseIncome!!
                        val reminderList: List<Reminder> =
                            reminderDao.findByTransaction(baseIncome.idReceitaFixa, 5)
                        for (reminder in reminderList) {
                            val reminder2 = Reminder()
                            reminder2.ano = 1
                            reminder2.mes = this@FormIncomeActivity.incomeDao.countAll()
                            reminder2.dia = reminder.dia
                            reminder2.data = java.util.Date()
                            reminderDao.addItem(reminder2)
                        }
                    }

                    val calendar = DateUtils.toCalendar(date)
                    val month = calendar.month
                    val year = calendar.year
                    val baseIncome = baseIncome

                    if (baseIncome != null) {
                        val receita2 = baseIncome
                        val receitaCalendar = DateUtils.toCalendar(receita2.dataReceita)
                        val mes2 = receitaCalendar.get(Calendar.MONTH)
                        val ano2 = receitaCalendar.get(Calendar.YEAR)

                        // Runs only when the form's month or year differs from the occurrence's.
                        // The edited row is pinned to day 1 of the occurrence's month and saved
                        // with a new uniqueId.
                        if (mes2 != month || ano2 != year) {
                            val instance = DateUtils.createStartOfDay(1, mes2, ano2)
                            income.dataReceita = instance.time
                            income.idReceitaFixa = receita2.idReceitaFixa
                            income.ativo = 1
                            income.uniqueId = UUID.randomUUID().toString()

                            val incomeDao = incomeDao
                            if (income.id > 0) incomeDao.update(income) else incomeDao.insert(income)

                            // When exactly one row of this fixed income exists in the form's
                            // month, the base occurrence moves there as not received. Its day is
                            // clamped, so 31 becomes 30 in a 30-day month.
                            if (incomeDao.countInRange(receita2.idReceitaFixa, month, year) == 1) {
                                val calendar1 = Calendar.getInstance()
                                calendar1.time = receita2.dataReceita
                                var dayOfMonth = calendar1[Calendar.DAY_OF_MONTH]
                                val maxDay = DateUtils.maxDayOfMonth(month, year)

                                if (dayOfMonth > maxDay) {
                                    dayOfMonth = DateUtils.maxDayOfMonth(month, year)
                                }

                                val newDate = DateUtils.createStartOfDay(dayOfMonth, month, year)
                                receita2.dataReceita = newDate.time
                                receita2.ativo = 0
                                receita2.situacao = 1
                                receita2.uniqueId = UUID.randomUUID().toString()

                                val incomeDao2 = incomeDao
                                if (receita2.id > 0) incomeDao2.update(receita2) else incomeDao2.insert(receita2)
                            }
                        }
                    }

                    finish()
                }

                // Refuses while the date has changed. Otherwise it rebuilds the fixed definition,
                // keeps idWeb, uniqueId and the start date of the stored record, saves it and
                // updates the tags of the fixed income.
                1 -> {
                    if (dateChanged) {
                        Toast.makeText(
                            this@FormIncomeActivity,
                            R.string.erro_editar_receitafixa,
                            Toast.LENGTH_LONG
                        ).show()
                        return
                    }

                    income.idReceitaFixa = baseIncome!!.idReceitaFixa
                    val incomeFixed = ReceitaFixa.getInstanceReceitaFixa(income)
                    val fixedDao = fixedIncomeDao
                    val fixedIncome = fixedDao.findById(fixedIncomeId)

                    incomeFixed.idWeb = fixedIncome.idWeb
                    incomeFixed.uniqueId = fixedIncome.uniqueId
                    incomeFixed.sincronizado = 0
                    incomeFixed.dataReceitaFixa = fixedIncome.dataReceitaFixa

                    val dao = fixedIncomeDao
                    dao.save(incomeFixed)

                    saveTags(
                        true,
                        true,
                        baseIncome!!,
                        baseIncome!!.dataReceita
                    )
                    finish()
                }

                // Same rebuild as option 1, with the same date-change guard, but the definition is
                // written through update instead of save.
                2 -> {
                    if (dateChanged) {
                        Toast.makeText(
                            this@FormIncomeActivity,
                            R.string.erro_editar_receitafixa,
                            Toast.LENGTH_LONG
                        ).show()
                        return
                    }

                    income.idReceitaFixa = baseIncome!!.idReceitaFixa
                    val incomeFixed = ReceitaFixa.getInstanceReceitaFixa(income)
                    val fixedDao = fixedIncomeDao
                    val fixedIncome = fixedDao.findById(fixedIncomeId)

                    incomeFixed.idWeb = fixedIncome.idWeb
                    incomeFixed.uniqueId = fixedIncome.uniqueId
                    incomeFixed.sincronizado = 0
                    incomeFixed.dataReceitaFixa = fixedIncome.dataReceitaFixa

                    val dao = fixedIncomeDao
                    dao.update(incomeFixed)

                    saveTags(
                        true,
                        true,
                        baseIncome!!,
                        baseIncome!!.dataReceita
                    )
                    finish()
                }
            }
        }
    }

    private class DismissListener : LottieDialog.NegativeListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }
}
