package br.com.lanvato.account.presentation.accounts_with_balance

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.budget.GetAccountsWithBalanceUseCase
import app.dialog.LottieDialog
import app.extensions.NoOpIntentConsumer2
import app.extensions.getQuantityString2
import app.extensions.hide
import app.extensions.setVisible
import app.model.Account
import app.model.Wallet
import app.settings.AppSettings
import app.ui.binding.MonthlyAccountsBinding
import app.util2.FilterLabels
import app.util2.StringUtils
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.FormTransferActivity
import com.google.firebase.messaging.FirebaseMessaging
import org.koin.android.ext.android.inject
import settings2.ShouldLimitTransactionsByUserJourneyAdUseCase
import snackbar.LanvatoSnackBar

class AccountsWithBalanceActivity : AppCompatActivity() {

    private lateinit var accountDAO: AccountDAO
    private var currentMonth = 0
    private var currentYear = 0
    private var projectedValue = 0.00
    private var balanceValue = 0.00
    private var showsProjectedBalance = false
    private var showsFinalBalance = false

    private var isProjectedBalance = false

    private val getAccountsWithBalanceUseCase: GetAccountsWithBalanceUseCase by inject()

    private val shouldLimitTransactionsByUserJourneyAdUseCase: ShouldLimitTransactionsByUserJourneyAdUseCase by inject()

    private val firebaseMessaging by lazy { FirebaseMessaging.getInstance() }

    class DismissDialogListener1 : LottieDialog.NegativeListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }

    class DismissDialogListener2 : LottieDialog.NegativeListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }

    class RestoreAccountsListener(
        private val accounts: List<Account>,
        private val activity: AccountsWithBalanceActivity
    ) : LottieDialog.PositiveListener {

        /**
         * Every account is restored before the single reload, so the refreshed list and the
         * message cover the whole batch.
         */
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            for (account in this.accounts) {
                this.activity.accountDAO.restore(account)
            }
            lanvatoAlertDialog.dismiss()
            this.activity.reloadAccounts()
            this.activity.showResultMessage(R.string.conta_restaurada)
        }
    }

    class DismissDialogListener3 : LottieDialog.NegativeListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }

    class DismissDialogListener4 : LottieDialog.NegativeListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }

    class DismissDialogListener5 : LottieDialog.NegativeListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }

    private class TransactionLimitRewardCallback(
        private val activity: AccountsWithBalanceActivity
    ) : (Int) -> Unit {

        override fun invoke(removedTransactions: Int) {
            showRewardAd(removedTransactions)
        }

        fun showRewardAd(i: Int) {
            // The plural form is chosen from the count of removed transactions.
            val string = this.activity.getQuantityString2(R.plurals.transactions_limit_ad_premium_reward, i)
            val view = this.activity.binding.root
            // The snackbar action opens the transfer form
            LanvatoSnackBar.show(view, string, onAction = {
                val intent = Intent(this.activity, FormTransferActivity::class.java)
                NoOpIntentConsumer2.invoke(intent)
                this.activity.startActivityForResult(intent, -1, null)
            })
        }
    }

    class AccountsSelectionConfirmListener(
        private val wallets: List<Wallet>,
        private val activity: AccountsWithBalanceActivity,
        private val position: Int
    ) : LottieDialog.PositiveListener {

        /**
         * The dialog is dismissed first, then the wallet ids are flattened to an IntArray in list
         * order for deleteAccounts.
         */
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
            val walletsId = this.wallets.map { wallet -> wallet.id }.toIntArray()
            this.activity.deleteAccounts(this.position, walletsId)
        }
    }

    private object SituationExtraInitializer : (Intent) -> Unit {

        override fun invoke(intent: Intent) {
            putSituationExtra(intent)
        }

        private fun putSituationExtra(intent: Intent) {
            // Every intent passed through this initializer gets the "situacao" extra set to the
            // all-items filter label.
            intent.putExtra("situacao", FilterLabels.allLabel)
        }
    }

    private suspend fun loadListCoroutine(monthlyAccountsBinding: MonthlyAccountsBinding, accountsWithBalanceActivity: AccountsWithBalanceActivity) {
        // The loading label is only shown while the list has no items yet
        val accountEmptyTV = monthlyAccountsBinding.progress
        accountEmptyTV.setVisible(accountsWithBalanceActivity.adapter.itemCount == 0)
        val accountBalance = accountsWithBalanceActivity.getAccountsWithBalanceUseCase.execute(
            accountsWithBalanceActivity.currentMonth,
            accountsWithBalanceActivity.currentYear
        )
        val list = accountBalance.accounts
        // Both totals are stored on the activity before any view is updated, since the color and
        // text steps below read these fields.
        accountsWithBalanceActivity.balanceValue = accountBalance.balanceTotal
        accountsWithBalanceActivity.projectedValue = accountBalance.projectedBalanceTotal
        accountsWithBalanceActivity.adapter.setItems(list)
        // Month and year go to the adapter before notifyDataSetChanged, so rebound rows use the
        // period that was just loaded.
        accountsWithBalanceActivity.adapter.setMonth(accountsWithBalanceActivity.currentMonth)
        accountsWithBalanceActivity.adapter.setYear(accountsWithBalanceActivity.currentYear)
        accountsWithBalanceActivity.adapter.notifyDataSetChanged()
        val emptyContent = monthlyAccountsBinding.contentEmpty
        // The empty view follows the freshly loaded list, unlike the loading label above, which
        // used the adapter count from before the load.
        emptyContent.setVisible(list.isEmpty())
        // When both flags are set, the final-balance label wins because it is applied after the
        // projected one.
        if (accountsWithBalanceActivity.showsProjectedBalance || accountsWithBalanceActivity.isProjectedBalance) {
            monthlyAccountsBinding.textDescription2.setText(R.string.saldo_previsto)
        }
        if (accountsWithBalanceActivity.showsFinalBalance) {
            monthlyAccountsBinding.textDescription2.setText(R.string.saldo_final_mes)
        }
        // A balance of exactly 0.0 matches neither branch, so the text keeps whatever color it
        // already had.
        if (accountsWithBalanceActivity.balanceValue > 0.0) {
            monthlyAccountsBinding.valorTotal1.setTextColor(ContextCompat.getColor(accountsWithBalanceActivity, R.color.color_primary_income))
        }
        if (accountsWithBalanceActivity.balanceValue < 0.0) {
            monthlyAccountsBinding.valorTotal1.setTextColor(ContextCompat.getColor(accountsWithBalanceActivity, R.color.color_primary_expense))
        }
        // Same rule for the projected total: zero leaves the previous color in place.
        if (accountsWithBalanceActivity.projectedValue > 0.0) {
            monthlyAccountsBinding.valorTotal2.setTextColor(ContextCompat.getColor(accountsWithBalanceActivity, R.color.color_primary_income))
        }
        if (accountsWithBalanceActivity.projectedValue < 0.0) {
            monthlyAccountsBinding.valorTotal2.setTextColor(ContextCompat.getColor(accountsWithBalanceActivity, R.color.color_primary_expense))
        }
        val currency = AppSettings.getCurrency()
        // This label is reset on every load, while the second label changes only when one of the
        // balance flags is set.
        monthlyAccountsBinding.textDescription1.setText(R.string.saldo_atual)
        val lanvatoTextView = monthlyAccountsBinding.valorTotal1
        val formatNumber = StringUtils.formatNumber(accountsWithBalanceActivity.balanceValue)
        // The currency is prefixed with no separator; currency "$" with formatted "12.50" gives
        // "$12.50".
        val format = String.format("%s%s", currency, formatNumber)
        lanvatoTextView.text = format
        val lanvatoTextView2 = monthlyAccountsBinding.valorTotal2
        val formatNumber2 = StringUtils.formatNumber(accountsWithBalanceActivity.projectedValue)
        val format1 = String.format("%s%s", currency, formatNumber2)
        lanvatoTextView2.text = format1
        // The loading label is hidden at the end of every completed load, whether or not it was
        // shown.
        monthlyAccountsBinding.progress.hide()
    }
}
