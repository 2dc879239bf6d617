/*
 * Declares an AutomaticCardCategory store with list queries by parent and by account. getAt may
 * return null, getByRange is declared non-null, and addItem returns nothing.
 */
package app.data.dao

import app.model.AutomaticCardCategory

interface CategoryDataSource : BaseDataAccess {
    fun getAt(index: Int): AutomaticCardCategory?

    fun replaceAll(items: MutableList<AutomaticCardCategory>)

    fun getAll(): MutableList<AutomaticCardCategory>

    fun getActive(): MutableList<AutomaticCardCategory>

    fun getByParent(categoryId: Int): MutableList<AutomaticCardCategory>

    fun addItem(item: AutomaticCardCategory)

    fun removeItem(item: AutomaticCardCategory): Boolean

    fun getByAccount(accountId: Int): MutableList<AutomaticCardCategory>

    fun getByRange(startIndex: Int, endIndex: Int): AutomaticCardCategory
}
