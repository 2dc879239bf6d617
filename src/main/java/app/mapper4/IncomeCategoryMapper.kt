/*
 * Produces an IncomeCategory from the cursor's current row. It reads the name, color, sigla, icon,
 * archived flag, parent category id and tipoDaReceita integer, then hands the instance to
 * RecordCursorMapper.fillFromCursor.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import br.com.lanvato.models.IncomeCategory

object IncomeCategoryMapper {
    fun map(from: Cursor): IncomeCategory = IncomeCategory().apply {
        setId(CursorReader.getInt(from, "id"))
        setNome(CursorReader.getString(from, "nome"))
        setCor(CursorReader.getInt(from, "cor"))
        setSigla(CursorReader.getString(from, "sigla"))
        setIcon(CursorReader.getInt(from, "icon"))
        setArquivado(CursorReader.getInt(from, "arquivado"))
        setTipoReceitaPaiId(CursorReader.getInt(from, "tipoReceitaPaiId"))
        setTipoDaReceita(CursorReader.getInt(from, "tipoDaReceita"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
