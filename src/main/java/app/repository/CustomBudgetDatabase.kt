/*
 * Stores custom budgets in a single SQLite table and joins them with linked expense categories and
 * expense totals from other DAOs. Rows are written one at a time or in a batch transaction and
 * soft-deleted by setting ativo to 1, so the reads keep only rows with ativo = 0 where they
 * filter. The read methods map a cursor row through cursorToBudget, then resolve categories
 * through the link DAO and sum the expenses for the budget's date range. The sincronizado flag is
 * set to 0 by markDeleted and to 1 by saveAll, and listUnsynced reads the rows still at 0. One
 * shared instance is built from the application context.
 */
package app.repository

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.data.dao.BillDataAccess
import app.database2.CardExpenseDao
import app.database2.ExpenseSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.FixedExpenseDatabase
import app.database2.SyncSQLiteHelper
import app.model.Category
import app.util2.DateUtils
import app.util2.FilterLabels
import br.com.lanvato.models.CustomBudget
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date
import java.util.UUID

class CustomBudgetDatabase private constructor(context: Context) : SyncSQLiteHelper(context, "OrcamentoPersonalizado", null, 1) {
    /**
     * The link DAO maps budget ids to expense category ids; the category DAO then resolves each id
     * to a Category.
     */
    private val linkDao: CustomBudgetExpenseCategoryDb = CustomBudgetExpenseCategoryDb.getInstance(context)
    private val categoryDao: AccountBalanceDao = ExpenseTypeDao.getInstance(context)
    private val expenseDao: MovementDao = ExpenseSqliteRepository.getInstance(context)
    private val expenseCardDao: BillDataAccess = CardExpenseDao.getInstance(context)
    private val expenseFixDao: BudgetDao = FixedExpenseDatabase.getInstance(context)
    /**
     * cursorToBudget looks columns up by name, so the order of COLUMNS does not affect the
     * mapping.
     */
    protected fun getColumns(): Array<String> = COLUMNS


    override fun getTableName(): String = "OrcamentoPersonalizado"

    override fun onCreate(db: SQLiteDatabase?) {
        // Dates are stored as epoch milliseconds from Date.time and meta as a double, both in REAL
        // columns.
        db?.execSQL("CREATE TABLE OrcamentoPersonalizado "
                + "(id INTEGER PRIMARY KEY autoincrement, idWeb INTEGER, ativo INTEGER, sincronizado INTEGER, uniqueId TEXT,  descricao TEXT,  meta REAL ,   dataInicial REAL,  dataFinal REAL);")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    /**
     * Insert values give a missing uniqueId a fresh random UUID, so every inserted row gets a
     * non-null uniqueId.
     */
    private fun buildInsertValues(customBudget: CustomBudget): ContentValues = ContentValues().apply {
        put("descricao", customBudget.description)
        // The goal is stored as a double. When read back, BigDecimal.valueOf uses the double's
        // shortest decimal form, so 0.1 returns as 0.1.
        put("meta", customBudget.goal?.toDouble())
        put("dataInicial", customBudget.startDate?.time)
        put("dataFinal", customBudget.endDate?.time)
        put("ativo", customBudget.ativo)
        put("idWeb", customBudget.idWeb)
        put("sincronizado", customBudget.sincronizado)
        put("uniqueId", customBudget.uniqueId ?: UUID.randomUUID().toString())
    }

    /**
     * Unlike the insert values, uniqueId is written as it stands, so a null uniqueId here stores
     * null over the existing value.
     */
    private fun buildUpdateValues(customBudget: CustomBudget): ContentValues = ContentValues().apply {
        put("descricao", customBudget.description)
        put("meta", customBudget.goal?.toDouble())
        put("dataInicial", customBudget.startDate?.time)
        put("dataFinal", customBudget.endDate?.time)
        put("ativo", customBudget.ativo)
        put("idWeb", customBudget.idWeb)
        put("sincronizado", customBudget.sincronizado)
        put("uniqueId", customBudget.uniqueId)
    }

    fun insertBudget(customBudget: CustomBudget) {
        val writableDatabase = writableDatabase
        val values = buildInsertValues(customBudget)
        writableDatabase.insert("OrcamentoPersonalizado", null, values)
    }


    /**
     * A null date column reads back as 0 from getLong, which turns into the epoch Date rather than
     * null.
     */
    private fun cursorToBudget(cursor: Cursor): CustomBudget {
        val customBudget = CustomBudget()
        customBudget.id = cursor.getInt(cursor.getColumnIndex("id"))
        customBudget.sincronizado = cursor.getInt(cursor.getColumnIndex("sincronizado"))
        customBudget.idWeb = cursor.getInt(cursor.getColumnIndex("idWeb"))
        customBudget.ativo = cursor.getInt(cursor.getColumnIndex("ativo"))
        customBudget.uniqueId = cursor.getString(cursor.getColumnIndex("uniqueId"))
        customBudget.description = cursor.getString(cursor.getColumnIndex("descricao"))
        customBudget.endDate = Date(cursor.getLong(cursor.getColumnIndex("dataFinal")))
        customBudget.startDate = Date(cursor.getLong(cursor.getColumnIndex("dataInicial")))
        customBudget.goal = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("meta")))
        return customBudget
    }

    /**
     * Link ids with no matching category are dropped by mapNotNull, so the list can be shorter
     * than the links.
     */
    private fun loadCategories(budgetId: Int): List<Category> {
        val links = linkDao.findInactiveByBudgetId(budgetId)
        return links.mapNotNull { link ->
            categoryDao.findByIdOrNull(link.expenseCategoryId)
        }
    }

    /**
     * Totals are summed per category and added up; for example movements of 10 and 5 plus card
     * expenses of 3 give 18.
     */
    private fun sumExpenses(
        categories: List<Category>,
        startDate: Date?,
        endDate: Date?,
        status: String = FilterLabels.allLabel,
        includeCards: Boolean = true
    ): BigDecimal {
        val movementTotal = categories
            .map { category ->
                expenseDao.sumByPeriodAndAccount(startDate, endDate, category.id, status)
            }
            .fold(BigDecimal.ZERO) { acc, value -> acc.add(value) }

        // With includeCards false, only the movement total is returned and the card DAO is never
        // queried.
        if (!includeCards) return movementTotal
        val cardTotal = categories
            .map { category -> expenseCardDao.sumBetween(startDate, endDate, category) }
            .fold(BigDecimal.ZERO) { acc, value -> acc.add(value) }

        return movementTotal.add(cardTotal)
    }

    fun updateBudget(customBudget: CustomBudget) {
        val writableDatabase = writableDatabase
        val values = buildUpdateValues(customBudget)
        val where = "id=?"

        // The row is matched by local id, so a budget whose id is 0 or unset updates no row.
        val whereArgs = arrayOf(customBudget.id.toString())
        writableDatabase.update("OrcamentoPersonalizado", values, where, whereArgs)
    }


    /**
     * Each budget is flagged as synced before it is written, and an id above 0 chooses update over
     * insert.
     */
    fun saveAll(customBudgets: List<CustomBudget>) {
        val db = writableDatabase
        db.beginTransaction()

        try {
            customBudgets.forEach { customBudget ->
                customBudget.sincronizado = 1
                val exists = customBudget.id > 0
                if (exists) {
                    val values = buildUpdateValues(customBudget)
                    db.update("OrcamentoPersonalizado", values,
                        "id=?", arrayOf("" + customBudget.id))
                } else {
                    val values = buildInsertValues(customBudget)
                    db.insert("OrcamentoPersonalizado", null, values)
                }
            }
            // If any write throws, this line is skipped, so endTransaction rolls the whole batch
            // back and the exception is only printed.
            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }

    // Rows with ativo = 1 are treated as deleted; the links are flagged first.
    fun markDeleted(customBudget:CustomBudget):Boolean =
        linkDao.findInactiveByBudgetId(customBudget.id).forEach { link -> linkDao.markForSync(link) }.let {
        // Setting sincronizado back to 0 puts the deleted row in listUnsynced; the result is true
        // when at least one row changed.
        val values = ContentValues().apply {
            put("ativo", 1)
            put("sincronizado", 0)
        }
        writableDatabase.update("OrcamentoPersonalizado", values, "id=?",
            arrayOf(""+  customBudget.id)) > 0
    }

    /**
     * Only the first row with the given idWeb is mapped; null is returned when none matches or
     * mapping throws.
     */
    fun findByWebId(webId: Int): CustomBudget? {
        val cursor = writableDatabase.query(getTableName(), getColumns(), "idWeb=?", arrayOf("$webId"), null, null, null)
        var customBudget: CustomBudget? = null
        try {
            if (cursor.moveToFirst()) {
                customBudget = cursorToBudget(cursor)
                cursor.close()
            }
        } catch (e: Exception) {
        } finally {
            cursor?.close()
        }
        return customBudget
    }


    /**
     * Counts rows with ativo = 0; the "id" argument is the ORDER BY, which has no effect on the
     * single count row.
     */
    fun countInactive(): Int {
        val cursor = writableDatabase.query(getTableName(), arrayOf("count(id)"),
            "ativo = 0 ", null, null, null, "id")
        var total = 0
        try {
            if (cursor.moveToFirst()) {
                total = cursor.getInt(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return total
    }


    /**
     * The cutoff is the start of today, so with ended true a budget whose end date fell yesterday
     * is listed, and one ending today is not.
     */
    fun listByPeriod(ended: Boolean, withExpected: Boolean, includeFixed: Boolean): List<CustomBudget> {
        val startOfDay= DateUtils.toStartOfDay(Calendar.getInstance())
        val where = if (ended) {
            "ativo = 0  AND dataFinal < ${startOfDay.timeInMillis}"
        } else {
            "ativo = 0  AND dataFinal >= ${startOfDay.timeInMillis}"
        }
        val items = ArrayList<CustomBudget>()
        val cursor = readableDatabase.query(getTableName(), getColumns(), where, null, null, null, null, null)

        if (cursor.moveToFirst()) {
            do {
                try {
                    val customBudget = cursorToBudget(cursor)
                    // This check relies on how CustomBudget defines equals.
                    if (!items.contains(customBudget)) {
                        items.add(customBudget)
                    }
                } catch (e: Exception) {
                }
            } while (cursor.moveToNext())
        }

        items.forEach { customBudget ->
            val categories = loadCategories(customBudget.id)
            // Budgets without resolved categories are still returned, but without categories or
            // totals set here.
            if (categories.isEmpty()) return@forEach
            val startDate = customBudget.startDate
            val endDate = customBudget.endDate
            val categoryIds = categories.map { category -> category.id }.toIntArray()

            var value = BigDecimal.ZERO
                .add(expenseDao.sumReportByIds(startDate, endDate, FilterLabels.confirmedLabel, categoryIds, !includeFixed, false))
            var expectedValue =  BigDecimal.ZERO
            if (withExpected) {
                 // The expected value adds expenses of every status to the fixed-expense sum for
                 // the same range and category ids.
                 expectedValue = expectedValue
                    .add(expenseDao.sumReportByIds(startDate, endDate, FilterLabels.allLabel, categoryIds, true, false))
                    .add( expenseFixDao.sumByRange(startDate, endDate, categoryIds))
            }
            // When includeFixed is true, the all-status sum from sumByPeriodAndIds is added to the
            // confirmed total.
            if (includeFixed) {
                value = value
                    .add(expenseDao.sumByPeriodAndIds(startDate, endDate, FilterLabels.allLabel, categoryIds))
            }
            customBudget.categories = categories
            customBudget.expenseValue = value
            customBudget.expectedValue = expectedValue
            // hasExpectedValue shows whether expectedValue was computed or left at zero.
            customBudget.hasExpectedValue = withExpected
        }
        try {
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return items
    }

    /**
     * Not filtered by ativo, so a soft-deleted budget is returned too; no match or a failure gives
     * a new empty CustomBudget().
     */
    fun getById(id: Int): CustomBudget {
        var customBudget = CustomBudget()
        val cursor = writableDatabase.query(getTableName(), getColumns(), "id=?", arrayOf(id.toString()), null, null, null)
        if (cursor.moveToFirst()) {
            try {
                customBudget = cursorToBudget(cursor)
                val categories = loadCategories(customBudget.id)
                customBudget.categories = categories
                // sumExpenses runs with its defaults here: all statuses, with card expenses
                // included.
                customBudget.expenseValue = sumExpenses(categories, customBudget.startDate, customBudget.endDate)
            } catch (e: Exception) {
                e.printStackTrace()
                customBudget = CustomBudget()
            }
        }
        try {
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return customBudget
    }

    fun getLast(): CustomBudget {
        var customBudget = CustomBudget()
        // Sorting by id DESC with limit 1 picks the highest local id, including soft-deleted rows.
        val cursor = writableDatabase.query(getTableName(), getColumns(), null, null, null, null, "id DESC", "1")
        if (cursor.moveToFirst()) {
            try {
                customBudget = cursorToBudget(cursor)
                val categories = loadCategories(customBudget.id)
                customBudget.categories = categories
                customBudget.expenseValue = sumExpenses(categories, customBudget.startDate, customBudget.endDate)
            } catch (e: Exception) {
                e.printStackTrace()
                customBudget = CustomBudget()
            }
        }
        try {
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return customBudget
    }

    /**
     * Both new or edited rows and rows marked deleted have sincronizado = 0, so all of them are
     * returned; rows that fail to map are skipped.
     */
    fun listUnsynced(): List<CustomBudget> {
        val items = ArrayList<CustomBudget>()
        val cursor = writableDatabase.query(getTableName(), getColumns(), "sincronizado = 0 ", null, null, null, null)
        if (cursor.moveToFirst()) {
            do {
                try {
                    val customBudget = cursorToBudget(cursor)
                    items.add(customBudget)
                } catch (e: Exception) {
                }
            } while (cursor.moveToNext())
        }
        try {
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return items
    }

    companion object {
        @Volatile
        var instance: CustomBudgetDatabase? = null

        // Double-checked lazy singleton bound to the application context.
        @JvmStatic
        fun getInstance(context: Context): CustomBudgetDatabase {
            instance?.let { return it }

            synchronized(this) {
                instance?.let { return it }
                val localInstance = CustomBudgetDatabase(context.applicationContext)
                instance = localInstance
                return localInstance
            }
        }

        private val COLUMNS = arrayOf("id",
            "sincronizado",
            "idWeb",
            "ativo",
            "uniqueId",
            "descricao",
            "meta",
            "dataInicial",
            "dataFinal")
    }
}
