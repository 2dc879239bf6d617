/*
 * Name step of sign-up: it shares the view model with the other steps, may prefill name and email
 * from navigation arguments, and moves on when nameState emits Initial.
 */
package br.com.lanvato.authentication.presentation.sign_up.fragment.name

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import databinding.SignUpNameBinding
import signup.SignUpNameFragmentArgs
import signup.SignUpNavigationFactory
import signup.SignUpState
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import authentication.signup.LanvatoSignUpViewModel

internal class LanvatoSignUpNameFragment : Fragment() {
    private val viewModel by sharedViewModel<LanvatoSignUpViewModel>()

    /**
     * Built from the navigation action that opened this fragment and read lazily on first access,
     * which happens in bindViewModel.
     */
    private val args by navArgs<SignUpNameFragmentArgs>()

    private lateinit var binding: SignUpNameBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SignUpNameBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViewModel()
        binding.toolbar.setOnBackPressed { requireActivity().onBackPressed() }
        observeViewModel()
    }

    private fun navigateToNextStep() {
        // SignUpNavigationFactory builds the action, and navigate is skipped if the view is
        // already null.
        val action = SignUpNavigationFactory.createNavigationAction()
        view?.findNavController()?.navigate(action)
    }

    private fun observeViewModel() {
        viewModel.nameState().observe(viewLifecycleOwner, ::handleState)
    }

    private fun handleState(state: SignUpState) {
        // Initial navigates to the next step, Flagged enables or disables continue from its value,
        // and any other state is ignored.
        when (state) {
            SignUpState.Initial -> navigateToNextStep()
            is SignUpState.Flagged -> setButtonEnabled(state.value)
            else -> Unit
        }
    }

    private fun bindViewModel() {
        binding.viewModel = viewModel
        // Prefill name and email when they were passed as arguments
        if (args.username.toString().length > 0) {
            // Only username is checked, and email is copied from the arguments whenever username's
            // string form is non-empty. Because the view model is shared, this replaces any email
            // already held from the earlier step.
            viewModel.name.set(args.username)
            viewModel.email.set(args.email)
        }
    }

    private fun setButtonEnabled(enabled: Boolean) {
        binding.buttonContinue.isEnabled = enabled
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
