/*
 * Rebuilds an IntegrationIssuer from the row the cursor is currently on. It reads the id column as
 * well as the six columns that IssuerContentMapper writes. The caller must move the cursor onto a
 * row first, and every named column must be present in the query result.
 */
package issuer2

import android.database.Cursor
import app.integration2.IntegrationIssuer

object IssuerCursorMapper {

    fun fromCursor(cursor: Cursor): IntegrationIssuer {
        val id: Long = cursor.getLong(cursor.getColumnIndex("id"))
        val ranking: Long = cursor.getLong(cursor.getColumnIndex("ranking"))
        val color: Long = cursor.getLong(cursor.getColumnIndex("color"))
        // The text columns are assigned to non-null String values, so a NULL in any of them cannot
        // produce a valid issuer.
        val keyWord: String = cursor.getString(cursor.getColumnIndex("key_word"))
        val logoUrl: String = cursor.getString(cursor.getColumnIndex("logo_url"))
        val institutionId: String = cursor.getString(cursor.getColumnIndex("institution_id"))
        val name: String = cursor.getString(cursor.getColumnIndex("name"))

        return IntegrationIssuer(
            id = id,
            ranking = ranking,
            color = color,
            keyWord = keyWord,
            logoUrl = logoUrl,
            institutionId = institutionId,
            name = name
        )
    }
}
