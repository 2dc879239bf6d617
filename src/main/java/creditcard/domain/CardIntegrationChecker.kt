package creditcard.domain

import app.data.dao.SummaryDataSource
import app.data.dao.TransactionDataAccess
import app.model.Wallet

class CardIntegrationChecker(
    private val invoiceDao: SummaryDataSource,
    private val accountDao: TransactionDataAccess,
) {
    /**
     * Returns true when the account of the card's invoice for the given period, or else the
     * card's own account, is not integrated yet. Integrated cards always return false.
     */
    fun isAccountPending(creditCard: Wallet, month: Int, year: Int): Boolean {
        // Integrated cards skip both lookups, so no DAO is queried for them.
        if (creditCard.isIntegrated()) return false

        // The account on the period's invoice takes precedence; the card's own account is used
        // only when no invoice exists or its account lookup yields null.
        val invoiceAccount = invoiceDao.findByDate(creditCard.id, month, year)?.let {
            accountDao.getByIndex(it.idCapital)
        }

        return if (invoiceAccount != null) {
            !invoiceAccount.isIntegrated()
        } else {
            val owningAccount = accountDao.getByIndex(creditCard.idCapital)
            !owningAccount.isIntegrated()
        }
    }
}
