/*
 * Reads the cursor's current row into an IntegrationCategoryEntity, finding each column by its
 * name.
 */
package app.mapper2

import android.database.Cursor
import integration2.IntegrationCategoryEntity

object CategoryCursorMapper {

    /**
     * getColumnIndex returns -1 for a missing column, so the query must select id, categoryIdWeb
     * and categoryDefaultId.
     */
    fun fromCursor(from: Cursor) = IntegrationCategoryEntity(
        _id = from.getInt(from.getColumnIndex("id")),
        categoryIdWeb = from.getInt(from.getColumnIndex("categoryIdWeb")),
        categoryDefaultId = from.getInt(from.getColumnIndex("categoryDefaultId")),
    )
}
