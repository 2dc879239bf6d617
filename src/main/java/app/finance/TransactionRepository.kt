package app.finance

import invoice.model.CreditCard

interface TransactionRepository {

    /**
     * Each flag defaults to null, meaning its column is left unfiltered. The flags follow the
     * stored columns: active = false keeps the rows stored with ativo = 0, the live ones.
     */
    class TransactionFilter(
        val integrated: Boolean? = null,
        val archived: Boolean? = null,
        val active: Boolean? = null
    )

    suspend fun findTransactions(filter: TransactionFilter): List<CreditCard>
}
