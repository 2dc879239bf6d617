/*
 * Stores expense-type budget entries in a local SQLite table, with each row tracking its sync
 * state with a web copy, and serves them through the AccountDao interface as ExpenseSummary
 * objects. Callers get one shared instance from getInstance. Reads build a query on the table and
 * turn each row into an object through fromCursor. Writes turn an object into column values with
 * one of two builders: the insert builder gives a row a new random uniqueId when it has none,
 * while the update builder writes the object's uniqueId as it is. Deletes only flag a row; "ativo
 * = 0" marks a row as active throughout.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.mapper4.BudgetCursorMapper;

import br.com.lanvato.models.ExpenseSummary;

import app.model.Category;
import app.model.SyncEntity;

import app.repository.AccountBalanceDao;
import app.repository.AccountDao;

import app.util2.FilterLabels;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.koin.java.KoinJavaComponent;

import kotlin.Lazy;

/**
 * Database helper for the budget table that also serves as the DAO, so a single object owns both
 * the schema and the queries.
 */
public class DefaultBudgetDatabase extends SyncSQLiteHelper implements AccountDao {

    /**
     * Shared instance. It is created on the first getInstance call and reused by every later call.
     */
    private static AccountDao instance = null;

    /**
     * Resolved through Koin on first use. findDefault reads the category list from it.
     */
    private final Lazy<AccountBalanceDao> repository = KoinJavaComponent.inject(AccountBalanceDao.class);

    /**
     * Builds the column values for a new row, or for the full rewrite done in saveAll. A null
     * expense type or total throws here before any write happens, which matches the NOT NULL
     * expense type column.
     */
    private ContentValues toValuesForInsert(ExpenseSummary budget) {
        ContentValues values = new ContentValues();
        values.put("tipoDespesa", budget.getTipoDespesa().trim());
        values.put("valorTotal", budget.getValorTotal().doubleValue());
        values.put("sincronizado", budget.getSincronizado());
        values.put("idWeb", budget.getIdWeb());
        values.put("ativo", budget.getAtivo());
        // Keeps an existing uniqueId so the row stays linked to its synced copy. Otherwise it
        // gives the row a fresh random UUID.
        if(budget.getUniqueId() != null){
            values.put("uniqueId", budget.getUniqueId());
        }else {
            values.put("uniqueId", UUID.randomUUID().toString());
        }
        values.put("tokenSincronizacao", budget.getTokenSincronizacao());
        return values;
    }

    /**
     * Same columns as the insert builder, but uniqueId is copied as is, even when it is null.
     */
    private ContentValues toValuesForUpdate(ExpenseSummary budget) {
        ContentValues values = new ContentValues();
        values.put("tipoDespesa", budget.getTipoDespesa().trim());
        values.put("valorTotal", budget.getValorTotal().doubleValue());
        values.put("sincronizado", budget.getSincronizado());
        values.put("idWeb", budget.getIdWeb());
        values.put("ativo", budget.getAtivo());
        values.put("uniqueId", budget.getUniqueId());
        values.put("tokenSincronizacao", budget.getTokenSincronizacao());
        return values;
    }

    private DefaultBudgetDatabase(Context context) {
        // Version 4 must match the highest step handled in onUpgrade, and the database name is the
        // same as the table name.
        super(context, "OrcamentoPadrao", null, 4);
    }

    /**
     * Uses the application context so that the shared instance does not hold on to a caller's
     * Activity.
     */
    public static AccountDao getInstance(Context context) {
        if (instance == null) {
            instance = new DefaultBudgetDatabase(context.getApplicationContext());
        }

        return instance;
    }

    @Override
    protected String getTableName() {
        return "OrcamentoPadrao";
    }

    /**
     * Column list used by every read, and therefore the set of columns that fromCursor receives.
     */
    protected String[] getColumns() {
        return new String[]{"id", "tipoDespesa", "valorTotal", "sincronizado", "idWeb", "ativo", "uniqueId"};
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE OrcamentoPadrao (id INTEGER PRIMARY KEY autoincrement, " +
                "tipoDespesa TEXT NOT NULL, " +
                "valorTotal REAL, " +
                "sincronizado INTEGER, " +
                "idWeb INTEGER, " +
                "ativo INTEGER, " +
                "uniqueId TEXT, " +
                "tokenSincronizacao TEXT" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE OrcamentoPadrao ADD COLUMN sincronizado INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE OrcamentoPadrao ADD COLUMN idWeb INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE OrcamentoPadrao ADD COLUMN ativo INTEGER DEFAULT 0;");
        }

        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE OrcamentoPadrao ADD COLUMN tokenSincronizacao TEXT;");
        }
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE OrcamentoPadrao ADD COLUMN uniqueId TEXT;");
        }
    }

    @Override
    public boolean update(ExpenseSummary budget) {
        SQLiteDatabase db = getWritableDatabase();
        // Matches the row by its local id, not by idWeb. Returns false when no row has that id.
        int result = db.update("OrcamentoPadrao", toValuesForUpdate(budget), "id=?", new String[]{"" + budget.getId()});
        return result > 0;
    }

    @Override
    public ExpenseSummary findById(int id) {
        Cursor cursor = getReadableDatabase().query(getTableName(), getColumns(), "id=?", new String[]{"" + id}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return fromCursor(cursor);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    @Override
    public ExpenseSummary findByIdWeb(int id) {
        Cursor cursor = getReadableDatabase().query(getTableName(), getColumns(), "idWeb=?", new String[]{"" + id}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return fromCursor(cursor);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    @Override
    public ExpenseSummary findByName(String name) {
        // Returns only an active row with exactly this expense type. saveAll relies on it to
        // decide between insert and update.
        Cursor cursor = getReadableDatabase().query(getTableName(), getColumns(), "ativo = 0 and  tipoDespesa=?", new String[]{"" + name}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return fromCursor(cursor);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    @Override
    public List<ExpenseSummary> findAll() {
        List<ExpenseSummary> list = new ArrayList<>();
        // Despite the name, this returns only rows not yet synced (sincronizado = 0), in id order,
        // whether active or not.
        Cursor cursor = getReadableDatabase().query(getTableName(), getColumns(), "sincronizado = 0 ", null, null, null, "id");
        try {
            if (cursor.moveToFirst()) {
                do {
                    list.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public ExpenseSummary findDefault() {

        // First active entry whose expense type is none of the known category names
        StringBuilder exclude = new StringBuilder(" tipoDespesa NOT IN (");
        // Each category name except the all-label becomes an escaped literal. For example, Food,
        // Rent and the all-label produce " tipoDespesa NOT IN ('Food','Rent')".
        List<Category> categories = repository.getValue().findAllSorted();

        for(int i = 0; i < categories.size(); i++) {
            String expense = categories.get(i).getNome();
            if (expense.equals(FilterLabels.allLabel)) continue;
            // A comma is added before each name except the first one, which is detected by the
            // builder still ending in "(".
            if (exclude.charAt(exclude.length() - 1) != '(') exclude.append(",");
            exclude.append(DatabaseUtils.sqlEscapeString(expense));
        }
        exclude.append(")");

        // With no ORDER BY, whichever matching row SQLite returns first is the result.
        Cursor cursor = getReadableDatabase().query(getTableName(), getColumns(), "ativo = 0 and " + exclude, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return fromCursor(cursor);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    @Override
    public List<ExpenseSummary> findByIds(List<Category> categories) {

        // Returns the active rows whose type is in none of the given categories, ignoring case.
        // For example, Food and Rent give "ativo = 0 AND tipoDespesa COLLATE NOCASE NOT IN
        // ('Food','Rent')", and an empty list leaves only "ativo = 0 ".
        StringBuilder exclude = new StringBuilder("ativo = 0");
        exclude.append(" ");

        for(int i = 0; i < categories.size(); i++) {
            exclude.append(i == 0 ? "AND tipoDespesa COLLATE NOCASE NOT IN (" : "");
            // The last index closes the list with ")", and every other index appends a comma. With
            // one category, index 0 is also the last, so the result is "NOT IN ('X')".
            exclude.append(DatabaseUtils.sqlEscapeString(String.valueOf(categories.get(i).getNome()))).append(i >= categories.size()-1 ? ")" : ",");
        }

        List<ExpenseSummary> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(getTableName(), getColumns(), exclude.toString(), null, null, null, "id");

        try {
            if (cursor.moveToFirst()) {
                do {
                    list.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public void saveAll(List<ExpenseSummary> budgets) {

        SQLiteDatabase db = this.getWritableDatabase();

        // One transaction covers the whole batch. Any exception is printed and the transaction
        // ends without being marked successful, so none of the batch's writes are kept.
        db.beginTransaction();

        try {
            for (ExpenseSummary budget : budgets) {

                // Incoming entries are stored as already synced.
                budget.setSincronizado(1);
                SyncEntity snc = findByName(budget.getTipoDespesa());

                // If no active row has the same expense type, a new row is inserted. Otherwise the
                // existing row is overwritten, keeping its local id, idWeb and uniqueId.
                if (snc == null || snc.getId() <= 0) {
                    db.insert(getTableName(), null, toValuesForInsert(budget));
                } else {
                    budget.setId(snc.getId());
                    budget.setIdWeb(snc.getIdWeb());
                    budget.setUniqueId(snc.getUniqueId());
                    db.update(getTableName(), toValuesForInsert(budget), "id=?", new String[]{"" + budget.getId()});
                }
            }
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public boolean remove(ExpenseSummary budget) {
        // Soft delete: marks the row inactive and pending sync
        ContentValues values = new ContentValues();
        values.put("ativo", 1);
        values.put("sincronizado", 0);

        SQLiteDatabase db = getWritableDatabase();
        int result = db.update(getTableName(), values, "id=?", new String[]{"" + budget.getId()});
        return result > 0;
    }

    @Override
    public List<ExpenseSummary> findByTag(String tag) {

        List<ExpenseSummary> list = new ArrayList<>();

        String where = "";
        // The all-label means no type filter, so every active row is returned.
        if (!tag.equals(FilterLabels.allLabel)) {
            where = " and tipoDespesa = " + DatabaseUtils.sqlEscapeString(tag);
        }

        Cursor cursor = getReadableDatabase().query(getTableName(), getColumns(), "ativo = 0" + where, null, null, null, "id");
        try {
            if (cursor.moveToFirst()) {
                do {
                    list.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Every read method turns its rows into objects through this mapper.
     */
    private ExpenseSummary fromCursor(Cursor cursor) {
        return BudgetCursorMapper.INSTANCE.map(cursor);
    }
}
