/*
 * Picks where the authentication navigation graph starts, using two optional intent extras.
 * onCreate inflates the layout, then navigates to the login or name form when ViewSetup has
 * hasGympassAction. It then navigates to the authentication destination when NavigationValues has
 * isReauth, so both navigations can run in turn.
 */
package br.com.lanvato.authentication.presentation.home

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import base.ToolbarActivity
import app.navigation4.NavigationValues
import br.com.galdator.controller.R
import app.navigation3.NavigationActions
import resources.BindingIds
import app.setup.ViewSetup

/**
 * The Activity that controls the Authentication flow.
 */
class LanvatoAuthenticationActivity : ToolbarActivity() {
    private fun loadContent(userName: String?, userEmail: String?) {
        // A login opened without NavigationValues passes isReauth as false.
        val navDirections = if (getSetupData()?.isLogin == true) {
            NavigationActions.navigateToLoginForm(
                email = userEmail,
                isReauth = getNavigationInfo()?.isReauth == true
            )
        } else {
            NavigationActions.navigateToNameForm(
                username = userName,
                email = userEmail
            )
        }

        // The cast assumes nav_host_fragment in the activity layout is a NavHostFragment.
        val navFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        (navFragment as NavHostFragment)
            .navController.navigate(navDirections)
    }

    private fun loadNavigationContent() {
        // This non-null cast holds because onCreate calls this method only after getNavigationInfo
        // returned a value.
        val navigationInfo = intent.getSerializableExtra(NAVIGATION_INFO) as NavigationValues

        val navigationDirections =
            NavigationActions.navigateToAuthentication(
                true,
                true,
                navigationInfo.userEmail
            )

        val navFragment: Fragment? = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        (navFragment as NavHostFragment)
            .navController.navigate(navigationDirections)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before either navigation, since both look up the nav host in this layout.
        setContentView(BindingIds.activityLayout)

        getSetupData()?.run {
            if(hasGympassAction) {
                loadContent(username, email)
            }
        }

        // Re-Auth case
        getNavigationInfo()?.run {
            if (isReauth)
                loadNavigationContent()
            else Unit
        }
    }

    /**
     * The as? cast yields null when the extra is missing or of another type, so onCreate skips
     * that branch.
     */
    private fun getSetupData(): ViewSetup? = intent.getParcelableExtra(SETUP_DATA) as? ViewSetup

    private fun getNavigationInfo(): NavigationValues? = intent.getSerializableExtra(NAVIGATION_INFO) as? NavigationValues

    companion object {
        const val SETUP_DATA = "SETUP_DATA"
        const val NAVIGATION_INFO = "NAVIGATION_INFO"
    }
}
