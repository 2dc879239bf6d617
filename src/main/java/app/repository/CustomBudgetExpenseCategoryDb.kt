/*
 * Stores the links between a custom budget and an expense category in a SQLite table. Each row
 * carries sync flags (`ativo`, `sincronizado`), a server id (`idWeb`) and a `uniqueId`. Objects
 * are written through `toInsertValues`/`toUpdateValues` and read back through `fromCursor` with
 * the columns listed in `columns`. For sync, `findUnsynced` collects rows with `sincronizado = 0`
 * and `saveAllSynced` writes rows back flagged 1 in one transaction. `markForSync` and
 * `markForSyncByBudgetId` reset rows to `ativo = 1, sincronizado = 0`. Callers share one instance
 * obtained through `getInstance`.
 */
package app.repository

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database2.SyncSQLiteHelper
import br.com.lanvato.models.CustomBudgetExpenseCategory
import java.util.UUID

/**
 * The constructor is private, so instances come only from `getInstance`. The database file and the
 * table share the same name.
 */
class CustomBudgetExpenseCategoryDb private constructor(context: Context) :
    SyncSQLiteHelper(context, "OrcamentoPersonalizadoTipoDespesa", null, 1) {

    override fun getTableName(): String = "OrcamentoPersonalizadoTipoDespesa"
    fun getColumns(): Array<String> = columns

    /**
     * When `database` is null no table is created. The statement runs only when the database file
     * is first created.
     */
    override fun onCreate(database: SQLiteDatabase?) {
        database?.execSQL(
            "CREATE TABLE OrcamentoPersonalizadoTipoDespesa (\n" +
                    "                id INTEGER PRIMARY KEY autoincrement,\n" +
                    "                idWeb INTEGER, \n" +
                    "                ativo INTEGER, \n" +
                    "                sincronizado INTEGER, \n" +
                    "                uniqueId TEXT, \n" +
                    "                expenseCategoryId INTEGER, \n" +
                    "                customBudgetId INTEGER\n" +
                    "        );"
        )
    }

    /**
     * Version is 1 and upgrades do nothing, so schema changes to the CREATE statement do not reach
     * databases that already exist.
     */
    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) = Unit

    /**
     * `id` is left out so SQLite assigns it through autoincrement. A null `uniqueId` is replaced
     * by a fresh random UUID, so every inserted row gets one, but the generated value is not
     * written back to the object.
     */
    private fun toInsertValues(customBudgetExpenseCategory: CustomBudgetExpenseCategory): ContentValues {
        return ContentValues().apply {
            put("expenseCategoryId", customBudgetExpenseCategory.expenseCategoryId)
            put("customBudgetId", customBudgetExpenseCategory.customBudgetId)
            put("ativo", customBudgetExpenseCategory.ativo)
            put("idWeb", customBudgetExpenseCategory.idWeb)
            put("sincronizado", customBudgetExpenseCategory.sincronizado)
            put("uniqueId", customBudgetExpenseCategory.uniqueId ?: UUID.randomUUID().toString())
        }
    }

    /**
     * Unlike `toInsertValues`, a null `uniqueId` is written as is, so updating an object without
     * one stores NULL in that column.
     */
    private fun toUpdateValues(customBudgetExpenseCategory: CustomBudgetExpenseCategory): ContentValues {
        return ContentValues().apply {
            put("expenseCategoryId", customBudgetExpenseCategory.expenseCategoryId)
            put("customBudgetId", customBudgetExpenseCategory.customBudgetId)
            put("ativo", customBudgetExpenseCategory.ativo)
            put("idWeb", customBudgetExpenseCategory.idWeb)
            put("sincronizado", customBudgetExpenseCategory.sincronizado)
            put("uniqueId", customBudgetExpenseCategory.uniqueId)
        }
    }

    /**
     * Columns are looked up by name, so the cursor must contain every one of them; `getColumns`
     * provides that. A missing column gives index -1 and the getter throws, which the callers
     * catch.
     */
    private fun fromCursor(c: Cursor): CustomBudgetExpenseCategory {
        return CustomBudgetExpenseCategory().apply {
            id = c.getInt(c.getColumnIndex("id"))
            sincronizado = c.getInt(c.getColumnIndex("sincronizado"))
            idWeb = c.getInt(c.getColumnIndex("idWeb"))
            ativo = c.getInt(c.getColumnIndex("ativo"))
            uniqueId = c.getString(c.getColumnIndex("uniqueId"))
            expenseCategoryId = c.getInt(c.getColumnIndex("expenseCategoryId"))
            customBudgetId = c.getInt(c.getColumnIndex("customBudgetId"))
        }
    }

    /**
     * The new row id returned by `insert` is discarded, so the object's `id` stays unchanged after
     * the call.
     */
    fun insert(customBudgetExpenseCategory: CustomBudgetExpenseCategory) {
        writableDatabase.insert(getTableName(), null, toInsertValues(customBudgetExpenseCategory))
    }

    /**
     * Matches on the local `id`; an object whose `id` is 0 or not yet inserted updates no row.
     */
    fun update(customBudgetExpenseCategory: CustomBudgetExpenseCategory) {
        writableDatabase.update(
            getTableName(),
            toUpdateValues(customBudgetExpenseCategory),
            "id=?",
            arrayOf(customBudgetExpenseCategory.id.toString())
        )
    }

    /**
     * `id > 0` chooses update, anything else chooses insert. Every element's `sincronizado` is set
     * to 1 in memory before it is written, and it stays 1 even when the transaction is rolled
     * back.
     */
    fun saveAllSynced(list: List<CustomBudgetExpenseCategory>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            for (customBudgetExpenseCategory in list) {
                customBudgetExpenseCategory.sincronizado = 1
                if (customBudgetExpenseCategory.id > 0) {
                    db.update(
                        getTableName(),
                        toUpdateValues(customBudgetExpenseCategory),
                        "id=?",
                        arrayOf("${customBudgetExpenseCategory.id}")
                    )
                } else {
                    db.insert(getTableName(), null, toInsertValues(customBudgetExpenseCategory))
                }
            }
            // This is reached only when every element was written. If any write throws, the
            // transaction is never marked successful, so endTransaction rolls back the whole list
            // and the exception is printed and passed on to the caller.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Returns true when at least one row with this local `id` was changed. Setting `ativo` to 1
     * also drops the row out of `findInactiveByBudgetId`, which selects `ativo = 0`.
     */
    fun markForSync(customBudgetExpenseCategory: CustomBudgetExpenseCategory): Boolean {
        val values = ContentValues().apply {
            put("ativo", 1)
            put("sincronizado", 0)
        }
        return writableDatabase.update(
            getTableName(),
            values,
            "id=?",
            arrayOf(customBudgetExpenseCategory.id.toString())
        ) > 0
    }

    /**
     * Flags every row of the given budget at once; the result is true if any row matched, e.g.
     * three linked rows give a count of 3 and return true.
     */
    fun markForSyncByBudgetId(budgetId: Int): Boolean {
        val values = ContentValues().apply {
            put("ativo", 1)
            put("sincronizado", 0)
        }
        return writableDatabase.update(
            getTableName(),
            values,
            "customBudgetId=?",
            arrayOf("$budgetId")
        ) > 0
    }

    /**
     * If several rows share the `idWeb`, the first one the query yields is returned, with no
     * ordering given. A mapping failure is swallowed and gives null, the same as no match.
     */
    fun findByWebId(idWeb: Int): CustomBudgetExpenseCategory? {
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
     * `budgetId` is an `Int` concatenated into the selection rather than bound as an argument.
     * Rows that fail to map are skipped silently, so the list can be shorter than the match count.
     */
    fun findInactiveByBudgetId(budgetId: Int): List<CustomBudgetExpenseCategory> {
        val list = mutableListOf<CustomBudgetExpenseCategory>()
        val cursor = writableDatabase.query(
            getTableName(),
            getColumns(),
            " ativo = 0  AND customBudgetId = " + budgetId,
            null,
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
        try {
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Selects on `sincronizado` only, so rows with any `ativo` value are included, among them rows
     * flagged by `markForSync`.
     */
    fun findUnsynced(): List<CustomBudgetExpenseCategory> {
        val list = mutableListOf<CustomBudgetExpenseCategory>()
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

    companion object {
        @Volatile
        private var instance: CustomBudgetExpenseCategoryDb? = null

        @JvmStatic
        fun getInstance(context: Context): CustomBudgetExpenseCategoryDb {
            // Double-checked creation: the unlocked read serves the common case, and the second
            // read inside the lock stops two threads from each building a helper.
            return getCachedInstance() ?: synchronized(this) {
                // The application context is kept so the long-lived helper does not hold on to a
                // shorter-lived context.
                getCachedInstance() ?: CustomBudgetExpenseCategoryDb(context.applicationContext).also {
                    setCachedInstance(it)
                }
            }
        }

        fun getCachedInstance(): CustomBudgetExpenseCategoryDb? = instance
        /**
         * Replaces the shared helper; passing null makes the next `getInstance` build a new one.
         */
        fun setCachedInstance(instance: CustomBudgetExpenseCategoryDb?) {
            Companion.instance = instance
        }

        /**
         * `fromCursor` reads by name, so the order here does not matter, but every column it reads
         * must be listed.
         */
        private val columns = arrayOf(
            "id",
            "sincronizado",
            "idWeb",
            "ativo",
            "uniqueId",
            "expenseCategoryId",
            "customBudgetId"
        )
    }
}
