package br.com.lanvato.views.activities

import account.selector.AccountSelectorBottomSheet
import app.adapter.ExpenseAutoCompleteAdapter
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import br.com.galdator.controller.R
import br.com.lanvato.models.Expense
import br.com.lanvato.models.FixedExpense
import br.com.lanvato.models.SmsTransaction
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.bottomsheet.CurrencysBottomSheetFragment
import br.com.lanvato.views.bottomsheet.RepeatBottomSheet
import br.com.lanvato.views.bottomsheet.TagsBottomSheetFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.settings.AppSettings
import banking.institution.Currency
import pelveren.PelverenBottomSheet
import syvario.TransactionTagLimitEvent
import app.extensions.hide
import app.extensions.hideKeyboard
import app.extensions.logEvent
import app.extensions.show
import limits.canCreateMonthlyTransactions
import limits.canCreateTransfer
import app.model.Account
import app.model.Budget
import model.ExpenseType
import app.model.Tag
import app.util2.CurrencyView
import transition.TransitionUtil
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FormExpenseActivity : BaseMoneyActivity(), CurrencyView,
    RepeatBottomSheet.RepeatListener,
    AccountSelectorBottomSheet.AccountSelectedListener,
    TagsBottomSheetFragment.TagsListener,
    DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
    CurrencysBottomSheetFragment.OnCurrencySelectedListener,
    PelverenBottomSheet.PelverenListener {

    private var selectedDate: Date? = null
    private val binding by vbActivityFormExpense()

    private var isNewExpense: Boolean = false
    private var selectedCategory: ExpenseType? = null
    private var account: Account? = null

    private var attachmentUri: Uri? = null
    private var attachmentName: String? = null
    private var hasAttachment = false

    private var repeatType: Int = 0
    private var repeatCount: Int = 0
    private var repeatPeriod: Int = 0

    private var isRemindEnabled: Boolean = false
    private var tagList: List<Tag>? = null

    private var isDataLoaded: Boolean = false
    private var parentExpense: Expense? = null
    private var isIntegrated: Boolean = false

    private var categoryId: Int = 0
    private var description: String? = null

    private var calendarToday = Calendar.getInstance()

    private fun showRepeatDialog() {
        val dialog = RepeatBottomSheet().apply {
            setListener(this@FormExpenseActivity)
            arguments = Bundle().apply {
                // The current repeat settings are passed in so the sheet opens showing them.
                putInt("EXTRA_REPEAT", repeatType)
                putInt("EXTRA_REPEAT_DAYS", repeatCount)
                putInt("EXTRA_REPEAT_PERIOD", repeatPeriod)
            }
        }
        // Any exception from show is printed and the screen stays open without the sheet.
        try {
            dialog.show(supportFragmentManager, RepeatBottomSheet.TAG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun confirmTodayDate() {
        val calendarToday1 = calendarToday
        // The monthly limit is checked before saving. When the limit is reached, nothing is saved
        // and the reminder flag stays unchanged.
        val canCreateMonthly = canCreateMonthlyTransactions(calendarToday1)
        if (canCreateMonthly) {
            saveTransaction()
            isRemindEnabled = true
        } else {
            onMonthlyLimitReached()
        }
    }

    private fun showTagSelector() {
        val dialog = TagsBottomSheetFragment.newInstance()
        if (dialog.isAdded) return
        // A null tag list is passed as an empty array.
        dialog.setTags(*(tagList?.toTypedArray() ?: arrayOf()))
        dialog.setListener(this)
        try {
            dialog.show(supportFragmentManager, TagsBottomSheetFragment.TAG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showDatePicker(calendar: Calendar, calendar2: Calendar? = null, tag: String) {
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val dialog = DatePickerDialog(this, this, year, month, day)
        // Without a lower bound the minimum is 0L, the epoch, so no practical date is blocked.
        dialog.datePicker.minDate = calendar2?.timeInMillis ?: 0L
        // The tag lets the shared onDateSet callback tell which picker returned the date.
        dialog.datePicker.tag = tag
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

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

    private fun clearAttachment() {
        // The transition starts before the visibility changes so the swap to the hint is animated.
        TransitionUtil.beginTransition(binding.contentFormExpense.containerAttachment)
        hasAttachment = false
        attachmentUri = null
        attachmentName = null
        binding.contentFormExpense.groupAttachment.hide()
        binding.contentFormExpense.groupAttachmentHint.show()
    }

    private fun applyPrefilledData(
        capital: Currency?,
        categoria: ExpenseType,
        account: Account,
    ) {
        // Each prefilled item is applied only when present, so missing data keeps what the form
        // already shows.
        if (capital != null) {
            applyCurrency(capital)
        }
        if (categoria.nome != null) {
            setCategory(categoria)
        }
        if (account.nome != null) {
            showAccount(account)
        }
    }

    private fun showTodayDatePicker() {
        // The picker opens on the chosen date when there is one. This also moves calendarToday,
        // which other steps read as the current date.
        calendarToday.time = selectedDate ?: calendarToday.time
        showDatePicker(calendarToday, tag = "TAG_DATE")
    }

    override fun postInit() {
        // The calculator opens by itself only before data has been loaded. An edit that already
        // filled the form does not trigger it.
        if (AppSettings.openCalculator && isAccessibilityEnabled() && !isCalculatorOpen() && !isDataLoaded) {
            openCalculator()
        }
        val category = selectedCategory
        // The most used category is only a fallback and never replaces one that was already set.
        val needsLoadCategory = category?.nome == null
        if (needsLoadCategory) {
            lifecycleScope.launch {
                val loaded = withContext(dispatchers.scope) {
                    categoryRepository.getMostUsers()
                }

                loaded?.let {
                    if (it.nome != null) {
                        setCategory(it)
                    }
                }
            }
        }
        val account1 = account
        // The most used account is loaded the same way, only when no named account is set yet.
        val needsLoadAccount = account1?.nome == null
        if (needsLoadAccount) {
            lifecycleScope.launch {
                val loadedAccount = withContext(dispatchers.scope) {
                    capitalDAO.getMostUsersAccount()
                }

                loadedAccount?.let {
                    if (it.nome != null) {
                        showAccount(it)
                    }
                }
            }
        }
        val extras = intent.extras
        val desc = extras?.getString("br.com.lanvato.utils.LanvatoIntent.descricao", "") ?: ""
        if (desc.isNotEmpty()) {
            binding.contentFormExpense.editDescription.setText(desc)
        }
        val valor = extras?.getDouble("br.com.lanvato.utils.LanvatoIntent.valor", 0.0) ?: 0.0
        // Zero or negative amounts from the intent leave the field untouched.
        if (valor > 0.0) {
            // BigDecimal(Double) keeps the exact binary value, so 0.1 becomes
            // 0.1000000000000000055511151231257827…, not 0.1.
            val newInitialAmount = BigDecimal(valor)
            displayMoneyValue(newInitialAmount)
        }
        if (AppSettings.showExpanded) {
            lifecycleScope.launch {
                val descricoes = withContext(dispatchers.scope) {
                    despesaDAO.getDescricao()
                }
                // Suggestions tied to integrated accounts are left out
                val filtered = mutableListOf<Budget>()
                for (item in descricoes) {
                    val gastoItem = item as Budget
                    val capital = capitalDAO.findByIdOrNull(gastoItem.id)
                    if (!capital.isIntegrated) {
                        filtered.add(gastoItem)
                    }
                }
                // The adapter is set from a posted runnable so it is attached on the view's thread
                // after the list is built.
                binding.contentFormExpense.editDescription.post {
                    val adapter = ExpenseAutoCompleteAdapter(this@FormExpenseActivity, filtered)
                    binding.contentFormExpense.editDescription.setAdapter(adapter)
                    binding.contentFormExpense.editDescription.setOnItemClickListener { parent, _, position, _ ->
                        val selected = parent.getItemAtPosition(position) as? Budget
                            ?: return@setOnItemClickListener
                        val text = selected.description
                        if (!text.isNullOrEmpty()) {
                            binding.contentFormExpense.editDescription.setText(text)
                        }
                        // A subcategory is preferred over its parent category when both are
                        // present.
                        val categoryItem = selected.subcategory ?: selected.category
                        if (categoryItem != null && categoryItem.nome != null) {
                            setCategory(categoryItem)
                        }
                        val itemAccount = capitalDAO.findByIdOrNull(selected.id)
                        if (itemAccount != null && itemAccount.nome != null) {
                            // The account only changes while the current one is not integrated
                            if (account?.isIntegrated == false) {
                                showAccount(itemAccount)
                            }
                        }
                        hideKeyboard(this@FormExpenseActivity)
                    }
                }
            }
        }
        invalidateOptionsMenu()
    }

    override fun onDeleteAction() {
        val despesa = despesaDAO.getPorId(idUpdate)
        val controle = controleRepeticaoDespesaDAO.findByFilter(idUpdate)
        // A stored expense is part of a repeating series if it has a repetition control or links
        // to a previous or next entry. That check comes before the fixed-expense checks, so a
        // repeating entry never gets the fixed-expense dialog.
        val isMovement = despesa != null && (controle != null || despesa.getIdAnterior() != 0 || despesa.getIdProxima() != 0)
        if (isMovement) {
            showDeleteRecurringDialog(despesa!!)
        } else if (parentExpense != null && parentExpense!!.getIdDespesaFixa() > 0) {
            showFixedExpenseDeleteDialog(parentExpense!!)
        } else if (despesa != null && despesa.getIdDespesaFixa() > 0) {
            showFixedExpenseDeleteDialog(despesa)
        } else {
            // When no expense exists for idUpdate and no fixed parent applies, nothing is shown.
            if (despesa != null) {
                showDeleteDialog(despesa)
            }
        }
    }

    override fun onCurrencyClicked() {
        // Integrated accounts keep their own currency, so the picker is not offered.
        if (isIntegrated) return
        val fragment = CurrencysBottomSheetFragment()
        fragment.setListener(this)
        try {
            fragment.show(supportFragmentManager, CurrencysBottomSheetFragment.TAG)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTagsSelected(tags: List<Tag>) {
        // Tag count is checked against the plan limit. Over the limit, the tags are not applied
        // and the limit screen opens instead.
        if (canCreateTransfer(tags.size)) {
            showTags(tags)
        } else {
            notificationManager.track(TransactionTagLimitEvent)
            PremiumFeatureLimitActivity.open(this, 9)
        }
    }

    override fun onCurrencySelected(currency: Currency, valorAnterior: Double?) {
        val root = (findViewById<ViewGroup>(android.R.id.content))
        val view = root.getChildAt(0)
        val viewGroup = view as ViewGroup
        TransitionUtil.beginTransition(viewGroup)
        applyCurrency(currency)
        // The previous value is re-applied to the amount, with 0.0 when none was given, before it
        // is shown in the new currency.
        applyAmount(valorAnterior ?: 0.0, moneyValue)
        displayMoneyValue(moneyValue, currency)
    }

    protected fun isEditingExpense(): Boolean {
        val extras = intent.extras
        val hasExtras = extras != null && !extras.isEmpty()
        // Null or empty extras count as not editing. Either idUpdate or idUpdateFixa above zero
        // makes this true.
        val idUpdate = if (hasExtras) extras!!.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdate", 0) else 0
        val isUpdate = hasExtras && idUpdate > 0
        val idUpdateFixa = if (hasExtras) extras!!.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdateFixa", 0) else 0
        val isUpdateFixa = hasExtras && idUpdateFixa > 0
        val isUpdateOrFixa = isUpdate || isUpdateFixa
        return isUpdateOrFixa
    }

    protected fun handleIntentExtras(extras: Bundle) {
        val notificationId = extras.getInt("br.com.lanvato.utils.LanvatoIntent.notificationId")
        if (notificationId > 0) {
            NotificationManagerCompat.from(this).cancel(notificationId)
        }
        // The date defaults to today before any source is read, so a source that sets its own date
        // overrides it.
        setDate(calendarToday.time)
        idUpdate = extras.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdate", 0)
        description = extras.getString("br.com.lanvato.utils.LanvatoIntent.importarSms", null)
        isNewExpense = extras.getBoolean("br.com.lanvato.utils.LanvatoIntent.pendenciaSMS", false)
        // Sources are tried in a fixed order: an edited expense, then a copy from idPreencher,
        // then an SMS transaction, then a fixed expense for a month. The first that resolves wins,
        // so a later extra is ignored when an earlier one matches.
        if (isEditingExpense() && despesaDAO.getPorId(idUpdate) != null) {
            val despesaEditar = despesaDAO.getPorId(idUpdate)
            despesaEditar?.let { fillExpenseForm(it) }
        } else {
            val fillId = extras.getInt("br.com.lanvato.utils.LanvatoIntent.idPreencher")
            if (fillId > 0 && despesaDAO.getPorId(fillId) != null) {
                val despesa = despesaDAO.getPorId(fillId)
                despesa?.let { fillBasicFields(it) }
            } else {
                val serializableExtra = extras.getSerializable("br.com.lanvato.utils.LanvatoIntent.despesaSMS")
                val despesaSMS = if (serializableExtra is SmsTransaction) serializableExtra else null
                if (despesaSMS != null) {
                    loadExpense(despesaSMS, extras)
                } else {
                    // The month and year pick which occurrence of the fixed expense fills the
                    // form. The fixed-expense id is kept in categoryId.
                    val idDespesaFixa = extras.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdateFixa", 0)
                    if (idDespesaFixa > 0) {
                        val mes = extras.getInt("br.com.lanvato.utils.LanvatoIntent.mes")
                        val ano = extras.getInt("br.com.lanvato.utils.LanvatoIntent.ano")
                        val gasto = despesaFixaDAO.findByIdOrNull(idDespesaFixa)
                        val despesaPreenchida = FixedExpense.getInstanceDespesa(gasto, mes, ano)
                        despesaPreenchida?.let {
                            categoryId = idDespesaFixa
                            fillExpenseForm(it, true)
                        }
                    }
                }
            }
        }
    }

    companion object {
        private fun onDeleteConfirmed(
            activity: FormExpenseActivity,
            despesa: Expense,
            dialog: DialogInterface,
            opcao: Int,
        ) {
            logEvent("APAGOU_DESPESA") { }
            activity.despesaDAO.insert(despesa)
            activity.finish()
        }

        private fun onFixedExpenseDeleteChoice(
            fixedExpense: Expense,
            activity: FormExpenseActivity,
            dialog: DialogInterface,
            which: Int,
        ) {
            // The values of which follow the order of the entries in R.array.despesa_fixa. Any
            // other value returns without closing the screen.
            when (which) {
                0 -> {
                    logEvent("APAGOU_DESPESA") { }
                    fixedExpense.ativo = 1
                    fixedExpense.setSincronizado(0)
                    // An entry built from a fixed expense but never stored has id 0, so it is
                    // saved with the new flags rather than removed.
                    if (fixedExpense.id > 0) {
                        activity.despesaDAO.remove(fixedExpense)
                    } else {
                        activity.despesaDAO.save(fixedExpense)
                    }
                }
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
    }
}
