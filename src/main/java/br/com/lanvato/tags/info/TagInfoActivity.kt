/*
 * Shows one tag's report screen: a month tab and a lifetime tab, each a fragment built from the
 * tag id in the launching intent, plus an optional pie chart of the tag's rows. TagInfoPresenter
 * is attached in onCreate and detached in onDestroy. User actions go to the presenter, and it
 * answers through the view callbacks here: showTag, showMonthTotals, showPeriod, showTransactions
 * and showSummary. The chartVisible and detailed flags are shared by the tab listener, the menu
 * handlers and showMonthTotals, so each of them shows either the chart or the pager in the same
 * way. ChartUpdater rebuilds the total, the list and the pie from a row list on the main thread.
 */
package br.com.lanvato.tags.info

import app.adapter.CreditCardGraphAdapter
import app.adapter.TabsPagerAdapter
import app.state.Analytics
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.core.content.ContextCompat
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.ActivityTagInfoBinding
import br.com.lanvato.views.activities.BaseDetailActivity
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.database2.TagDatabase
import app.database2.TagTransactionDatabase
import app.ui3.month
import app.ui3.year
import app.ui3.today
import app.extensions.MainThreadRunner
import app.chart2.animateMoney as animateValue
import app.extensions.hide
import extensions.playAnimation
import app.extensions.show
import app.model.Tag
import app.model.ReportRow
import app.data.CurrencyUtils
import ui.dialog.MonthSelectionCallback
import ui.dialog.showMonthPickerDialog
import app.affiliate.MovementListBuilder
import tags.info.LifetimeSummaryView
import tags.info.TagInfoLifetimeFragment
import tags.info.TagInfoLifetimeView
import tags.info.TagInfoMonthlyFragment
import tags.info.TagInfoPresenter
import app.util2.DateUtils
import viewbinding.ViewBindingDelegate
import java.math.BigDecimal
import java.util.Calendar

class TagInfoActivity : BaseDetailActivity(), LifetimeSummaryView, MonthSelectionCallback {

    /**
     * These data sources are created on first use, which is the presenter construction in
     * onCreate.
     */
    private val tagsDAO: CardDataSource by lazy { TagDatabase.getInstance(this) }
    private val tagsTransactionDAO: RecurrenceDataSource by lazy { TagTransactionDatabase.getInstance(this) }
    private val transactionsService: MovementListBuilder by lazy { MovementListBuilder.getInstance(this) }
    private val chartAdapter: CreditCardGraphAdapter by lazy { CreditCardGraphAdapter(this) }
    private val binding by ViewBindingDelegate.create(ActivityTagInfoBinding::class.java)
    private var monthPresenter: TagInfoMonthlyFragment? = null
    private var lifetimePresenter: TagInfoLifetimeFragment? = null
    /**
     * This is flipped by the chart menu item. Tab switches and month changes only ask for the
     * chart again while it is true.
     */
    private var chartVisible = false
    /**
     * This is true while the second (lifetime) tab is selected. It is passed to showBanner and
     * showAd.
     */
    private var detailed = false
    private var presenter: TagInfoLifetimeView? = null
    /**
     * This holds the last total shown, so ChartUpdater can animate from it to the new value.
     */
    private var total: BigDecimal = CurrencyUtils.fromInt(0)
    /**
     * This reads the tag id extra. It gives 0 when the intent, its extras or the key is missing.
     */
    private val updateId: Int
        get() = intent
            ?.extras
            ?.getInt("br.com.lanvato.utils.LanvatoIntent.idUpdate", 0)
        ?: 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.pieChart.setNoDataText(getString(R.string.sem_dados))

        presenter = TagInfoPresenter(tagsDAO, tagsTransactionDAO, transactionsService)
        // The view is attached before the first requests below are made.
        presenter?.attachView(this)
        presenter?.showEmptyMessage(updateId)

        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_outlined)
        toolbar.setNavigationOnClickListener { finish() }

        // The first load asks for totals for the current month and year.
        presenter?.showTotals(today().month, today().year)

        // Each control of the date bar forwards to one presenter call and changes no state here.
        binding.layoutSelectDate.monthName.setOnClickListener { presenter?.showError() }
        binding.layoutSelectDate.previousMonth.setOnClickListener { presenter?.showLoading() }
        binding.layoutSelectDate.nextMonth.setOnClickListener { presenter?.hideLoading() }

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 1 is the lifetime fragment, which matches the order of the fragment and
                // title lists below. A null tab counts as the month tab.
                val isLifetime = tab != null && tab.position == 1

                if (isLifetime) {
                    // The month picker bar only applies to the month tab, so it slides away on the
                    // lifetime tab.
                    binding.layoutSelectDate.root.playAnimation(R.anim.slide_down)
                    binding.layoutSelectDate.root.hide()
                } else {
                    binding.layoutSelectDate.root.playAnimation(R.anim.slide_up)
                    binding.layoutSelectDate.root.show()
                }

                detailed = isLifetime

                // With the chart on, the chart is requested again for the new tab's mode.
                // Otherwise the chart views are hidden and the pager is shown.
                if (chartVisible) {
                    presenter?.showBanner(this@TagInfoActivity, detailed)
                } else {
                    binding.pieChart.hide()
                    binding.emptyState.hide()
                    binding.chartRecycler.hide()
                    binding.viewPager.show()
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })

        // Both fragments get the same tag id. The list order sets the tab positions: 0 is month
        // and 1 is lifetime.
        monthPresenter = TagInfoMonthlyFragment.create(updateId)
        lifetimePresenter = TagInfoLifetimeFragment.newInstance(updateId)
        val fragments = listOf(monthPresenter, lifetimePresenter)

        val titles = intArrayOf(
            R.string.month_and_year,
            R.string.lifetime
        )

        binding.chartRecycler.adapter = chartAdapter
        // Titles pair with fragments by index, and the tab layout takes its tabs from this pager.
        binding.viewPager.adapter = TabsPagerAdapter(supportFragmentManager, this, fragments, titles)
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // onResume calls getTag again, so on first launch the tag is requested twice.
        presenter?.getTag()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.chart -> {
                // Turning the chart off restores the pager. This path also hides the header, which
                // the tab listener does not.
                chartVisible = !chartVisible

                if (chartVisible) {
                    presenter?.showBanner(this, detailed)
                } else {
                    binding.pieChart.hide()
                    binding.emptyState.hide()
                    binding.chartRecycler.hide()
                    binding.header.hide()
                    binding.viewPager.show()
                }
            }

            R.id.details -> presenter?.showAd(this, detailed)
        }
        // Every item, known or not, is reported as handled.
        return true
    }

    override fun onResume() {
        super.onResume()
        val title = javaClass.simpleName
        Analytics.logScreenView("TAGS_REPORTS", title)

        presenter?.getTag()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_tag_info, menu)
        return true
    }

    override fun getLayoutResource() = R.layout.activity_tag_info

    override fun showTag(tag: Tag) {
        toolbar.title = getString(R.string.tag) + ": " + tag.nome
    }

    override fun showTransactions(transactions: List<ReportRow>) {
        // ChartUpdater touches views, so it is posted through MainThreadRunner.
        MainThreadRunner.execute(ChartUpdater(transactions, this))
    }

    override fun showMonthTotals(month: Int, year: Int) {
        val monthName = DateUtils.getMonthName(month, this)
        // For example, month 3 of 2024 is shown as the month name, two spaces, then 2024.
        binding.layoutSelectDate.monthName.text = "$monthName  $year"
        val fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in)
        binding.layoutSelectDate.monthName.startAnimation(fadeIn)

        // The monthly fragment is refreshed for the same period shown in the label.
        monthPresenter?.refreshForPeriod(month, year)

        if (chartVisible) {
            presenter?.showBanner(this@TagInfoActivity, detailed)
        }
    }

    override fun showPeriod(month: Int, year: Int) {
        // The picker is anchored on the month label, and this activity is the callback. A choice
        // comes back through onDateSelected.
        this.showMonthPickerDialog(binding.layoutSelectDate.monthName,
            month,
            year,
            this
        )
    }

    override fun onDateSelected(date: Calendar, fromWidget: Boolean) {
        // Only the month and year of the chosen date are used. fromWidget is ignored.
        presenter?.showTotals(date.month, date.year)
    }

    /**
     * This shows a dialog with the four amounts, each formatted by
     * CurrencyUtils.formatWithOptionalSymbol.
     */
    override fun showSummary(expense: BigDecimal, pendingExpense: BigDecimal, income: BigDecimal, pendingIncome: BigDecimal) {
        val dialog = MaterialAlertDialogBuilder(this, R.style.Lanvato_DayNight_RoundedMaterialAlertDialog)
        val dialogView = layoutInflater.inflate(R.layout.detalhar_totais_tag, null)

        dialogView.findViewById<TextView>(R.id.textValorDespesa)
            .text = CurrencyUtils.formatWithOptionalSymbol(expense)

        dialogView.findViewById<TextView>(R.id.textValorDespesaPendente)
            .text = CurrencyUtils.formatWithOptionalSymbol(pendingExpense)

        dialogView.findViewById<TextView>(R.id.textValorReceita)
            .text = CurrencyUtils.formatWithOptionalSymbol(income)

        dialogView.findViewById<TextView>(R.id.textValorReceitaPendente)
            .text = CurrencyUtils.formatWithOptionalSymbol(pendingIncome)
        dialog.setView(dialogView)
        dialog.setPositiveButton(R.string.ok) { dialogInterface, _ -> dialogInterface.dismiss() }

        // Any exception from show is printed, and the dialog is dropped instead of ending the
        // activity.
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This rebuilds the total label, the row list and the pie from one list of rows, and is meant
     * to run on the main thread.
     */
    private class ChartUpdater(
        private val transactions: List<ReportRow>,
        private val activity: TagInfoActivity
    ) : () -> Unit {

        override fun invoke() {
            var total = CurrencyUtils.fromInt(0)

            transactions.forEach {
                // Positions 1 and 4 subtract, 2 and 3 add, and any other position is skipped. For
                // example, a position-1 row of 50 and a position-2 row of 80 give a total of 30.
                when (it.position) {
                    1 -> total = total.subtract(it.value)
                    2 -> total = total.add(it.value)
                    3 -> total = total.add(it.value)
                    4 -> total = total.subtract(it.value)
                }
            }

            // The label animates from the previous total, and the field is then updated for the
            // next call.
            activity.binding.totalText.animateValue(activity.total, total)
            activity.total = total
            // The pie and the list adapter are updated even when the list is empty.
            activity.binding.pieChart.show()
            activity.chartAdapter.replaceItems(transactions)

            // With no rows only the empty state is shown. Otherwise the header and row list
            // replace the pager.
            if (transactions.isEmpty()) {
                activity.binding.emptyState.show()
                activity.binding.chartRecycler.hide()
                activity.binding.viewPager.hide()
                activity.binding.header.hide()
            } else {
                activity.binding.emptyState.hide()
                activity.binding.header.show()
                activity.binding.chartRecycler.show()
                activity.binding.viewPager.hide()
            }

            val values = mutableListOf<PieEntry>()
            val labels = mutableListOf<String>()
            val colors = mutableListOf<Int>()

            transactions
                .forEachIndexed { index, transaction ->
                    if (transaction.value >= BigDecimal.ZERO && transaction.name != null) {
                        // The row's index in the full list is stored as the entry's data, so it
                        // still points to the source row after filtering.
                        values.add(PieEntry(transaction.value.toFloat(), index))
                        labels.add(transaction.name ?: "")
                        // A row's order field is used as its slice color. Colors are added only
                        // with a slice, so each color stays lined up with its slice.
                        colors.add(transaction.order)
                    }
                }

            val dataSet = PieDataSet(values, "")
            dataSet.setSliceSpace(0f)
            dataSet.setColors(colors)

            val pieData = PieData(dataSet)
            pieData.setDrawValues(false)

            // The chart is set up as a static display: no legend, description, labels, values,
            // touch or rotation, and a transparent hole.
            activity.binding.pieChart.run {
                legend.isEnabled = false
                setUsePercentValues(false)
                description = null
                setDragDecelerationFrictionCoef(0.95f)
                data = pieData
                highlightValues(null)
                setTouchEnabled(false)
                isRotationEnabled = false
                isHighlightPerTapEnabled = false
                setUsePercentValues(false)
                setDrawEntryLabels(false)
                setHoleColor(ContextCompat.getColor(activity, R.color.transparent))
                invalidate()
            }
        }

    }

}
