/*
 * Shows one credit card's invoices for a half-year period as a grouped bar chart (invoice total
 * next to paid amount) above a list of the same invoices. The state is the year and period pair,
 * the card id and the last loaded list. onActivityCreated reads the card id from the activity's
 * intent extras before the first loadInvoices, so that load uses it. The previous and next buttons
 * step the period, update the label and animations, then call loadInvoices. loadInvoices fetches
 * through ListLoader, rebuilds the adapter and chart, and switches between the data views and the
 * empty view.
 */
package creditcard.graphs.history

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.InvoiceAdapter
import app.calendarapi.ListLoader
import app.core.coroutines.CoroutineScopes
import app.ui.binding.MonthlyChartBinding
import app.ui3.gone
import app.ui3.month
import app.ui3.visible
import app.ui3.year
import app.util2.CurrencyAxisFormatter
import app.util2.ListAxisFormatter
import app.util2.RoundedBarChartRenderer
import br.com.galdator.controller.R
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import budget.BaseFragment
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import invoice.model.Invoice
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.getKoin
import java.util.Calendar
import java.util.Locale

class CreditCardBarFragment : BaseFragment() {

    private val scopeHolder = CoroutineScopes()

    private val binding by FragmentViewBindingProperty.create(this, MonthlyChartBinding::class.java)

    private val layoutId = R.layout.fragment_credit_card_bar

    /**
     * Resolved from Koin on first access and cached, with no synchronization on that first access.
     */
    private val invoiceService: ListLoader by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<ListLoader>()
    }

    private var currentYear = Calendar.getInstance().year
    /**
     * Integer division maps month values 0–5 to 1 and 6–11 to 2; for example 7 / 6 + 1 = 2.
     */
    private var currentPeriod = Calendar.getInstance().month / 6 + 1 // Semestre corrente (1 ou 2)
    private var selectedCardId = 0
    private var invoiceList = mutableListOf<Invoice>()
    private var loadJob: Job? = null


    /**
     * Moves forward one half-year, wrapping the year: 2023.2 becomes 2024.1 and 2024.1 becomes
     * 2024.2.
     */
    private fun showNextPeriod() {
        if (currentPeriod == 1) {
            currentPeriod++
        } else {
            currentYear++
            currentPeriod = 1
        }

        // The current semester is read again here, so the check uses the clock at click time
        // rather than at fragment creation.
        val currentMonth = Calendar.getInstance().month
        val currentSemester = currentMonth / 6 + 1
        val currentYearFull = Calendar.getInstance().year

        // The check runs after advancing, so the button hides on arrival at the current semester
        // and later periods cannot be reached.
        if (currentYear == currentYearFull && currentPeriod == currentSemester) {
            binding.nextButton.visibility = View.INVISIBLE
        }

        binding.anoNome.text = "$currentYear.$currentPeriod"

        binding.anoNome.startAnimation(
            AnimationUtils.loadAnimation(requireContext(), R.anim.push_left_in_fast)
        )
        binding.barChart.startAnimation(
            AnimationUtils.loadAnimation(requireContext(), R.anim.push_left_in_fast)
        )

        loadInvoices()
    }

    /**
     * Moves back one half-year, the reverse of showNextPeriod: 2024.1 becomes 2023.2.
     */
    private fun showPreviousPeriod() {

        val currentMonth = Calendar.getInstance().month
        val currentSemester = currentMonth / 6 + 1
        val currentYearFull = Calendar.getInstance().year

        // This check runs before decrementing because it must detect that we are leaving the
        // current semester, which is when the next button becomes usable again.
        if (currentYear == currentYearFull && currentPeriod == currentSemester) {
            binding.nextButton.visibility = View.VISIBLE
        }

        if (currentPeriod == 1) {
            currentYear--
            currentPeriod = 2
        } else {
            currentPeriod--
        }
        binding.anoNome.text = "$currentYear.$currentPeriod"

        binding.anoNome.startAnimation(
            AnimationUtils.loadAnimation(requireContext(), R.anim.push_right_in_fast)
        )
        binding.barChart.startAnimation(
            AnimationUtils.loadAnimation(requireContext(), R.anim.push_right_in_fast)
        )

        loadInvoices()
    }

    /**
     * Builds the chart from at most the last six invoices of invoiceList, one total bar and one
     * paid bar per invoice, labelled with the payment month's short name in upper case.
     */
    private fun setupChart() {
        val mounthList = ArrayList<String>()

        val invoiceEntries = ArrayList<BarEntry>()
        val paidEntries = ArrayList<BarEntry>()
        // With fewer than six invoices the chart just shows fewer groups; the x axis still spans
        // six slots.
        var lastInvoiceLista = invoiceList.takeLast(6)

        for (invoice in lastInvoiceLista) {
            invoice.paymentDate.getDisplayName(
                Calendar.MONTH, Calendar.SHORT, Locale.getDefault()
            )?.let { mounthList.add(it.uppercase()) }
            // Every entry starts at x = 0; groupBars below rewrites the x positions so each
            // invoice's pair sits in its own slot.
            invoiceEntries.add(
                BarEntry(
                    0f, invoice.totalValue.toFloat()
                )
            )
            paidEntries.add(
                BarEntry(
                    0f, invoice.paidValue.toFloat()
                )
            )
        }


        // DataSets distintos
        val totalSet = BarDataSet(invoiceEntries, getString(R.string.total_fatura)).apply {
            setDrawValues(false)
            color = ContextCompat.getColor(requireContext(), R.color.color_primary_credit_card)
        }

        val paidSet = BarDataSet(paidEntries, getString(R.string.total_pago)).apply {
            setDrawValues(false)
            color = ContextCompat.getColor(requireContext(), R.color.color_primary_budget)
        }

        binding.barChart.apply {
            isHighlightPerTapEnabled = false
            isDoubleTapToZoomEnabled = false
            isHighlightPerDragEnabled = false

            axisRight.isEnabled = false

            axisLeft.apply {
                minWidth = 0f
                setLabelCount(5, false)
                textSize = 12f
                axisMinimum = 0f
                valueFormatter = CurrencyAxisFormatter()
                setDrawGridLines(false) // Remove linhas internas
                position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
                setDrawAxisLine(false) // Remove linha lateral
                textColor = ContextCompat.getColor(context, R.color.color_on_surface)
            }

            // Swaps in a custom renderer that draws bars with 12 dp rounded corners in place of
            // the library default.
            renderer =
                RoundedBarChartRenderer(
                    this,
                    animator,
                    viewPortHandler
                ).apply {
                    setCornerRadiusDp(12)
                }


            // The grow-in animation replays on every reload, because setupChart runs after each
            // fetch.
            animateX(600)
            animateY(600)
            legend.isEnabled = false

            xAxis.apply {
                textSize = 11f
                textColor = ContextCompat.getColor(context, R.color.color_on_surface)
                position = XAxis.XAxisPosition.BOTTOM
                axisMinimum = 0f
                // Each group is 1 unit wide starting at 0, so six groups fill 0..6 exactly and
                // group i spans [i, i+1]; centered labels then fall at i + 0.5.
                axisMaximum = 6f
                setDrawGridLines(false)
                setDrawAxisLine(false)
                isCenterAxisLabels = true
                valueFormatter = ListAxisFormatter(mounthList)
            }

            // Both data sets go in one BarData so groupBars can place them side by side; the 0.4
            // bar width is part of the unit-width arithmetic.
            data = BarData(totalSet, paidSet).apply { // BarData com os dois conjuntos
                barWidth = 0.4f
            }

            // Configurações de agrupamento
            groupBars(
                0f,  // fromX
                0.1f,// groupSpace
                0.05f// barSpace: (0.4 + 0.05) * 2 + 0.1 = 1
            )

            // Setting description to null hides the chart's description label.
            description = null
            setPinchZoom(false)
            setScaleEnabled(false)
            setExtraOffsets(
                8f, 32f, 16f, 20f
            )

            invalidate()
        }

    }

    private fun showProgress() {
        binding.contentView.gone()
        binding.progress.visible()
    }

    private fun showContent() {
        binding.progress.gone()
        binding.contentView.visible()
    }

    /**
     * The label starts at the current period, which is why the next button starts hidden.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        showProgress()
        binding.anoNome.text = "$currentYear.$currentPeriod"
        binding.previousButton.setOnClickListener { showPreviousPeriod() }
        binding.nextButton.setOnClickListener { showNextPeriod() }

        // Esconde o botão do próximo período
        binding.nextButton.visibility = View.INVISIBLE

        // Configura se não conter dado
        binding.barChart.apply {
            // Configura a mensagem padrão
            setNoDataText("")
            setNoDataTextColor(ContextCompat.getColor(requireContext(), R.color.color_on_background))
            invalidate()
        }

        // Spaces become line breaks so each word of a column header stacks on its own line.
        binding.textOne.text = getString(R.string.data_pagamento)
            .trim()
            .replace(" ", "\n", false)

        binding.textTwo.text = getString(R.string.data_vencimento)
            .trim()
            .replace(" ", "\n", false)

        binding.textThree.text = getString(R.string.total_fatura)
            .trim()
            .replace(" ", "\n", false)

        binding.textFour.text = getString(R.string.total_pago)
            .trim()
            .replace(" ", "\n", false)

        // Bundle.getInt returns 0 when the key is absent, so a missing extra loads with card id 0;
        // the id must be set before loadInvoices.
        requireActivity().intent.extras?.let {
            selectedCardId = it.getInt("idCartao")
        }
        loadInvoices()
    }

    /**
     * Forces a redraw of the chart when the fragment returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        binding.barChart.invalidate()
    }

    /**
     * Passes the card, year and period as they are at call time, so navigation after this call
     * does not change the query.
     */
    private suspend fun fetchInvoiceList(): List<Invoice> = withContext(scopeHolder.scope) {
        invoiceService.loadList(
            selectedCardId,
            currentYear,
            currentPeriod
        )
    }


    /**
     * Tied to the view lifecycle, so a pending load is cancelled when the view is destroyed.
     */
    private fun loadInvoices() = viewLifecycleOwner.lifecycleScope.launch {
        // Rapid period clicks start overlapping loads; cancelling the previous job keeps a slower
        // earlier fetch from overwriting the newer period's data.
        loadJob?.cancel()
        // Stores this coroutine's own Job so the next call can cancel it.
        loadJob = coroutineContext[Job]
        showProgress()

        // The list is replaced, not mutated, and a new adapter is built around it on every load.
        invoiceList = (fetchInvoiceList().toMutableList())
        binding.recyclerItem.adapter =
            InvoiceAdapter(requireContext(), invoiceList)
        binding.recyclerItem.layoutManager = LinearLayoutManager(requireContext())


        // setupChart reads invoiceList, so it has to run after the assignment above.
        setupChart()


        // Esconde elementos quando não tem item
        if (invoiceList.isNotEmpty()) {
            binding.headerInvoiceList.visibility = View.VISIBLE
            binding.semDados.visibility = View.GONE
            binding.labels.visibility = View.VISIBLE
            binding.recyclerItem.visibility = View.VISIBLE
            binding.barChart.visibility = View.VISIBLE
        } else {
            binding.headerInvoiceList.visibility = View.GONE
            binding.recyclerItem.visibility = View.GONE
            binding.barChart.visibility = View.GONE
            binding.labels.visibility = View.GONE
            binding.semDados.visibility = View.VISIBLE
        }

        // Runs last, so the content appears only after its child views have the correct
        // visibility.
        showContent()
    }

    override fun getLayoutId(): Int {
        return layoutId;
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
