/*
 * Reads the cursor's current row into an IntegrationEntity by column name, reading back the four
 * columns WalletContentMapper writes plus id.
 */
package app.mapper2

import android.database.Cursor
import integration2.IntegrationEntity

object WalletCursorMapper {

    /**
     * getColumnIndex returns -1 for a missing column, so the query must select all five columns.
     */
    fun fromCursor(from: Cursor) = IntegrationEntity(
        id = from.getInt(from.getColumnIndex("id")),
        name = from.getString(from.getColumnIndex("name")),
        bank = from.getString(from.getColumnIndex("bank")),
        mode = from.getInt(from.getColumnIndex("mode")),
        parentId = from.getInt(from.getColumnIndex("parent_id")),
    )
}
