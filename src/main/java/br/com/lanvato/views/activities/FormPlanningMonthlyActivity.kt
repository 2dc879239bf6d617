/*
 * Runs a five-step wizard that builds a monthly budget plan held in the activity's planning
 * object. A ViewPager shows the income, goal, expense goal, category goal and summary pages. The
 * Next and Save buttons never change the page themselves: both hand off to the current page's
 * onSave. Moving forward goes through nextPage, which on the last page calls savePlanning.
 * savePlanning stores the total and the category budgets, shows the rate-us and ad prompts, then
 * replaces the wizard with the success screen. Back moves to the previous page, or offers to
 * discard changes on the first page.
 */
package br.com.lanvato.views.activities

import app.adapter.TabsPagerAdapter
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import viewbinding.ViewBindingDelegate
import br.com.galdator.controller.R
import app.ui.binding.WizardPagerBinding
import br.com.lanvato.dto.budget.PlanningMonthlyDTO
import budget.BudgetCategoryGoalFragment
import budget.BudgetPage
import budget.ExpenseGoalFragment
import budget.GoalFragment
import budget.IncomeFragment
import budget.SummaryFragment
import app.database2.BudgetDatabase
import app.affiliate.DialogServices
import app.extensions.isFirstPage
import app.extensions.isLastPage
import app.extensions.logEvent
import extensions.showInterstitialAd
import br.com.lanvato.models.Budget
import app.rateus.RateUsManager
import app.repository.TotalBudgetDb
import app.repository.TransactionDao
import app.shortcuts.ShortcutAction

class FormPlanningMonthlyActivity : BaseDetailActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_form_planning

    /**
     * onCreate fills in the month and year; savePlanning reads the total budget and the category
     * goals from it.
     */
    var planning: PlanningMonthlyDTO = PlanningMonthlyDTO()

    /**
     * Receives the category budgets in savePlanning; because it is lazy, the instance is only
     * fetched on first use.
     */
    private val orcamentoDAO: TransactionDao by lazy {
        BudgetDatabase.getInstance(this)
    }
    private val totalBudgetDb: TotalBudgetDb by lazy {
        TotalBudgetDb.getInstance(this)
    }

    private val binding by ViewBindingDelegate.create(WizardPagerBinding::class.java)

    /**
     * A page's index in this list is used as its ViewPager position by onPageSelected and
     * onNextClicked.
     */
    private val pages = ArrayList<BudgetPage>()

    private fun setupListeners() {
        with(binding) {
            nextButton.setOnClickListener(::onNextClicked)
            saveButton.setOnClickListener(::onSaveClicked)
        }
    }

    private fun setupToolbar() {
        with(toolbar) {
            setSupportActionBar(this)
            this@FormPlanningMonthlyActivity.title = getString(R.string.form_orcamento_mensal_title)
            setTitle(R.string.form_orcamento_mensal_title)
            setNavigationIcon(R.drawable.close)
        }
    }

    private fun setupViewPager() {
        pages.run {
            add(IncomeFragment())
            add(GoalFragment())
            add(ExpenseGoalFragment())
            add(BudgetCategoryGoalFragment())
            add(SummaryFragment())
        }

        val adapter = TabsPagerAdapter(supportFragmentManager, this, pages as List<Fragment>)
        with(binding.viewPager) {
            setAdapter(adapter)
            // With five pages, a limit of 5 keeps every page's fragment alive while the user moves
            // between steps.
            offscreenPageLimit = 5
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    // Save replaces Next only on the last page, and each page refreshes its view
                    // whenever it becomes selected.
                    if (binding.viewPager.isLastPage()) {
                        showSaveButton()
                    } else {
                        showNextButton()
                    }
                    pages[position].onRefreshView()
                }
            })
        }
    }

    fun showNextButton() {
        binding.saveButton.visibility = View.GONE
        binding.nextButton.visibility = View.VISIBLE
    }

    fun showSaveButton() {
        binding.saveButton.visibility = View.VISIBLE
        binding.nextButton.visibility = View.GONE
    }

    private fun onNextClicked(v: View?) {
        // The current page's onSave decides whether its values are accepted and whether to
        // advance.
        pages[(binding.viewPager.currentItem)].onSave()
    }

    /** A step that accepted its values moves on; the last step's acceptance saves the plan. */
    fun nextPage() {
        if (binding.viewPager.isLastPage()) savePlanning()
        else binding.viewPager.setCurrentItem(binding.viewPager.currentItem + 1, true)
    }

    // The last step (the alert) stores its values, or refuses them, before the plan is saved.
    private fun onSaveClicked(v: View?) = onNextClicked(v)

    fun previousPage() {
        binding.viewPager.setCurrentItem(binding.viewPager.currentItem - 1, true)
    }

    /**
     * Once set, this flag is never cleared, so a repeated save request cannot insert the plan
     * twice before the activity finishes.
     */
    private var saving = false
    fun savePlanning() {
        if (saving) return
        saving = true
        val total = planning.getTotalBudget()
        val orcam = planning.categoriesGoal

        val orc = arrayListOf<Budget>()
        for (orcMens in orcam) {
            // orcamento() may return null; those goals are dropped, and each non-null budget is
            // marked unsynced with sincronizado = 0 before it is collected.
            orcMens.orcamento().apply {
                this?.sincronizado = 0
            }?.run(orc::add)
        }

        RateUsManager.maybeShowRateUs(this, ShortcutAction.CREATE_PLANNING)

        logEvent("CRIOU_PLANEJAMENTO") {
            putString("planejamento", "mensal")
        }
        showInterstitialAd(6)

        // Both inserts run on the calling thread, after the rate-us, analytics and ad calls have
        // already been made.
        totalBudgetDb.insert(total)
        orcamentoDAO.insertAll(orc)

        // Finishing removes the wizard from the back stack, so pressing back on the success screen
        // does not return to it.
        finish()
        Intent(this, PlanningMonthlySuccessActivity::class.java).run(::startActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // Without extras, month and year keep the DTO's defaults; a bundle that lacks either key
        // sets that value to 0.
        intent?.extras?.let {
            val month = it.getInt("arg_month")
            val year = it.getInt("arg_year")
            planning.month = month
            planning.year = year
        }

        logEvent("ABRIU_PLANEJAMENTO") {
            putString("planejamento", "mensal")
        }

        setupToolbar()
        setupListeners()
        setupViewPager()
    }

    override fun onBackPressed() {
        // Back never leaves the wizard directly: the first page asks before discarding changes,
        // and any other page steps back one page.
        if (binding.viewPager.isFirstPage()) {
            DialogServices.showDiscardChangesDialog(this)
        } else {
            previousPage()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home shows the discard dialog but still passes the event on to the superclass handler.
        if (item.itemId == android.R.id.home) {
            DialogServices.showDiscardChangesDialog(this)
        }
        return super.onOptionsItemSelected(item)
    }
}
