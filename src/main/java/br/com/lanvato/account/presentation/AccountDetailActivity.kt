/*
 * Shows one account's details: its current and opening balance, its counts of expenses, incomes
 * and transfers, a switch stored in the account's syncState, and a toolbar spinner for moving
 * between accounts. onCreate finds the account from the "capitalId" extra and onDataLoaded wires
 * the listeners. loadAccountData then reads five figures on the IO dispatcher and renderSummary
 * draws them, while loadSummary fills the spinner. The balance last rendered goes to the
 * calculator, and the entered amount minus that balance becomes the difference that the adjustment
 * dialog records as an income, an expense or a change to the opening balance. updateForceSyncState
 * sets up a forced integration sync button from premium status, a daily quota and a running flag.
 */
package br.com.lanvato.account.presentation

import app.promo.FeatureFlags
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import java.math.BigDecimal
import app.adapter.ToolbarSpinnerAdapter
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.ActivityAccountDetailsBinding
import app.ui.binding.DialogReajusteBinding
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.activities.AccountBalanceActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import br.com.lanvato.views.activities.FormAccountActivity
import br.com.lanvato.views.activities.ListaTransacaoAtividade
import calculator.ui.CalculatorDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.elevation.ElevationOverlayProvider
import app.config.SettingsStore
import app.data.formatWithSymbol
import app.domain2.CategoryType
import app.domain2.RevenueType
import app.extensions.getQuantityString2
import app.extensions.setOnSafeClickListener
import app.model.Institution
import app.text2.Tooltip
import app.tracking.AnalyticsTrack
import app.ui3.applyStatusBarColor
import app.ui3.dpToPx
import app.ui3.isVisible
import app.ui3.visible
import integration4.IntegrationPermission
import java.util.Date
import kotlinx.coroutines.Job
import sync.manager.SyncManager
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal
import app.data.dao.ReportDataSource
import viewbinding.ViewBindingDelegate
import app.model.Account
import app.ui3.gone
import app.util2.FilterLabels
import analytics.nubank.ForceSyncAccountBtClicked
import analytics.nubank.ForceSyncFail
import analytics.nubank.ForceSyncSuccess
import app.data.dao.TransactionDataAccess
import app.dialog.LottieDialog
import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import app.repository.MovementDao
import app.repository.ReportDao
import br.com.lanvato.entities.IntegrationMode
import integration4.IntegrationCounter
import integration4.IntegrationUpdater

/**
 * Its coroutines run in lifecycleScope and leave the main thread only inside
 * withContext(Dispatchers.IO) for reads, so the fields below are written from the main thread.
 */
class AccountDetailActivity : BaseDetailActivity() {

    /**
     * Koin injects each dependency lazily, on first use. The field names do not follow the types
     * (accountDao is a TransactionDataAccess, tipoDespesaDAO an AccountBalanceDao), so go by the
     * type when tracing a call.
     */
    private val accountDao by inject<TransactionDataAccess>()
    private val revenueDao by inject<ReportDao>()
    private val expenseDao by inject<MovementDao>()
    private val tipoDespesaDAO by inject<AccountBalanceDao>()
    private val revenueTypeDao by inject<CreditCardDao>()
    private val reportDataSource by inject<ReportDataSource>()
    private val settingsStore by inject<SettingsStore>()
    private val syncManager by inject<SyncManager>()

    /**
     * The account currently shown. onCreate, loadAccountData and the spinner set it, and the
     * menus, the switch, the intent extras and the force sync listener read it. It stays null when
     * no account is found.
     */
    private var syncEntity: Account? = null
    private var tooltip: Tooltip? = null
    /**
     * The id of the account shown, 0 until onCreate reads the extra. The spinner listener compares
     * against it to avoid reloading the same account, and new adjustment transactions are saved
     * under it.
     */
    private var capitalId = 0
    /**
     * Holds the launch running loadAccountData, so that the next call can cancel it.
     */
    private var accountJob: Job? = null
    /**
     * accountList and labels are parallel: labels[i] is the name of accountList[i], and a spinner
     * position indexes both.
     */
    private val accountList = mutableListOf<Account>()
    private val labels = mutableListOf<String>()
    /**
     * The current balance last rendered. The calculator opens with it, and AmountChangeListener
     * subtracts it from the entered amount.
     */
    private var balance = BigDecimal.ZERO
    /**
     * The opening balance last rendered, shown in itemTotalBalance.
     */
    private var totalBalance = BigDecimal.ZERO

    /**
     * Built on first use in onDataLoaded from the labels list. loadSummary refills that list in
     * place and calls notifyDataSetChanged instead of building a new adapter.
     */
    private val accountSpinnerAdapter by lazy { SpinnerAdapterFactory(this).create() }
    // Whether the account's institution may force a sync, and how many forced syncs are left today.
    private val syncUseCase by inject<IntegrationPermission>()
    private val syncQuotaUseCase by inject<IntegrationCounter>()
    /**
     * Runs the forced update for an account's idWeb. Only NubankForceSyncClickListener calls it.
     */
    private val forceSyncUseCase by inject<IntegrationUpdater>()
    private val analytics: AnalyticsTrack by inject()

    private val binding by ViewBindingDelegate.from(ActivityAccountDetailsBinding::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Premium status is refreshed before the menu and updateForceSyncState check
        // FeatureFlags.isPremium.
        FeatureFlags.refresh(this)
        supportActionBar?.setTitle(R.string.detalhes)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)

        val extras = intent.extras
        if (extras != null) {
            // When the extra is missing, capitalId stays 0 and the fallback below picks the
            // account.
            capitalId = extras.getInt("capitalId", 0)
        }

        // getByIndex looks the account up by id, and its result is treated as nullable here.
        val account = accountDao.getByIndex(capitalId)
        // A missing account or one with an empty name falls back to the most recent account
        // (accountDao.getNext(), the highest id); capitalId then follows the account shown.
        syncEntity = if (account?.nome.isNullOrEmpty()) accountDao.getNext() else account
        // capitalId now matches the account actually shown, so the spinner preselects it and
        // adjustments are saved to it. When no account exists, capitalId keeps the extra's value
        // and syncEntity stays null.
        syncEntity?.let { capitalId = it.id }
        // Called after syncEntity is known, because its first load renders syncEntity.
        onDataLoaded()
    }

    override fun getLayoutResource(): Int = br.com.galdator.controller.R.layout.activity_account_details

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_account_detail, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.extrato -> {
                // The full statement is premium only. Other users are sent to
                // PremiumFeatureLimitActivity instead.
                if (FeatureFlags.isPremium) {
                    syncEntity?.let {
                        // A static flag on the list screen is set before launching it, so the list
                        // opens as a screen of its own (back arrow, no bottom navigation).
                        ListaTransacaoAtividade.cameFromOutside = true
                        // The list reads the account from the "capital" extra.
                        val intent = Intent(this, ListaTransacaoAtividade::class.java)
                            .also(CapitalTipoZeroIntentExtras(it))
                        // With a request code of -1, no result is delivered to onActivityResult,
                        // so this acts like a plain start.
                        startActivityForResult(intent, -1, null)
                    }
                } else {
                    PremiumFeatureLimitActivity.start(this, 20)
                }
            }
            R.id.visao_geral -> {
                syncEntity?.let {
                    // The overview is not gated by premium. It receives the account and the
                    // "situacao" filter set to FilterLabels.allLabel.
                    val intent = Intent(this, AccountBalanceActivity::class.java)
                        .also(SituacaoIntentExtras(it))
                    startActivityForResult(intent, -1, null)
                }
            }
        }
        // Every item is also passed to the superclass, whether or not it was handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so that the quota, the premium state and the running flag are read
        // again when the screen returns to the front.
        lifecycleScope.launch {
            updateForceSyncState()
        }
    }

    override fun onStop() {
        super.onStop()
        // Closes any open tooltip so that it does not stay attached after the screen stops.
        tooltip?.dismiss()
    }

    override fun onDataLoaded() {
        // The list shows the shown account's transactions: "tipo" 1 its expenses, 2 its incomes,
        // 0 all of them (transfers included).
        binding.itemExpenses.setOnClickListener {
            val intent = Intent(this, ListaTransacaoAtividade::class.java)
                .also(Tipo1IntentExtras(this))
            startActivityForResult(intent, -1, null)
        }

        binding.itemRevenues.setOnClickListener {
            val intent = Intent(this, ListaTransacaoAtividade::class.java)
                .also(Tipo2IntentExtras(this))
            startActivityForResult(intent, -1, null)
        }

        binding.itemTransfers.setOnClickListener {
            val intent = Intent(this, ListaTransacaoAtividade::class.java)
                .also(Tipo0IntentExtras(this))
            startActivityForResult(intent, -1, null)
        }

        binding.switchInitialScreen.setOnCheckedChangeListener { _, isChecked ->
            val sync = if (!isChecked) 1 else 0
            syncEntity?.let {
                // renderSummary sets isChecked from syncState, and that fires this listener. The
                // comparison then finds no change, so rendering never writes the account back.
                if(it.syncState != sync) {
                    it.syncState = sync
                    // sincronizado is set to 0 before the update, as the opening-balance
                    // adjustment also does.
                    it.setSincronizado(0)
                    accountDao.update(it)
                    syncEntity = it
                }
            }
        }

        binding.btnEdit.setOnClickListener {
            syncEntity?.let {
                startActivity(FormAccountActivity.createIntent(this, id = it.id))
                // This screen closes, so going back from the form does not return to its old
                // figures.
                finish()
            }
        }

        binding.btnAdjustBalance.setOnClickListener {
            val dialog = CalculatorDialogFragment()
            // AmountChangeListener receives the calculator's result and turns it into the
            // difference from balance.
            dialog.setListener(AmountChangeListener(this))
            // The calculator opens with the current balance. With a balance of 100 and an entered
            // 150, the adjustment dialog gets a difference of 50.
            dialog.arguments = bundleOf("ARG_VALUE" to balance)
            // An exception while showing the sheet is printed and swallowed, and the screen stays
            // as it was.
            try {
                dialog.show(supportFragmentManager, "CalculatorBottomSheetFragment")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        binding.spinnerAccounts.adapter = accountSpinnerAdapter

        binding.spinnerAccounts.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A position with no entry in accountList is ignored.
                val selectedAccount = accountList.getOrNull(position) ?: return
                // Selecting the account already shown does nothing, so loadSummary's setSelection
                // of the current account does not reload it.
                if (selectedAccount.id != capitalId) {
                    capitalId = selectedAccount.id
                    loadAccountData(selectedAccount)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Both loads are launched without waiting for each other, so the order in which they
        // finish is not fixed.
        syncEntity?.let { loadAccountData(it) }
        loadSummary()
    }

    private fun loadAccountData(account: Account): Job = lifecycleScope.launch {
        // A load still running for the account shown before would render and keep its balance.
        accountJob?.cancel()
        // coroutineContext[Job] is this launch's own Job, the same one returned to the caller.
        accountJob = coroutineContext[Job]
        // syncEntity changes before the IO reads, so the menus and intent extras already use the
        // new account while its figures load.
        syncEntity = account
        // The balances and counters are read off the main thread and then rendered together.
        val summary = withContext(Dispatchers.IO) {
            // The list order fixes the indices read below: 0 current balance, 1 expense count, 2
            // income count, 3 transfer count, 4 opening balance. The elements are typed Any, so
            // the casts must follow this order.
            listOf(
                CurrentBalanceQuery(this@AccountDetailActivity, account).query(),
                AmountOfExpensesQuery(this@AccountDetailActivity, account).query(),
                AmountOfIncomesQuery(this@AccountDetailActivity, account).query(),
                AmountOfTransfersQuery(this@AccountDetailActivity, account).query(),
                OpeningBalanceQuery(account).query()
            )
        }
        // Runs back on the main thread after withContext. If a newer load cancelled this job
        // during the reads, withContext throws on return and nothing is rendered.
        renderSummary(
            summary[0] as BigDecimal,
            summary[1] as Int,
            summary[2] as Int,
            summary[3] as Int,
            summary[4] as BigDecimal
        )
    }

    private fun loadSummary(): Job = lifecycleScope.launch {
        // The toolbar spinner lists the active accounts, with the one shown selected.
        val accounts = withContext(Dispatchers.IO) { accountDao.allTransactions }
        // Both parallel lists are rebuilt from the same query result, which keeps their indices
        // aligned.
        accountList.clear()
        accountList.addAll(accounts)
        labels.clear()
        labels.addAll(accounts.map { it.nome })
        accountSpinnerAdapter.notifyDataSetChanged()
        // indexOfFirst gives -1 when capitalId is not among the accounts, and coerceAtLeast(0)
        // then selects the first entry. That entry's onItemSelected loads it because its id
        // differs. With no accounts, position 0 has no account and the listener returns.
        binding.spinnerAccounts.setSelection(accountList.indexOfFirst { it.id == capitalId }.coerceAtLeast(0))
        // The force sync state is evaluated again once the spinner is set, as it also is in
        // onResume.
        updateForceSyncState()
    }

    // Shows the force sync button when the account's integration allows it; its state depends on premium and the daily quota
    private suspend fun updateForceSyncState() {
        // With no account, or an account with no integrationProvider, Institution.UNKNOWN is
        // checked.
        val status = syncEntity?.integrationProvider ?: Institution.UNKNOWN
        val syncable = syncUseCase.canIntegrate(status)
        // When integration is not allowed, the method returns without touching the button views.
        if (!syncable) return

        // The button is first reset to its default colour, icon and text. Each branch below
        // changes only what differs and then returns.
        binding.btnForceSync.visible()
        binding.imgPremium.gone()
        binding.btnForceSync.background.setTint(getColor(R.color.colorPrimary))
        binding.btnForceSync.setIcon(getDrawable(R.drawable.ic_sync_outlined))
        binding.btnForceSync.text = getString(R.string.force_sync_button_text_1)

        // Users without premium see the premium badge and a button that only shows the error
        // dialog.
        if (!FeatureFlags.isPremium) {
            binding.imgPremium.visible()
            binding.btnForceSync.setOnSafeClickListener { showSyncError() }
            return
        }

        val quantity = syncQuotaUseCase.countIntegrations()
        // The remaining count goes through a plurals resource, so each quantity picks its own
        // form.
        binding.tvForceSyncQuantity.visible()
        binding.tvForceSyncQuantity.text = getQuantityString2(R.plurals.numberOfAvailableRequestsToday, quantity)

        // While a forced sync is running, the button is disabled and shows the in-progress icon
        // and text, whatever the remaining quota.
        // isPinned: a forced sync started within the last hour is still running.
        if (settingsStore.isPinned()) {
            binding.btnForceSync.setIcon(getDrawable(R.drawable.ic_dots_horizontal_outlined))
            binding.btnForceSync.text = getString(R.string.force_sync_button_text_2)
            binding.btnForceSync.isEnabled = false
            binding.btnForceSync.setOnSafeClickListener { showSyncError() }
            return
        }

        // With the quota used up, the button is greyed but still responds, and a tap shows the
        // error dialog.
        if (quantity == 0) {
            binding.btnForceSync.background.setTint(getColor(R.color.grey_400))
            binding.btnForceSync.setOnSafeClickListener { showSyncError() }
            return
        }

        // Only this last case, premium with quota left and nothing running, may show the intro and
        // attaches the real sync listener.
        showForceSyncIntro()
        binding.btnForceSync.setOnSafeClickListener(onSafeClick = NubankForceSyncClickListener())
    }

    private fun showForceSyncIntro() {
        // isVisible/setNotified: the store's "show force sync onboarding" flag.
        if (!settingsStore.isVisible()) return

        // The prompt points at the sync button with the force sync title and subtitle.
        buildIntroPrompt(binding.btnForceSync, R.string.intro_force_sync_title, R.string.intro_force_sync_subtitle)
            .setPromptStateChangeListener { _, state ->
                // once the prompt has been revealed it is not shown again
                if (state == 2) {
                    // Clearing the flag from the state listener means the prompt appears at most
                    // once, until something sets the flag again.
                    settingsStore.setNotified(false)
                }
            }
            .show()
    }

    /**
     * Builds a tap-target prompt styled for this screen without showing it. The caller adds its
     * listener and calls show.
     */
    private fun buildIntroPrompt(view: View, title: Int, subtitle: Int): MaterialTapTargetPrompt.Builder {
        val primaryColor = ContextCompat.getColor(this, R.color.color_primary)
        // An alpha of 230 out of 255 leaves the colour about 90 percent opaque. The surface colour
        // below gets the same alpha.
        val backgroundFocal = ColorUtils.setAlphaComponent(primaryColor, 230)

        val backgroundPrompt = ContextCompat.getColor(this, R.color.color_surface)
        val backgroundPromptColor = ColorUtils.setAlphaComponent(backgroundPrompt, 230)

        val promptFocalRectangle = RectanglePromptFocal()
        // The focal and the background both use 24 dp corners, converted to pixels for the
        // device's density.
        promptFocalRectangle.setCornerRadius(resources.dpToPx(24f), resources.dpToPx(24f))

        val boundsPrompt = RectanglePromptBackground()
        boundsPrompt.setCornerRadius(resources.dpToPx(24f), resources.dpToPx(24f))

        return MaterialTapTargetPrompt.Builder(this)
            .setTarget(view)
            .setPrimaryText(title)
            .setSecondaryText(subtitle)
            .setTextGravity(Gravity.START)
            .setCaptureTouchEventOnFocal(true).setCaptureTouchEventOutsidePrompt(true).setAutoDismiss(true).setAutoFinish(true)
            .setBackgroundColour(backgroundFocal)
            .setFocalColour(backgroundPromptColor)
            .setPromptBackground(boundsPrompt)
            .setPromptFocal(promptFocalRectangle)
    }

    private fun showSyncError() {
        // The error dialog cannot be cancelled. Its single button closes it through
        // DismissDialogListener.
        LottieDialog()
            .setLayout(br.com.galdator.controller.R.layout.dialog_default_lanvato)
            .setTheme(R.style.Lanvato_DayNight_Card_Alert)
            .setTitle("Erro ao realizar\nsincronização")
            .setDescription("Tente novamente em alguns\ninstantes.")
            .setImage(R.drawable.ic_circle_error_close_x)
            .setDialogCancelable(false)
            .setPositiveButton(R.string.fechar, DismissDialogListener())
            .show(supportFragmentManager, null)
    }

    /**
     * The sign of the difference picks the kind of adjustment: a positive value is an income,
     * while zero or a negative value is an expense.
     */
    private fun showAdjustBalanceDialog(valorDiferenca: Double) {
        val bindingDialog =
            DialogReajusteBinding.inflate(LayoutInflater.from(this), binding.root, false)

        bindingDialog.valor.text =
            BigDecimal(valorDiferenca).abs().formatWithSymbol()

        // Tapping the options row shows or hides the radio group and flips the chevron to match.
        bindingDialog.opcoes.setOnClickListener {
            if (bindingDialog.radioGroup.isVisible()) {
                bindingDialog.radioGroup.gone()
                bindingDialog.ivChevron.setImageResource(R.drawable.ic_chevron_down_outlined)
            } else {
                bindingDialog.radioGroup.visible()
                bindingDialog.ivChevron.setImageResource(R.drawable.ic_chevron_up_outlined)
            }
        }

        // radio1 shows the transaction text and layout. Any other option switches to the
        // opening-balance text and hides the layout.
        bindingDialog.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.radio1) {
                if (valorDiferenca > 0) bindingDialog.text.setText(R.string.reajuste_receita_desc)
                else bindingDialog.text.setText(R.string.reajuste_despesa_desc)

                bindingDialog.layoutTransacao.visibility = View.VISIBLE
            } else {
                bindingDialog.text.setText(R.string.opcao_saldo_inicial)
                bindingDialog.layoutTransacao.visibility = View.GONE
            }
        }

        // The initial look follows the sign: green for an income and red for an expense. A
        // difference of exactly 0 gets the expense look.
        if (valorDiferenca > 0) {
            bindingDialog.text.setText(R.string.reajuste_receita_desc)
            bindingDialog.icone.setBackgroundResource(R.drawable.circle_verde)
            bindingDialog.valor.setTextColor(ContextCompat.getColor(this, R.color.color_primary_income))
        } else {
            bindingDialog.text.setText(R.string.reajuste_despesa_desc)
            bindingDialog.icone.setBackgroundResource(R.drawable.circle_vermelho)
            bindingDialog.valor.setTextColor(ContextCompat.getColor(this, R.color.color_primary_expense))
        }

        val dialog = MaterialAlertDialogBuilder(this@AccountDetailActivity)
            .setTitle(R.string.reajustar_saldo)
            .setView(bindingDialog.root)
            .setPositiveButton(R.string.concluido) { _, _ ->
                val checkedId = bindingDialog.radioGroup.checkedRadioButtonId

                if (checkedId == R.id.radio1) {
                    // the difference is recorded as an adjustment revenue or expense
                    val description = getString(R.string.reajuste_de_saldo)
                    // A difference of 50 is saved as an income of 50. A difference of -20 goes to
                    // the branch below and is saved as an expense of 20.
                    if (valorDiferenca > 0) {
                        var category = revenueTypeDao.findByIdentifier(RevenueType.REAJUSTE)
                        // When no named adjustment category exists, one is created and saved
                        // (add() is the DAO's insert). Its id is then taken from findDefault(),
                        // the highest id, which relies on the row just saved being the last one.
                        if (category?.nome.isNullOrEmpty()) {
                            category = RevenueType.REAJUSTE.createRevenue(this)
                            revenueTypeDao.add(category)
                            category.setId(revenueTypeDao.findDefault().id)
                        }

                        // The revenue is dated now, holds the absolute difference, carries the
                        // adjustment description and belongs to capitalId, the account shown.
                        val revenue = Receita()
                        revenue.setValor(BigDecimal.valueOf(valorDiferenca).abs())
                        revenue.setDataReceita(Date())
                        revenue.setDescricao(description)
                        revenue.setTipoReceita(category)
                        revenue.setIdCapital(capitalId)

                        revenueDao.insert(revenue)
                    } else {
                        // Looks the adjustment category up, creating and saving it (virtual) when
                        // it has no name yet.
                        val expenseType = tipoDespesaDAO.findByIdentifier(CategoryType.REAJUSTE)

                        // The expense mirrors the revenue above: the absolute difference, the
                        // current date, the adjustment description and capitalId.
                        val expense = Expense()
                        expense.setValor(BigDecimal.valueOf(valorDiferenca).abs())
                        expense.setDataDaDespesa(Date())
                        expense.setDescricao(description)
                        expense.setTipoDespesa(expenseType)
                        expense.setIdCapital(capitalId)

                        expenseDao.insert(expense)
                    }
                } else {
                    // the difference is added to the account's initial balance
                    val balance = accountDao.getByIndex(syncEntity!!.id).saldoInicial.toDouble()
                    val balanceValue = valorDiferenca + balance

                    syncEntity?.setSaldoInicial(BigDecimal.valueOf(balanceValue))
                    // The in-memory account gets the new opening balance and sincronizado 0 before
                    // it is written back.
                    syncEntity?.sincronizado = 0

                    accountDao.update(syncEntity)
                }

                // Every path reloads the shown account so that the balance and counts include the
                // new row or the new opening balance. OpeningBalanceQuery reads the value just set
                // on syncEntity.
                syncEntity?.let {
                    loadAccountData(it)
                }

            }
            .setNegativeButton(R.string.cancelar) { di, _ ->
                di.dismiss()
            }

        // If showing the dialog fails, the error is printed and the screen is left unchanged.
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showTooltip(target: View, gravity: Int, title: CharSequence, subtitle: CharSequence = "") {
        tooltip?.dismiss()

        tooltip = Tooltip(target).apply {
            setBackgroundColor(R.color.color_primary)
            setText(title)
            setSubtitle(subtitle)
            setGravity(gravity)
            setLayoutStyle(2)
            show()
        }
    }

    /**
     * Stores the two balances for later use, then writes every figure and the switch state in one
     * pass on the main thread.
     */
    private fun renderSummary(
        balance: BigDecimal,
        totalExpenses: Int,
        totalRevenues: Int,
        totalTransactions: Int,
        account: BigDecimal
    ) {
        // balance feeds the calculator and AmountChangeListener. The last parameter is the opening
        // balance, kept in totalBalance.
        this.balance = balance
        this.totalBalance = account

        binding.tvBalance.text = this.balance.formatWithSymbol()
        binding.itemTotalBalance.subTitleText = totalBalance.formatWithSymbol()

        // Only counts above 1 take the plural string, so 0 and 1 are shown with the singular word.
        if (totalExpenses > 1) {
            binding.itemExpenses.subTitleText = totalExpenses.toString() + " " + getString(R.string.despesas)
        } else {
            binding.itemExpenses.subTitleText = totalExpenses.toString() + " " + getString(R.string.despesa)
        }

        if (totalRevenues > 1) {
            binding.itemRevenues.subTitleText = totalRevenues.toString() + " " + getString(R.string.receitas)
        } else {
            binding.itemRevenues.subTitleText = totalRevenues.toString() + " " + getString(R.string.receita)
        }

        if (totalTransactions > 1) {
            binding.itemTransfers.subTitleText = totalTransactions.toString() + " " + getString(R.string.transferencias)
        } else {
            binding.itemTransfers.subTitleText = totalTransactions.toString() + " " + getString(R.string.transferencia)
        }

        // The switch is checked when syncState is 0 and unchecked otherwise, which includes the
        // case where no account is shown.
        binding.switchInitialScreen.isChecked = syncEntity?.syncState == 0
    }

    private fun applyAccentColor(accent: Int) {
        val isDark = resources.getBoolean(R.bool.isDark)
        val elevationOverlayProvider = ElevationOverlayProvider(this)
        val elevatedSurfaceColor = if (isDark) {
            val backgroundColor = ContextCompat.getColor(this, R.color.color_background)
            elevationOverlayProvider.compositeOverlayIfNeeded(backgroundColor, 0f)
        } else {
            elevationOverlayProvider.compositeOverlayIfNeeded(accent, 0f)
        }
        applyStatusBarColor(ContextCompat.getColor(this, R.color.color_surface))
        binding.appBarLayout.setBackgroundColor(elevatedSurfaceColor)
        binding.toolbar.setBackgroundColor(elevatedSurfaceColor)
        binding.headerLayout.setBackgroundColor(elevatedSurfaceColor)
        binding.balanceLayout.setBackgroundColor(elevatedSurfaceColor)
        binding.btnAdjustBalance.backgroundTintList = ColorStateList.valueOf(accent)
        binding.btnEdit.backgroundTintList = ColorStateList.valueOf(accent)
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )
        val escolared = ContextCompat.getColor(this, R.color.grey_400)
        val thumbColors = intArrayOf(escolared, accent)
        val trackColors = intArrayOf(
            ColorUtils.setAlphaComponent(escolared, 64),
            ColorUtils.setAlphaComponent(accent, 64)
        )
        val thumb = DrawableCompat.wrap(binding.switchInitialScreen.thumbDrawable)
        DrawableCompat.setTintList(thumb, ColorStateList(states, thumbColors))
        val track = DrawableCompat.wrap(binding.switchInitialScreen.trackDrawable)
        DrawableCompat.setTintList(track, ColorStateList(states, trackColors))
    }

    companion object {
        /**
         * Builds the intent that onCreate reads. capitalId picks the account, and an id without a
         * named account falls back to the most recent one.
         */
        fun newIntent(context: Context, capitalId: Int): Intent =
            Intent(context, AccountDetailActivity::class.java).apply {
                putExtra("capitalId", capitalId)
            }
    }
    /**
     * Each extras class implements (Intent) -> Unit by delegating to its lambda, so an instance
     * can be passed to Intent.also to fill the extras. This one asks for the "tipo" 0 listing of
     * the given account.
     */
    class CapitalTipoZeroIntentExtras(private val capital: Account) : (Intent) -> Unit by { intent: Intent ->
        intent.putExtra("tipo", 0)
        intent.putExtra("capital", capital)
    }

    class SituacaoIntentExtras(private val capital: Account) : (Intent) -> Unit by { intent: Intent ->
        intent.putExtra("capital", capital)
        intent.putExtra("situacao", FilterLabels.allLabel)
    }

    /**
     * This class and the two below read activity.syncEntity when applied, so the listing follows
     * the account shown at tap time, including after a spinner change.
     */
    class Tipo0IntentExtras(private val activity: AccountDetailActivity) : (Intent) -> Unit by { intent: Intent ->
        intent.putExtra("capital", activity.syncEntity)
        intent.putExtra("tipo", 0)
    }

    class Tipo1IntentExtras(private val activity: AccountDetailActivity) : (Intent) -> Unit by { intent: Intent ->
        intent.putExtra("capital", activity.syncEntity)
        intent.putExtra("tipo", 1)
    }

    class Tipo2IntentExtras(private val activity: AccountDetailActivity) : (Intent) -> Unit by { intent: Intent ->
        intent.putExtra("capital", activity.syncEntity)
        intent.putExtra("tipo", 2)
    }

    /**
     * Receives the calculator's final value. Entering 80 with a balance of 100 gives -20, which
     * the dialog offers as an expense adjustment of 20.
     */
    class AmountChangeListener(private val activity: AccountDetailActivity) :
        CalculatorDialogFragment.OnResultListener {
        override fun onCalculated(value: BigDecimal) {
            val actualValue = value - activity.balance
            activity.showAdjustBalanceDialog(actualValue.toDouble())
        }
    }

    private class OnResumeSyncVisibilityTask(private val activity: AccountDetailActivity) {
        suspend fun updateSyncVisibility() {
            runCatching {
                activity.updateForceSyncState()
            }.onFailure {
                activity.binding.btnForceSync.gone()
                activity.binding.imgPremium.gone()
                activity.binding.tvForceSyncQuantity.gone()
            }
        }
    }

    /**
     * Each query class wraps one read that loadAccountData runs inside
     * withContext(Dispatchers.IO). query calls the DAO directly and does not switch threads
     * itself.
     */
    private class CurrentBalanceQuery(private val activity: AccountDetailActivity, private val capital: Account) {
        suspend fun query(): BigDecimal {
            // getByPosition returns the account with its current balance (opening balance plus
            // incomes and incoming transfers, less expenses and outgoing transfers) in saldoInicial.
            return activity.accountDao.getByPosition(capital.getId()).saldoInicial
        }
    }

    /**
     * Reads the opening balance from the Account object passed in, not from the database, so it
     * reflects a change made on syncEntity just before the reload.
     */
    private class OpeningBalanceQuery(private val capital: Account) {
        suspend fun query(): BigDecimal {
            return capital.saldoInicial
        }
    }

    /**
     * countByAccount gives the number of incomes for the account's id.
     */
    private class AmountOfIncomesQuery(private val activity: AccountDetailActivity, private val capital: Account) {
        suspend fun query(): Int {
            return activity.revenueDao.countByAccount(capital.getId())
        }
    }

    private class AmountOfExpensesQuery(private val activity: AccountDetailActivity, private val capital: Account) {
        suspend fun query(): Int {
            // MovementDao.countByCategory counts the active expenses whose idCapital is the argument.
            return activity.expenseDao.countByCategory(capital.getId())
        }
    }

    private class AmountOfTransfersQuery(private val activity: AccountDetailActivity, private val capital: Account) {
        suspend fun query(): Int {
            // Transfers are counted in both directions, so 2 outgoing and 3 incoming give 5.
            // getCountByMonth counts transfers out of the account, getCountByYear transfers into it.
            return activity.reportDataSource.getCountByMonth(capital.getId()) +
                activity.reportDataSource.getCountByYear(capital.getId())
        }
    }

    /**
     * Gives the adapter the activity's labels list and the centred toolbar item layout.
     */
    private class SpinnerAdapterFactory(private val activity: AccountDetailActivity) {
        fun create(): ToolbarSpinnerAdapter {
            return ToolbarSpinnerAdapter(
                activity,
                activity.labels,
                R.layout.toolbar_spinner_item_center
            )
        }
    }

    /**
     * Unlike the listener set in onDataLoaded, this one skips the first callback and leaves
     * capitalId unchanged. A position with no account sets syncEntity to null and loads nothing.
     */
    class SpinnerSelectionListener(private val activity: AccountDetailActivity) : AdapterView.OnItemSelectedListener {
        // The first selection callback is ignored.
        private var skipNextSelection = true

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            if (skipNextSelection) {
                skipNextSelection = false
                return
            }

            val account = activity.accountList.getOrNull(position)
            activity.syncEntity = account
            activity.syncEntity?.let {
                activity.loadAccountData(it)
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>?) = Unit
    }
    // Dependencies resolved lazily from the root Koin scope
    private val integrationCounterOf: IntegrationCounter by inject()

    private val syncUseCaseOf: IntegrationUpdater by inject()

    private val reportDataSourceOf: ReportDataSource by inject()

    private val creditCardDaoOf: CreditCardDao by inject()

    private val accountBalanceDaoOf: AccountBalanceDao by inject()

    private val movementDaoOf: MovementDao by inject()

    private val reportDaoOf: ReportDao by inject()

    private val transactionDataAccessOf: TransactionDataAccess by inject()

    private val settingsStoreOf: SettingsStore by inject()

    /**
     * Closes the LottieDialog it is attached to. showSyncError uses it for its only button.
     */
    class DismissDialogListener : LottieDialog.PositiveListener {

        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }

    // Forces an integration sync of the selected account and reports the outcome
    inner class NubankForceSyncClickListener : (View) -> Unit {
        /**
         * The tap is tracked first, even when no account is shown.
         */
        override fun invoke(it: View) {
            analytics.track(ForceSyncAccountBtClicked)
            lifecycleScope.launch {
                if (syncEntity != null) {
                    kotlin.runCatching {
                        // idWeb identifies the account to the integration. Any exception from
                        // updateIntegration ends in the failure branch, which shows the error
                        // dialog.
                        forceSyncUseCase.updateIntegration(syncEntity!!.idWeb, IntegrationMode.ACCOUNT)
                    }.onSuccess {
                        analytics.track(ForceSyncSuccess)
                        // The running flag (setCompact stamps the start time) is set only after the
                        // update succeeds.
                        settingsStore.setCompact(true)
                        // With the running flag now set, this run takes the in-progress branch,
                        // and the button is disabled with the dots icon.
                        updateForceSyncState()
                    }.onFailure {
                        analytics.track(ForceSyncFail)
                        showSyncError()
                    }
                } else {
                    showSyncError()
                }
            }
        }
    }
}
