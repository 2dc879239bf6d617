/*
 * Shows a list of integration items loaded by a view model that is built from three navigation
 * arguments, and reacts to that view model's state and one-off events. Each state update shows or
 * hides a progress dialog, rebinds the presenter and sends the data to the list adapter. Events
 * show a toast or an attention dialog, or store the chosen authentication in the shared view model
 * and navigate onward. A selection made with selectAll set makes the fragment leave the screen
 * when it resumes after coming back.
 */
package br.com.lanvato.integration.britezo.presentation.integrator_object

import app.dialog.LottieDialog
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import br.com.galdator.controller.R
import budget.BaseFragment
import app.ui.binding.IntegratorCreditCardsBinding
import dialog.DialogBuilderFactory
import app.extensions.showToastResource
import integration.navigation.IntegratorViewModel
import integration.nav.IntegratorFragmentArgs
import integration.nav.IntegratorNavDirections
import integration.nav.IntegratorObjectAdapter
import integration.nav.IntegratorObjectEvent
import integration.nav.IntegratorObjectViewModel
import integration.nav.IntegratorObjectViewState
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf
import app.affiliate.DialogServices

class IntegratorObjectFragment : BaseFragment() {

    private val layoutId = R.layout.fragment_integrator_credit_cards

    private val navArgs by navArgs<IntegratorFragmentArgs>()

    /**
     * Created on first access because it reads navArgs, which need the fragment's arguments. NONE
     * skips locking, since the shown code only reaches it from the main thread.
     */
    private val viewModel: IntegratorObjectViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<IntegratorObjectViewModel> {
            parametersOf(
                navArgs.integrationAuth,
                navArgs.integrationMode,
                navArgs.integrationBank
            )
        }
    }

    private val sharedViewModel: IntegratorViewModel  by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<IntegratorViewModel>()
    }

    private lateinit var viewBinding: IntegratorCreditCardsBinding

    /**
     * The progress dialog currently on screen, or null when none is shown.
     */
    private var syncJob: DialogBuilderFactory? = null
    /**
     * Copied from selectAll when navigating to the next screen and checked in onResume.
     */
    private var pendingBackPress = false

    private fun showAttentionDialog(event: IntegratorObjectEvent.MessageEvent, isError: Boolean) {
        LottieDialog().setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setTitle(event.code)
            .setPositiveButton(R.string.entendi,
                object : LottieDialog.PositiveListener {
                    override fun onClick(lanvatoAlertDialog: LottieDialog) {
                        // Confirming a non-error message goes back to the authentication list,
                        // while confirming an error leaves the screen.
                        when {
                            isError.not() -> navigateToIntegrator()
                            else -> exitScreen()
                        }
                        lanvatoAlertDialog.dismiss()
                    }
                }).show(childFragmentManager, null)
    }

    /**
     * runCatching stops a failure while showing the toast from propagating.
     */
    private fun openExternalLink(event: IntegratorObjectEvent.ErrorEvent) = runCatching {
        showToastResource(event.code)
    }

    /**
     * If the state reports loading twice in a row, the old dialog is dismissed before the new one
     * replaces it, so dialogs never pile up. If creating the dialog throws, any existing one is
     * closed and cleared.
     */
    private fun startSync() = runCatching {
        DialogServices.createProgressDialog(requireActivity())
    }.onSuccess { newJob ->
        syncJob?.dismiss()
        syncJob = newJob
    }.onFailure {
        stopSync()
    }

    private fun stopSync() {
        syncJob?.dismiss()
        syncJob = null
    }

    /**
     * requireActivity throws when the fragment is detached, and runCatching absorbs that.
     */
    private fun exitScreen() = runCatching {
        requireActivity().onBackPressed()
    }

    private fun navigateToStatus(event: IntegratorObjectEvent.AccountSelectionEvent) {
        // For example, with selectAll true, onResume calls exitScreen when the user navigates back
        // here.
        pendingBackPress = event.selectAll

        val action = IntegratorNavDirections.navigateToCategoryOptions(
            navArgs.integrationMode, navArgs.integrationBank
        )

        findNavController().navigate(action)
    }

    private fun navigateToItems(event: IntegratorObjectEvent.CreditCardSelectionEvent) {
        pendingBackPress = event.selectAll

        val action = IntegratorNavDirections.navigateToCreditCard(
            event.integrationAuth.authenticationId,
            event.integrationBank, event.integratorObject, event.integratorObjects.toTypedArray()
        )

        findNavController().navigate(action)
    }

    private fun navigateToIntegrator() {
        val action = IntegratorNavDirections.navigateToAuthentications(
            navArgs.integrationMode, navArgs.integrationBank, navArgs.issuerId,
        )
        findNavController().navigate(action)
    }

    override fun getLayoutId() = layoutId

    private fun onEvent(event: IntegratorObjectEvent) {
        when (event) {
            is IntegratorObjectEvent.ErrorEvent -> openExternalLink(event)
            is IntegratorObjectEvent.MessageEvent -> showAttentionDialog(event, event.isError)
            is IntegratorObjectEvent.AccountSelectionEvent -> apply {
                // The shared view model is filled before navigating, so the next destination can
                // read the authentication and items.
                sharedViewModel.setAuthentication(event.integrationAuth)
                sharedViewModel.setIntegratorObjects(event.integratorObjects)
                navigateToStatus(event)
            }
            is IntegratorObjectEvent.CreditCardSelectionEvent -> apply {
                sharedViewModel.setAuthentication(event.integrationAuth)
                navigateToItems(event)
            }
        }
    }

    private fun onStateChanged(state: IntegratorObjectViewState) {
        when {
            state.isProgressLoading -> startSync()
            else -> stopSync()
        }

        viewBinding.setCardsPresenter(state)
        // The adapter is set in onViewCreated before observation starts, so this safe call only
        // skips the update if the adapter was never set.
        viewBinding.cardsViewModel?.submitList(state.data)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding = IntegratorCreditCardsBinding.bind(view)
        viewBinding.lifecycleOwner = viewLifecycleOwner

        // Each time the adapter invokes its callback, the view model recomputes the checked state,
        // and that produces a new state for onStateChanged.
        viewBinding.cardsViewModel = IntegratorObjectAdapter {
            viewModel.refreshCheckedState()
        }

        viewBinding.setCardsHandler(viewModel)
        // Binds the current state right away, so the layout has a presenter before the first
        // observer delivery.
        viewBinding.setCardsPresenter(viewModel.state.value)

        viewModel.state.observe(viewLifecycleOwner, ::onStateChanged)
        viewModel.events.observe(viewLifecycleOwner, ::onEvent)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the dialog together with the view so that it does not outlive the screen.
        stopSync()
    }

    override fun onResume() {
        super.onResume()

        when {
            // The flag is never cleared here, so every resume after such a selection exits the
            // screen.
            pendingBackPress -> exitScreen()
            else -> Unit
        }
    }
}
