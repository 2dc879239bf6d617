/*
 * Builds a Reminder from the cursor's current row. It reads an id, the data date and the
 * idEtiqueta, idTransacao and tipoTransacao integers, then passes the object to
 * RecordCursorMapper.fillFromCursor.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import app.model.Reminder

object TransactionTagMapper {
    fun map(from: Cursor): Reminder = Reminder().apply {
        setId(CursorReader.getInt(from, "id"))
        setData(CursorReader.getDate(from, "data"))
        setDia(CursorReader.getInt(from, "idEtiqueta"))
        setMes(CursorReader.getInt(from, "idTransacao"))
        setAno(CursorReader.getInt(from, "tipoTransacao"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
