/*
 * Shows the welcome screen, whose two buttons each record an analytics event and then navigate to
 * authentication. The primary button passes true and the secondary button passes false as the
 * first navigation argument. After the buttons are wired, a ViewSetup read from the host
 * activity's intent extra "SETUP_DATA" can trigger the same navigation at once, using its isLogin
 * value.
 */
package br.com.lanvato.authentication.presentation.welcome

import androidx.navigation.Navigation
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import databinding.WelcomeBinding
import analytics.events.auth.UserJourneyAlreadyUserClickedEvent
import analytics.events.auth.UserJourneyGetStartClickedEvent
import br.com.galdator.controller.R
import app.navigation3.NavigationActions
import org.koin.android.ext.android.inject
import app.setup.ViewSetup
import app.tracking.AnalyticsTrack

class LanvatoWelcomeFragment : Fragment(R.layout.welcome) {
    private lateinit var binding: WelcomeBinding
    private val viewModel: AnalyticsTrack by inject()

    private fun getSetupData(): ViewSetup? {
        // A detached fragment returns null, so the activity's intent is not read.
        if (this@LanvatoWelcomeFragment.isAdded) {
            return this@LanvatoWelcomeFragment.activity?.intent?.getParcelableExtra<ViewSetup>("SETUP_DATA")
        } else {
            return null
        }
    }

    private fun navigateByFlag(flag: Boolean) {
        // The second argument is always false on this screen.
        val direction = NavigationActions.navigateToAuthentication(flag, false)
        this@LanvatoWelcomeFragment.view?.let {
            // If the view is null or no NavController is found, the exception becomes null and
            // navigation is skipped without an error.
            runCatching { Navigation.findNavController(it) }.getOrNull()?.navigate(direction)
        }
    }

    private fun handleSetupData() {
        val setupData = getSetupData()
        setupData ?.let {
            // Navigation happens only when the setup's action flag is set.
            if(it.hasGympassAction){
                navigateByFlag(it.isLogin)
            }
        }
    }

    private fun bindViews(view: View) {
        binding = WelcomeBinding.bind(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        binding.secondaryButton.setOnClickListener {
            viewModel.track(UserJourneyGetStartClickedEvent())
            navigateByFlag(false)
        }
        binding.primaryButton.setOnClickListener {
            viewModel.track(UserJourneyAlreadyUserClickedEvent())
            navigateByFlag(true)
        }
        // This runs on every view creation, so the setup data can move past the welcome screen
        // again each time the view is recreated.
        handleSetupData()
    }
}
