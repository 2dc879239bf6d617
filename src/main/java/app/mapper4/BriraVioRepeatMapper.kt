package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import model.BriraVioRepeat

object BriraVioRepeatMapper {
    /**
     * Links neighbouring card expenses by id. posicao and totalRepeticao are copied as stored,
     * with no range check.
     */
    fun map(from: Cursor): BriraVioRepeat = BriraVioRepeat().apply {
        setId(CursorReader.getInt(from, "id"))
        setDespesaCartaoId(CursorReader.getInt(from, "despesaCartaoId"))
        setDespesaCartaoIdAnterior(CursorReader.getInt(from, "despesaCartaoIdAnterior"))
        setDespesaCartaoIdProxima(CursorReader.getInt(from, "despesaCartaoIdProxima"))
        setPosicao(CursorReader.getInt(from, "posicao"))
        setTotalRepeticao(CursorReader.getInt(from, "totalRepeticao"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
