/*
 * Shows one onboarding goal and lets the user confirm it. The goal's value goes into the fragment
 * arguments in newInstance and comes back out in onViewCreated. There it is turned back into the
 * enum to fill the title, message and image. Confirming saves the goal id, logs analytics events
 * and hands control to the host activity's callback. onAttach must have captured that callback
 * before the view is built.
 */
package onboarding

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.extensions.logEvent
import app.onboarding.OnboardingConfig
import app.res.ViewIds
import budget.BaseFragment
import br.com.galdator.controller.R
import com.google.android.material.button.MaterialButton
import java.io.InvalidClassException

class OnboardingGoalFragment : BaseFragment() {

    companion object {
        fun newInstance(goal: OnboardingGoal): OnboardingGoalFragment {
            val fragment = OnboardingGoalFragment()
            val args = Bundle()
            args.putInt("ARG_OPTION", goal.value)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onAttach, which runs before onViewCreated, so the click handler can use it.
     */
    private lateinit var callback: OnboardingGoalCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = context as? OnboardingGoalCallback
            ?: throw InvalidClassException("OnboardingGoalCallback not implemented")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        callback.setBackVisible(true)
        // If there are no arguments, the screen falls back to OUT_DEBT, which has value 0.
        val goalOption = arguments?.getInt("ARG_OPTION") ?: OnboardingGoal.OUT_DEBT.value
        val selectedGoal = OnboardingGoal.fromIndex(goalOption)

        view.findViewById<AppCompatTextView>(ViewIds.tvGoalTitle).setText(selectedGoal.titleRes)
        view.findViewById<AppCompatTextView>(ViewIds.tvGoalMessage).setText(selectedGoal.messageRes)
        view.findViewById<AppCompatImageView>(ViewIds.ivGoal).setImageResource(selectedGoal.imageRes)

        view.findViewById<MaterialButton>(ViewIds.btnChooseGoal).setOnClickListener {
            OnboardingConfig.saveGoalId(requireContext(), selectedGoal.value)
            // Each value logs its own pair of events. A value outside 0 to 3 would already have
            // failed in fromIndex.
            when (selectedGoal.value) {
                0 -> {
                    logEvent("ONBOARDING_COMPLETOU_OBJETIVO_1")
                    logEvent("USER_JOURNEY_GOAL1_CHOOSED")
                }
                1 -> {
                    logEvent("ONBOARDING_COMPLETOU_OBJETIVO_2")
                    logEvent("USER_JOURNEY_GOAL2_CHOOSED")
                }
                2 -> {
                    logEvent("ONBOARDING_COMPLETOU_OBJETIVO_3")
                    logEvent("USER_JOURNEY_GOAL3_CHOOSED")
                }
                3 -> {
                    logEvent("ONBOARDING_COMPLETOU_OBJETIVO_4")
                    logEvent("USER_JOURNEY_GOAL4_CHOOSED")
                }
            }

            logEvent("ONBOARDING_COMPLETOU_OBJETIVO") {
                // The parameter is 1-based: START_INVESTING, value 2, is sent as goal 3.
                putInt("goal", selectedGoal.value + 1)
            }

            // The sign-up-first setting decides whether the host finishes onboarding or continues
            // without an account.
            if (OnboardingConfig.isSignUpFirst())
                callback.onOnboardingCompleted()
            else
                callback.onGoalCompletedWithoutAccount()

        }
    }

    override fun getLayoutId() = R.layout.fragment_onboarding_goal

}
