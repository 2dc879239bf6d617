/*
 * Builds a RecordThree from a cursor row. Unlike the other repeat mappers, posicao goes into the
 * first slot, and the three receita ids fill the second to fourth. totalRepeticao goes into the
 * fifth slot, and fillFromCursor runs last.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import app.model.RecordThree

object IncomeRepeatMapper {
    fun map(from: Cursor): RecordThree = RecordThree().apply {
        setId(CursorReader.getInt(from, "id"))
        setSecondValue(CursorReader.getInt(from, "receitaId"))
        setThirdValue(CursorReader.getInt(from, "receitaIdAnterior"))
        setFourthValue(CursorReader.getInt(from, "receitaIdProxima"))
        setFirstValue(CursorReader.getInt(from, "posicao"))
        setFifthValue(CursorReader.getInt(from, "totalRepeticao"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
