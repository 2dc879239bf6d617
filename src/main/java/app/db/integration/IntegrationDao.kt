/*
 * Persists IntegrationEntity rows in tb_integration using the wallet mappers, and runs read
 * queries whose SQL text comes from a DatabaseSpecification.
 */
package app.db.integration

import android.database.sqlite.SQLiteOpenHelper
import app.mapper2.WalletContentMapper
import app.mapper2.WalletCursorMapper
import app.result.DatabaseSpecification
import app.result.MessageError
import integration2.IntegrationEntity

class IntegrationDao(
    private val databaseHelper: SQLiteOpenHelper
) {
    fun insert(item: IntegrationEntity) {
        val db = databaseHelper.writableDatabase
        val contentValues = WalletContentMapper.toContentValues(item)
        // The insert result is discarded, so callers get no indication of success.
        db.insert("tb_integration", null, contentValues)
    }

    fun delete(item: IntegrationEntity) {
        val db = databaseHelper.writableDatabase
        db.delete("tb_integration", "id = ${item.id}", null)
    }

    fun query(specification: DatabaseSpecification): List<IntegrationEntity> {
        // Only a specification that is also a MessageError supplies SQL, taken from its message.
        // Any other specification, or a null message, returns an empty list before the database is
        // opened.
        val query = (specification as? MessageError)?.message ?: return emptyList()
        val categories = arrayListOf<IntegrationEntity>()
        val db = databaseHelper.readableDatabase
        db.rawQuery(query, emptyArray<String>()).use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    categories.add(WalletCursorMapper.fromCursor(cursor))
                } while (cursor.moveToNext())
            }
        }
        return categories
    }
}
