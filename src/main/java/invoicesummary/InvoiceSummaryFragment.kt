/*
 * Shows a breakdown of one credit card's invoice for a given month and year as a bottom sheet.
 * newInstance writes the card id, month and year into the arguments bundle, and the three getters
 * read them back. onActivityCreated wires the buttons, then asks seven injected use cases for
 * their totals, one after another inside lifecycleScope, and passes them to displayTotals.
 * displayTotals fills the text views and shows the optional rows only when their amount has the
 * expected sign. The ignored-transactions button turns ignored expense ids into movements through
 * the DAO and opens them in a TransactionsBottomSheet.
 */
package invoicesummary

import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import br.com.galdator.controller.R
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.creditcard.graphs.CreditCardChartsActivity
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import br.com.lanvato.views.bottomsheet.TransactionsBottomSheet

import app.data.formatWithOptionalSymbol
import app.data.roundHalfUp
import app.repository.MovementDao
import app.ui.binding.CreditsSummaryBinding
import app.ui3.month
import app.ui3.year
import app.ui3.today
import app.extensions.logEvent
import app.extensions.setVisible
import app.model.ReportRow

import creditcard.domain.CardCreditTotalUseCase
import creditcard.domain.CardDebitTotalUseCase
import creditcard.domain.CardExpenseQueryUseCase
import creditcard.domain.CardExpenseTotalUseCase
import creditcard.domain.CardIdTotalUseCase
import creditcard.domain.CardIntegratedCreditTotalUseCase
import creditcard.domain.GetInvoiceRemainingUseCase
import creditcard.domain.GetInvoiceTotalUseCase

import java.math.BigDecimal
import java.util.Calendar

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

class InvoiceSummaryFragment : BaseBottomSheetFragment() {
    /**
     * Stays null until setListener is called; it is a plain field, so it is not restored when the
     * fragment is recreated. The edit button uses a safe call, so with no listener the sheet still
     * dismisses.
     */
    private var listener: Listener? = null

    private val totalProvider by inject<CardDebitTotalUseCase>()
    private val invoiceTotalProvider by inject<GetInvoiceTotalUseCase>()
    private val invoicePaidProvider by inject<GetInvoiceRemainingUseCase>()
    private val advancePaymentsProvider by inject<CardExpenseTotalUseCase>()
    private val creditsProvider by inject<CardIntegratedCreditTotalUseCase>()
    private val creditsAfterClosingProvider by inject<CardCreditTotalUseCase>()
    private val ignoredProvider by inject<CardIdTotalUseCase>()

    private val cardExpenseQuery by inject<CardExpenseQueryUseCase>()
    private val expenseDao by inject<MovementDao>()

    override val layoutId = R.layout.fragment_bottomsheet_invoice_summary

    private val binding: CreditsSummaryBinding by FragmentViewBindingProperty.Factory.create(
        this,
        CreditsSummaryBinding::class.java
    )

    /**
     * Bundle.getInt returns 0 for a missing key, so the -1 fallback only applies when there is no
     * arguments bundle at all.
     */
    private val cardId: Int
        get() {
            return arguments?.getInt(ARG_CREDIT_CARD_ID) ?: -1
        }

    private val invoiceMonth: Int
        get() {
            // As with cardId, the today() fallback is only reached when arguments is null, not
            // when the key alone is absent.
            return arguments?.getInt(ARG_INVOICE_MONTH) ?: today().month
        }

    private val invoiceYear: Int
        get() {
            return arguments?.getInt(ARG_INVOICE_YEAR) ?: today().year
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        lifecycleScope.launch {
            logEvent("INVOICE_SUMMARY_OPENED")

            // The id is read once for the totals, while the chart click listener reads cardId
            // again when it is tapped.
            val id = cardId

            // Without a card there is nothing to summarize
            if (id == -1) {
                // Leaving the coroutine early means no click listeners are wired and no totals are
                // queried for a sheet that is closing.
                dismiss()
                return@launch
            }

            binding.icPieChart.setOnClickListener {
                logEvent("INVOICE_SUMMARY_CHART_OPENED")
                val intent = Intent(requireContext(), CreditCardChartsActivity::class.java).apply {
                    // The chart screen receives the card id, month and year under these literal
                    // extra keys.
                    putExtra("idCartao", cardId)
                    putExtra("mes", invoiceMonth)
                    putExtra("ano", invoiceYear)
                }
                startActivityForResult(intent, -1, null)
            }

            binding.icIgnored.setOnClickListener {
                showIgnoredTransactions()
            }

            binding.editPrefButton.setOnClickListener {
                // The listener is told before the sheet closes, so the host can react while this
                // fragment is still attached.
                listener?.onDismissRequested()
                dismiss()
            }

            val month = invoiceMonth
            val year = invoiceYear

            // Each amount except ignored is passed through roundHalfUp before display.
            val total = totalProvider.getTotalForCard(id, month, year).roundHalfUp()
            val advancePayments =
                advancePaymentsProvider.getTotalForCard(id, month, year).roundHalfUp()
            val credits = creditsProvider.getTotalForCard(id, month, year).roundHalfUp()
            val invoiceTotal =
                invoiceTotalProvider.calculateInvoiceTotal(id, month, year).roundHalfUp()
            val invoicePaid =
                invoicePaidProvider.calculatePendingAmount(id, month, year).roundHalfUp()
            val creditsAfterClosing =
                creditsAfterClosingProvider.getTotalForCard(id, month, year).roundHalfUp()
            // Unlike the other totals this is not rounded, so it is displayed at whatever scale
            // the use case returns.
            val ignored = ignoredProvider.getTotalForCardId(
                id, month, year
            )

            displayTotals(
                total,
                advancePayments,
                credits,
                ignored,
                invoiceTotal,
                invoicePaid,
                creditsAfterClosing
            )
        }
    }

    /**
     * Looks up the ignored expense ids for the current card and invoice month and maps each one to
     * a movement through the DAO. It toasts and returns when the list is empty, and otherwise
     * opens a transactions sheet.
     */
    private fun showIgnoredTransactions() {
        val id = cardExpenseQuery.getInactiveIgnoredCardExpenses(
            cardId, invoiceMonth, invoiceYear
        )

        // One DAO lookup per id, so the list is empty only when the query returned no ids.
        val ignored = id.map { expenseDao.findFirstMatch(it) }

        if (ignored.isEmpty()) {
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.nenhuma_transacao_ignorada),
                Toast.LENGTH_SHORT
            )
                .show()

            return
        }

        // A ReportRow with only its name set serves as the header passed to the transactions
        // sheet.
        val faturaSelecionada = ReportRow().apply {
            name = getString(R.string.transacoes_ignoradas)
        }

        with(
            TransactionsBottomSheet.newInstance(
                ignored, null, faturaSelecionada, invoiceMonth, invoiceYear
            )
        ) {
            // Any exception from show is printed and swallowed, so this summary sheet stays open
            // and nothing else happens.
            try {
                show(requireActivity().supportFragmentManager, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The expenses and invoice totals are always shown. Each other value shows its text and title
     * only on one side of zero: for example, credits of -30.00 is shown, while 0 or 15.00 is
     * hidden.
     */
    private fun displayTotals(
        total: BigDecimal,
        advancePayments: BigDecimal,
        credits: BigDecimal,
        ignored: BigDecimal,
        invoiceTotal: BigDecimal,
        invoicePaid: BigDecimal,
        creditsAfterClosing: BigDecimal,
    ) {
        binding.textTotalExpenses.text = total.formatWithOptionalSymbol()

        binding.textTotalAdvancePayments.text = advancePayments.formatWithOptionalSymbol()
        // Advance payments and credits rows appear only for strictly negative amounts.
        binding.textTotalAdvancePayments.setVisible(advancePayments < BigDecimal.ZERO)
        binding.textTotalAdvancePaymentsTitle.setVisible(advancePayments < BigDecimal.ZERO)

        binding.textTotalCredits.text = credits.formatWithOptionalSymbol()
        binding.textTotalCredits.setVisible(credits < BigDecimal.ZERO)
        binding.textTotalCreditsTitle.setVisible(credits < BigDecimal.ZERO)

        binding.textTotalIgnored.text = ignored.formatWithOptionalSymbol()
        // Ignored, paid and after-closing rows appear only for strictly positive amounts. Hiding
        // icIgnored with its row means showIgnoredTransactions can only be reached when the
        // ignored total is above zero.
        binding.textTotalIgnored.setVisible(ignored > BigDecimal.ZERO)
        binding.textTotalIgnoredTitle.setVisible(ignored > BigDecimal.ZERO)
        binding.icIgnored.setVisible(ignored > BigDecimal.ZERO)

        binding.textTotalInvoice.text = invoiceTotal.formatWithOptionalSymbol()

        binding.textTotalInvoicePaid.text = invoicePaid.formatWithOptionalSymbol()
        binding.textTotalInvoicePaid.setVisible(invoicePaid > BigDecimal.ZERO)
        binding.textTotalInvoicePaidTitle.setVisible(invoicePaid > BigDecimal.ZERO)

        binding.textCreditsAfterClosing.text = creditsAfterClosing.formatWithOptionalSymbol()
        binding.textCreditsAfterClosing.setVisible(creditsAfterClosing > BigDecimal.ZERO)
        binding.textCreditsAfterClosingTitle.setVisible(creditsAfterClosing > BigDecimal.ZERO)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The host must call this after creating the fragment for the edit button to notify it.
     */
    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onDismissRequested()
    }

    companion object {
        private const val ARG_CREDIT_CARD_ID = "ARG_CREDIT_CARD_ID"
        private const val ARG_INVOICE_MONTH = "ARG_INVOICE_MONTH"
        private const val ARG_INVOICE_YEAR = "ARG_INVOICE_YEAR"

        @JvmStatic
        fun newInstance(cardId: Int, invoice: Calendar): InvoiceSummaryFragment {
            return InvoiceSummaryFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_CREDIT_CARD_ID, cardId)
                    putInt(ARG_INVOICE_MONTH, invoice.month)
                    putInt(ARG_INVOICE_YEAR, invoice.year)
                }
            }
        }
    }

}
