/*
 * Creates a Tag from the current row's id and nome, then passes it to
 * RecordCursorMapper.fillFromCursor.
 */
package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import app.model.Tag

object LabelMapper {
    fun map(from: Cursor): Tag = Tag().apply {
        setId(CursorReader.getInt(from, "id"))
        setNome(CursorReader.getString(from, "nome"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
