/*
 * Shows a celebration screen for an achieved goal, with the total saved, the goal name, the days
 * taken, a bar chart of deposits and a history list. onCreate attaches a GoalPresenter to this
 * activity as its GoalView, starts the entry animations, and sets up the list before reading the
 * goal from the intent. The intent goal is rendered at once. When online, the presenter is then
 * asked to load the same goal by id, and showGoal and showError act as its callbacks. The
 * presenter is detached in onDestroy.
 */
package br.com.lanvato.goals.presentation.achieved

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import viewbinding.ViewBindingDelegate
import app.chart2.MoneyValueFormatter
import app.chart2.LabelValueFormatter
import app.chart2.RoundedBarRenderer
import app.chart2.animateMoney
import app.state.DateUtils
import app.state.ErrorLogger
import app.ui3.toCalendar
import br.com.lanvato.goals.databinding.ActivityGoalsAchievedBinding
import br.com.lanvato.goals.data.Goal as FirebaseGoal
import br.com.lanvato.goals.data.GoalInsert
import br.com.lanvato.goals.data.GoalRepository
import goalinsert.GoalInsertAdapter
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import goals.presenter.GoalPresenter
import goals.presenter.GoalPresenterImpl
import goals.presenter.GoalView
import java.util.Date
import resources.ColorIds
import resources.DrawableIds
import resources.LayoutIds
import resources.StringResources
import util.keys.ConnectionChecker

class GoalsAchievedActivity : AppCompatActivity(), GoalView {

    private val binding by ViewBindingDelegate.create(ActivityGoalsAchievedBinding::class.java)

    /**
     * Lazily created repository handed to the presenter in onCreate.
     */
    private val database by lazy { GoalRepository.getInstance() }
    private val adapter by lazy { GoalInsertAdapter(this) }
    /**
     * Goal read from the intent extras; it stays null if the extra is missing or cannot be cast.
     */
    private var goal: FirebaseGoal? = null
    private lateinit var presenter: GoalPresenter


    /**
     * Renders a goal only when its inserts list is non-null and non-empty. Otherwise, every view
     * keeps its current content.
     */
    override fun showGoal(goal: FirebaseGoal) {
        goal.inserts?.let { insert ->
            if (insert.isNotEmpty()) {
                // Counts the saved amount up to goal.value over 800 ms.
                binding.valueSaved.animateMoney(
                    endValue = goal.value.toDouble().toBigDecimal(),
                    duration = 800L
                )

                updateAdapter(insert)
                updateChart(insert)

                binding.tvGoalName.text = getString(StringResources.goalAchievedFormat, goal.name)
                // Days are counted from created_at to the goal's date. Without a date, the label
                // reads "0" followed by the days text.
                goal.date?.let { date ->
                    val day = DateUtils.daysBetween(goal.created_at.toCalendar(), date.toCalendar())
                    binding.tvDays.text = "$day ${getString(StringResources.daysLabel)}"
                } ?: run {
                    binding.tvDays.text = "0 ${getString(StringResources.daysLabel)}"
                }
            }
        }

    }

    fun startAnimations() {
        // The same three holders drive all three views, so each one grows from half size and full
        // transparency to normal over 900 ms. The overshoot interpolator briefly pushes the scale
        // past 1 for a pop effect.
        val scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 1f)
        val scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 1f)
        val alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)

        val icon = ObjectAnimator.ofPropertyValuesHolder(binding.ivTrophy, scaleX, scaleY, alpha).apply {
            interpolator = OvershootInterpolator()
            duration = 900
        }
        val confetti = ObjectAnimator.ofPropertyValuesHolder(binding.ivConfetti, scaleX, scaleY, alpha).apply {
            interpolator = OvershootInterpolator()
            duration = 900
        }
        val text = ObjectAnimator.ofPropertyValuesHolder(binding.tvGoalName, scaleX, scaleY, alpha).apply {
            interpolator = OvershootInterpolator()
            duration = 900
        }
        AnimatorSet().apply {
            playTogether(confetti, icon, text)
            start()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activityGoalsAchieved)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        binding.toolbar.apply {
            setNavigationIcon(DrawableIds.backIcon)
            setNavigationOnClickListener { finish() }
        }
        // The presenter is attached before loadGoalFromIntent, so it already has its view when
        // loadGoal runs. The recycler is set up first too, so the adapter is wired when showGoal
        // fills it.
        presenter = GoalPresenterImpl(database)
        presenter.attach(this)
        startAnimations()
        setupRecycler()
        loadGoalFromIntent()
        binding.closeButton.setOnClickListener {
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()

    }

    /**
     * If there are no extras at all, a general error toast appears. If the "goal" extra is missing
     * or has the wrong type, the cast throws, and the error is only logged with no toast.
     */
    fun loadGoalFromIntent() {
        intent.extras?.let { extras ->
            try {
                goal = extras["goal"] as FirebaseGoal
                goal?.let { goalData ->
                    showGoal(goalData)
                    // When offline, the goal from the intent stays on screen and a toast explains
                    // that it was not refreshed.
                    if (ConnectionChecker(this).isOffline()) {
                        showToast(StringResources.noConnectionError)
                    } else {
                        presenter.loadGoal(goalData.id)
                    }
                }
            } catch (e: Exception) {
                ErrorLogger.reporter.logError(e)
            }
        } ?: showToast(StringResources.generalError)
    }

    /**
     * Each insert becomes its own single-entry BarDataSet at x = index, and labels holds the
     * matching day-month text at the same index. For example, three inserts give bars at x 0, 1
     * and 2 labelled by their created_at days. An empty list hides the chart but still configures
     * it with no data.
     */
    fun updateChart(inserts: List<GoalInsert>) {

        if (inserts.isEmpty()) {
            binding.barChart.visibility = View.GONE
        } else {
            binding.barChart.visibility = View.VISIBLE
        }

        val labels = mutableListOf<String>()
        val dataSets = inserts.mapIndexed { index, entry ->
            val barEntry = BarEntry(index.toFloat(), entry.value.toFloat())
            // Because index always equals the current list size here, this insert appends.
            labels.add(index, DateUtils.formatDayMonth(Date(entry.created_at)))
            BarDataSet(listOf(barEntry), DateUtils.formatDayMonth(Date(entry.created_at))).apply {
                valueTextColor = ContextCompat.getColor(this@GoalsAchievedActivity, android.R.color.white)
                color = ContextCompat.getColor(this@GoalsAchievedActivity, ColorIds.chartBar)
            }
        }

        val barChart = binding.barChart
        barChart.xAxis.apply {
            position = XAxis.XAxisPosition.BOTTOM
            setDrawGridLines(false)
            setDrawAxisLine(false)
            valueFormatter = LabelValueFormatter(labels)
            // Bars are centred on whole x values and are 0.6 wide. Starting the axis at -0.5 keeps
            // the first bar, which spans -0.3 to 0.3, clear of the left edge.
            axisMinimum = -0.5f
            granularity = 1f
            textColor = ContextCompat.getColor(this@GoalsAchievedActivity, android.R.color.white)
        }

        val barData = BarData(dataSets)
        barData.setDrawValues(false)

        barChart.apply {
            setHighlightPerTapEnabled(false)
            isDoubleTapToZoomEnabled = false
            setHighlightPerDragEnabled(false)
            // The rounded renderer replaces the default bar drawing with a corner radius of 16.
            renderer = RoundedBarRenderer(this, animator, viewPortHandler).apply { setCornerRadius(16) }
            axisLeft.apply {
                minWidth = 0f
                isEnabled = true
                position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
                setDrawAxisLine(false)
                setDrawGridLines(false)
                setLabelCount(5, false)
                textSize = 12f
                axisMinimum = 0f
                valueFormatter = MoneyValueFormatter()
                textColor = ContextCompat.getColor(context, android.R.color.white)
            }
            axisRight.isEnabled = false
            data = barData
            barData.barWidth = 0.6f
            legend.isEnabled = false
            setPinchZoom(false)
            setScaleEnabled(false)
            setExtraOffsets(16f, 32f, 16f, 20f)
            description = null
            // At most 7 x units, which means 7 bars, are in view at once.
            setVisibleXRangeMaximum(7f)
            // Passing null clears any highlight left over from earlier data.
            highlightValues(null)
            animateY(600)
            invalidate()
        }


    }

    fun setupRecycler() {
        binding.rvHistory.apply {
            layoutManager = LinearLayoutManager(this@GoalsAchievedActivity)
            adapter = this@GoalsAchievedActivity.adapter
        }
    }

    override fun showError() {
        showToast(StringResources.generalError)
    }

    private fun showToast(messageRes: Int) {
        Toast.makeText(this, messageRes, Toast.LENGTH_LONG).show()
    }

    /**
     * Replaces the history list with the given inserts, in the same order as the chart bars.
     */
    fun updateAdapter(insert: List<GoalInsert>) {
        adapter.replaceItems(insert)
    }

    companion object
}
