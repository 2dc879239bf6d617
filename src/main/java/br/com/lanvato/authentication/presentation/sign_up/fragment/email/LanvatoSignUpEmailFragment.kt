/*
 * Email step of sign-up: the layout binds to the shared LanvatoSignUpViewModel, and the fragment
 * reacts only to the emailState LiveData. Its Choice values either move on through the navigation
 * graph or update the continue button and the email error.
 */
package br.com.lanvato.authentication.presentation.sign_up.fragment.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import databinding.SignUpEmailBinding
import app.providers.Choice
import app.providers.Providers
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import resources.StringResources
import authentication.signup.LanvatoSignUpViewModel

internal class LanvatoSignUpEmailFragment : Fragment() {

    /**
     * sharedViewModel returns the activity's instance, so the email, name and password steps share
     * one LanvatoSignUpViewModel and what was entered earlier carries across steps.
     */
    private val viewModel by sharedViewModel<LanvatoSignUpViewModel>()

    /**
     * Set in onCreateView and read by every other method, so none of them may run before the view
     * exists.
     */
    private lateinit var binding: SignUpEmailBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SignUpEmailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModel()
        binding.toolbar.setOnBackPressed { requireActivity().onBackPressed() }
        observeViewModel()
    }

    private fun observeViewModel() {
        // Tied to viewLifecycleOwner, so updates stop once the view is destroyed and handleState
        // never reaches an old binding.
        viewModel.emailState().observe(viewLifecycleOwner, ::handleState)
    }

    private fun bindViewModel() {
        binding.viewModel = viewModel
    }

    private fun navigateToNextStep() {
        val action = Providers.create()
        // navigate is skipped when view is null, for example after the view has been torn down.
        view?.findNavController()?.navigate(action)
    }

    private fun handleState(state: Choice) {
        // Empty moves on to the next step, Flag goes to showLoadingState, and any other Choice
        // shows the email error without touching the button.
        when (state) {
            Choice.Empty -> navigateToNextStep()
            is Choice.Flag -> showLoadingState(state.isEnabled)
            else -> binding.emailInputLayout.error = getString(StringResources.EMAIL_ERROR)
        }
    }

    private fun showLoadingState(loading: Boolean) {
        // A true flag disables continue and shows the error, and a false one enables continue and
        // clears it, so the error text always follows the flag.
        if (loading) {
            binding.buttonContinue.isEnabled = false
            binding.emailInputLayout.error = getString(StringResources.EMAIL_ERROR)
        } else {
            binding.buttonContinue.isEnabled = true
            binding.emailInputLayout.error = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
