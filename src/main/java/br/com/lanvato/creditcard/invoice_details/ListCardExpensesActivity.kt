package br.com.lanvato.creditcard.invoice_details

import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.AbsListView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.lifecycleScope
import creditcard.domain.GetInvoicesToAnticipate
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.models.Expense
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.BaseActivity
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment
import com.google.android.material.elevation.ElevationOverlayProvider
import app.ui.binding.CardInvoiceHeaderBinding
import app.ui.binding.PaddingFooterBinding
import app.dialog.LottieDialog as MobillsAlertDialog
import analytics.nubank.ForceSyncCardBtClicked
import analytics.nubank.ForceSyncCardBtInfo
import analytics.nubank.ForceSyncFail
import analytics.nubank.ForceSyncSuccess
import app.extensions.getQuantityString2
import kotlinx.coroutines.launch
import limit.TransactionsLimitBottomSheet
import model.BriraVio
import model.TipoDespesa
import app.settings.AppSettings
import snackbar.LanvatoSnackBar
import app.util2.DateUtils
import app.util2.StringUtils
import java.util.Calendar

class ListCardExpensesActivity : BaseActivity() {

    private val bindingHeader by lazy {
        // Inflated against the list for layout params but not attached; the list adds it as a
        // header.
        CardInvoiceHeaderBinding.inflate(LayoutInflater.from(this), binding.listView, false)
    }

    private val bindingFooter by lazy {
        PaddingFooterBinding.inflate(LayoutInflater.from(this), binding.listView, false)
    }

    private val onForceSyncInfoClick: (View) -> Unit = {
        analytics.track(ForceSyncCardBtInfo)
        showTooltip(
            bindingHeader.btnForceSync,
            R.drawable.ic_lamp_outlined,
            getString(R.string.force_sync_reset_warning),
        )
    }

    private val onForceSyncClick: (View) -> Unit = {
        analytics.track(ForceSyncCardBtClicked)
        lifecycleScope.launch {
            // A missing card takes the failure path without calling the integration.
            if (card == null) {
                onForceSyncFailed()
                return@launch
            }
            runCatching {
                integrationUpdater.forceSync(card!!.idWeb, IntegrationMode.CREDIT_CARD)
            }.onSuccess {
                analytics.track(ForceSyncSuccess)
                // The sync is marked done before the invoice reloads.
                viewModel.setForceSyncDone(true)
                reloadInvoice()
            }.onFailure {
                analytics.track(ForceSyncFail)
                onForceSyncFailed()
            }
        }
    }

    private val dismissListener = object : MobillsAlertDialog.OnClickListener {
        override fun onClick(lanvatoAlertDialog: MobillsAlertDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }

    private val multiChoiceModeListener = object : AbsListView.MultiChoiceModeListener {
        private var anticipateMenuItem: MenuItem? = null

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            if (item.itemId == R.id.menu_delete && adapter != null) {
                val selectedIds = adapter!!.getSelectedIds()
                val selectedExpenses = ArrayList<BriraVio>()
                // Walks the selection from last to first and keeps only keys whose value is true,
                // so unchecked entries left in the map are skipped.
                for (i in selectedIds.size() - 1 downTo 0) {
                    if (selectedIds.valueAt(i)) {
                        selectedExpenses.add(expenseList[selectedIds.keyAt(i)])
                    }
                }
                deleteExpenses(selectedExpenses)
                mode.finish()
                return true
            }
            if (item.itemId == R.id.menu_item_anticipate) {
                if (adapter != null) {
                    // Uses the expense at the first key of the selection.
                    val expense = expenseList[adapter!!.getSelectedIds().keyAt(0)]
                    anticipateInvoice(expense.id)
                }
                mode.finish()
            }
            // The anticipate branch also returns false after it ends the mode.
            return false
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            actionMode = mode
            mode.menuInflater.inflate(R.menu.menu_invoice, menu)
            return true
        }

        // Clears the stored mode, the selection and the running total so the next action mode
        // starts empty.
        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            mode.finish()
            if (adapter != null) {
                adapter!!.removeSelection()
                adapter!!.setSelectedTotal(0.0)
            }
            updateStatusBarColor()
        }

        override fun onItemCheckedStateChanged(mode: ActionMode, position: Int, id: Long, checked: Boolean) {
            updateStatusBarColor()
            // Position 0 is the list header and size + 1 the footer
            if (position != 0 && position != expenseList.size + 1) {
                if (adapter != null) {
                    val index = position - 1
                    adapter!!.toggleSelection(index)
                    val selectedCount = adapter!!.getSelectedCount()
                    val currencySymbol = AppSettings.getCurrencySymbol()
                    mode.title = "$selectedCount -  $currencySymbol" +
                        StringUtils.formatValue(adapter!!.getSelectedTotal())
                    // The toggle runs before this check, so picking an integrated expense
                    // (idSourceIntegration > 0) clears the whole selection and ends the mode
                    // rather than only refusing that row.
                    if (expenseList[index].idSourceIntegration > 0) {
                        showToast(this@ListCardExpensesActivity, R.string.cartao_multi_selecao)
                        adapter!!.removeSelection()
                        mode.finish()
                        return
                    }
                }
                if (adapter != null && adapter!!.getSelectedCount() == 1) {
                    // Returns without touching the anticipate item, so it keeps whatever
                    // visibility it already had.
                    if (isAnticipateHidden) return

                    val today = Calendar.getInstance()
                    val currentInvoice = calendarAdjuster.getCurrentInvoice(
                        card!!.closingDay,
                        card!!.dueDay,
                        today,
                    )
                    val fatura = DateUtils.getInvoiceDate(card!!.dueDay, selectedMonth, selectedYear)
                    // Invoices before the current one cannot be anticipated; the menu item is left
                    // unchanged.
                    if (DateUtils.isBefore(fatura, currentInvoice)) return

                    // The selected count is 1 here, so key 0 is the only selected expense.
                    val expense = expenseList[adapter!!.getSelectedIds().keyAt(0)]
                    val params = GetInvoicesToAnticipate.Params(fatura, expense.id)
                    val getInvoicesToAnticipate = GetInvoicesToAnticipate(
                        expenseCardDao,
                        invoicePaymentDao,
                        invoiceDao,
                    )
                    // Any failure in the lookup counts as "nothing to anticipate", which hides the
                    // menu item below.
                    val invoices: Collection<*> = try {
                        getInvoicesToAnticipate.execute(params)
                    } catch (e: Exception) {
                        ArrayList<Any>()
                    }
                    try {
                        anticipateMenuItem?.isVisible = invoices.isNotEmpty()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return
                }
                // Anticipation is offered only when exactly one expense is selected.
                anticipateMenuItem?.isVisible = false
                return
            }
            // Reached when the header or footer row is checked; this drops the selection and ends
            // the mode.
            if (adapter != null) {
                adapter!!.removeSelection()
                adapter!!.setSelectedTotal(0.0)
            }
            mode.finish()
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            anticipateMenuItem = menu.findItem(R.id.menu_item_anticipate)
            // Returning false leaves the menu as it is; this only keeps a reference so visibility
            // can be changed later.
            return false
        }

        private fun updateStatusBarColor() {
            val activity = this@ListCardExpensesActivity
            val isDark = resources.getBoolean(R.bool.isDark)
            val provider = ElevationOverlayProvider(activity)
            val primaryColor = ContextCompat.getColor(activity, R.color.color_primary_credit_card)
            // Elevation 0f gives the overlay for a surface at rest; in light mode the result is
            // also dimmed with translucent black.
            val overlayColor = if (isDark) {
                provider.compositeOverlayIfNeeded(ContextCompat.getColor(activity, R.color.color_background), 0f)
            } else {
                provider.compositeOverlayIfNeeded(primaryColor, 0f)
            }
            val window = activity.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            if (isDark) {
                window.statusBarColor = ContextCompat.getColor(activity, R.color.color_surface)
            } else {
                window.statusBarColor = ColorUtils.compositeColors(
                    ContextCompat.getColor(activity, R.color.preto_transparente_drawer),
                    overlayColor,
                )
            }
        }
    }

    private val transactionsLimitListener = object : TransactionsLimitBottomSheet.Listener {
        override fun onRewardEarned(quantity: Int) {
            val message = getQuantityString2(R.plurals.transactions_limit_ad_premium_reward, quantity)
            // The snackbar action opens the new expense form the reward unlocked.
            LanvatoSnackBar.show(binding.coordinatorLayout, message) {
                openNewExpense()
            }
        }

        override fun onSubscribeClicked(product: String) {
            SubscriptionActivity.start(this@ListCardExpensesActivity, product, "EXTRA_ORIGIN_AD_TRANSACTION")
        }
    }

    private fun categorySelectListener(expense: Expense) =
        object : CategoriesSingleSelectBottomSheetFragment.Listener {
            override fun onCategorySelected(category: CategoryEnableDTO) {
                var tipoDespesa = category.tipoDespesa
                val subtipoDespesa: TipoDespesa?
                if (tipoDespesa != null && tipoDespesa.isSubCategoria) {
                    val parent = expenseTypeDao.findById(tipoDespesa.parentId)
                    subtipoDespesa = tipoDespesa
                    tipoDespesa = parent
                } else {
                    subtipoDespesa = null
                }
                expense.tipoDespesa = tipoDespesa
                expense.subtipoDespesa = subtipoDespesa
                // Zero marks the expense as not yet synced.
                expense.sincronizado = 0
                // Only an expense that already has a card expense id is saved; otherwise the
                // change stays on the object.
                if (expense.idDespesaCartao > 0) {
                    updateExpense(expense)
                }
            }

            override fun onCategoryLongClicked(category: CategoryEnableDTO?) {}

            override fun onCreateCategoryClicked() {}

            override fun onEditCategoriesClicked() {}
        }

    private fun checkLimitTransaction() {
        lifecycleScope.launch {
            // The limit is checked against the current date; under the limit the new expense form
            // opens directly.
            if (shouldLimitUseCase.execute(Calendar.getInstance())) {
                showTransactionsLimit()
            } else {
                openNewExpense()
            }
        }
    }
}
