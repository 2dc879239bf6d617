/*
 * Builds a Transfer from one cursor row: integer ids, two decimal amounts (valor and valorPago)
 * and two dates. RecordCursorMapper.fillFromCursor runs on the result last.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import app.model.Transfer

object CardPaymentMapper {
    fun map(from: Cursor): Transfer = Transfer().apply {
        setId(CursorReader.getInt(from, "id"))
        setIdCapital(CursorReader.getInt(from, "idCapital"))
        setParcelas(CursorReader.getInt(from, "idCartao"))
        setParcelaAtual(CursorReader.getInt(from, "idDespesa"))
        setValor(CursorReader.getDecimal(from, "valor"))
        setTaxa(CursorReader.getDecimal(from, "valorPago"))
        // Both dates use getNullableDate, so either one may be null on the returned object.
        setData(CursorReader.getNullableDate(from, "data"))
        setDataFim(CursorReader.getNullableDate(from, "dataPagamento"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
