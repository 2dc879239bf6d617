/*
 * Runs a calendar screen: a month calendar with colored dots on days that have entries, two tabs
 * listing the selected day's expenses and incomes, and a side drawer of radio groups that filter
 * by status and by account. Date taps, month swipes, radio changes and month-picker results are
 * forwarded to the presenter. The presenter answers through the CalendarView methods, which redraw
 * dots, filter chips and tab contents. The presenter is attached in init and detached in
 * onDestroy, and between those points every calendar, radio and chip change reaches it. All
 * widgets are fetched through findViewCached.
 */
package br.com.lanvato.calendar

import app.adapter.TabsPagerAdapter
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import br.com.galdator.controller.R
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import br.com.lanvato.views.activities.BaseDetailActivity
import app.calendar.CalendarPresenter
import app.calendar.CalendarPresenterImpl
import app.calendar.CalendarView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener
import com.prolificinteractive.materialcalendarview.spans.DotSpan
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.database2.ExpenseSqliteRepository
import app.database2.IncomeDao
import app.ui3.month
import app.ui3.year
import app.ui3.setMonth
import app.ui3.setYear
import app.ui3.today
import ui.dialog.MonthSelectionCallback
import ui.dialog.showMonthPickerDialog
import expensecalendar.ui.ExpenseCalendarFragment
import extensions.getRadioButtonAt
import app.extensions.hide
import app.extensions.setChipIconFromUrl
import app.extensions.show
import income.calendar.IncomeCalendarFragment
import java.util.Calendar
import app.promo.FeatureFlags
import app.repository.MovementDao
import app.repository.ReportDao
import res.ViewIds
import app.state.Analytics
import app.state.ColorPalette
import app.util2.CardFlagIcons
import app.util2.DateUtils
import app.util2.FilterLabels

class CalendarActivity : BaseDetailActivity(), CalendarView, OnDateSelectedListener,
    OnMonthChangedListener, MonthSelectionCallback {
    /**
     * Keyed by view id; only successful lookups are stored, so an id missing from the layout is
     * searched again on every call.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Lazy, so each repository is fetched with this Activity as context only on first use, not
     * during construction.
     */
    private val despesaDaoLazy = lazy { ExpenseSqliteRepository.getInstance(this) }
    private val receitaDaoLazy = lazy { IncomeDao.getInstance(this) }
    private val capitalDaoLazy = lazy { CapitalSqliteRepository.getInstance(this) }

    /**
     * Exposed as the interface types the presenter constructor takes, so the presenter only sees
     * MovementDao, ReportDao and TransactionDataAccess.
     */
    private val despesaDao: MovementDao
        get() = despesaDaoLazy.value
    private val receitaDao: ReportDao
        get() = receitaDaoLazy.value
    private val capitalDao: TransactionDataAccess
        get() = capitalDaoLazy.value

    /**
     * Null until setupViewPager runs; every call through them uses ?., so results arriving earlier
     * are dropped.
     */
    private var expensesFragment: ExpenseCalendarFragment? = null
    private var incomesFragment: IncomeCalendarFragment? = null

    /**
     * Created in init; before that every presenter?. call does nothing.
     */
    private var presenter: CalendarPresenter? = null

    /**
     * Turns the checked status radio into a label, with any unrecognised id treated as "all", and
     * hands it to the presenter.
     */
    private fun onStatusChecked(group: RadioGroup, checkedId: Int) {
        val title = when (checkedId) {
            R.id.radioEfetuadas -> FilterLabels.confirmedLabel
            R.id.radioPendentes -> FilterLabels.outstandingLabel
            R.id.radioSituacaoTodos -> FilterLabels.allLabel
            else -> FilterLabels.allLabel
        }
        presenter?.onTitleChanged(title)
    }

    /**
     * Account radios use the account's id as their view id (see setupAccountRadios), so checkedId
     * is the key passed to getByIndex; the "all" radio sends the all-label instead of a name.
     */
    private fun onAccountChecked(group: RadioGroup, checkedId: Int) {
        if (checkedId == R.id.radioContaTodos) {
            presenter?.onSearchQueried(FilterLabels.allLabel)
            return
        }
        presenter?.onSearchQueried(this.capitalDao.getByIndex(checkedId).nome)
    }

    /**
     * Tints the icon with the on-background color; if the drawable cannot be loaded, the raw
     * resource id is set untinted.
     */
    private fun setHomeIcon(iconRes: Int) {
        val drawable = ContextCompat.getDrawable(this, iconRes)
        if (drawable != null) {
            val color = ContextCompat.getColor(this, R.color.color_on_background)
            val wrappedDrawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(wrappedDrawable, color)
            supportActionBar?.setHomeAsUpIndicator(wrappedDrawable)
        } else {
            supportActionBar?.setHomeAsUpIndicator(iconRes)
        }
    }

    // material-calendarview 1.4 reports a selection with its state; a deselected day is a null date here.
    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) =
        onDateChanged(widget, date.takeIf { selected })

    /**
     * A null date means no day is selected, so both tabs fall back to their "pick a day" state.
     * Otherwise a Calendar is built and the presenter is told the month first, then the day.
     */
    fun onDateChanged(widget: MaterialCalendarView, date: CalendarDay?) {
        presenter?.setDateSelectionListener(date)
        if (date == null) {
            expensesFragment?.showSelectDayMessage()
            incomesFragment?.showSelectDayState()
            return
        }
        val calendar = DateUtils.createCalendarForDay(date.day, date.month, date.year)
        presenter?.onMonthChanged(calendar)
        presenter?.onDateSelected(calendar)
    }

    /**
     * Removes every chip, not just the account one. Checking the first radio fires the group's
     * listener only if that button was not already checked.
     */
    fun clearAccountFilter() {
        (findViewCached(ViewIds.chipGroup) as ChipGroup).removeAllViews()
        ((findViewCached(ViewIds.radioGroupContas) as RadioGroup).getRadioButtonAt(0)).isChecked = true
    }

    /**
     * The old selection belongs to the previous page, so it is cleared and both tabs show their
     * prompt before the new month and year reach the presenter.
     */
    override fun onMonthChanged(view: MaterialCalendarView?, date: CalendarDay?) {
        view?.setSelectedDate(null as CalendarDay?)
        expensesFragment?.showSelectDayMessage()
        incomesFragment?.showSelectDayState()
        if (date == null) {
            return
        }
        presenter?.onDateRangeChanged(date.month, date.year)
    }

    fun resetFilters() {
        clearAccountFilter()
        clearStatusFilter()
    }

    fun clearStatusFilter() {
        (findViewCached(ViewIds.chipGroup) as ChipGroup).removeAllViews()
        ((findViewCached(ViewIds.radioGroupSituacao) as RadioGroup).getRadioButtonAt(0)).isChecked = true
    }

    /**
     * The presenter must exist before setupAccountRadios, because checking the first radios there
     * fires listeners that call it. onCalendarOpened runs last, once the calendar, radios and tabs
     * are in place.
     */
    override fun init() {
        FeatureFlags.initialize(this)
        this.presenter = CalendarPresenterImpl(despesaDao, receitaDao)
        this.presenter?.attachView(this)
        (findViewCached(ViewIds.materialCalendar) as MaterialCalendarView).apply {
            setShowOtherDates(MaterialCalendarView.SHOW_NONE)
            setOnDateChangedListener(this@CalendarActivity)
            setOnMonthChangedListener(this@CalendarActivity)
        }

        setupToolbar()
        setupAccountRadios()
        setupClickListeners()
        setupViewPager()
        presenter?.onCalendarOpened()
    }

    fun setupClickListeners() {
        // !! fails at once if the layout lacks the month picker button.
        findViewCached(ViewIds.monthPickerButton)!!.setOnClickListener { onMonthPickerClick(it) }
        (findViewCached(ViewIds.resetButton) as AppCompatImageView).setOnClickListener { onResetClick(it) }
    }

    /**
     * Starts from today and overwrites only month and year, then moves the calendar page to that
     * month.
     */
    override fun showSelectedRange(month: Int, year: Int) {
        val calendar = today()
        calendar.setMonth(month)
        calendar.setYear(year)
        (findViewCached(ViewIds.materialCalendar) as MaterialCalendarView).setCurrentDate(calendar)
        presenter?.onCalendarOpened()
    }

    /**
     * Adds one radio per account after the layout's own buttons, then shows the group, or hides it
     * when the list is null or empty.
     */
    fun setupAccountRadios() {
        val contas = capitalDao.getAllTransactions()

        if (!contas.isNullOrEmpty()) {
            for (conta in contas) {
                val radioButton = RadioButton(this)
                radioButton.id = conta.id
                radioButton.text = conta.nome

                val paddingDp = 8
                val scale = resources.displayMetrics.density
                // dp to pixels: 8 dp at a density of 2.0 gives 16 px of padding on every side.
                val padding = (paddingDp * scale).toInt()
                radioButton.setPadding(padding, padding, padding, padding)

                (findViewCached(ViewIds.radioGroupContas) as RadioGroup).addView(radioButton)
            }
            (findViewCached(ViewIds.radioGroupContas) as RadioGroup).show()
        } else {
            (findViewCached(ViewIds.radioGroupContas) as RadioGroup).hide()
        }

        (findViewCached(ViewIds.radioGroupSituacao) as RadioGroup).setOnCheckedChangeListener { group, checkedId ->
            onStatusChecked(group, checkedId)
        }
        (findViewCached(ViewIds.radioGroupContas) as RadioGroup).setOnCheckedChangeListener { group, checkedId ->
            onAccountChecked(group, checkedId)
        }

        ((findViewCached(ViewIds.radioGroupSituacao) as RadioGroup).getChildAt(0) as RadioButton).isChecked = true
        ((findViewCached(ViewIds.radioGroupContas) as RadioGroup).getChildAt(0) as RadioButton).isChecked = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // init needs the base class setup from super.onCreate first.
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into a destroyed Activity.
        this.presenter?.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home arrow acts as back. The config item opens the end-side drawer holding the
            // filters, and both cases still fall through to super.
            android.R.id.home -> onBackPressed()
            R.id.config -> {
                val drawerLayout = findViewCached(ViewIds.drawerLayout) as DrawerLayout
                drawerLayout.openDrawer(Gravity.END)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        val activityName: String = this.javaClass.simpleName
        // Logged on every resume, not only on first creation.
        Analytics.logScreenView("CALENDAR", activityName)
    }

    fun setupToolbar() {
        setSupportActionBar(toolbar)
        setTitle(R.string.menu_calendario)
        setHomeIcon(R.drawable.ic_arrow_left_outlined)
    }

    /**
     * Creates fresh fragments and keeps references so presenter results can be routed to them; the
     * label order matches the fragment order, expenses first.
     */
    fun setupViewPager() {
        val expensesFragment = ExpenseCalendarFragment()
        val incomesFragment = IncomeCalendarFragment()
        this.expensesFragment = expensesFragment
        this.incomesFragment = incomesFragment
        val tabs = findViewCached(ViewIds.tabLayout) as TabLayout
        tabs.setupWithViewPager(findViewCached(ViewIds.viewPager) as ViewPager?)
        val fragments = listOf(expensesFragment, incomesFragment)
        val labels = intArrayOf(R.string.despesas, R.string.receitas)
        (findViewCached(ViewIds.viewPager) as ViewPager).adapter = TabsPagerAdapter(
            supportFragmentManager,
            this,
            fragments,
            labels
        )
    }

    /**
     * Old decorators are removed first so repeated calls don't stack dots. A day present in
     * several lists gets one dot per matching decorator.
     */
    override fun showDayGroups(
        expenseDays: ArrayList<CalendarDay>,
        incomeDays: ArrayList<CalendarDay>,
        transactionDays: ArrayList<CalendarDay>
    ) {
        (findViewCached(ViewIds.materialCalendar) as MaterialCalendarView).removeDecorators()
        (findViewCached(ViewIds.materialCalendar) as MaterialCalendarView).addDecorator(DayDecorator(
            ContextCompat.getColor(
                this,
                R.color.color_primary_expense
            ), expenseDays))
        (findViewCached(ViewIds.materialCalendar) as MaterialCalendarView).addDecorator(DayDecorator(
            ContextCompat.getColor(
                this,
                R.color.color_primary_income
            ), incomeDays))
        (findViewCached(ViewIds.materialCalendar) as MaterialCalendarView).addDecorator(DayDecorator(
            ContextCompat.getColor(
                this,
                R.color.azul500
            ), transactionDays))
    }

    /**
     * Rebuilds both chips from scratch. A status other than "all" shows as a chip: the confirmed
     * label gets a check icon in income color, and any other label gets a pin in expense color.
     * For "all", the first status radio is rechecked.
     */
    override fun showHeaderTitles(status: String, account: String) {
        (findViewCached(ViewIds.chipGroup) as ChipGroup).removeAllViews()

        if (status != FilterLabels.allLabel) {
            val chip = Chip(this)
            chip.setChipBackgroundColorResource(android.R.color.transparent)
            chip.setCloseIconResource(R.drawable.ic_close_outlined)
            chip.text = status
            chip.isCloseIconVisible = true
            chip.chipStrokeWidth = 1f
            chip.isCheckable = false
            chip.setTextColor(ContextCompat.getColor(this, R.color.color_on_background))
            chip.setChipStartPaddingResource(R.dimen.dimen_8)
            chip.setChipEndPaddingResource(R.dimen.dimen_8)
            chip.setOnClickListener {
                clearStatusFilter()
            }
            chip.setOnCloseIconClickListener {
                clearStatusFilter()
            }
            if (status == FilterLabels.confirmedLabel) {
                chip.setChipIconResource(R.drawable.ic_check_outlined)
                chip.setChipIconTintResource(R.color.color_primary_income)
                chip.setChipStrokeColorResource(R.color.color_primary_income)
                chip.setCloseIconTintResource(R.color.color_primary_income)
            } else {
                chip.setChipIconResource(R.drawable.ic_pin_outlined)
                chip.setChipIconTintResource(R.color.color_primary_expense)
                chip.setCloseIconTintResource(R.color.color_primary_expense)
                chip.setChipStrokeColorResource(R.color.color_primary_expense)
            }
            (findViewCached(ViewIds.chipGroup) as ChipGroup).addView(chip)
        } else {
            (findViewCached(ViewIds.radioGroupSituacao) as RadioGroup).getRadioButtonAt(0).isChecked = true
        }

        if (account != FilterLabels.allLabel) {
            // The account is looked up by its name; its color index maps to a palette color used
            // for the icon tint, stroke and close icon.
            val capital = capitalDao.findOne(account)
            val color = ColorPalette.colorResIdForIndex(capital.cor)
            val icon = CardFlagIcons.getCardFlagIconLegacy(
                capital.tipo
            )

            val chip = Chip(this)
            chip.setChipBackgroundColorResource(android.R.color.transparent)
            chip.setCloseIconResource(R.drawable.ic_close_outlined)
            chip.text = account
            chip.isCloseIconVisible = true
            chip.chipStrokeWidth = 1f
            chip.isCheckable = false
            chip.setTextColor(ContextCompat.getColor(this, R.color.color_on_background))
            chip.setChipStartPaddingResource(R.dimen.dimen_8)
            chip.setChipEndPaddingResource(R.dimen.dimen_8)

            val urlLogo = capital.urlLogo
            // A logo URL takes precedence. Without one, the type-based icon is set, and a failure
            // there is only printed, so the chip is still added.
            if (urlLogo.isNullOrEmpty()) {
                try {
                    chip.setChipIconResource(icon)
                    chip.setChipIconTintResource(color)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                chip.setChipIconFromUrl(urlLogo)
            }

            chip.setCloseIconTintResource(color)
            chip.setChipStrokeColorResource(color)

            chip.setOnClickListener {
                clearAccountFilter()
            }
            chip.setOnCloseIconClickListener {
                clearAccountFilter()
            }
            (findViewCached(ViewIds.chipGroup) as ChipGroup).addView(chip)
        } else {
            (findViewCached(ViewIds.radioGroupContas) as RadioGroup).getRadioButtonAt(0).isChecked = true
        }

        presenter?.onNextMonthClicked()

        // The filter bar is hidden only when both account and status are the all-label; any active
        // filter shows it.
        if (account == FilterLabels.allLabel &&
            status == FilterLabels.allLabel &&
            status == FilterLabels.allLabel
        ) {
            (findViewCached(ViewIds.filterLayout) as LinearLayout).hide()
        } else {
            (findViewCached(ViewIds.filterLayout) as LinearLayout).show()
        }
    }

    private fun onMonthPickerClick(view: View) {
        this.presenter?.onCalendarClosed()
    }

    private fun onResetClick(view: View) {
        resetFilters()
    }

    /**
     * Anchors the picker to the month button and passes this Activity as callback, so the chosen
     * month returns through onDateSelected(Calendar, Boolean).
     */
    override fun showMonthRange(currentMonth: Int, currentYear: Int) {
        this.showMonthPickerDialog(viewTarget = findViewCached(ViewIds.monthPickerButton)!!,
            month = currentMonth,
            year = currentYear,
            callback = this
        )
    }

    /**
     * Only month and year of the picked Calendar are used; the selected flag is ignored.
     */
    override fun onDateSelected(calendar: Calendar, selected: Boolean) {
        val month = calendar.month
        val year = calendar.year
        presenter?.onDateRangeChanged(month, year)
    }

    override fun showTransactions(list: List<Expense>) {
        // Routes the presenter's expense list to the expenses tab.
        this.expensesFragment?.showExpenses(list)
    }

    // Marks the given days with a colored dot.
    inner class DayDecorator(
        private val color: Int,
        dates: Collection<CalendarDay>?
    ) : DayViewDecorator {
        /**
         * Copied into a set so shouldDecorate, called for each visible day, is a hash lookup.
         */
        private val days: HashSet<CalendarDay> = HashSet(dates)

        override fun shouldDecorate(day: CalendarDay): Boolean = days.contains(day)

        override fun decorate(view: DayViewFacade) {
            view.addSpan(DotSpan(7f, color))
        }
    }

    /**
     * Presenter-driven selection takes the same path as a user tap.
     */
    override fun setDateSelectionListener(day: CalendarDay) {
        onDateChanged(findViewCached(ViewIds.materialCalendar) as MaterialCalendarView, day)
    }

    // Looks a view up once and keeps it for later calls.
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        // On a cache miss the id is looked up in the view tree and cached only if found.
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Tells the base activity which layout to inflate.
     */
    override fun getLayoutResource(): Int = R.layout.activity_calendar

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Supplies the menu whose config item opens the filter drawer.
        menuInflater.inflate(R.menu.menu_filter, menu)
        return true
    }

    override fun showInvoices(list: List<Receita>) {
        // Routes the presenter's income list to the incomes tab.
        incomesFragment?.updateIncomes(list)
    }
}
