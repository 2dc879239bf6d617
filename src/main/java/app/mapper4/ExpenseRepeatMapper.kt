/*
 * Converts a cursor row into a RecordOne. The three despesa ids (current, anterior, proxima) go
 * into the first three value slots, and posicao and totalRepeticao go into the fourth and fifth.
 * RecordCursorMapper.fillFromCursor finishes the object.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import app.model.RecordOne

object ExpenseRepeatMapper {
    fun map(from: Cursor): RecordOne = RecordOne().apply {
        setId(CursorReader.getInt(from, "id"))
        setFirstValue(CursorReader.getInt(from, "despesaId"))
        setSecondValue(CursorReader.getInt(from, "despesaIdAnterior"))
        setThirdValue(CursorReader.getInt(from, "despesaIdProxima"))
        setFourthValue(CursorReader.getInt(from, "posicao"))
        setFifthValue(CursorReader.getInt(from, "totalRepeticao"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
