/*
 * Shows the screen where a user enters an email to reset a password and hands the work to a view
 * model obtained through Koin. The button click calls the view model, which reports back through
 * two LiveData streams: one-off events (navigate on success, show a message, toggle the email
 * error) and a view state that drives loading and enabled flags. The layout is inflated in
 * onCreateView, then bound in onViewCreated before any observer starts, because every observer
 * reads the binding.
 */
package br.com.lanvato.authentication.presentation.forgot_password.send_email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import br.com.galdator.controller.R
import databinding.SendEmailBinding
import forgotpassword.ForgotPasswordActions
import forgotpassword.ForgotPasswordEvent
import forgotpassword.ForgotPasswordViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import snackbar.LanvatoSnackBar

class LanvatoForgotPasswordFragment : Fragment() {

    /**
     * The view model receives this fragment's lifecycle as a Koin parameter.
     */
    private val viewModel: ForgotPasswordViewModel by viewModel {
        parametersOf(lifecycle)
    }

    private val layoutId: Int = R.layout.send_email
    private lateinit var binding: SendEmailBinding

    private fun showSnackbar(resId: Int) {
        // No snackbar is shown while the fragment is not attached to its activity.
        if (!isAdded) return
        LanvatoSnackBar.showResource(binding.root, resId)
    }

    private fun submitEmail() {
        // The email is read from the field at navigation time and passed as the navigation
        // argument.
        val email = binding.emailEditText.text.toString()
        val action = ForgotPasswordActions.navigateToForgotSuccess(email)
        view?.findNavController()?.navigate(action)
    }

    private fun bindView(view: View) {
        binding = SendEmailBinding.bind(view)
        binding.viewModel = viewModel
    }

    private fun observeEvents() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.events.observe(viewLifecycleOwner) { event ->
            when (event) {
                ForgotPasswordEvent.Success -> submitEmail()
                is ForgotPasswordEvent.ShowMessage -> showSnackbar(event.messageRes)
                is ForgotPasswordEvent.SetButtonEnabled -> showEmailError(event.enabled)
            }
        }
    }

    private fun observeUiState() {
        viewModel.viewState.observe(viewLifecycleOwner) {
            binding.sendButton.setLoadingVisibility(it.showLoading)
            binding.sendButton.isEnabled = it.actionButtonEnabled
            // The field is locked while loading, so the email cannot change mid-request.
            binding.emailEditText.isEnabled = !it.showLoading
        }
    }

    private fun showEmailError(isEnabled: Boolean) {
        // true shows the invalid-email message; false clears the error.
        binding.emailLayout.error = if (isEnabled) {
            getString(R.string.invalid_email_error)
        } else
            null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before the observers, which read the lateinit binding.
        bindView(view)
        binding.sendButton.apply {
            // The button starts disabled until the view state enables it.
            isEnabled = false
            setLoadingEnable(true)
            setButtonClickCallback {
                viewModel.sendForgotPasswordEmail()
            }
        }
        binding.toolbar.setOnBackPressed { requireActivity().onBackPressed() }

        observeEvents()
        observeUiState()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? =
        inflater.inflate(layoutId, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
