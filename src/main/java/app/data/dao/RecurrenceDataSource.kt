package app.data.dao

import app.model.Reminder
import app.model.Tag

/**
 * Reminder store. The index getters may return a null list, and getIndexesByList may hold null
 * entries.
 */
interface RecurrenceDataSource : BaseDataAccess {
    fun update(item: Reminder?): Boolean

    /**
     * Takes tag id, transaction id, transaction type in that order.
     */
    fun isLinked(tagId: Int, transactionId: Int, transactionType: Int): Boolean

    fun addItem(item: Reminder?): Boolean

    /**
     * Same tag id, transaction id, transaction type order. Returns null when nothing matches.
     */
    fun findLink(tagId: Int, transactionId: Int, transactionType: Int): Reminder?

    fun getIndexesByCard(card: Tag?, mode: Int): MutableList<Int>?

    fun getAt(index: Int): Reminder?

    fun getIndexesByPeriod(card: Tag?, period: Int, year: Int, month: Int): MutableList<Int>?

    fun getIndexesByList(tags: List<Tag>, type: Int): MutableList<Int?>

    fun replaceAll(items: List<Reminder>)

    fun getAll(): MutableList<Reminder>

    fun remove(item: Reminder?): Boolean

    fun findByTagId(tagId: Int): MutableList<Reminder>

    fun findByTransaction(transactionId: Int, transactionType: Int): MutableList<Reminder>
}
