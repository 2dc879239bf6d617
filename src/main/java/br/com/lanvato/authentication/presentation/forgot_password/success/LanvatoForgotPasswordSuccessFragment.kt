/*
 * Shows the confirmation screen after a password-reset request. The view is inflated from a layout
 * id and bound to a data-binding class that receives the view model. The email from the navigation
 * arguments is then pushed into the view model. The toolbar back action and the back button both
 * hand control to the activity's back handling. The view model's state LiveData is observed with
 * the view lifecycle, and each state shows a snackbar built from a string resource id.
 */
package br.com.lanvato.authentication.presentation.forgot_password.success

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import databinding.ForgotPasswordSuccessBinding
import forgotpassword.presentation.ForgotPasswordState
import forgotpassword.ForgotPasswordSuccessArgs
import forgotpassword.presentation.ForgotPasswordSuccessViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import resources.BindingIds
import snackbar.LanvatoSnackBar

internal class LanvatoForgotPasswordSuccessFragment :  Fragment() {

    private val layoutId = BindingIds.layoutId

    /**
     * Koin builds the view model and passes this fragment's lifecycle to it as a constructor
     * parameter.
     */
    private val viewModel by viewModel<ForgotPasswordSuccessViewModel> { parametersOf(lifecycle) }
    /**
     * This holds the navigation arguments for the screen, not a view model.
     */
    private val sharedViewModel by navArgs<ForgotPasswordSuccessArgs>()

    private lateinit var binding: ForgotPasswordSuccessBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(layoutId, container, false)
    }

    /**
     * bindViews must run first because the toolbar and click-listener setup read the lateinit
     * binding, which throws if accessed before it is assigned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        binding.toolbar.setOnBackPressed { requireActivity().onBackPressed() }
        submitArguments()
        setupClickListeners()
        observeState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun bindViews(view: View) {
        binding = ForgotPasswordSuccessBinding.bind(view)
        binding.viewModel = viewModel
    }

    private fun setupClickListeners() {
        binding.backButton.setOnClickListener(::goBack)
    }

    private fun goBack(view: View) {
        requireActivity().onBackPressed()
    }

    private fun observeState() {
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so state
        // changes are not shown on a torn-down view.
        viewModel.state.observe(viewLifecycleOwner, ::handleEvent)
    }

    private fun handleEvent(state: ForgotPasswordState) {
        when (state) {
            is ForgotPasswordState.Error -> showMessage(state.messageResId)
            is ForgotPasswordState.Success -> showErrorMessage(state.messageResId)
        }
    }

    private fun showMessage(messageResId: Int) {
        // This skips the snackbar when the fragment is no longer attached to its activity.
        if (!this.isAdded) return
        LanvatoSnackBar.showResource(binding.root, messageResId)
    }

    private fun showErrorMessage(messageResId: Int) {
        if (!this.isAdded) return
        LanvatoSnackBar.showResourceWithDuration(binding.root, messageResId)
    }

    private fun submitArguments() {
        viewModel.email.set(sharedViewModel.email)
    }
    
}
