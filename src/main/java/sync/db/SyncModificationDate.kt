/*
 * Maps rows of tb_sync_modification_date, which holds one date string per unique name, to and from
 * SyncModificationDate objects. It also supplies the SQL text for creating, dropping and querying
 * that table, and callers run that SQL themselves.
 */
package sync.db

import android.content.ContentValues
import android.database.Cursor

class SyncModificationDate(
    val id: Long = 0L,
    var name: String = "",
    var date:String = ""
){

    companion object{

        /**
         * Leaves out id so SQLite assigns it through AUTOINCREMENT. Inserting a name that already
         * exists breaks the UNIQUE constraint.
         */
        fun toContentValues(item: SyncModificationDate): ContentValues {
            val contentValues = ContentValues()
            contentValues.put("name", item.name)
            contentValues.put("date",item.date)
            return contentValues
        }

        /**
         * Expects the cursor to sit on a row that includes id, name and date columns, as results
         * of SELECT * or SELECT_BY_NAME_SQL do.
         */
        fun fromCursor(cursor: Cursor): SyncModificationDate {
            val id = cursor.getLong(cursor.getColumnIndex("id"))
            val name = cursor.getString(cursor.getColumnIndex("name"))
            val date = cursor.getString(cursor.getColumnIndex("date"))
            return SyncModificationDate(id, name,date)
        }


        private const val CREATE_TABLE_SQL = "CREATE TABLE tb_sync_modification_date (\n" +
                "    id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    name TEXT NOT NULL UNIQUE,\n" +
                "    date TEXT\n" +
                ")"

        private const val DROP_TABLE_SQL = "DROP TABLE IF EXISTS tb_sync_modification_date"
        private const val SELECT_ALL_SQL = "SELECT * FROM tb_sync_modification_date"
        /**
         * The ? placeholder needs the name passed as the single selection argument.
         */
        private const val SELECT_BY_NAME_SQL = "SELECT * FROM tb_sync_modification_date WHERE name=?"
        /**
         * Sorts on text, so the newest row comes first only if dates are stored in a format that
         * sorts as text, such as zero-padded year-first.
         */
        private const val SELECT_LATEST_DATE_SQL = "SELECT date FROM tb_sync_modification_date ORDER BY date DESC LIMIT 1"

        fun getCreateTableSql() = CREATE_TABLE_SQL

        fun getDropTableSql() = DROP_TABLE_SQL

        fun getSelectByNameSql() = SELECT_BY_NAME_SQL

        fun getSelectLatestDateSql() = SELECT_LATEST_DATE_SQL
    }
}
