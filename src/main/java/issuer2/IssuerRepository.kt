/*
 * Stores issuers in the tb_issuer table and reads them back through the two mapper objects.
 * Inserts go through the writable database. Queries run raw SQL taken from a specification and map
 * each result row in turn.
 */
package issuer2

import android.database.sqlite.SQLiteOpenHelper
import app.integration2.IntegrationIssuer
import app.result.DatabaseSpecification
import app.result.MessageError

class IssuerRepository(private val helper: SQLiteOpenHelper) {

    fun insert(entity: IntegrationIssuer) {
        val sqLiteDatabase = helper.writableDatabase
        val content = IssuerContentMapper.toContentValues(entity)
        // Passing null as the second argument means the insert gives no replacement for an empty
        // content set.
        sqLiteDatabase.insert("tb_issuer", null, content)
    }

    fun query(specification: DatabaseSpecification): List<IntegrationIssuer> {
        // Only a MessageError specification is handled, and its message is taken as the SQL text.
        // Any other specification type returns an empty list without touching the database.
        val messageError = specification as? MessageError ?: return emptyList()
        val list = mutableListOf<IntegrationIssuer>()
        val db = helper.readableDatabase
        // The empty array means the SQL carries no bound arguments.
        val cursor = db.rawQuery(messageError.message, emptyArray())

        // The use block closes the cursor even if mapping a row throws.
        cursor.use { cursor2 ->
            if (cursor2.moveToFirst()) {
                // When moveToFirst is false the result is empty and this loop never runs.
                // Otherwise it maps each row until moveToNext reports that no row is left.
                while (true) {
                    list.add(IssuerCursorMapper.fromCursor(cursor2))
                    if (!cursor2.moveToNext()) break
                }
            }
        }
        return list
    }
}
