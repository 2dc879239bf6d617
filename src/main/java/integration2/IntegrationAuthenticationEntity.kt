/*
 * Maps one stored connection to an external aggregator to and from a SQLite table row. SQL_CREATE
 * and SQL_DROP give the table's schema, convert(Cursor) builds an entity from a row, and
 * convert(entity) builds the ContentValues used to write one. Enum fields are stored as their
 * ordinal integers and banner as 0 or 1, so reading rows back depends on each enum keeping its
 * constant order.
 */
package integration2

import android.content.ContentValues
import android.database.Cursor
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode

/**
 * Representa uma conexão com agregador externo.
 *
 * Contém informações gerais da conexão, como login e agregador.
 */
data class IntegrationAuthenticationEntity(
    val id: Long = 0,
    var mode: IntegrationMode,
    var bank: IntegrationBank,
    var status: IntegrationAuthenticationStatus,
    var userName: String,
    var userName2: String,
    val userName3: String,
    var financialInstitutionId: String,
    var authenticationId: Int,
    var banner: Boolean
) {

    /**
     * Enum values are persisted by ordinal, so inserting or reordering IntegrationBank constants
     * changes the meaning of rows already stored; the same holds for mode and status.
     */
    private val bankOrdinal
        get() = bank.ordinal

    /**
     * Stores banner as 1 for true and 0 for false; convert(Cursor) reads any value above zero back
     * as true.
     */
    private val bannerOrdinal
        get() = if (banner) 1 else 0

    private val modeOrdinal
        get() = mode.ordinal

    private val statusOrdinal
        get() = status.ordinal

    companion object {
        // Database table configuration
        internal const val TABLE = "tb_integration_authentication"

        internal const val COLUMN_ID = "id"

        private const val COLUMN_MODE = "mode"

        private const val COLUMN_BANK = "bank"

        private const val COLUMN_STATUS = "status"

        private const val COLUMN_USER_NAME = "userName"

        private const val COLUMN_USER_NAME_2 = "userName2"

        private const val COLUMN_USER_NAME_3 = "userName3"

        private const val COLUMN_FINANCIAL_INSTITUTION_ID = "financialInstitutionId"

        private const val COLUMN_AUTHENTICATION_ID = "authenticationId"

        private const val COLUMN_BANNER = "banner"

        /**
         * Enums and banner go in INTEGER columns, names and the institution id in TEXT, and id is
         * assigned by SQLite on insert.
         */
        val SQL_CREATE = "CREATE TABLE $TABLE (\n" +
                "    $COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                "    $COLUMN_MODE INTEGER,\n" +
                "    $COLUMN_BANK INTEGER,\n" +
                "    $COLUMN_STATUS INTEGER,\n" +
                "    $COLUMN_USER_NAME TEXT,\n" +
                "    $COLUMN_USER_NAME_2 TEXT,\n" +
                "    $COLUMN_USER_NAME_3 TEXT,\n" +
                "    $COLUMN_AUTHENTICATION_ID INTEGER,\n" +
                "    $COLUMN_FINANCIAL_INSTITUTION_ID TEXT,\n" +
                "    $COLUMN_BANNER INTEGER\n" +
                ")"

        val SQL_DROP = "DROP TABLE IF EXISTS $TABLE"

        /**
         * Builds an entity from the cursor's current row, finding each column by name so the
         * table's column order does not matter. Each stored ordinal indexes its enum's values(),
         * so a status of 2 becomes FAILURE, while an ordinal outside the enum's range throws
         * ArrayIndexOutOfBoundsException.
         */
        fun convert(cursor: Cursor) = IntegrationAuthenticationEntity(
            mode = IntegrationMode.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_MODE))],
            bank = IntegrationBank.values()[cursor.getInt(cursor.getColumnIndex(COLUMN_BANK))],
            status = IntegrationAuthenticationStatus.values()[cursor.getInt(
                cursor.getColumnIndex(
                    COLUMN_STATUS
                )
            )],
            banner = cursor.getInt(cursor.getColumnIndex(COLUMN_BANNER)) > 0,
            id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID)),
            userName = cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)),
            userName2 = cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME_2)),
            userName3 = cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME_3)),
            financialInstitutionId = cursor.getString(
                cursor.getColumnIndex(COLUMN_FINANCIAL_INSTITUTION_ID)
            ),
            authenticationId = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHENTICATION_ID))
        )

        /**
         * Builds the values for writing a row. id is not put, so an insert lets the AUTOINCREMENT
         * column assign it and an update leaves the stored id unchanged.
         */
        fun convert(item: IntegrationAuthenticationEntity) = ContentValues().also {
            it.put(COLUMN_BANK, item.bankOrdinal)
            it.put(COLUMN_MODE, item.modeOrdinal)
            it.put(COLUMN_STATUS, item.statusOrdinal)
            it.put(COLUMN_USER_NAME, item.userName)
            it.put(COLUMN_USER_NAME_2, item.userName2)
            it.put(COLUMN_USER_NAME_3, item.userName3)
            it.put(COLUMN_FINANCIAL_INSTITUTION_ID, item.financialInstitutionId)
            it.put(COLUMN_AUTHENTICATION_ID, item.authenticationId)
            it.put(COLUMN_BANNER, item.bannerOrdinal)
        }
    }
}
