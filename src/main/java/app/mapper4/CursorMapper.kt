/*
 * Fills a ReceitaFixa from the current cursor row. It reads a day, a decimal value, the capital
 * id, text fields, income category ids and a date, then calls RecordCursorMapper.fillFromCursor.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import br.com.lanvato.models.ReceitaFixa

object CursorMapper {
    fun map(from: Cursor): ReceitaFixa = ReceitaFixa().apply {
        setId(CursorReader.getInt(from, "id"))
        setDia(CursorReader.getInt(from, "dia"))
        setValor(CursorReader.getDecimal(from, "valor"))
        setIdCapital(CursorReader.getInt(from, "idCapital"))
        setDescricao(CursorReader.getString(from, "descricao"))
        setObservacao(CursorReader.getString(from, "observacao"))
        setIdTipoReceita(CursorReader.getInt(from, "idTipoReceita"))
        setNomeTipoReceita(CursorReader.getString(from, "tipoReceita"))
        // The data column goes through the plain getDate reader, not getNullableDate.
        setDataReceitaFixa(CursorReader.getDate(from, "data"))
        setIdSubTipoReceita(CursorReader.getInt(from, "subtipoReceita"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
