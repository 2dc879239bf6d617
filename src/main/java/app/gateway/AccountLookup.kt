/*
 * Declares suspending queries: one account by id, and whether integrated accounts exist.
 */
package app.gateway

import invoice.model.Account

interface AccountLookup {

    suspend fun findAccount(id: Int): Account?
    suspend fun hasIntegratedAccounts(): Boolean

}
