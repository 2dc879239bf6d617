package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import model.ExpenseRepeat

object ExpenseRepeatMapper {
    /**
     * Links the previous and next expense ids. Position and total are copied as stored.
     */
    fun map(from: Cursor): ExpenseRepeat = ExpenseRepeat().apply {
        setId(CursorReader.getInt(from, "id"))
        setDespesaId(CursorReader.getInt(from, "despesaId"))
        setDespesaIdAnterior(CursorReader.getInt(from, "despesaIdAnterior"))
        setDespesaIdProxima(CursorReader.getInt(from, "despesaIdProxima"))
        setPosicao(CursorReader.getInt(from, "posicao"))
        setTotalRepeticao(CursorReader.getInt(from, "totalRepeticao"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
