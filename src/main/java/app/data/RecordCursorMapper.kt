/*
 * Copies the four sync fields of a SyncEntity from the cursor's current row, looked up by column
 * name.
 */
package app.data

import android.database.Cursor
import app.model.SyncEntity

/**
 * Extensão para SyncEntity
 */
fun SyncEntity.fillFromCursor(cursor: Cursor) {
    uniqueId = cursor.getString("uniqueId")
    idWeb = cursor.getInt("idWeb")
    ativo = cursor.getInt("ativo")
    sincronizado = cursor.getInt("sincronizado")
}

object RecordCursorMapper {
    fun fillFromCursor(entity: SyncEntity, cursor: Cursor) = entity.fillFromCursor(cursor)
}
