/*
 * Shows the closed invoices of the user's credit cards inside a CreditCardListActivity host, and
 * sends taps on each card to a reconnect, expense list, payment or new-expense screen. In
 * onViewCreated it builds a CreditCardClosedInvoicesPresenter from a feature-flag use case and two
 * invoice use cases, attaches itself as the view and, after a short delay, asks for closed
 * invoices. The presenter answers through showCards, which moves three views between loading,
 * empty and content states and tells the host's OptionSelectedListener whether the list was empty.
 * Both reconnect screens return on one request code, and a successful result syncs the host and
 * reloads the list. The presenter must exist before refreshInvoices does anything, and it is
 * detached in onDestroyView.
 */
package app.creditcard.closed

import app.tracking.AnalyticsTrack
import analytics3.LimitReachedEvent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.affiliate.DialogServices
import app.creditcard.CreditCardListener
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
import app.data.dao.SummaryDataSource
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase
import app.database2.InvoiceDao
import app.extensions.getQuantityString2
import app.extensions.hide
import app.extensions.runOnMainThread
import app.extensions.show
import app.finance.IsNewCreditCardStructEnabledUseCase
import app.integration.IntegrationConfig
import app.integration.reconnect.ReconnectAuthArgs
import app.invoice.usecase.PayInvoiceBottomSheet
import app.model.Institution
import app.model.Wallet
import app.repository2.BankingInstitutionRepository
import app.res.ViewIds
import app.ui3.today
import app.usecase.FetchByIdUseCase
import br.com.galdator.controller.R
import br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity
import br.com.lanvato.creditcard.list.CreditCardListActivity
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.integration.britezo.presentation.authentication.reconnect.IntegratorReconnectAuthActivity
import br.com.lanvato.integration.nubank.presentation.common.authentication.reconnect.NubankReconnectAuthActivity
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.FormExpenseCardActivity
import budget.BaseFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import creditcard.domain.CreditCardClosedInvoiceUseCase
import creditcard.domain.CreditCardsByDateProvider
import creditcard.host.CreditCardOptionsBottomSheet
import creditcard.host.InvoiceCalendarView
import creditcard.host.OptionSelectedListener
import domain.repository.IntegrationStore
import domain.repository.IntegrationEntityStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import limit.TransactionsLimitBottomSheet
import org.koin.android.ext.android.inject
import settings2.ShouldLimitTransactionsByUserJourneyAdUseCase
import snackbar.LanvatoSnackBar

/**
 * Serves as the presenter's view and as the adapter's listener: showCards hands this fragment to
 * CreditCardListAdapter, so card taps, long clicks and detail clicks arrive at the overrides
 * below.
 */
class CreditCardClosedInvoicesFragment : BaseFragment(), CreditCardView, CreditCardListener {

    /**
     * Set in onAttach by a hard cast of the context, so attaching to any other activity throws
     * ClassCastException; refreshInvoices and onActivityResult read it.
     */
    private lateinit var creditCardListActivity: CreditCardListActivity

    companion object {
        fun newInstance(): CreditCardClosedInvoicesFragment {
            return CreditCardClosedInvoicesFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_credit_card_closed_invoices

    /**
     * Stays null when the host does not implement OptionSelectedListener, and showCards then
     * reports nothing.
     */
    private var listener: OptionSelectedListener? = null
    /**
     * Assigned in onViewCreated; refreshInvoices checks isInitialized because it can be called
     * before that.
     */
    private lateinit var presenter: CreditCardPresenter

    /**
     * Lazy because requireContext() only works once the fragment is attached; each data source
     * comes from a getInstance call on first use.
     */
    private val creditCardDAO: AccountDataSource by lazy {
        CreditCardDatabase.getInstance(requireContext())
    }

    private val cardExpenseDAO: BillDataAccess by lazy {
        CardExpenseDao.getInstance(requireContext())
    }

    private val invoiceDAO: SummaryDataSource by lazy {
        InvoiceDao.getInstance(requireContext())
    }

    /**
     * Injected by Koin on first access. Go by the declared types rather than the names: analytics
     * is the flag use case passed to the presenter, and invoiceChecker decides in onCardLongClick
     * whether the transaction limit applies.
     */
    private val invoiceChecker: ShouldLimitTransactionsByUserJourneyAdUseCase by inject()
    private val nubankConnector: IntegrationEntityStore by inject()
    private val nubankRepository: IntegrationStore by inject()
    private val cardRepository: BankingInstitutionRepository by inject()
    private val bankRepository: FetchByIdUseCase by inject()
    private val adManager: AnalyticsTrack by inject()
    private val analytics: IsNewCreditCardStructEnabledUseCase by inject()
    private val presenterDependency: CreditCardsByDateProvider by inject()

    /**
     * Builds the legacy closed-invoice use case from the three lazy DAOs and four injected
     * repositories. It is first created in onViewCreated, when the presenter constructor reads it.
     */
    private val cardPresenterDependency: CreditCardClosedInvoiceUseCase by lazy {
        CreditCardClosedInvoiceUseCase(
            context = requireContext(),
            integrationRepository = nubankConnector,
            integrationAuthenticationRepository = nubankRepository,
            bankingInstitutionRepository = cardRepository,
            creditCardDAO = creditCardDAO,
            cardExpenseDAO = cardExpenseDAO,
            invoiceDAO = invoiceDAO,
            getIssuerByIdUseCase = bankRepository
        )
    }

    /**
     * Passes the card id and the invoice month and year as extras. Its request code is not 1122,
     * so onActivityResult ignores whatever this screen returns.
     */
    private fun openCardExpenses(dto: CreditCardDTO) {
        Intent(requireContext(), ListCardExpensesActivity::class.java).apply {
            putExtra("idCartao", dto.cardId)
            putExtra("mes", dto.invoiceMonth)
            putExtra("ano", dto.invoiceYear)
            startActivityForResult(this, -1)
        }
    }

    /**
     * Tracks LimitReachedEvent before opening the premium limit screen; it is reached from
     * onCardLongClick only for a disabled card when the transaction limit does not apply.
     */
    private fun showPremiumLimit() {
        adManager.track(event = LimitReachedEvent())
        PremiumFeatureLimitActivity.start(requireContext(), 1)
    }

    /**
     * Packs the authentication id and bank into a Bundle through ReconnectAuthArgs; 1122 is the
     * only request code onActivityResult acts on.
     */
    private fun openIntegratorReconnect(authenticationId: Int, integrationBank: IntegrationBank) {
        val reconnect = ReconnectAuthArgs.Builder(authenticationId, integrationBank).build()
        Intent(requireContext(), IntegratorReconnectAuthActivity::class.java).apply {
            putExtras(reconnect.toBundle())
            startActivityForResult(this, 1122)
        }
    }

    /**
     * Uses the same request code as openIntegratorReconnect, so both reconnect flows end in the
     * same sync-and-reload path on RESULT_OK.
     */
    private fun openNubankReconnect(uniqueId: String) {
        val context = requireContext()
        val intent = NubankReconnectAuthActivity.createIntent(
            context = context,
            parentType = 0,
            parentId = uniqueId
        )
        startActivityForResult(intent, 1122)
    }

    /**
     * Called with the Wallet archived from the options sheet. onShown puts the host into its empty
     * state, the undo action calls unarchive through the DAO, and onDismissed syncs the host
     * unless undo was tapped. Every host call sits in runCatching because the snackbar can outlive
     * the fragment, and requireActivity then throws.
     */
    private fun showUndoSnackbar(creditCard: Wallet) {
        Snackbar.make(
            requireView().findViewById<CoordinatorLayout>(ViewIds.layoutOpenInvoices),
            R.string.cartao_arquivado,
            Snackbar.LENGTH_LONG
        ).apply {
            addCallback(
                object : Snackbar.Callback() {
                    override fun onDismissed(
                        transientBottomBar: Snackbar?,
                        event: Int
                    ) {
                        super.onDismissed(transientBottomBar, event)
                        // Tapping undo dismisses with DISMISS_EVENT_ACTION, and the action handler
                        // covers that case. Any other dismissal, such as a timeout or a swipe,
                        // keeps the archive, so it shows the empty state and runs sync(true).
                        if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) {
                            return
                        }
                        this@CreditCardClosedInvoicesFragment.runCatching {
                            val activity = requireActivity()
                            if (activity is InvoiceCalendarView) {
                                activity.showEmptyState()
                                activity.sync(true)
                            }
                        }
                    }

                    override fun onShown(transientBottomBar: Snackbar?) {
                        super.onShown(transientBottomBar)
                        this@CreditCardClosedInvoicesFragment.runCatching {
                            val activity = requireActivity()
                            if (activity is InvoiceCalendarView) {
                                activity.showEmptyState()
                            }
                        }
                    }
                }
            )
            // The empty state is refreshed only when unarchive returns true; a false result leaves
            // the screen as it is.
            setAction(R.string.desfazer) { v ->
                if (creditCardDAO.unarchive(creditCard)) {
                    runCatching {
                        val activity = requireActivity()
                        if (activity is InvoiceCalendarView) {
                            activity.showEmptyState()
                        }
                    }
                }
            }
        }.show()
    }

    /**
     * The bottom sheet's premium button starts checkout with the product the sheet passes in,
     * while onLimitIncreased forwards the granted amount to the caller's callback.
     */
    private fun showSubscriptionDialog(
        onLimitChanged: (Int) -> Unit
    ) {
        TransactionsLimitBottomSheet().setListener(
            object : TransactionsLimitBottomSheet.Listener {
                override fun onPremiumClicked(product: String) {
                    SubscriptionActivity.launchWithCheckout(
                        requireContext(),
                        product,
                        "EXTRA_ORIGIN_AD_TRANSACTION"
                    )
                }

                override fun onLimitIncreased(amount: Int) {
                    onLimitChanged(amount)
                }
            }
        ).show(requireActivity().supportFragmentManager, "limit")
    }

    /**
     * The options sheet reloads invoices through onOptionsChanged and hands an archived card to
     * onInvoiceSelected for the undo snackbar. runCatching drops any exception from show, for
     * example when the fragment state is already saved.
     */
    override fun onEditCard(item: CreditCardDTO) {
        val optionsListener = object :
            CreditCardOptionsBottomSheet.OptionsListener {
            override fun onOptionsChanged() {
                refreshInvoices()
            }

            override fun onInvoiceSelected(card: Wallet) {
                showUndoSnackbar(card)
            }
        }
        CreditCardOptionsBottomSheet
            .newInstance(item, optionsListener)
            .runCatching {
                show(this@CreditCardClosedInvoicesFragment.childFragmentManager, null)
            }
    }

    /**
     * showEmptyState, showLoading and showContent each make exactly one of emptyState, progress
     * and the recycler visible, so whichever runs last decides what the user sees.
     */
    fun showEmptyState() {
        requireView().findViewById<View>(ViewIds.emptyState).show()
        requireView().findViewById<ProgressBar>(ViewIds.progress).hide()
        requireView().findViewById<RecyclerView>(ViewIds.closedInvoicesRecycler).hide()
    }

    /**
     * Each call builds a new adapter and layout manager. The showLoading state is replaced at
     * once: an empty list leads to showEmptyState and onOptionSelected(0), and a list of three
     * DTOs leads to showContent and onOptionSelected(1).
     */
    override fun showCards(list: List<CreditCardDTO>, shimmerEnabled: Boolean) {
        showLoading()
        requireView().findViewById<RecyclerView>(ViewIds.closedInvoicesRecycler).apply {
            adapter = CreditCardListAdapter(
                requireContext(), list, this@CreditCardClosedInvoicesFragment, shimmerEnabled
            )
            layoutManager = LinearLayoutManager(requireContext())
        }
        if (list.isEmpty()) {
            showEmptyState()
            listener?.onOptionSelected(0)
        } else {
            showContent()
            listener?.onOptionSelected(1)
        }
    }

    override fun onClickCard(item: CreditCardDTO) {
        // A card id with no row in the DAO makes the tap do nothing.
        val creditCard = creditCardDAO.findById(item.cardId) ?: return
        when {
            // Nubank is checked first; Britezo and Klavi go to reconnect only when that flag is on,
            // and every other card opens its expenses.
            creditCard.getProvider() == Institution.NUBANK -> {
                val uniqueId = creditCard.getUniqueId()
                openNubankReconnect(uniqueId)
            }

            listOf(Institution.BRITEZO, Institution.KLAVI).contains(creditCard.getProvider()) && IntegrationConfig.isBritezoReconnectEnabled -> {
                val authenticationId = creditCard.getIdBandeira()
                // For the flagged providers, a DTO without institutionBank also makes the tap do
                // nothing instead of falling back to the expense list.
                val institutionBank = item.institutionBank ?: return
                openIntegratorReconnect(authenticationId, institutionBank)
            }

            else -> openCardExpenses(item)
        }
    }

    /**
     * Reads isExpanded from the host on every call, so each reload uses the host's current state;
     * before onViewCreated the call is a no-op.
     */
    fun refreshInvoices() {
        if (::presenter.isInitialized) {
            presenter.getClosedInvoices(creditCardListActivity.isExpanded)
        }
    }

    fun showLoading() {
        requireView().findViewById<View>(ViewIds.emptyState).hide()
        requireView().findViewById<ProgressBar>(ViewIds.progress).show()
        requireView().findViewById<RecyclerView>(ViewIds.closedInvoicesRecycler).hide()
    }

    fun showContent() {
        requireView().findViewById<View>(ViewIds.emptyState).hide()
        requireView().findViewById<ProgressBar>(ViewIds.progress).hide()
        requireView().findViewById<RecyclerView>(ViewIds.closedInvoicesRecycler).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored. The host is synced before the
        // list is reloaded.
        if (requestCode == 1122 && resultCode == Activity.RESULT_OK) {
            creditCardListActivity.sync()
            refreshInvoices()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OptionSelectedListener
        creditCardListActivity = context as CreditCardListActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = CreditCardClosedInvoicesPresenter(
            isNewCreditCardStructEnabledUseCase = analytics,
            getClosedCardInvoicesUseCase = presenterDependency,
            getClosedCardInvoicesLegacyUseCase = cardPresenterDependency
        )
        presenter.attachView(this)
        // The nullable lookup means a layout without a retry button simply gets no listener.
        view.findViewById<MaterialButton?>(ViewIds.retryButton)?.setOnClickListener {
            presenter.loadInvoices()
        }
        // Launched in the fragment's lifecycleScope, so the delayed first load is cancelled if the
        // fragment is destroyed during the 200 ms wait.
        lifecycleScope.launch {
            delay(200)
            refreshInvoices()
        }
    }

    override fun onRemoveCard(item: CreditCardDTO) {
        onClickCard(item)
    }

    /**
     * Opens the payment sheet for this card and its invoice date on the main thread, as a child of
     * this fragment.
     */
    override fun onClickCardDetails(item: CreditCardDTO) {
        runOnMainThread {
            PayInvoiceBottomSheet.newInstance(
                creditCardId = item.cardId,
                invoiceDate = item.invoiceStatusDTO.invoiceDate
            ).show(childFragmentManager, null)
        }
    }

    /**
     * Chooses one of three paths. When the transaction limit applies, the limit sheet opens, and
     * after a limit increase a plural message for the new amount shows for 3000 ms, with
     * openNewExpense2 passed along. Otherwise an enabled card opens the expense form directly, and
     * a disabled card goes to showPremiumLimit.
     */
    override fun onCardLongClick(item: CreditCardDTO) {
        runOnMainThread {
            // Kept as a lambda so the expense form opens only on the path that allows it; the card
            // id goes under the fully qualified extra key.
            val openNewExpense2: () -> Unit = {
                val context = requireContext()
                Intent(context, FormExpenseCardActivity::class.java).apply {
                    putExtra("br.com.lanvato.utils.LanvatoIntent.idCartao", item.cardId)
                    context.startActivity(this, null)
                }
            }
            lifecycleScope.launch {
                // shouldLimitTransactions is called with today's date inside the coroutine, so the
                // choice of path waits for it.
                if (invoiceChecker.shouldLimitTransactions(today())) {
                    showSubscriptionDialog { newLimit ->
                        val text = requireContext().getQuantityString2(
                            R.plurals.transactions_limit_ad_premium_reward,
                            newLimit
                        )
                        LanvatoSnackBar.showTextWithDuration(
                            requireView().findViewById<CoordinatorLayout>(ViewIds.layoutOpenInvoices),
                            text,
                            3000L,
                            openNewExpense2
                        )
                    }
                } else if (item.isEnabled) {
                    openNewExpense2()
                } else {
                    showPremiumLimit()
                }
            }
        }
    }

    override fun hideLoading() {
        DialogServices.showErrorDialog(requireActivity(), null, getString(R.string.erro_default))
    }
}
