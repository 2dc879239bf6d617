/*
 * This first step of the onboarding tour greets the user by name and then routes either to the
 * account step or to sync. A remote config flag decides where the name comes from: the locally
 * stored setting, or a profile fetched through the session repository. Both are resolved inside a
 * coroutine tied to the view lifecycle. Koin injects the repository and the config reader. The
 * host must implement NavigationListener, captured in onAttach, which receives ACCOUNT from the
 * start button or SYNC from the skip button, each after an analytics event.
 */
package app.onboarding.reminder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import app.analytics2.RemoteConfigReader
import app.navigation.NavigationListener
import app.navigation.ScreenDestination
import app.session.SessionRepository
import app.settings.AppSettings
import app.extensions.logEvent
import app.res.ViewIds

import br.com.galdator.controller.R

import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

class OnboardingTourMainFragment : Fragment() {

    /**
     * Koin's inject delegate resolves lazily, on first access, which here happens inside the
     * coroutine in onViewCreated.
     */
    private val sessionRepository: SessionRepository by inject()
    private val remoteConfigReader: RemoteConfigReader by inject()

    private lateinit var callback: NavigationListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is NavigationListener) {
            callback = context
        } else {
            // The error is thrown during attach, before the coroutine or any listener can reach
            // callback.
            throw RuntimeException("$context must implemented callback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_onboarding_tour_main, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // This runs in the view's lifecycleScope so fetchProfile can suspend, and it is cancelled
        // with the fragment's view. The buttons get their listeners only after the name is
        // resolved, so until then tapping them does nothing.
        viewLifecycleOwner.lifecycleScope.launch {
            super.onViewCreated(view, savedInstanceState)
            // The greeting name comes from the profile only when the new auth flow is enabled
            val userName = if (remoteConfigReader.getBoolean("present_new_auth").not()) {
                // A null stored name becomes an empty string, so the greeting is formatted with
                // nothing in place of the name.
                AppSettings.userName ?: ""
            } else {
                // The call suspends here; the text and listeners below are set only after the
                // profile returns.
                sessionRepository.fetchProfile().name
            }
            // The string resource takes userName as its format argument, e.g. a stored name of
            // "Ana" is inserted into the greeting template.
            requireView().findViewById<MaterialTextView>(ViewIds.textGreeting).text = getString(R.string.ola_concat_name, userName)
            requireView().findViewById<MaterialButton>(ViewIds.buttonStart).setOnClickListener(::onAccountClick)
            requireView().findViewById<MaterialButton>(ViewIds.buttonSkip).setOnClickListener(::onSyncClick)
        }
    }

    private fun onAccountClick(view: View) {
        // Both handlers log a distinct event before navigating, so the started and skipped
        // journeys can be told apart.
        logEvent("USER_JOURNEY_ONBOARDING_STARTED")
        callback.onNavigate(ScreenDestination.ACCOUNT)
    }

    private fun onSyncClick(view: View) {
        logEvent("USER_JOURNEY_ONBOARDING_SKIPPED")
        callback.onNavigate(ScreenDestination.SYNC)
    }

    companion object {

        /**
         * This is a plain no-argument factory; all data the fragment shows is loaded in
         * onViewCreated, not passed in.
         */
        fun create(): OnboardingTourMainFragment {
            return OnboardingTourMainFragment()
        }
    }
}
