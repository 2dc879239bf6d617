package app.data.dao

import app.model.Transfer

/**
 * Invoice store (table Fatura), its rows read as Transfer.
 */
interface SummaryDataSource : BaseDataAccess {
    fun getBySelection(
        selection: MutableList<Int>,
        fromIndex: Int,
        toIndex: Int,
    ): MutableList<Transfer>

    fun getLabel(period: Int): String

    /** Invoices of a card in a month: card id, month, year. */
    fun getPaymentStatus(cardId: Int, month: Int, year: Int): Int

    fun replaceAll(items: List<Transfer>)

    fun getAll(): MutableList<Transfer>

    fun findById(id: Int): Transfer?

    fun remove(entry: Transfer): Boolean

    /** The invoices of a card. */
    fun getByMonth(cardId: Int): MutableList<Transfer>

    fun clearAll()

    /** The paid invoices of a card. */
    fun getByYear(cardId: Int): MutableList<Transfer>

    /**
     * Card id, month, year order (invoices paid in that month). findByDate below uses the same
     * order (the invoice dated in that month) and may return null.
     */
    fun getByDate(cardId: Int, month: Int, year: Int): MutableList<Transfer>

    fun findByDate(cardId: Int, month: Int, year: Int): Transfer?

    fun update(item: Transfer): Boolean

    fun delete(item: Transfer): Boolean

    fun insert(detail: Transfer): Boolean
}
