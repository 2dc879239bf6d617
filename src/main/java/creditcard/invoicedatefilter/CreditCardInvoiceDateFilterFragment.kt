/*
 * Shows the credit cards that have an invoice in a chosen month, and routes taps on them to
 * expense lists, bank reconnection, invoice payment or new-expense screens. The host activity
 * drives it: updateInvoiceDate stores the month and asks the presenter, which calls back into
 * showLoading and showCreditCards. The fragment then switches between the list, a spinner and an
 * empty state, and reports the result to the host. One set of lazily built DAOs feeds the
 * open-invoice, closed-invoice and combined invoice use cases given to the presenter. Both
 * reconnect screens return through request code 1122, which makes the host sync and the month
 * reload.
 */
package creditcard.invoicedatefilter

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
import app.data.dao.AccountDataSource
import app.data.dao.SummaryDataSource
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase
import app.database2.InvoiceDao
import app.extensions.MainThreadRunner
import app.extensions.getQuantityString2
import app.extensions.hide
import app.extensions.show
import app.finance.IsNewCreditCardStructEnabledUseCase
import app.integration.IntegrationConfig
import app.integration.reconnect.ReconnectAuthArgs
import app.invoice.usecase.PayInvoiceBottomSheet
import app.model.Institution
import app.model.Wallet
import app.repository2.BankingInstitutionRepository
import app.res.ViewIds
import app.tracking.AnalyticsTrack
import app.ui3.today
import app.usecase.FetchByIdUseCase
import analytics3.LimitReachedEvent
import budget.BaseFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import creditcard.domain.CreditCardClosedInvoiceUseCase
import creditcard.domain.CreditCardInvoiceUseCase
import creditcard.domain.CreditCardOpenInvoiceUseCase
import creditcard.domain.InvoicesByMonthFetcher
import creditcard.host.CreditCardOptionsBottomSheet
import creditcard.host.InvoiceCalendarView
import creditcard.host.OptionSelectedListener
import app.creditcard.CreditCardListener
import domain.repository.IntegrationStore
import domain.repository.IntegrationEntityStore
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
import limit.TransactionsLimitBottomSheet
import org.koin.android.ext.android.inject
import snackbar.LanvatoSnackBar
import settings2.ShouldLimitTransactionsByUserJourneyAdUseCase
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * Acts as the presenter's view and as the adapter's item listener. The adapter built in
 * showCreditCards receives this fragment for every card callback.
 */
class CreditCardInvoiceDateFilterFragment : BaseFragment(),
    CreditCardListView,
    CreditCardListener {
    /**
     * Stays null when the host does not implement OptionSelectedListener, so the empty and
     * non-empty reports in showCreditCards are then skipped.
     */
    private var listener: OptionSelectedListener? = null
    /**
     * Assigned in onAttach with a hard cast, so the fragment can only be attached to that activity
     * type.
     */
    private lateinit var creditCardListActivity: CreditCardListActivity
    /**
     * Created in onViewCreated and detached in onDestroyView; code outside that window must check
     * isInitialized, as updateInvoiceDate does.
     */
    private lateinit var presenter: CreditCardDateFilterPresenter

    private val settingsStore: ShouldLimitTransactionsByUserJourneyAdUseCase by inject()

    private val categoryRepository: IsNewCreditCardStructEnabledUseCase by inject()

    private val invoiceRepository: InvoicesByMonthFetcher by inject()

    /**
     * Lazy because requireContext throws before attach; the first access must come after onAttach.
     */
    private val creditCardDao by lazy<AccountDataSource> {
        CreditCardDatabase.getInstance(requireContext())
    }

    private val invoiceRecordDao by lazy<SummaryDataSource> {
        InvoiceDao.getInstance(requireContext())
    }

    private val cardExpenseDao by lazy<CardExpenseDao> {
        CardExpenseDao.getInstance(requireContext())
    }

    private val userPreferences: IntegrationEntityStore by inject()

    private val featureFlags: IntegrationStore by inject()

    private val billingManager: BankingInstitutionRepository by inject()

    private val analyticsTracker: FetchByIdUseCase by inject()

    private val subscriptionManager: AnalyticsTrack by inject()

    /**
     * Both invoice use cases receive the same DAO and store instances, so open and closed invoices
     * read from the same sources.
     */
    private val invoiceDetailsPresenter: CreditCardOpenInvoiceUseCase by lazy {
        CreditCardOpenInvoiceUseCase(
            requireContext(),
            userPreferences,
            featureFlags,
            billingManager,
            creditCardDao,
            cardExpenseDao,
            invoiceRecordDao,
            analyticsTracker
        )
    }

    private val expenseListPresenter: CreditCardClosedInvoiceUseCase by lazy {
        CreditCardClosedInvoiceUseCase(
            requireContext(),
            userPreferences,
            featureFlags,
            billingManager,
            creditCardDao,
            cardExpenseDao,
            invoiceRecordDao,
            analyticsTracker
        )
    }

    /**
     * Combines the open and closed invoice use cases built above; accessing it forces both of them
     * to be built.
     */
    private val invoiceSummaryPresenter: CreditCardInvoiceUseCase by lazy {
        CreditCardInvoiceUseCase(
            userPreferences,
            featureFlags,
            billingManager,
            creditCardDao,
            invoiceRecordDao,
            invoiceDetailsPresenter,
            expenseListPresenter
        )
    }

    /**
     * The month currently shown; it starts at today and is reused when options change or a
     * reconnect succeeds.
     */
    private var invoiceDate = today()

    override fun getLayoutId(): Int = R.layout.fragment_credit_card_invoice_date_filter

    /**
     * The expense screen reads the card id, invoice month and invoice year from these three
     * extras.
     */
    private fun openCardExpenses(cardDTO: CreditCardDTO) {
        val intent = Intent(requireContext(), ListCardExpensesActivity::class.java)
        intent.putExtra("idCartao", cardDTO.cardId)
        intent.putExtra("mes", cardDTO.invoiceMonth)
        intent.putExtra("ano", cardDTO.invoiceYear)
        startActivityForResult(intent, -1)
    }

    /**
     * Records the limit event before the limit screen opens, so each shown limit screen is
     * tracked.
     */
    private fun showPremiumLimit() {
        subscriptionManager.track(LimitReachedEvent())
        PremiumFeatureLimitActivity.start(
            requireContext(),
            1
        )
    }

    /**
     * Uses the same request code as the Nubank flow, so onActivityResult handles both reconnect
     * paths the same way.
     */
    private fun openBankReconnect(authId: Int, bank: IntegrationBank) {
        val args = ReconnectAuthArgs
            .Builder(authId, bank)
            .build()
        val intent = Intent(requireContext(), IntegratorReconnectAuthActivity::class.java)
        intent.putExtras(args.toBundle())
        startActivityForResult(intent, 1122)
    }

    private fun openNubankReconnect(uniqueId: String) {
        val intent = NubankReconnectAuthActivity.createIntent(
            requireContext(),
            0,
            uniqueId
        )
        startActivityForResult(intent, 1122)
    }

    /**
     * Offers undo for a card that was just archived. Every callback looks up the host with a safe
     * cast inside runCatching, so a detached fragment or a host of another type does nothing
     * instead of crashing.
     */
    private fun showArchivedSnackbar(item: Wallet) {
        val snackbar = Snackbar.make(
            requireView().findViewById<CoordinatorLayout>(ViewIds.layout_open_invoices),
            R.string.cartao_arquivado,
            0
        )

        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                super.onDismissed(transientBottomBar, event)

                // An undo press also dismisses the snackbar; returning here keeps the action
                // handler below as the only reaction in that case.
                if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) return

                runCatching {
                    val activity = requireActivity() as? InvoiceCalendarView
                    activity?.showEmptyState()
                    // Only a dismissal without undo asks the host for a full sync, after it shows
                    // the empty state.
                    activity?.sync(true)
                }
            }

            override fun onShown(transientBottomBar: Snackbar?) {
                super.onShown(transientBottomBar)

                runCatching {
                    val activity = requireActivity() as? InvoiceCalendarView
                    activity?.showEmptyState()
                }
            }
        })

        snackbar.setAction(R.string.desfazer) {
            // The host refreshes its state only when unarchiving reports success; a failed undo
            // leaves the screen unchanged.
            if (creditCardDao.unarchive(item)) {
                runCatching {
                    val activity = requireActivity() as? InvoiceCalendarView
                    activity?.showEmptyState()
                }
            }
        }
        snackbar.show()
    }

    /**
     * The caller decides what to do with the new limit. Buying premium only opens the subscription
     * screen and never calls onLimitIncreased.
     */
    private fun showAdLimitDialog(onLimitIncreased: (Int) -> Unit) {
        val dialog = TransactionsLimitBottomSheet()
            .setListener(object : TransactionsLimitBottomSheet.Listener {
                override fun onPremiumClicked(product: String) {
                    SubscriptionActivity.start(
                        requireContext(),
                        product,
                        "EXTRA_ORIGIN_AD_TRANSACTION"
                    )
                }

                override fun onLimitIncreased(newLimit: Int) {
                    onLimitIncreased.invoke(newLimit)
                }
            })
        dialog.show(
            requireActivity().supportFragmentManager,
            "limit"
        )
    }

    override fun onEditCard(item: CreditCardDTO) {
        val invoiceListener = object : CreditCardOptionsBottomSheet.OptionsListener {
            override fun onOptionsChanged() {
                // Reloads the current month rather than today, so the user stays on the month they
                // were viewing.
                updateInvoiceDate(invoiceDate)
            }

            override fun onInvoiceSelected(card: Wallet) = showArchivedSnackbar(card)
        }

        val optionsSheet = CreditCardOptionsBottomSheet
            .newInstance(item, invoiceListener)
        // Any exception thrown while showing the sheet is swallowed, and the sheet then simply
        // does not appear.
        runCatching {
            optionsSheet.show(childFragmentManager, null)
        }
    }

    /**
     * showEmptyState, showCardList and showLoading each leave exactly one of recycler, progress
     * bar and empty view visible.
     */
    fun showEmptyState() {
        requireView().findViewById<RecyclerView>(ViewIds.filter_invoice_recycler).hide()
        requireView().findViewById<ProgressBar>(ViewIds.progress).hide()
        requireView().findViewById<View>(ViewIds.emptyState).show()
    }

    override fun onClickCard(item: CreditCardDTO) {
        // An unknown card id ends the tap silently.
        val wallet = creditCardDao.findById(item.cardId) ?: return
        when {
            wallet.provider == Institution.NUBANK -> {
                val uniqueId = wallet.uniqueId
                openNubankReconnect(uniqueId)
            }

            // Britezo and Klavi cards reconnect only while the flag is enabled. Otherwise they fall
            // through to the expense list.
            wallet.provider in listOf(Institution.BRITEZO, Institution.KLAVI)
                && IntegrationConfig.isBritezoReconnectEnabled -> {
                val authId = wallet.idBandeira
                // A missing bank stops here and does not fall back to the expense list.
                val bank = item.institutionBank ?: return
                openBankReconnect(authId, bank)
            }

            else -> openCardExpenses(item)
        }
    }

    fun showCardList() {
        requireView().findViewById<ProgressBar>(ViewIds.progress).hide()
        requireView().findViewById<View>(ViewIds.emptyState).hide()
        requireView().findViewById<RecyclerView>(ViewIds.filter_invoice_recycler).show()
    }

    /**
     * Builds a new adapter and layout manager on every call, passing the host's current expanded
     * flag. The host gets 0 for an empty list and 1 otherwise, and its header is updated in both
     * cases.
     */
    override fun showCreditCards(list: List<CreditCardDTO>) {
        val adapter = CreditCardListAdapter(
            requireContext(),
            list,
            this,
            creditCardListActivity.isExpanded
        )
        requireView().findViewById<RecyclerView>(ViewIds.filter_invoice_recycler).also {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(it.context)
        }

        if (list.isEmpty()) {
            showEmptyState()
            listener?.onOptionSelected(0)
        } else {
            showCardList()
            listener?.onOptionSelected(1)
        }

        creditCardListActivity.setDateFilterInvoiceHeader(list)
    }

    override fun showLoading() {
        requireView().findViewById<View>(ViewIds.emptyState).hide()
        requireView().findViewById<RecyclerView>(ViewIds.filter_invoice_recycler).hide()
        requireView().findViewById<ProgressBar>(ViewIds.progress).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful reconnect (request 1122 with RESULT_OK) triggers a host sync and a
        // reload of the stored month. Other results, including the expense list, are ignored.
        val isActivityResult = requestCode == 1122 && resultCode == Activity.RESULT_OK
        if (isActivityResult) {
            creditCardListActivity.sync()
            updateInvoiceDate(invoiceDate)
        }
    }

    companion object {
        fun newInstance(): CreditCardInvoiceDateFilterFragment = CreditCardInvoiceDateFilterFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        listener = context as? OptionSelectedListener
        // Throws ClassCastException for any other host, while the listener cast above only yields
        // null.
        creditCardListActivity = context as CreditCardListActivity
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Relies on onViewCreated having initialized the presenter; without it this throws.
        presenter.detachView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Built with the injected use cases and the lazy combined invoice use case, so the DAOs
        // are first created here.
        presenter = CreditCardInvoiceDateFilterPresenter(
            categoryRepository,
            invoiceRepository,
            invoiceSummaryPresenter
        )
        presenter.attachView(this)

        requireView().findViewById<MaterialButton>(ViewIds.action_button)?.setOnClickListener {
            openPremium()
        }
    }

    /**
     * The date is always stored, but it is only fetched once the presenter exists. A call made
     * before onViewCreated only changes the month remembered for later reloads.
     */
    fun updateInvoiceDate(date: Calendar) {
        invoiceDate = date
        if (::presenter.isInitialized) {
            presenter.getCreditCardList(requireContext(), invoiceDate)
        }
    }

    /**
     * Removing a card takes exactly the same route as tapping it.
     */
    override fun onRemoveCard(item: CreditCardDTO) = onClickCard(item)

    override fun onClickCardDetails(item: CreditCardDTO) {
        // Opens the payment sheet for the card's invoice date on the main thread, through the
        // child fragment manager.
        MainThreadRunner.execute {
            PayInvoiceBottomSheet
                .newInstance(item.cardId, item.invoiceStatusDTO.invoiceDate)
                .show(childFragmentManager, null)
        }
    }

    /**
     * The transaction limit is checked before the card's enabled flag. A limited user therefore
     * sees the ad limit dialog even for a disabled card, and only an unlimited user reaches the
     * enabled check.
     */
    override fun onCardLongClick(item: CreditCardDTO) {
        fun startCardExpense() {
            requireContext().let {
                val intent = Intent(it, FormExpenseCardActivity::class.java).also { i ->
                    i.putExtra("br.com.lanvato.utils.LanvatoIntent.idCartao", item.cardId)
                }
                it.startActivity(intent, null)
            }
        }

        MainThreadRunner.execute {
            // The limit check runs in a coroutine tied to the fragment lifecycle, so leaving the
            // screen cancels it.
            lifecycleScope.launch {
                val today = today()
                if (settingsStore.shouldLimitTransactions(today)) {
                    // After the reward raises the limit, a 3000 ms snackbar states the new limit
                    // and is given startCardExpense, so the expense form can be opened from the
                    // message.
                    showAdLimitDialog { limit ->
                        val message = requireContext().getQuantityString2(R.plurals.transactions_limit_ad_premium_reward,
                            limit
                        )
                        LanvatoSnackBar.showTextWithDuration(
                            requireView().findViewById<CoordinatorLayout>(ViewIds.layout_open_invoices),
                            message,
                            3000L,
                            ::startCardExpense
                        )
                    }
                } else if (item.isEnabled) {
                    startCardExpense()
                } else {
                    showPremiumLimit()
                }
            }
        }
    }

    fun openPremium() = DialogServices.showErrorDialog(requireActivity(), null, getString(R.string.erro_default))
}
