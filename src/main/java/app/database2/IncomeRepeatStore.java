/*
 * Stores income repetition rows in the SQLite table ControleRepeticaoReceita and serves them
 * through GoalDataSource as RecordThree objects. One instance is shared through getInstance.
 * insert and update write single records and return nothing. replaceAll writes a batch in one
 * transaction and marks each record synchronized. getAll returns only unsynchronized rows, mapped
 * back by IncomeRepeatMapper from the columns in getColumns.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.data.dao.GoalDataSource;
import app.mapper4.IncomeRepeatMapper;
import app.model.RecordThree;

public class IncomeRepeatStore extends SyncSQLiteHelper implements GoalDataSource {

    /**
     * Shared store created by the first getInstance call and returned unchanged afterwards.
     */
    private static GoalDataSource instance;

    /**
     * Getter order differs from the column order. posicao takes getFirstValue, receitaId takes
     * getSecondValue, and the previous and next ids take the third and fourth values. A missing
     * uniqueId is filled with a random UUID. Only this form writes tokenSincronizacao.
     */
    private ContentValues toInsertValues(RecordThree recordThree) {
        ContentValues values1 = new ContentValues();
        values1.put("receitaId", recordThree.getSecondValue());
        values1.put("receitaIdAnterior", recordThree.getThirdValue());
        values1.put("receitaIdProxima", recordThree.getFourthValue());
        values1.put("posicao", recordThree.getFirstValue());
        values1.put("totalRepeticao", recordThree.getFifthValue());
        values1.put("sincronizado", recordThree.getSincronizado());
        values1.put("idWeb", recordThree.getIdWeb());
        values1.put("ativo", recordThree.getAtivo());
        if (recordThree.getUniqueId() != null) {
            values1.put("uniqueId", recordThree.getUniqueId());
        } else {
            values1.put("uniqueId", UUID.randomUUID().toString());
        }
        values1.put("tokenSincronizacao", recordThree.getTokenSincronizacao());
        return values1;
    }

    /**
     * Same getter-to-column mapping as the insert form, without tokenSincronizacao, so the stored
     * token survives updates. A null uniqueId is written as NULL.
     */
    private ContentValues toUpdateValues(RecordThree recordThree) {
        ContentValues values1 = new ContentValues();
        values1.put("receitaId", recordThree.getSecondValue());
        values1.put("receitaIdAnterior", recordThree.getThirdValue());
        values1.put("receitaIdProxima", recordThree.getFourthValue());
        values1.put("posicao", recordThree.getFirstValue());
        values1.put("totalRepeticao", recordThree.getFifthValue());
        values1.put("sincronizado", recordThree.getSincronizado());
        values1.put("idWeb", recordThree.getIdWeb());
        values1.put("ativo", recordThree.getAtivo());
        values1.put("uniqueId", recordThree.getUniqueId());
        return values1;
    }

    public static GoalDataSource getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context so the shared store does not retain the caller's
            // context.
            instance = new IncomeRepeatStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public RecordThree getAt(int id) {
        SQLiteDatabase db = getReadableDatabase();
        String[] whereArgs = {"" + id};
        // Matches receitaId, not the row id. With no ORDER BY, the first matching row returned is
        // mapped; no match gives null.
        try (Cursor cursor = db.query("ControleRepeticaoReceita", getColumns(),
                "receitaId=?", whereArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                return IncomeRepeatMapper.INSTANCE.map(cursor);
            }
        }
        return null;
    }

    @Override
    public void replaceAll(List<? extends RecordThree> list) {

        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (RecordThree item : list) {
                // Flagging the caller's record before its values are built makes each stored row
                // sincronizado = 1, hiding it from getAll.
                item.setSincronizado(1);
                // Positive ids update in place: id 3 targets the row where id = 3. Id 0 or below
                // inserts a new row with a database-assigned id. An update that matches no row is
                // silent.
                if (item.getId() > 0) {
                    ContentValues values1 = toUpdateValues(item);
                    String[] whereValues1 = {"" + item.getId()};
                    db.update("ControleRepeticaoReceita", values1, "id=?", whereValues1);
                } else {
                    ContentValues values = toInsertValues(item);
                    db.insert("ControleRepeticaoReceita", null, values);
                }
            }
            // Skipped on any exception, so endTransaction rolls back the whole list and the caller
            // is told by the rethrown exception.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<RecordThree> getAll() {
        List<RecordThree> recordThreeTags = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Pending rows only: sincronizado 0 and receitaId not 0, sorted by id; none gives an empty
        // list.
        try (Cursor cursor = db.query("ControleRepeticaoReceita", getColumns(),
                "sincronizado = 0  and receitaId != 0", null, null, null,
                "id")) {
            if (cursor.moveToFirst()) {
                do {
                    recordThreeTags.add(IncomeRepeatMapper.INSTANCE.map(cursor));
                } while (cursor.moveToNext());
            }
        }
        return recordThreeTags;
    }

    private IncomeRepeatStore(Context context) {
        // Sends the table name and schema version 2 to the helper; onUpgrade compares the stored
        // version with 2.
        super(context, "ControleRepeticaoReceita", null, 2);
    }

    @Override
    public void update(RecordThree item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = toUpdateValues(item);
        // The affected-row count is discarded, so the caller is not told whether any row had this
        // id.
        db.update("ControleRepeticaoReceita", values,
                "id=?",
                new String[]{"" + item.getId()});
    }

    @Override
    protected String getTableName() {
        return "ControleRepeticaoReceita";
    }

    /**
     * Columns read by this class's queries; tokenSincronizacao is not among them.
     */
    protected String[] getColumns() {
        return new String[]{
                "id",
                "receitaId",
                "receitaIdAnterior",
                "receitaIdProxima",
                "posicao",
                "totalRepeticao",
                "sincronizado",
                "idWeb",
                "ativo",
                "uniqueId"
        };
    }

    @Override
    public void insert(RecordThree item) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = toInsertValues(item);
        // The returned row id (-1 on failure) is not passed back, so a failed insert goes
        // unreported to the caller.
        db.insert("ControleRepeticaoReceita", null, values);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds the full version-2 table, including uniqueId, so a new database starts without an
        // upgrade.
        String sql = "CREATE TABLE ControleRepeticaoReceita ( " +
                "id INTEGER PRIMARY KEY autoincrement, " +
                "receitaId INTEGER,  " +
                "receitaIdAnterior INTEGER,  " +
                "receitaIdProxima INTEGER,  " +
                "posicao INTEGER,  " +
                "totalRepeticao INTEGER,  " +
                "sincronizado INTEGER, " +
                "idWeb INTEGER,\t" +
                "ativo INTEGER, \t" +
                "uniqueId TEXT, " +
                "tokenSincronizacao TEXT);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds uniqueId to version-1 tables; existing rows hold NULL in it.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE ControleRepeticaoReceita ADD COLUMN uniqueId TEXT;");
        }
    }
}
