/*
 * Hosts the custom budget screen. A toolbar spinner switches between the custom and monthly budget
 * screens, and a view pager shows active and expired budget pages as tabs. A bottom navigation bar
 * opens the income, transfer, expense and card expense forms. Picking the monthly entry replaces
 * this activity with MonthlyBudgetActivity after a short delay. When the bottom bar reports the
 * transaction limit, a bottom sheet offers a reward or a subscription, and a granted reward
 * replays the bar's pending action after a snackbar. Back and the monthly switch both close this
 * screen with no transition animation.
 */
package br.com.lanvato.views.activities

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import br.com.galdator.controller.R
import app.ui.binding.HomeBinding
import br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import budget.CustomBudgetPageFragment
import app.extensions.getQuantityString2
import app.extensions.startActivityForResult
import limit.TransactionsLimitBottomSheet
import snackbar.LanvatoSnackBar
import app.adapter.ToolbarSpinnerAdapter
import app.state.Analytics.logScreenView
import viewbinding.ViewBindingDelegate

class CustomBudgetActivity : BaseDetailActivity(), AdapterView.OnItemSelectedListener {

    private val binding by ViewBindingDelegate.create(HomeBinding::class.java)

    /**
     * Kept so onItemSelected can compare the title at the selected position with the monthly
     * budget string.
     */
    private var adapter: ToolbarSpinnerAdapter? = null

    override fun getLayoutResource() = R.layout.activity_custom_budget

    override fun getSelectedNavItemId() = R.id.navigation_budget

    /**
     * Finishes without calling super, and the exit animation is suppressed with (0, 0).
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Content is the binding's root, and the toolbar spinner, pager, tabs and bottom bar below
        // are all taken from it.
        setContentView(binding.root)

        supportActionBar?.title = ""
        supportActionBar?.subtitle = null
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Order matters: index 0 is custom budget and index 1 is monthly. The spinner's initial
        // selection of position 0 therefore does not open the monthly screen.
        adapter = ToolbarSpinnerAdapter(this).apply {
            addTitle(getString(R.string.custom_budget))
            addTitle(getString(R.string.monthly_budget))
        }

        binding.toolbarSpinner.adapter = adapter
        binding.toolbarSpinner.onItemSelectedListener = this

        binding.viewPager.adapter = BudgetPagerAdapter(this, supportFragmentManager)

        // Deferred with post, so the tab layout is wired to the pager on a later main-thread pass
        // after onCreate returns.
        binding.viewPager.post {
            setupTabs()
        }

        binding.bottomNavigation.attachLifecycle(lifecycle)
        binding.bottomNavigation.action = 0
        binding.bottomNavigation.listener = (object : LanvatoBottomNavigationView.ActionListener {
            override fun onIncomeSelected() {
                startActivityForResult<FormIncomeActivity>()
            }

            override fun onTransferSelected() {
                startActivityForResult<FormTransferActivity>()
            }

            override fun onExpenseSelected() {
                startActivityForResult<FormExpenseActivity>()
            }

            override fun onExpenseCardSelected() {
                FormExpenseCardActivity.launch(this@CustomBudgetActivity)
            }

            override fun onLimitReached() {
                openLimitDialog()
            }
        })
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Matches by title text, not index. With the titles added in onCreate, only position 1
        // triggers the switch, while position 0 does nothing.
        if (getString(R.string.monthly_budget) == adapter?.getItem(position)) {
            // Handler() binds to the current (main) looper, and the switch runs 200 ms later.
            Handler().postDelayed({
                onMonthlyBudgetSelected()
            }, 200)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onResume() {
        super.onResume()

        logScreenView("CUSTOM_PLANNING", javaClass.simpleName)
    }

    private fun onMonthlyBudgetSelected() {
        launchMonthlyBudget()
    }

    /**
     * Starts the monthly screen with displayNavigation set to true, then finishes this one so it
     * is replaced rather than stacked. The transition animation is suppressed.
     */
    private fun launchMonthlyBudget() {
        startActivityForResult<MonthlyBudgetActivity>(
                setExtras = { putExtra("displayNavigation", true) }
        )
        finish()
        overridePendingTransition(0, 0)
    }

    private fun setupTabs() {
        binding.tabLayout.setupWithViewPager(binding.viewPager)
    }

    private fun openLimitDialog() {
        TransactionsLimitBottomSheet()
                .setListener(object : TransactionsLimitBottomSheet.Listener {
                    override fun onLimitIncreased(incrementedCount: Int) {
                        // The plural form is chosen by incrementedCount.
                        val message = getQuantityString2(R.plurals.transactions_limit_ad_premium_reward,
                                incrementedCount)

                        // The message stays for 3000 ms, and dispatchPendingAction runs from the
                        // snackbar callback to replay the bottom bar's pending action.
                        LanvatoSnackBar.showTextWithDuration(binding.root, message, 3000) {
                            binding.bottomNavigation.dispatchPendingAction()
                        }
                    }

                    override fun onPremiumClicked(product: String) {
                        SubscriptionActivity.Launcher.launchWithCheckout(
                                this@CustomBudgetActivity,
                                product,
                                "EXTRA_ORIGIN_AD_TRANSACTION"
                        )
                    }
                })
                .show(supportFragmentManager, "limit")
    }

    /**
     * Two fixed pages: position 0 shows the active filter and 1 the expired filter, with tab
     * titles at the same indices. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page
     * reach the resumed state.
     */
    class BudgetPagerAdapter(
            private val context: Context,
            fm: FragmentManager
    ) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Both fragments are created once along with the adapter, and getItem returns the same
         * instance for a given position.
         */
        private val fragments = listOf(
                CustomBudgetPageFragment.newInstance("ARG_FILTER_ACTIVE"),
                CustomBudgetPageFragment.newInstance("ARG_FILTER_EXPIRED")
        )

        private val titles = listOf(
                context.getString(R.string.custom_budget_filter_actives),
                context.getString(R.string.custom_budget_filter_expiredies)
        )

        override fun getCount() = fragments.size

        override fun getPageTitle(position: Int): CharSequence = titles[position]

        override fun getItem(position: Int) = fragments[position]
    }

    companion object {
    }
}
