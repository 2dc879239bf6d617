/*
 * Declares an AutomaticAccountCategory store: getAt may return null, getByRange is non-null, and
 * only removeItem among the writes reports a Boolean.
 */
package app.data.dao

import app.model.AutomaticAccountCategory

interface TransactionDataSource : BaseDataAccess {
    fun getAt(index: Int): AutomaticAccountCategory?

    fun getByMonth(year: Int): MutableList<AutomaticAccountCategory>

    fun replaceAll(items: MutableList<AutomaticAccountCategory>)

    fun getAll(): MutableList<AutomaticAccountCategory>

    fun getActive(): MutableList<AutomaticAccountCategory>

    fun addItem(item: AutomaticAccountCategory)

    fun getByAccount(idx: Int): MutableList<AutomaticAccountCategory>

    /**
     * Names its two Ints index and size, where CategoryDataSource.getByRange names them start and
     * end index.
     */
    fun getByRange(index: Int, size: Int): AutomaticAccountCategory

    fun removeItem(item: AutomaticAccountCategory): Boolean
}
