/*
 * Shows a list of authentications and turns view-model output into screen updates, navigation or
 * toasts. The view model is built through Koin on first use from three navigation arguments. In
 * onViewCreated the layout is bound, given a fresh adapter and the view model as its action
 * handler, and then both state and events are observed for the life of the view. Each state pushes
 * its status into the binding and its data into the adapter. Events either show an error toast or
 * navigate to one of two destinations, both carrying mode, bank and timestamp.
 */
package br.com.lanvato.integration.britezo.presentation.authentication.list

import britezo.adapter.IntegratorAuthenticationAdapter
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import br.com.galdator.controller.R
import app.ui.binding.FragmentIntegratorAuthenticationsBinding
import budget.BaseFragment
import app.extensions.showToastResource
import app.integration.nav.IntegratorListAuthsEvent
import app.integration.nav.IntegratorListAuthsFragmentArgs
import app.integration.nav.IntegratorListAuthsViewModel
import app.integration.nav.IntegratorListAuthsViewState
import app.integration.nav.IntegratorNavDirections
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.parametersOf

class IntegratorListAuthsFragment : BaseFragment() {

    /**
     * Assigned in onViewCreated before the observers are registered, because renderState reads it
     * and would fail on an uninitialized lateinit.
     */
    private lateinit var viewBinding: FragmentIntegratorAuthenticationsBinding

    private val navArgs: IntegratorListAuthsFragmentArgs by navArgs()

    /**
     * The lazy delegate calls AuthViewModelProvider on first access, which happens in
     * onViewCreated; LazyThreadSafetyMode.NONE does no locking.
     */
    private val viewModel: IntegratorListAuthsViewModel by lazy(LazyThreadSafetyMode.NONE, ::AuthViewModelProvider)

    override fun getLayoutId(): Int = R.layout.fragment_integrator_authentications

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewBinding = FragmentIntegratorAuthenticationsBinding.bind(view)
        with(viewBinding) {
            lifecycleOwner = viewLifecycleOwner
            setItem(IntegratorAuthenticationAdapter())
            setAuthenticationAction(this@IntegratorListAuthsFragment.viewModel)
            // Passes the state's current value, which can be null before anything is posted; later
            // states arrive through renderState.
            setAuthenticationStatus(this@IntegratorListAuthsFragment.viewModel.viewState.value)
        }

        // Bound to viewLifecycleOwner, so callbacks stop when the view is destroyed even if the
        // fragment itself remains.
        viewModel.viewState.observe(viewLifecycleOwner, ::renderState)
        viewModel.events.observe(viewLifecycleOwner, ::handleEvent)
    }

    private fun renderState(state: IntegratorListAuthsViewState) {
        viewBinding.setAuthenticationStatus(state)
        // The safe call skips the update if the binding holds no adapter; otherwise the adapter's
        // list is replaced with state.data.
        viewBinding.getItem()?.submitList(state.data)
    }

    private fun handleEvent(event: IntegratorListAuthsEvent) {

        when (event) {
            is IntegratorListAuthsEvent.NewAuthentication -> navigateToFirstStep(event)
            is IntegratorListAuthsEvent.ShowErrorMessage -> openAuthorization(event)
            is IntegratorListAuthsEvent.ContinueWithAuthentication -> navigateToSecondStep(event)
        }
    }

    private fun openAuthorization(event: IntegratorListAuthsEvent.ShowErrorMessage) {
        // Any exception thrown while showing the toast is caught and dropped.
        runCatching { showToastResource(event.getMessageResId()) }
    }

    private fun navigateToFirstStep(event: IntegratorListAuthsEvent.NewAuthentication) {
        val directions = IntegratorNavDirections.actionNavigateToAuthentication(
            event.getMode(),
            event.getBank(),
            event.getTimestamp()
        )

        findNavController().navigate(directions)
    }

    /**
     * Unlike the first step, this destination also receives the authentication carried by the
     * event.
     */
    private fun navigateToSecondStep(event: IntegratorListAuthsEvent.ContinueWithAuthentication) {
        val directions = IntegratorNavDirections.actionNavigateToObjects(
            event.getAuthentication(),
            event.getMode(),
            event.getBank(),
            event.getTimestamp()
        )

        findNavController().navigate(directions)
    }

    /**
     * Arguments go to the view model by position, so their order here must match what the Koin
     * definition expects.
     */
    private fun AuthViewModelProvider(): IntegratorListAuthsViewModel {
        return getViewModel(
            parameters = {
                parametersOf(
                    navArgs.argIntegrationMode,
                    navArgs.argIntegrationBank,
                    navArgs.argIssuerId,
                )
            }
        )
    }
}
