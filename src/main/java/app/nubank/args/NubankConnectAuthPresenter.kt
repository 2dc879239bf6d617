/*
 * Drives the Nubank connect screen. init loads the integration logo and checks whether the user's
 * registration lacks a CPF, and connect validates the input before authenticating. Validation
 * stops at the first failing field and reports it through the view. The password is then
 * RSA-encrypted with the stored public key, and the authentication request runs alongside an
 * optional CPF post. The cpfRequired flag is shared between these steps: init sets it, connect
 * reads it and clears it after a successful post.
 */
package app.nubank.args

import app.associate.IntegrationBadRequestBody
import app.budget.GetUserRegistrationFieldsUseCase
import app.budget.PostUserCPFUseCase
import app.config.SettingsStore
import app.repository2.BankingInstitutionRepository
import app.result.Result
import app.settings.AppSettings
import app.ui3.encryptRsa
import app.ui3.parsePublicKey
import app.util2.CpfValidator
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.integration.nubank.data.NubankService
import br.com.lanvato.integration.nubank.data.model.NubankAuthentication
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class NubankConnectAuthPresenter(
    private val appConfigRepository: SettingsStore,
    private val bankingInstitutionRepository: BankingInstitutionRepository,
    getUserRegistrationFieldsUC: GetUserRegistrationFieldsUseCase,
    postUserCPFUseCase: PostUserCPFUseCase
) : BaseConnectAuthPresenter() {

    /**
     * Set only by init when the registration has no CPF, and cleared by connect after a successful
     * CPF post; a connect made before init's fetch finishes sees false.
     */
    private var cpfRequired = false
    private val userRegistrationFieldsUseCase = getUserRegistrationFieldsUC
    private val postUserCpfUseCase = postUserCPFUseCase

    /**
     * Returns a started Deferred only when cpfRequired is true, otherwise null, so callers must
     * treat null as nothing to post.
     */
    private suspend fun postCpfAsync(cpf: String) = if (cpfRequired) async {
        postUserCpfUseCase.invoke(cpf, AppSettings.userId)
    } else null

    private fun showApiErrorMessage(
        integrationBadRequestBody: IntegrationBadRequestBody
    ) {
        view?.hideLoading()
        view?.showErrorMessage(integrationBadRequestBody.messageResId)
    }

    private fun showGenericError() {
        view?.hideLoading()
        view?.showErrorMessage(R.string.erro)
    }

    private fun handleAuthToken(token: String) {
        view?.hideLoading()
        view?.onAuthenticated(NubankAuthentication(login = token))
    }

    override fun init() {
        launch {
            bankingInstitutionRepository.saveIntegration(IntegrationBank.NUBANK).let {
                // A null integration and a null or empty logoUrl both fall back to the default
                // logo.
                if (it?.logoUrl.isNullOrEmpty())
                    view?.showDefaultLogo()
                else
                    view?.showLogo(it?.logoUrl!!)
            }
        }
        launch {
            val getUserRegistrationFieldsResponse = userRegistrationFieldsUseCase.getUserRegistrationFields()
            // Any non-success result leaves cpfRequired false, so no confirmation is asked for.
            if(getUserRegistrationFieldsResponse is Result.Success) {
                val cpfUser = getUserRegistrationFieldsResponse.data.data?.cpf
                if (cpfUser.isNullOrBlank()) {
                    cpfRequired = true
                    view?.onCpfMissing()
                }
            }
        }
    }

    override fun setCpfRequired(required: Boolean) {
        if (required)
            view?.showCpfInput()
        else
            view?.hideCpfInput()
    }

    override fun connect(cpf: String?, password: String?, cpfConfirmation: String?) {
        // Keep only the digits of the CPF inputs
        val cleanedCpfConfirmation = Regex("[\\D]").replace(cpfConfirmation ?: "", "")
        val cleanedCpf = Regex("[\\D]").replace(cpf ?: "", "")
        val cpfIsValid = !cleanedCpf.isBlank() && CpfValidator.isValid(
            cleanedCpf
        )
        // Example: "abc12345" has 8 characters and passes, while "abc1234" gets the minimum-length
        // message.
        val passwordIsValid =
            !password.isNullOrBlank() && password!!.length >= 8

        if (cleanedCpf.isBlank()) {
            view?.showCpfError(R.string.campo_cpf_obrigatorio)
            return
        }
        if (!cpfIsValid) {
            view?.showCpfError(R.string.campo_cpf_invalido)
            return
        }
        if (password.isNullOrBlank()) {
            view?.showPasswordError(R.string.campo_senha_obrigatoria)
            return
        }
        if (!passwordIsValid) {
            view?.showPasswordError(R.string.campo_senha_minimo_caracteres)
            return
        }
        // The confirmation is checked only when cpfRequired is set, and only after the CPF and
        // password have passed.
        if (cpfRequired) if (cleanedCpfConfirmation.isBlank()) {
            view?.showCpfConfirmError(R.string.campo_cpf_obrigatorio)
            return
        }
        if (cpfRequired) if (!CpfValidator.isValid(cleanedCpfConfirmation)) {
            view?.showCpfConfirmError(R.string.campo_cpf_invalido)
            return
        }

        val nubankPublicKey = AppSettings.nubankPublicKey
        if (nubankPublicKey == null || nubankPublicKey.isBlank()) {
            view?.showErrorMessage(R.string.error_na_requisicao)
            return
        }

        view?.showLoading()
        view?.showConnectingState()

        launch {
            // The CPF post starts before the authentication request, so both run concurrently; the
            // post sends the confirmation digits, not cleanedCpf.
            val postCpfDeferred = postCpfAsync(cleanedCpfConfirmation)
            val encryptedPassword = password!!.encryptRsa(nubankPublicKey.parsePublicKey())
            val authToken = requestNubankAuthenticationAsync(cleanedCpf, encryptedPassword)

            // A null Deferred awaits to null and counts as success. A failed post is swallowed and
            // cpfRequired stays true, so the next connect posts again.
            val posted = kotlin.runCatching {
                postCpfDeferred?.await()
            }.isSuccess
            if (posted) cpfRequired = false

            runCatching {
                authToken.await()
            }.fold({
                handleAuthToken(it)
            }, {
                // A bad-request exception carries a server message resource, and any other failure
                // shows the generic error.
                when (it) {
                    is NubankService.IntegrationBadRequestException -> {
                        showApiErrorMessage(it.error)
                    }
                    else -> {
                        showGenericError()
                    }
                }
            })
        }
    }

    private suspend fun requestNubankAuthenticationAsync(
        cpf: String?,
        encryptPassword: String?
    ): Deferred<String> = async {
        // A missing stored token becomes an empty device id instead of stopping the request.
        val deviceId = appConfigRepository.getToken() ?: ""
        NubankService.authenticate(deviceId, cpf.orEmpty(), encryptPassword.orEmpty())
    }

}
