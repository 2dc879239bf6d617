/*
 * Stores card-expense repetition rows in the SQLite table ControleRepeticaoDespesaCartao and
 * serves them through TagDataSource as RecordTwo objects. One instance is shared through
 * getInstance. addItem and updateItem write single records. replaceAll writes a whole batch in one
 * transaction and flags every record as synchronized. getAll returns only rows still flagged
 * unsynchronized, so rows written by replaceAll drop out of it. CardExpenseRepeatMapper turns
 * query rows back into records, reading the columns listed in getColumns.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.data.dao.TagDataSource;
import app.mapper4.CardExpenseRepeatMapper;
import app.model.RecordTwo;

public class CardExpenseRepeatStore extends SyncSQLiteHelper implements TagDataSource {

    /**
     * Cached store handed out by getInstance; it is created on the first call and reused on every
     * later call.
     */
    private static TagDataSource instance;

    /**
     * Builds the column values for a new row. A record without a uniqueId gets a fresh random UUID
     * string, so each row inserted here carries one. tokenSincronizacao is written only in this
     * form, not on update.
     */
    private ContentValues toInsertValues(RecordTwo recordTwo) {
        ContentValues values1 = new ContentValues();
        values1.put("despesaCartaoId", recordTwo.getFirstValue());
        values1.put("despesaCartaoIdAnterior", recordTwo.getSecondValue());
        values1.put("despesaCartaoIdProxima", recordTwo.getThirdValue());
        values1.put("posicao", recordTwo.getFourthValue());
        values1.put("totalRepeticao", recordTwo.getFifthValue());
        values1.put("sincronizado", recordTwo.getSincronizado());
        values1.put("idWeb", recordTwo.getIdWeb());
        values1.put("ativo", recordTwo.getAtivo());
        if (recordTwo.getUniqueId() != null) {
            values1.put("uniqueId", recordTwo.getUniqueId());
        } else {
            values1.put("uniqueId", UUID.randomUUID().toString());
        }
        values1.put("tokenSincronizacao", recordTwo.getTokenSincronizacao());
        return values1;
    }

    /**
     * Uses the same columns as the insert form except tokenSincronizacao, so an update leaves that
     * column as stored. uniqueId is written as given, so a record whose uniqueId is null sets the
     * column to NULL.
     */
    private ContentValues toUpdateValues(RecordTwo recordTwo) {
        ContentValues values1 = new ContentValues();
        values1.put("despesaCartaoId", recordTwo.getFirstValue());
        values1.put("despesaCartaoIdAnterior", recordTwo.getSecondValue());
        values1.put("despesaCartaoIdProxima", recordTwo.getThirdValue());
        values1.put("posicao", recordTwo.getFourthValue());
        values1.put("totalRepeticao", recordTwo.getFifthValue());
        values1.put("sincronizado", recordTwo.getSincronizado());
        values1.put("idWeb", recordTwo.getIdWeb());
        values1.put("ativo", recordTwo.getAtivo());
        values1.put("uniqueId", recordTwo.getUniqueId());
        return values1;
    }

    public static TagDataSource getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the cached store does
            // not hold on to a short-lived context.
            instance = new CardExpenseRepeatStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void replaceAll(List<? extends RecordTwo> list) {

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (RecordTwo item : list) {
                // The flag is set on the caller's record before its values are built, so every row
                // written here has sincronizado = 1 and getAll leaves it out.
                item.setSincronizado(1);
                // The id picks the path. A record with id 7 updates the row where id = 7. Id 0 or
                // below inserts a new row and lets the database assign the id. An id that matches
                // no row updates nothing, and no error is raised.
                if (item.getId() > 0) {
                    ContentValues values1 = toUpdateValues(item);
                    String[] whereValues1 = {"" + item.getId()};
                    db.update("ControleRepeticaoDespesaCartao", values1, "id=?", whereValues1);
                } else {
                    ContentValues values = toInsertValues(item);
                    db.insert("ControleRepeticaoDespesaCartao", null, values);
                }
            }
            // Any exception skips this call, so endTransaction rolls back the whole batch; the
            // error is printed and passed on to the caller.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<RecordTwo> getAll() {
        List<RecordTwo> recordTwoTags = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Pending rows only: unsynchronized and linked to a card expense (despesaCartaoId not 0),
        // oldest id first. With no match the list comes back empty.
        try (Cursor cursor = db.query("ControleRepeticaoDespesaCartao", getColumns(), "sincronizado = 0  and despesaCartaoId != 0", null, null, null, "id")) {
            if (cursor.moveToFirst()) {
                do {
                    recordTwoTags.add(CardExpenseRepeatMapper.INSTANCE.map(cursor));
                } while (cursor.moveToNext());
            }
        }
        return recordTwoTags;
    }

    @Override
    public RecordTwo getByCardExpenseId(int id) {
        SQLiteDatabase db = getReadableDatabase();
        String[] whereArgs = {"" + id};
        // Matches on despesaCartaoId, not on the primary key. If several rows share that value,
        // the first row the query yields is mapped; the query has no ORDER BY, so that order is
        // not fixed. No match returns null.
        try (Cursor cursor = db.query("ControleRepeticaoDespesaCartao", getColumns(), "despesaCartaoId=?", whereArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                return CardExpenseRepeatMapper.INSTANCE.map(cursor);
            }
        }
        return null;
    }

    @Override
    public boolean addItem(RecordTwo item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = toInsertValues(item);
        // insert returns the new row id, or -1 on failure. Autoincrement ids start at 1, so any
        // positive value means the row was stored.
        long value = db.insert("ControleRepeticaoDespesaCartao", null, values);
        return (value > 0);
    }

    @Override
    public boolean updateItem(RecordTwo item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = toUpdateValues(item);
        String[] whereValues = {"" + item.getId()};
        // Zero affected rows means no row has this record's id, and the method reports false.
        int rows = db.update("ControleRepeticaoDespesaCartao", values, "id=?", whereValues);
        return (rows > 0);
    }

    @Override
    protected String getTableName() {
        return "ControleRepeticaoDespesaCartao";
    }

    private CardExpenseRepeatStore(Context context) {
        // Passes the table name and schema version 2 to the helper; onUpgrade compares the stored
        // version against this number.
        super(context, "ControleRepeticaoDespesaCartao", null, 2);
    }

    /**
     * tokenSincronizacao is not listed, so the queries in this class never read it back.
     */
    protected String[] getColumns() {
        return new String[]{
                "id",
                "despesaCartaoId",
                "despesaCartaoIdAnterior",
                "despesaCartaoIdProxima",
                "posicao",
                "totalRepeticao",
                "sincronizado",
                "idWeb",
                "ativo",
                "uniqueId"
        };
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creates the version-2 layout directly, uniqueId included, so a new database needs no
        // upgrade step.
        String sql = "CREATE TABLE ControleRepeticaoDespesaCartao ( " +
                "id INTEGER PRIMARY KEY autoincrement, " +
                "despesaCartaoId INTEGER,  " +
                "despesaCartaoIdAnterior INTEGER,  " +
                "despesaCartaoIdProxima INTEGER,  " +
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
        // Version-1 tables lack uniqueId; existing rows get NULL in the added column.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE ControleRepeticaoDespesaCartao" +
                    " ADD COLUMN uniqueId TEXT;");
        }
    }
}
