/*
 * Drives a screen that re-authenticates an existing bank integration. On creation it publishes a
 * loading form and stores the institution to get its logo. It then fetches the saved
 * authentications and fills the form fields from the one matching integrationId.
 * onReconnectPressed validates the fields, RSA-encrypts the password with a freshly fetched public
 * key and sends a copy of the stored authentication to the reconnect use case. Success emits a
 * close event; failure resets the connecting flag and maps the result to an error event. All
 * screen state is one form object that is mutated and re-set on state, while one-off messages go
 * through events.
 */
package app.integration.reconnect

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.britezo.BankFieldFactory
import app.britezo.ReconnectAuthenticationUseCase
import app.repository2.BankingInstitutionRepository
import app.result.Result
import app.state.SingleLiveEvent
import app.ui3.encryptRsa
import app.ui3.parsePublicKey
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import com.google.gson.Gson
import domain.repository.IntegrationManager
import kotlinx.coroutines.launch
import nubank.NubankApiResponseError

internal class ReconnectAuthViewModel(
        application: Application,
        private val integrationId: Int,
        private val integrationBank: IntegrationBank,
        private val integrationManager: IntegrationManager,
        private val reconnectUseCase: ReconnectAuthenticationUseCase,
        private val getFieldsUseCase: BankFieldFactory,
        private val bankingInstitutionRepository: BankingInstitutionRepository) : AndroidViewModel(application) {

    /**
     * Holds a single form object that is mutated in place and re-assigned to notify observers;
     * getForm returns it.
     */
    private val mutableState: MutableLiveData<IntegratorReconnectAuthViewState> = MutableLiveData()
    val state: LiveData<IntegratorReconnectAuthViewState> = mutableState

    /**
     * Maps a non-successful outcome to an event. NetworkError gives the no-connection message.
     * UnhandledError is parsed as a JSON error body whose error supplies the message, with the
     * generic request error used if parsing throws or yields nothing. Anything else, including a
     * Success that lacked the wanted integration, gives the default error.
     */
    private fun handleResult(result: Result<*>) {
        if (result is Result.NetworkError) {
            showErrorMessage(R.string.sem_conexao_message)
        } else if (result is Result.UnhandledError) {
            runCatching<NubankApiResponseError?> { Gson().fromJson(result.error, NubankApiResponseError::class.java) }
                    .onSuccess {
                        val messageResId = it?.error?.getMessageResId() ?: R.string.error_na_requisicao
                        showErrorMessage(messageResId)
                    }
                    .onFailure {
                        showErrorMessage(R.string.error_na_requisicao)
                    }
        } else {
            showDefaultError(R.string.erro_default)
        }
    }

    /**
     * Declared above init so it is already initialized when init starts the fetch that may emit
     * into it.
     */
    val events = SingleLiveEvent<ReconnectEvent>()

    init {
        // State is still null here, so this builds a fresh form showing loading and the bank title
        // before any network call.
        with(getForm()) {
            isLoading = true
            title = application.getString(R.string.authentication_text_title_reconnect, integrationBank.title)
            description = application.getString(R.string.authentication_text_description)
            mutableState.value = this
        }

        fetchAuthentication()
    }

    fun onReconnectPressed() {
        val form = getForm()

        // Fields are only set once the matching authentication has loaded, so presses before that,
        // or after a failed load, are ignored.
        if (form.fields.isEmpty()) {
            return
        }

        // Problems are reported through showDefaultError, and only a true result goes on to
        // reconnect.
        if (form.validateFields { showDefaultError(it) }) {
            viewModelScope.launch {
                getForm().run {
                    isConnecting = true
                    mutableState.value = this
                }

                val fieldsMap = getForm().fieldErrors
                // Only the RSA-encrypted password goes into the authentication sent below.
                val publicKey = integrationManager.getNubankPublicKey()
                        .parsePublicKey()
                // key 1 holds the password value
                val password = (fieldsMap[1] ?: "").encryptRsa(publicKey)
                // Copies the stored authentication, replacing the password, clearing the token and
                // forcing the id; the non-empty fields check above guarantees authenticate was
                // set.
                val authentication = getForm().authenticate!!.copy(
                        password = password,
                        token = null,
                        id = integrationId)
                val result = reconnectUseCase(authentication)

                // Success closes without clearing isConnecting; failure re-enables the form before
                // emitting the error.
                if (result is Result.Success) {
                    close()
                } else {
                    getForm().run {
                        isConnecting = false
                        mutableState.value = this
                    }
                    handleResult(result)
                }
            }
        }
    }

    private fun fetchAuthentication() {
        viewModelScope.launch {
            val form = getForm()
            // The logo is published before the authentications call, so it shows while the form is
            // still loading.
            val institution = bankingInstitutionRepository.saveIntegration(integrationBank)
            form.logoUrl = institution?.logoUrl
            mutableState.value = form

            val result = integrationManager.getAuthentications()

            if (result is Result.Success) {
                // If no saved authentication has this id, the Success result falls through to
                // handleResult and shows the default error.
                val integration = result.data.firstOrNull { it.id == integrationId }

                if (integration != null) {
                    with(getForm()) {
                        authenticate = integration
                        isLoading = false
                        fields = getFieldsUseCase.createFieldsWithValues(integrationBank, integration)
                        mutableState.value = this
                    }
                    return@launch
                }
            }

            handleResult(result)
        }
    }

    /**
     * Returns a new, unpublished form only while state is null, which happens during init.
     */
    private fun getForm(): IntegratorReconnectAuthViewState =
            mutableState.value ?: IntegratorReconnectAuthViewState()

    private fun close() {
        events.value = ReconnectEvent.CloseEvent
    }

    private fun showErrorMessage(messageResId: Int) {
        events.value = ReconnectEvent.ErrorMessage(messageResId)
    }

    private fun showDefaultError(messageResId: Int) {
        events.value = ReconnectEvent.DefaultError(messageResId)
    }

    fun showCredentialsInfo() {
        events.value = ReconnectEvent.InfoMessage(R.string.label_info_integration_credentials)
    }
}
