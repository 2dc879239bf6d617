/*
 * Loads the integrator objects for one authentication as soon as it is created, and publishes
 * screen state through LiveData and one-off outcomes through a separate events stream. The first
 * state update sets the mode-dependent texts and loading flags. The load then fills the list,
 * shows an empty notice after deleting the temporary authentication, or reports a network or
 * generic error. Later, the screen calls refreshCheckedState after items are toggled and
 * onContinueClicked to hand the checked items on as a selection event.
 */
package integration.nav

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.britezo.DeleteTempCreditCardAuthUseCase
import app.britezo.IntegratorObjectsUseCase
import app.result.Result
import app.state.SingleLiveEvent
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.britezo.model.IntegratorAuthentication
import br.com.lanvato.integration.britezo.presentation.integrator_object.IntegratorObjectItem
import kotlinx.coroutines.launch

internal class IntegratorObjectViewModel(
    private val integrationAuth: IntegratorAuthentication,
    private val integrationMode: IntegrationMode,
    private val integrationBank: IntegrationBank,
    private val getIntegratorObjects: IntegratorObjectsUseCase,
    private val deleteTempCreditCardAuth: DeleteTempCreditCardAuthUseCase
) : ViewModel() {

    /**
     * Only this class writes state; outside code sees it through the read-only state property.
     */
    private val mutableState = MutableLiveData<IntegratorObjectViewState>()

    val state: LiveData<IntegratorObjectViewState> = mutableState
    val events = SingleLiveEvent<IntegratorObjectEvent>()

    init {
        viewModelScope.launch {

            // Any mode other than ACCOUNT gets the card title and description.
            updateState {
                textTitleRes = if (integrationMode == IntegrationMode.ACCOUNT) R.string.authentications_text_title_account else R.string.authentications_text_title_card
                textDescriptionRes = if (integrationMode == IntegrationMode.ACCOUNT) R.string.authentications_text_description_account else R.string.authentications_text_description_card
                isLoading = true
                isProgressLoading = true
            }

            val integratorId = integrationAuth.authenticationId
            val objects = getIntegratorObjects.execute(integrationMode, integrationBank, integratorId)
            if (objects is Result.Success) {
                val data = objects.data

                if (data.isNotEmpty()) {
                    // A single result sends an event only if that item is already checked, because
                    // the selection helpers drop unchecked items. For example, [A checked] sends
                    // items [A] with selectAll true, while [A unchecked] sends nothing. In both
                    // cases the state below is still filled in.
                    if (data.size == 1 && integrationMode == IntegrationMode.CREDIT_CARD) {
                        showCreditCardSelection(data, true)
                    }
                    if (data.size == 1 && integrationMode == IntegrationMode.ACCOUNT) {
                        showAccountSelection(data, true)
                    }

                    updateState {
                        this.data = data
                        isLoading = false
                        isProgressLoading = false
                        // Always true in this branch, since data is known to be non-empty here.
                        isVisibleButton = data.isNotEmpty()
                        isEnabledButton = data.any { it.isChecked }
                    }
                } else {

                    // Only the progress flag is cleared here, so isLoading keeps the true value
                    // set at the start.
                    updateState {
                        isProgressLoading = false
                    }

                    val message = if (integrationMode == IntegrationMode.ACCOUNT) R.string.authentication_text_dialog_empty_account else R.string.authentication_text_dialog_empty_card
                    // The temporary authentication is deleted before the empty notice is shown,
                    // which is sent with isError false.
                    deleteTempCreditCardAuth.deleteTempAuthentication(integrationAuth.authenticationId)

                    showErrorMessage(message, false)
                }
            } else if (objects is Result.NetworkError) {
                showErrorMessage(R.string.sem_conexao_message, true)
                updateState {
                    isLoading = false
                    isProgressLoading = false
                    isVisibleButton = false
                    isEnabledButton = false
                }
            } else {
                showErrorMessage(R.string.erro_default, true)
                updateState {
                    isLoading = false
                    isProgressLoading = false
                    isVisibleButton = false
                    isEnabledButton = false
                }
            }
        }
    }

    /**
     * Returns without sending any event when no item is checked; the event carries every checked
     * item plus the first one.
     */
    private fun showAccountSelection(data: List<IntegratorObjectItem>, selectAll: Boolean) {
        val items = data.filter { it.isChecked }
        val item = items.firstOrNull() ?: return
        events.setValue(IntegratorObjectEvent.AccountSelectionEvent(
            integrationAuth,
            integrationBank,
            items,
            item,
            selectAll
        ))
    }

    private fun showCreditCardSelection(data: List<IntegratorObjectItem>, selectAll: Boolean) {
        val items = data.filter { it.isChecked }
        val item = items.firstOrNull() ?: return
        events.setValue(IntegratorObjectEvent.CreditCardSelectionEvent(
            integrationAuth,
            integrationBank,
            items,
            item,
            selectAll
        ))
    }

    /**
     * A null code falls back to erro_default.
     */
    private fun showErrorMessage(code: Int?, isError: Boolean) {
        events.setValue(IntegratorObjectEvent.MessageEvent(code
            ?: R.string.erro_default, isError))
    }

    private fun currentState(): IntegratorObjectViewState {
        // Before the first update, a fresh default state is returned.
        return state.value ?: IntegratorObjectViewState()
    }

    private fun updateState(update: IntegratorObjectViewState.() -> Unit) {
        // apply changes the object currently held by state in place and then sets it again, so the
        // same instance can be posted more than once.
        val state = currentState().apply(update)
        mutableState.setValue(state)
    }

    /**
     * Reads the items from the current state; any mode other than CREDIT_CARD goes to account
     * selection, always with selectAll false. An empty list or no checked item sends an ErrorEvent
     * instead.
     */
    fun onContinueClicked() {
        val data = currentState().data
        if (data.isNotEmpty() && data.any { it.isChecked }) {
            if (integrationMode == IntegrationMode.CREDIT_CARD) {
                showCreditCardSelection(data, false)
            } else {
                showAccountSelection(data, false)
            }
        } else {
            events.setValue(IntegratorObjectEvent.ErrorEvent(R.string.erro_default))
        }
    }

    fun refreshCheckedState() {
        // Recomputes the button flags from the items' current isChecked values, so in-place
        // changes to those same objects show up only after this call.
        updateState {
            isVisibleButton = data.isNotEmpty()
            isEnabledButton = data.any { it.isChecked }
        }
    }
}
