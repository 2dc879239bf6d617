/*
 * Reports connected only when no account is integrated and no card invoice is pending.
 */
package app.nubank.sync

import app.gateway.AccountLookup
import app.invoice.repository.CardInvoiceRepository
import integration4.IntegrationStatus

class UserFirstIntegrationCheck(
    private val accountRepo: AccountLookup,
    private val creditCardRepo: CardInvoiceRepository
) : IntegrationStatus {

    override suspend fun isConnected(): Boolean {
        // Account check runs first; invoices are queried only without integrated accounts.
        return if (!accountRepo.hasIntegratedAccounts()) {
            !creditCardRepo.hasPendingInvoices()
        } else {
            false
        }
    }
}
