/*
 * Shows the terms-of-use screen and turns a tap on its sign-up button into an accept request.
 * onCreateView inflates the layout, and onViewCreated then binds it to the view model, sets up the
 * terms links and wires the button. Each state the view model emits goes to handleEvent: an error
 * resets the button and shows a snackbar, while acceptance opens the onboarding tour.
 */
package br.com.lanvato.authentication.presentation.sign_up.use_terms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import databinding.TermsOfUseBinding
import app.extensions.setupTermsLinks
import onboarding2.BaseOnboardingFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import snackbar.LanvatoSnackBar
import termsofuse.TermsOfUseViewModel
import termsofuse.TermsState

internal class FeatureAuthenticationTermsOfUseFragment : BaseOnboardingFragment() {

    /**
     * The fragment's lifecycle is passed to the view model as a Koin parameter.
     */
    private val viewModel: TermsOfUseViewModel by viewModel {
        parametersOf(lifecycle)
    }

    private lateinit var binding: TermsOfUseBinding

    private val layoutId = br.com.galdator.controller.R.layout.terms_of_use

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(layoutId, container, false)

    private fun bindBinding(view: View) {
        // Any use of binding before this assignment throws, because the property is lateinit.
        binding = TermsOfUseBinding.bind(view).also { it.setViewModel(viewModel) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindBinding(view)
        requireContext().setupTermsLinks(binding.labelTermos)
        val signUpButton = binding.signUpButton
        signUpButton.setButtonClickCallback {
            signUpButton.setLoadingEnable(true)
            viewModel.acceptTermsAndContinue()
        }
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.state.observe(viewLifecycleOwner) { handleEvent(it) }
    }

    private fun handleEvent(event: TermsState) {
        when (event) {
            is TermsState.ErrorState -> {
                // Both calls undo the loading state set on click, so the user can tap again.
                binding.signUpButton.setLoadingEnable(false)
                binding.signUpButton.setLoadingVisibility(false)
                // The error code is passed as a resource id for the snackbar text.
                showMessage(event.code)
            }
            is TermsState.AcceptedState -> this.openOnboardingTour()
        }
    }

    private fun showMessage(message: Int) {
        LanvatoSnackBar.showResource(binding.root, message)
    }
}
