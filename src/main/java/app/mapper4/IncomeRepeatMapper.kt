package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import model.IncomeRepeat

object IncomeRepeatMapper {
    /**
     * Keyed by receitaId. Neighbour ids and position are copied without validation.
     */
    fun map(from: Cursor): IncomeRepeat = IncomeRepeat().apply {
        setId(CursorReader.getInt(from, "id"))
        setReceitaId(CursorReader.getInt(from, "receitaId"))
        setReceitaIdAnterior(CursorReader.getInt(from, "receitaIdAnterior"))
        setReceitaIdProxima(CursorReader.getInt(from, "receitaIdProxima"))
        setPosicao(CursorReader.getInt(from, "posicao"))
        setTotalRepeticao(CursorReader.getInt(from, "totalRepeticao"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
