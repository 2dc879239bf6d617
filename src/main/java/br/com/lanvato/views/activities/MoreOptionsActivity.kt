/*
 * Hosts the "more options" screen: three tabs in a view pager, a menu that opens settings or help,
 * and a help-center entry that shows news first while the news count is non-zero. onCreate
 * configures the action bar, sets the tab adapter, defers further pager setup with a posted
 * runnable, and attaches a scroll behavior to the floating button. The help flow sets an identity
 * on the shared support configuration before it opens the support screen.
 */
package br.com.lanvato.views.activities

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.core.ui.helpers.ActivityHelper
import br.com.galdator.controller.R
import br.com.lanvato.services.NewsService
import br.com.lanvato.utils.AppConfig
import br.com.lanvato.utils.ActivityUtils
import br.com.lanvato.utils.BottomNavigationViewBehavior
import br.com.lanvato.utils.EventTracker
import br.com.lanvato.utils.NewsCounter
import br.com.lanvato.utils.SupportContactConfiguration
import br.com.lanvato.views.fragments.AboutFragment
import br.com.lanvato.views.fragments.GeneralSettingsFragment
import br.com.lanvato.views.fragments.ManageFragment
import com.zendesk.sdk.model.access.AnonymousIdentity
import com.zendesk.sdk.network.impl.ZendeskConfig
import com.zendesk.sdk.support.SupportActivity
import kotlinx.android.synthetic.main.activity_more_options.*

class MoreOptionsActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_more_options
    }

    override fun getNavigationItemId(): Int {
        return R.id.navigation_more
    }

    fun showHelpCenter() {

        // Any non-zero count, negative included, shows news instead of the help center, so help
        // only opens once the count is exactly zero.
        if (NewsCounter.getCount(this) != 0) {
            NewsService.show(this)

        } else {
            EventTracker.logEvent("clicou_central_ajuda")

            val config = ZendeskConfig.INSTANCE

            // The identity goes on the shared singleton before the screen is built, so every later
            // support screen also uses these name and email values.
            config.setIdentity(AnonymousIdentity.Builder()
                    .withNameIdentifier(AppConfig.userName)
                    .withEmailIdentifier(AppConfig.userEmail)
                    .build())

            // The builder is reassigned because withContactConfiguration returns the builder to
            // keep using. The contact button is only shown when a contact configuration has been
            // attached.
            var builder = SupportActivity.Builder()
            var showContactUs = false

            if (ActivityUtils.supportContactEnabled) {
                val contactConfiguration = SupportContactConfiguration()
                // The configuration is set up with this activity before it is handed to the
                // builder.
                contactConfiguration.setup(this)

                builder = builder.withContactConfiguration(contactConfiguration)
                showContactUs = true
            }

            builder.showContactUsButton(showContactUs).show(this)

        }

    }

    override fun onBackPressed() {
        finish() // calls finish for current activity ;(
        // This must follow finish(); passing 0 for both animations drops the exit transition.
        overridePendingTransition(0, 0) // and removes the transition animation for the current one
    }

    // region Life cycle methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ActivityUtils.prepare(this)

        supportActionBar?.let {
            it.setTitle(getString(R.string.mais_opcoes))
            // The cast picks the Drawable overload over the resource-id one, clearing the up
            // indicator.
            it.setHomeAsUpIndicator(null as Drawable?)
            it.setDisplayShowHomeEnabled(false)
        }

        viewPager.adapter = TabsAdapter(supportFragmentManager)

        // The runnable runs later from the UI thread's queue, after onCreate has returned and the
        // adapter is in place.
        viewPager.post(ViewPagerSetupRunnable(this))

        // This cast requires the button's parent to be a CoordinatorLayout; any other parent
        // throws ClassCastException.
        val layoutParams = fabConstraint.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.behavior = BottomNavigationViewBehavior()

        ActivityHelper.setup(this)

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(br.com.galdator.controller.R.menu.menu_more_options, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId) {
            br.com.galdator.controller.R.id.menu_settings -> {
                val intent = Intent(this, SettingsActivity::class.java)
                if (Build.VERSION.SDK_INT >= 16) {
                    // A negative request code means no result is delivered back to this activity.
                    startActivityForResult(intent, -1, null)
                } else {
                    startActivityForResult(intent, -1)
                }
            }
            br.com.galdator.controller.R.id.menu_help -> {
                showHelpCenter()
            }
        }

        // Super is called even for handled items, so its return value is what the menu system
        // sees.
        return super.onOptionsItemSelected(item)
    }

    // endregion

    // region Tabs Adapter

    inner class TabsAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * List order sets both tab order and titles; getItem maps each id back to its fragment, so
         * reordering here reorders the tabs.
         */
        private var titleIds = listOf(R.string.gerenciar, R.string.config_geral, R.string.sobre)

        override fun getCount() = titleIds.size

        override fun getPageTitle(position: Int): CharSequence? {
            return this@MoreOptionsActivity.context.getString(titleIds[position])
        }

        override fun getItem(position: Int): Fragment {

            // A new fragment is created per call. Any id not matched falls back to AboutFragment.
            return when(titleIds[position]) {

                R.string.gerenciar -> ManageFragment()
                R.string.config_geral -> GeneralSettingsFragment()
                R.string.sobre -> AboutFragment()
                else -> AboutFragment()
            }

        }
    }

    // endregion

}
