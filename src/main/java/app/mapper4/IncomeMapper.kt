/*
 * Maps one income row to a Receita. It reads a decimal value, a description, the date, the capital
 * id, a situation code and previous and next ids. It also reads a favorite flag, the fixed income
 * link, an attachment, an observation, a reminder time and the income category name and ids. The
 * cursor is read where it stands, and RecordCursorMapper.fillFromCursor completes the object.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import br.com.lanvato.models.Receita

object IncomeMapper {
    fun map(from: Cursor): Receita = Receita().apply {
        setId(CursorReader.getInt(from, "id"))
        setValor(CursorReader.getDecimal(from, "valor"))
        setDescricao(CursorReader.getString(from, "descricao"))
        setDataReceita(CursorReader.getDate(from, "dataReceita"))
        setIdCapital(CursorReader.getInt(from, "idCapital"))
        setSituacao(CursorReader.getInt(from, "situacao"))
        setIdProxima(CursorReader.getInt(from, "idProxima"))
        setIdAnterior(CursorReader.getInt(from, "idAnterior"))
        setFavorita(CursorReader.getInt(from, "favorita"))
        setIdReceitaFixa(CursorReader.getInt(from, "idReceitaFixa"))
        setAnexo(CursorReader.getString(from, "anexo"))
        setObservacao(CursorReader.getString(from, "observacao"))
        // The reminder needs getLong, while every other number here is read as an int.
        setLembrete(CursorReader.getLong(from, "lembrete"))
        setIdSourceIntegration(CursorReader.getInt(from, "idSourceIntegration"))
        setNomeTipoDespesa(CursorReader.getString(from, "tipoReceita"))
        setIdTipoDespesa(CursorReader.getInt(from, "idTipoReceita"))
        setIdSubTipoDespesa(CursorReader.getInt(from, "subtipoReceita"))
        // Read with plain getInt, while the expense mappers use getIntOrDefault for this same
        // column.
        setIgnored(CursorReader.getInt(from, "ignored"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
