/*
 * A fragment for one onboarding step that inflates its layout and turns its two buttons into
 * navigation requests sent to the hosting context. The host must implement NavigationListener.
 * onAttach stores it as callback before any view exists, and both click handlers use it later. The
 * start button goes to ACCOUNT_FORM. The skip button logs an event and moves on to CREDIT_CARD.
 */
package app.onboarding.reminder

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import app.navigation.NavigationListener
import app.navigation.ScreenDestination

import app.extensions.logEvent

import app.res.ViewIds

import br.com.galdator.controller.R

import com.google.android.material.button.MaterialButton

class OnboardingTourAccountFragment : Fragment() {

    /**
     * Assigned only in onAttach, which runs before onViewCreated, so it is set before any click
     * listener exists.
     */
    private lateinit var callback: NavigationListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is NavigationListener) {
            callback = context
        } else {
            // A host without NavigationListener fails here at attach time, not at the first click.
            throw RuntimeException("$context must implemented callback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_onboarding_tour_account, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(ViewIds.buttonStart).setOnClickListener(::onAccountFormButtonClick)
        requireView().findViewById<MaterialButton>(ViewIds.buttonSkip).setOnClickListener(::onSkipButtonClick)
    }

    private fun onAccountFormButtonClick(view: View) {
        callback.onNavigate(ScreenDestination.ACCOUNT_FORM)
    }

    private fun onSkipButtonClick(view: View) {
        // Only the skip path logs an event; the start button navigates without logging.
        logEvent("USER_JOURNEY_ACCOUNT_SKIPPED")
        callback.onNavigate(ScreenDestination.CREDIT_CARD)
    }

    companion object {

        /**
         * The factory passes no arguments, so the fragment has no Bundle state to restore when it
         * is recreated.
         */
        fun create(): OnboardingTourAccountFragment {
            return OnboardingTourAccountFragment()
        }
    }
}
