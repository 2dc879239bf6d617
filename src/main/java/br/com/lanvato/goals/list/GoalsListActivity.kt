/*
 * Shows the user's goals in three tabs (active, paused and achieved), each backed by a fragment,
 * above a header card that summarises the tab in view. onCreate builds a GoalsListPresenter from
 * UserManager, the UserCloudStore instance and the default preferences, and attaches this activity
 * as its view. It then calls setupViewPager, which creates the fragments and, when online, starts
 * the load with presenter.login. The GoalsListView overrides here hand results to the fragments
 * and keep the full list in `goals`, which the header, the page listener and the sort dialog
 * reuse. Add, complete and click events from the fragments come back here and go on to the
 * presenter, usually after a connectivity check.
 */
package br.com.lanvato.goals.list

import app.user.UserManager
import app.goals.achieved.AchievedGoalsFragment
import app.goals.active.ActiveGoalsFragment
import app.adapter.TabsPagerAdapter
import app.state.Analytics
import android.animation.ValueAnimator
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.affiliate.DialogServices
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.ActivityGoalsListBinding
import br.com.lanvato.goals.data.Goal
import br.com.lanvato.goals.form.FormGoalActivity
import br.com.lanvato.help_center.HelpCenterActivity
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import app.backup.UserCloudStore
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.util2.PreferencesHelper
import app.chart2.animateMoney
import app.extensions.currentFirebaseUserEmail
import app.extensions.hide
import app.extensions.logEvent
import app.extensions.show
import app.extensions.startActivityForResult
import app.promo.FeatureFlags
import goals.list.GoalsListPresenter
import goals.list.GoalsListPresenterBase
import goals.list.GoalsListView
import analytics2.AnalyticsSession
import util.keys.ConnectionChecker
import numbers.bd
import goals.PausedGoalsFragment
import app.rateus.RateUsManager
import app.settings.AppSettings
import app.ui3.createProgressDialog
import app.extensions.showToast
import viewbinding.ViewBindingDelegate

/**
 * Besides being the presenter's view, the activity takes UserCloudStore callbacks through
 * onComplete and receives the listener callbacks of all three tab fragments.
 */
class GoalsListActivity : BaseDetailActivity(), GoalsListView,
    UserCloudStore.Callback2<List<Goal>>, ActiveGoalsFragment.ActiveGoalsInteractionListener,
    PausedGoalsFragment.GoalListener, AchievedGoalsFragment.AchievedGoalsListener {

    // ─── Core state ────────────────────────────────────────────────────────────

    private lateinit var presenter: GoalsListPresenterBase

    // ─── Fragments ─────────────────────────────────────────────────────────────

    private lateinit var activeGoalsFragment: ActiveGoalsFragment
    /**
     * The three fragment fields are assigned only in setupViewPager, so the view callbacks check
     * isInitialized before touching them.
     */
    private lateinit var pausedGoalsFragment: PausedGoalsFragment
    private lateinit var achievedGoalsFragment: AchievedGoalsFragment

    // ─── Data / layout ──────────────────────────────────────────────────────────

    override fun getLayoutResource(): Int =
        R.layout.activity_goals_list

    /**
     * The binding supplies the root passed to setContentView and every header, tab and pager view
     * used below.
     */
    private val binding: ActivityGoalsListBinding by ViewBindingDelegate.create(ActivityGoalsListBinding::class.java)

    // Derived preferences and database instances (lazy, no duplicate load)
    private val preferences: SharedPreferences by lazy {
        // The default preferences hold the "card_objetivos" dashboard flag and the "sort_goals"
        // choice index.
        PreferencesHelper.getDefaultPreferences(this)
    }

    private val database by lazy {
        UserCloudStore.getInstance(this)
    }

    /**
     * The lazy block simply returns the UserManager object.
     */
    private val repository: UserManager by lazy {
        UserManager
    }

    /**
     * Holds the last list given to showGoals, and is empty until then; page changes and re-sorting
     * work from this copy, not from a new load.
     */
    private var goals: List<Goal> = listOf()

    // ─── Lifecycle ──────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        setNavigationIcon(R.drawable.ic_arrow_left_outlined)
        toolbar.setNavigationOnClickListener { finish() }

        // The presenter must be created and attached before setupViewPager runs, because that
        // method calls presenter.login.
        presenter = GoalsListPresenter(
            repository,
            database,
            preferences
        ).apply { attachView(this@GoalsListActivity) }

        setupAddButton()
        setupViewPager()

        logEvent("OBJECTIVE_OPENED")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_objetivo_lista, menu)
        // The checkbox mirrors the stored flag, which defaults to unchecked when it has never been
        // saved.
        menu?.findItem(R.id.menu_incluir_dashboard)?.isChecked =
            preferences.getBoolean("card_objetivos", false)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the presenter here stops it from calling back into a destroyed activity.
        presenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Logs the tab in view on every resume, which is tab 0 on the first resume.
        when (binding.viewPager.currentItem) {
            0 -> Analytics.logScreenView(
                "ACTIVE_GOALS",
                this::class.java.simpleName + "_Active"
            )

            1 -> Analytics.logScreenView(
                "PAUSED_GOALS",
                this::class.java.simpleName + "_Paused"
            )

            2 -> Analytics.logScreenView(
                "REACHED_GOALS",
                this::class.java.simpleName + "_Reached"
            )
        }

        RateUsManager.showPendingRateUs(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.home -> finish()
            R.id.menu_incluir_dashboard -> {
                // The item's checked state is flipped here by hand, and the new value is then
                // persisted through setCardVisible.
                item.isChecked = !item.isChecked
                setCardVisible(item.isChecked)
            }

            R.id.menu_help ->
                startActivity(
                    HelpCenterActivity.createIntent(this, AnalyticsSession.GOALS),
                )

            R.id.ordenar ->
                showSortDialog()
        }

        // Returns true for every item, including ids not handled above.
        return true
    }

    // ─── Private helpers ────────────────────────────────────────────────────────

    private fun setCardVisible(visible: Boolean) {
        // Raises the dashboardCardsChanged flag before the preference write so that the dashboard
        // can tell its card set changed.
        AppSettings.dashboardCardsChanged = true

        preferences.edit().putBoolean("card_objetivos", visible).apply()
    }

    override fun showNotLoggedIn() {
        // Re-authentication is offered only while it is enabled and the attempt counter is below
        // the limit; for example, with a limit of 3 and a count of 3, only the error message is
        // shown.
        if (!AppSettings.reAuthEnabled ||
            AppSettings.reAuthAttemptsCount >= AppSettings.reAuthAttempts
        ) {
            showMessage(getString(R.string.erro))
            return
        }

        // A successful re-auth reloads goals for the signed-in email and resets the counter, and a
        // failure adds one attempt, so repeated failures eventually make the check above skip the
        // dialog.
        DialogServices.requestReAuthentication(
            activity = this,
            onSuccess = {
                val email = currentFirebaseUserEmail
                if (email == null || email.isEmpty()) {
                    showMessage(getString(R.string.erro))
                } else {
                    presenter.loadGoals(email)
                }
                resetReAuthCounter()
            },
            onFailure = {
                showToast(R.string.authentication_not_authorized)
                incrementReAuthAttempts()
            }
        )
    }

    /**
     * Keeps the in-memory counter and its persisted copy under "re_auth_attempts_count" in
     * appPreferences (not the preferences field) in step.
     */
    private fun setReAuthAttempts(i: Long) {
        AppSettings.reAuthAttemptsCount = i

        appPreferences.edit {
            putLong("re_auth_attempts_count", AppSettings.reAuthAttemptsCount)
        }
    }

    private fun resetReAuthCounter() = setReAuthAttempts(0)

    /**
     * For example, a count of 2 becomes 3, both in AppSettings and on disk.
     */
    private fun incrementReAuthAttempts() =
        setReAuthAttempts(AppSettings.reAuthAttemptsCount + 1)

    /**
     * The header is refreshed from the whole list first, and then each tab receives its own
     * filtered subset.
     */
    override fun showGoals(goals: List<Goal>) {
        this.goals = goals

        updateHeader(goals)

        if (::activeGoalsFragment.isInitialized) {
            // Each tab filters on its own flag independently, so the lists are not forced to be
            // disjoint.
            val activeGoals = goals.filter { it.isActived }
            activeGoalsFragment.showGoals(activeGoals)
        }

        if (::pausedGoalsFragment.isInitialized) {
            val pausedGoals = goals.filter { it.isPaused }
            pausedGoalsFragment.showGoals(pausedGoals)
        }

        if (::achievedGoalsFragment.isInitialized) {
            val doneGoals = goals.filter { it.isDone }
            achievedGoalsFragment.showGoals(doneGoals)
        }
    }

    override fun showLoading() {
        if (::activeGoalsFragment.isInitialized)
            activeGoalsFragment.showLoading()

        if (::pausedGoalsFragment.isInitialized)
            pausedGoalsFragment.showLoading()

        if (::achievedGoalsFragment.isInitialized)
            achievedGoalsFragment.showLoading()
    }

    /**
     * A null result only shows the error message; otherwise the values are copied into a new list
     * and shown, and any exception thrown while showing is printed and swallowed.
     */
    override fun onComplete(value: List<Goal>?) {
        val itemList = ArrayList<Goal>()
        if (value != null) {
            try {
                itemList.addAll(value)
                showGoals(itemList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            showMessage(getString(R.string.erro))
        }
    }

    /**
     * Only confirms success with a message; the list shown is not reloaded here.
     */
    override fun refreshGoals() {
        showMessage(getString(R.string.operacao_sucesso))
    }

    fun setupAddButton() {
        binding.buttonAddGoal.setOnClickListener { onAddGoalRequested() }
    }

    override fun onAddGoalRequested() {
        // Going offline stops the request before either flag or count is checked.
        if (ConnectionChecker(this).isNotConnected()) {
            showMessage(getString(R.string.sem_internet))
            return
        }

        // When RESTRICT_OBJECTIVES is true the form opens directly, skipping the goal-count check
        // below.
        if (FeatureFlags.RESTRICT_OBJECTIVES) {
            startActivityForResult<FormGoalActivity>(-1)
            return
        }

        // The count arrives asynchronously: one or more existing goals leads to the premium limit
        // screen (with argument 12), and zero opens the form.
        database.getGoalsCount {
            if (it >= 1) {
                logEvent("OBJECTIVE_LIMIT_REACHED")
                PremiumFeatureLimitActivity.start(
                    this,
                    12,
                )
            } else {
                startActivityForResult<FormGoalActivity>(-1)
            }
        }
    }

    // ─── Update / delete ────────────────────────────────────────────────────────

    override fun onGoalCompleted(goal: Goal) {
        updateGoal(goal)
    }

    /**
     * Goals can only be edited online; the progress dialog is handed to presenter.editGoal, so
     * closing it is left to that call.
     */
    fun updateGoal(goal: Goal) {
        if (ConnectionChecker(this).isNotConnected()) {
            showMessage(getString(R.string.sem_internet))
            return
        }

        val dialog = this.createProgressDialog(R.string.carregando)
        dialog.show()
        presenter.editGoal(dialog, goal)
    }

    // ─── Sort ───────────────────────────────────────────────────────────────────

    fun showSortDialog() {
        // Preselects the stored sort option, or index 0 if none was saved.
        val selected = preferences.getInt("sort_goals", 0)

        val builder = MaterialAlertDialogBuilder(
            this,
            R.style.Lanvato_DayNight_RoundedMaterialAlertDialog
        )
            .setTitle(R.string.ordenar)
            .setSingleChoiceItems(R.array.ordenar_objetivo, selected) { dialog, which ->
                preferences.edit().putInt("sort_goals", which).apply()
                // The new choice is saved before re-sorting, and the presenter sorts the cached
                // `goals` rather than fetching again.
                presenter.showSortedGoals(goals)
                dialog.dismiss()
            }

        val alert = builder.create()
        // Any exception from showing the dialog is printed and ignored.
        try {
            alert.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the header card for the tab currently in view, and hides the card when there are no
     * goals at all.
     */
    fun updateHeader(goals: List<Goal?>) {
        try {
            if (goals.isEmpty()) {
                binding.layoutHeader.headerCardInfo.hide()
                return
            }
            binding.layoutHeader.headerCardInfo.show()

            // The null check defaults to true, so a null entry is counted in every tab's list.
            val active = goals.filter { it?.isActived ?: true }
            val paused = goals.filter { it?.isPaused ?: true }
            val done = goals.filter { it?.isDone ?: true }

            when (binding.viewPager.currentItem) {
                0 -> {
                    // For example, active goals with value 100 and 250 and already_saved 40 and 60
                    // give total 350 and am 100.
                    val total = active.fold(0.bd) { acc, item ->
                        acc.add(item?.value?.bd)
                    }
                    val am = active.fold(0.bd) { acc, item ->
                        acc.add(item?.already_saved?.bd)
                    }

                    // Names the active goal with the earliest date; any exception in this block is
                    // printed and leaves the header as far as it got.
                    binding.layoutHeader.textGoalName.text = active.minByOrNull { it!!.date }?.name

                    binding.layoutHeader.textGoalLabel.text = getString(R.string.next_goal_to_expire)
                    binding.layoutHeader.textTotalLabel.text = getString(R.string.total_goals)

                    binding.layoutHeader.totalGoals.animateMoney(endValue = total)
                    binding.layoutHeader.totalValue.animateMoney(endValue = am)
                }

                1 -> {
                    val total = paused.fold(0.bd) { acc, item ->
                        acc.add(item?.value?.bd)
                    }
                    val am = paused.fold(0.bd) { acc, item ->
                        acc.add(item?.already_saved?.bd)
                    }

                    binding.layoutHeader.textGoalLabel.text = getString(R.string.last_goal_paused)
                    // On the paused tab, the name shown is the goal with the latest actionDate.
                    binding.layoutHeader.textGoalName.text = paused.maxByOrNull { it!!.actionDate }?.name
                    binding.layoutHeader.textTotalLabel.text = getString(R.string.total_paused_goals)

                    binding.layoutHeader.totalGoals.animateMoney(endValue = total)
                    binding.layoutHeader.totalValue.animateMoney(endValue = am)
                }

                // On the achieved tab, the top figure is a count of goals rather than a sum of
                // money, and am still sums the saved amounts.
                2 -> {
                    val am = done.fold(0.bd) { acc, item ->
                        acc.add(item?.already_saved?.bd)
                    }

                    binding.layoutHeader.textGoalLabel.text = getString(R.string.last_goal_achieved)
                    binding.layoutHeader.textTotalLabel.text = getString(R.string.achieved_goals)

                    // Names the achieved goal with the latest date.
                    binding.layoutHeader.textGoalName.text = done.maxByOrNull { it!!.date }?.name

                    // Animate integer count from 0 → total
                    val animation = ValueAnimator.ofInt(0, done.size).apply {
                        // The count rises from 0 to done.size over 500 ms; for example, 4 achieved
                        // goals show 0, 1, 2, 3 and 4.
                        duration = 500
                        addUpdateListener { animator ->
                            binding.layoutHeader.totalGoals.text = animator.animatedValue.toString()
                        }
                    }
                    animation.start()

                    binding.layoutHeader.totalValue.animateMoney(endValue = am)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setupViewPager() {
        activeGoalsFragment = ActiveGoalsFragment.newInstance()
        pausedGoalsFragment = PausedGoalsFragment.create()
        // The list order fixes the page indices 0, 1 and 2 that onResume and updateHeader switch
        // on.
        achievedGoalsFragment = AchievedGoalsFragment.newInstance()

        val fragmentList: List<Fragment> = listOf(
            activeGoalsFragment,
            pausedGoalsFragment,
            achievedGoalsFragment
        )

        val titles: IntArray = intArrayOf(
            R.string.custom_budget_filter_actives,
            R.string.parado,
            R.string.alcancado
        )
        binding.viewPager.adapter = TabsPagerAdapter(supportFragmentManager, this, fragmentList, titles)
        // With three pages, a limit of 3 keeps every fragment alive, so the fields above stay
        // backed by live views.
        binding.viewPager.offscreenPageLimit = 3

        // Give the TabLayout the ViewPager
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        // Selecting a page redraws the header from the cached list and logs the newly shown tab.
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            override fun onPageSelected(position: Int) {
                updateHeader(goals)

                when (binding.viewPager.currentItem) {
                    0 -> Analytics.logScreenView(
                        "ACTIVE_GOALS",
                        this@GoalsListActivity::class.java.simpleName + "_Active"
                    )

                    1 -> Analytics.logScreenView(
                        "PAUSED_GOALS",
                        this@GoalsListActivity::class.java.simpleName + "_Paused"
                    )

                    2 -> Analytics.logScreenView(
                        "REACHED_GOALS",
                        this@GoalsListActivity::class.java.simpleName + "_Reached"
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // The first load starts only when online; offline, only the message appears and nothing
        // here retries.
        if (ConnectionChecker(this@GoalsListActivity).isNotConnected()) {
            showMessage(getString(R.string.sem_internet))
        } else {
            presenter.login()
        }
    }

    fun showDeleteDialog(goal: Goal) {
        val builder = MaterialAlertDialogBuilder(
            this,
            R.style.Lanvato_DayNight_RoundedMaterialAlertDialog
        )

        builder.setTitle(getString(R.string.deletar_objetivo_alert))
        builder.setPositiveButton(getString(R.string.sim)) { dialog, _ ->
            dialog.dismiss()
            // The confirmation dialog is dismissed before the connectivity check, so going offline
            // needs a fresh tap on the goal.
            if (!ConnectionChecker(this).isConnected()) {
                showMessage(getString(R.string.sem_internet))
                return@setPositiveButton
            }
            val pd = this.createProgressDialog(R.string.deletando_objetivo
            )
            pd.show()
            // The progress dialog goes to presenter.deleteGoal along with the goal, as it does for
            // editing.
            presenter.deleteGoal(pd, goal)
        }

        builder.setNegativeButton(getString(R.string.nao)) { dialog, _ ->
            dialog.dismiss()
        }

        builder.show()
    }

    /**
     * Clicking a goal asks for delete confirmation instead of opening it.
     */
    override fun onGoalClicked(goal: Goal) {
        showDeleteDialog(goal)
    }

    companion object
}
