/*
 * Stores links between an account, a category and an integration source category in a local SQLite
 * table, and serves them through the TransactionDataSource methods. Rows are never deleted:
 * removeItem sets ativo to 1 and sincronizado to 0, so the readers filter on ativo = 0 to see live
 * rows. getAll returns every row still waiting for sync (sincronizado = 0). replaceAll writes
 * server data back in one transaction and marks each item synced. Every reader selects COLUMNS and
 * maps rows through cursorToItem, and getInstance hands out the single shared helper.
 */
package app.database2

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.data.dao.TransactionDataSource
import app.model.AutomaticAccountCategory
import java.util.Calendar
import java.util.UUID

/**
 * The constructor is private, so instances come only from getInstance and all callers share one
 * helper.
 */
class AssociatedCategoriesDatabase private constructor(
    context: Context,
) : SyncSQLiteHelper(
    context,
    "AssociatedCategoriesAutomaticAccount",
    null,
    1
),TransactionDataSource{

    override fun onCreate(db: SQLiteDatabase?) {
        // The autoincrement id gives each inserted row its local key; items that replaceAll
        // inserts, those with id 0 or less, get their id here.
        db?.execSQL(
            """
            CREATE TABLE AssociatedCategoriesAutomaticAccount(
                id INTEGER PRIMARY KEY autoincrement,
                sincronizado INTEGER,
                idWeb INTEGER,
                ativo INTEGER,
                uniqueId TEXT,
                tipoDespesaId INTEGER,
                usuarioId INTEGER,
                contaId INTEGER,
                categoriaOrigemIntegracaoId INTEGER,
                dataModificacao INTEGER
            );
            """
        )
    }

    override fun onUpgrade(
        db: SQLiteDatabase?,
        oldVersion: Int,
        newVersion: Int
    ) {
    }

    /**
     * This only rewrites an existing row whose local id equals item.id; when no row matches,
     * update changes nothing and no row is added.
     */
    override fun addItem(item: AutomaticAccountCategory) {
        writableDatabase.update(
            "AssociatedCategoriesAutomaticAccount",
            toUpdateValues(item),
            "id=?",
            arrayOf(item.id.toString())
        )
    }

    /**
     * Looks up by the server id, not the local id, and keeps only the first matching row; it
     * returns null when nothing matches or the row cannot be mapped.
     */
    override fun getAt(idWeb: Int): AutomaticAccountCategory? {
        val db = writableDatabase

        val cursor = db.query(
            "AssociatedCategoriesAutomaticAccount",
            COLUMNS,
            "idWeb=?",
            arrayOf(idWeb.toString()),
            null, null, null
        )

        var result: AutomaticAccountCategory? = null
        try {
            if (cursor.moveToFirst()) {
                result = cursorToItem(cursor)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }

        return result
    }


    /**
     * Returns the live rows (ativo = 0) of one account, matching accountId against contaId with no
     * date filter.
     */
    override fun getByMonth(accountId: Int): MutableList<AutomaticAccountCategory> {
        val db = writableDatabase

        val cursor = db.query(
            "AssociatedCategoriesAutomaticAccount",
            COLUMNS,
            "ativo = 0 and contaId=?",
            arrayOf(accountId.toString()),
            null, null, null
        )

        val list = mutableListOf<AutomaticAccountCategory>()
        // A row that throws while mapping is skipped, so the list can be shorter than the row
        // count instead of the call failing.
        if (cursor.moveToFirst()) {
            do {
                try {
                    list.add(cursorToItem(cursor))
                } catch (ignored: Exception) {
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
     * Each item is first marked sincronizado = 1 on the caller's own object, then rows with id > 0
     * are updated by id and the rest inserted. For example, items with ids 7 and 0 update row 7
     * and add one new row.
     */
    override fun replaceAll(items: MutableList<AutomaticAccountCategory>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            items.forEach { category ->
                category.sincronizado = 1
                if (category.id > 0) {
                    db.update(
                        "AssociatedCategoriesAutomaticAccount",
                        toUpdateValues(category),
                        "id=?",
                        arrayOf(category.id.toString())
                    )
                } else {
                    db.insert(
                        "AssociatedCategoriesAutomaticAccount",
                        null,
                        toValues(category)
                    )
                }
            }
            // Reached only when every write succeeded; any exception skips it, so endTransaction
            // rolls back all writes of this call and the error is only printed.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Returns only rows not yet synced, including soft-deleted ones, since removeItem resets
     * sincronizado to 0.
     */
    override fun getAll(): MutableList<AutomaticAccountCategory> {
        val list = mutableListOf<AutomaticAccountCategory>()
        val db = writableDatabase

        val cursor = db.query(
            "AssociatedCategoriesAutomaticAccount",
            COLUMNS,
            "sincronizado = 0 ",
            null,
            null,
            null,
            null
        )

        if (cursor.moveToFirst()) {
            do {
                try {
                    list.add(cursorToItem(cursor))
                } catch (_: Exception) {
                }
            } while (cursor.moveToNext())
        }

        cursor.close()
        return list
    }

    /**
     * Returns every live row, synced or not.
     */
    override fun getActive(): MutableList<AutomaticAccountCategory> {
        val db = writableDatabase

        val list = mutableListOf<AutomaticAccountCategory>()
        val cursor = db.query(
            "AssociatedCategoriesAutomaticAccount",
            COLUMNS,
            "ativo = 0 ",
            null,
            null, null, null, null
        )

        if (cursor.moveToFirst()) {
            do {
                try {
                    list.add(cursorToItem(cursor))
                } catch (ignored: Exception) {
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
     * Filters on tipoDespesaId, the column toValues fills from categoryId, so the id here is a
     * category id.
     */
    override fun getByAccount(id: Int): MutableList<AutomaticAccountCategory> {
        val db = writableDatabase

        val cursor = db.query(
            "AssociatedCategoriesAutomaticAccount",
            COLUMNS,
            "ativo = 0 and tipoDespesaId=?",
            arrayOf(id.toString()),
            null, null, null
        )

        val list = mutableListOf<AutomaticAccountCategory>()

        if (cursor.moveToFirst()) {
            do {
                try {
                    val item = cursorToItem(cursor)
                    list.add(item)
                } catch (_: Exception) {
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
     * Matches a live row by account and integration source category. With no match, or a row that
     * fails to map, it returns a freshly constructed AutomaticAccountCategory, never null.
     */
    override fun getByRange(
        idAccount: Int,
        idRecurring: Int
    ): AutomaticAccountCategory {
        val db = writableDatabase
        var category = AutomaticAccountCategory()
        val cursor = db.query(
            "AssociatedCategoriesAutomaticAccount",
            COLUMNS,
            "ativo = 0 and contaId=? AND categoriaOrigemIntegracaoId=?",
            arrayOf(idAccount.toString(), idRecurring.toString()),
            null, null, null
        )

        if (cursor.moveToFirst()) {
            try {
                category = cursorToItem(cursor)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        try {
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return category
    }

    /**
     * Soft delete: the row is flagged inactive and unsynced, so getAll lists it again. Returns
     * true only when a row with item.id existed.
     */
    override fun removeItem(item: AutomaticAccountCategory): Boolean {
        val db = writableDatabase
        val content = ContentValues().apply {
            put("ativo", 1)
            put("sincronizado", 0)
        }

        return db.update(
            "AssociatedCategoriesAutomaticAccount",
            content,
            "id=?",
            arrayOf(item.id.toString())
        ) > 0
    }

    override fun getTableName(): String {
        return "AssociatedCategoriesAutomaticAccount"
    }

    /**
     * Used for inserts: a missing uniqueId is replaced by a random UUID, so every inserted row has
     * one. A null updateAt stores a null dataModificacao.
     */
    private fun toValues(item: AutomaticAccountCategory): ContentValues {
        val values = ContentValues()

        values.put("sincronizado", item.sincronizado)
        values.put("idWeb", item.idWeb)
        values.put("ativo", item.ativo)

        val uniqueId = item.uniqueId ?: UUID.randomUUID().toString()
        values.put("uniqueId", uniqueId)

        values.put("tipoDespesaId", item.categoryId)
        values.put("usuarioId", item.userId)
        values.put("contaId", item.accountId)
        values.put("categoriaOrigemIntegracaoId", item.categoryIntegrationId)
        values.put("dataModificacao", item.updateAt?.time)

        return values
    }

    /**
     * Same columns as toValues, but uniqueId is written as given, so an update can store null
     * there.
     */
    private fun toUpdateValues(item: AutomaticAccountCategory): ContentValues {
        val values = ContentValues()

        values.put("sincronizado", item.sincronizado)
        values.put("idWeb", item.idWeb)
        values.put("ativo", item.ativo)
        values.put("uniqueId", item.uniqueId)
        values.put("tipoDespesaId", item.categoryId)
        values.put("usuarioId", item.userId)
        values.put("contaId", item.accountId)
        values.put("categoriaOrigemIntegracaoId", item.categoryIntegrationId)
        values.put("dataModificacao", item.updateAt?.time)

        return values
    }

    /**
     * Reads dataModificacao as epoch milliseconds, the form toValues stores from updateAt.time,
     * and turns it into a Date through Calendar. usuarioId is read back as a string. Callers catch
     * anything this throws.
     */
    private fun cursorToItem(cursor: Cursor): AutomaticAccountCategory {
        val dataModificacao = cursor.getLong(cursor.getColumnIndex("dataModificacao"))
        val cal = Calendar.getInstance()
        cal.timeInMillis = dataModificacao

        val category = AutomaticAccountCategory(
            cursor.getInt(cursor.getColumnIndex("tipoDespesaId")),
            cursor.getInt(cursor.getColumnIndex("categoriaOrigemIntegracaoId")),
            cursor.getString(cursor.getColumnIndex("usuarioId")),
            cursor.getInt(cursor.getColumnIndex("contaId")),
            cal.time
        )

        // id, sync state, server id, activity flag and uniqueId are not constructor arguments, so
        // they are set after construction.
        category.id = cursor.getInt(cursor.getColumnIndex("id"))
        category.sincronizado = cursor.getInt(cursor.getColumnIndex("sincronizado"))
        category.idWeb = cursor.getInt(cursor.getColumnIndex("idWeb"))
        category.ativo = cursor.getInt(cursor.getColumnIndex("ativo"))
        category.uniqueId = cursor.getString(cursor.getColumnIndex("uniqueId"))

        return category
    }

    companion object {
        /**
         * Holds only the application context passed in by getInstance, so the static reference
         * does not keep an Activity alive.
         */
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: AssociatedCategoriesDatabase? = null

        /**
         * Every query selects these columns, in the order of the CREATE TABLE statement;
         * cursorToItem looks each one up by name.
         */
        private val COLUMNS = arrayOf(
            "id",
            "sincronizado",
            "idWeb",
            "ativo",
            "uniqueId",
            "tipoDespesaId",
            "usuarioId",
            "contaId",
            "categoriaOrigemIntegracaoId",
            "dataModificacao"
        )

        /**
         * Double-checked locking: the unsynchronized read serves the common case, and the second
         * check inside the lock stops two threads from each building a helper.
         */
        fun getInstance(context: Context): AssociatedCategoriesDatabase {
            return peekInstance() ?: synchronized(this) {
                peekInstance() ?: AssociatedCategoriesDatabase(context.applicationContext)
                    .also(::setInstance)
            }
        }

        fun peekInstance(): AssociatedCategoriesDatabase? {
            return instance
        }

        /**
         * Lets other code replace or clear the shared helper; after it is set to null, the next
         * getInstance builds a new one.
         */
        fun setInstance(db: AssociatedCategoriesDatabase?) {
            instance = db
        }
    }
}
