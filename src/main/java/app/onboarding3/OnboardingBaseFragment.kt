/*
 * Base for onboarding fragments that need a host implementing OnboardingSignUpCallback. onAttach
 * casts the context and throws InvalidClassException if the host does not implement it, so
 * callback is set from attachment on.
 */
package app.onboarding3

import android.content.Context
import budget.BaseFragment
import java.io.InvalidClassException

abstract class OnboardingBaseFragment : BaseFragment() {

    protected lateinit var callback: OnboardingSignUpCallback

    override fun onAttach(context: Context) {
        super.onAttach(context)
        callback = (context as? OnboardingSignUpCallback)
            ?: throw InvalidClassException("OnboardingSignUpCallback not implemented")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
