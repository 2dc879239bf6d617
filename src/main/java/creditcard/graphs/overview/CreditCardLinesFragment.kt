/*
 * Shows one credit card's invoices for a single year as a list and a line chart, with previous and
 * next buttons that step the year. Each year change runs fetchInvoices in the lifecycle scope. It
 * looks up the card, loads that year's invoices through the injected PagedLoader, turns each into
 * a CardStatement and passes the list to showInvoiceList, which fills the RecyclerView and then
 * the chart. The progress, empty and main panels are switched so one shows at a time. monthOffset
 * holds the selected year and is shared by the buttons and the fetch, so a result for a year no
 * longer selected is dropped.
 */
package creditcard.graphs.overview

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.ItemListAdapter
import app.calendarapi.PagedLoader
import kotlinx.coroutines.Dispatchers
import app.database2.CreditCardDatabase
import app.ui3.year
import app.ui3.gone
import app.ui3.today
import app.ui3.visible
import app.util2.CurrencyAxisFormatter
import app.util2.DateUtils
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.FragmentCreditCardLinesBinding
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.models.CardStatement
import budget.BaseFragment
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import invoice.model.Invoice
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.getKoin
import java.util.Locale

class CreditCardLinesFragment : BaseFragment() {

    companion object {
        /**
         * Stores the card id under the same key that getCreditCardId reads, so the two strings
         * must stay equal.
         */
        fun newInstance(creditCardId: Int): CreditCardLinesFragment {
            return CreditCardLinesFragment().apply {
                arguments = bundleOf(
                    "ARG_CREDIT_CARD_ID" to creditCardId
                )
            }
        }
    }

    private val binding: FragmentCreditCardLinesBinding by FragmentViewBindingProperty.Factory.create(
        this,
        FragmentCreditCardLinesBinding::class.java
    )

    private val creditCardDAO by lazy { CreditCardDatabase.getInstance(context) }
    /**
     * Resolved from Koin on first use; NONE mode skips locking, so it relies on being first read
     * from a single thread.
     */
    private val invoiceRepository: PagedLoader by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get()
    }
    private val dispatchers = Dispatchers

    // Year whose invoices are shown; the previous/next buttons step it
    private var monthOffset = today().year

    override fun getLayoutId(): Int = R.layout.fragment_credit_card_lines

    /**
     * The x value is the list index, not the date, so points are evenly spaced in list order and
     * index 2 pairs with the third statement's month label.
     */
    private fun populateChartData(list: List<CardStatement>) {
        val labels = ArrayList<String>()
        val values = ArrayList<Entry>()
        list.forEachIndexed { index, item ->
            labels.add(DateUtils.formatWithPattern(item.date, "MMM").uppercase(Locale.ROOT))
            values.add(Entry(index.toFloat(), item.valor.toFloat()))
        }
        configureChart(labels, values)
    }

    private fun configureChart(labels: List<String>, values: List<Entry>) {
        // The label is null because the legend is turned off below.
        val dataSet = LineDataSet(values, null).apply {
            color = ContextCompat.getColor(requireContext(), R.color.green)
            axisDependency = YAxis.AxisDependency.LEFT
            lineWidth = 2f
            mode = LineDataSet.Mode.CUBIC_BEZIER
            fillDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.gradient_green_white)
            setDrawFilled(true)
            setDrawValues(false)
            setDrawCircles(false)
            setDrawCircleHole(false)
        }
        val lineData = LineData(dataSet)
        binding.lineChart.apply {
            data = lineData
            description = null
            legend.isEnabled = false
            animateX(600)
            animateY(600)
            extraRightOffset = 16f
            extraBottomOffset = 16f
            setPinchZoom(false)
            setScaleEnabled(false)
            setTouchEnabled(false)
            setDoubleTapToZoomEnabled(false)
        }

        binding.lineChart.axisRight.isEnabled = false
        binding.lineChart.axisLeft.isEnabled = true
        binding.lineChart.axisLeft.apply {
            setTextColor(ContextCompat.getColor(requireContext(), R.color.color_on_surface))
            textSize = 10f
            valueFormatter = CurrencyAxisFormatter()
            granularity = 1f
            axisMinimum = 0f
            position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
            // Forcing the count gives exactly four evenly spaced labels from the zero minimum up
            // to the top of the axis.
            setLabelCount(4, true)
            setDrawAxisLine(false)
            setDrawGridLines(false)
        }

        binding.lineChart.xAxis.apply {
            setTextColor(ContextCompat.getColor(requireContext(), R.color.color_on_surface))
            textSize = 8f
            // Maps an x position back to the labels list by truncating to an index; positions
            // outside the list show an empty string.
            valueFormatter = object : ValueFormatter() {
                override fun getFormattedValue(value: Float): String {
                    return labels.getOrNull(value.toInt()) ?: ""
                }
            }
            position = XAxis.XAxisPosition.BOTTOM
            granularity = 1f
            xOffset = 16f
            yOffset = 16f
            // One label per statement, not forced, so the chart may skip labels when space is
            // short.
            setLabelCount(labels.size, false)
            setDrawGridLines(false)
            setDrawAxisLine(false)
        }
        binding.lineChart.invalidate()
    }

    private fun setupListeners() {
        binding.previousButton.setOnClickListener {
            // The prefix decrement updates monthOffset before the call, so year Y becomes Y-1 both
            // in the request and in the staleness check inside fetchInvoices.
            fetchInvoices(getCreditCardId(), --monthOffset)
        }
        binding.nextButton.setOnClickListener {
            fetchInvoices(getCreditCardId(), ++monthOffset)
        }
    }

    private fun showInvoiceList(list: List<CardStatement>) {
        binding.contentProgress.gone()
        binding.contentEmpty.gone()
        binding.contentMain.visible()
        // A new adapter and layout manager are set on every load, replacing the previous year's
        // rows.
        binding.recyclerView.adapter = ItemListAdapter(list)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.setHasFixedSize(true)
        populateChartData(list)
    }

    private fun showLoading() {
        binding.contentEmpty.gone()
        binding.contentMain.gone()
        binding.contentProgress.visible()
    }

    private fun showEmptyState() {
        binding.contentMain.gone()
        binding.contentProgress.gone()
        binding.contentEmpty.visible()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Listeners are attached before the first fetch, which loads the year monthOffset starts
        // with.
        setupListeners()
        fetchInvoices(getCreditCardId(), monthOffset)
    }

    private fun fetchInvoices(creditCardId: Int, year: Int) {
        lifecycleScope.launch {
            // The year text changes at once, even if a later step ends in the empty state.
            binding.yearText.text = year.toString()
            showLoading()
            // The database lookup runs on the Default dispatcher; the coroutine then resumes in
            // the lifecycle scope for the view updates.
            val creditCard = withContext(dispatchers.Default) {
                creditCardDAO.findById(creditCardId)
            }
            if (creditCard == null) {
                showEmptyState()
                return@launch
            }
            val creditCardName = creditCard.getNome()
            // A card with a null or blank name gets the same empty state as a missing card.
            if (creditCardName.isNullOrBlank()) {
                showEmptyState()
                return@launch
            }
            val invoiceList = invoiceRepository.loadPage(creditCardId, year)
            // If a button was pressed while this year loaded, monthOffset has moved on and this
            // result is discarded, leaving the view to the newer fetch.
            if (year != monthOffset) return@launch
            val statementList = ArrayList<CardStatement>()
            invoiceList.forEach { invoice: Invoice ->
                val cardStatement = CardStatement()
                cardStatement.setCardName(creditCard.getNome())
                // The payment date in milliseconds feeds the chart label, the month name and the
                // day text alike.
                cardStatement.setDate(invoice.paymentDate.time)
                cardStatement.setMonth(DateUtils.formatMonthName(invoice.paymentDate.time))
                cardStatement.setDay(DateUtils.formatDayMonthSlash(invoice.paymentDate.time))
                cardStatement.setValor(invoice.totalValue)
                cardStatement.setInvoiceStatus(invoice.status)
                statementList.add(cardStatement)
            }
            // An empty year shows the empty panel instead of an empty chart.
            if (statementList.isEmpty()) {
                showEmptyState()
            } else {
                showInvoiceList(statementList)
            }
        }
    }

    /**
     * requireArguments throws if no arguments were set; a missing key makes getInt return 0.
     */
    private fun getCreditCardId(): Int = requireArguments().getInt("ARG_CREDIT_CARD_ID")

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
