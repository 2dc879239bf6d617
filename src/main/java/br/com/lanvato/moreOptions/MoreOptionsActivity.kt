/*
 * Shows a "more options" screen: three tabbed pages (manage, general settings, about) above a
 * bottom navigation bar that launches the transaction forms. The activity binds to the layout its
 * base class inflates and fills the pager from a string-keyed adapter. It connects the tabs to the
 * pager, and sends each bottom-navigation action to the expense, income, transfer or card-expense
 * form. When the bar reports the transaction limit, a bottom sheet offers a reward or a
 * subscription. After a reward, a snackbar shows and the bar's pending action is dispatched.
 * Toolbar items open the help URL or settings.
 */
package br.com.lanvato.moreOptions

import app.state.Analytics
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.ActivityMoreOptionsBinding
import br.com.lanvato.dashboard.bottom_navigation.LanvatoBottomNavigationView
import br.com.lanvato.views.activities.SettingsBaseActivity
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import br.com.lanvato.views.activities.FormExpenseActivity
import br.com.lanvato.views.activities.FormExpenseCardActivity
import br.com.lanvato.views.activities.FormIncomeActivity
import br.com.lanvato.views.activities.FormTransferActivity
import app.settings.AppSettings
import app.extensions.EmptyIntentConfigurator
import app.extensions.getQuantityString2
import app.extensions.logEvent
import app.extensions.openUrl
import app.promo.FeatureFlags
import limit.TransactionsLimitBottomSheet
import app.moreoptions.MoreOptionsFragment
import app.moreoptions.ManageOptionsFragment
import budget.SettingsFragment
import snackbar.LanvatoSnackBar

class MoreOptionsActivity : BaseDetailActivity() {

    // Bound on the layout that BaseDetailActivity sets as content view.
    private val binding by lazy {
        // Lazy, so it must first be read only after the content view exists; before that
        // getChildAt(0) returns null and binding cannot succeed.
        ActivityMoreOptionsBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
    }

    /**
     * Must stay the layout whose root is the first child of the content frame, since binding reads
     * that child.
     */
    override fun getLayoutResource(): Int = R.layout.activity_more_options

    override fun getSelectedNavItemId(): Int = R.id.navigation_more

    private fun showLimitAdDialog() {
        TransactionsLimitBottomSheet()
            .setListener(
                object : TransactionsLimitBottomSheet.Listener {
                    override fun onLimitIncreased(quantity: Int) {
                        val text = this@MoreOptionsActivity.getQuantityString2(R.plurals.transactions_limit_ad_premium_reward, quantity)
                        // The bar's pending action runs from the lambda passed to the snackbar,
                        // shown for 3000 ms with the plural text for the granted quantity.
                        LanvatoSnackBar.showTextWithDuration(binding.root, text, 3000L) {
                            binding.bottomNavigation.dispatchPendingAction()
                        }
                    }

                    override fun onPremiumClicked(product: String) {
                        // The origin string tags this checkout as started from the limit sheet.
                        SubscriptionActivity.launchWithCheckout(
                            this@MoreOptionsActivity,
                            product,
                            "EXTRA_ORIGIN_AD_TRANSACTION",
                        )
                    }
                },
            )
            .show(supportFragmentManager, "limit")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Re-sets the same root view that binding was taken from.
        setContentView(binding.root)

        FeatureFlags.init(this)

        supportActionBar?.setTitle(getString(R.string.mais_opcoes))
        supportActionBar?.setSubtitle(null)
        supportActionBar?.setDisplayHomeAsUpEnabled(false)

        with(binding) {
            viewPager.adapter = OptionsPagerAdapter(supportFragmentManager)
            // Posting queues the tab setup on the view's message queue, so it runs after the
            // adapter is set; the tabs then take their labels from getPageTitle.
            viewPager.post { binding.tabLayout.setupWithViewPager(binding.viewPager) }
            bottomNavigation.attachLifecycle(lifecycle)
            bottomNavigation.action = 0

            bottomNavigation.listener = object : LanvatoBottomNavigationView.ActionListener {
                override fun onExpenseSelected() {
                    val activity: Activity = this@MoreOptionsActivity
                    val intent = Intent(activity, FormExpenseActivity::class.java)
                    EmptyIntentConfigurator.instance.invoke(intent)
                    // A negative request code means no result comes back to onActivityResult, as
                    // with a plain startActivity.
                    activity.startActivityForResult(intent, -1, null)
                }

                override fun onIncomeSelected() {
                    val activity: Activity = this@MoreOptionsActivity
                    val intent = Intent(activity, FormIncomeActivity::class.java)
                    EmptyIntentConfigurator.instance.invoke(intent)
                    activity.startActivityForResult(intent, -1, null)
                }

                override fun onTransferSelected() {
                    val activity: Activity = this@MoreOptionsActivity
                    val intent = Intent(activity, FormTransferActivity::class.java)
                    EmptyIntentConfigurator.instance.invoke(intent)
                    activity.startActivityForResult(intent, -1, null)
                }

                override fun onExpenseCardSelected() {
                    FormExpenseCardActivity.start(this@MoreOptionsActivity)
                }

                override fun onLimitReached() {
                    showLimitAdDialog()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_more_options, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_help -> {
                openHelpCenter()
            }
            R.id.menu_settings -> {
                val intent = Intent(this, SettingsBaseActivity::class.java)
                EmptyIntentConfigurator.instance.invoke(intent)
                startActivityForResult(intent, -1, null)
            }
        }
        // Falls through to super even for handled items, so the return value is always super's.
        return super.onOptionsItemSelected(item)
    }

    fun openHelpCenter() {
        logEvent("clicou_central_ajuda")
        // A null URL setting is passed on as an empty string rather than null.
        openUrl(AppSettings.helpCenterUrl.orEmpty())
    }

    /**
     * Only the visible page's fragment reaches RESUMED; off-screen pages stay STARTED.
     */
    inner class OptionsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * The string IDs serve as page keys: the list order is the tab order, titles resolve from
         * them, and getItem maps them to fragments. For example, position 1 gives config_geral,
         * which yields SettingsFragment.
         */
        private val options = listOf(
            R.string.gerenciar,
            R.string.config_geral,
            R.string.sobre,
        )

        override fun getCount(): Int {
            return options.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return getString(options[position])
        }

        /**
         * FragmentPagerAdapter calls this only when no fragment for the position is already in the
         * manager. With the current list the else branch is never reached.
         */
        override fun getItem(position: Int): Fragment {
            return when (options[position]) {
                R.string.gerenciar -> ManageOptionsFragment()
                R.string.config_geral -> SettingsFragment()
                R.string.sobre -> MoreOptionsFragment()
                else -> MoreOptionsFragment()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Logs the screen view under this class's simple name, passing null as the first argument.
        Analytics.logScreenView(null, javaClass.simpleName)
    }

    /**
     * Finishes without calling super; the zero animations make the screen close with no exit
     * transition.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(0, 0)
    }

}
