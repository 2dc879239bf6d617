/*
 * Loads the authentications for one mode and bank as soon as it is created, and publishes them
 * through a LiveData view state. Button clicks and errors are sent as one-shot events. Every state
 * change goes through updateState, which edits the current state object in place and then sets it
 * again so observers are notified.
 */
package app.integration.nav

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.britezo.GetAuthenticationsUseCase
import app.result.Result
import app.state.SingleLiveEvent
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.britezo.model.IntegratorAuthentication
import com.google.gson.Gson
import kotlinx.coroutines.launch
import nubank.NubankApiResponseError

class IntegratorListAuthsViewModel(
        private val mode: IntegrationMode,
        private val bank: IntegrationBank,
        private val timestamp: Long,
        private val getAuthenticationsUseCase: GetAuthenticationsUseCase
) : ViewModel() {

    private val mutableViewState = MutableLiveData<IntegratorListAuthsViewState>(IntegratorListAuthsViewState.create(mode))

    val viewState: LiveData<IntegratorListAuthsViewState> = mutableViewState
    val events = SingleLiveEvent<IntegratorListAuthsEvent>()

    /**
     * Loading is shown and the button disabled before the call. This stops a click while the list
     * is still empty.
     */
    init {
        viewModelScope.launch {
            updateState {
                it.isLoading = true
                it.isEnabledButton = false
            }

            // On success the state is updated and the coroutine returns early. Only the error
            // branches reach the reset below, which clears loading and leaves data as it was,
            // empty on first load, so the button stays disabled.
            when (val result = getAuthenticationsUseCase(mode, bank)) {
                is Result.Success -> {
                    updateState {
                        it.data = result.data
                        it.isLoading = false
                        it.isEnabledButton = it.data.isNotEmpty()
                    }
                    return@launch
                }
                is Result.NetworkError -> showError(R.string.sem_conexao_message)
                is Result.UnhandledError -> {
                    // The unhandled error body is read as JSON. If parsing throws, returns null or
                    // has no error field, the generic request error message is shown.
                    runCatching { Gson().fromJson(result.error, NubankApiResponseError::class.java) }
                            .onSuccess { showError(it?.error?.getMessageResId() ?: R.string.error_na_requisicao) }
                            .onFailure { showError(R.string.error_na_requisicao) }
                }
                is Result.Failure -> showError(R.string.erro_default)
            }

            updateState {
                it.isLoading = false
                it.isEnabledButton = it.data.isNotEmpty()
            }
        }
    }

    fun onContinueClicked() {
        (currentState().data.firstOrNull { it.isChecked })?.let {
            events.value = IntegratorListAuthsEvent.ContinueWithAuthentication(it, mode, bank, timestamp)
        } ?: kotlin.run {
            showError(R.string.erro_default)
        }
    }

    fun onNewAuthenticationClicked() {
        events.value = IntegratorListAuthsEvent.NewAuthentication(mode, bank, timestamp)
    }

    /**
     * Falls back to a fresh state for the mode if the LiveData value is ever null.
     */
    private fun currentState(): IntegratorListAuthsViewState {
        return mutableViewState.value ?: IntegratorListAuthsViewState.create(mode)
    }

    /**
     * Setting the value again after changing the fields is what makes LiveData notify observers.
     * Changing the fields alone would not.
     */
    private fun updateState(update: (IntegratorListAuthsViewState) -> Unit) {
        val state = currentState()
        update(state)
        mutableViewState.value = state
    }

    private fun showError(messageResId: Int) {
        events.value = IntegratorListAuthsEvent.ShowErrorMessage(messageResId)
    }
}
