/*
 * Builds a FixedExpense from one cursor row: description, decimal value, date, day of month,
 * capital id and observation. RecordCursorMapper.fillFromCursor completes it.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import br.com.lanvato.models.FixedExpense

object ExpenseMapper {
    fun map(from: Cursor): FixedExpense = FixedExpense().apply {
        setId(CursorReader.getInt(from, "id"))
        setDescricao(CursorReader.getString(from, "descricao"))
        setValor(CursorReader.getDecimal(from, "valor"))
        setDataDespesaFixa(CursorReader.getDate(from, "data"))
        setDia(CursorReader.getInt(from, "dia"))
        setIdCapital(CursorReader.getInt(from, "idCapital"))
        setObservacao(CursorReader.getString(from, "observacao"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
