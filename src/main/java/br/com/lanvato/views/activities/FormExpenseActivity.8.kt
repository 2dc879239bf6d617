package br.com.lanvato.views.activities

import a6.AnalyticsTrack
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import br.com.lanvato.models.Expense
import br.com.lanvato.models.SmsTransaction
import br.com.lanvato.views.bottomsheet.CurrencysBottomSheetFragment
import br.com.lanvato.views.bottomsheet.RepeatBottomSheet
import br.com.lanvato.views.bottomsheet.TagsBottomSheetFragment
import bu.AttachmentHolder
import settings2.JourneyAdTransactionDecrementUseCase
import settings2.ShouldShowExpenseDynamicOfferUseCase
import app.binding2.ViewBindingProperty
import app.util2.CurrencyView
import account.selector.AccountSelectorBottomSheet
import app.budget.ExpenseSaver
import app.backup.UserCloudStore
import java.io.File
import java.util.Calendar
import java.util.Date
import app.repository.DespesaDAO
import app.repository.DespesaFixaDAO
import app.repository.DespesaSmsDAO
import app.repository.OrcamentoDAO
import app.repository.TipoDespesaDAO
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.preferences2.IgnoreTransactionsPreferences
import app.preferences2.PreferenceSection
import app.data.dao.CapitalDAO
import app.data.dao.BriraVioDAO
import app.data.dao.ControleRepeticaoDespesaDAO
import app.data.dao.EtiquetaDAO
import app.data.dao.EtiquetaTransacaoDAO
import pelveren.PelverenTransactionBottomSheet
import org.koin.android.ext.android.inject
import app.model.Account
import app.model.Category
import app.core.coroutines.CoroutineScopes
import app.res.ViewIds
import app.user.UserAnalytics
import app.ui.binding.ExpenseFormBinding2
import app.extensions.currentUserUid
import app.extensions.hide
import app.extensions.isUserSignedIn
import app.extensions.show
import app.config.SettingsStore

class FormExpenseActivity : BaseMoneyActivity() 
         , CurrencyView
         , TagsBottomSheetFragment.TagListener
         , AccountSelectorBottomSheet.Listener
         , RepeatBottomSheet.RepeatListener
         , DatePickerDialog.OnDateSetListener
         , TimePickerDialog.OnTimeSetListener
         , CurrencysBottomSheetFragment.Listener
         , PelverenTransactionBottomSheet.PelverenListener {

    private val binding by ViewBindingProperty.create(ExpenseFormBinding2::class.java)

    private val preferences: SettingsStore by inject()
    private val analyticsTracker: AnalyticsTrack by inject()
    private val shouldShowExpenseDynamicOffer: ShouldShowExpenseDynamicOfferUseCase by inject()
    private val userCloudStore: UserCloudStore by inject()
    private val tagDAO: EtiquetaDAO by inject()
    private val capitalDAO: CapitalDAO by inject()
    private val despesaDAO: DespesaDAO by inject()
    private val despesaFixaDAO: DespesaFixaDAO by inject()
    private val despesaSmsDAO: DespesaSmsDAO by inject()
    private val tipoDespesaDAO: TipoDespesaDAO by inject()
    private val etiquetaDAO: EtiquetaDAO by inject()
    private val etiquetaTransacaoDAO: EtiquetaTransacaoDAO by inject()
    private val orcamentoDAO: OrcamentoDAO by inject()
    private val controleRepeticaoDespesaDAO: ControleRepeticaoDespesaDAO by inject()
    private val briraVioDAO: BriraVioDAO by inject()
    private val dispatchers = CoroutineScopes()
    private val journeyAdTransactionDecrement: JourneyAdTransactionDecrementUseCase by inject()
    private val expenseSaver: ExpenseSaver by inject()

    private var selectedDate: Date? = null
    private var attachmentHolder: AttachmentHolder? = null
    private var installment: SmsTransaction? = null
    private var expense: Expense? = null
    private var parentExpense: Expense? = null
    private var selectedCategory: Category? = null
    private var account: Account? = null

    private lateinit var calendarToday: Calendar


    private fun initUiForCreate(intent: Intent): Job = lifecycleScope.launch {
        binding.contentFormExpense.tvDate.hide()
        binding.contentFormExpense.chipGroupDate.show()

        // A missing type becomes "", which matches neither branch, so only the defaults are
        // applied.
        val type = intent.type ?: ""

        if (type == "text/plain") {
            val dadosSms = intent.getStringExtra(Intent.EXTRA_TEXT)
            // Without EXTRA_TEXT, installment keeps its current value and may still be loaded
            // below.
            if (dadosSms != null) {
                installment = SmsTransaction.processaSMS(dadosSms, 0)
            }

            installment?.let { smsTransaction ->
                loadTransaction(smsTransaction, Bundle())
            }
        } else if (type.startsWith("image/")) {
            savePhotoIfNeeded()
        }

        // The three lookups run at the same time on the IO dispatcher. applyDefaults waits for all
        // of them and runs after the shared text or image has been handled.
        val currency = async(dispatchers.io()) { userCloudStore.getCurrency() }
        val category = async(dispatchers.io()) { tipoDespesaDAO.getDefault() }
        val currentAccount = async(dispatchers.io()) { capitalDAO.getDefault(intent) }

        applyDefaults(currency.await(), category.await(), currentAccount.await())

        onSetupComplete()
    }



    private fun initUiForEdit(extras: Bundle): Job = lifecycleScope.launch {
        // The currency fetch starts before the extras are handled so both overlap; a null currency
        // leaves the current one unchanged.
        val currency = async(dispatchers.io()) { userCloudStore.getCurrency() }

        handleIntentExtras(extras)

        currency.await()?.let { current ->
            applyCurrency(current)
        }

        onSetupComplete()
    }

    // Only pago == 1 counts as paid; any other value, or a null expense, counts as unpaid.
    private fun isOriginalPaid() =
        expense?.pago == 1 || parentExpense?.pago == 1

    // Gives "<uid>/despesas/<expenseCode>/<photoName>", e.g. "abc/despesas/42/r.jpg" with "/" as
    // the separator.
    private fun buildPhotoPath(expenseCode: String, photoName: String): String {
        return StringBuilder(currentUserUid()).append(File.separator)
            .append("despesas").append(File.separator).append(expenseCode)
            .append(File.separator).append(photoName).toString()
    }

    private fun processOcrImage(bitmap: Bitmap) {
        // When signed out or with the feature off, the bitmap is dropped without notice.
        if (isUserSignedIn() && isImageFeatureEnabled()) {
            checkLimitThen {
                analyzeImage(bitmap)
            }
        }
    }

    // Shows the form highlight once, only for accounts older than 30 days.
    private fun handleHighlight() {
        // Both steps wait 300 ms. The checks run in lifecycleScope, so they do not run once the
        // activity is destroyed.
        binding.contentFormExpense.layoutForm.postDelayed({
            lifecycleScope.launch {
                val fixedExpense = despesaFixaDAO.getById(fixedExpenseId)
                val existingExpense = despesaDAO.getById(getTransactionId())

                // Kotlin reads this as (a && b) || c: it stops when the loaded expense is linked
                // to a fixed expense, or when no fixed expense exists for fixedExpenseId.
                if (existingExpense != null && existingExpense.idDespesaFixa > 0 || fixedExpense == null) {
                    return@launch
                }

                val createdAgo = UserAnalytics.daysSinceCreation(this@FormExpenseActivity)
                if (createdAgo < 30 || preferences.isFormHighlightShown()) {
                    return@launch
                }

                val section = PreferenceSection.IGNORE_TRANSACTIONS.path
                val ignoreTransactions: IgnoreTransactionsPreferences? =
                    preferences.fetch(section, IgnoreTransactionsPreferences::class.java)

                // Copies the flag from the ignore-transactions section into the form-highlight
                // flag, so later calls stop at the check above without reading that section.
                if (ignoreTransactions != null && ignoreTransactions.didShowFormHighlight) {
                    preferences.setFormHighlightShown(true)
                    return@launch
                }

                (findCachedView(ViewIds.scrollView) as NestedScrollView).post {
                    // The scroll is skipped when the expense or its parent is paid; the delayed
                    // openActivity still runs either way.
                    if (!isOriginalPaid()) {
                        (findCachedView(ViewIds.scrollView) as NestedScrollView).fullScroll(130)
                    }
                    (findCachedView(ViewIds.scrollView) as NestedScrollView).postDelayed({
                        openActivity(this@FormExpenseActivity)
                    }, 300L)
                }
            }
        }, 300L)
    }

    companion object
}
