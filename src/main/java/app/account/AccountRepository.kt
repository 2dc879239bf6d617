package app.account

import app.gateway.AccountLookup
import app.account.mapper.AccountItemMapper
import app.data.dao.TransactionDataAccess
import invoice.model.Account

/**
 * Simple repository that implements the AccountLookup interface
 */
class AccountRepository(
    private val accountDAO: TransactionDataAccess,
    private val mapper: AccountItemMapper
) : AccountLookup {

    /** Find an account by its ID; accounts with a blank name count as missing */
    override suspend fun findAccount(id: Int): Account? {
        // A blank or null name makes this return null before the mapper runs.
        return accountDAO.getByIndex(id)
            .takeIf { !it.nome.isNullOrBlank() }
            ?.let(mapper::map)
    }

    /** Check if there are any integrated bank accounts available */
    override suspend fun hasIntegratedAccounts(): Boolean {
        // Any row with a positive origemIntegracaoId counts as integrated; only whether the result
        // is empty matters.
        return accountDAO
            .findByName("SELECT * FROM Capital WHERE origemIntegracaoId > 0")
            .isNotEmpty()
    }
}
