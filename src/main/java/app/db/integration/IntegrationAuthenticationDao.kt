/*
 * Reads and writes IntegrationAuthenticationEntity rows in tb_integration_authentication through a
 * supplied SQLiteOpenHelper, using the entity's convert functions to go to and from ContentValues
 * and cursors.
 */
package app.db.integration

import android.database.sqlite.SQLiteOpenHelper
import integration2.IntegrationAuthenticationEntity

class IntegrationAuthenticationDao(
    private val databaseHelper: SQLiteOpenHelper,
) {
    fun insert(item: IntegrationAuthenticationEntity): Boolean {
        val db = databaseHelper.writableDatabase
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any positive id
        // counts as success.
        return db.insert("tb_integration_authentication", null, IntegrationAuthenticationEntity.convert(item)) > 0L
    }

    fun delete(item: IntegrationAuthenticationEntity): Boolean {
        val db = databaseHelper.writableDatabase
        // Rows are matched on the entity's id. The result is true when at least one row was
        // affected, and false when no row has that id.
        return db.delete("tb_integration_authentication", "id=?", arrayOf("${item.id}")) > 0
    }

    fun update(item: IntegrationAuthenticationEntity): Boolean {
        val db = databaseHelper.writableDatabase
        return db.update("tb_integration_authentication", IntegrationAuthenticationEntity.convert(item), "id=?", arrayOf("${item.id}")) > 0
    }

    fun getAll(): List<IntegrationAuthenticationEntity> {
        val items = arrayListOf<IntegrationAuthenticationEntity>()
        val query = "SELECT * FROM tb_integration_authentication"
        val db = databaseHelper.readableDatabase
        db.rawQuery(query, null).use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    items.add(IntegrationAuthenticationEntity.convert(cursor))
                } while (cursor.moveToNext())
            }
        }

        return items
    }
}
