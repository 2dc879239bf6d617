/*
 * A fragment for the onboarding step after the account step. It inflates the credit card layout
 * and wires its two buttons to navigation on the host, which must implement NavigationListener.
 * The host reference is captured in onAttach and used by the click handlers. The start button
 * opens CREDIT_CARD_FORM. The skip button logs an event and continues to REMINDER.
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

class OnboardingTourCreditCardFragment : Fragment() {

    /**
     * Written once in onAttach; the handlers below assume it is already set, which the
     * attach-before-view order guarantees.
     */
    private lateinit var callback: NavigationListener

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is NavigationListener) {
            callback = context
        } else {
            // The cast check rejects any host that cannot receive onNavigate calls.
            throw RuntimeException("$context must implemented callback")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_onboarding_tour_creditcard, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The ids come from ViewIds rather than R.id, so the layout must define views with these
        // same ids or findViewById returns null.
        requireView().findViewById<MaterialButton>(ViewIds.buttonStart).setOnClickListener(::onCreditCardFormButtonClick)
        requireView().findViewById<MaterialButton>(ViewIds.buttonSkip).setOnClickListener(::onSkipButtonClick)
    }

    private fun onCreditCardFormButtonClick(view: View) {
        callback.onNavigate(ScreenDestination.CREDIT_CARD_FORM)
    }

    private fun onSkipButtonClick(view: View) {
        // The skip is logged before navigating; the form button sends no analytics event.
        logEvent("USER_JOURNEY_CREDIT_CARD_SKIPPED")
        callback.onNavigate(ScreenDestination.REMINDER)
    }

    companion object {

        fun create(): OnboardingTourCreditCardFragment {
            // There are no arguments or Bundle, so the fragment needs no saved state to rebuild.
            return OnboardingTourCreditCardFragment()
        }
    }
}
