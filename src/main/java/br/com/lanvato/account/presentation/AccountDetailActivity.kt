package br.com.lanvato.account.presentation

import app.adapter.ToolbarSpinnerAdapter
import android.content.Intent
import android.view.View
import android.widget.AdapterView
import br.com.galdator.controller.R
import calculator.ui.CalculatorDialogFragment
import java.math.BigDecimal
import app.model.Account
import app.ui3.gone
import app.util2.FilterLabels

class AccountDetailActivity : BaseUserAppCompatActivity() {

    class CapitalTipoZeroIntentExtras(private val capital: Account) : (Intent) -> Unit by { intent: Intent ->
        intent.putExtra("tipo", 0)
        intent.putExtra("capital", capital)
    }

    class SituacaoIntentExtras(private val capital: Account) : (Intent) -> Unit by { intent: Intent ->
        intent.putExtra("capital", capital)
        intent.putExtra("situacao", FilterLabels.allLabel)
    }

    /**
     * The selected account is read when the intent is built, not when this object is created.
     */
    class Tipo0IntentExtras(private val activity: AccountDetailActivity) : (Intent) -> Unit by { intent: Intent ->
        intent.putExtra("capital", activity.selectedAccountOf())
        intent.putExtra("tipo", 0)
    }

    class Tipo1IntentExtras(private val activity: AccountDetailActivity) : (Intent) -> Unit by { intent: Intent ->
        intent.putExtra("capital", activity.selectedAccountOf())
        intent.putExtra("tipo", 1)
    }

    class Tipo2IntentExtras(private val activity: AccountDetailActivity) : (Intent) -> Unit by { intent: Intent ->
        intent.putExtra("capital", activity.selectedAccountOf())
        intent.putExtra("tipo", 2)
    }

    class AmountChangeListener(private val activity: AccountDetailActivity) :
        CalculatorDialogFragment.OnResultListener {
        override fun onCalculated(value: BigDecimal) {
            // The calculator returns the balance the user wants, so the adjustment is the
            // difference from the current balance: current 100 and entered 150 gives 50, and
            // entered 80 gives -20.
            val actualValue = value - activity.balanceOf()
            activity.invokeShowAdjustBalanceDialog(actualValue.toDouble())
        }
    }

    private class OnResumeSyncVisibilityTask(private val activity: AccountDetailActivity) {
        suspend fun updateSyncVisibility() {
            // If the force-sync state cannot be updated, the button, premium badge and counter are
            // all hidden rather than left in a partial state.
            runCatching {
                activity.invokeUpdateForceSyncState()
            }.onFailure {
                activity.bindingOf().btnForceSync.gone()
                activity.bindingOf().imgPremium.gone()
                activity.bindingOf().tvForceSyncQuantity.gone()
            }
        }
    }

    private class CurrentBalanceQuery(private val activity: AccountDetailActivity, private val capital: Account) {
        suspend fun query(): BigDecimal {
            return activity.accountRepositoryOf().getCurrentBalance(capital.getId())
        }
    }

    private class OpeningBalanceQuery(private val capital: Account) {
        suspend fun query(): BigDecimal {
            return capital.saldoInicial
        }
    }

    private class AmountOfIncomesQuery(private val activity: AccountDetailActivity, private val capital: Account) {
        suspend fun query(): Int {
            return activity.revenueDaoOf().countIncomesByAccount(capital.getId())
        }
    }

    private class AmountOfExpensesQuery(private val activity: AccountDetailActivity, private val capital: Account) {
        suspend fun query(): Int {
            return activity.expenseDaoOf().countExpensesByAccount(capital.getId())
        }
    }

    private class AmountOfTransfersQuery(private val activity: AccountDetailActivity, private val capital: Account) {
        suspend fun query(): Int {
            // Transfers are counted in both directions, so 2 outgoing and 3 incoming give 5.
            return activity.balanceRepositoryOf().countTransfersOut(capital.getId()) +
                activity.balanceRepositoryOf().countTransfersIn(capital.getId())
        }
    }

    private class SpinnerAdapterFactory(private val activity: AccountDetailActivity) {
        fun create(): ToolbarSpinnerAdapter {
            return ToolbarSpinnerAdapter(
                activity,
                activity.spinnerItemsOf(),
                R.layout.toolbar_spinner_item_center
            )
        }
    }

    class SpinnerSelectionListener(private val activity: AccountDetailActivity) : AdapterView.OnItemSelectedListener {
        // The first selection callback is ignored.
        private var skipNextSelection = true

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // A Spinner reports a selection when its adapter is first attached, so this first
            // callback does not reload the account already shown.
            if (skipNextSelection) {
                skipNextSelection = false
                return
            }

            // A position outside the account list passes null, and loading then runs only if a
            // selected account is present.
            val account = activity.accountListOf().getOrNull(position)
            activity.setSelectedAccount(account)
            activity.selectedAccountOf()?.let {
                activity.invokeLoadAccountData(it)
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) = Unit
    }

}
