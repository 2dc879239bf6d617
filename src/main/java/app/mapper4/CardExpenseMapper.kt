/*
 * Reads one card expense row into an Expense: text, a decimal value, a date, separate day, month
 * and year integers, and several linked ids. The ids include the previous and next entries, the
 * fixed expense and the category. The cursor must already be on the wanted row because map does
 * not move it. The finished object is passed to RecordCursorMapper.fillFromCursor before it is
 * returned.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import app.model.Expense

object CardExpenseMapper {
    fun map(from: Cursor): Expense = Expense().apply {
        setId(CursorReader.getInt(from, "id"))
        setDescricao(CursorReader.getString(from, "descricao"))
        setValor(CursorReader.getDecimal(from, "valor"))
        setData(CursorReader.getDate(from, "data"))
        setObservacao(CursorReader.getString(from, "observacao"))
        setDia(CursorReader.getInt(from, "dia"))
        setMes(CursorReader.getInt(from, "mes"))
        setAno(CursorReader.getInt(from, "ano"))
        setIdCartaoCredito(CursorReader.getInt(from, "idCartao"))
        setIdProxima(CursorReader.getInt(from, "idProxima"))
        setIdAnterior(CursorReader.getInt(from, "idAnterior"))
        setIdDespesaFixa(CursorReader.getInt(from, "idDespesaFixa"))
        setIdSourceIntegration(CursorReader.getInt(from, "idSourceIntegration"))
        setIdSubTipoDespesa(CursorReader.getInt(from, "subtipoDespesa"))
        setNomeTipoDespesa(CursorReader.getString(from, "tipoDespesa"))
        setIdTipoDespesa(CursorReader.getInt(from, "idTipoDespesa"))
        // Only a stored 1 gives true. For example, 0 or 2 gives false, as does any fallback from
        // getIntOrDefault other than 1.
        setIgnored(CursorReader.getIntOrDefault(from, "ignored") == 1)
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
