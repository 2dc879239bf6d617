/*
 * Reads and writes SyncModificationDate rows in tb_sync_modification_date, taking the SQL text and
 * the row mapping from helpers on SyncModificationDate. Lookups return only the first row of their
 * query, or null when there is none, and writes report success as a Boolean.
 */
package app.database

import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import sync.db.SyncModificationDate

class SyncModificationDateDAO(private val helper: SQLiteOpenHelper) {

    fun findSyncModificationDate(name: String): SyncModificationDate? {
        val db = helper.readableDatabase
        val cursor: Cursor

        val query = SyncModificationDate.getSelectByNameSql()
        // The name is bound as a query argument, and only the first matching row is turned into an
        // object.
        cursor = db.rawQuery(query, arrayOf(name))

        cursor.use {
            if (it.moveToFirst()) {
                return SyncModificationDate.fromCursor(it)
            }
        }

        return null
    }

    fun getLastModificationDate(): String? {
        val db = helper.readableDatabase
        val query = SyncModificationDate.getSelectLatestDateSql()
        val cursor = db.rawQuery(query, emptyArray<String>())

        cursor.use {
            if (it.moveToFirst())
                return it.getString(it.getColumnIndex("date"))
        }

        return null
    }

    fun insertSyncModificationDate(item: SyncModificationDate): Boolean {
        val db = helper.writableDatabase
        val row = db.insert("tb_sync_modification_date", null,
                SyncModificationDate.toContentValues(item))
        // insert returns -1 on failure, so the result is false in that case.
        return row > 0
    }

    fun updateSyncModificationDate(item: SyncModificationDate): Boolean {
        val db = helper.writableDatabase
        // Rows are matched by name, so false means no row had that name and nothing changed.
        val row = db.update("tb_sync_modification_date",
                SyncModificationDate.toContentValues(item), "name=?", arrayOf(item.name))
        return row > 0
    }

}
