/*
 * Drives a bank-connection login screen. On creation it loads the issuer and banking institution
 * to build a title, logo and empty credential fields, then checks whether the user's registration
 * already holds a CPF to decide whether a CPF input is shown. One mutable view-state object is
 * published through LiveData, and one-off results go out through the events stream. On connect,
 * field validation runs first; then the optional CPF post and the bank authentication request run
 * concurrently, and the bank result either emits a navigation action or becomes a message.
 */
package app.integrator.connect

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.britezo.BankFieldFactory
import app.britezo.ConnectAuthenticationUseCase
import app.budget.GetUserRegistrationFieldsUseCase
import app.budget.PostUserCPFUseCase
import app.lookup.CompleteRegistrationFieldsResponse
import app.repository2.BankingInstitutionRepository
import app.result.Result
import app.settings.AppSettings
import app.usecase.FetchByIdUseCase
import app.util2.CpfValidator
import app.state.SingleLiveEvent
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import com.google.gson.Gson
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import nubank.NubankApiResponseError

class IntegratorConnectAuthViewModel(
    application: Application,
    private val integrationMode: IntegrationMode,
    private val integrationBank: IntegrationBank,
    private val issuerId: Long,
    private val bankingInstitutionRepository: BankingInstitutionRepository,
    private val getAuthenticationFieldsUseCase: BankFieldFactory,
    private val connectAuthenticationUseCase: ConnectAuthenticationUseCase,
    private val getIssuerByIdUseCase: FetchByIdUseCase,
    private val getUserRegistrationFieldsUseCase: GetUserRegistrationFieldsUseCase,
    private val postUserCPFUseCase: PostUserCPFUseCase
) : AndroidViewModel(application) {

    /**
     * Holds a single mutable state instance; changes mutate it and reassign it so observers are
     * notified again.
     */
    private val _state = MutableLiveData<IntegratorConnectAuthViewState>()
    val state: LiveData<IntegratorConnectAuthViewState> = _state

    /**
     * Carries one-off actions such as messages and navigation, separate from the persistent screen
     * state.
     */
    val events = SingleLiveEvent<ConnectAuthAction>()

    init {
        // Loading starts as soon as the view model is built, inside viewModelScope, so it is
        // cancelled when the view model is cleared.
        viewModelScope.launch {
            fetchAuthenticationState(application)
        }
    }

    private suspend fun fetchAuthenticationState(application: Application) {
        val issuer = getIssuerByIdUseCase.execute(issuerId)
        val bankingInstitution = bankingInstitutionRepository.saveIntegration(integrationBank)
        // The title prefers the issuer name, then the institution name, then the bank's own title;
        // the logo has no final fallback and can stay null.
        val title = issuer?.name ?: bankingInstitution?.name ?: integrationBank.title
        val logoUrl = issuer?.logoUrl ?: bankingInstitution?.logoUrl
        val authenticationFields = getAuthenticationFieldsUseCase.createEmptyFields(integrationBank)

        updateState {
            it.logoUrl = logoUrl
            it.title = application.getString(R.string.authentication_text_title, title)
            it.description = application.getString(R.string.authentication_text_description)
            it.fields = authenticationFields
            it.bank = integrationBank
        }

        // Runs after the first state is published, so the CPF flag is layered onto it; if the
        // registration request does not succeed, the flag keeps its default.
        checkUserRegistrationCpf()
    }

    fun doWhenConnectPressed(userCpf: String) {
        // The validation callback reports each problem as a message, and its Boolean result stops
        // here before any request when the fields are invalid.
        currentState().validate { messageRes ->
            showFallbackMessage(messageRes)
        }.let { isValid ->
            if (!isValid) return@let
            viewModelScope.launch {
                val isCpfValid = CpfValidator.isValid(userCpf)
                // The CPF is only checked when its section is shown, so users whose registration
                // already has a CPF skip that check.
                val hasCpfSection = state.value?.showCpfProvider == true

                if (hasCpfSection && !isCpfValid) {
                    showFallbackMessage(R.string.campo_cpf_invalido)
                    return@launch
                }

                val current = currentState()
                // The loading flag is republished before either request starts.
                current.isLoading = true
                _state.value = current

                // Both requests start as child coroutines of this launch and run at the same time.
                val cpfRequest = if (hasCpfSection) {
                    async { postUserCPFUseCase.invoke(userCpf, AppSettings.userId ?: "") }
                } else null

                val bankRequest = async {
                    // Field values are read when this coroutine starts, from the state current at
                    // that moment.
                    connectAuthenticationUseCase(integrationMode, integrationBank, currentState().getFieldValues())
                }

                // A successful CPF post hides the CPF section; with no CPF request, the null await
                // also counts as success and just sets the flag false again.
                runCatching { cpfRequest?.await() }
                    .onSuccess {
                        updateState { it.showCpfProvider = false }
                    }

                // Success emits the connect action and leaves loading on; any other result clears
                // loading and is mapped to a message; exceptions from await are dropped.
                runCatching {
                    val result = bankRequest.await()
                    if (result is Result.Success<*>) {
                        emitConnectAction()
                    } else {
                        updateState { it.isLoading = false }
                        handleConnectResult(result)
                    }
                }
            }
        }
    }

    fun showCredentialsInfo() {
        events.value = ConnectAuthAction.ProgressState(R.string.label_info_integration_credentials)
    }

    private suspend fun checkUserRegistrationCpf() {
        val result = getUserRegistrationFieldsUseCase.getUserRegistrationFields()
        if (result is Result.Success<*>) {
            // The cast expects the success payload to be a registration response; a null or empty
            // CPF turns the CPF section on.
            val registrationResponse = result.data as CompleteRegistrationFieldsResponse
            val cpf = registrationResponse.data?.cpf
            updateState { it.showCpfProvider = cpf == null || cpf.isEmpty() }
        }
    }

    private fun handleConnectResult(result: Result<*>) {
        when (result) {
            is Result.NetworkError -> showErrorMessage(R.string.sem_conexao_message)
            is Result.UnhandledError -> {
                // The error text is parsed as JSON; a parse failure or a missing error object
                // falls back to the generic request-error message.
                runCatching {
                    Gson().fromJson(result.error, NubankApiResponseError::class.java)
                }.onSuccess { apiError ->
                    val messageRes = apiError?.error?.getMessageResId() ?: R.string.error_na_requisicao
                    showErrorMessage(messageRes)
                }.onFailure {
                    showErrorMessage(R.string.error_na_requisicao)
                }
            }
            else -> showFallbackMessage(R.string.erro_default)
        }
    }

    private fun emitConnectAction() {
        events.value = ConnectAuthAction.ModeBankAction(integrationMode, integrationBank)
    }

    private fun showErrorMessage(messageResId: Int) {
        events.value = ConnectAuthAction.ErrorState(messageResId)
    }

    private fun showFallbackMessage(messageResId: Int) {
        // Sent as a SuccessState action, unlike showErrorMessage, which sends ErrorState.
        events.value = ConnectAuthAction.SuccessState(messageResId)
    }

    private fun currentState(): IntegratorConnectAuthViewState {
        // Before the first publish this returns a fresh default state that is not stored until it
        // is written back.
        return _state.value ?: IntegratorConnectAuthViewState()
    }

    private fun updateState(block: (IntegratorConnectAuthViewState) -> Unit) {
        val state = currentState()
        block(state)
        _state.value = state
    }
}
