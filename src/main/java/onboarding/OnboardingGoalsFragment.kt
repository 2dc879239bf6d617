/*
 * Presents the four goal cards where the user picks a goal. Tapping a card logs two analytics
 * events and passes the matching goal to the host activity. onAttach requires that activity to
 * implement OnboardingGoalCallback. When sign-up comes first, the system back press is swallowed
 * and the host's back control is hidden; otherwise both stay available.
 */
package onboarding

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import app.extensions.logEvent
import app.onboarding.OnboardingConfig
import app.res.ViewIds
import budget.BaseFragment
import br.com.galdator.controller.R
import com.google.android.material.card.MaterialCardView
import java.io.InvalidClassException

class OnboardingGoalsFragment : BaseFragment() {

    private lateinit var callback: OnboardingGoalCallback

    /**
     * It is enabled from construction and its handler does nothing, so while registered it
     * consumes every back press.
     */
    private class BackPressedCallback : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Do nothing
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? OnboardingGoalCallback
            ?: throw InvalidClassException("OnboardingGoalCallback not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(OnboardingConfig.isSignUpFirst()){
            // Registered with this fragment as lifecycle owner, so the dispatcher drops it once
            // the fragment is destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(this,
                BackPressedCallback()
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the goal screen is marked as opened each time the user returns
        // to it.
        OnboardingConfig.saveGoalOpen(requireContext(), true)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back visibility is the inverse of the sign-up-first setting, which also decides whether
        // onCreate registers the back-press blocker.
        callback.setBackVisible(!OnboardingConfig.isSignUpFirst())

        view.findViewById<MaterialCardView>(ViewIds.cardOutDebt).setOnClickListener {
            logEvent("ONBOARDING_ESCOLHEU_OBJETIVO_1")
            logEvent("USER_JOURNEY_GOAL1_CLICKED")
            callback.onGoalSelected(OnboardingGoal.OUT_DEBT)
        }

        view.findViewById<MaterialCardView>(ViewIds.cardStartSaving).setOnClickListener {
            logEvent("ONBOARDING_ESCOLHEU_OBJETIVO_2")
            logEvent("USER_JOURNEY_GOAL2_CLICKED")
            callback.onGoalSelected(OnboardingGoal.START_SAVING)
        }

        view.findViewById<MaterialCardView>(ViewIds.cardStartInvesting).setOnClickListener {
            logEvent("ONBOARDING_ESCOLHEU_OBJETIVO_3")
            logEvent("USER_JOURNEY_GOAL3_CLICKED")
            callback.onGoalSelected(OnboardingGoal.START_INVESTING)
        }

        view.findViewById<MaterialCardView>(ViewIds.cardOptimizeInvestiments).setOnClickListener {
            logEvent("ONBOARDING_ESCOLHEU_OBJETIVO_4")
            logEvent("USER_JOURNEY_GOAL4_CLICKED")
            callback.onGoalSelected(OnboardingGoal.OPTIMIZE_INVESTIMENTS)
        }
    }

    override fun getLayoutId() = R.layout.fragment_onboarding_goals

}
