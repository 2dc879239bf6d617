/*
 * Lists the authorized authentications linked to a bank's institution as items for a selection
 * screen. The institution is found by the bank's title, and its web id serves as the link id for
 * fetching authentications. Only AUTHORIZED ones become IntegratorAuthentication items, each with
 * a per-bank label and display text. Failure and UnhandledError results pass through unchanged,
 * and any other non-success result becomes NetworkError.
 */
package app.britezo

import app.repository2.BankingInstitutionRepository
import app.result.Result
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.britezo.model.IntegratorAuthentication
import domain.repository.IntegrationManager
import integration2.AuthorizationStatus
import integration2.IntegrationAuthenticate
import kotlinx.coroutines.coroutineScope

class GetAuthenticationsUseCase(
    private val integrationManager: IntegrationManager,
    private val institutionRepository: BankingInstitutionRepository
) {
    suspend operator fun invoke(
        type: IntegrationMode,
        bank: IntegrationBank
    ): Result<List<IntegratorAuthentication>> = coroutineScope {
        val institutionCode = bank.title
        // When no institution has this code, the link id and logo URL fall back to empty strings
        // and the fetch still runs.
        val institution = institutionRepository.findByCode(institutionCode)
        val linkId = institution?.idWeb ?: ""
        val logoUrl = institution?.logoUrl ?: ""

        val result = integrationManager.getAuthenticationsByLinkId(linkId)
        if (result is Result.Success) {
            val authentications = ArrayList<IntegratorAuthentication>()
            result.data.forEach { auth ->
                val authentication = if (auth.statusEnum == AuthorizationStatus.AUTHORIZED) {
                    buildAuthentication(type, bank, auth, logoUrl, institutionCode)
                } else null

                if (authentication != null) {
                    authentications.add(authentication)
                }
            }
            Result.Success(authentications)
        } else if (result is Result.Failure) result
        else if (result is Result.UnhandledError) result
            else Result.NetworkError
    }

    private fun buildAuthentication(
        type: IntegrationMode,
        bank: IntegrationBank,
        auth: IntegrationAuthenticate,
        logoUrl: String,
        icon: String
    ): IntegratorAuthentication {
        val id = auth.id ?: 0
        // CREDIT_CARD gets the credit card title; every other mode gets the account title.
        val title = if (type == IntegrationMode.CREDIT_CARD) R.string.cartao_credito else R.string.conta
        val fieldLabel = getFieldLabelRes(bank)
        val linkName = getDisplayUserName(bank, auth)
        val username = auth.userName ?: ""
        val username2 = auth.userName2 ?: ""
        val username3 = auth.userName3 ?: ""

        // Every item starts unchecked. textInstitution receives the institution code, which
        // reaches this method through the parameter named icon.
        return IntegratorAuthentication(
            authenticationId = id,
            imageUrl = logoUrl,
            textTitle = title,
            textSubtitle = fieldLabel,
            textInstitution = icon,
            textParams = linkName,
            isChecked = false,
            userName = username,
            userName2 = username2,
            userName3 = username3
        )
    }

    /**
     * The when has no else, so it names every bank. Labels follow the field layouts in
     * BankFieldFactory: CPF, agency and account, or user name.
     */
    private fun getFieldLabelRes(bank: IntegrationBank): Int {
        return when (bank) {
            IntegrationBank.NUBANK,
            IntegrationBank.SANTANDER -> R.string.authentication_text_cpf

            IntegrationBank.ITAU,
            IntegrationBank.BB -> R.string.authentication_text_agencia_conta

            IntegrationBank.CAIXA -> R.string.authentication_text_username
        }
    }

    /**
     * For ITAU and BB both slots are joined, so agency 1234 and account 5678 show as "1234 -
     * 5678". Other banks show userName alone, with null shown as an empty string.
     */
    private fun getDisplayUserName(
        bank: IntegrationBank,
        auth: IntegrationAuthenticate
    ): String {
        return when (bank) {
            IntegrationBank.ITAU,
            IntegrationBank.BB -> "${auth.userName} - ${auth.userName2}"

            IntegrationBank.NUBANK,
            IntegrationBank.SANTANDER,
            IntegrationBank.CAIXA -> auth.userName ?: ""
        }
    }
}
