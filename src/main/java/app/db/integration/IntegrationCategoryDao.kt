/*
 * Stores and loads IntegrationCategoryEntity rows in tb_integration_category.
 * CategoryContentMapper builds ContentValues for writes, and CategoryCursorMapper rebuilds
 * entities from cursor rows on reads.
 */
package app.db.integration

import android.database.sqlite.SQLiteOpenHelper
import app.mapper2.CategoryContentMapper
import app.mapper2.CategoryCursorMapper
import integration2.IntegrationCategoryEntity

class IntegrationCategoryDao(
    private val databaseHelper: SQLiteOpenHelper
) {
    fun insertAll(items: List<IntegrationCategoryEntity>) {
        val db = databaseHelper.writableDatabase

        // Each item gets its own insert and the returned row id is not checked; an empty list
        // writes nothing.
        for (item in items) {
            val contentValues = CategoryContentMapper.toContentValues(item)
            db.insert("tb_integration_category", null, contentValues)
        }
    }

    fun deleteAll() : Boolean {
        val db = databaseHelper.writableDatabase
        // A null where clause deletes every row, and the result is false when the table was
        // already empty.
        return db.delete("tb_integration_category", null, null) > 0
    }

    fun getAll() : List<IntegrationCategoryEntity> {
        val db = databaseHelper.readableDatabase
        val categories = arrayListOf<IntegrationCategoryEntity>()
        db.rawQuery("SELECT * FROM tb_integration_category", null).use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    categories.add(CategoryCursorMapper.fromCursor(cursor))
                } while (cursor.moveToNext())
            }
        }
        return categories
    }
}
