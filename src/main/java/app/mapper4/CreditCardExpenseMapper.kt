/*
 * Reads a credit card expense row into a CreditCardExpense. The row supplies an id, a description,
 * a decimal value, a day, an observation, the card id and the category name, id and subcategory
 * id. Unlike CardExpenseMapper, it reads no date, month, year or ignored column. The object then
 * goes through RecordCursorMapper.fillFromCursor.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import br.com.lanvato.models.CreditCardExpense

object CreditCardExpenseMapper {
    fun map(from: Cursor): CreditCardExpense = CreditCardExpense().apply {
        setId(CursorReader.getInt(from, "id"))
        setDescricao(CursorReader.getString(from, "descricao"))
        setValor(CursorReader.getDecimal(from, "valor"))
        setDia(CursorReader.getInt(from, "dia"))
        setObservacao(CursorReader.getString(from, "observacao"))
        setIdCartaoCredito(CursorReader.getInt(from, "idCartao"))
        setNomeTipoDespesa(CursorReader.getString(from, "tipoDespesa"))
        setIdTipoDespesa(CursorReader.getInt(from, "idTipoDespesa"))
        setIdSubTipoDespesa(CursorReader.getInt(from, "subtipoDespesa"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
