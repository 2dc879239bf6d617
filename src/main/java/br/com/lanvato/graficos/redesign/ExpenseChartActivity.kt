/*
 * Shows expenses as three charts (pie, line and bar) in a tabbed ViewPager, with a side drawer of
 * radio-group filters for status, account and category. onCreate reads the starting page and
 * filters from the intent extras, builds the pager and tabs, and then fills the account and
 * category groups from the DAOs off the main thread. Each radio change stores one filter string
 * and calls applyFilter. applyFilter rebuilds the chip row and pushes all three strings to every
 * chart fragment, and each chip resets only its own filter. Page changes log analytics, may start
 * the premium screen, and switch which menu items and category controls are visible. The period
 * picker edits the date range of the pie chart's use case and reloads only that chart.
 */
package br.com.lanvato.graficos.redesign

import app.adapter.TabsPagerAdapter
import android.graphics.PorterDuff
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
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import br.com.galdator.controller.R
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import chart.BarChartFragment
import chart.LineChartFragment
import chart.PieChartFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.radiobutton.MaterialRadioButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textview.MaterialTextView
import app.state.Analytics
import app.state.ColorPalette
import app.database2.CapitalSqliteRepository
import app.database2.ExpenseTypeDao
import app.ui3.endOfDay
import app.extensions.startOfDay
import app.ui3.startOfDay
import ui.dialog.DateRangeCallback
import ui.dialog.showDateRangeDialog
import app.extensions.hide
import app.extensions.setChipIconFromUrl
import app.extensions.show
import app.extensions.showRewardOnce
import app.promo.FeatureFlags
import app.util2.CardFlagIcons
import app.util2.FilterLabels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.rateus.RateUsManager
import res.ViewIds
import app.shortcuts.ShortcutAction
import java.util.Calendar
import kotlin.coroutines.CoroutineContext

/**
 * Acts as its own CoroutineScope, so the launch blocks in setFilters and applyFilter are tied to
 * this activity's job. As the DateRangeCallback, it receives the period picker's result in
 * onRangeSelected.
 */
class ExpenseChartActivity : BaseDetailActivity(), CoroutineScope, DateRangeCallback {
    companion object

    /**
     * With a SupervisorJob, a failure in one launched coroutine does not cancel the others.
     * onDestroy cancels the job, so pending loads and chip rebuilds stop with the activity.
     */
    private val job = SupervisorJob()
    /**
     * Coroutines start on the main dispatcher because they touch views. Only the DAO loads in
     * setFilters switch to Dispatchers.IO.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * The repository is resolved on first use, which is either setFilters or a filter handler.
     */
    private val capitalDAO by lazy {
        CapitalSqliteRepository.getInstance(this)
    }

    private val tipoDespesaDAO by lazy {
        ExpenseTypeDao.getInstance(this)
    }

    /**
     * Each filter holds either FilterLabels.allLabel or a display value, such as a name or a status
     * label. applyFilter compares against FilterLabels.allLabel to decide which chips to show.
     */
    var capitalFilter: String = ""
        private set

    /**
     * Holds a category name taken from getPorId(...).nome, and applyFilter uses that name as the
     * key for findByKey.
     */
    var tipoDespesaFilter: String = ""
        private set

    /**
     * onSituacaoChecked sets this to allLabel, confirmedLabel or outstandingLabel. The intent
     * extra "situacao" can also supply any other string.
     */
    var situacaoFilter: String = ""
        private set
    /**
     * All three fragments are created in initCharts. applyFilter, showPeriodPicker and
     * onRangeSelected use them without an isInitialized check, so those calls rely on onCreate
     * having run.
     */
    private lateinit var pieChartFragment: PieChartFragment
    private lateinit var lineChartFragment: LineChartFragment
    private lateinit var barChartFragment: BarChartFragment
    /**
     * Page index in fragment-list order: 0 is pie, 1 is line and 2 is bar. It starts from the
     * "selectedPage" extra, onPageSelected updates it, and onResume restores it.
     */
    private var selectedPage = 0

    /**
     * Stays null until onCreateOptionsMenu runs. updateMenuVisibility uses safe calls, so calling
     * it before the menu is inflated only changes views.
     */
    private var menuPeriodoItem: MenuItem? = null

    private var menuMediaItem: MenuItem? = null

    /**
     * Only the menu_media item toggles this flag, and it is read outside through isMediaEnabled.
     */
    private var mediaEnabled = false

    /**
     * Looks the pager up again on every access instead of caching it.
     */
    private val viewPager
        get() = findViewById<ViewPager>(ViewIds.viewPager)

    override fun getLayoutResource(): Int {
        return R.layout.activity_expense_chart
    }

    /**
     * Order matters here. The filters and the page are settled before initCharts, because
     * initCharts passes the extras to the line chart and moves the pager to selectedPage.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setNavigationIcon(R.drawable.ic_arrow_left_outlined)
        toolbar?.setNavigationOnClickListener {
            onNavigationClick(it)
        }
        // These defaults apply when there are no extras at all. With extras, getString falls back
        // to the same value for any missing key.
        situacaoFilter = FilterLabels.allLabel
        capitalFilter = FilterLabels.allLabel
        tipoDespesaFilter = FilterLabels.allLabel

        // Recupera a página selecionada pelo usuario
        intent.extras?.let {
            // For example, extras holding only selectedPage = 1 open the line chart with all three
            // filters at allLabel.
            selectedPage = it.getInt("selectedPage", 0)
            situacaoFilter = it.getString("situacao", FilterLabels.allLabel)
            capitalFilter = it.getString("capital", FilterLabels.allLabel)
            tipoDespesaFilter = it.getString("tipoDespesa", FilterLabels.allLabel)
        }

        // The flags are loaded before initCharts, because a page change during setup already reads
        // FeatureFlags.premiumEnabled.
        FeatureFlags.load(this)

        initCharts()
        setFilters()

        // setFilters runs asynchronously. The listeners are attached to the groups now, so radio
        // buttons added to them later are covered as well.
        setupRadioListeners()
    }

    private fun setupRadioListeners() {
        // Each group maps the checked view id to a filter value in its handler, which then calls
        // applyFilter.
        findViewById<RadioGroup>(ViewIds.radioGroupSituacao).setOnCheckedChangeListener { _, id -> onSituacaoChecked(id) }

        findViewById<RadioGroup>(ViewIds.radioGroupContas).setOnCheckedChangeListener { _, id -> onCapitalChecked(id) }

        findViewById<RadioGroup>(ViewIds.radioGroupCategorias).setOnCheckedChangeListener { _, id -> onTipoDespesaChecked(id) }
    }

    /**
     * The two items are kept for updateMenuVisibility, which is applied right away because the
     * starting page may not be 0.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_list_graph, menu)
        menuPeriodoItem = menu?.findItem(R.id.menu_periodo)
        menuMediaItem = menu?.findItem(R.id.menu_media)
        updateMenuVisibility(selectedPage)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_filter -> {
                findViewById<DrawerLayout>(ViewIds.drawerLayout).openDrawer(Gravity.END)
            }
            R.id.menu_media -> {
                // The check mark is set to the new value first, and then the flag is flipped, so
                // the two always agree.
                item.isChecked = !mediaEnabled
                mediaEnabled = !mediaEnabled
                // Only the line chart is refreshed, since it is the only page where the media item
                // is visible.
                if (::lineChartFragment.isInitialized) {
                    lineChartFragment.refresh()
                }
            }
            R.id.menu_periodo -> {
                showPeriodPicker()
            }
        }
        return true
    }

    /**
     * The order of the fragment list defines the page indices used by onPageSelected,
     * updateMenuVisibility and requirePremiumForFilters.
     */
    private fun initCharts() {
        pieChartFragment = PieChartFragment()
        lineChartFragment = LineChartFragment()
        // Only the line chart receives the intent extras as its arguments.
        lineChartFragment.arguments = intent.extras
        barChartFragment = BarChartFragment()
        val fragmentList =
            listOf<Fragment>(
                pieChartFragment,
                lineChartFragment,
                barChartFragment,
            )

        viewPager?.apply {
            adapter = TabsPagerAdapter(supportFragmentManager, this@ExpenseChartActivity, fragmentList)
            // A limit of 3 keeps all three fragments alive, so applyFilter can push filters to
            // each of them whichever page is showing.
            offscreenPageLimit = fragmentList.size
        }
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {}

            override fun onPageScrolled(
                p0: Int,
                p1: Float,
                p2: Int,
            ) {
            }

            // The rate-us prompt runs only for premium users and only while the preference is
            // true, which is its default. The per-page branch then logs the screen and adjusts the
            // category controls.
            override fun onPageSelected(page: Int) {
                val isRateUsEnabled = appPreferences.getBoolean("rate_us_feature_graphics", true)
                if (FeatureFlags.premiumEnabled && isRateUsEnabled) {
                    RateUsManager.maybeShowRateUs(this@ExpenseChartActivity, ShortcutAction.EXPENSE_CHART)
                    RateUsManager.showPendingRateUs(this@ExpenseChartActivity)
                }
                val radioGroup = findViewById<RadioGroup>(ViewIds.radioGroupCategorias)
                // The first child is treated as the "all" option. Checking it fires
                // onTipoDespesaChecked only if the checked button actually changes, which resets
                // the category filter and calls applyFilter.
                val allRadioBtn = radioGroup.getChildAt(0) as RadioButton
                val screenName = this@ExpenseChartActivity.javaClass.simpleName
                when (page) {
                    0 -> {
                        Analytics.logScreenView("EXPENSES_BY_CATEGORY_CHART", "${screenName}_PieChart")
                        // Leaving for the pie page clears the category filter and hides its
                        // controls. The bar page below does the same, so only the line page offers
                        // a category filter.
                        allRadioBtn.isChecked = true
                        findViewById<RadioGroup>(ViewIds.radioGroupCategorias).hide()
                        findViewById<MaterialTextView>(ViewIds.textCategoria).hide()
                    }
                    1 -> {
                        Analytics.logScreenView("EXPENSES_BY_PERIOD_CHART", "${screenName}_LineChart")
                        // For non-premium users this starts the premium screen; the line page
                        // itself is still selected.
                        requirePremiumForFilters()
                        findViewById<RadioGroup>(ViewIds.radioGroupCategorias).show()
                        findViewById<MaterialTextView>(ViewIds.textCategoria).show()
                    }
                    2 -> {
                        // The bar chart screen view is logged with a null first argument, unlike
                        // the other two pages.
                        Analytics.logScreenView(null, "${screenName}_BarChart")
                        requirePremiumForFilters()
                        allRadioBtn.isChecked = true
                        findViewById<RadioGroup>(ViewIds.radioGroupCategorias).hide()
                        findViewById<MaterialTextView>(ViewIds.textCategoria).hide()
                    }
                }
                // The page is stored after the branch so that onResume restores it and the menu
                // matches it.
                selectedPage = page
                updateMenuVisibility(page)
            }
        })
        // setupWithViewPager creates the tabs from the adapter, so the icons and tints below must
        // be set after this call.
        findViewById<TabLayout>(ViewIds.tabLayout)?.setupWithViewPager(viewPager)

        findViewById<TabLayout>(ViewIds.tabLayout)?.getTabAt(0)?.icon =
            ContextCompat.getDrawable(
                this@ExpenseChartActivity,
                R.drawable.ic_chart_pie_outlined,
            )
        findViewById<TabLayout>(ViewIds.tabLayout)?.getTabAt(1)?.icon =
            ContextCompat.getDrawable(
                this@ExpenseChartActivity,
                R.drawable.ic_graph_outlined,
            )
        findViewById<TabLayout>(ViewIds.tabLayout)?.getTabAt(2)?.icon =
            ContextCompat.getDrawable(
                this@ExpenseChartActivity,
                R.drawable.ic_line_chart_outlined,
            )
        // All three icons start white, and the tab of the starting page is tinted with the chart
        // colour below.
        for (i in 0..2) {
            findViewById<TabLayout>(ViewIds.tabLayout)?.getTabAt(i)?.icon?.setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.white,
                ),
                PorterDuff.Mode.SRC_ATOP,
            )
        }
        // Tints the newly selected tab icon with the chart colour and turns the one left behind
        // back to white.
        findViewById<TabLayout>(ViewIds.tabLayout)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {}

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.icon?.setColorFilter(
                    ContextCompat.getColor(
                        this@ExpenseChartActivity,
                        R.color.white,
                    ),
                    PorterDuff.Mode.SRC_ATOP,
                )
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.icon?.setColorFilter(
                    ContextCompat.getColor(
                        this@ExpenseChartActivity,
                        R.color.color_primary_charts,
                    ),
                    PorterDuff.Mode.SRC_ATOP,
                )
            }
        })
        // Define o grafico selecionado pelo usuario
        viewPager?.currentItem = selectedPage
        // The tab listener reacts only to later changes, so the starting tab is tinted here;
        // without this it would stay white like the others.
        findViewById<TabLayout>(ViewIds.tabLayout)?.getTabAt(selectedPage)?.icon?.setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.color_primary_charts,
            ),
            PorterDuff.Mode.SRC_ATOP,
        )

        findViewById<AppCompatImageView>(ViewIds.imageClearFilters).setOnClickListener {
            onClearFiltersClick(it)
        }

        // The category controls start hidden whatever the starting page is. Only the page-1 branch
        // of onPageSelected shows them.
        findViewById<RadioGroup>(ViewIds.radioGroupCategorias).hide()

        findViewById<MaterialTextView>(ViewIds.textCategoria).hide()
    }

    /**
     * Clears every filter, then rebuilds the chips and pushes the reset values to the charts.
     */
    private fun onClearFiltersClick(it: View?) {
        resetFilters()
        applyFilter()
    }

    /**
     * The strings are reset first. Checking child 0 of each group can fire its listener, which
     * calls applyFilter again, but every rebuild clears the chips first, so none are duplicated.
     */
    private fun resetFilters() {
        tipoDespesaFilter = FilterLabels.allLabel
        capitalFilter = FilterLabels.allLabel
        situacaoFilter = FilterLabels.allLabel
        (findViewById<RadioGroup>(ViewIds.radioGroupCategorias).getChildAt(0) as RadioButton).isChecked = true
        (findViewById<RadioGroup>(ViewIds.radioGroupContas).getChildAt(0) as RadioButton).isChecked = true
        (findViewById<RadioGroup>(ViewIds.radioGroupSituacao).getChildAt(0) as RadioButton).isChecked = true
        clearChips()
    }

    /**
     * Resets one filter and its radio group, then rebuilds. The radio change may trigger an extra
     * applyFilter through the group's listener.
     */
    private fun resetCapitalFilter() {
        capitalFilter = FilterLabels.allLabel
        (findViewById<RadioGroup>(ViewIds.radioGroupContas).getChildAt(0) as RadioButton).isChecked = true
        applyFilter()
    }

    private fun resetTipoDespesaFilter() {
        tipoDespesaFilter = FilterLabels.allLabel
        (findViewById<RadioGroup>(ViewIds.radioGroupCategorias).getChildAt(0) as RadioButton).isChecked = true
        applyFilter()
    }

    private fun resetSituacaoFilter() {
        situacaoFilter = FilterLabels.allLabel
        (findViewById<RadioGroup>(ViewIds.radioGroupSituacao).getChildAt(0) as RadioButton).isChecked = true
        applyFilter()
    }

    /**
     * Called from onPageSelected for pages 1 and 2. Non-premium users get the limit screen and
     * return early. By that point currentItem already equals the new page, so only the bar page
     * reaches showRewardOnce.
     */
    private fun requirePremiumForFilters() {
        if (!FeatureFlags.premiumEnabled) {
            PremiumFeatureLimitActivity.start(this, 15)
            return
        }
        if (viewPager?.currentItem == 2) {
            this.showRewardOnce(11)
        }
    }

    /**
     * The period item appears only on the pie page, since the picker edits the pie chart's date
     * range. The media item appears only on the line page. Page 0 also hides the category
     * controls.
     */
    private fun updateMenuVisibility(page: Int) {
        when (page) {
            0 -> {
                findViewById<MaterialTextView>(ViewIds.textCategoria).hide()
                findViewById<RadioGroup>(ViewIds.radioGroupCategorias)?.hide()
                menuPeriodoItem?.isVisible = true
                menuMediaItem?.isVisible = false
            }
            1 -> {
                menuPeriodoItem?.isVisible = false
                menuMediaItem?.isVisible = true
            }
            2 -> {
                menuPeriodoItem?.isVisible = false
                menuMediaItem?.isVisible = false
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume restores the last selected page for premium users (the others return to
        // the pie chart page, as the line and bar pages need premium) and logs its screen view.
        viewPager?.currentItem = if (FeatureFlags.premiumEnabled) selectedPage else 0
        // Logs the same screen names as onPageSelected, so returning to this activity records a
        // view even when the page did not change.
        when (viewPager?.currentItem) {
            0 -> {
                Analytics.logScreenView("EXPENSES_BY_CATEGORY_CHART", "${ExpenseChartActivity::class.java.simpleName}_PieChart")
            }
            1 -> {
                Analytics.logScreenView("EXPENSES_BY_PERIOD_CHART", "${ExpenseChartActivity::class.java.simpleName}_LineChart")
            }
            2 -> {
                Analytics.logScreenView(null, "${ExpenseChartActivity::class.java.simpleName}_BarChart")
            }
        }
    }

    override fun onDestroy() {
        // The job is cancelled before super.onDestroy, so launched coroutines do not go on
        // updating views of a destroyed activity.
        job.cancel()
        super.onDestroy()
    }

    /**
     * Loads the accounts and then the categories on IO, one after the other, and builds radio
     * buttons on the main thread. Each button's id is the entity's id, which the check handlers
     * later pass to getPorId.
     */
    private fun setFilters() =
        launch {
            val capitals = withContext(Dispatchers.IO) { capitalDAO.allTransactions }
            val expenseTypes = withContext(Dispatchers.IO) { tipoDespesaDAO.findAllSorted() }
            // With exactly one account the filter would do nothing, so the account controls are
            // hidden. Zero, two or more accounts, or a null list, show the group; a null list adds
            // no buttons.
            if (capitals != null && capitals.size == 1) {
                findViewById<RadioGroup>(ViewIds.radioGroupContas).visibility = View.GONE
                findViewById<MaterialTextView>(ViewIds.textConta).visibility = View.GONE
            } else {
                capitals?.forEach {
                    val radioButton = MaterialRadioButton(this@ExpenseChartActivity)
                    radioButton.id = it.id
                    radioButton.text = it.nome
                    radioButton.setPadding(8, 8, 8, 8)
                    findViewById<RadioGroup>(ViewIds.radioGroupContas).addView(radioButton)
                }
                findViewById<RadioGroup>(ViewIds.radioGroupContas).visibility = View.VISIBLE
                findViewById<MaterialTextView>(ViewIds.textConta).visibility = View.VISIBLE
            }

            expenseTypes?.forEach {
                val radioButton = MaterialRadioButton(this@ExpenseChartActivity)
                radioButton.id = it.id
                radioButton.text = it.nome
                radioButton.setPadding(8, 8, 8, 8)
                findViewById<RadioGroup>(ViewIds.radioGroupCategorias).addView(radioButton)
            }
            // With a category list, updateMenuVisibility hides the category controls again when
            // the current page is 0. Without one, the category group is hidden.
            if (expenseTypes != null) {
                updateMenuVisibility(selectedPage)
            } else {
                findViewById<RadioGroup>(ViewIds.radioGroupCategorias).hide()
            }
        }

    /**
     * Chips are rebuilt from scratch on every call. Each filter not set to FilterLabels.allLabel
     * gets one chip, and clicking the chip or its close icon resets only that filter.
     */
    private fun applyFilter() =
        launch {
            // Removing all chips first makes repeated calls rebuild the row rather than append to
            // it.
            clearChips()
            if (situacaoFilter != FilterLabels.allLabel) {
                val chip = Chip(this@ExpenseChartActivity)
                chip.apply {
                    setChipBackgroundColorResource(android.R.color.transparent)
                    setCloseIconResource(R.drawable.ic_close_outlined)
                    text = situacaoFilter
                    isCloseIconVisible = true
                    chipStrokeWidth = 1f
                    isCheckable = false
                    setTextColor(
                        ContextCompat.getColor(
                            this@ExpenseChartActivity,
                            R.color.color_on_background,
                        ),
                    )
                    setChipStartPaddingResource(R.dimen.dimen_8)
                    setChipEndPaddingResource(R.dimen.dimen_8)
                    setOnClickListener(this@ExpenseChartActivity::onSituacaoChipClick)
                    setOnCloseIconClickListener(this@ExpenseChartActivity::onSituacaoChipClose)
                    // Only confirmedLabel gets the check icon and income colour. Any other value
                    // that is not allLabel, including outstandingLabel, gets the pin icon and
                    // expense colour.
                    if (situacaoFilter == FilterLabels.confirmedLabel) {
                        setChipIconResource(R.drawable.ic_check_outlined)
                        setChipIconTintResource(R.color.color_primary_income)
                        setChipStrokeColorResource(R.color.color_primary_income)
                        setCloseIconTintResource(R.color.color_primary_income)
                    } else {
                        setChipIconResource(R.drawable.ic_pin_outlined)
                        setChipIconTintResource(R.color.color_primary_expense)
                        setCloseIconTintResource(R.color.color_primary_expense)
                        setChipStrokeColorResource(R.color.color_primary_expense)
                    }
                }
                findViewById<ChipGroup>(ViewIds.chipGroupFilters).addView(
                    chip,
                )
            }
            if (tipoDespesaFilter != FilterLabels.allLabel) {
                // Resolves the category from the stored name. Its cor is a palette index, and its
                // icon is turned into a drawable id through CardFlagIcons.
                val expenseType = tipoDespesaDAO.findByKey(tipoDespesaFilter)
                val colorRes = ColorPalette.colorResIdForIndex(expenseType.cor)

                val iconRes =
                    CardFlagIcons.getIconResId(
                        this@ExpenseChartActivity,
                        expenseType.icon,
                    )
                val chip = Chip(this@ExpenseChartActivity)
                chip.apply {
                    setChipBackgroundColorResource(android.R.color.transparent)
                    setCloseIconResource(R.drawable.ic_close_outlined)
                    text = tipoDespesaFilter
                    isCloseIconVisible = true
                    chipStrokeWidth = 1f
                    isCheckable = false
                    setTextColor(
                        ContextCompat.getColor(
                            this@ExpenseChartActivity,
                            R.color.color_on_background,
                        ),
                    )
                    setChipStartPaddingResource(R.dimen.dimen_8)
                    setChipEndPaddingResource(R.dimen.dimen_8)
                    // If setting the icon throws, the trace is printed and the chip is shown
                    // without an icon, but it still gets its colour.
                    try {
                        setChipIconResource(iconRes)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    setChipIconTintResource(colorRes)
                    setChipStrokeColorResource(colorRes)
                    setCloseIconTintResource(colorRes)
                    setOnClickListener(this@ExpenseChartActivity::onTipoDespesaChipClick)
                    setOnCloseIconClickListener(this@ExpenseChartActivity::onTipoDespesaChipClose)
                }
                findViewById<ChipGroup>(ViewIds.chipGroupFilters).addView(
                    chip,
                )
            }
            if (capitalFilter != FilterLabels.allLabel) {
                // Resolves the account from the stored name, which is what onCapitalChecked saved.
                val capital = capitalDAO.findOne(capitalFilter)
                val colorRes = ColorPalette.colorResIdForIndex(capital.cor)
                val chip = Chip(this@ExpenseChartActivity)
                chip.apply {
                    setChipBackgroundColorResource(android.R.color.transparent)
                    setCloseIconResource(R.drawable.ic_close_outlined)
                    text = capitalFilter
                    isCloseIconVisible = true
                    chipStrokeWidth = 1f
                    isCheckable = false
                    setTextColor(
                        ContextCompat.getColor(
                            this@ExpenseChartActivity,
                            R.color.color_on_background,
                        ),
                    )
                    setChipStartPaddingResource(R.dimen.dimen_8)
                    setChipEndPaddingResource(R.dimen.dimen_8)
                    val logoUrl = capital.urlLogo
                    // With no logo URL, a legacy card-flag icon chosen by the account's tipo is
                    // used and tinted with the account colour. Otherwise the icon is loaded from
                    // the URL and left untinted.
                    if (logoUrl.isNullOrEmpty()) {
                        try {
                            setChipIconResource(CardFlagIcons.getCardFlagIconLegacy(capital.tipo))
                            setChipIconTintResource(colorRes)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        this.setChipIconFromUrl(logoUrl)
                    }
                    setCloseIconTintResource(colorRes)
                    setChipStrokeColorResource(colorRes)
                    setOnClickListener(this@ExpenseChartActivity::onCapitalChipClick)
                    setOnCloseIconClickListener(this@ExpenseChartActivity::onCapitalChipClose)
                }
                findViewById<ChipGroup>(ViewIds.chipGroupFilters).addView(
                    chip,
                )
            }
            // The filter row is hidden only when all three filters are allLabel. For example, a
            // category filter alone keeps the row visible with one chip.
            if (capitalFilter == FilterLabels.allLabel &&
                situacaoFilter == FilterLabels.allLabel &&
                tipoDespesaFilter == FilterLabels.allLabel
            ) {
                findViewById<LinearLayout>(ViewIds.filter_layout).hide()
            } else {
                findViewById<LinearLayout>(ViewIds.filter_layout).show()
            }
            // Every chart gets the same three values, whichever page is visible. The pie chart
            // takes them through setFilters and the others through applyFilters.
            pieChartFragment.setFilters(situacaoFilter, capitalFilter, tipoDespesaFilter)
            lineChartFragment.applyFilters(situacaoFilter, capitalFilter, tipoDespesaFilter)
            barChartFragment.applyFilters(situacaoFilter, capitalFilter, tipoDespesaFilter)
        }

    /**
     * The id is the checked view's id. Apart from the "all" button, it equals an account id,
     * because setFilters assigned it.
     */
    private fun onCapitalChecked(id: Int) {
        capitalFilter =
            if (id ==
                R.id.radioContaTodos
            ) {
                FilterLabels.allLabel
            } else {
                // The account's name is stored rather than its id, and applyFilter looks the
                // account up again from that name.
                capitalDAO.getPorId(id).nome
            }
        applyFilter()
    }

    /**
     * Closing the chip and clicking it both clear only the account filter.
     */
    private fun onCapitalChipClose(view: View) {
        resetCapitalFilter()
    }

    private fun onCapitalChipClick(view: View) {
        resetCapitalFilter()
    }

    /**
     * The parameter is a view id that equals a category id, as assigned in setFilters, and not a
     * list position.
     */
    private fun onTipoDespesaChecked(tipoDespesaIndex: Int) {
        tipoDespesaFilter =
            if (tipoDespesaIndex == R.id.radioCategoriaTodos) {
                FilterLabels.allLabel
            } else {
                tipoDespesaDAO.getPorId(tipoDespesaIndex).nome
            }
        applyFilter()
    }

    /**
     * Only the two status buttons set a status. Any other id, including the "all" option, maps to
     * FilterLabels.allLabel.
     */
    private fun onSituacaoChecked(id: Int) {
        situacaoFilter =
            if (id == R.id.radioEfetuadas) {
                FilterLabels.confirmedLabel
            } else if (id == R.id.radioPendentes) {
                FilterLabels.outstandingLabel
            } else {
                FilterLabels.allLabel
            }
        applyFilter()
    }

    private fun onTipoDespesaChipClick(view: View) {
        resetTipoDespesaFilter()
    }

    private fun onTipoDespesaChipClose(view: View) {
        resetTipoDespesaFilter()
    }

    private fun onSituacaoChipClick(view: View) {
        resetSituacaoFilter()
    }

    private fun onSituacaoChipClose(view: View) {
        resetSituacaoFilter()
    }

    /**
     * Removes every chip in the filter row. resetFilters and applyFilter both rely on this before
     * the row is rebuilt.
     */
    private fun clearChips() {
        findViewById<ChipGroup>(ViewIds.chipGroupFilters).removeAllViews()
    }

    private fun onNavigationClick(it: View) {
        finish()
    }

    /**
     * Opens the dialog pre-filled with the pie chart's current range, and the result comes back to
     * onRangeSelected.
     */
    private fun showPeriodPicker() {
        this.showDateRangeDialog(callback = this,
            date1 = pieChartFragment.pieChartUseCase.startDateCalendar,
            date2 = pieChartFragment.pieChartUseCase.endDateCalendar)
    }

    /**
     * The start is moved to the start of its day and the end to the end of its day, so both chosen
     * days are covered in full. periodoMensal is set to false before the pie chart reloads, and
     * only the pie chart is reloaded.
     */
    override fun onRangeSelected(
        startDate: Calendar,
        endDate: Calendar,
    ) {
        pieChartFragment.pieChartUseCase.apply {
            startDateCalendar = startDate.startOfDay()
            endDateCalendar = endDate.endOfDay()
            periodoMensal = false
        }
        pieChartFragment.loadChart()
    }

    /**
     * A public, read-only view of mediaEnabled; only the menu_media handler changes it.
     */
    val isMediaEnabled: Boolean get() = mediaEnabled
}
