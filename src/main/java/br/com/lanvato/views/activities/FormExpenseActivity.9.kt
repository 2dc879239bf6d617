package br.com.lanvato.views.activities

import app.limit.alert.ExpenseLimitAlert
import app.user.UserAnalytics
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import br.com.galdator.controller.R
import br.com.lanvato.models.Expense
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.splash.SplashScreenActivity
import br.com.lanvato.views.bottomsheet.CurrencysBottomSheetFragment
import br.com.lanvato.views.bottomsheet.RepeatBottomSheet
import br.com.lanvato.views.bottomsheet.TagsBottomSheetFragment
import app.data.CurrencyUtils
import app.ui3.today
import banking.institution.Currency2
import dialogs.AccountArchivedDialog
import dialogs.PremiumDialogs
import pelveren.PelverenTransactionBottomSheet
import app.extensions.logEvent
import extensions.notifyTransactionSaved
import extensions.showRewardOnceForActivity
import app.promo.FeatureFlags
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.launch
import limits.PremiumLimits
import app.model.Account
import app.model.Category
import app.model.Tag
import app.util2.CurrencyView
import app.util2.DateUtils
import app.util2.LanguageIndex
import account.selector.AccountSelectorBottomSheet
import app.settings.AppSettings
import util.keys.ConnectionChecker

class FormExpenseActivity : BaseMoneyActivity(), CurrencyView, RepeatBottomSheet.RepeatListener, AccountSelectorBottomSheet.AccountSelectedListener, TagsBottomSheetFragment.TagsListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, CurrencysBottomSheetFragment.OnCurrencySelectedListener, PelverenTransactionBottomSheet.PelverenListener {
    override fun getValueView(): AppCompatTextView = findViewById(R.id.tvMoneyCurrencyExchange)

    override fun getCurrencyView(): AppCompatTextView = findViewById(R.id.tvMoneyCurrency)

    fun getValueLabelView(): AppCompatTextView = findViewById(R.id.tvValueLabel)

    override fun getLayoutResId() = R.layout.activity_form_expense

    override fun getTitleResId() = if (isEditingExpense()) R.string.editar else R.string.nova_despesa

    override fun getMenuResId() = if (isEditingExpense()) R.menu.menu_form_edit_transactions else R.menu.menu_form_add

    var amount: Double = 0.0
        private set

    private var hasAttachment: Boolean = false

    private var repeatType: Int = 0

    var paymentMethod: Currency2? = null
        private set

    private var account: Account? = null

    private var selectedCategory: Category? = null

    private var parentExpense: Expense? = null

    private var tagList: List<Tag>? = null

    private var reminderDate: Date? = null

    private var calendarDate: Calendar? = null

    private fun needsSetup(): Boolean {
        return LanguageIndex.getLanguageIndex() == 0 && ConnectionChecker(this).isConnected()
    }

    override fun getProviderAuthority(): String = "br.com.galdator.controller.provider"

    override fun onRepeatConfirmed(repeatType: Int, paymentDueDay: Int, repeatEndDate: Int) {
        setRepeat(repeatType, paymentDueDay, repeatEndDate)
    }

    override fun setExchangeRate(exchangeRate: Double) {
        // amount holds the exchange rate, not the typed value; onSaveAction uses it as the
        // conversion rate.
        amount = exchangeRate
    }

    override fun refreshData() {
        bindValue(amount, getMoneyValue())
    }

    override fun sheetDismissed() {
        // The repeat toggle stays checked only for repeat types 2 and above.
        binding.activityFormExpense.repeatView.isChecked = repeatType >= 2
    }

    override fun setSelectedCurrency(selectedCurrency: Currency2?) {
        paymentMethod = selectedCurrency
    }

    override fun onSaveAction() {
        // Checks run before anything is built or written, and each failure returns without saving.
        // The two plan-limit checks apply only to new expenses, so edits stay possible past the
        // limit.
        lifecycleScope.launch {
            val calendarDate = DateUtils.toCalendar(selectedDate)
            if (accountDao.shouldLimitTransactions(today()) && !isEditingExpense()) {
                showLimitReachedSnackbar(binding.root)
                return@launch
            }
            if (!PremiumLimits.canCreateExpense(this@FormExpenseActivity, calendarDate) && !isEditingExpense()) {
                notificationManager.show(ExpenseLimitAlert)
                PremiumDialogs.showPremiumUpsellBanner(
                    this@FormExpenseActivity,
                    getString(R.string.cadastrar_despesa_premium, PremiumLimits.getCreateExpensesLimit())
                )
                return@launch
            }

            if (getMoneyValue() <= BigDecimal.ZERO) {
                showToastText(this@FormExpenseActivity, getString(R.string.erro_valor_maior_zero))
                return@launch
            }
            // Installments and repetition are mutually exclusive; both checked is rejected.
            if (binding.activityFormExpense.installmentView.isChecked && binding.activityFormExpense.repeatView.isChecked) {
                showToastText(this@FormExpenseActivity, getString(R.string.error))
                return@launch
            }
            // A defined repetition must produce at least one occurrence.
            if (binding.activityFormExpense.repeatView.isChecked
                && isRepeatDefined
                && repeatQuantity < 1
            ) {
                showToastText(this@FormExpenseActivity, getString(R.string.error_pelo_menos_um))
                return@launch
            }

            refreshWidgets()
            val sharedPref = getSharedPreferences("App", Context.MODE_PRIVATE)
            // The key carries today's date, so the reward can be granted at most once per day.
            val keyForReward = "podePontuarHoje" + DateUtils.getTodaysDateString()
            showRewardOnceForActivity(
                this@FormExpenseActivity,
                1,
                keyForReward
            )

            val expense = Expense()
            // New records start unsynchronized with a fresh unique id, even when an existing
            // expense is being updated.
            expense.sincronizado = 0
            expense.uniqueId = UUID.randomUUID().toString()
            val reminder = reminderDate
            // No reminder is stored as 0.
            expense.lembrete = reminder?.time ?: 0L

            var title = binding.activityFormExpense.descriptionInput.text?.toString()
            // A blank description falls back to the category name; if that is also blank, nothing
            // is saved.
            if(title.isNullOrBlank()) {
                title = selectedCategory?.nome
            }

            if(title.isNullOrBlank()) {
                showToastResId(this@FormExpenseActivity, R.string.descricao_not_found)
                return@launch
            } else {
                expense.descricao = title
            }

            val inputMessage = binding.activityFormExpense.observationInput.text.toString()
            val rate = BigDecimal(amount)
            val convertedValue: BigDecimal

            // With a valid rate, the typed value is converted and the rate is appended to the
            // note. For example, 10 typed at rate 5.2 stores 52.
            if (CurrencyUtils.isValidRate(rate)) {
                convertedValue = getMoneyValue().multiply(rate)
                expense.valor = convertedValue
                expense.observacao = "$inputMessage 1 ${paymentMethod?.currencyId} = ${CurrencyUtils.formatNumber(rate)} ${AppSettings.currencyCode}"
            } else {
                expense.valor = getMoneyValue()
                expense.observacao = inputMessage
            }

            val selectedAccount = account
            // A missing or archived account sends the user elsewhere without saving the expense.
            if (selectedAccount == null || selectedAccount.nome == null) {
                startActivity(Intent(this@FormExpenseActivity, FormAccountActivity::class.java))
                return@launch
            } else if (selectedAccount.arquivado == 1) {
                AccountArchivedDialog.show(this@FormExpenseActivity, R.style.Lanvato_DayNight_Expenses_Dialog)
                return@launch
            }
            expense.idCapital = selectedAccount.id
            val category = selectedCategory
            if (category == null || category.nome == null) {
                startActivity(Intent(this@FormExpenseActivity, ManagerCategoryActivity::class.java))
                return@launch
            } else if (category.isSubCategoria) {
                expense.tipoDespesa = categoryDao.findById(category.parentId)
                expense.subtipoDespesa = selectedCategory
            } else {
                expense.tipoDespesa = selectedCategory
            }

            expense.dataDaDespesa = selectedDate
            expense.pago = if (binding.activityFormExpense.payLaterView.isChecked) 0 else 1
            expense.favorita =
                if (binding.activityFormExpense.favoriteView.isSelected) 1 else 0
            expense.isIgnored = binding.activityFormExpense.ignoredView.isChecked

            val oldExpense: Expense? = expenseToUpdate
            // Editing an expense linked to a repetition or series, marked pay-later on an
            // integrated account, hands off to onExpenseSaved and skips the update below.
            if (isEditingExpense()) {
                val editedExpense = oldExpense ?: movementDao.findById(getMode())
                if (editedExpense != null && (controleRepeticao.findByExpenseId(editedExpense.id) != null || editedExpense.idProxima != 0 || editedExpense.idAnterior != 0 || editedExpense.idDespesaFixa != 0)) {
                    if (binding.activityFormExpense.payLaterView.isChecked && selectedAccount.isIntegrated) {
                        onExpenseSaved(editedExpense)
                        return@launch
                    }
                }
            }

            val isEditing: Boolean
            // The order matters. A known expense to update wins, then a positive mode id,
            // otherwise a new insert. A series is inserted only when repeatCount exceeds 1.
            if (oldExpense != null) {
                isEditing = updateRepeatedExpense(expense, oldExpense)
            } else if (getMode() > 0) {
                isEditing = updateExpense(expense)
            } else {
                if (binding.activityFormExpense.repeatView.isChecked) {
                    if (repeatCount > 1) {
                        insertExpenseSeries(expense)
                    } else {
                        insertExpense(expense)
                    }
                } else {
                    insertExpense(expense)
                }
                isEditing = false
            }

            if (isEditingExpense()) {
                logEvent("EDITOU_DESPESA") {}
            } else {
                journeyAdDecrementUseCase.decrement()
                UserAnalytics.logAccess(this@FormExpenseActivity)
                logEvent("CRIOU_DESPESA") {}
            }

            if (isAlertEnabled) {
                budgetService.schedule(calendar.time)
            }

            notifyTransactionSaved(this@FormExpenseActivity)

            when (val reminder2 = reminderDate) {
                null -> {
                    onTabSelected(movementDao.countAll())
                }
                else -> {
                    onDateChosen(reminder2, movementDao.countAll())
                }
            }

            // Compares the new value with the average for the same description. For example, an
            // average of 100 and a value of 180 give a difference of 80 and 80%, which triggers
            // the alert. With no average, both stay 0 and no alert is raised.
            val media = movementDao.getAverageByDescription(expense.descricao)
            var percent = 0.0
            val difference: Double
            if (media.toDouble() > 0) {
                difference = expense.valor.toDouble() - media.toDouble()
                percent = difference / media.toDouble() * 100
            } else {
                difference = 0.0
            }

            val toAlert = sharedPref.getBoolean("analiseInteligente", true)
            val payment = findPayment(expense)
            // Only one follow-up runs, in this priority: matching payment, value alert, then
            // closing. Edits skip all of them.
            if (payment != null && !isEditing) {
                setSelectedPayment(payment)
            } else if (toAlert && (percent > 50 || difference > 100) && !isEditing) {
                onValuesChanged(expense, media, percent, difference)
            } else if (!isEditing) {
                // Keep inserting reopens a blank form in place of this one.
                if (binding.activityFormExpense.checkBoxRemainInsert.isActivated) {
                    showToastResId(this@FormExpenseActivity, R.string.operacao_sucesso)
                    startActivity(Intent(this@FormExpenseActivity, FormExpenseActivity::class.java))
                    finish()
                } else if (!isSmsFlowDisabled && smsTransaction != null && isSyncPending) {
                    startActivity(Intent(this@FormExpenseActivity, SplashScreenActivity::class.java))
                    finish()
                } else {
                    finish()
                }
            }

            // The account with id repeatNextId has its ordem cleared before the selected account
            // takes that value. Failures are only printed, so the saved expense is kept.
            if (repeatGroupId > 0 && repeatNextId > 0) {
                try {
                    if (selectedAccount.ordem == 0 || selectedAccount.ordem != repeatNextId) {
                        val accountCheck = capitalDAO.findById(repeatNextId)
                        if (accountCheck != null) {
                            accountCheck.ordem = 0
                            capitalDAO.update(accountCheck)
                        }
                        selectedAccount.ordem = repeatNextId
                        capitalDAO.update(selectedAccount)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Pending credit-card transactions are excluded from the count the offer decision
            // uses.
            if (expenseOfferUseCase.shouldShowExpenseOffer(
                    FeatureFlags.expenseDynamicOffer,
                    Calendar.getInstance(),
                    movementDao.countTransactions() - creditCardPendingTransactionsDAO.countTransactions()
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

    companion object
}
