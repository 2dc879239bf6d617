package app.mapper4

import android.database.Cursor
import app.data.CursorReader
import app.data.RecordCursorMapper
import model.TransactionTag

object TransactionTagMapper {
    fun map(from: Cursor): TransactionTag = TransactionTag().apply {
        setId(CursorReader.getInt(from, "id"))
        setData(CursorReader.getDate(from, "data"))
        setIdEtiqueta(CursorReader.getInt(from, "idEtiqueta"))
        // The transaction id is kept with tipoTransacao. Both are copied as plain ints, with no
        // lookup.
        setIdTransacao(CursorReader.getInt(from, "idTransacao"))
        setTipoTransacao(CursorReader.getInt(from, "tipoTransacao"))
        RecordCursorMapper.fillFromCursor(this, from)
    }
}
