/*
 * Maps the current cursor row to an Expense with the most columns of any mapper here. It reads a
 * description, a decimal value, a date, a paid flag and links to card, fixed, previous and next
 * expenses. It also reads advance and partial card payment ids, an attachment, a reminder time and
 * the category name and ids. The cursor stays on its row, and the instance is passed to
 * RecordCursorMapper.fillFromCursor before being returned.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import br.com.lanvato.models.Expense

object ExpenseCursorMapper {
    fun map(from: Cursor): Expense = Expense().apply {
        setId(CursorReader.getInt(from, "id"))
        setDescricao(CursorReader.getString(from, "descricao"))
        setValor(CursorReader.getDecimal(from, "valor"))
        // These column names are passed as written, starting with a capital letter, unlike the
        // lower-case names used elsewhere.
        setDataDaDespesa(CursorReader.getDate(from, "Data"))
        setIdCapital(CursorReader.getInt(from, "idCapital"))
        setPago(CursorReader.getInt(from, "Pago"))
        setIdDespesaCartao(CursorReader.getInt(from, "idDespesaCartao"))
        setIdDespesaFixa(CursorReader.getInt(from, "idDespesaFixa"))
        setIdProxima(CursorReader.getInt(from, "idProxima"))
        setIdAnterior(CursorReader.getInt(from, "idAnterior"))
        setFavorita(CursorReader.getInt(from, "favorita"))
        setAnexo(CursorReader.getString(from, "anexo"))
        setObservacao(CursorReader.getString(from, "observacao"))
        // The reminder is read with getLong, the only 64-bit read in this mapper.
        setLembrete(CursorReader.getLong(from, "lembrete"))
        setIdPagamentoAdiantadoCartao(CursorReader.getInt(from, "idPagamentoAdiantadoCartao"))
        setIdPagamentoParcialCartao(CursorReader.getInt(from, "idPagamentoParcialCartao"))
        setIdSourceIntegration(CursorReader.getInt(from, "idSourceIntegration"))
        // Here the integer from getIntOrDefault is stored as is, whereas CardExpenseMapper turns
        // it into a boolean by comparing with 1.
        setIgnored(CursorReader.getIntOrDefault(from, "ignored"))
        setNomeTipoDespesa(CursorReader.getString(from, "tipoDespesa"))
        setIdTipoDespesa(CursorReader.getInt(from, "idTipoDespesa"))
        setIdSubTipoDespesa(CursorReader.getInt(from, "subtipoDespesa"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
