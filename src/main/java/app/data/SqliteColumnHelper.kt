/*
 * Adds a column through ALTER TABLE; Java callers see the class SqliteColumnHelper.
 */
@file:JvmName("SqliteColumnHelper")

package app.data

import android.database.sqlite.SQLiteDatabase

fun SQLiteDatabase.addColumn(
    table: String,
    column: String,
    type: String
) {
    execSQL("ALTER TABLE $table ADD COLUMN $column $type;")
}
