/*
 * Stores fixed credit-card expenses in a local SQLite table and turns rows back into
 * CreditCardExpense objects. Writes go through toInsertValues or toUpdateValues, which flatten the
 * linked card, category and subcategory into ids and a name. Reads go through readExpense, which
 * maps the plain columns and then resolves those links with the card and expense-type DAOs. The
 * listing queries treat rows with ativo 0 as live, while rows with sincronizado 0 are the ones
 * findAll returns and saveAll marks as 1. One instance is shared through getInstance.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.mapper4.CreditCardExpenseMapper;

import br.com.lanvato.models.CreditCardExpense;

import app.model.Category;
import app.model.Wallet;

import app.repository.CategoryDao;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FixedCardExpenseDao extends SyncSQLiteHelper implements CategoryDao {
    private final Context context;
    /**
     * Created lazily by getInstance from the application context and reused by every later call.
     */
    private static FixedCardExpenseDao instance;

    private FixedCardExpenseDao(final Context context) {
        // The database name and the table name are both DespesaFixaCartao; version 5 drives
        // onUpgrade, which adds the columns introduced in versions 2 to 5.
        super(context, "DespesaFixaCartao", null, 5);
        this.context = context;
    }

    /**
     * Writes each item back by its local id through update, one statement at a time and without a
     * shared transaction.
     */
    private void updateAll(List<CreditCardExpense> creditExpenses) {
        for (CreditCardExpense item : creditExpenses) {
            update(item);
        }
    }

    /**
     * Builds the row for a new insert. getValor() and getCartaoCredito() are dereferenced without
     * a check, so both must be non-null. tipoDespesa is NOT NULL in the schema, which is why the
     * name "Default" is stored when the category or its name is missing.
     */
    private ContentValues toInsertValues(CreditCardExpense creditCardExpense) {
        ContentValues values = new ContentValues();
        values.put("descricao", creditCardExpense.getDescricao());
        values.put("valor", creditCardExpense.getValor().doubleValue());
        values.put("dia", creditCardExpense.getDia());
        if (creditCardExpense.getTipoDespesa() == null || creditCardExpense.getTipoDespesa().getNome() == null)
            values.put("tipoDespesa", "Default");
        else values.put("tipoDespesa", creditCardExpense.getTipoDespesa().getNome());

        // 0 stands for "no subtype". findByCategoryWithoutSubcategory relies on it to select rows without one.
        if(creditCardExpense.getSubtipoDespesa() != null){
            values.put("subtipoDespesa", creditCardExpense.getSubtipoDespesa().getId());
        }
        else values.put("subtipoDespesa", 0);

        if (creditCardExpense.getCartaoCredito().getId() == 0) values.put("idCartao", 0);
        else values.put("idCartao", creditCardExpense.getCartaoCredito().getId());

        // A missing uniqueId is filled here with a fresh random UUID, so every inserted row gets
        // one, but the passed object is not given that value.
        if (creditCardExpense.getUniqueId() != null) {
            values.put("uniqueId", creditCardExpense.getUniqueId());
        } else {
            values.put("uniqueId", UUID.randomUUID().toString());
        }

        values.put("ativo", creditCardExpense.getAtivo());
        values.put("sincronizado", creditCardExpense.getSincronizado());
        values.put("idWeb", creditCardExpense.getIdWeb());
        values.put("tokenSincronizacao", creditCardExpense.getTokenSincronizacao());
        values.put("observacao", creditCardExpense.getObservacao());
        // idTipoDespesa 0 means there is no category id, and readExpenseType then falls back to
        // the stored name.
        if (creditCardExpense.getTipoDespesa() != null) values.put("idTipoDespesa", creditCardExpense.getTipoDespesa().getId());
        else values.put("idTipoDespesa", 0);
        return values;
    }

    /**
     * Writes the same columns as toInsertValues, except that uniqueId is written as it stands, so
     * an object with a null uniqueId writes null over the stored value instead of generating a new
     * one.
     */
    private ContentValues toUpdateValues(CreditCardExpense creditCardExpense){
        ContentValues values = new ContentValues();
        values.put("descricao", creditCardExpense.getDescricao());
        values.put("valor", creditCardExpense.getValor().doubleValue());
        values.put("dia", creditCardExpense.getDia());
        if (creditCardExpense.getTipoDespesa() == null || creditCardExpense.getTipoDespesa().getNome() == null)
            values.put("tipoDespesa", "Default");
        else values.put("tipoDespesa", creditCardExpense.getTipoDespesa().getNome());

        if(creditCardExpense.getSubtipoDespesa() != null){
            values.put("subtipoDespesa", creditCardExpense.getSubtipoDespesa().getId());
        }
        else values.put("subtipoDespesa", 0);

        if (creditCardExpense.getCartaoCredito().getId() == 0) values.put("idCartao", 0);
        else values.put("idCartao", creditCardExpense.getCartaoCredito().getId());

        values.put("ativo", creditCardExpense.getAtivo());
        values.put("sincronizado", creditCardExpense.getSincronizado());
        values.put("idWeb", creditCardExpense.getIdWeb());
        values.put("uniqueId", creditCardExpense.getUniqueId());
        values.put("tokenSincronizacao", creditCardExpense.getTokenSincronizacao());
        values.put("observacao", creditCardExpense.getObservacao());
        if (creditCardExpense.getTipoDespesa() != null) values.put("idTipoDespesa", creditCardExpense.getTipoDespesa().getId());
        else values.put("idTipoDespesa", 0);

        return values;
    }

    /**
     * Maps the plain columns with CreditCardExpenseMapper, then fills in the card, category and
     * subcategory through separate lookups in other DAOs, so each row read makes up to four
     * further lookups.
     */
    @NotNull
    private CreditCardExpense readExpense(Cursor cursor) {
        CreditCardExpense expense = CreditCardExpenseMapper.INSTANCE.map(cursor);
        expense.setCartaoCredito(readCreditCard(cursor));
        expense.setTipoDespesa(readExpenseType(cursor));
        // The stored subtype id (0 when there is none) is resolved like a category, and a result
        // with no name becomes null.
        expense.setSubtipoDespesa(findExpenseType(cursor.getInt(cursor.getColumnIndex("subtipoDespesa"))));
        return expense;
    }

    @Nullable
    private Wallet readCreditCard(Cursor cursor) {
        return CreditCardDatabase.getInstance(context).findById(cursor.getInt(cursor.getColumnIndex("idCartao")));
    }

    public static FixedCardExpenseDao getInstance(Context context) {
        if (instance == null)
            instance = new FixedCardExpenseDao(context.getApplicationContext());
        return instance;
    }

    /**
     * Uses the stored idTipoDespesa first. When that id is 0 or below, or its lookup yields
     * nothing with a name, the type is found by the tipoDespesa name instead. For example, a row
     * upgraded from before version 5 has idTipoDespesa 0, so its category comes from the name
     * alone.
     */
    @Nullable
    private Category readExpenseType(Cursor cursor) {
        int idTipoDespesa = cursor.getInt(cursor.getColumnIndex("idTipoDespesa"));
        Category category = idTipoDespesa > 0 ? findExpenseType(idTipoDespesa) : null;
        // Without a usable id, fall back to looking the type up by its stored name
        if (category == null && cursor.getCount() > 0) {
            String expenseType = cursor.getString(cursor.getColumnIndex("tipoDespesa"));
            category = findExpenseTypeByName(expenseType);
        }
        return category;
    }


    /**
     * Returns null both for an unknown id and for a category whose name is null, so callers treat
     * a nameless category as absent.
     */
    private Category findExpenseType(int id) {
        Category typeCategory = ExpenseTypeDao.getInstance(context).findByIdOrNull(id);
        return typeCategory != null && typeCategory.getNome() != null ? typeCategory : null;
    }

    /**
     * Writes to the row with this local id: it sets ativo to 1 and sincronizado to 0. That takes
     * the row out of every ativo = 0 query and puts it into findAll. Returns true only when such a
     * row existed.
     */
    @Override
    public boolean exists(CreditCardExpense creditCardExpense) {
        ContentValues values = new ContentValues();
        int affectedRows = 0;
        values.put("ativo", 1);
        values.put("sincronizado", 0);
        affectedRows = getWritableDatabase().update("DespesaFixaCartao", values, "id=?", new String[]{"" + creditCardExpense.getId()});
        return affectedRows > 0 ? true : false;
    }

    /**
     * Matches on the idWeb column, not the local id, and returns null when no row matches.
     */
    @Override
    public CreditCardExpense findById(int id) {
        Cursor cursor = getWritableDatabase().query("DespesaFixaCartao", getColumns(), "idWeb=?", new String[]{"" + id}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return readExpense(cursor);
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs all writes in one transaction and sets sincronizado to 1 on each item before writing
     * it. Items with a positive local id are updated and the rest are inserted. Any exception is
     * logged, and the transaction then ends without setTransactionSuccessful, so the whole batch
     * rolls back; the passed items still keep sincronizado 1.
     */
    @Override
    public void saveAll(List<CreditCardExpense> creditCardExpenseList) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (CreditCardExpense item : creditCardExpenseList) {
                item.setSincronizado(1);
                if (item.getId() > 0) {
                    db.update("DespesaFixaCartao", toUpdateValues(item), "id=?", new String[]{"" + item.getId()});
                } else {
                    db.insert("DespesaFixaCartao", null, toInsertValues(item));
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Unlike findById, this matches the local id and returns an empty CreditCardExpense rather
     * than null when nothing matches.
     */
    public CreditCardExpense findByLocalId(int id) {
        Cursor cursor = getWritableDatabase().query("DespesaFixaCartao", getColumns(), "id=?", new String[]{"" + id}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return readExpense(cursor);
            }
            return new CreditCardExpense();
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns rows with sincronizado = 0, whether live or not, in local id order, or an empty list
     * when there are none.
     */
    @Override
    public List<CreditCardExpense> findAll() {
        List<CreditCardExpense> creditCardExpenseList = new ArrayList<CreditCardExpense>();
        Cursor cursor = getWritableDatabase().query("DespesaFixaCartao", getColumns(), "sincronizado = 0 ", null, null, null, "id");
        try {
            if (cursor.moveToFirst()) {
                do {
                    creditCardExpenseList.add(readExpense(cursor));
                } while (cursor.moveToNext());
            }
            return creditCardExpenseList;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns live rows (ativo = 0) ordered by description.
     */
    public List<CreditCardExpense> getActive() {
        List<CreditCardExpense> creditCardExpenseList = new ArrayList<CreditCardExpense>();
        Cursor cursor = getWritableDatabase().query("DespesaFixaCartao", getColumns(), "ativo = 0 ", null, null, null, "descricao");
        try {
            if (cursor.moveToFirst()) {
                do {
                    creditCardExpenseList.add(readExpense(cursor));
                } while (cursor.moveToNext());
            }
            return creditCardExpenseList;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns the live expenses of one card, ordered by day; the int id is concatenated into the
     * clause.
     */
    @Override
    public List<CreditCardExpense> findByCard(int idCreditCard) {
        List<CreditCardExpense> creditCardExpenseList = new ArrayList<CreditCardExpense>();
        String filter = " idCartao = " + idCreditCard;
        String conditions = "ativo = 0 and " + filter;
        Cursor cursor = getWritableDatabase().query("DespesaFixaCartao", getColumns(), conditions, null, null, null, "dia");
        try {
            if (cursor.moveToFirst()) {
                do {
                    creditCardExpenseList.add(readExpense(cursor));
                } while (cursor.moveToNext());
            }
            return creditCardExpenseList;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns live expenses with this subtype id, in id order; subtype must be non-null.
     */
    @Override
    public List<CreditCardExpense> findBySubcategory(Category subtype) {
        List<CreditCardExpense> creditCardExpenseList = new ArrayList<CreditCardExpense>();
        String filter = "subtipoDespesa=" + subtype.getId();
        String condition = "ativo = 0 and " + filter;
        Cursor cursor = getWritableDatabase().query("DespesaFixaCartao", getColumns(), condition, null, null, null, "id");
        try {
            if (cursor.moveToFirst()) {
                do {
                    creditCardExpenseList.add(readExpense(cursor));
                } while (cursor.moveToNext());
            }
            return creditCardExpenseList;
        } finally {
            cursor.close();
        }
    }

    /**
     * Matches the stored tipoDespesa name, not idTipoDespesa. String.valueOf turns a null name
     * into the text "null", so a nameless category does not match rows that were saved with the
     * "Default" fallback.
     */
    @Override
    public List<CreditCardExpense> findByCategoryName(Category type) {
        List<CreditCardExpense> creditCardExpenseList = new ArrayList<CreditCardExpense>();
        String filter = "tipoDespesa = ?";
        String condition = "ativo = 0 and " + filter;
        Cursor cursor = getWritableDatabase().query("DespesaFixaCartao", getColumns(), condition, new String[]{String.valueOf(type.getNome())}, null, null, "id");
        try {
            if (cursor.moveToFirst()) {
                do {
                    creditCardExpenseList.add(readExpense(cursor));
                } while (cursor.moveToNext());
            }
            return creditCardExpenseList;
        } finally {
            cursor.close();
        }
    }

    /**
     * Each step runs for every version newer than the stored one, so upgrading from version 2
     * applies steps 3, 4 and 5 in that order. The DEFAULT 0 columns give existing rows no subtype
     * and no category id, and findByCategoryWithoutSubcategory and readExpenseType depend on those
     * values.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE DespesaFixaCartao ADD COLUMN uniqueId TEXT;");
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE DespesaFixaCartao ADD COLUMN subtipoDespesa INTEGER DEFAULT 0;");
        }
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE DespesaFixaCartao ADD COLUMN observacao TEXT;");
        }
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE DespesaFixaCartao ADD COLUMN idTipoDespesa INTEGER DEFAULT 0;");
        }
    }

    @Override
    public List<CreditCardExpense> findByCategoryWithoutSubcategory(Category type) {
        List<CreditCardExpense> creditCardExpenseList = new ArrayList<CreditCardExpense>();
        String filter = "tipoDespesa = ?";
        // Same as findByCategoryName, but limited to rows with no subtype (subtipoDespesa = 0).
        String condition = "ativo = 0 and " + filter + " and subtipoDespesa = 0";
        Cursor cursor = getWritableDatabase().query("DespesaFixaCartao", getColumns(), condition, new String[]{String.valueOf(type.getNome())}, null, null, "id");
        try {
            if (cursor.moveToFirst()) {
                do {
                    creditCardExpenseList.add(readExpense(cursor));
                } while (cursor.moveToNext());
            }
            return creditCardExpenseList;
        } finally {
            cursor.close();
        }
    }

    /**
     * Resolves a category by its stored name through ExpenseTypeDao.findByKey.
     */
    private Category findExpenseTypeByName(String expenseType) {
        return ExpenseTypeDao.getInstance(context).findByKey(expenseType);
    }

    @Override
    public void insert(CreditCardExpense creditCardExpense) {
        getWritableDatabase().insert("DespesaFixaCartao", null, toInsertValues(creditCardExpense));
    }

    /**
     * Reads every live row and writes it back. readExpense resolves the links and toUpdateValues
     * stores the result, so a row with idTipoDespesa 0 whose name matched a category gains that
     * category's id. A row whose type cannot be resolved is rewritten with tipoDespesa "Default"
     * and idTipoDespesa 0, and a subtype id that no longer resolves becomes 0.
     */
    public void updateAllActive() {
        updateAll(getActive());
    }

    @Override
    protected String getTableName() {
        return "DespesaFixaCartao";
    }

    /**
     * Every query here uses this projection, and it includes every column added by onUpgrade.
     */
    protected String[] getColumns() {
        return new String[]{"id", "descricao", "valor", "tipoDespesa", "dia", "idCartao", "ativo", "sincronizado", "idWeb", "uniqueId", "tokenSincronizacao", "subtipoDespesa", "observacao", "idTipoDespesa"};
    }

    /**
     * Creates the version 5 schema directly. Its NOT NULL columns are why both value builders
     * always supply tipoDespesa and idCartao.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE DespesaFixaCartao (id INTEGER PRIMARY KEY autoincrement, descricao TEXT NOT NULL, valor REAL NOT NULL, tipoDespesa TEXT NOT NULL, dia INTEGER NOT NULL, idCartao INTEGER NOT NULL, ativo INTEGER, sincronizado INTEGER, idWeb INTEGER, uniqueId TEXT, subtipoDespesa INTEGER DEFAULT 0, tokenSincronizacao TEXT, observacao TEXT, idTipoDespesa INTEGER DEFAULT 0);");
    }

    /**
     * Overwrites every written column of the row with this local id; nothing changes when no row
     * matches.
     */
    @Override
    public void update(CreditCardExpense expense) {
        getWritableDatabase().update("DespesaFixaCartao", toUpdateValues(expense), "id=?", new String[]{"" + expense.getId()});
    }
}
