package br.com.lanvato.views.activities

import android.content.Intent
import android.view.View
import app.adapter2.CitationAdapter
import app.content.CitationsFragment
import app.dashboard.cards.ExpenseChartDelegate
import app.dashboard.item.EmptyState
import app.dashboard.item.ListItem
import app.dashboard.item.LoadingState
import app.dashboard.item.SuccessState
import app.dashboard.items.AlertsItem
import app.dashboard.items.BalanceItem
import app.dashboard.items.CategoryChartItem
import app.dashboard.items.ChartItem
import app.dashboard.items.MonthlySavingItem
import app.database2.IncomeDao
import app.model.ReportRow
import app.ui3.month
import app.ui3.year
import app.util2.FilterLabels
import br.com.galdator.controller.R
import br.com.lanvato.dto.Citation
import br.com.lanvato.dto.PendingAlertUseCase
import br.com.lanvato.graficos.redesign.ExpenseChartActivity
import br.com.lanvato.models.Notificacao
import com.github.mikephil.charting.data.Entry
import finance.BalanceDto
import finance.MonthlySavingDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.getKoin
import androidx.lifecycle.lifecycleScope
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.jvm.internal.Ref

/**
 * The home screen's cards that read the local database: the pending alerts (1), the month's
 * expenses by category (2), the quotes (5), the monthly balance (6), the expenses of each day (7)
 * and the monthly savings (15). MainActivity puts them in the saved order with its other cards;
 * here their figures are read and their rows made, and the quote and chart cards' taps answered.
 */
internal class HomeLocalCards(private val activity: MainActivity) :
    CitationAdapter.CitationListener, ExpenseChartDelegate.FrequencyChangeListener {

    private var alerts: List<Notificacao> = emptyList()
    private var categories: List<ReportRow> = emptyList()
    private var citations: List<Citation> = emptyList()
    private var balance = BalanceDto()
    private var chart = ChartItem()

    /**
     * Reads the figures of the category, quote, balance and savings cards for the month that the
     * home screen shows (on a background thread). The alerts and the chart, which take longer,
     * are read when their cards are built, and their cards are filled in once read.
     */
    fun load() {
        val month = activity.calendarCurrent.month
        val year = activity.calendarCurrent.year
        // Largest first: the delegate gives the first three their own slices and sums the rest.
        categories = activity.fetchCategoryStore()
            .findReportRowsFlags(month, year, FilterLabels.allLabel, FilterLabels.allLabel, false, false)
            .sortedWith(TransactionValueComparator<ReportRow>()).reversed()
        // The quotes of the app's language, read once and shuffled as the quotes screen shows them
        // (the dashboard settings let the card be switched on in Portuguese only).
        if (citations.isEmpty()) {
            citations = CitationsFragment.loadCitations(activity).shuffled()
        }
        balance = BalanceDto(
            incomeValue = IncomeDao.getInstance(activity).sumByMonthAndState(month, year, true),
            expenseValue = activity.totalBalance(activity.fetchCategoryStore().findTagNames(month, year)),
            month = month,
            year = year
        )
    }

    /** The sums of the chart's days, from chartDays days ago to today, one point a day. */
    private suspend fun loadChart(scope: CoroutineScope) {
        val today = Calendar.getInstance()
        val start = today.clone() as Calendar
        start.add(Calendar.DAY_OF_YEAR, -activity.chartDays)
        val entries = ArrayList<Entry>()
        val labels = ArrayList<String>()
        val max = Ref.FloatRef()
        val min = Ref.FloatRef()
        FrequencyExpensesLoader(activity, start, entries, max, min, today, labels,
            SimpleDateFormat("dd MMM yyyy"), SimpleDateFormat("dd MMM")).invoke(scope)
        chart = ChartItem(labels, entries, min.element, max.element, LoadingState)
    }

    /**
     * The alerts card, hidden while there is nothing pending: the alerts last read, then those of
     * this month and of the three before it (the period that the payments and alerts screen opens
     * with) once read.
     */
    fun alertsCard(): ListItem {
        activity.lifecycleScope.launch {
            alerts = activity.getKoin().get<PendingAlertUseCase>().invoke(activity, 4)
            activity.updateCard(BlankItemFilter, alertsItem())
        }
        return alertsItem()
    }

    private fun alertsItem(): ListItem = ListItem.BlankItem(AlertsItem(alerts, if (alerts.isEmpty()) EmptyState else LoadingState))

    /** The pie chart of the month's expenses by category; its taps list the month's expenses. */
    fun categoriesCard(): ListItem = ListItem.SpacerItem(
        CategoryChartItem(categories, activity.calendarCurrent.month, activity.calendarCurrent.year)
    )

    /** The quotes, to swipe through. */
    fun citationsCard(): ListItem = ListItem.CitationItem(
        app.dashboard.items.CitationItem(citations, if (citations.isEmpty()) EmptyState else LoadingState), this
    )

    /** The month's income and expenses, and their balance; its taps open the monthly balance. */
    fun balanceCard(): ListItem = ListItem.SeparatorItem(
        BalanceItem(if (isEmptyMonth()) EmptyState else SuccessState, balance)
    )

    /** What the month's income less its expenses leaves, against the income. */
    fun savingsCard(): ListItem = ListItem.ShadowItem(
        MonthlySavingItem(MonthlySavingDto(balance.incomeValue, balance.expenseValue),
            if (isEmptyMonth()) SuccessState else LoadingState)
    )

    /**
     * The expenses of each day: the days last read, then the last seven days (the chip that the
     * card checks first) once read.
     */
    fun chartCard(): ListItem {
        activity.lifecycleScope.launch {
            ApplyTypeSixAction(activity).invoke()
            withContext(Dispatchers.IO) { loadChart(this) }
            activity.updateCard(IsSecondDashboardCardFilter, chartItem())
        }
        return chartItem()
    }

    private fun chartItem(): ListItem = ListItem.FrequencyExpensesItem(chart, this)

    private fun isEmptyMonth() = balance.incomeValue.signum() == 0 && balance.expenseValue.signum() == 0

    /** A quote's share button: the quote's picture, as the quotes screen shares it. */
    override fun onCitationClick(citation: Citation, view: View) {
        CitationsFragment.shareCitation(activity, view, citation)
    }

    /** The chart card's "more details": the expense charts at their days page. */
    override fun onItemClicked(view: View, position: Int) {
        activity.startActivity(Intent(activity, ExpenseChartActivity::class.java).putExtra("selectedPage", 1))
    }

    /**
     * A chip: 7 days, 30 days or the last year. The chart is read again and its card rebound in
     * place, so the chips keep the choice.
     */
    override fun onFrequencyExpensesChanged(view: View) {
        when (view.id) {
            R.id.chipSevenDays -> ApplyTypeSixAction(activity).invoke()
            R.id.chipThirtyDays -> activity.chartDays = 29
            R.id.chipLastYear -> activity.chartDays = 364
        }
        activity.lifecycleScope.launch {
            withContext(Dispatchers.IO) { loadChart(this) }
            activity.updateCard(IsFirstDashboardCardFilter, chartItem())
        }
    }
}
