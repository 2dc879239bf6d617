/*
 * Runs one step of a flow that goes through a list of integrator items, one card at a time. It
 * fills a view state for the current item, lets the user change the account, and on save checks
 * the entered name and account. If they pass, it writes them onto the item. State goes out through
 * stateLiveData and results go out through events. The same list instance is passed to the next
 * step, so values written here go along with it.
 */
package integrator

import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.database2.CapitalSqliteRepository
import app.database2.CreditCardDatabase
import app.state.SingleLiveEvent
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.integration.britezo.presentation.integrator_object.IntegratorObjectItem
import kotlinx.coroutines.launch

class IntegratorCreditCardViewModel(
    context: Context,
    private val position: Int,
    private val integratorBank: IntegrationBank,
    private val integratorObjects: List<IntegratorObjectItem>,
    private val integratorObject: IntegratorObjectItem
) : ViewModel() {


    private val creditCardDao = CreditCardDatabase.getInstance(context)

    private val accountDao = CapitalSqliteRepository.getInstance(context)

    private val state = MutableLiveData<IntegratorCreditCardViewState>()

    val events = SingleLiveEvent<IntegratorCreditCardEvent>()

    val stateLiveData: LiveData<IntegratorCreditCardViewState> = state

    init {
        // The counter shows the item's 1-based position and the list size, for example "2" of "3".
        // If the item is not found, indexOf returns -1 and the counter shows 0.
        val indicatorValue = context.getString(
            R.string.valor_de_total,
            (integratorObjects.indexOf(integratorObject) + 1).toString(),
            integratorObjects.size.toString()
        )
        updateState { viewState ->
            viewState.imageUrl = integratorObject.logoUrl
            viewState.textCreditCardName = integratorObject.integratorCreditCardName
            viewState.textCreditCardNumber = integratorObject.integratorCreditCardNumber
            // This must run after textCreditCardName is set, because the input LiveData was built
            // from the empty default.
            viewState.creditCardNameInput.value = viewState.textCreditCardName
            viewState.textIndicator = indicatorValue
            viewState.textIndicatorVisible = integratorObjects.size > 1
            // This runs synchronously during construction. It picks the first stored account, or
            // null if there is none.
            val firstAccount = accountDao.getAll().firstOrNull()
            viewState.account = firstAccount
        }

    }

    fun showSelectedAccount() {
        events.value = IntegratorCreditCardEvent.ShowSelectedAccount(getCurrentState().account)
    }

    /**
     * The checks run in order and stop at the first failure. The order is: empty name, apostrophe,
     * a stored card with the same name, then no usable account (null, empty name or id 0).
     */
    fun saveCreditCard() {
        val state = getCurrentState()
        val creditCardName = state.creditCardNameInput.value
        if (creditCardName.isNullOrEmpty()) {
            postErrorMessage(R.string.descricao_not_found)
            return
        }
        if (creditCardName.contains("'")) {
            postErrorMessage(R.string.erro_apostrofo)
            return
        }
        val creditCardExists = creditCardDao.findByName(creditCardName)
        if (creditCardExists?.nome != null) {
            postErrorMessage(R.string.cartao_com_mesmo_nome_ja_existe)
            return
        }
        val account = state.account
        if (account == null || account.nome.isNullOrEmpty() || account.id == 0) {
            postErrorMessage(R.string.error_campo_conta_vazio)
            return
        }
        val accountLanvato = accountDao.getPorId(account.id)
        // An idWeb of 0 sends AccountNotLinked instead of an error message.
        if (accountLanvato.idWeb == 0) {
            events.value = IntegratorCreditCardEvent.AccountNotLinked
            return
        }
        val index = integratorObjects.indexOf(integratorObject)
        // This changes the shared item in place, so every later step that holds the list sees
        // these values.
        integratorObject.lanvatoAccountId = accountLanvato.idWeb
        integratorObject.lanvatoCreditCardId = 0
        integratorObject.lanvatoCreditCardName = creditCardName
        // With 3 items and the current one at index 2, getOrNull(3) is null, so the flow finishes.
        val nextIntegratorObject = integratorObjects.getOrNull(index + 1)
        if (nextIntegratorObject != null) {
            events.value = IntegratorCreditCardEvent.NavigateToNextCreditCard(
                position,
                integratorBank,
                nextIntegratorObject,
                integratorObjects
            )
        } else {
            events.value = IntegratorCreditCardEvent.NavigateToFinish(
                position,
                integratorBank,
                integratorObjects
            )
        }
    }

    fun doWhenAccountSelected(accountId: Int) {
        // The lookup runs in viewModelScope on the main thread, then replaces the account in the
        // state.
        viewModelScope.launch {
            updateState {
                it.account = accountDao.getPorId(accountId)
            }
        }
    }

    private fun getCurrentState(): IntegratorCreditCardViewState {
        // Until the first updateState, the LiveData is null. A new default state is returned, but
        // it is not stored.
        return state.value ?: IntegratorCreditCardViewState()
    }

    /**
     * The state object is changed in place and assigned back, so observers are told even though it
     * is the same instance.
     */
    private fun updateState(action: (IntegratorCreditCardViewState) -> Unit) {
        getCurrentState().apply {
            action(this)
            state.value = this
        }
    }

    private fun postErrorMessage(@StringRes messageRes: Int) {
        events.value = IntegratorCreditCardEvent.ShowErrorMessage(messageRes)
    }
}
