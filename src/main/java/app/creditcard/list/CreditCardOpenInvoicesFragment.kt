/*
 * Shows a card's open credit card invoices as a list, switching between loading, empty and content
 * views. In onViewCreated an OpenInvoicesPresenter is built from injected use cases and the lazily
 * built CreditCardOpenInvoiceUseCase, then attached to this fragment. loadInvoices passes the
 * host's isExpanded flag to the presenter, and showCreditCards fills the RecyclerView. Tapping a
 * card either starts a bank reconnect flow, whose successful result triggers a sync and a reload,
 * or opens the card's expense list. The host must be a CreditCardListActivity, because onAttach
 * casts to it.
 */
package app.creditcard.list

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
import app.tracking.AnalyticsTrack
import app.affiliate.DialogServices
import app.creditcard.CreditCardListener
import app.data.dao.AccountDataSource
import app.data.dao.BillDataAccess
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
import app.usecase.FetchByIdUseCase
import app.ui3.today
import budget.BaseFragment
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
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import creditcard.domain.CreditCardLoader
import creditcard.domain.CreditCardOpenInvoiceUseCase
import creditcard.host.CreditCardOptionsBottomSheet
import creditcard.host.InvoiceCalendarView
import creditcard.host.OptionSelectedListener
import domain.repository.IntegrationStore
import domain.repository.IntegrationEntityStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import limit.TransactionsLimitBottomSheet
import settings2.ShouldLimitTransactionsByUserJourneyAdUseCase
import snackbar.LanvatoSnackBar
import analytics3.LimitReachedEvent
import org.koin.android.ext.android.inject

/**
 * The open invoices screen.
 *
 * It displays the credit card invoices in a RecyclerView.
 */
class CreditCardOpenInvoicesFragment :
	BaseFragment(), CreditCardListView, CreditCardListener {
	/**
	 * Lazy because requireContext only works once the fragment is attached.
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
	private val adLimitChecker: ShouldLimitTransactionsByUserJourneyAdUseCase by inject()

	private val premiumService: IntegrationEntityStore by inject()
	private val premiumStatus: IntegrationStore by inject()
	private val creditCardRepository: BankingInstitutionRepository by inject()
	private val expenseLimitRepository: FetchByIdUseCase by inject()
	private val eventTracker: AnalyticsTrack by inject()
	private val preferencesStore: IsNewCreditCardStructEnabledUseCase by inject()
	private val adManager: CreditCardLoader by inject()

	/**
	 * Lazy for the same reason: it needs the context and the three DAO fields. Its first use is
	 * building the presenter in onViewCreated.
	 */
	private val limitPresenter: CreditCardOpenInvoiceUseCase by lazy {
		CreditCardOpenInvoiceUseCase(
			requireContext(),
			premiumService,
			premiumStatus,
			creditCardRepository,
			creditCardDAO,
			cardExpenseDAO,
			invoiceDAO,
			expenseLimitRepository
		)
	}
	/**
	 * Nullable because onAttach uses a safe cast, so a host that doesn't implement
	 * OptionSelectedListener just gets no list-state callbacks.
	 */
	private var listener: OptionSelectedListener? = null
	private lateinit var creditCardListMvpActivity: CreditCardListActivity
	/**
	 * Assigned in onViewCreated. loadInvoices checks isInitialized first, but onDestroyView uses
	 * it without a check.
	 */
	private lateinit var presenter: CreditCardListPresenter
	private val layoutId: Int = R.layout.fragment_credit_card_open_invoices

	/**
	 * The extras pass the card id and the invoice month and year. A negative request code means
	 * Android delivers no result, so onActivityResult never sees this launch.
	 */
	private fun openCardExpenses(dto: CreditCardDTO) {
		val intent = Intent(requireContext(), ListCardExpensesActivity::class.java)
		intent.putExtra("idCartao", dto.cardId)
		intent.putExtra("mes", dto.invoiceMonth)
		intent.putExtra("ano", dto.invoiceYear)
		startActivityForResult(intent, -1)
	}

	private fun showLimitScreen() {
		eventTracker.track(LimitReachedEvent())
		PremiumFeatureLimitActivity.start(
			requireContext(),
			1
		)
	}

	/**
	 * Request code 1122 is the one onActivityResult checks to sync and reload after a reconnect.
	 */
	private fun startBankReconnect(authenticationId: Int, bank: IntegrationBank) {
		val args = ReconnectAuthArgs.Builder(authenticationId, bank).build()
		val intent = Intent(requireContext(), IntegratorReconnectAuthActivity::class.java)
		intent.putExtras(args.toBundle())
		startActivityForResult(intent, 1122)
	}

	private fun startNubankReconnect(uniqueId: String) {
		startActivityForResult(
			NubankReconnectAuthActivity.createIntent(requireContext(), 0, uniqueId),
			1122
		)
	}

	/**
	 * Reloads when the sheet reports changed options and offers undo when it reports an archived
	 * card. runCatching swallows any exception from show, so the sheet just doesn't appear instead
	 * of crashing.
	 */
	override fun onEditCard(item: CreditCardDTO) {
		val sheet = CreditCardOptionsBottomSheet.newInstance(
			item,
			object : CreditCardOptionsBottomSheet.OptionsListener {
				override fun onOptionsChanged() {
					loadInvoices()
				}

				override fun onInvoiceSelected(creditCard: Wallet) {
					showUndoSnackbar(creditCard)
				}
			}
		)
		runCatching {
			sheet.show(childFragmentManager, null)
		}
	}

	/**
	 * Every host call is wrapped in runCatching because requireActivity throws once the fragment
	 * is detached. The undo action unarchives through the DAO and refreshes the host's empty state
	 * only if that succeeds.
	 */
	private fun showUndoSnackbar(creditCard: Wallet) {
		val snackBar = Snackbar.make(
			requireView().findViewById<CoordinatorLayout>(ViewIds.layout_open_invoices),
			R.string.cartao_arquivado,
			Snackbar.LENGTH_LONG
		)
		snackBar.addCallback(object : Snackbar.Callback() {
			override fun onDismissed(snackBar: Snackbar?, event: Int) {
				super.onDismissed(snackBar, event)
				// A dismissal caused by tapping undo skips the sync. Any other dismissal, such as
				// a timeout or swipe, keeps the archive and asks the host to sync(true).
				if (event == DISMISS_EVENT_ACTION) {
					return
				}
				runCatching {
					val host = requireActivity()
					if (host is InvoiceCalendarView) {
						host.showEmptyState()
						host.sync(true)
					}
				}
			}

			override fun onShown(snackBar: Snackbar?) {
				super.onShown(snackBar)
				runCatching {
					val host = requireActivity()
					if (host is InvoiceCalendarView) {
						host.showEmptyState()
					}
				}
			}
		})
		snackBar.setAction(R.string.desfazer) {
			if (creditCardDAO.unarchive(creditCard)) {
				runCatching {
					val host = requireActivity()
					if (host is InvoiceCalendarView) {
						host.showEmptyState()
					}
				}
			}
		}
		snackBar.show()
	}

	/**
	 * Here the view's empty-state callback shows a generic error dialog. The empty layout is
	 * handled by showEmpty instead.
	 */
	override fun showEmptyState() {
		DialogServices.showErrorDialog(requireActivity(), null, getString(R.string.erro_default))
	}

	/**
	 * The bottom sheet reports the newly granted limit to callback. Choosing premium opens the
	 * subscription screen with the ad-transaction origin.
	 */
	private fun showLimitAd(callback: (Int) -> Unit) {
		TransactionsLimitBottomSheet().setListener(object : TransactionsLimitBottomSheet.Listener {
			override fun onPremiumClicked(product: String) {
				SubscriptionActivity.start(
					requireContext(),
					product,
					"EXTRA_ORIGIN_AD_TRANSACTION",
					true
				)
			}

			override fun onLimitIncreased(newLimit: Int) {
				callback(newLimit)
			}
		}).show(requireActivity().supportFragmentManager, "limit")
	}

	/**
	 * Calls showLoading first, then swaps in a new adapter over a copy of the list and a new
	 * LinearLayoutManager. An empty list shows the empty view and reports option 0 to the
	 * listener; otherwise it shows content and reports 1.
	 */
	override fun showCreditCards(creditCards: List<CreditCardDTO>, shouldHideValue: Boolean) {
		showLoading()
		requireView().findViewById<RecyclerView>(ViewIds.open_invoices_recycler)
			.adapter = CreditCardInvoicesAdapter(
			requireContext(),
			creditCards.toList(),
			this@CreditCardOpenInvoicesFragment,
			shouldHideValue
		)
		requireView().findViewById<RecyclerView>(ViewIds.open_invoices_recycler)
			.layoutManager = LinearLayoutManager(context)
		if (creditCards.isEmpty()) {
			showEmpty()
			listener?.onOptionSelected(0)
		} else {
			showContent()
			listener?.onOptionSelected(1)
		}
	}

	override fun onClickCard(item: CreditCardDTO) {
		// A card id the DAO can't find makes the tap do nothing.
		val card = creditCardDAO.findById(item.cardId) ?: return
		if (card.provider == Institution.NUBANK) {
			startNubankReconnect(card.uniqueId)
		} else if (card.provider in listOf(Institution.BRITEZO, Institution.KLAVI)
			&& IntegrationConfig.isBritezoReconnectEnabled
		) {
			// Brand id and institution feed the reconnect args. If institutionBank is null, the
			// tap does nothing. Example: a KLAVI card with the reconnect flag off falls through to
			// the expense list.
			startBankReconnect(card.idBandeira, item.institutionBank ?: return)
		} else {
			openCardExpenses(item)
		}
	}

	/**
	 * Does nothing before onViewCreated has created the presenter.
	 */
	fun loadInvoices() {
		if (this::presenter.isInitialized) {
			presenter.setLoading(
				creditCardListMvpActivity.isExpanded
			)
		}
	}

	fun showLoading() {
		requireView().findViewById<RecyclerView>(ViewIds.open_invoices_recycler).hide()
		requireView().findViewById<View>(ViewIds.emptyState).hide()
		requireView().findViewById<ProgressBar>(ViewIds.progress).show()
	}

	fun showContent() {
		requireView().findViewById<ProgressBar>(ViewIds.progress).hide()
		requireView().findViewById<View>(ViewIds.emptyState).hide()
		requireView().findViewById<RecyclerView>(ViewIds.open_invoices_recycler).show()
	}

	/**
	 * The RecyclerView stays visible under the empty state, unlike showLoading, which hides it.
	 */
	fun showEmpty() {
		requireView().findViewById<ProgressBar>(ViewIds.progress).hide()
		requireView().findViewById<View>(ViewIds.emptyState).show()
		requireView().findViewById<RecyclerView>(ViewIds.open_invoices_recycler).show()
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Waits 300 ms before the first load. The lifecycleScope job is cancelled if the fragment
		// is destroyed first.
		lifecycleScope.launch {
			delay(300)
			loadInvoices()
		}
	}

	/**
	 * Only an OK result from a reconnect launch (1122) makes the host sync and the list reload.
	 */
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == 1122 && resultCode == Activity.RESULT_OK) {
			creditCardListMvpActivity.sync()
			loadInvoices()
		}
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		listener = context as? OptionSelectedListener
		// Hard cast: a host of any other type throws ClassCastException here.
		creditCardListMvpActivity = context as CreditCardListActivity
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Detaches the view the presenter holds. A new presenter is built and attached in the next
		// onViewCreated.
		presenter.detachView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		presenter = OpenInvoicesPresenter(
			preferencesStore, adManager, limitPresenter
		).also {
			it.attachView(this)
		}
		// Safe call, because the layout may not contain a reload button.
		view.findViewById<MaterialButton>(ViewIds.reload_button)?.setOnClickListener {
			onRetryClicked(it)
		}
	}

	private fun onRetryClicked(view: View) {
		presenter.reload()
	}

	override fun getLayoutId(): Int = layoutId

	/**
	 * Removing a card goes through the same routing as a tap: reconnect or expense list.
	 */
	override fun onRemoveCard(item: CreditCardDTO) {
		onClickCard(item)
	}

	/**
	 * Opens the payment sheet for this card's invoice date on the main thread.
	 */
	override fun onClickCardDetails(item: CreditCardDTO) {
		MainThreadRunner.runOnMainThread {
			PayInvoiceBottomSheet
				.newInstance(item.cardId, item.invoiceStatusDTO.invoiceDate)
				.show(this@CreditCardOpenInvoicesFragment.childFragmentManager, null)
		}
	}

	override fun onCardLongClick(item: CreditCardDTO) {
		MainThreadRunner.runOnMainThread {
			// Opens the card expense form for this card. It is run directly, or passed along with
			// the reward snackbar after the ad limit is raised.
			val openAction = {
				val context = requireContext()
				context.startActivity(Intent(context, FormExpenseCardActivity::class.java).apply {
					putExtra("br.com.lanvato.utils.LanvatoIntent.idCartao", item.cardId)
				})
			}
			// Handle "limit creation by user journey ad" cases
			lifecycleScope.launch {
				// When the ad-based limit applies, the ad sheet is shown, and once the limit is
				// increased a snackbar with the plural reward count appears for 3000 ms. The
				// return skips the isEnabled check. Otherwise an enabled card opens the form, and
				// a disabled one tracks LimitReachedEvent and shows the premium limit screen.
				if (adLimitChecker.shouldLimitTransactions(today())) {
					showLimitAd {
						LanvatoSnackBar.showTextWithDuration(
							requireView().findViewById<CoordinatorLayout>(ViewIds.layout_open_invoices),
							requireContext().getQuantityString2(
								R.plurals.transactions_limit_ad_premium_reward,
								it
							),
							3000L,
							openAction
						)
					}
					return@launch
				}

				if (item.isEnabled) {
					openAction()
				} else {
					showLimitScreen()
				}
			}
		}
	}

	/**
	 * Factory with no arguments: everything the fragment needs comes from injection or the host
	 * activity.
	 */
	companion object {
		fun newInstance(): CreditCardOpenInvoicesFragment = CreditCardOpenInvoicesFragment()
	}
}
