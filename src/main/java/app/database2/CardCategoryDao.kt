/*
 * Stores links between credit cards and categories in one SQLite table and maps each row to and
 * from AutomaticCardCategory. Writes go through toInsertValues or toUpdateValues, and every read
 * goes through readRow. A sync flag (sincronizado) and a deletion flag (ativo) are shared by all
 * methods: replaceAll sets sincronizado to 1, removeItem sets ativo to 1 and sincronizado to 0,
 * and getAll returns rows still at sincronizado 0. Other readers keep only rows with ativo 0. One
 * instance is shared through getOrCreate.
 */
package app.database2

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.data.dao.CategoryDataSource
import app.model.AutomaticCardCategory
import java.util.Calendar
import java.util.UUID

class CardCategoryDao private constructor(context: Context) :
    SyncSQLiteHelper(context, "CategoriasAssociadasCartaoAutomatico",
        null, 1), CategoryDataSource {

    companion object {
        /**
         * Projection passed to every query; readRow looks each of these columns up by name, so a
         * column it reads must be listed here.
         */
        private val COLUMNS = arrayOf(
            "id",
            "sincronizado",
            "idWeb",
            "ativo",
            "uniqueId",
            "tipoDespesaId",
            "usuarioId",
            "cartaoCreditoId",
            "categoriaOrigemIntegracaoId",
            "dataModificacao"
        )

        /**
         * Volatile so an instance assigned inside the lock is seen by threads doing the unlocked
         * first check in getOrCreate.
         */
        @Volatile
        var instance: CardCategoryDao? = null
        /**
         * Double-checked locking: the first read skips the lock once an instance exists, and the
         * second read inside the lock stops two threads from each building one. It keeps the
         * application context, not the caller's context.
         */
        fun getOrCreate(context: Context): CardCategoryDao {
            return CardCategoryDao.instance ?: synchronized(CardCategoryDao) {
                instance ?: CardCategoryDao(context.applicationContext).also {
                    instance = it
                }
            }
        }
    }

    /**
     * No id is put, so SQLite's autoincrement assigns it. A null uniqueId is replaced by a random
     * UUID, so inserted rows get one. dataModificacao is stored as epoch milliseconds, or null
     * when updateAt is null.
     */
    private fun toInsertValues(it: AutomaticCardCategory): ContentValues {
        val contentValues = ContentValues()
        contentValues.run {
            put("sincronizado", it.sincronizado)
            put("idWeb", it.idWeb)
            put("ativo", it.ativo)
            put("uniqueId", it.uniqueId ?: UUID.randomUUID().toString())
            put("tipoDespesaId",
                it.categoryId)
            put("usuarioId", it.userId)
            put("cartaoCreditoId",
                it.creditCardId)
            put("categoriaOrigemIntegracaoId",
                it.categoryIntegrationId)
            put("dataModificacao", it.updateAt?.time)
        }
        return contentValues
    }

    /**
     * Same columns as for insert, but uniqueId is written as it stands, so a null value clears the
     * stored one. The id is left out because callers match rows by id in the where clause.
     */
    private fun toUpdateValues(it: AutomaticCardCategory): ContentValues {
        val contentValues = ContentValues()
        contentValues.run {
            put("sincronizado", it.sincronizado)
            put("idWeb", it.idWeb)
            put("ativo", it.ativo)
            put("uniqueId", it.uniqueId)
            put("tipoDespesaId",
                it.categoryId)
            put("usuarioId", it.userId)
            put("cartaoCreditoId",
                it.creditCardId)
            put("categoriaOrigemIntegracaoId",
                it.categoryIntegrationId)
            put("dataModificacao", it.updateAt?.time)
        }
        return contentValues
    }

    /**
     * The constructor takes category, integration category, user, card and the modification date
     * rebuilt from milliseconds. Local id, sync flag, web id, active flag and uniqueId are set
     * afterwards. Every caller catches exceptions thrown here.
     */
    private fun readRow(it: Cursor): AutomaticCardCategory {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis =
            it.getLong(it.getColumnIndex("dataModificacao"))
        return AutomaticCardCategory(
            it.getInt(it.getColumnIndex("tipoDespesaId")),
            it.getInt(it.getColumnIndex("categoriaOrigemIntegracaoId")),
            it.getString(it.getColumnIndex("usuarioId")),
            it.getInt(it.getColumnIndex("cartaoCreditoId")),
            calendar.time).also {item ->
            item.id = it.getInt(it.getColumnIndex("id"))
            item.sincronizado = it.getInt(it.getColumnIndex("sincronizado"))
            item.idWeb = it.getInt(it.getColumnIndex("idWeb"))
            item.ativo = it.getInt(it.getColumnIndex("ativo"))
            item.uniqueId = it.getString(it.getColumnIndex("uniqueId"))
        }
    }

    /**
     * Returns the first row whose idWeb matches, or null when there is none or the row fails to
     * read. The finally block closes the cursor on both paths.
     */
    override fun getAt(idWeb: Int): AutomaticCardCategory? {
        val cursor = writableDatabase.query("CategoriasAssociadasCartaoAutomatico",
            COLUMNS,
            "idWeb=?",
            arrayOf(idWeb.toString()),
            null, null, null)
        return try {
            var item: AutomaticCardCategory? = null
            try {
                if (cursor.moveToFirst()) item = readRow(cursor)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            item
        } finally {
            cursor.close()
        }
    }

    /**
     * Overwrites the row with the same local id. When no row has that id, nothing changes.
     */
    override fun addItem(item: AutomaticCardCategory) {
        writableDatabase.update("CategoriasAssociadasCartaoAutomatico", toUpdateValues(item),
            "id=?",
            arrayOf(item.id.toString()))
    }

    /**
     * Rows for one card with ativo 0. A row whose readRow throws is skipped without logging.
     */
    override fun getByParent(creditCardId: Int): MutableList<AutomaticCardCategory> {
        val cursor = writableDatabase.query("CategoriasAssociadasCartaoAutomatico",
            COLUMNS,
            "ativo = 0 and cartaoCreditoId=?",
            arrayOf(creditCardId.toString()),
            null, null, null)
        val items = mutableListOf<AutomaticCardCategory>()
        if (cursor.moveToFirst()) {
            do {
                try {
                    items.add(readRow(cursor))
                } catch (ex: Exception) { }
            } while (cursor.moveToNext())
        }
        try {
            cursor.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return items
    }

    /**
     * Runs as one transaction and marks each item as synced, changing the caller's objects. An
     * item with id > 0 updates that row, and any other id inserts a new row. For example, ids [5,
     * 0] update row 5 and add one row. Any exception skips setTransactionSuccessful, so
     * endTransaction rolls back the whole batch.
     */
    override fun replaceAll(list: MutableList<AutomaticCardCategory>) {
        val database = writableDatabase
        database.beginTransaction()
        try {
            list.forEach {
                it.sincronizado = 1
                if (it.id > 0) {
                    database.update("CategoriasAssociadasCartaoAutomatico", toUpdateValues(it),
                        "id=?",
                        arrayOf(it.id.toString()))
                } else {
                    database.insert("CategoriasAssociadasCartaoAutomatico", null, toInsertValues(it))
                }
            }
            database.setTransactionSuccessful()
        } catch (ex: Exception) {
            ex.printStackTrace()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Returns rows with sincronizado 0, whatever their ativo value, so rows marked by removeItem
     * are included.
     */
    override fun getAll(): MutableList<AutomaticCardCategory> {
        val cursor = writableDatabase.query("CategoriasAssociadasCartaoAutomatico",
            COLUMNS,
            "sincronizado = 0 ",
            null, null, null, null)
        val items = mutableListOf<AutomaticCardCategory>()
        if (cursor.moveToFirst()) {
            do {
                try {
                    items.add(readRow(cursor))
                } catch (ex: Exception) { }
            } while (cursor.moveToNext())
        }
        cursor.close()
        return items
    }

    // Marks the row as deleted and pending sync instead of removing it.
    override fun removeItem(item: AutomaticCardCategory): Boolean {
        val values = ContentValues()
        values.put("ativo", 1)
        values.put("sincronizado", 0)
        // True only when a row with that local id was changed.
        return writableDatabase.update("CategoriasAssociadasCartaoAutomatico", values,
            "id=?",
            arrayOf(item.id.toString())) > 0
    }

    /**
     * First row with ativo 0 for this card and integration category. When there is no match, or it
     * fails to read, a default AutomaticCardCategory() is returned instead of null.
     */
    override fun getByRange(creditCardId: Int,
                            categoryIntegrationId: Int): AutomaticCardCategory {
        var item = AutomaticCardCategory()
        val cursor = writableDatabase.query(
            "CategoriasAssociadasCartaoAutomatico",
            COLUMNS,
            "ativo = 0 " +
                "and cartaoCreditoId=?" +
                " AND categoriaOrigemIntegracaoId=?",
            arrayOf(creditCardId.toString(), categoryIntegrationId.toString()),
            null, null, null)
        if (cursor.moveToFirst()) {
            try {
                item = readRow(cursor)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        try {
            cursor.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return item
    }

    /**
     * Rows with ativo 0 whose tipoDespesaId matches.
     */
    override fun getByAccount(categoryId: Int): MutableList<AutomaticCardCategory> {
        val cursor = writableDatabase.query("CategoriasAssociadasCartaoAutomatico",
            COLUMNS,
            "ativo = 0 and tipoDespesaId=?",
            arrayOf(categoryId.toString()),
            null, null, null)
        val items = mutableListOf<AutomaticCardCategory>()
        if (cursor.moveToFirst()) {
            do {
                try {
                    items.add(readRow(cursor))
                } catch (ex: Exception) { }
            } while (cursor.moveToNext())
        }
        try {
            cursor.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return items
    }

    /**
     * Every row with ativo 0, in no set order.
     */
    override fun getActive(): MutableList<AutomaticCardCategory> {
        val cursor = writableDatabase.query("CategoriasAssociadasCartaoAutomatico",
            COLUMNS,
            "ativo = 0 ",
            null, null, null, null, null)
        val items = mutableListOf<AutomaticCardCategory>()
        if (cursor.moveToFirst()) {
            do {
                try {
                    items.add(readRow(cursor))
                } catch (ex: Exception) { }
            } while (cursor.moveToNext())
        }
        try {
            cursor.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return items
    }

    override fun getTableName(): String = "CategoriasAssociadasCartaoAutomatico"

    /**
     * Schema for version 1: id autoincrements, flags are stored as integers, and dataModificacao
     * holds epoch milliseconds.
     */
    override fun onCreate(db: SQLiteDatabase?) {
        db?.execSQL(
            """
            CREATE TABLE CategoriasAssociadasCartaoAutomatico(
                id INTEGER PRIMARY KEY autoincrement,
                sincronizado INTEGER,
                idWeb INTEGER,
                ativo INTEGER,
                uniqueId TEXT,
                tipoDespesaId INTEGER,
                usuarioId INTEGER,
                cartaoCreditoId INTEGER,
                categoriaOrigemIntegracaoId INTEGER,
                dataModificacao INTEGER
            );
            """
        )
    }

    /**
     * Only version 1 exists, so an upgrade changes nothing.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) { }

}
