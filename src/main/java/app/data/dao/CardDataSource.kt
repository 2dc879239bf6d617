package app.data.dao

import android.content.Context
import app.model.Tag

/**
 * Tag store. getNewest, findById and findByName may yield null. remove needs a Context
 * and reports a Boolean.
 */
interface CardDataSource : BaseDataAccess {
    fun update(card: Tag?): Boolean

    fun findByIdWeb(idWeb: Int): Tag?

    fun replaceAll(newList: List<Tag>)

    fun getAll(): MutableList<Tag>

    fun findById(id: Int): Tag?

    fun getActive(): MutableList<Tag>

    fun getNames(): MutableList<String>

    fun addItem(card: Tag?): Boolean

    fun getNewest(): Tag?

    fun findByName(name: String?): Tag?

    fun remove(context: Context?, tag: Tag?): Boolean

    /**
     * Accepts a null name.
     */
    fun isNameAvailable(name: String?): Boolean
}
