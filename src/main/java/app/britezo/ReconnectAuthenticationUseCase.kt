/*
 * Renews an existing integration's authentication and, only when the manager returns
 * Result.Success, loads the linked cards and accounts in parallel on the IO dispatcher, then marks
 * each one as connected and saves it. Any other result is returned unchanged, and no stored record
 * is touched.
 */
package app.britezo

import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.model.Account
import app.model.IntegrationStatus
import app.model.Wallet
import app.result.Result
import domain.repository.IntegrationManager
import integration2.IntegrationAuthenticate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

class ReconnectAuthenticationUseCase(

    private val accountDAO: TransactionDataAccess,

    private val creditCardDAO: AccountDataSource,

    private val integrationManager: IntegrationManager,

    ) {

    /**
     * Executa a renovação da permissão de uma integração existente.
     */
    suspend operator fun invoke(authentication: IntegrationAuthenticate): Result<*> = coroutineScope {

        val response = integrationManager.setAuthentication(authentication)

        // Verificação prévia rápida para evitar execuções desnecessárias
        if (response !is Result.Success) return@coroutineScope response

        // A null authenticationId falls back to 0, and that value is the key for both lookups.
        val identifier = authentication.authenticationId ?: 0

        // Lança as buscas em paralelo
        val deferredCards = async(Dispatchers.IO) {
            creditCardDAO.getByBank(identifier)
        }

        val deferredAccounts= async(Dispatchers.IO) {
            accountDAO.getByMonth(identifier)
        }

        // Aguarda o retorno de ambas

        val accounts = deferredAccounts.await()
        // Both lookups run at the same time. If either one throws, coroutineScope cancels the
        // other and the exception propagates before any status is written.
        val cards = deferredCards.await()

        // Atualiza o status de todos para "Conectado"
        updateConnectionStatus(accounts, cards)

        return@coroutineScope response

    }


    private fun updateConnectionStatus(accounts: List<Account>, creditCards: List<Wallet>) {

        for (account in accounts) {

            // The enum's ordinal is stored, so reordering the IntegrationStatus entries changes
            // the saved value.
            account.statusCode = IntegrationStatus.CONNECTED.ordinal

            accountDAO.update(account)

        }

        for (creditCard in creditCards) {

            creditCard.statusCode = IntegrationStatus.CONNECTED.ordinal

            creditCardDAO.update(creditCard)

        }

    }

}
