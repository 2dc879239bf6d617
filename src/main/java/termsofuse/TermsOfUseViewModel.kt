/*
 * Accepts the terms by running the refresh task in viewModelScope and posting the outcome as a
 * one-shot TermsState: AcceptedState on success, ErrorState with the acceptTermsError code on any
 * exception.
 */
package termsofuse

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.coroutines.CoroutineScopes
import app.net.api.RefreshTask
import app.resources.StringResources
import app.state.SingleLiveEvent
import kotlinx.coroutines.launch

internal class TermsOfUseViewModel(
    private val useCase: RefreshTask,
    private val coroutineContextProvider: CoroutineScopes = CoroutineScopes(),
) : ViewModel() {

    val state = SingleLiveEvent<TermsState>()
    /**
     * Alias of state; dispatchState writes through it, so observers of state see each update.
     */
    private val events get() = state

    fun acceptTermsAndContinue() {
        // Adds the provider's job to viewModelScope's context.
        viewModelScope.launch(context = coroutineContextProvider.job) {
            kotlin.runCatching {
                useCase.performRefresh()
            }.onSuccess {
                dispatchState(TermsState.AcceptedState)
            }.onFailure {
                dispatchState(TermsState.ErrorState(StringResources.acceptTermsError))
            }
        }
    }

    private fun dispatchState(newState: TermsState) {
        when (newState) {
            is TermsState.ErrorState -> events.value = newState
            is TermsState.AcceptedState -> events.value = newState
        }
    }

}
