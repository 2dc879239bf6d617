package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import app.model.Category

object ExpenseTypeMapper {
    fun map(from: Cursor): Category = Category().apply {
        setId(CursorReader.getInt(from, "id"))
        setCor(CursorReader.getInt(from, "cor"))
        setIcon(CursorReader.getInt(from, "icon"))
        setSigla(CursorReader.getString(from, "sigla"))
        setIdNubank(CursorReader.getInt(from, "idNubank"))
        setArquivado(CursorReader.getInt(from, "arquivado"))
        // The category name comes from the "tipoDespesa" column, not from a "nome" column.
        setNome(CursorReader.getString(from, "tipoDespesa"))
        setTipoDaDespesa(CursorReader.getInt(from, "tipoDaDespesa"))
        setTipoDespesaPaiId(CursorReader.getInt(from, "tipoDespesaPaiId"))
        setMostrarOrcamento(CursorReader.getInt(from, "mostrarOrcamento"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
