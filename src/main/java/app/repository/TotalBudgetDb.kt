/*
 * Stores total budgets, each with an amount, an alert percentage, a month and year, a creation
 * time in epoch milliseconds, and the same sync flags. Writes go through
 * `toInsertValues`/`toUpdateValues`, and reads map rows back through `fromCursor`. Lookups find
 * the row with the newest `createdAd`, a row by server id, or a row by month and year.
 * `findUnsynced` and `saveAllSynced` carry the sync round trip, and `countPending` counts rows
 * with `ativo = 0`. `isAfterLatestCreatedAt` builds on `findLatest` to compare a date against the
 * newest creation time.
 */
package app.repository

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseSqliteRepository
import app.database2.InvoiceDao
import app.database2.SyncSQLiteHelper
import br.com.lanvato.models.TotalBudget
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.UUID

class TotalBudgetDb private constructor(context: Context) :
    SyncSQLiteHelper(context, "OrcamentoTotal", null, 1) {

    private val dbHelper by lazy { ExpenseSqliteRepository.getInstance(context) }
    private val budgetHelper by lazy { CardExpenseDao.getInstance(context) }
    private val expenseHelper by lazy { CreditCardDatabase.getInstance(context) }
    private val categoryHelper by lazy { InvoiceDao.getInstance(context) }

    override fun getTableName(): String = "OrcamentoTotal"
    fun getColumns(): Array<String> = columns

    /**
     * `createdAd` holds milliseconds since the epoch, taken from `createdAt.time`.
     */
    override fun onCreate(database: SQLiteDatabase?) {
        database?.execSQL(
            "CREATE TABLE OrcamentoTotal (id INTEGER PRIMARY KEY autoincrement, idWeb INTEGER, ativo INTEGER, sincronizado INTEGER, uniqueId TEXT, " +
                    " valor REAL,  percentAlert INTEGER, month INTEGER, year INTEGER, createdAd INTEGER);"
        )
    }

    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) = Unit

    private fun toInsertValues(totalBudget: TotalBudget): ContentValues {
        return ContentValues().apply {
            put("valor", totalBudget.value.toDouble())
            put("percentAlert", totalBudget.percentageAlert)
            put("month", totalBudget.month)
            put("year", totalBudget.year)
            put("createdAd", totalBudget.createdAt?.time)
            put("ativo", totalBudget.ativo)
            put("idWeb", totalBudget.idWeb)
            put("sincronizado", totalBudget.sincronizado)
            put("uniqueId", totalBudget.uniqueId ?: UUID.randomUUID().toString())
        }
    }

    /**
     * Same mapping as `toInsertValues`, except that `uniqueId` is written as is, so a null value
     * clears the column.
     */
    private fun toUpdateValues(totalBudget: TotalBudget): ContentValues {
        return ContentValues().apply {
            put("valor", totalBudget.value.toDouble())
            put("percentAlert", totalBudget.percentageAlert)
            put("month", totalBudget.month)
            put("year", totalBudget.year)
            put("createdAd", totalBudget.createdAt?.time)
            put("ativo", totalBudget.ativo)
            put("idWeb", totalBudget.idWeb)
            put("sincronizado", totalBudget.sincronizado)
            put("uniqueId", totalBudget.uniqueId)
        }
    }

    /**
     * `month` and `year` are read first because the `TotalBudget` constructor takes them; the
     * remaining fields are set afterwards.
     */
    private fun fromCursor(c: Cursor): TotalBudget {
        val month = c.getInt(c.getColumnIndex("month"))
        val year = c.getInt(c.getColumnIndex("year"))
        val totalBudget = TotalBudget(month = month, year = year).apply {
            id = c.getInt(c.getColumnIndex("id"))
            sincronizado = c.getInt(c.getColumnIndex("sincronizado"))
            idWeb = c.getInt(c.getColumnIndex("idWeb"))
            ativo = c.getInt(c.getColumnIndex("ativo"))
            uniqueId = c.getString(c.getColumnIndex("uniqueId"))
            // The value round-trips through a REAL column as a double. BigDecimal.valueOf uses
            // the double's shortest decimal form, so 0.1 reads back as 0.1.
            value = BigDecimal.valueOf(c.getDouble(c.getColumnIndex("valor")))
            percentageAlert = c.getInt(c.getColumnIndex("percentAlert"))
        }
        // `Calendar` only converts the stored milliseconds into a `Date`. `createdAt` is always
        // assigned here, even for rows written without one.
        totalBudget.createdAt = Calendar.getInstance().apply {
            timeInMillis = c.getLong(c.getColumnIndex("createdAd"))
        }.time
        return totalBudget
    }

    fun insert(totalBudget: TotalBudget) {
        writableDatabase.insert(getTableName(), null, toInsertValues(totalBudget))
    }

    fun update(totalBudget: TotalBudget) {
        writableDatabase.update(
            getTableName(),
            toUpdateValues(totalBudget),
            "id=?",
            arrayOf(totalBudget.id.toString())
        )
    }

    /**
     * Same update-or-insert rule as in the category table (`id > 0` updates). Unlike that version,
     * a failure is printed and swallowed, so the caller cannot tell a rolled-back batch from a
     * saved one. The in-memory `sincronizado` values stay 1 either way.
     */
    fun saveAllSynced(list: List<TotalBudget>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            for (totalBudget in list) {
                totalBudget.sincronizado = 1
                if (totalBudget.id > 0) {
                    db.update(
                        getTableName(),
                        toUpdateValues(totalBudget),
                        "id=?",
                        arrayOf("${totalBudget.id}")
                    )
                } else {
                    db.insert(getTableName(), null, toInsertValues(totalBudget))
                }
            }
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Returns true only if a row with this local `id` existed and was changed to `ativo = 1,
     * sincronizado = 0`.
     */
    fun markForSync(totalBudget: TotalBudget): Boolean {
        val values = ContentValues().apply {
            put("ativo", 1)
            put("sincronizado", 0)
        }
        return writableDatabase.update(
            getTableName(),
            values,
            "id=?",
            arrayOf(totalBudget.id.toString())
        ) > 0
    }

    /**
     * Orders every row, whatever its flags or month, by `createdAd` descending and takes the
     * first. SQLite sorts NULLs lowest, so rows without a creation time come last. A mapping
     * failure is printed and gives null.
     */
    fun findLatest(): TotalBudget? {
        val cursor = writableDatabase.query(
            getTableName(),
            getColumns(),
            null,
            null,
            null,
            null,
            "createdAd DESC",
            null
        )
        var latest: TotalBudget? = null
        if (cursor.moveToFirst()) {
            try {
                latest = fromCursor(cursor)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return latest
    }

    /**
     * The first row with this `idWeb` is returned, in no stated order. Mapping errors are
     * swallowed and give null.
     */
    fun findByWebId(idWeb: Int): TotalBudget? {
        val cursor = writableDatabase.query(
            getTableName(),
            getColumns(),
            "idWeb=?",
            arrayOf("$idWeb"),
            null,
            null,
            null
        )
        try {
            if (cursor.moveToFirst()) {
                return fromCursor(cursor)
            }
        } catch (e: Exception) {
        } finally {
            cursor.close()
        }
        return null
    }

    /**
     * Returns the number of rows with `ativo = 0`; the query yields a single aggregate row, so the
     * `"id"` ordering has no effect. For example, four such rows give 4, and an empty table gives
     * 0.
     */
    fun countPending(): Int {
        val cursor = writableDatabase.query(
            getTableName(),
            arrayOf("count(id)"),
            "ativo = 0 ",
            null,
            null,
            null,
            "id"
        )
        var count = 0
        try {
            try {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } finally {
            cursor.close()
        }
        return count
    }

    /**
     * With the default `filterByAtivo = true` only rows with `ativo = 0` match; for month 3 the
     * selection becomes `"ativo = 0 and month = 3 and year = …"`. When several rows match, the
     * first one SQLite yields is returned.
     */
    fun findByMonthYear(month: Int, year: Int, filterByAtivo: Boolean = true): TotalBudget? {
        val short = "month = $month and year = $year"
        val selection = if (filterByAtivo) "ativo = 0 and $short" else short
        val cursor = writableDatabase.query(
            getTableName(),
            getColumns(),
            selection,
            null,
            null,
            null,
            null,
            null
        )
        var totalBudget: TotalBudget? = null
        if (cursor.moveToFirst()) {
            try {
                totalBudget = fromCursor(cursor)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        try {
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return totalBudget
    }

    /**
     * Rows that fail to map are skipped without a log, so the result can hold fewer items than the
     * rows matched.
     */
    fun findUnsynced(): List<TotalBudget> {
        val list = mutableListOf<TotalBudget>()
        val cursor = writableDatabase.query(
            getTableName(),
            getColumns(),
            "sincronizado = 0 ",
            null,
            null,
            null,
            null
        )
        if (cursor.moveToFirst()) {
            do {
                try {
                    list.add(fromCursor(cursor))
                } catch (e: Exception) {
                }
            } while (cursor.moveToNext())
        }
        cursor.close()
        return list
    }

    /**
     * Returns false when the table is empty. It is true only when `date` is strictly later than
     * the newest `createdAt`, so an equal timestamp gives false.
     */
    fun isAfterLatestCreatedAt(date: Date): Boolean {
        val latest = findLatest()
        return latest != null &&
            latest.createdAt?.let { date.after(it) } ?: false
    }

    companion object {
        @Volatile
        private var instance: TotalBudgetDb? = null

        @JvmStatic
        fun getInstance(context: Context): TotalBudgetDb {
            // The second read inside `synchronized` stops two racing threads from each building a
            // helper.
            return getCachedInstance() ?: synchronized(this) {
                getCachedInstance() ?: TotalBudgetDb(context.applicationContext).also {
                    setCachedInstance(it)
                }
            }
        }

        fun getCachedInstance(): TotalBudgetDb? = instance
        /**
         * Passing null clears the shared helper, and the next `getInstance` builds a new one from
         * the application context.
         */
        fun setCachedInstance(instance: TotalBudgetDb?) {
            Companion.instance = instance
        }

        /**
         * Every name must exist in the table, because `fromCursor` looks up each one and fails on
         * a missing column.
         */
        private val columns = arrayOf(
            "id",
            "sincronizado",
            "idWeb",
            "ativo",
            "uniqueId",
            "valor",
            "percentAlert",
            "month",
            "year",
            "createdAd"
        )
    }
}
