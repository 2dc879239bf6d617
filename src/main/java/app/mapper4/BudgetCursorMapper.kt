/*
 * Turns the cursor's current row into an ExpenseSummary holding an id, the tipoDespesa text and a
 * decimal valorTotal, then lets RecordCursorMapper.fillFromCursor complete the same object.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import br.com.lanvato.models.ExpenseSummary

object BudgetCursorMapper {
    fun map(from: Cursor): ExpenseSummary = ExpenseSummary().apply {
        setId(CursorReader.getInt(from, "id"))
        setTipoDespesa(CursorReader.getString(from, "tipoDespesa"))
        setValorTotal(CursorReader.getDecimal(from, "valorTotal"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
