/*
 * Hosts the category manager screen: a ViewPager with the expense categories tab at index 0 and
 * the income categories tab at index 1. The selected page drives everything else, including which
 * fragment the add button and menu sheets act on, the colors painted on the status bar, toolbar,
 * tabs and add button, and the screen view logged to Analytics. Deletions run as coroutines on
 * this activity's own scope: database work goes to the IO dispatcher, results come back to the
 * main thread, and all pending work is cancelled in onDestroy.
 */
package br.com.lanvato.views.activities

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.adapter.TabsPagerAdapter
import app.database2.ExpenseTypeDao
import app.database2.RevenueTypeDao
import app.dialog.LottieDialog
import app.extensions.showToastResource as showMessage
import app.model.Category as ExpenseType
import app.state.Analytics
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import br.com.lanvato.help_center.HelpCenterActivity
import br.com.lanvato.models.IncomeCategory as IncomeType
import br.com.lanvato.views.bottomsheet.CategoriesArchivedBottomSheetFragment
import br.com.lanvato.views.bottomsheet.MoveTransactionsBottomSheetFragment
import budget.ManagerExpenseTypeFragment
import budget.ManagerIncomeTypeFragment
import budget.ManagerTypeFragment
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import analytics2.AnalyticsSession
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ManagerCategoryActivity :
    BaseDetailActivity(),
    ViewPager.OnPageChangeListener,
    CategoriesArchivedBottomSheetFragment.OnCategoriesArchivedDialogListener,
    CoroutineScope
{
    // Created only on first use, which happens inside a delete coroutine; the same lazy pattern
    // applies to the income field below.
    private val expenseViewModel by lazy { ExpenseTypeDao.getInstance(this) }
    private val incomeViewModel by lazy { RevenueTypeDao.getInstance(this) }
    // Tab index read from the launching intent: 0 selects expenses and 1 selects incomes, matching
    // the order of fragments.
    private var categoryType = 0
    // Order is fixed by setupViewPager: index 0 is the expense fragment and index 1 is the income
    // fragment. currentFragment, expenseFragment and incomeFragment all index this list by
    // position.
    private val fragments = arrayListOf<ManagerTypeFragment>()
    // A SupervisorJob keeps one failed delete coroutine from cancelling the others.
    private val job = SupervisorJob()
    // Coroutines start on the main thread, so the success toast runs there; only the DAO calls are
    // moved to IO with withContext.
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setTitle(R.string.categorias)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)

        // Runs before restoreSelectedTab so the page listener is already registered. If the intent
        // asks for tab 1, moving the pager there fires onPageSelected, which replaces the expense
        // theme applied on the next line with the income theme.
        setupViewPager()
        applyExpenseTheme()

        // The add button has no logic of its own; it forwards to whichever tab is current.
        findViewById<FloatingActionButton>(R.id.mcd_bt_add).setOnClickListener { this.onAddButtonClick(it) }

        restoreSelectedTab()
    }

    private fun onAddButtonClick(view: View) = Analytics.logScreenView(
        "NEW_CATEGORY_FORM",
        "${this.javaClass.simpleName}_FormCategory"
    ).also {
        // Logging happens first, then the current tab opens its own add flow.
        currentFragment(fragments).onAddCategory()
    }

    private fun restoreSelectedTab() {
        // Missing extras or a missing key both give 0, so the screen opens on the expense tab.
        categoryType = intent?.extras?.getInt("EXTRA_CATEGORY_TYPE", 0) ?: 0
        findViewById<ViewPager>(R.id.mcd_view_pager).run {
            currentItem = categoryType
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_manager_category

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_listar_categorias, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job stops any delete still in progress, so its toast is never shown after
        // the activity is gone.
        job.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.arquivar -> showArchiveBottomSheet()
            R.id.help -> startActivity(HelpCenterActivity.createIntent(this, AnalyticsSession.CATEGORIES))
            R.id.mover -> showMoveBottomSheet()
        }
        // Each handled item still falls through to the superclass result. The home item closes the
        // screen through finish.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // By the first onResume, restoreSelectedTab has already moved the pager, so this logs the
        // restored tab.
        val fragment = currentFragment(fragments)
        if (fragment is ManagerExpenseTypeFragment) {
            Analytics.logScreenView(
                "EXPENSES_CATEGORIES",
                "${ManagerCategoryActivity::class.java.simpleName}_Expenses"
            )
        } else if (fragment is ManagerIncomeTypeFragment) {
            Analytics.logScreenView(
                "INCOMES_CATEGORIES",
                "${ManagerCategoryActivity::class.java.simpleName}_Incomes"
            )
        }
    }

    /** Show dialog to let the user move all transactions by category */
    private fun showMoveBottomSheet() {
        val fragment = currentFragment(fragments)
        // The sheet receives 0 for expenses or 1 for incomes. A fragment of any other type shows
        // nothing.
        val type = if (fragment is ManagerExpenseTypeFragment) 0
        else if (fragment is ManagerIncomeTypeFragment) 1 else return
        MoveTransactionsBottomSheetFragment().apply { setType(type) }.also {
            // If show throws, the exception is printed and no sheet appears.
            try {
                it.show(supportFragmentManager, MoveTransactionsBottomSheetFragment.TAG)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Dialog to let user manage & retrieve archived categories */
    private fun showArchiveBottomSheet() {
        val fragment = currentFragment(fragments)
        val type = if (fragment is ManagerIncomeTypeFragment) 1
        else if (fragment is ManagerExpenseTypeFragment) 0 else return
        val nfDialog = CategoriesArchivedBottomSheetFragment()
        // Registering this activity routes onDialogDismissed and onCategoryRestored back here.
        nfDialog.setListener(this)
        nfDialog.setType(type)
        try {
            nfDialog.show(supportFragmentManager, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupViewPager() {
        fragments.add(ManagerExpenseTypeFragment())
        fragments.add(ManagerIncomeTypeFragment())

        val adapter = TabsPagerAdapter(
            supportFragmentManager,
            this,
            fragments.toList(),
            intArrayOf(R.string.despesas, R.string.receitas)
        )

        findViewById<ViewPager>(R.id.mcd_view_pager).apply {
            this.adapter = adapter
            addOnPageChangeListener(this@ManagerCategoryActivity)
            // Binding the TabLayout is deferred to a later main-thread pass. The tab titles come
            // from the adapter's string array: expenses first, then incomes.
            post {
                this@ManagerCategoryActivity.findViewById<TabLayout>(R.id.categories_header_tab_view)
                    ?.setupWithViewPager(this@ManagerCategoryActivity.findViewById<ViewPager>(R.id.mcd_view_pager))
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

    override fun onPageSelected(position: Int) {
        // currentFragment reads the pager's currentItem, so both this call and the type check
        // below act on whatever page the pager reports as current during this callback.
        currentFragment(fragments).clearViews()
        val fragment = currentFragment(fragments)
        if (fragment is ManagerExpenseTypeFragment) {
            applyExpenseTheme()
            // The tab that is not selected gets its header painted with the primary color now used
            // on the app bar.
            incomeFragment(fragments).applyHeaderColor(R.color.color_primary_expense_or_background)
            Analytics.logScreenView(
                "EXPENSES_CATEGORIES",
                "${ManagerCategoryActivity::class.java.simpleName}_Expenses"
            )
        } else if (fragment is ManagerIncomeTypeFragment) {
            applyIncomeTheme()
            expenseFragment(fragments).applyHeaderColor(R.color.color_primary_income_or_background)
            Analytics.logScreenView(
                "INCOMES_CATEGORIES",
                "${ManagerCategoryActivity::class.java.simpleName}_Incomes"
            )
        }
    }

    override fun onPageScrollStateChanged(state: Int) = Unit

    /** Get selected tab fragment */
    private fun currentFragment(fragments: List<ManagerTypeFragment>): ManagerTypeFragment {
        // Every page index the pager can report must have an entry in fragments; otherwise this
        // throws an index error.
        return fragments[findViewById<ViewPager>(R.id.mcd_view_pager).currentItem]
    }

    /** Only get an expenseFragment */
    private fun expenseFragment(fragments: List<ManagerTypeFragment>): ManagerExpenseTypeFragment {
        // Casting by position depends on the insertion order in setupViewPager; reordering that
        // list makes this cast fail.
        return (fragments[0] as ManagerExpenseTypeFragment)
    }

    /** Only get an incomeFragment */
    private fun incomeFragment(fragments: List<ManagerTypeFragment>): ManagerIncomeTypeFragment {
        return (fragments[1] as ManagerIncomeTypeFragment)
    }

    /** Forces current tab to reload categories */
    private fun refreshCurrentFragment() {
        currentFragment(fragments).reloadCategories()
    }

    /** Change to expense theme */
    private fun applyExpenseTheme() {
        // setTheme does not restyle views that already exist, so applyColors paints each one
        // directly.
        setTheme(R.style.Lanvato_DayNight_Expenses)
        applyColors(
            with = ContextCompat.getColor(this, R.color.color_primary_expense_or_background),
            statusBar = ContextCompat.getColor(this, R.color.color_primary_expense_variant_or_surface),
            textColor = ContextCompat.getColor(this, R.color.color_on_primary),
            indicator = ContextCompat.getColor(this, R.color.color_secondary_expense)
        )
    }

    /** Change to income theme */
    private fun applyIncomeTheme() {
        setTheme(R.style.Lanvato_DayNight_Incomes)
        applyColors(
            with = ContextCompat.getColor(this, R.color.color_primary_income_or_background),
            statusBar = ContextCompat.getColor(this, R.color.color_primary_income_variant_or_surface),
            textColor = ContextCompat.getColor(this, R.color.color_on_primary),
            indicator = ContextCompat.getColor(this, R.color.color_secondary_income)
        )
    }

    /** Apply color to components */
    private fun applyColors(@ColorInt with: Int, @ColorInt statusBar: Int, @ColorInt textColor: Int, @ColorInt indicator: Int) {
        // Drawing the system bar background and clearing the translucent flag are both needed for
        // statusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = statusBar
        toolbar.setBackgroundColor(with)
        // Unselected tab text uses textColor, and the selected tab uses the secondary color, which
        // also tints the add button.
        findViewById<TabLayout>(R.id.categories_header_tab_view).setTabTextColors(textColor, indicator)
        findViewById<AppBarLayout>(R.id.mcd_header_root).setBackgroundColor(with)
        findViewById<FloatingActionButton>(R.id.mcd_bt_add).backgroundTintList = ColorStateList.valueOf(indicator)
    }

    // Closes the dialog without doing anything else.
    class CancelDialogListener: LottieDialog.NegativeListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }

    companion object {
        /**
         * categoryType becomes the starting tab index read by restoreSelectedTab.
         */
        fun createIntent(context: Context, categoryType: Int): Intent {
            return Intent(context, ManagerCategoryActivity::class.java).apply {
                putExtra("EXTRA_CATEGORY_TYPE", categoryType)
            }
        }
    }

    // Runs after the archive sheet closes. The current tab reloads its categories, because the
    // sheet may have changed them, and the screen view is logged again.
    override fun onDialogDismissed() {
        refreshCurrentFragment()
        val fragment = currentFragment(fragments)
        if (fragment is ManagerExpenseTypeFragment) {
            Analytics.logScreenView(
                "EXPENSES_CATEGORIES",
                "${ManagerCategoryActivity::class.java.simpleName}_Expenses"
            )
        } else if (fragment is ManagerIncomeTypeFragment) {
            Analytics.logScreenView(
                "INCOMES_CATEGORIES",
                "${ManagerCategoryActivity::class.java.simpleName}_Incomes"
            )
        }
    }

    override fun onCategoryRestored(category: CategoryEnableDTO) {
        // The continue button deletes the category passed in, along with its child categories as
        // handled below. Cancel only closes the dialog.
        LottieDialog()
            .setTitle(R.string.pronto_esclamacao)
            .setDescription(getString(R.string.move_transactions_by_category_success, category.name))
            .setImage(R.drawable.img_tag_supermarket_money)
            .setNegativeButton(R.string.cancelar, CancelDialogListener())
            .setPositiveButton(R.string.continuar, object: LottieDialog.PositiveListener {
                override fun onClick(lanvatoAlertDialog: LottieDialog) {
                    // dispatchDelete only starts a coroutine, so the dialog closes right away
                    // without waiting for the deletion to finish.
                    dispatchDelete(category)
                    lanvatoAlertDialog.dismiss()
                }
            })
            .show(supportFragmentManager, null)
    }

    private fun dispatchDelete(category: CategoryEnableDTO) {
        // Expense and income categories use separate DAOs, so this branches on the DTO's subtype.
        when(category) {
            is CategoryEnableDTO.Expense -> deleteExpenseCategory(category.category)
            is CategoryEnableDTO.Income -> deleteIncomeCategory(category.category)
        }
    }

    // For a top-level category, children found with findByType(category.id) are removed first,
    // then the category itself. A subcategory skips the lookup and removes only itself. A null
    // child list removes nothing. Each IO step finishes before the next one starts.
    private fun deleteExpenseCategory(category: ExpenseType) = launch {
        if (!category.isSubCategoria) {
            val childs = withContext(Dispatchers.IO) {
                expenseViewModel.findByType(category.id)
            }
            withContext(Dispatchers.IO) {
                childs?.forEach { expenseViewModel.remove(it) }
            }
        }
        withContext(Dispatchers.IO) { expenseViewModel.remove(category) }
        try {
            // Exceptions from showing the toast are printed and ignored; the removal has already
            // finished by then.
            this@ManagerCategoryActivity.showMessage(R.string.deletado_com_sucesso)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    // Same steps as deleteExpenseCategory, using the income DAO: children of a top-level category
    // are removed first, then the category itself, then the toast is shown.
    private fun deleteIncomeCategory(category: IncomeType) = launch {
        if (!category.isSubCategoria) {
            val childs = withContext(Dispatchers.IO) {
                incomeViewModel.findByType(category.id)
            }
            withContext(Dispatchers.IO) {
                childs?.forEach { incomeViewModel.remove(it) }
            }
        }
        withContext(Dispatchers.IO) { incomeViewModel.remove(category) }

        try {
            this@ManagerCategoryActivity.showMessage(R.string.deletado_com_sucesso)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
