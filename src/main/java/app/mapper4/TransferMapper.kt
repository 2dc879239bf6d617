/*
 * Maps one row to an AccountTransfer. It reads the date, a decimal value, the observation and
 * source and target capital ids. The origemIntegracaoId and idTransferenciaFixa integers feed the
 * sequence setters. RecordCursorMapper.fillFromCursor finishes the object, and the cursor position
 * is left unchanged.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import app.model.AccountTransfer

object TransferMapper {
    fun map(from: Cursor): AccountTransfer = AccountTransfer().apply {
        setId(CursorReader.getInt(from, "id"))
        setData(CursorReader.getDate(from, "data"))
        setValor(CursorReader.getDecimal(from, "valor"))
        setObservacao(CursorReader.getString(from, "observacao"))
        setIdDeCapital(CursorReader.getInt(from, "deCapital"))
        setIdParaCapital(CursorReader.getInt(from, "paraCapital"))
        setGroupSequence(CursorReader.getInt(from, "origemIntegracaoId"))
        setSequence(CursorReader.getInt(from, "idTransferenciaFixa"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
