/*
 * Keeps transactions taken from SMS messages in a local SQLite table and returns them by month, by
 * date range or as the latest one. Dates are stored as epoch milliseconds, and rows with ativo 0
 * are the live ones; deactivate sets a row to 1 so the date queries skip it. Rows are read back by
 * column position, so the reads depend on the order in getColumns. One instance is shared through
 * getInstance.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.lanvato.models.SmsTransaction;

import app.util2.DateUtils;

import app.repository.SettingsDao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SmsExpenseDao extends SyncSQLiteHelper implements SettingsDao {

    private final String valueColumn;
    private final String dateColumn;
    private final String smsIdColumn;
    private final String smsDescriptionColumn;
    private final String activeColumn;
    private final String descriptionColumn;
    private final String idColumn;
    private static SettingsDao instance;
    private static String tableName = "DespesaSMS";
    /**
     * At schema version 1, onUpgrade only creates the table if it is missing.
     */
    protected static int version = 1;

    /**
     * Fixes the column names used by onCreate, toContentValues, getColumns and the queries;
     * dateColumn is "Data", which countByMonth also names literally.
     */
    private SmsExpenseDao(final Context context) {
        super(context, tableName, null, version);
        this.idColumn = "id";
        this.descriptionColumn = "descricao";
        this.valueColumn = "valor";
        this.dateColumn = "Data";
        this.smsIdColumn = "idSms";
        this.smsDescriptionColumn = "descricaoSMS";
        this.activeColumn = "ativo";
    }

    private ContentValues toContentValues(SmsTransaction transaction) {
        ContentValues values = new ContentValues();
        values.put(descriptionColumn, transaction.getDescricao());
        values.put(valueColumn, transaction.getValor().doubleValue());
        // Stored as milliseconds since the epoch in a REAL column, and read back with getLong.
        values.put(dateColumn, transaction.getData().getTime());
        values.put(smsIdColumn, transaction.getIdSms());
        values.put(smsDescriptionColumn, transaction.getDescricaoSMS());
        values.put(activeColumn, transaction.getAtivo());
        return values;
    }

    public static SettingsDao getInstance(final Context context) {
        if (instance == null)
            instance = new SmsExpenseDao(context.getApplicationContext());
        return instance;
    }

    /**
     * Counts live rows whose Data falls inside the month, with both bounds included because
     * BETWEEN is inclusive. The ORDER BY does not change the single count row, and the method
     * returns 0 if no row comes back.
     */
    @Override
    public int countByMonth(int year, int month) {
        String filterDate = " Data BETWEEN " + DateUtils.startOfMonthMillis(year, month) + " AND " + DateUtils.endOfMonthMillis(year, month);
        String conditions = "ativo = 0 and " + filterDate;
        String[] columns = {"count(*)"};
        Cursor cursor = getWritableDatabase().query(tableName, columns, conditions, null, null, null, "Data");
        if (cursor.moveToFirst()) {
            int result = cursor.getInt(0);
            cursor.close();
            return result;
        } else {
            cursor.close();
            return 0;
        }
    }

    /**
     * Returns the row with the highest id through ORDER BY id DESC LIMIT 1. It returns an empty
     * SmsTransaction when the table is empty or the query throws, and never returns null.
     */
    @Override
    public SmsTransaction findCurrent() {
        try {
            Cursor cursor = getWritableDatabase().query(tableName, getColumns(), null, null, null, null, "id DESC", "1");
            SmsTransaction smsTransaction = new SmsTransaction();
            if (cursor.moveToFirst()) {
                smsTransaction.setId(cursor.getInt(0));
                smsTransaction.setDescricao(cursor.getString(1));
                // BigDecimal.valueOf(double) uses the double's shortest decimal form, so a stored
                // 0.1 reads back as 0.1.
                smsTransaction.setValor(BigDecimal.valueOf(cursor.getDouble(2)));
                smsTransaction.setData(new Date(cursor.getLong(3)));
                smsTransaction.setIdSms(cursor.getInt(4));
                smsTransaction.setDescricaoSMS(cursor.getString(5));
                smsTransaction.setAtivo(cursor.getInt(6));
            }
            cursor.close();
            return smsTransaction;
        } catch (Exception e) {
            return new SmsTransaction();
        }
    }

    /**
     * Sets ativo to 1, which removes the row from countByMonth and findByRange; it returns true
     * whether or not a row with that id exists.
     */
    @Override
    public boolean deactivate(int id) {
        ContentValues values = new ContentValues();
        values.put(activeColumn, 1);
        getWritableDatabase().update(tableName, values,
                idColumn + "=?", new String[]{"" + id});
        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (" + idColumn + " INTEGER PRIMARY KEY autoincrement,"
                + descriptionColumn + "  \tTEXT, " + valueColumn + "\tREAL," + dateColumn + "\tREAL,"
                + smsIdColumn + " \tINTEGER," + smsDescriptionColumn + "\tTEXT," + activeColumn
                + "\tINTEGER);");
    }

    /**
     * Returns live rows whose Data lies between the two calendars' instants, both ends included,
     * ordered by date. Fields are read by position in getColumns order, with id at index 0.
     */
    @Override
    public List<SmsTransaction> findByRange(Calendar month, Calendar month2) {
        List<SmsTransaction> smsTransactionList = new ArrayList<SmsTransaction>();
        String filterDate = " " + dateColumn + " BETWEEN " + month.getTimeInMillis() + " AND " +
                month2.getTimeInMillis();
        String conditions = "ativo = 0 and " + filterDate;
        Cursor cursor = getWritableDatabase().query(tableName, getColumns(), conditions, null,
                null, null, dateColumn);
        if (cursor.moveToFirst()) {
            do {
                SmsTransaction smsTransaction = new SmsTransaction();
                smsTransaction.setId(cursor.getInt(0));
                smsTransaction.setDescricao(cursor.getString(1));
                smsTransaction.setValor(BigDecimal.valueOf(cursor.getDouble(2)));
                smsTransaction.setData(new Date(cursor.getLong(3)));
                smsTransaction.setIdSms(cursor.getInt(4));
                smsTransaction.setDescricaoSMS(cursor.getString(5));
                smsTransaction.setAtivo(cursor.getInt(6));
                smsTransactionList.add(smsTransaction);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return smsTransactionList;
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    protected String[] getColumns() {
        return new String[]{idColumn, descriptionColumn, valueColumn, dateColumn,
                smsIdColumn, smsDescriptionColumn, activeColumn};
    }

    @Override
    public void save(SmsTransaction newTransaction) {
        getWritableDatabase().insert(tableName, null, toContentValues(newTransaction));
    }

    /**
     * Calls onCreate, whose CREATE TABLE IF NOT EXISTS leaves an existing table and its rows as
     * they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
    @Override
    public void close() {
        super.close();
    }

}
