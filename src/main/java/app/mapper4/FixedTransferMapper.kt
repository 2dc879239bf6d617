/*
 * Reads a CapitalTransfer from one cursor row: id, day, source and target capital ids, a decimal
 * value and an observation. RecordCursorMapper.fillFromCursor then runs on the object.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import br.com.lanvato.models.CapitalTransfer

object FixedTransferMapper {
    fun map(from: Cursor): CapitalTransfer = CapitalTransfer().apply {
        setId(CursorReader.getInt(from, "id"))
        setDia(CursorReader.getInt(from, "dia"))
        setIdDeCapital(CursorReader.getInt(from, "deCapital"))
        setIdParaCapital(CursorReader.getInt(from, "paraCapital"))
        setValor(CursorReader.getDecimal(from, "valor"))
        setObservacao(CursorReader.getString(from, "observacao"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
