/*
 * Creates a Category from the current row. It reads integer color, icon and archive columns and a
 * text sigla, and the display name comes from the tipoDespesa column. Further integer columns fill
 * the group, virtual, subcategory and parent setters. The object is passed through
 * RecordCursorMapper.fillFromCursor last.
 */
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
        setGroupId(CursorReader.getInt(from, "idNubank"))
        setArquivado(CursorReader.getInt(from, "arquivado"))
        setNome(CursorReader.getString(from, "tipoDespesa"))
        setVirtualFlag(CursorReader.getInt(from, "tipoDaDespesa"))
        setSubcategoryId(CursorReader.getInt(from, "tipoDespesaPaiId"))
        setParentId(CursorReader.getInt(from, "mostrarOrcamento"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
