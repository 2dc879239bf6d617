package app.finance

import invoice.model.CreditCard

interface TransactionRepository {

    /**
     * Each flag defaults to null, meaning it is left unset. The implementation decides how unset
     * flags are treated.
     */
    class TransactionFilter(
        val deleted: Boolean? = null,
        val synced: Boolean? = null,
        val active: Boolean? = null
    )

    suspend fun findTransactions(filter: TransactionFilter): List<CreditCard>
}
