package nubank.reconnect

import app.core.coroutines.CoroutineScopes
import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.model.IntegrationStatus
import app.repository2.BankingInstitutionRepository
import app.settings.AppSettings
import app.ui3.encryptRsa
import app.ui3.parsePublicKey
import app.util2.CpfValidator
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import app.associate.IntegrationBadRequestBody
import br.com.lanvato.integration.nubank.data.NubankService
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.keys.ConnectionChecker

/**
 * ARQUIVO: ReconnectAuthPresenter.kt
 * ===================================
 *
 * ReconnectAuthPresenter implementa a lógica de reconexão do Nubank.
 *
 * O QUE É UM PRESENTER?
 * É uma classe que faz a ponte entre a VIEW (a parte visual)
 * e os DADOS (repositórios, APIs). Ele recebe ações do usuário e decide
 * o que fazer.
 *
 * Pense assim:
 * - View = O garçom (pega o pedido e traz a comida)
 * - Presenter = O cozinheiro (decide o que cozinhar e como)
 * - Repository = A despensa (onde ficam os ingredientes)
 *
 * O QUE ACONTECE AQUI?
 * Este código pega CPF e senha, valida, criptografa, e envia
 * pelo serviço do Nubank para restabelecer a conexão bancária.
 *
 * PASSO A PASSO:
 * 1. Recebe CPF e senha da tela
 * 2. Valida se os dados estão corretos (CPF válido, senha mínima, etc)
 * 3. Criptografa a senha com a chave pública configurada
 * 4. Envia para o serviço do Nubank
 * 5. Se deu certo, salva o status "CONNECTED" no banco de dados
 * 6. Atualiza a tela para o usuário ver o resultado
 */
class ReconnectAuthPresenter(
    private val parentId: String,
    private val reconnectType: Int,
    private val cardDAO: AccountDataSource,
    private val accountDAO: TransactionDataAccess,
    private val nubankService: NubankService,
    private val connection: ConnectionChecker,
    private val bankingInstitutionRepository: BankingInstitutionRepository,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) : AuthPresenter() {

    override fun authenticate(login: String, password: String) {
        if (connection.isOffline()) {
            view?.showError(R.string.sem_conexao_message)
            return
        }

        // Keeps digits only, so a formatted CPF like 123.456.789-09 becomes 12345678909 before
        // validation.
        val cpf = Regex("[\\D]").replace(login, "")
        // Input with no digits at all, such as only punctuation, is reported as missing rather
        // than invalid.
        if (cpf.isEmpty()) {
            view?.showCpfError(R.string.campo_cpf_obrigatorio)
            return
        }

        if (!CpfValidator.isValid(cpf)) {
            view?.showCpfError(R.string.campo_cpf_invalido)
            return
        }

        if (password.isEmpty()) {
            view?.showPasswordError(R.string.campo_senha_obrigatoria)
            return
        }


        // Checks stop at the first failure, so at most one field error is shown per attempt.
        if (password.length < 8) {
            view?.showPasswordError(R.string.campo_senha_minimo_caracteres)
            return
        }

        val key = AppSettings.nubankPublicKey
        // Without a usable public key the password cannot be encrypted, so the attempt ends before
        // loading is shown.
        if (key == null || key.isBlank()) {
            view?.showError(R.string.error)
            return
        }

        // Loading appears only after every check passes; each service callback below hides it
        // again.
        view?.showLoading()
        view?.showConnecting()

        // Only the RSA-encrypted password is passed on; the CPF goes as the digit-only string.
        nubankService.loginWithCredentials(
            login = cpf,
            password = password.encryptRsa(key.parsePublicKey()),
            onSuccess = {
                onSuccess()
            },
            onBadRequest = {
                onBadRequest(it)
            },
            onError = {
                onError()
            }
        )
    }

    override fun setProgressVisible(progressVisible: Boolean) {
        if (progressVisible) {
            view?.showProgress()
        } else {
            view?.hideProgress()
        }
    }

    override fun init() {
        launch {
            val org = bankingInstitutionRepository.saveIntegration(IntegrationBank.NUBANK)
            val imageUrl = org?.logoUrl
            // A null integration or an empty logo URL both fall back to the default logo.
            if (imageUrl.isNullOrEmpty()) {
                view?.showDefaultLogo()
            } else {
                // The non-null assertion holds because isNullOrEmpty returned false for this
                // value.
                view?.showLogo(imageUrl!!)
            }
        }
    }

    private fun onBadRequest(handleResponse: IntegrationBadRequestBody) {
        view?.hideLoading()
        view?.showError(handleResponse.messageResId)
    }

    private fun onError() {
        view?.hideLoading()
        view?.showError(R.string.error)
    }

    private fun onSuccess() {
        launch {
            // The ordinal is what gets stored, so reordering IntegrationStatus changes what
            // CONNECTED persists as.
            val code = IntegrationStatus.CONNECTED.ordinal

            // Tipo 0: cartão
            if (reconnectType == 0) {
                // Database work runs in the context from contextProvider; the view calls below
                // resume in the launching context.
                withContext(contextProvider.getScope()) {
                    // parentId is a name resolved to an id first; if no record matches, nothing is
                    // saved.
                    val wallet = cardDAO.findById(cardDAO.getIdByName(parentId))
                    if (wallet != null) {
                        wallet.setStatusCode(code)
                        cardDAO.update(wallet)
                    }
                }
            }

            // Tipo 1: conta
            if (reconnectType == 1) {
                withContext(contextProvider.getScope()) {
                    val account = accountDAO.getByIndex(accountDAO.getIdByName(parentId))
                    if (account != null) {
                        account.setStatusCode(code)
                        accountDAO.update(account)
                    }
                }
            }

            // Reached for any reconnectType, including values other than 0 and 1, so success is
            // shown even when no record was updated.
            view?.hideLoading()
            view?.showConnectionSuccess()
        }
    }
}
