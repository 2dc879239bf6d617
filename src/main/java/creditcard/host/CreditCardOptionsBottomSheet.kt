/*
 * Shows a bottom sheet of actions for one credit card and sends each tapped row to a child sheet,
 * another screen or a wallet update. Factory.newInstance hands in the card and an OptionsListener
 * before the sheet is shown. onActivityCreated asks CreditCardOptionProvider for the rows and
 * binds them to CreditCardOptionsAdapter, with this fragment as the click listener. onItemClicked
 * resolves the card's Wallet, logs the tapped index and dispatches on it. Payment in the
 * chargeback sheet and the wallet action both report back through
 * OptionsListener.onOptionsChanged.
 */
package creditcard.host

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.adapter.CreditCardOptionsAdapter
import app.creditcard.ChargebackBottomSheetFragment
import app.creditcard.payment.PayPartialBottomSheet
import app.data.dao.AccountDataSource
import app.extensions.logEvent
import app.extensions.showToastResource
import app.institution.choose.InstitutionsBottomSheet
import app.integration.IntegrationConfig
import app.invoice.usecase.PayInvoiceBottomSheet
import app.model.Wallet
import app.promo.FeatureFlags
import app.ui2.ItemClickListener
import app.extensions.MainThreadRunner
import br.com.galdator.controller.R
import app.ui.binding.OptionsBinding
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.creditcard.fixed_expense.FixedCardExpensesActivity
import br.com.lanvato.creditcard.graphs.CreditCardChartsActivity
import br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.common.reassociate_category.ReassociateCategoryActivity
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.FormCreditCardActivity
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import creditcard.domain.CreditCardOptionProvider
import creditcard.payadvance.PayAdvanceBottomSheet
import org.koin.android.ext.android.get

/**
 * Serves as the click listener for its own option rows and as the paid listener for the chargeback
 * sheet it opens.
 */
class CreditCardOptionsBottomSheet :
    BaseBottomSheetFragment(),
    ItemClickListener,
    ChargebackBottomSheetFragment.OnPaidListener {
    /**
     * A plain field rather than a fragment argument, so an instance recreated by the system starts
     * with null here; both entry points then show the default error and dismiss.
     */
    private var creditCard: CreditCardDTO? = null
    /**
     * Every call goes through ?., so without a listener the callbacks are silently skipped.
     */
    private var listener: OptionsListener? = null

    private val binding: OptionsBinding by FragmentViewBindingProperty.Factory.create(
        this,
        OptionsBinding::class.java,
    )
    /**
     * LazyThreadSafetyMode.NONE skips locking, so each of these must first be read on a single
     * thread; here that happens in lifecycle and click callbacks.
     */
    private val creditCardService: CreditCardOptionProvider by lazy(LazyThreadSafetyMode.NONE) { get<CreditCardOptionProvider>() }
    private val creditCardRepository: AccountDataSource by lazy(LazyThreadSafetyMode.NONE) { get<AccountDataSource>() }
    /**
     * Resolved from Koin like creditCardRepository; here it is only used to check for paid
     * invoices in openPaidInvoiceCharts.
     */
    private val invoiceRepository: AccountDataSource by lazy(LazyThreadSafetyMode.NONE) { get<AccountDataSource>() }

    override val layoutId: Int = R.layout.fragment_credit_card_options_bottom_sheet

    /**
     * Dispatch goes by raw row index, so the order that buildOptions returns must match the table
     * below. A tap on index 5, for example, looks up the wallet, logs option=5 and opens the
     * chargeback sheet for wallet.id.
     */
    override fun onItemClicked(
        v: View,
        position: Int,
    ) {
        val customer = creditCard
        if (customer == null) {
            showToastResource(R.string.erro_default)
            dismiss()
            return
        }

        // The lookup runs before dispatch, so a missing wallet blocks every option, even those
        // that only need the card.
        val wallet: Wallet? = creditCardRepository.findById(customer.cardId)
        if (wallet == null) {
            showToastResource(R.string.erro_default)
            dismiss()
            return
        }
        logEvent("CREDIT_CARD_BOTTOMSHEET_CLICKED") {
            putInt("option", position)
        }

        // The when has no else branch, so an index above 12 only produces the log event and leaves
        // the sheet open.
        when (position) {
            0 -> showCardDetailsDialog(customer)
            1 -> reassociateCategories(customer)
            2 -> showInvoiceDatePickerDialog(customer)
            3 -> showInvoiceDetailsDialog(customer)
            4 -> showCardSettingsDialog(customer)
            5 -> showInvoiceSelectionDialog(wallet)
            6 -> openCardExpenses(customer)
            7 -> openFixedExpenses(customer)
            8 -> openCardChartsTab(customer)
            9 -> openCardSummary(customer)
            10 -> openPaidInvoiceCharts(customer, wallet)
            11 -> openEditCardForm(customer)
            12 -> selectWallet(wallet)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val customer = creditCard
        if (customer == null) {
            showToastResource(R.string.erro_default)
            dismiss()
            return
        }
        // True when the credit-card integration mode can't be used in this context; the provider
        // gets this flag when it builds the rows.
        val automationBlocked = !IntegrationConfig.canUseIntegration(requireContext(), IntegrationMode.CREDIT_CARD)
        val options = creditCardService.buildOptions(customer, automationBlocked)
        if (options.isEmpty()) {
            showToastResource(R.string.erro_default)
            dismiss()
        }

        // Passing this as the listener routes row taps back to onItemClicked.
        binding.recyclerOptions.adapter = CreditCardOptionsAdapter(requireContext(), options, this)
    }

    /**
     * Runs when the chargeback sheet opened by showInvoiceSelectionDialog reports a payment, so
     * the host can refresh.
     */
    override fun onChargebackPaid() {
        listener?.onOptionsChanged()
    }

    private fun showInvoiceSelectionDialog(wallet: Wallet) {
        MainThreadRunner.runOnMainThread {
            // Registered on childFragmentManager, so this sheet stays open while the chargeback
            // sheet is on top, and the new sheet reports back via setOnPaidListener.
            val sheet =
                ChargebackBottomSheetFragment
                    .newInstance(wallet.id)
                    .apply { this.setOnPaidListener(this@CreditCardOptionsBottomSheet) }
            sheet.show(childFragmentManager, null)
        }
    }

    private fun showInvoiceDetailsDialog(customer: CreditCardDTO) {
        MainThreadRunner.runOnMainThread {
            // Uses the date of the card's current invoice, read from invoiceStatusDTO.
            val sheet = PayPartialBottomSheet.newInstance(customer.cardId, customer.invoiceStatusDTO.invoiceDate)
            sheet.show(childFragmentManager, null)
        }
    }

    private fun showInvoiceDatePickerDialog(customer: CreditCardDTO) {
        MainThreadRunner.runOnMainThread {
            // Opens the invoice payment sheet for the card's current invoice date; this sheet
            // stays open underneath.
            val sheet =
                PayInvoiceBottomSheet.newInstance(
                    creditCardId = customer.cardId,
                    invoiceDate = customer.invoiceStatusDTO.invoiceDate,
                )
            sheet.show(childFragmentManager, null)
        }
    }

    private fun openPaidInvoiceCharts(
        customer: CreditCardDTO,
        wallet: Wallet,
    ) {
        // When getSimilar returns nothing, a toast is shown and the sheet closes without opening
        // the charts.
        val paidExpenses = invoiceRepository.getSimilar(wallet)
        if (paidExpenses.isEmpty()) {
            showToastResource(R.string.nenhuma_fatura_paga)
            dismiss()
            return
        }

        val intent =
            Intent(requireContext(), CreditCardChartsActivity::class.java).apply {
                putExtra("idCartao", wallet.id)
                putExtra("mes", customer.invoiceMonth)
                putExtra("ano", customer.invoiceYear)
                // Index 2 is passed as the initial tab, together with the invoice month and year.
                putExtra("selectedViewPager", 2)
            }
        // A request code of -1 means no result is delivered back to this fragment.
        startActivityForResult(intent, -1, null)
        dismiss()
    }

    /**
     * Sends only the card id, so the charts screen opens with its own default tab and period.
     */
    private fun openCardSummary(customer: CreditCardDTO) {
        val intent =
            Intent(requireContext(), CreditCardChartsActivity::class.java).apply {
                putExtra(
                    "idCartao",
                    customer.cardId,
                )
            }
        startActivityForResult(intent, -1, null)
        dismiss()
    }

    /**
     * Same screen as openCardSummary, but with index 1 as the initial tab.
     */
    private fun openCardChartsTab(customer: CreditCardDTO) {
        val intent =
            Intent(requireContext(), CreditCardChartsActivity::class.java).apply {
                putExtra(
                    "idCartao",
                    customer.cardId,
                )
                putExtra(
                    "selectedViewPager",
                    1,
                )
            }
        startActivityForResult(intent, -1, null)
        dismiss()
    }

    private fun showCardSettingsDialog(customer: CreditCardDTO) {
        MainThreadRunner.runOnMainThread {
            val sheet = PayAdvanceBottomSheet.newInstance(customer.cardId)
            sheet.show(childFragmentManager, null)
        }
    }

    /**
     * The institutions sheet goes on the activity's fragment manager, not childFragmentManager, so
     * it survives this sheet being dismissed.
     */
    private fun showCardDetailsDialog(customer: CreditCardDTO) {
        val activity = activity
        if (activity == null || activity.isFinishing) {
            dismiss()
            return
        }

        val sheet = InstitutionsBottomSheet.newInstance(integrationMode = IntegrationMode.CREDIT_CARD, id = customer.cardId)

        // Only dismiss once the institutions sheet could be shown
        runCatching {
            // show can throw after the activity has saved its state; runCatching absorbs that, and
            // this sheet then stays open.
            sheet.show(activity.supportFragmentManager, null)
        }.onSuccess { dismiss() }
    }

    /**
     * Cards whose isEnabled is false are sent to the subscription screen instead; both branches
     * then dismiss.
     */
    private fun openCardExpenses(customer: CreditCardDTO) {
        if (customer.isEnabled) {
            val intent =
                Intent(requireContext(), ListCardExpensesActivity::class.java).apply {
                    putExtra("idCartao", customer.cardId)
                    putExtra("mes", customer.invoiceMonth)
                    putExtra("ano", customer.invoiceYear)
                }
            startActivityForResult(intent, -1, null)
        } else {
            SubscriptionActivity.start(requireContext(), null, null, true)
        }
        dismiss()
    }

    /**
     * Gated by a global feature flag, not by the card; when the flag is off the premium limit
     * screen opens instead.
     */
    private fun openFixedExpenses(customer: CreditCardDTO) {
        if (FeatureFlags.fixedExpensesEnabled) {
            val intent =
                Intent(requireContext(), FixedCardExpensesActivity::class.java).apply {
                    putExtra("idCartao", customer.cardId)
                }
            startActivityForResult(intent, -1, null)
        } else {
            PremiumFeatureLimitActivity.start(requireContext(), 6)
        }
        dismiss()
    }

    /**
     * Passes the card id under the update key that FormCreditCardActivity reads for editing;
     * disabled cards go to the subscription screen.
     */
    private fun openEditCardForm(card: CreditCardDTO) {
        if (card.isEnabled) {
            val intent =
                Intent(requireContext(), FormCreditCardActivity::class.java).apply {
                    putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", card.cardId)
                }
            startActivityForResult(intent, -1, null)
        } else {
            SubscriptionActivity.start(requireContext(), null, null, true)
        }
        dismiss()
    }

    /**
     * Logs its own event on top of the generic click event and starts the activity without waiting
     * for a result.
     */
    private fun reassociateCategories(customer: CreditCardDTO) {
        logEvent("AUT_CARD_REASSOCIATE_CATEGORIES_CLICKED")
        startActivity(ReassociateCategoryActivity.createIntent(requireContext(), customer.cardId, 1))
        dismiss()
    }

    /**
     * onOptionsChanged fires before onInvoiceSelected, and the sheet is dismissed only after both
     * have returned.
     */
    private fun selectWallet(wallet: Wallet) {
        // Archived before the listeners run, so they read the updated wallet.
        creditCardRepository.archive(wallet)
        listener?.onOptionsChanged()
        listener?.onInvoiceSelected(wallet)
        dismiss()
    }

    /**
     * The only place the card and listener are set, so instances built any other way hit the
     * null-card error path.
     */
    companion object Factory {
        fun newInstance(
            creditCard: CreditCardDTO,
            listener: OptionsListener,
        ): CreditCardOptionsBottomSheet =
            CreditCardOptionsBottomSheet().apply {
                this.creditCard = creditCard
                this.listener = listener
            }
    }

    /**
     * Callbacks the host uses to refresh after a change or to react to the selected wallet.
     */
    interface OptionsListener {
        fun onOptionsChanged()

        fun onInvoiceSelected(wallet: Wallet)
    }
}
