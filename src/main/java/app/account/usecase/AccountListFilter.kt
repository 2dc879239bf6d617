/*
 * Builds an account list from the DAO's transactions, always removing reserved payments accounts
 * and optionally removing integrated ones.
 */
package app.account.usecase

import app.data.dao.TransactionDataAccess
import app.model.Account
import app.model.AccountType

class AccountListFilter(private val accountDAO: TransactionDataAccess) {

    private fun loadUnreserved() =
        accountDAO.allTransactions.filterNot { it.isReserved() }

    fun listAccounts(filterIntegrated: Boolean): List<Account> {
        val accounts = loadUnreserved()

        return when {
            // Filters the already-unreserved list, so both exclusions apply together.
            filterIntegrated -> accounts.filterNot(Account::isIntegrated)
            else -> accounts
        }
    }

    private fun Account.isReserved() =
        this.categoryType == AccountType.PAYMENTS_ACCOUNT_RESERVED

}
