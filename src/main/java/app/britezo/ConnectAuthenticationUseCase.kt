/*
 * Builds bank login credentials from numbered form fields, passes them to the integration manager,
 * and on success stores a pending authentication record. invoke chooses fields by bank, encrypts
 * the password with the manager's public key, and registers the bank through the institution
 * repository to get its web id. setAuthentication then receives the credentials, and only a
 * Result.Success leads to savePendingAuthentication. The result is returned as received, whether
 * it is a success or not.
 */
package app.britezo

import app.repository2.BankingInstitutionRepository
import app.result.Result
import app.ui3.encryptRsa
import app.ui3.parsePublicKey
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import domain.repository.IntegrationManager
import domain.repository.IntegrationStore
import integration2.IntegrationAuthenticate
import integration2.IntegrationAuthenticationEntity
import integration2.IntegrationAuthenticationStatus

class ConnectAuthenticationUseCase(
    private val institutionRepository: BankingInstitutionRepository,
    private val integrationManager: IntegrationManager,
    private val integrationAuthenticationRepository: IntegrationStore
) {

    suspend operator fun invoke(
        integrationMode: IntegrationMode,
        bank: IntegrationBank,
        fieldValues: Map<Int, String?>
    ): Result<Any> {
        // Because this when is used as a value, it must cover every IntegrationBank case, so a new
        // bank needs its own branch. Key 1 is the password in all four branches. Key 0 is the CPF
        // for ITAU, NUBANK and SANTANDER, CAIXA reads it from key 4, and BB sends none.
        val authenticate = when (bank) {
            IntegrationBank.ITAU -> {
                val branch = fieldValues[3]
                val account = fieldValues[2]
                val cpf = fieldValues[0]
                val password = normalizeValue(fieldValues[1])
                // saveIntegration may yield null, and then financialInstitutionId is null here and
                // is stored later as an empty string.
                val res = institutionRepository.saveIntegration(bank)
                IntegrationAuthenticate(
                    financialInstitutionId = res?.idWeb,
                    userName = branch,
                    userName2 = password,
                    userName3 = account,
                    userName4 = cpf
                )
            }
            IntegrationBank.NUBANK, IntegrationBank.SANTANDER -> {
                // Only digits are kept, so "12.345-6" becomes "123456".
                val cpf = extractDigits(fieldValues[0])
                val password = normalizeValue(fieldValues[1])
                val res = institutionRepository.saveIntegration(bank)
                IntegrationAuthenticate(
                    financialInstitutionId = res?.idWeb,
                    userName = cpf,
                    userName2 = password
                )
            }
            IntegrationBank.CAIXA -> {
                val cpf = fieldValues[4]
                val password = normalizeValue(fieldValues[1])
                val res = institutionRepository.saveIntegration(bank)
                IntegrationAuthenticate(
                    financialInstitutionId = res?.idWeb,
                    userName = cpf,
                    userName2 = password
                )
            }
            IntegrationBank.BB -> {
                // zeroPad("1234", 6) gives "001234". A longer agency is left as it is, and a
                // missing one becomes "000000".
                val agency = zeroPad(fieldValues[3], 6)
                val account = fieldValues[2]
                val password = normalizeValue(fieldValues[1])
                val res = institutionRepository.saveIntegration(bank)
                IntegrationAuthenticate(
                    financialInstitutionId = res?.idWeb,
                    userName = agency,
                    userName2 = password,
                    userName3 = account
                )
            }
        }

        val result = integrationManager.setAuthentication(authenticate)
        if (result is Result.Success) {
            // The also block runs only for its side effect, and its value is discarded.
            result.data.also { savePendingAuthentication(integrationMode, bank, authenticate) }
        }

        return result
    }

    // Encrypts the value with the integration's public key
    private fun normalizeValue(value: String?): String? {
        // Null passes through without encryption, so a missing password stays null in the
        // credentials.
        if (value == null) return null
        // The key is fetched and parsed on every call, and each bank branch calls this once, for
        // the password.
        val key = integrationManager.getNubankPublicKey()
        return value.encryptRsa(key.parsePublicKey())
    }

    private fun extractDigits(value: String?): String? {
        if (value == null) return null
        return Regex("[\\D]").replace(value, "").trim()
    }

    private fun zeroPad(value: String?, size: Int): String {
        var newValue = value.orEmpty()
        // index counts the zeros still needed. It is zero or negative when the value already has
        // size characters or more, so nothing is added.
        var index = size - newValue.length
        while (index > 0) {
            newValue = "0$newValue"
            index--
        }
        return newValue
    }

    private fun savePendingAuthentication(
        integrationMode: IntegrationMode,
        bank: IntegrationBank,
        authenticate: IntegrationAuthenticate
    ) {
        // Only userName through userName3 are copied, so the fourth field sent for ITAU is not
        // kept. Null fields become empty strings, and authenticationId starts at 0.
        val entity = IntegrationAuthenticationEntity(
            mode = integrationMode,
            bank = bank,
            status = IntegrationAuthenticationStatus.PENDING,
            userName = authenticate.userName.orEmpty(),
            userName2 = authenticate.userName2.orEmpty(),
            userName3 = authenticate.userName3.orEmpty(),
            financialInstitutionId = authenticate.financialInstitutionId.orEmpty(),
            authenticationId = 0,
            banner = true
        )

        integrationAuthenticationRepository.insert(entity)
    }
}
