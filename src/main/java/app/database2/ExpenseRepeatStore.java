/*
 * Stores expense repetition rows in the SQLite table ControleRepeticaoDespesa and serves them
 * through BudgetDataSource as RecordOne objects. getInstance shares one store across callers.
 * addItem and update write single records and report success as a boolean. replaceAll writes a
 * batch inside one transaction, marking each record synchronized on the way. getAll lists only
 * unsynchronized rows, and ExpenseRepeatMapper builds each RecordOne from the columns in
 * getColumns.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.data.dao.BudgetDataSource;
import app.mapper4.ExpenseRepeatMapper;
import app.model.RecordOne;

public class ExpenseRepeatStore extends SyncSQLiteHelper implements BudgetDataSource {

    /**
     * Lazily filled by getInstance and then returned unchanged on every later call.
     */
    private static BudgetDataSource instance;

    /**
     * Insert form of a record. A null uniqueId is replaced by a random UUID string, so new rows
     * are never stored without one. This is the only place tokenSincronizacao is written.
     */
    private ContentValues toInsertValues(RecordOne recordOne) {
        ContentValues values1 = new ContentValues();
        values1.put("despesaId", recordOne.getFirstValue());
        values1.put("despesaIdAnterior", recordOne.getSecondValue());
        values1.put("despesaIdProxima", recordOne.getThirdValue());
        values1.put("posicao", recordOne.getFourthValue());
        values1.put("totalRepeticao", recordOne.getFifthValue());
        values1.put("sincronizado", recordOne.getSincronizado());
        values1.put("idWeb", recordOne.getIdWeb());
        values1.put("ativo", recordOne.getAtivo());
        if (recordOne.getUniqueId() != null) {
            values1.put("uniqueId", recordOne.getUniqueId());
        } else {
            values1.put("uniqueId", UUID.randomUUID().toString());
        }
        values1.put("tokenSincronizacao", recordOne.getTokenSincronizacao());
        return values1;
    }

    /**
     * Omits tokenSincronizacao, so an update keeps the stored token. uniqueId is copied as is,
     * which means a null value clears the column.
     */
    private ContentValues toUpdateValues(RecordOne recordOne) {
        ContentValues values1 = new ContentValues();
        values1.put("despesaId", recordOne.getFirstValue());
        values1.put("despesaIdAnterior", recordOne.getSecondValue());
        values1.put("despesaIdProxima", recordOne.getThirdValue());
        values1.put("posicao", recordOne.getFourthValue());
        values1.put("totalRepeticao", recordOne.getFifthValue());
        values1.put("sincronizado", recordOne.getSincronizado());
        values1.put("idWeb", recordOne.getIdWeb());
        values1.put("ativo", recordOne.getAtivo());
        values1.put("uniqueId", recordOne.getUniqueId());
        return values1;
    }

    public static BudgetDataSource getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the shared store from pinning the caller's
            // context.
            instance = new ExpenseRepeatStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void replaceAll(List<? extends RecordOne> list) {

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (RecordOne item : list) {
                // Marking the caller's record first makes the written row carry sincronizado = 1,
                // which excludes it from getAll afterwards.
                item.setSincronizado(1);
                // A positive id means an existing row: id 12 becomes UPDATE ... WHERE id = 12. Any
                // other id inserts, and the database assigns the key. An update whose id matches
                // nothing changes no rows and throws nothing.
                if (item.getId() > 0) {
                    ContentValues values1 = toUpdateValues(item);
                    String[] whereValues1 = {"" + item.getId()};
                    db.update("ControleRepeticaoDespesa", values1, "id=?", whereValues1);
                } else {
                    ContentValues values = toInsertValues(item);
                    db.insert("ControleRepeticaoDespesa", null, values);
                }
            }
            // Reached only when every write succeeded; otherwise endTransaction discards all of
            // them and the exception is printed and passed on to the caller.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The original exception is rethrown after the stack trace is printed, and the finally
            // block still ends the transaction.
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<RecordOne> getAll() {
        List<RecordOne> recordOneTags = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Returns rows not yet synchronized that point at an expense (despesaId not 0), in
        // ascending id order, or an empty list.
        try (Cursor cursor = db.query("ControleRepeticaoDespesa", getColumns(),
                "sincronizado = 0  and despesaId != 0", null, null, null,
                "id")) {
            if (cursor.moveToFirst()) {
                do {
                    recordOneTags.add(ExpenseRepeatMapper.INSTANCE.map(cursor));
                } while (cursor.moveToNext());
            }
        }
        return recordOneTags;
    }

    @Override
    public RecordOne getAt(int id) {
        SQLiteDatabase db = getReadableDatabase();
        String[] whereArgs = {"" + id};
        // The parameter is compared with despesaId, not with the row id. With no ORDER BY, one of
        // several matching rows is returned, and null is returned when none match.
        try (Cursor cursor = db.query("ControleRepeticaoDespesa", getColumns(),
                "despesaId=?", whereArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                return ExpenseRepeatMapper.INSTANCE.map(cursor);
            }
        }
        return null;
    }

    private ExpenseRepeatStore(Context context) {
        // Table name and schema version 2 go to the helper; onUpgrade is driven by the stored
        // version being lower than this.
        super(context, "ControleRepeticaoDespesa", null, 2);
    }

    @Override
    protected String getTableName() {
        return "ControleRepeticaoDespesa";
    }

    /**
     * The column list for every query here; tokenSincronizacao is not part of it.
     */
    protected String[] getColumns() {
        return new String[]{
                "id",
                "despesaId",
                "despesaIdAnterior",
                "despesaIdProxima",
                "posicao",
                "totalRepeticao",
                "sincronizado",
                "idWeb",
                "ativo",
                "uniqueId"
        };
    }

    @Override
    public boolean addItem(RecordOne item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = toInsertValues(item);
        // The value is the new row id, -1 on failure. Since autoincrement ids start at 1, a
        // positive result means success.
        long rows = db.insert("ControleRepeticaoDespesa", null, values);
        return (rows > 0);
    }

    @Override
    public boolean update(RecordOne item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = toUpdateValues(item);
        // Returns false when no row carries the record's id.
        int rows = db.update("ControleRepeticaoDespesa", values,
                "id=?",
                new String[]{"" + item.getId()});
        return (rows > 0);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh databases get uniqueId and tokenSincronizacao at once, so onUpgrade never runs for
        // them.
        String sql = "CREATE TABLE ControleRepeticaoDespesa ( " +
                "id INTEGER PRIMARY KEY autoincrement, " +
                "despesaId INTEGER,  " +
                "despesaIdAnterior INTEGER,  " +
                "despesaIdProxima INTEGER,  " +
                "posicao INTEGER,  " +
                "totalRepeticao INTEGER,  " +
                "sincronizado INTEGER, " +
                "idWeb INTEGER, " +
                "ativo INTEGER,  " +
                "uniqueId TEXT, " +
                "tokenSincronizacao TEXT);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Brings version-1 tables up by adding uniqueId; rows already present hold NULL there.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE ControleRepeticaoDespesa" +
                    " ADD COLUMN uniqueId TEXT;");
        }
    }
}
