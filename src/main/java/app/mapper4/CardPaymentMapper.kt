package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import model.CardPayment

object CardPaymentMapper {
    fun map(from: Cursor): CardPayment = CardPayment().apply {
        setId(CursorReader.getInt(from, "id"))
        setIdCapital(CursorReader.getInt(from, "idCapital"))
        setIdCartao(CursorReader.getInt(from, "idCartao"))
        setIdDespesa(CursorReader.getInt(from, "idDespesa"))
        setValor(CursorReader.getDecimal(from, "valor"))
        setValorPago(CursorReader.getDecimal(from, "valorPago"))
        // Both dates go through getNullableDate rather than getDate.
        setData(CursorReader.getNullableDate(from, "data"))
        setDataPagamento(CursorReader.getNullableDate(from, "dataPagamento"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
