package app.britezo

import android.content.Context
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.result.Result
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import domain.repository.IntegrationManager
import domain.repository.IntegrationStore
import domain.repository.IntegrationEntityStore
import integration2.IntegrationAccountInfo
import integration2.IntegrationAuthenticationStatus
import integration2.IntegrationEntity

class SetAccountUseCase(

    context: Context,

    private val integrationManager: IntegrationManager,

    private val integrationRepository: IntegrationEntityStore,

    private val integrationAuthenticationRepository: IntegrationStore,

) {

    private val accountDAO: TransactionDataAccess = CapitalSqliteRepository.getInstance(context)

    /**
     * Associa as contas vinculadas à conexão com as contas existentes.
     * Também marca as autenticações de conta para sincronização de transações.
     */
    suspend operator fun invoke(bank: IntegrationBank,
                                authenticationId: Int,
                                accounts: List<IntegrationAccountInfo>,
    ): Result<*> {

        // Local records change only when fetchAccounts succeeds. Otherwise its result is returned
        // as is.
        val response  = integrationManager.setAccountIntegration(authenticationId, accounts)

        // Verificação prévia rápida para evitar execuções desnecessárias
        if (response !is Result.Success) return response

        for (item in accounts) {

            var accountName = item.name

            // A null lanvatoAccountId is looked up as 0. The value from getStatus is both the
            // lookup key and the linkId stored in the integration record.
            val status = accountDAO.getStatus(item.lanvatoAccountId ?: 0)

            val account = accountDAO.getByIndex(status)

            // If no account matches, or its id is 0, nothing is updated and the provider's name is
            // kept. A record is inserted in every case, so each item yields exactly one insert.
            if (account != null && account.id != 0) {

                account.ativo = 1

                accountDAO.update(account)

                accountName = account.nome

            }

            insertBankRecord(status, accountName, bank)

        }

        // Runs once after the loop and touches every ACCOUNT-mode authentication, not only those
        // for this bank or authenticationId.
        markAccountsForSync()

        return response

    }


    private fun insertBankRecord(linkId: Int, name: String?, bank: IntegrationBank) {

        // mode holds the enum ordinal, so reordering IntegrationMode changes what stored records
        // mean.
        val entity = IntegrationEntity(
            name = name,
            bank = bank.title,
            mode = IntegrationMode.ACCOUNT.ordinal,
            parentId = linkId
        )

        integrationRepository.insert(entity)

    }


    private fun markAccountsForSync() {

        // Filtra apenas as integrações de conta e atualiza seu status para fila de sincronização de transações
        val accountIntegrations = integrationAuthenticationRepository.getByMode(IntegrationMode.ACCOUNT)

        for (item in accountIntegrations) {

            item.status = IntegrationAuthenticationStatus.SYNC_TRANSACTIONS

            item.banner = true

            integrationAuthenticationRepository.update(item)

        }

    }

}
