/*
 * Loads institutions for the constructor mode into state, publishing a loading state first and
 * then the filled list, and turns user actions into one-shot events on events.
 */
package app.institution.choose

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.britezo.InstitutionsByModeUseCase
import app.integration.IntegrationConfig
import app.state.SingleLiveEvent
import br.com.lanvato.entities.IntegrationMode
import kotlinx.coroutines.launch

class ChooseInstitutionViewModel(
    private val mode: IntegrationMode,
    private val issuerId: Int,
    private val useCase: InstitutionsByModeUseCase,
) : ViewModel() {

    val events = SingleLiveEvent<ChooseInstitutionEvent>()
    val state = MutableLiveData<ChooseInstitutionViewState>()

    init {
        viewModelScope.launch {
            val initial = ChooseInstitutionViewState.initialState(mode)
            state.value = initial

            // Reads back the state just set, falling back to initialState if it is null, so the
            // copy keeps this mode's title and button texts.
            val current = resolveState()
            val items = useCase.execute(mode)

            state.value = current.copy(
                items = items,
                isLoading = false,
            )
        }
    }

    /**
     * Checks use the item's own mode and bank, not the constructor mode, and the install check
     * runs first, so AppNotInstalled wins over both integration events.
     */
    fun selectItem(context: Context, item: ChooseInstitutionItem) {
        val mode = item.mode
        val bank = item.bank

        val canIntegrate = if (mode == IntegrationMode.ACCOUNT) {
            IntegrationConfig.canIntegrateBankAccount(context, bank)
        } else {
            IntegrationConfig.canIntegrateCreditCard(context, bank)
        }

        if (!canIntegrate) {
            events.value = ChooseInstitutionEvent.AppNotInstalled
            return
        }

        // Only a credit card with a nonzero constructor issuerId yields IssuerSelected; an account
        // item or issuerId 0 falls through to Integrate with the item's issuerId.
        if (mode == IntegrationMode.CREDIT_CARD && issuerId != 0) {
            events.value = ChooseInstitutionEvent.IssuerSelected(issuerId, mode, bank)
            return
        }

        events.value = ChooseInstitutionEvent.Integrate(mode, bank, item.issuerId)
    }

    /**
     * Checks only canCreateCreditCard, whatever the mode, and reports Connected with the
     * constructor mode.
     */
    fun checkInstalled(context: Context) {
        if (IntegrationConfig.canCreateCreditCard(context)) {
            events.value = ChooseInstitutionEvent.Connected(mode = mode)
        } else {
            events.value = ChooseInstitutionEvent.Unavailable
        }
    }

    fun close() {
        events.value = ChooseInstitutionEvent.Close
    }

    private fun resolveState(): ChooseInstitutionViewState {
        return state.value ?: ChooseInstitutionViewState.initialState(mode)
    }
}
