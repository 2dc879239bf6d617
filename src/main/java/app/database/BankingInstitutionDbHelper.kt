/*
 * Stores banking institutions in their own SQLite file, separate from AppDatabaseHelper, through
 * one process-wide helper returned by getInstance. insertAll maps each object to a row with
 * toContentValues, and getAll, findByIdWeb and findById rebuild objects through fromCursor, so the
 * two conversions must stay symmetric. Dates are kept as epoch milliseconds and countries as a
 * JSON array string. Most methods print and swallow exceptions, so callers get an empty list or
 * null rather than an error.
 */
package app.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import banking.institution.BankingInstitution
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

/**
 * Helper to manipulate banking institution database
 */
class BankingInstitutionDbHelper private constructor(
    context: Context
) : SQLiteOpenHelper(context, BANKING_INSTITUTION_TABLE_NAME, null, DATABASE_VERSION),
    BankingInstitutionDao {

    companion object {
        /** banking institution database name */
        private const val BANKING_INSTITUTION_TABLE_NAME = "tb_banking_institution"

        /** banking institution database version */
        private const val DATABASE_VERSION = 1

        /** Current instance of helper */
        @Volatile
        private var INSTANCE: BankingInstitutionDbHelper? = null

        /**
         * Get instance of database helper
         * @param context application context
         */
        fun getInstance(context: Context): BankingInstitutionDbHelper {
            // Double-checked locking: the fast path reads the volatile field without a lock, and
            // the re-check inside the lock stops two racing threads from creating two helpers.
            // Only the first caller's context is used; later contexts are ignored.
            return INSTANCE ?: synchronized(this) {
                INSTANCE?.let { return it }
                val instance = BankingInstitutionDbHelper(context)
                INSTANCE = instance
                instance
            }
        }
    }

    /**
     * Convert a banking institution into content values
     * @return content values from banking institution
     */
    private fun BankingInstitution.toContentValues(): ContentValues {
        // Serializes countries with Gson, so ["a","b"] becomes the text ["a","b"]. If
        // serialization throws, produces an empty string, or produces the literal "null", the
        // value falls back to countriesJson's toString form.
        var countries: String? = null
        this.countries?.let {
            try {
                countries = Gson().toJson(it, object : TypeToken<List<String?>?>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (countries.isNullOrEmpty() || countries == "null") {
            countries = countriesJson?.toString()
        }
        return ContentValues().apply {
            put("idWeb", idWeb)
            put("name", name)
            put("legalName", legalName)
            put("logoUrl", logoUrl)
            put("keyWord", keyWord)
            // Null and false are both stored as 0, and only true is stored as 1. fromCursor reads
            // any value above 0 back as true.
            put("active", if (active == true) 1 else 0)
            // Dates are stored as getTime milliseconds, and a null date becomes SQL NULL.
            put("createdIn", createdIn?.time)
            put("updatedIn", updateIn?.time)
            put("countries", countries)
            put("ranking", ranking)
        }
    }

    /**
     * Convert a cursor into banking institution
     * @param c cursor
     * @return banking institution
     */
    private fun fromCursor(c: Cursor): BankingInstitution {
        // A NULL timestamp becomes 0, so a null date written by toContentValues reads back as
        // Date(0), the epoch, not as null.
        val createdInStamp =
            (if (c.isNull(c.getColumnIndex("createdIn"))) null else c.getLong(c.getColumnIndex("createdIn"))) ?: 0L
        val updatedInStamp =
            (if (c.isNull(c.getColumnIndex("updatedIn"))) null else c.getLong(c.getColumnIndex("updatedIn"))) ?: 0L
        val countriesString = if (c.isNull(c.getColumnIndex("countries"))) null else c.getString(c.getColumnIndex("countries"))
        // A NULL or empty countries column is parsed as "[]", and text Gson cannot parse yields an
        // empty list.
        val countriesSafeString = if (countriesString.isNullOrEmpty()) "[]" else countriesString
        val countries: List<String> =
            try {
                Gson().fromJson(countriesSafeString, object : TypeToken<List<String?>?>() {}.type)
            } catch (e: java.lang.Exception) {
                listOf()
            }
        return BankingInstitution().apply {
            id = if (c.isNull(c.getColumnIndex("id"))) null else c.getLong(c.getColumnIndex("id"))
            idWeb = if (c.isNull(c.getColumnIndex("idWeb"))) null else c.getString(c.getColumnIndex("idWeb"))
            name = if (c.isNull(c.getColumnIndex("name"))) null else c.getString(c.getColumnIndex("name"))
            legalName = if (c.isNull(c.getColumnIndex("legalName"))) null else c.getString(c.getColumnIndex("legalName"))
            logoUrl = if (c.isNull(c.getColumnIndex("logoUrl"))) null else c.getString(c.getColumnIndex("logoUrl"))
            keyWord = if (c.isNull(c.getColumnIndex("keyWord"))) null else c.getString(c.getColumnIndex("keyWord"))
            active = ((if (c.isNull(c.getColumnIndex("active"))) null else c.getInt(c.getColumnIndex("active"))) ?: 0) > 0
            createdIn = Date(createdInStamp)
            updateIn = Date(updatedInStamp)
            this.countries = countries
            ranking = if (c.isNull(c.getColumnIndex("ranking"))) null else c.getInt(c.getColumnIndex("ranking"))
        }
    }

    /**
     * @return list of all banking institution
     */
    override fun getAll(): List<BankingInstitution> {
        val output: MutableList<BankingInstitution> = mutableListOf()
        val db = readableDatabase
        // A row that fails to convert is printed and skipped, so the result can be shorter than
        // the table. An empty table gives an empty list.
        val c = db.rawQuery("SELECT * FROM $BANKING_INSTITUTION_TABLE_NAME", arrayOf())
        if (c.moveToFirst()) {
            do {
                try {
                    output.add(fromCursor(c))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } while (c.moveToNext())
        }
        try {
            c.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return output
    }

    /**
     * @return banking institution by id web
     */
    override fun findByIdWeb(bankingInstitutionId: String): BankingInstitution? {
        var output: BankingInstitution? = null
        val db = readableDatabase
        // Uses a bound argument and reads only the first match if several rows share an idWeb.
        // Returns null when nothing matches or conversion fails.
        val cursor = db.rawQuery("SELECT * FROM $BANKING_INSTITUTION_TABLE_NAME WHERE idWeb=?", arrayOf(bankingInstitutionId))
        try {
            if (cursor.moveToFirst()) {
                output = fromCursor(cursor)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return output
    }

    /** Insert all banking institutions into banking institution database */
    override fun insertAll(list: List<BankingInstitution>) {
        val db = writableDatabase
        try {
            // Runs all inserts in one transaction. If any row fails, insertOrThrow throws,
            // setTransactionSuccessful is skipped, and endTransaction rolls back every row from
            // this call. Existing rows are kept, and the schema has no unique constraint on idWeb,
            // so a repeated call adds the rows again.
            db.beginTransaction()
            for (a in list) {
                db.insertOrThrow(BANKING_INSTITUTION_TABLE_NAME, null, a.toContentValues())
            }
            db.setTransactionSuccessful()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            db.endTransaction()
        }
    }

    /** Find a banking institution by name */
    override fun findById(name: String): BankingInstitution? {
        val db: SQLiteDatabase = readableDatabase
        // Matches on the name column and returns the first hit. use closes the cursor even on the
        // early return. Unlike the other reads, a conversion error propagates to the caller.
        db.rawQuery("SELECT * FROM $BANKING_INSTITUTION_TABLE_NAME WHERE name=?", arrayOf(name)).use { c ->
            return if (c.moveToFirst()) fromCursor(c) else null
        }
    }

    /** Clean banking institution database */
    override fun deleteAll() {
        try {
            val db: SQLiteDatabase = writableDatabase
            // Removes all rows but keeps the table and its AUTOINCREMENT counter.
            db.delete(BANKING_INSTITUTION_TABLE_NAME, null, null)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /** On upgrade database table */
    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // A version change drops the table and recreates it, so all stored institutions are lost.
        // If database is null, both steps do nothing.
        database?.execSQL("DROP TABLE IF EXISTS $BANKING_INSTITUTION_TABLE_NAME;")
        onCreate(database)
    }

    /** On create database table */
    override fun onCreate(database: SQLiteDatabase?) {
        // Column names here must match the keys used in toContentValues and fromCursor. createdIn
        // and updatedIn are declared REAL but hold integer millisecond values.
        database?.execSQL(
            """
            CREATE TABLE $BANKING_INSTITUTION_TABLE_NAME (
                id INTEGER PRIMARY KEY AUTOINCREMENT,
                idWeb TEXT,
                name TEXT,
                legalName TEXT,
                logoUrl TEXT,
                keyWord TEXT,
                active INTEGER,
                createdIn REAL,
                updatedIn REAL,
                countries TEXT,
                ranking INTEGER);
        """
        )
    }
}
