/*
 * Maps one cursor row to a RecordTwo. The id is set first. Then the three despesaCartao ids
 * (current, anterior, proxima) and the posicao and totalRepeticao counts fill the first through
 * fifth value slots, in that order. RecordCursorMapper.fillFromCursor finishes the object.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import app.model.RecordTwo

object CardExpenseRepeatMapper {
    fun map(from: Cursor): RecordTwo = RecordTwo().apply {
        setId(CursorReader.getInt(from, "id"))
        setFirstValue(CursorReader.getInt(from, "despesaCartaoId"))
        setSecondValue(CursorReader.getInt(from, "despesaCartaoIdAnterior"))
        setThirdValue(CursorReader.getInt(from, "despesaCartaoIdProxima"))
        setFourthValue(CursorReader.getInt(from, "posicao"))
        setFifthValue(CursorReader.getInt(from, "totalRepeticao"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
