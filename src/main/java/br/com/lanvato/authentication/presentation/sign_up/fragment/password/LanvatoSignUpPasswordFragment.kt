/*
 * Password step of sign-up: it collects the password, shows each password rule as an icon and
 * submits sign-up through the shared view model. A single LiveData, signUpState, drives the
 * screen. Success sets the loading state and may open the tour, and Failure carries a SessionError
 * that updates a rule icon, the overall icon with the submit button, or resets the icons. A click
 * shows loading on the button before calling submit.
 */
package br.com.lanvato.authentication.presentation.sign_up.fragment.password

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import databinding.SignUpPasswordBinding
import app.extensions.setupTermsLinks
import onboarding2.BaseOnboardingFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import app.session2.SessionError
import app.session2.SessionResult
import resources.RuleIcons
import authentication.signup.LanvatoSignUpViewModel
import snackbar.LanvatoSnackBar

/**
 * BaseOnboardingFragment supplies openOnboardingTour, which opens once sign-up reports it through
 * Success.
 */
internal class LanvatoSignUpPasswordFragment : BaseOnboardingFragment() {

    private val viewModel by sharedViewModel<LanvatoSignUpViewModel>()

    private lateinit var binding: SignUpPasswordBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SignUpPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModel()
        binding.buttonSignUp.apply {
            // The button starts disabled. Only LongEnough enables it, and TooShort disables
            // it again.
            isEnabled = false
            setButtonClickCallback {
                // Loading is shown before submit so the click gives feedback at once; after that,
                // Success states from the view model set the loading visibility.
                this.setLoadingEnable(true)
                viewModel.submit()
            }
        }
        binding.toolbar.setOnBackPressed { requireActivity().onBackPressed() }
        requireContext().setupTermsLinks(binding.termos)
        observeViewModel()
    }

    private fun showMessage(@StringRes message: Int) {
        // Shows the given string resource as a snackbar anchored to this fragment's root view.
        LanvatoSnackBar.showResource(binding.root, message)
    }

    private fun observeViewModel() {
        viewModel.signUpState().observe(viewLifecycleOwner, ::handleState)
    }

    private fun handleState(state: SessionResult) {
        // Failure is the only case that touches the rule icons, and states outside the three
        // handled classes change nothing.
        when (state) {
            is SessionResult.RetryAfter -> showMessage(state.seconds)
            is SessionResult.Success -> setLoading(state.loading, state.openTour)
            is SessionResult.Failure -> handleAction(state.error)
            else -> Unit
        }
    }

    /**
     * Each rule state changes only its own icon (rule 1: a special character, 2: an uppercase
     * letter, 3: a lowercase letter, 4: a digit). The overall icon and the button change only on
     * LongEnough or TooShort. Empty returns all five icons to the default but leaves the button
     * as it is.
     */
    private fun handleAction(action: SessionError) {
        when (action) {
            SessionError.SpecialCharacters -> setRule1Valid()
            SessionError.UppercaseFound -> setRule2Valid()
            SessionError.LowercaseFound -> setRule3Valid()
            SessionError.DigitFound -> setRule4Valid()
            SessionError.LongEnough -> showPasswordValid()
            SessionError.OnlyAlphanumeric -> setRule1Invalid()
            SessionError.UppercaseMissing -> setRule2Invalid()
            SessionError.LowercaseMissing -> setRule3Invalid()
            SessionError.DigitMissing -> setRule4Invalid()
            SessionError.TooShort -> showPasswordInvalid()
            SessionError.Empty -> resetRuleIcons()
        }
    }

    private fun setLoading(loading: Boolean, openTour: Boolean) {
        // The password field is disabled while loading, so it can't be edited during the request.
        // openTour launches the tour from the base class whatever the loading value is.
        binding.buttonSignUp.setLoadingVisibility(loading)
        binding.passwordInput.isEnabled = !loading
        if (openTour) {
            openOnboardingTour()
        }
    }

    private fun showPasswordValid() {
        binding.buttonSignUp.isEnabled = true
        binding.passwordRuleIcon.setImageResource(RuleIcons.VALID)
    }

    private fun showPasswordInvalid() {
        binding.buttonSignUp.isEnabled = false
        binding.passwordRuleIcon.setImageResource(RuleIcons.INVALID)
    }

    private fun resetRuleIcons() {
        // DEFAULT goes to all four rule icons and the overall icon. Each icon is set on its own,
        // so the order doesn't matter.
        RuleIcons.DEFAULT.also { icon ->
            binding.rule1Icon.setImageResource(icon)
            binding.rule3Icon.setImageResource(icon)
            binding.rule2Icon.setImageResource(icon)
            binding.rule4Icon.setImageResource(icon)
            binding.passwordRuleIcon.setImageResource(icon)
        }
    }

    private fun bindViewModel() {
        binding.viewModel = viewModel
    }

    private fun setRule1Valid() {
        // Each setRuleN helper changes exactly one icon, so a rule can switch between VALID and
        // INVALID as the password is edited without affecting the others.
        binding.rule1Icon.setImageResource(RuleIcons.VALID)
    }

    private fun setRule1Invalid() {
        binding.rule1Icon.setImageResource(RuleIcons.INVALID)
    }

    private fun setRule2Valid() {
        binding.rule2Icon.setImageResource(RuleIcons.VALID)
    }

    private fun setRule2Invalid() {
        binding.rule2Icon.setImageResource(RuleIcons.INVALID)
    }

    private fun setRule3Valid() {
        binding.rule3Icon.setImageResource(RuleIcons.VALID)
    }

    private fun setRule3Invalid() {
        binding.rule3Icon.setImageResource(RuleIcons.INVALID)
    }

    private fun setRule4Valid() {
        binding.rule4Icon.setImageResource(RuleIcons.VALID)
    }

    private fun setRule4Invalid() {
        binding.rule4Icon.setImageResource(RuleIcons.INVALID)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
