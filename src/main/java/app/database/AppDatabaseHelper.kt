/*
 * Keeps several app tables in one SQLite file: creates all of them on first open, and on any
 * version change, up or down, drops and recreates them, so stored rows are discarded rather than
 * migrated. clearAllTables empties rows but keeps the schema. Two tables take their create and
 * drop SQL from IntegrationAuthenticationEntity and SyncModificationDate instead of inline
 * strings.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import integration2.IntegrationAuthenticationEntity
import sync.db.SyncModificationDate

/** Helper to manage records, create and upgrade database. */
class AppDatabaseHelper(
    context: Context
) : SQLiteOpenHelper(
    context,
    DATABASE_NAME,
    null,
    DATABASE_VERSION
) {

    /**
     * Deletes every row from six tables but keeps their schemas. The first access to
     * writableDatabase opens the file and may run onCreate or onUpgrade. Each delete commits on
     * its own, so a failure partway leaves the earlier tables already emptied.
     */
    fun clearAllTables() {
        writableDatabase.delete("tb_user_activity", null, null)
        writableDatabase.delete("tb_integration", null, null)
        writableDatabase.delete("tb_integration_authentication", null, null)
        writableDatabase.delete("tb_integration_category", null, null)
        writableDatabase.delete("tb_sync_modification_date", null, null)
        writableDatabase.delete("tb_issuer", null, null)
    }

    /**
     * SQLiteOpenHelper calls this only when the database file has no schema yet. Every inline
     * table uses an AUTOINCREMENT integer id as its key.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE tb_user_activity (
             id INTEGER PRIMARY KEY AUTOINCREMENT,
             event_was_sent BOOLEAN,
             date REAL,
             activity TEXT
            );
        """
        )

        db.execSQL(
            """
            CREATE TABLE tb_integration (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            name TEXT,
            bank TEXT,
            mode INTEGER,
            parent_id INTEGER
            );
        """
        )

        db.execSQL(
            """
            CREATE TABLE tb_integration_category (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            categoryDefaultId INTEGER,
            categoryIdWeb INTEGER
            );
        """
        )

        db.execSQL(
            """
            CREATE TABLE tb_blog_posts (
             id INTEGER PRIMARY KEY AUTOINCREMENT,
             title BOOLEAN,
             description REAL,
             link TEXT,
             image TEXT,
             category TEXT,
             date REAL,
             tag TEXT,
             color INTEGER
            );
        """
        )

        db.execSQL(
            """
            CREATE TABLE tb_issuer (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            ranking INTEGER,
            color INTEGER,
            key_word TEXT,
            logo_url TEXT,
            institution_id TEXT,
            name TEXT
            );
        """
        )

        // The columns of these two tables are defined by their entity classes, and onUpgrade drops
        // them with the matching drop statements.
        db.execSQL(IntegrationAuthenticationEntity.SQL_CREATE)

        db.execSQL(SyncModificationDate.getCreateTableSql())
    }

    /**
     * Ignores oldVersion and newVersion and always drops and recreates every table, so all stored
     * rows are lost. For example, an install at version 7 opened with version 8 has every table
     * dropped, and then onCreate builds the version-8 schema.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        val dropEvent = "DROP TABLE IF EXISTS tb_user_activity"
        val dropIntegration = "DROP TABLE IF EXISTS tb_integration"
        val dropIntegrationCategory = " DROP TABLE IF EXISTS tb_integration_category"
        val dropBlogPosts = "DROP TABLE IF EXISTS tb_blog_posts"
        val dropIssuer = "DROP TABLE IF EXISTS tb_issuer"

        db.execSQL(dropEvent)
        db.execSQL(dropIntegration)
        db.execSQL(dropIntegrationCategory)
        db.execSQL(dropBlogPosts)
        db.execSQL(dropIssuer)

        db.execSQL(IntegrationAuthenticationEntity.SQL_DROP)

        db.execSQL(SyncModificationDate.getDropTableSql())

        // Recreation must follow the drops because onCreate uses plain CREATE TABLE without IF NOT
        // EXISTS and would fail on a table that still exists.
        onCreate(db)
    }

    /**
     * Sending downgrades down the same drop-and-recreate path replaces SQLiteOpenHelper's default
     * onDowngrade, which throws.
     */
    override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        onUpgrade(db, oldVersion, newVersion)
    }

    companion object {
        /** Name of database. */
        private const val DATABASE_NAME = "AppDatabase.db"
        /**
         * Raising this number makes existing installs run onUpgrade, which wipes every table
         * above.
         */
        private const val DATABASE_VERSION = 8
    }
}
