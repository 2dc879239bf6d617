/*
 * Reads columns of the current Cursor row by column name instead of index. Each reader resolves
 * the name with getColumnIndex and then calls the cursor's index-based getter. The CursorReader
 * object exposes the same readers as plain functions.
 */
package app.data

import android.database.Cursor
import app.extensions.toDate
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode
import java.util.Date

/**
 * The double's string form is parsed with 16-digit precision and then rounded half-up to cents, so
 * a stored 12.345 reads as 12.35.
 */
fun Cursor.getDecimal(key: String): BigDecimal? =
    BigDecimal(getDouble(key).toString(), MathContext.DECIMAL64)
        .setScale(2, RoundingMode.HALF_UP)

// ✅ Int
fun Cursor.matchesInt(key: String, expected: Int = 1): Boolean =
    getInt(key) == expected

// 📅 Date
fun Cursor.getDate(key: String): Date =
    getLong(key).toDate()

/**
 * A read of zero or less counts as no date and gives null.
 */
fun Cursor.getNullableDate(key: String): Date? =
    getLong(key).takeIf { it > 0 }?.toDate()

// 🔢 Primitivos
fun Cursor.getDouble(key: String): Double =
    getDouble(getColumnIndex(key))

/**
 * The Int argument makes Kotlin pick the cursor's own getInt(Int) member, so this does not call
 * itself.
 */
fun Cursor.getInt(key: String): Int =
    getInt(getColumnIndex(key))

fun Cursor.getLong(key: String): Long =
    getLong(getColumnIndex(key))

fun Cursor.getString(key: String): String? =
    getString(getColumnIndex(key))

fun Cursor.getIntOrDefault(key: String, default: Int = 0): Int {
    val index = getColumnIndex(key)
    // A missing column (index -1) or an SQL NULL gives the default, which is 0 unless the caller
    // passes another value.
    return if (index < 0 || isNull(index)) default else getInt(index)
}

/**
 * The same readers for callers that name the object, as in CursorReader.getInt(cursor, "id").
 */
object CursorReader {
    fun getDecimal(cursor: Cursor, key: String): BigDecimal? = cursor.getDecimal(key)
    fun getDate(cursor: Cursor, key: String): Date = cursor.getDate(key)
    fun getNullableDate(cursor: Cursor, key: String): Date? = cursor.getNullableDate(key)
    fun getInt(cursor: Cursor, key: String): Int = cursor.getInt(key)
    fun getIntOrDefault(cursor: Cursor, key: String): Int = cursor.getIntOrDefault(key)
    fun getLong(cursor: Cursor, key: String): Long = cursor.getLong(key)
    fun getString(cursor: Cursor, key: String): String? = cursor.getString(key)
}
