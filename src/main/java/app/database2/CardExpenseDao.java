/*
 * Stores credit-card expense rows in one SQLite table and answers the lists and sums the card
 * screens need, through a single shared instance built on SyncSQLiteHelper. Rows are never
 * deleted: removal sets ativo to 1, and most reads filter on ativo = 0, while sincronizado = 0
 * marks the rows getUnsyncedBills returns and saveBills sets it to 1. Row reads go through
 * cursorToExpense, which maps the columns with CardExpenseMapper and then resolves the card and
 * category objects through other stores; most list reads also add an installment label from the
 * installment store. Sum methods aggregate valor per card and per mes and ano, and several split a
 * month at a cutoff built from the card's due and closing days.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.dao.AccountDataSource;
import app.data.dao.BillDataAccess;
import app.data.dao.SummaryDataSource;
import app.data.dao.TagDataSource;
import app.domain2.CategoryType;
import app.mapper4.CardExpenseMapper;
import app.model.Category;
import app.model.Expense;
import app.model.RecordTwo;
import app.model.SyncEntity;
import app.model.ReportRow;
import app.model.Wallet;
import app.repository.AccountBalanceDao;
import app.repository.MovementDao;
import app.state.ColorPalette;
import app.ui3.CalendarExtensionsKt;
import app.ui3.TextExtensionsKt;
import app.util2.DateUtils;
import app.util2.FilterLabels;
import br.com.galdator.controller.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import creditcard.domain.InvoiceDateCalculator;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import kotlin.collections.CollectionsKt;

public class CardExpenseDao extends SyncSQLiteHelper implements BillDataAccess {

    /**
     * The one shared DAO, created lazily by getInstance; nothing resets it, so it lives for the
     * rest of the process.
     */
    private static CardExpenseDao instance;
    /**
     * Application context from getInstance; used later to reach ExpenseTypeDao,
     * ExpenseSqliteRepository and InvoiceDao on demand, and to resolve palette colours and
     * R.string.others.
     */
    private final Context context;
    /**
     * Card lookups: cursorToExpense resolves each row's card through findById, and getTotalOld
     * reads the active cards from it.
     */
    private final AccountDataSource cardRepository;
    /**
     * Installment records keyed by this table's local id; the row reads use their fourth and fifth
     * values for the installment label.
     */
    private final TagDataSource installmentRepository;

    private CardExpenseDao(Context context) {
        // Database and table are both named DespesaCartao. The version passed here, 13, is what
        // triggers onUpgrade, whose last block is oldVersion < 13, so a schema change needs a
        // higher number, a new block there and the column in onCreate as well.
        super(context, "DespesaCartao", null, 13);
        this.context = context;
        cardRepository = CreditCardDatabase.getInstance(context);
        installmentRepository = CardExpenseRepeatStore.getInstance(context);
    }

    public static CardExpenseDao getInstance(Context context) {
        if (instance == null) {
            // Only the first call builds the instance, and later calls ignore their context.
            // Keeping the application context means the singleton never holds on to a short-lived
            // caller's context.
            instance = new CardExpenseDao(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns that onUpgrade adds step by step appear here directly, so any new column belongs
        // in both places. ativo and sincronizado have no default here, so a row inserted without
        // them would hold NULL and match no ativo = 0 query; toInsertValues always supplies both.
        String sql = "CREATE TABLE " + getTableName() + "(id INTEGER PRIMARY KEY autoincrement, "
                + "descricao TEXT NOT NULL, "
                + "valor REAL NOT NULL, "
                + "data REAL NOT NULL, "
                + "tipoDespesa TEXT NOT NULL, "
                + "dia INTEGER NOT NULL, "
                + "mes INTEGER NOT NULL, "
                + "ano INTEGER NOT NULL, "
                + "recorrente INTEGER, "
                + "idCartao INTEGER NOT NULL, "
                + "idProxima INTEGER, "
                + "idAnterior INTEGER, "
                + "ativo INTEGER, "
                + "sincronizado INTEGER, "
                + "idWeb INTEGER, "
                + "observacao TEXT, "
                + "idDespesaFixa INTEGER, "
                + "idNubank INTEGER, "
                + "uniqueId TEXT, "
                + "subtipoDespesa INTEGER DEFAULT 0, "
                + "idSourceIntegration INTEGER DEFAULT 0, "
                + "tokenSincronizacao TEXT, "
                + "idTipoDespesa INTEGER DEFAULT 0, "
                + "ignored INTEGER DEFAULT 0"
                + ");";
        db.execSQL(sql);
        // The second argument splices a WHERE condition into the column text. The version 13 step
        // of onUpgrade makes the same two calls, so new and upgraded databases end up with
        // identical indexes.
        createUniqueIndex(db, "index_id_web", "idWeb) WHERE (idWeb > 0");
        createUniqueIndex(db, "index_unique_id", "uniqueId");
    }

    /**
     * Steps are cumulative and run top to bottom: a database at version 1 runs every block, while
     * one at version 12 runs only the last. Columns added with DEFAULT 0 make existing rows read
     * as live (ativo = 0) and unsynced (sincronizado = 0).
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN idProxima INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN idAnterior INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN ativo INTEGER DEFAULT 0;");
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN sincronizado INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN idWeb INTEGER DEFAULT 0;");
        }
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN tokenSincronizacao TEXT;");
        }
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN observacao TEXT;");
        }
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN idDespesaFixa INTEGER DEFAULT 0;");
        }
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN idNubank INTEGER DEFAULT 0;");
        }
        if (oldVersion < 8) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN uniqueId TEXT;");
        }
        if (oldVersion < 9) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN subtipoDespesa INTEGER DEFAULT 0;");
        }
        if (oldVersion < 10) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN idTipoDespesa INTEGER DEFAULT 0;");
        }
        if (oldVersion < 11) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN idSourceIntegration INTEGER DEFAULT 0;");
        }
        if (oldVersion < 12) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN ignored INTEGER DEFAULT 0;");
        }
        if (oldVersion < 13) {
            // Building a unique index over existing data fails when rows already share a value.
            // Rows from before uniqueId existed hold NULL there, and several NULLs do not clash in
            // a SQLite unique index.
            createUniqueIndex(db, "index_id_web", "idWeb) WHERE (idWeb > 0");
            createUniqueIndex(db, "index_unique_id", "uniqueId");
        }
    }

    @Override
    protected String getTableName() {
        return "DespesaCartao";
    }

    /**
     * Projection for every read that goes through cursorToExpense. readExpenseCategory finds
     * idTipoDespesa and tipoDespesa by name, so both must stay in the list. idNubank is not read.
     */
    protected String[] getColumns() {
        return new String[]{"id", "descricao", "valor", "data", "tipoDespesa", "dia", "mes", "ano", "recorrente", "idCartao", "idProxima", "idAnterior", "ativo", "sincronizado", "idWeb", "observacao", "idDespesaFixa", "uniqueId", "subtipoDespesa", "idTipoDespesa", "idSourceIntegration", "ignored", "tokenSincronizacao"};
    }

    /**
     * Each expense is set to sincronizado = 1 on the caller's own object before it is written, so
     * the stored row drops out of getUnsyncedBills. An id above 0 updates that row; any other id
     * inserts a new row with a fresh autoincrement id. A failing row is reported to Crashlytics
     * and skipped, and the transaction is still marked successful, so the other rows commit.
     */
    @Override
    public void saveBills(List<Expense> list) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        for (Expense expense : list) {
            try {
                expense.setSincronizado(1);
                if (expense.getId() > 0) {
                    db.update(getTableName(), toUpdateValues(expense), "id=?", new String[]{expense.getId() + ""});
                } else {
                    db.insert(getTableName(), null, toInsertValues(expense));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Writes outside a transaction and discards the row id that insert returns, so the caller's
     * expense keeps its old id; getLastBill or getHighestId read the new row back.
     */
    @Override
    public void insertBill(Expense expense) {
        this.getWritableDatabase().insert(getTableName(), null, toInsertValues(expense));
    }

    @Override
    public List<Expense> getUnsyncedBills() {
        List<Expense> list = new ArrayList<>();
        // No ativo filter: markBillRemoved resets sincronizado to 0, so soft-deleted rows come
        // back here too and the removal can be sent. Oldest id first.
        try (Cursor cursor = this.getWritableDatabase().query(getTableName(), getColumns(), "sincronizado = 0 ", null, null, null, "id")) {
            if (cursor.moveToFirst()) {
                do {
                    Expense expense = cursorToExpense(cursor);
                    RecordTwo installment = installmentRepository.getByCardExpenseId(expense.getId());
                    if (installment != null) {
                        // Label from the installment record's fourth and fifth values: 3 and 10
                        // give "(3/10)". Rows with no record get no label here. The same lookup
                        // runs once per row in every list read below.
                        expense.setDescricaoParcela("(" + installment.getFourthValue() + "/" + installment.getFifthValue() + ")");
                    }
                    list.add(expense);
                }
                while (cursor.moveToNext());
            }
        }
        return list;
    }

    @Override
    public List<Expense> getAllBills() {
        List<Expense> list = new ArrayList<>();
        // Every live row of every card, newest data value first. Each row costs one installment
        // lookup plus the card and category lookups in cursorToExpense.
        try (Cursor cursor = this.getWritableDatabase().query(getTableName(), getColumns(), "ativo = 0 ", null, null, null, "data DESC")) {
            if (cursor.moveToFirst()) {
                do {
                    Expense expense = cursorToExpense(cursor);
                    RecordTwo installment = installmentRepository.getByCardExpenseId(expense.getId());
                    if (installment != null) {
                        expense.setDescricaoParcela("(" + installment.getFourthValue() + "/" + installment.getFifthValue() + ")");
                    }
                    list.add(expense);
                }
                while (cursor.moveToNext());
            }
        }
        return list;
    }

    /**
     * The argument is matched against the stored tipoDespesa text, not the description. Only rows
     * without a subcategory (subtipoDespesa = 0) are kept.
     */
    @Override
    public List<Expense> findBillsByName(String name) {
        List<Expense> list = new ArrayList<>();
        String where = "tipoDespesa = ?";
        try (Cursor cursor = this.getWritableDatabase().query(getTableName(),
                getColumns(),
                "ativo = 0 and " + where + " and subtipoDespesa = 0",
                new String[]{"" + name},
                null,
                null,
                "data DESC")) {
            if (cursor.moveToFirst()) {
                do {
                    Expense expense = cursorToExpense(cursor);
                    RecordTwo installment = installmentRepository.getByCardExpenseId(expense.getId());
                    if (installment != null) {
                        expense.setDescricaoParcela("(" + installment.getFourthValue() + "/" + installment.getFifthValue() + ")");
                    }
                    list.add(expense);
                }
                while (cursor.moveToNext());
            }
        }
        return list;
    }

    /** The cards that hold active integrated card expenses of this category or subcategory. */
    public List<Integer> getCartaoIdsComIntegracao(int categoryId) {
        List<Integer> ids = new ArrayList<>();
        String id = String.valueOf(categoryId);
        // The same id is bound twice, so a match on either the category or the subcategory column
        // counts. DISTINCT leaves one entry per card.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT DISTINCT idCartao FROM " + getTableName() + " WHERE ativo = 0 AND idSourceIntegration > 0 AND (idTipoDespesa = ? OR subtipoDespesa = ?)", new String[]{id, id})) {
            while (cursor.moveToNext()) ids.add(cursor.getInt(0));
        }
        return ids;
    }

    /**
     * Same tipoDespesa text match as findBillsByName, but without the subtipoDespesa = 0
     * condition, so rows filed under a subcategory are included.
     */
    @Override
    public List<Expense> searchBills(String category) {
        List<Expense> list = new ArrayList<>();
        try (Cursor cursor = this.getWritableDatabase().query(getTableName(),
                getColumns(),
                "ativo = 0 and tipoDespesa = ?",
                new String[]{"" + category},
                null,
                null,
                "data DESC")) {
            if (cursor.moveToFirst()) {
                do {
                    Expense expense = cursorToExpense(cursor);
                    RecordTwo installment = installmentRepository.getByCardExpenseId(expense.getId());
                    if (installment != null) {
                        expense.setDescricaoParcela("(" + installment.getFourthValue() + "/" + installment.getFifthValue() + ")");
                    }
                    list.add(expense);
                }
                while (cursor.moveToNext());
            }
        }
        return list;
    }

    @Override
    public List<Expense> getBillsSorted(Wallet wallet, int month, int year) {
        List<Expense> list = new ArrayList<>();
        // mes, ano and the card id are spliced into the SQL as numbers. A null wallet drops the
        // card condition and lists every card's live rows for that month. "Data DESC" sorts by the
        // data column, because SQLite column names ignore case.
        String where = " mes=" + month + " and ano=" + year;
        String whereAccount = "";
        if (wallet != null) {
            whereAccount += " and idCartao=" + wallet.getId();
        }
        try (Cursor cursor = this.getWritableDatabase().query(getTableName(), getColumns(), "ativo = 0 and " + where + whereAccount, null, null, null, "Data DESC")) {
            if (cursor.moveToFirst()) {
                do {
                    Expense expense = cursorToExpense(cursor);
                    RecordTwo installment = installmentRepository.getByCardExpenseId(expense.getId());
                    if (installment != null) {
                        expense.setDescricaoParcela("(" + installment.getFourthValue() + "/" + installment.getFifthValue() + ")");
                    }
                    list.add(expense);
                }
                while (cursor.moveToNext());
            }
        }
        Date date = null;
        // Rows arrive newest first, so the first row of each calendar day gets the header flag:
        // days 5, 5 and 3 flag the first and third rows. This loop only ever sets the flag to
        // true.
        for (Expense expense : list) {
            if (date == null || !DateUtils.isSameDay(date, expense.getData())) {
                date = expense.getData();
                expense.setHeader(true);
            }

        }
        return list;
    }

    /**
     * Returns 0 when the id is unknown or the query throws. Removed rows still answer, because
     * ativo is not checked.
     */
    @Override
    public int getCardId(int id) {
        int i = 0;
        try (Cursor cursor = this.getWritableDatabase().query(getTableName(), new String[]{"idCartao"}, "id=?", new String[]{id + ""}, null, null, null)) {
            if (cursor.moveToFirst()) {
                i = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Largest local id across all rows, removed ones included. Returns 0 for an empty table or on
     * error.
     */
    @Override
    public int getHighestId() {
        int i = 0;
        try (Cursor cursor = this.getWritableDatabase().query(getTableName(), new String[]{"id"}, null, null, null, null, "id DESC", "1")) {
            if (cursor.moveToFirst()) {
                i = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Rewrites every live row with its own current values through updateBill.
     */
    @Override
    public void refreshAll() {
        // getAllBills returns only live rows. Each one has passed through cursorToExpense before
        // it is written back, so a row whose idTipoDespesa was 0 but whose tipoDespesa name
        // matched a category is stored again with that category's id.
        for (Expense expense : this.getAllBills()) {
            this.updateBill(expense);
        }
    }

    @Override
    public void updateBill(Expense expense) {
        // Overwrites every mapped column, uniqueId included. Unlike an insert, a null uniqueId is
        // stored as NULL rather than replaced. sincronizado takes whatever the expense carries, so
        // a caller that wants the row sent again must set it to 0 first.
        this.getWritableDatabase().update(getTableName(), toUpdateValues(expense), "id=?", new String[]{expense.getId() + ""});
    }

    @Override
    public boolean markBillRemoved(Expense expense) {
        // Soft delete: ativo = 1 hides the row from every ativo = 0 query, and sincronizado = 0
        // puts it back in getUnsyncedBills. The result is true only when a row with this id
        // exists.
        ContentValues cv = new ContentValues();
        cv.put("ativo", 1);
        cv.put("sincronizado", 0);

        return this.getWritableDatabase().update(getTableName(), cv, "id=?",
                new String[]{expense.getId() + "",}) > 0;
    }

    /**
     * Before the row is marked removed, three movements are removed through delete when found: the one
     * from findFirstMatch, the one from findByIdWeb with this expense's local id, and the one from
     * findLatest. The update of this row comes last.
     */
    @Override
    public boolean markBillRemovedWithMovements(Expense expense) {
        MovementDao movementDao = ExpenseSqliteRepository.getInstance(context);
        br.com.lanvato.models.Expense linkedExpense = movementDao.findFirstMatch(expense);
        if (linkedExpense != null) {
            movementDao.delete(linkedExpense);
        }

        br.com.lanvato.models.Expense matchingExpense = movementDao.findByIdWeb(expense.getId());
        if (matchingExpense != null) {
            movementDao.delete(matchingExpense);
        }

        br.com.lanvato.models.Expense latestExpense = movementDao.findLatest(expense.getId());

        if (latestExpense != null) {
            movementDao.delete(latestExpense);
        }

        // Same soft-delete values as markBillRemoved. The result is false when no row has this id,
        // even if movements were already deleted above.
        ContentValues cv = new ContentValues();
        cv.put("ativo", 1);
        cv.put("sincronizado", 0);

        return this.getWritableDatabase().update(getTableName(), cv, "id=?",
                new String[]{expense.getId() + "",}) > 0;
    }

    /**
     * Unlike getBillByIdWeb, a missing id or a failed query returns an empty Expense rather than null,
     * so callers must check its id.
     */
    @Override
    public Expense getBill(int id) {
        // Unlike the list reads, this also finds removed rows.
        try (Cursor c = this.getWritableDatabase().query(getTableName(), getColumns(), "id=?", new String[]{id + ""}, null, null, null)) {
            if (c.moveToFirst()) {
                Expense bill = cursorToExpense(c);
                bill.setCartaoCredito(cardRepository.findById(bill.getIdCartaoCredito()));
                RecordTwo installment = installmentRepository.getByCardExpenseId(bill.getId());
                if (installment != null) {
                    bill.setDescricaoParcela("(" + installment.getFourthValue() + "/" + installment.getFifthValue() + ")");
                }
                return bill;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Expense();
    }

    @Override
    public List<Expense> getBillsForCard(int accountId) {
        // Live rows of one card, newest first; a card with no rows gives an empty list.
        String where = " idCartao = " + accountId;
        List<Expense> list = new ArrayList<>();
        try (Cursor cursor = this.getWritableDatabase().query(getTableName(), getColumns(), "ativo = 0 and " + where, null, null, null, "data DESC")) {
            if (cursor.moveToFirst()) {
                do {
                    Expense expense = cursorToExpense(cursor);
                    RecordTwo installment = installmentRepository.getByCardExpenseId(expense.getId());
                    if (installment != null) {
                        expense.setDescricaoParcela("(" + installment.getFourthValue() + "/" + installment.getFifthValue() + ")");
                    }
                    list.add(expense);
                }
                while (cursor.moveToNext());
            }
        }
        return list;
    }

    @Override
    public Expense getLastBill() {
        // Returns the row with the highest local id, removed or not. There is no catch here,
        // unlike getBill, so query errors propagate. An empty table gives a new empty Expense.
        try (Cursor c = this.getWritableDatabase().query(getTableName(), getColumns(), null, null, null, null, "id DESC", "1")) {
            if (c.moveToFirst()) {
                Expense expense = cursorToExpense(c);
                RecordTwo installment = installmentRepository.getByCardExpenseId(expense.getId());
                if (installment != null) {
                    expense.setDescricaoParcela("(" + installment.getFourthValue() + "/" + installment.getFifthValue() + ")");
                }
                return expense;
            }
        }
        return new Expense();
    }

    @Override
    public List<Expense> getBillsFor(Wallet wallet) {
        // wallet must be non-null; only its id is used.
        return getBillsForCard(wallet.getId());
    }

    @Override
    public List<Expense> findBills(String query) {
        List<Expense> mList = new ArrayList<>();
        // Runs the text from toStringProvider(query).getMessage() as raw SQL with no bound
        // arguments, and adds no installment label. The selected columns must include
        // idTipoDespesa and tipoDespesa under those names, because readExpenseCategory reads them
        // through getColumnIndex.
        try (Cursor cursor = this.getReadableDatabase().rawQuery(TextExtensionsKt.toStringProvider(query).getMessage(), new String[]{})) {

            if (cursor.moveToFirst()) {
                do {
                    Expense expense = cursorToExpense(cursor);
                    mList.add(expense);
                }
                while (cursor.moveToNext());
            }
        }
        return mList;
    }

    @Override
    public Expense getBillByIdWeb(int id) {
        Expense object = null;
        // Matches idWeb on live and removed rows alike. Several rows can share a value such as 0,
        // and then only the first is returned. Returns null when nothing matches or the query
        // throws.
        try (Cursor cursor = this.getWritableDatabase().query(getTableName(), getColumns(), "idWeb=?", new String[]{id + ""}, null, null, null)) {
            if (cursor.moveToFirst()) {
                object = cursorToExpense(cursor);
                RecordTwo installment = installmentRepository.getByCardExpenseId(object.getId());
                if (installment != null) {
                    object.setDescricaoParcela("(" + installment.getFourthValue() + "/" + installment.getFifthValue() + ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public Expense findBill(String description) {
        // Returns the first live row whose descricao equals the argument exactly. With no ORDER
        // BY, SQLite decides which duplicate comes back. description + "" turns a null argument
        // into the text "null". Returns null when nothing matches or on error.
        try (Cursor cursor = this.getWritableDatabase().query(getTableName(), getColumns(), "ativo = 0 and descricao=?", new String[]{description + ""}, null, null, null)) {
            if (cursor.moveToFirst()) {
                Expense object = cursorToExpense(cursor);
                RecordTwo installment = installmentRepository.getByCardExpenseId(object.getId());
                if (installment != null) {
                    object.setDescricaoParcela("(" + installment.getFourthValue() + "/" + installment.getFifthValue() + ")");
                }
                return object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Expense findBillInMonth(int month, int year, Wallet wallet, String description) {
        Expense o = null;
        // mes, ano and the optional card id are spliced into the SQL, while the description is
        // bound as an argument. The newest matching live row wins; null when there is none.
        String w = " mes=" + month + " and ano=" + year;
        if (wallet != null) {
            w += " and idCartao=" + wallet.getId();
        }
        w += " and descricao = ?";
        try (Cursor cursor = this.getWritableDatabase().query(getTableName(), getColumns(), "ativo = 0 and " + w, new String[]{"" + description}, null, null, "Data DESC")) {
            if (cursor.moveToFirst()) {
                o = cursorToExpense(cursor);
                RecordTwo installment = installmentRepository.getByCardExpenseId(o.getId());
                if (installment != null) {
                    o.setDescricaoParcela("(" + installment.getFourthValue() + "/" + installment.getFifthValue() + ")");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return o;

    }

    /**
     * True when any row of the card and month has this idDespesaFixa; ativo is not checked. A null
     * fixedExpenseId is concatenated as the text "null", and "= null" never matches in SQL, so
     * the result is then false.
     */
    @Override
    public boolean hasFixedExpenseInMonth(int month, int year, int idWallet, Integer fixedExpenseId) {
        String w = " idCartao = " + idWallet;
        w += " and mes=" + month + " and ano=" + year;
        w += " and idDespesaFixa = " + fixedExpenseId;

        try (Cursor cursor = this.getWritableDatabase().query(getTableName(), getColumns(), w, null, null, null, null, null)) {
            return cursor.moveToFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Calendar getFirstExpenseDate(Wallet wallet) {
        String where = " idCartao = " + wallet.getId();
        Calendar calendar = null;
        // The row is chosen by ano, mes and dia ascending, with the LIMIT carried inside the
        // orderBy text, but the Calendar is built from that row's data milliseconds. Null when the
        // card has no live rows; wallet must be non-null.
        try (Cursor cursor = this.getWritableDatabase().query(getTableName(), getColumns(), "ativo = 0 and " + where, null, null, null, "ano ASC, mes ASC, dia ASC limit 1")) {
            if (cursor.moveToFirst()) {
                do {
                    calendar = DateUtils.toCalendar(new Date(cursor.getLong(cursor.getColumnIndex("data"))));
                }
                while (cursor.moveToNext());
            }
        }
        return calendar;
    }

    @Override
    public List<Expense> getBillsBySubcategory(int type) {
        List<Expense> list = new ArrayList<>();
        // type is compared with subtipoDespesa only, so rows matched by their main category alone
        // are not listed.
        String w = "subtipoDespesa=" + type;
        try (Cursor cursor = this.getWritableDatabase().query(getTableName(), getColumns(), "ativo = 0 and " + w, null, null, null, "data DESC")) {
            if (cursor.moveToFirst()) {
                do {
                    Expense expense = cursorToExpense(cursor);
                    RecordTwo installment = installmentRepository.getByCardExpenseId(expense.getId());
                    if (installment != null) {
                        expense.setDescricaoParcela("(" + installment.getFourthValue() + "/" + installment.getFifthValue() + ")");
                    }
                    list.add(expense);
                }
                while (cursor.moveToNext());
            }
        }
        return list;
    }

    @Override
    public List<Expense> getBillsForAccount(Wallet wallet, int type) {
        List<Expense> list = new ArrayList<>();
        // For an integrated wallet, only rows with idSourceIntegration > 0 are listed; for any
        // other wallet the source is not checked. Rows must have idTipoDespesa = type, and day
        // headers are flagged below as in getBillsSorted.
        String w = " AND idCartao=" + wallet.getId() + (!wallet.isIntegrated() ? "" : " AND idSourceIntegration > 0");
        w += " AND idTipoDespesa = " + type;
        try (Cursor cursor = this.getWritableDatabase().query(getTableName(), getColumns(), "ativo = 0 " + w, null, null, null, "Data DESC")) {
            if (cursor.moveToFirst()) {
                do {
                    Expense expense = cursorToExpense(cursor);
                    RecordTwo installment = installmentRepository.getByCardExpenseId(expense.getId());
                    if (installment != null) {
                        expense.setDescricaoParcela("(" + installment.getFourthValue() + "/" + installment.getFifthValue() + ")");
                    }
                    list.add(expense);
                }
                while (cursor.moveToNext());
            }
        }
        Date date = null;
        for (Expense expense : list) {
            if (date == null || !DateUtils.isSameDay(date, expense.getData())) {
                date = expense.getData();
                expense.setHeader(true);
            }

        }
        return list;
    }

    public boolean hasIntegrated(int type, boolean subType) {
        // True when countIntegrated finds at least one row.
        int count = countIntegrated(type, subType);
        return count > 0;
    }

    public int countIntegrated(int type, boolean subType) {
        int count = 0;
        String[] column = new String[]{"count(id)"};
        try {
            // subType chooses the column that type is compared with: subtipoDespesa when true,
            // idTipoDespesa when false. Only live rows with idSourceIntegration > 0 are counted,
            // and a failing query gives 0.
            String where = subType ? "subtipoDespesa = " + type : "idTipoDespesa = " + type;
            try (Cursor cursor = this.getWritableDatabase().query(getTableName(),
                    column,
                    "ativo = 0 and idSourceIntegration > 0 AND " + where,
                    null,
                    null,
                    null,
                    null,
                    null)) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    private Expense cursorToExpense(Cursor c) {
        // Maps the cursor's current row, then resolves the card by idCartao, the subcategory by id
        // (null when unknown or nameless) and the category through readExpenseCategory. The cursor
        // must still be on the row, because readExpenseCategory reads from it again.
        Expense expense = CardExpenseMapper.INSTANCE.map(c);
        expense.setCartaoCredito(cardRepository.findById(expense.getIdCartaoCredito()));
        expense.setSubtipoDespesa(findCategoryById(expense.getIdSubTipoDespesa()));
        expense.setTipoDespesa(readExpenseCategory(c));
        return expense;
    }

    private ContentValues toInsertValues(Expense expense) {
        // id is left out, so autoincrement assigns a new one even if the expense already has an
        // id. valor, data, tipoDespesa and cartaoCredito must be non-null, because each one is
        // dereferenced.
        ContentValues cv = new ContentValues();
        cv.put("descricao", expense.getDescricao());
        cv.put("valor", expense.getValor().doubleValue());
        cv.put("data", expense.getData().getTime());
        cv.put("tipoDespesa", expense.getTipoDespesa().getNome());
        cv.put("dia", expense.getDia());
        cv.put("mes", expense.getMes());
        cv.put("ano", expense.getAno());
        cv.put("idProxima", expense.getIdProxima());
        cv.put("idAnterior", expense.getIdAnterior());
        cv.put("ativo", expense.getAtivo());
        cv.put("sincronizado", expense.getSincronizado());
        cv.put("idWeb", expense.getIdWeb());
        cv.put("observacao", expense.getObservacao());
        cv.put("tokenSincronizacao", expense.getTokenSincronizacao());
        cv.put("idDespesaFixa", expense.getIdDespesaFixa());
        cv.put("idTipoDespesa", expense.getTipoDespesa().getId());
        cv.put("idSourceIntegration", expense.getIdSourceIntegration());
        cv.put("ignored", expense.isIgnored() ? 1 : 0);
        if (expense.getCartaoCredito().getId() == 0) {
            cv.put("idCartao", 0);
        } else {
            cv.put("idCartao", expense.getCartaoCredito().getId());
        }

        if (expense.getSubtipoDespesa() != null) {
            cv.put("subtipoDespesa", expense.getSubtipoDespesa().getId());
        } else {
            cv.put("subtipoDespesa", 0);
        }
        // A missing uniqueId gets a random UUID, so every inserted row has one for
        // index_unique_id. The expense object itself is not given that value.
        if (expense.getUniqueId() != null) {
            cv.put("uniqueId", expense.getUniqueId());
        } else {
            cv.put("uniqueId", UUID.randomUUID().toString());
        }
        return cv;
    }

    private ContentValues toUpdateValues(Expense expense) {
        // Same mapping as toInsertValues, except that uniqueId is copied as it is with no UUID
        // fallback. id is not written; the caller's WHERE clause picks the row.
        ContentValues cv = new ContentValues();
        cv.put("descricao", expense.getDescricao());
        cv.put("valor", expense.getValor().doubleValue());
        cv.put("data", expense.getData().getTime());
        cv.put("tipoDespesa", expense.getTipoDespesa().getNome());
        cv.put("dia", expense.getDia());
        cv.put("mes", expense.getMes());
        cv.put("ano", expense.getAno());
        cv.put("idProxima", expense.getIdProxima());
        cv.put("idAnterior", expense.getIdAnterior());
        cv.put("ativo", expense.getAtivo());
        cv.put("sincronizado", expense.getSincronizado());
        cv.put("idWeb", expense.getIdWeb());
        cv.put("observacao", expense.getObservacao());
        cv.put("tokenSincronizacao", expense.getTokenSincronizacao());
        cv.put("idDespesaFixa", expense.getIdDespesaFixa());
        cv.put("uniqueId", expense.getUniqueId());
        cv.put("idTipoDespesa", expense.getTipoDespesa().getId());
        cv.put("idSourceIntegration", expense.getIdSourceIntegration());
        cv.put("ignored", expense.isIgnored() ? 1 : 0);
        if (expense.getCartaoCredito().getId() == 0) {
            cv.put("idCartao", 0);
        } else {
            cv.put("idCartao", expense.getCartaoCredito().getId());
        }

        if (expense.getSubtipoDespesa() != null) {
            cv.put("subtipoDespesa", expense.getSubtipoDespesa().getId());
        } else {
            cv.put("subtipoDespesa", 0);
        }
        return cv;
    }

    private Category readExpenseCategory(Cursor cursor) {
        // Tries idTipoDespesa first. When it is 0, or finds no named category, the stored
        // tipoDespesa name is used instead. That path never yields null, because
        // findCategoryByName builds a bare Category when nothing matches, so null comes back only
        // from a cursor with no rows.
        int expenseCategoryId = cursor.getInt(cursor.getColumnIndex("idTipoDespesa"));
        Category category = expenseCategoryId > 0 ? findCategoryById(expenseCategoryId) : null;
        if (category == null && cursor.getCount() > 0) {
            String categoryName = cursor.getString(cursor.getColumnIndex("tipoDespesa"));
            return findCategoryByName(categoryName);
        } else
            return category;
    }

    private Category findCategoryById(int id) {
        // A category without a name is treated the same as a missing one, and null is returned.
        Category category = ExpenseTypeDao.getInstance(context).findByIdOrNull(id);
        if (category == null || category.getNome() == null)
            return null;
        else return category;
    }

    private Category findCategoryByName(String name) {
        // Never returns null: an unknown key, or a category with no name, gives a new Category
        // built from the name alone.
        Category category = ExpenseTypeDao.getInstance(context).findByKey(name);
        if (category == null || category.getNome() == null) {
            category = new Category(name);
        }

        return category;
    }

    //Sum of the current invoice of every active card
    @Deprecated
    @Override
    public BigDecimal getTotalOld() {
        // For each active card, getDueDate picks the current due date from the card's due and
        // closing days, and that date's Calendar.MONTH and YEAR become the mes and ano passed to
        // getCardMonthSum. The totals add up as a double before the final BigDecimal is built.
        List<Wallet> wallets = cardRepository.getActive();
        Calendar currentDate = Calendar.getInstance();
        double sum = 0.0;
        for (Wallet wallet : wallets) {
            Calendar dueDay = InvoiceDateCalculator.getDueDate(wallet.getDiaVencimento(), wallet.getDiaCorte(), currentDate);
            sum += getCardMonthSum(wallet, dueDay.get(Calendar.MONTH), dueDay.get(Calendar.YEAR)).doubleValue();
        }
        return new BigDecimal(sum);
    }

    public BigDecimal getCardMonthSum(Wallet wallet, int month, int year) {
        double sum = 0;
        String where = " idCartao = " + wallet.getId();
        where += " and mes=" + month + " and ano=" + year;
        // Grouping by valor returns one row per distinct amount, each holding that amount's total,
        // and the loop adds them up: 10, 10 and 5 give rows 20 and 5, for a sum of 25. No match
        // gives no rows and a sum of 0. new BigDecimal(double) keeps the exact binary value, so
        // 0.1 becomes 0.1000000000000000055511151231257827021181583404541015625, while
        // BigDecimal.valueOf gives 0.1.
        try (Cursor cs = this.getWritableDatabase().query(getTableName(), new String[]{"sum(valor)"},
                "ativo = 0 and " + where, null, "valor", null, null, null)) {
            if (cs.moveToFirst()) {
                do {
                    sum += cs.getDouble(0);
                }
                while (cs.moveToNext());
            }
        }
        return new BigDecimal(sum);
    }

    //Get sum total for wallet
    @Override
    public BigDecimal sumForAccount(Wallet wallet, int month, int year) {
        // A null wallet gives 0 without a query. Ignored rows are included, because hideIgnored is
        // passed as false.
        if (wallet == null) return new BigDecimal(0);
        return sumIgnoring(wallet.getId(), month, year, false);
    }

    @Override
    public BigDecimal sumIgnoring(int id, int month, int year, Boolean hideIgnored) {
        String w = " mes=" + month + " and ano=" + year;
        w += " and idCartao=" + id;
        // hideIgnored is unboxed by this if, so a null argument throws NullPointerException. With
        // no GROUP BY, the aggregate yields one row, and the ORDER BY id has nothing to sort.
        if (hideIgnored) {
            w += " and ignored=0";
        }
        double sum = 0.0;
        try (Cursor cursor = this.getWritableDatabase().query(getTableName(),
                new String[]{"sum(valor)"},
                "ativo = 0 and " + w, null, null, null, "id")
        ) {
            if (cursor.moveToFirst()) {
                do {
                    sum += cursor.getDouble(0);
                }
                while (cursor.moveToNext());
            }
        }
        return new BigDecimal(sum);
    }

    @Override
    public BigDecimal sumWithFilter(int month, int year, int type, int idWallet, boolean hideIgnored) {
        double sum = 0;
        // type -1 drops the category condition and sums every category; hideIgnored adds ignored =
        // 0. The result is summed per valor group as in getCardMonthSum, but returned through
        // BigDecimal.valueOf.
        try (Cursor cs = this.getReadableDatabase().query(getTableName(), new String[]{"sum(valor)"},
                "ativo = 0 and " +
                        " mes = " + month + " and ano = " + year +
                        (hideIgnored ? " and ignored = 0" : "") +
                        " and idCartao = " + idWallet +
                        (type != -1 ? " and idTipoDespesa = " + type : ""),
                null, "valor", null, null, null)) {
            if (cs.moveToFirst()) {
                do {
                    double value = cs.getDouble(0);
                    sum += value;
                }
                while (cs.moveToNext());
            }
        }
        return BigDecimal.valueOf(sum);
    }

    @Override
    public BigDecimal sumBySubcategory(int month, int year, int subtype, int idWallet, boolean hideIgnored) {
        double sum = 0;
        // Mirrors sumWithFilter, with subtipoDespesa in place of idTipoDespesa; subtype -1 covers
        // all subcategories.
        try (Cursor cs = this.getReadableDatabase().query(getTableName(), new String[]{"sum(valor)"},
                "ativo = 0 and " +
                        " mes = " + month + " and ano = " + year +
                        (hideIgnored ? " and ignored = 0" : "") +
                        " and idCartao = " + idWallet +
                        (subtype != -1 ? " and subtipoDespesa = " + subtype : ""),
                null, "valor", null, null, null)) {
            if (cs.moveToFirst()) {
                do {
                    double value = cs.getDouble(0);
                    sum += value;
                }
                while (cs.moveToNext());
            }
        }
        return BigDecimal.valueOf(sum);
    }

    //Sum of the ignored entries of a card in a month
    @Override
    public BigDecimal sumIgnored(int idWallet, int month, int year) {
        // As in the other sums, only live rows (ativo = 0) count.
        double sum = 0;
        // Counts only rows with ignored = 1. There is no GROUP BY, so the single SUM row is read
        // once.
        String sql = String.format(Locale.US,
                "SELECT SUM(%s) FROM %s WHERE ativo = 0 AND %s = %d AND %s = %d AND %s = %d AND %s = 1",
                "valor",
                getTableName(),
                "mes",
                month,
                "ano",
                year,
                "idCartao",
                idWallet,
                "ignored");


        try (Cursor cs = this.getReadableDatabase().rawQuery(sql, new String[]{})
        ) {
            if (cs.moveToFirst()) {
                sum = cs.getDouble(0);
            }
        }
        return BigDecimal.valueOf(sum);
    }

    @Override
    public BigDecimal sumForIds(int month, int year, int[] types, Wallet wallet) {
        // An empty types array returns zero before any SQL is built.
        if (types.length == 0) return BigDecimal.ZERO;

        // Builds one condition that matches the ids as either a category or a subcategory: types
        // {3, 7} give " AND (idTipoDespesa IN (3,7) OR subtipoDespesa IN (3,7))". The last id in
        // each loop closes its IN list instead of adding a comma.
        StringBuilder mIds = new StringBuilder();

        mIds.append(" AND ");
        mIds.append("(");
        mIds.append("idTipoDespesa");
        mIds.append(" IN ");
        mIds.append("(");

        for (int i = 0; i < types.length; i++) {
            mIds.append(types[i]);
            mIds.append(i < types.length - 1 ? "," : ")");
        }

        mIds.append(" OR ");
        mIds.append("subtipoDespesa");
        mIds.append(" IN ");
        mIds.append("(");

        for (int i = 0; i < types.length; i++) {
            mIds.append(types[i]);
            mIds.append(i < types.length - 1 ? "," : ")");
        }

        mIds.append(")");

        double sum = 0;
        // wallet must be non-null. The amounts are summed per valor group, as in getCardMonthSum.
        Cursor cs = this.getWritableDatabase().query(getTableName(), new String[]{"sum(valor)"},
                "ativo = 0 and" +
                        " mes = " + month + " and ano = " + year +
                        " and idCartao = " + wallet.getId() +
                        mIds,
                null, "valor", null, null, null);
        if (cs.moveToFirst()) {
            do {
                double value = cs.getDouble(0);
                sum += value;
            }
            while (cs.moveToNext());
        }
        try {
            cs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BigDecimal(sum);
    }

    @Override
    public BigDecimal sumFor(int month, int year, Wallet wallet, boolean hideIgnored) {
        double sum = 0;
        // Same filter as sumIgnoring for the wallet's card, which must be non-null, but summed per
        // valor group and returned through new BigDecimal.
        try (Cursor cs = this.getWritableDatabase().query(getTableName(), new String[]{"sum(valor)"},
                "ativo = 0 and" +
                        " mes = " + month + " and ano = " + year +
                        " and idCartao = " + wallet.getId() +
                        (hideIgnored ? " and ignored = 0" : ""),
                null, "valor", null, null, null)) {
            if (cs.moveToFirst()) {
                do {
                    double value = cs.getDouble(0);
                    sum += value;
                }
                while (cs.moveToNext());
            }
        }
        return new BigDecimal(sum);
    }

    //Sum of the entries dated up to the due day (previous month when the closing day comes first)
    @Override
    public BigDecimal sumForPeriod(int idWallet, int month, int year, int dueDay, int closingDay) {
        // With due day 10 and closing day 3, the cutoff moves to day 10 one month before the given
        // month; with due day 10 and closing day 15 it stays in that month. Rows must still belong
        // to the given mes and ano.
        Calendar startDate = DateUtils.createStartOfDay(dueDay, month, year);
        if (closingDay < dueDay)
            startDate = CalendarExtensionsKt.previousMonth(startDate);

        return sumUntilDate(idWallet, month, year, startDate);
    }

    public BigDecimal sumUntilDate(int idWallet, int month, int year, Calendar date) {
        double sum = 0;
        String where = " mes=" + month + " and ano=" + year;
        where += " and idCartao=" + idWallet;
        where += " and data <= " + date.getTimeInMillis();
        // data <= cutoff includes an entry at exactly the cutoff millisecond. The ORDER BY does
        // not change the grouped sums.
        try (Cursor cs = this.getWritableDatabase().query(getTableName(), new String[]{"sum(valor)"},
                "ativo = 0 and " + where, null, "valor", null, "Data DESC")) {
            if (cs.moveToFirst()) {
                do {
                    sum += cs.getDouble(0);
                }
                while (cs.moveToNext());
            }
        }
        return BigDecimal.valueOf(sum);
    }

    @Override
    public BigDecimal sumPaidForAccount(Wallet wallet, int month, int year) {
        // Sums only negative live amounts of the card's mes and ano dated up to the cutoff. The
        // categories are ESTORNO and REAJUSTE_FATURA, plus those returned by findAllWithContext
        // for R.string.others. The cutoff is built as in sumForPeriod.
        AccountBalanceDao repository = ExpenseTypeDao.getInstance(context);
        SyncEntity estornoCategory = repository.findOne(CategoryType.ESTORNO);
        SyncEntity reajusteCategory = repository.findOne(CategoryType.REAJUSTE_FATURA);

        List<Category> categoriesList =
                repository.findAllWithContext(context, R.string.others);
        // Separator and prefix are both ", ", so ids 4 and 9 become ", 4, 9" and join the two
        // fixed ids as "IN (e, r, 4, 9)", where e and r are those ids. An empty list still yields
        // the prefix alone, so the format call passes an empty string in that case.
        String idCategories =
                CollectionsKt.joinToString(categoriesList, ", ", ", ", "",
                        -1, "...",
                        (it) -> "" + it.getId());

        int idWallet = wallet.getId();
        Calendar startDate = DateUtils.createStartOfDay(wallet.getDiaVencimento(), month, year);
        if (wallet.getDiaCorte() < wallet.getDiaVencimento())
            startDate = CalendarExtensionsKt.previousMonth(startDate);

        String sql = "SELECT SUM(valor) FROM " + getTableName() + " WHERE " + String.format(
                Locale.US, "ativo = 0 AND mes = %d AND ano = %d AND idCartao = %d AND data <= %d AND valor < 0 AND idTipoDespesa IN (%d, %d%s)",
                month,
                year,
                idWallet,
                startDate.getTimeInMillis(),
                estornoCategory.getId(),
                reajusteCategory.getId(),
                categoriesList.isEmpty() ? "" : idCategories
        );
        try (Cursor cs = this.getReadableDatabase().rawQuery(sql, new String[]{})
        ) {
            if (cs.moveToFirst()) {
                return BigDecimal.valueOf(cs.getDouble(0));
            }
        }
        return BigDecimal.ZERO;
    }

    @Override
    public BigDecimal sumForCardMonth(int idWallet, int month, int year) {
        double sum;
        String where = " mes=" + month + " and ano=" + year;
        // idWallet 0 drops the card condition, so every card counts.
        String whereAccount = idWallet != 0 ? " and idCartao=" + idWallet : "";
        try (Cursor cs = this.getWritableDatabase().query(getTableName(),
                new String[]{"sum(valor)"}, "ativo = 0 and " + where + whereAccount, null, "valor", null, "Data DESC")
        ) {
            sum = 0.0;
            if (cs.moveToFirst()) {
                do {
                    double value = cs.getDouble(0);
                    sum += value;
                }
                while (cs.moveToNext());
            }
        }
        return BigDecimal.valueOf(sum);
    }

    @Override
    public BigDecimal sumPending(Wallet wallet, int month, int year) {
        // A null wallet becomes id 0, which sumForCardMonth treats as all cards. This differs from
        // sumForAccount, where a null wallet returns 0.
        return sumForCardMonth(wallet != null ? wallet.getId() : 0, month, year);
    }

    //Sums only the positive values
    @Override
    public BigDecimal sumScheduled(Wallet wallet, int month, int year) {
        double sum;
        String where = " mes=" + month + " and ano=" + year;
        String whereAccount = wallet != null ? " and idCartao=" + wallet.getId() : "";
        try (Cursor cs = this.getWritableDatabase().query(getTableName(),
                new String[]{"sum(valor)"}, "ativo = 0 and " + where + whereAccount, null, "valor", null, "Data DESC")
        ) {
            sum = 0.0;
            if (cs.moveToFirst()) {
                do {
                    double value = cs.getDouble(0);
                    // Each value is the total of one valor group, so this check keeps the positive
                    // amounts: 50, 50 and -20 give groups 100 and -20, and the result is 100.
                    if (value > 0.0) {
                        sum += value;
                    }
                }
                while (cs.moveToNext());
            }
        }
        return BigDecimal.valueOf(sum);
    }

    @Override
    public BigDecimal sumByType(int idWallet, int month, int year, BillDataAccess.IgnoreMode filter) {
        double sum;
        String where = " mes=" + month + " and ano=" + year;
        String whereAccount = idWallet != 0 ? " and idCartao=" + idWallet : "";
        // IGNORED selects only ignored = 1; any other mode selects ignored = 0, so no mode sums
        // both. idWallet 0 covers all cards.
        String whereIgnored = filter == BillDataAccess.IgnoreMode.IGNORED ? " and ignored=1" : " and ignored=0";
        try (Cursor cs = this.getWritableDatabase().query(getTableName(),
                new String[]{"sum(valor)"}, "ativo = 0 and " + where + whereAccount + whereIgnored, null, "valor", null, "Data DESC")
        ) {
            sum = 0.0;
            if (cs.moveToFirst()) {
                do {
                    double value = cs.getDouble(0);
                    sum += value;
                }
                while (cs.moveToNext());
            }
        }
        return BigDecimal.valueOf(sum);
    }

    @Override
    public BigDecimal sumAccount(Wallet wallet) {
        double sum;
        SummaryDataSource invoiceDataAccess = InvoiceDao.getInstance(context);
        // The SQL || operator joins mes and ano into one text value, and the row is excluded when
        // that text appears in the list. The result of getLabel is pasted into the IN list as it
        // stands, so it must already be valid SQL list contents.
        String where = "idCartao=" + wallet.getId();
        where = where + " and mes || ano not in (" + invoiceDataAccess.getLabel(wallet.getId()) + ")";

        try (Cursor cs = this.getWritableDatabase().query(getTableName(),
                new String[]{"sum(valor)"}, "ativo = 0 and " + where, null, "valor", null, null)) {
            sum = 0.0;
            if (cs.moveToFirst()) {

                do {
                    sum += cs.getDouble(0);
                }
                while (cs.moveToNext());
            }
        }
        return BigDecimal.valueOf(sum);
    }

    @Override
    public BigDecimal sumOverdue(Wallet targetWallet, int targetMonth, int targetYear) {
        //Get typeIds
        AccountBalanceDao categoriesRepo = ExpenseTypeDao.getInstance(context);
        // Sums live amounts of the CREDITO and PAGAMENTO_RECEBIDO categories for the card's mes
        // and ano dated up to the cutoff, with no sign filter. The ids are joined with "," and no
        // prefix, e.g. "5,8". The cutoff is built as in sumForPeriod.
        SyncEntity paymentType = categoriesRepo.findOne(CategoryType.PAGAMENTO_RECEBIDO);
        SyncEntity creditType = categoriesRepo.findOne(CategoryType.CREDITO);
        List<Integer> descriptions = new ArrayList<>();
        descriptions.add(creditType.getId());
        descriptions.add(paymentType.getId());
        String idTypes = CollectionsKt.joinToString(descriptions, ",", "", "", -1, "...", null);

        Calendar startDate = DateUtils.createStartOfDay(targetWallet.getDiaVencimento(), targetMonth, targetYear);
        if (targetWallet.getDiaCorte() < targetWallet.getDiaVencimento())
            startDate = CalendarExtensionsKt.previousMonth(startDate);

        String where = String.format(Locale.US,
                "ativo = 0 AND mes = %d AND ano = %d AND idCartao = %d AND data <= %d AND idTipoDespesa IN (%s)",
                targetMonth,
                targetYear,
                targetWallet.getId(),
                startDate.getTimeInMillis(),
                idTypes);
        String sql = "SELECT SUM(valor) FROM " + getTableName() + " WHERE " + where;
        try (Cursor cs = this.getReadableDatabase().rawQuery(sql, new String[]{})) {
            if (cs.moveToFirst()) {
                return BigDecimal.valueOf(cs.getDouble(0));
            }
        }
        return BigDecimal.ZERO;
    }

    @Override
    public BigDecimal sumClosed(Wallet wallet, int month, int year) {
        AccountBalanceDao repository = ExpenseTypeDao.getInstance(context);
        // Counterpart of sumPaidForAccount: the same categories and negative amounts, but only
        // rows dated after the cutoff. Because data is NOT NULL, the two methods together cover
        // every such row of the month.
        SyncEntity estornoCategory = repository.findOne(CategoryType.ESTORNO);
        SyncEntity reajusteCategory = repository.findOne(CategoryType.REAJUSTE_FATURA);

        List<Category> categories =
                repository.findAllWithContext(context, R.string.others);
        String idCategories = CollectionsKt.joinToString(categories, ", ", ", ", "",
                -1, "...", (it) -> "" + it.getId());

        int idWallet = wallet.getId();
        Calendar startDate = DateUtils.createStartOfDay(wallet.getDiaVencimento(), month, year);
        if (wallet.getDiaCorte() < wallet.getDiaVencimento())
            startDate = CalendarExtensionsKt.previousMonth(startDate);

        String sql = "SELECT SUM(valor) FROM " + getTableName() + " WHERE " + String.format(
                Locale.US, "ativo = 0 AND mes = %d AND ano = %d AND idCartao = %d AND data > %d AND valor < 0 AND idTipoDespesa IN (%d, %d%s)",
                month,
                year,
                idWallet,
                startDate.getTimeInMillis(),
                estornoCategory.getId(),
                reajusteCategory.getId(),
                categories.isEmpty() ? "" : idCategories);
        try (Cursor cs = this.getReadableDatabase().rawQuery(sql, new String[]{})) {
            if (cs.moveToFirst()) {
                return BigDecimal.valueOf(cs.getDouble(0));
            }
        }
        return BigDecimal.ZERO;
    }

    @Override
    public BigDecimal sumOpen(Wallet wallet, int month, int year) {
        //Get typeIds
        AccountBalanceDao expenseTypeDao = ExpenseTypeDao.getInstance(context);
        // Counterpart of sumOverdue for rows dated after the cutoff. Together the two cover every
        // credit and payment row of the card's month.
        SyncEntity paymentType = expenseTypeDao.findOne(CategoryType.PAGAMENTO_RECEBIDO);
        SyncEntity creditType = expenseTypeDao.findOne(CategoryType.CREDITO);
        List<Integer> descriptions = new ArrayList<>();
        descriptions.add(creditType.getId());
        descriptions.add(paymentType.getId());
        String ids = CollectionsKt.joinToString(descriptions, ",", "", "", -1, "...", null);

        Calendar startDate = DateUtils.createStartOfDay(wallet.getDiaVencimento(), month, year);
        if (wallet.getDiaCorte() < wallet.getDiaVencimento())
            startDate = CalendarExtensionsKt.previousMonth(startDate);

        //Generate query
        String sql = String.format(
                Locale.US,
                "SELECT SUM(valor) FROM %s WHERE ativo = 0 AND mes = %d AND ano = %d AND idCartao = %d AND data > %d AND idTipoDespesa IN (%s)",
                getTableName(),
                month,
                year,
                wallet.getId(),
                startDate.getTimeInMillis(),
                ids);
        //Return result
        try (Cursor cs = this.getReadableDatabase().rawQuery(sql, new String[]{})) {
            if (cs.moveToFirst()) {
                return BigDecimal.valueOf(cs.getDouble(0));
            }
        }
        return BigDecimal.ZERO;
    }

    @Override
    public int[] getIds(int categoryId) {
        String[] columns = new String[]{"idCartao"};
        String where = " and idTipoDespesa = " + categoryId;
        String whereAnd = "ativo = 0 and idCartao > 0" + where;
        // GROUP BY idCartao yields one row per card that has live rows of categoryId, leaving out
        // card 0. The array is sized by getCount and filled by cursor position. No rows gives an
        // empty array.
        try (Cursor cursor = this.getWritableDatabase().query(getTableName(), columns, whereAnd, null, "idCartao", null, null)
        ) {
            if (cursor.moveToFirst()) {
                int[] list = new int[cursor.getCount()];
                do {
                    list[cursor.getPosition()] = cursor.getInt(0);
                }
                while (cursor.moveToNext());
                return list;
            }
        }
        return new int[]{};
    }

    @Override
    public BigDecimal sumUnpaid(Wallet wallet, int month, int year) {
        // Uses the same categories and negative-amount rule as sumPaidForAccount, but with no date
        // bound, so it covers the rows of sumPaidForAccount and sumClosed combined for the same
        // card and month.
        AccountBalanceDao repository = ExpenseTypeDao.getInstance(context);
        SyncEntity estornoCategory = repository.findOne(CategoryType.ESTORNO);
        SyncEntity reajusteCategory = repository.findOne(CategoryType.REAJUSTE_FATURA);

        List<Category> categories = repository.findAllWithContext(context, R.string.others);
        String idCategories =
                CollectionsKt.joinToString(categories, ", ", ", ", "",
                        -1, "...",
                        (it) -> "" + it.getId());

        String sql = "SELECT SUM(valor) FROM " + getTableName() + " WHERE " + String.format(
                Locale.US, "ativo = 0 AND mes = %d AND ano = %d AND idCartao = %d AND valor < 0 AND idTipoDespesa IN (%d, %d%s)",
                month,
                year,
                wallet.getId(),
                estornoCategory.getId(),
                reajusteCategory.getId(),
                categories.isEmpty() ? "" : idCategories
        );
        try (Cursor cs = this.getReadableDatabase().rawQuery(sql, new String[]{})
        ) {
            if (cs.moveToFirst()) {
                return BigDecimal.valueOf(cs.getDouble(0));
            }
        }
        return BigDecimal.ZERO;
    }

    @Override
    public BigDecimal sumBetween(Date startDate, Date endDate, Category category) {
        // Not limited to one card: every live row whose data lies in the range counts, and BETWEEN
        // includes both ends. A null category, or one named FilterLabels.allLabel, adds no
        // category condition. Otherwise isSubCategoria picks subtipoDespesa or idTipoDespesa. A
        // non-null category must have a non-null name.
        String where =
                " AND Data BETWEEN " + startDate.getTime() + " AND " + endDate.getTime();
        if (category != null && !category.getNome().equals(FilterLabels.allLabel)) {
            if (category.isSubCategoria()) {
                where = where + " AND subtipoDespesa = " + category.getId();
            } else {
                where = where + " AND idTipoDespesa = " + category.getId();
            }
        }

        double sum = 0.00;
        Cursor cs = this.getWritableDatabase().query(getTableName(), new String[]{"sum(valor)"},
                "ativo = 0 " + where, null, "valor", null, null, null);
        if (cs.moveToFirst()) {
            do {
                double value = cs.getDouble(0);
                sum = sum + value;
            }
            while (cs.moveToNext());
        }
        try {
            cs.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BigDecimal(sum);
    }

    public List<ReportRow> getSubtypeBreakdown(int month, int year, int idWallet, String type, boolean addMissing) {
        // Groups the card's live rows of the category named type by subtipoDespesa. The
        // subtipoDespesa 0 group is reported as the parent category itself, with paid set to true;
        // each real subcategory gets paid false and its id. The order field carries the palette
        // colour.
        String[] columns = new String[]{"subtipoDespesa", "SUM(valor)"};
        String where = " AND mes=" + month + " and ano=" + year;
        where += " AND idCartao=" + idWallet;
        where += " AND tipoDespesa = ?";
        double sum = 0;
        List<ReportRow> transactions = new ArrayList<>();
        try (Cursor cursor = this.getWritableDatabase().query(
                getTableName(),
                columns,
                "ativo = 0 " + where,
                new String[]{"" + type},
                "subtipoDespesa",
                null,
                null,
                null)
        ) {
            if (cursor.moveToFirst()) {
                do {
                    ReportRow transaction2 = new ReportRow();
                    transaction2.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
                    Category category;
                    if (cursor.getInt(0) == 0) {
                        category = ExpenseTypeDao.getInstance(context).findByKey(type);
                        transaction2.setPaid(true);
                    } else {
                        category = ExpenseTypeDao.getInstance(context).findByIdOrNull(cursor.getInt(0));
                        transaction2.setPaid(false);
                        transaction2.setId(category.getId());
                    }

                    transaction2.setName(category.getNome());
                    transaction2.setGroupId(category.getIcon());
                    int color = ColorPalette.getPaletteColor(category.getCor(), context);
                    transaction2.setOrder(color);
                    transactions.add(transaction2);
                    sum += transaction2.getValue().doubleValue();
                }
                while (cursor.moveToNext());
            }
        }

        // Largest value first, so the full-strength colour goes to the biggest share.
        Collections.sort(transactions, (o1, o2) -> o2.getValue().compareTo(o1.getValue()));

        int count = 0;
        // Alpha fades in equal steps over the sorted rows: with 4 rows the offset is 0.175 and the
        // alphas are 1, 0.825, 0.65 and 0.475. The last row ends at 0.3 + 0.7/n, so it always
        // stays above 0.3.
        float offset = 0.7f / (float) transactions.size();

        for (ReportRow transaction2 : transactions) {
            try {
                // Share of the month's total: values 30 and 70 give 30 and 70. A total of 0 makes
                // the quotient NaN or infinite, and new BigDecimal then throws; the catch leaves
                // that row without a total or faded colour, and count does not advance.
                double percent = ((transaction2.getValue().doubleValue() / sum) * 100);
                transaction2.setTotal(new BigDecimal(percent));
                float newAlpha = 1 - (count * offset);
                int newOrder = ColorPalette.withAlpha(transaction2.getOrder(), newAlpha);
                transaction2.setOrder(newOrder);
                count++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return transactions;
    }

    public List<ReportRow> getCategoryBreakdown(int month, int year, int id, boolean hideIgnored) {
        List<ReportRow> transactions = new ArrayList<>();
        String[] columns = new String[]{"tipoDespesa", "SUM(valor)"};
        // Groups live rows of card id by their stored tipoDespesa name, in ascending order of
        // SUM(valor); hideIgnored drops ignored rows.
        String where = " AND mes=" + month + " and ano=" + year;
        where += " AND idCartao=" + id;
        where += hideIgnored ? " AND " + "ignored" + " = 0" : "";
        double sum = 0.00;
        try (Cursor cursor = this.getReadableDatabase().query(
                getTableName(),
                columns,
                "ativo = 0 " + where,
                null,
                "tipoDespesa",
                null,
                "SUM(valor)",
                null)
        ) {
            if (cursor.moveToFirst()) {
                do {
                    ReportRow transaction2 = new ReportRow();
                    transaction2.setName(cursor.getString(0));
                    transaction2.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
                    // A name with no named category keeps no icon, id or colour. The row is still
                    // listed and still counts toward the total.
                    Category category = ExpenseTypeDao.getInstance(context).findByKey(transaction2.getName());
                    if (category != null && category.getNome() != null) {
                        transaction2.setGroupId(category.getIcon());
                        transaction2.setId(category.getId());
                        int color = ColorPalette.getPaletteColor(category.getCor(), context);
                        transaction2.setOrder(color);
                    }
                    transactions.add(transaction2);
                    sum = sum + transaction2.getValue().doubleValue();
                }
                while (cursor.moveToNext());
            }
        }
        // Percentages follow the same rule and zero-total case as in getSubtypeBreakdown, with no
        // re-sort and no alpha fading.
        for (ReportRow transaction2 : transactions) {
            try {
                double percent = ((transaction2.getValue().doubleValue() / sum) * 100);
                transaction2.setTotal(new BigDecimal(percent));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return transactions;
    }
}
