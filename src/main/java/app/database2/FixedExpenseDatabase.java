/*
 * Stores recurring expenses in the SQLite table DespesaFixa and turns them into month-by-month
 * Expense projections, totals and report rows. There is one instance, created through getInstance,
 * and it shares two static repositories. The account repository turns account names into ids and
 * ids into names. The occurrence repository holds stored Expense rows; this class updates or
 * deletes them, and asks existsInMonth so that a month which already has an occurrence is skipped.
 * Write methods build ContentValues from a FixedExpense and update by local id, while most read
 * methods build a WHERE clause that starts with ativo = 0 and map each cursor row through
 * readExpense or by hand.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import app.mapper4.ExpenseMapper;

import app.util2.DateUtils;
import app.util2.FilterLabels;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import app.repository.BudgetDao;
import app.repository.MovementDao;
import app.repository.AccountBalanceDao;

import app.model.Account;
import app.model.Category;
import app.model.ReportRow;
import app.model.Tag;

import app.data.dao.TransactionDataAccess;

import app.state.ColorPalette;

import br.com.lanvato.models.Expense;
import br.com.lanvato.models.FixedExpense;

/**
 * Listings, totals and projections read only rows with ativo = 0. save, insertMovement and
 * updateMovement set ativo to 1 and sincronizado to 0, which takes a row out of those reads and
 * makes findAll return it.
 */
public class FixedExpenseDatabase extends SyncSQLiteHelper implements BudgetDao {

    /**
     * Built once in getInstance and returned on every later call; it is typed as the BudgetDao
     * interface.
     */
    private static BudgetDao instance;
    /**
     * Static, so every caller shares it; getInstance reassigns it on every call, even when the
     * helper already exists, and it resolves account names to ids and ids to Account objects.
     */
    private static TransactionDataAccess capitalRepository;
    /**
     * Static and reassigned on each getInstance call like the account repository; it supplies
     * occurrence ids, loads and deletes occurrences, and answers existsInMonth for the projection
     * and sum methods.
     */
    private static MovementDao occurrenceRepository;
    /**
     * Holds the application context that getInstance passes in; ExpenseTypeDao,
     * ExpenseSqliteRepository, TagTransactionDatabase and ColorPalette lookups all use it.
     */
    private Context context;

    private FixedExpenseDatabase(Context context) {
        // Opens the database named DespesaFixa at schema version 6; raising this number requires a
        // matching step in onUpgrade.
        super(context, "DespesaFixa", null, 6);
        this.context = context;
    }

    public static BudgetDao getInstance(Context context) {
        // Runs before the null check, so both static repositories are fetched again on every call,
        // not only the first.
        capitalRepository = CapitalSqliteRepository.getInstance(context);
        occurrenceRepository = ExpenseSqliteRepository.getInstance(context);
        // The first call decides the instance; later calls with any other context get the same
        // object back.
        if (instance == null)
            instance = new FixedExpenseDatabase(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install at version 6 gets every column here and never runs onUpgrade. Any new
        // column must therefore be added both to this statement and as a new onUpgrade step.
        String sql = "CREATE TABLE DespesaFixa (id INTEGER PRIMARY KEY autoincrement, " +
                        "descricao TEXT NOT NULL, " +
                        "valor REAL NOT NULL, " +
                        "tipoDespesa TEXT, " +
                        "formaPagamento REAL, " +
                        "data REAL, " +
                        "dia INTEGER, " +
                        "idCapital INTEGER, " +
                        "sincronizado INTEGER, " +
                        "idWeb INTEGER,\t" +
                        "ativo INTEGER, " +
                        "observacao TEXT,\t" +
                        "uniqueId TEXT, " +
                        "subtipoDespesa INTEGER DEFAULT 0, " +
                        "tokenSincronizacao TEXT," +
                        "idTipoDespesa INTEGER DEFAULT 0);";

        // SQLiteOpenHelper runs onCreate only when the database file does not exist yet.
        db.execSQL(sql);
    }

    @Override
    public void save(FixedExpense entity) {
        // The FixedExpense supplies only its local id; none of its other fields are written.
        ContentValues valores = new ContentValues();
        valores.put("ativo", 1);
        valores.put("sincronizado", 0);

        // After this update, listActive and the other ativo = 0 queries no longer see the row,
        // while findAll (sincronizado = 0) does.
        getWritableDatabase().update(getTableName(), valores, "id=?", new String[]{"" + entity.getId()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are separate ifs, not else-ifs, so they cascade. A database at version 2 runs
        // steps 3 through 6 and adds observacao, uniqueId, subtipoDespesa and idTipoDespesa in
        // that order.
        if (oldVersion < 2) {
            String sql = "ALTER TABLE DespesaFixa ADD COLUMN tokenSincronizacao TEXT;";
            db.execSQL(sql);
        }
        if (oldVersion < 3) {
            String sql = "ALTER TABLE DespesaFixa ADD COLUMN observacao TEXT;";
            db.execSQL(sql);
        }
        if (oldVersion < 4) {
            String sql = "ALTER TABLE DespesaFixa ADD COLUMN uniqueId TEXT;";
            db.execSQL(sql);
        }
        if (oldVersion < 5) {
            // With DEFAULT 0, rows that existed before the upgrade read as having no subtype,
            // which findSubtype maps to null.
            String sql = "ALTER TABLE DespesaFixa ADD COLUMN subtipoDespesa INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
        if (oldVersion < 6) {
            // With DEFAULT 0, older rows fail the idType > 0 check in bindExpenseType and
            // readExpenseType, so their type is resolved from the tipoDespesa name column.
            String sql = "ALTER TABLE DespesaFixa ADD COLUMN idTipoDespesa INTEGER DEFAULT 0;";
            db.execSQL(sql);
        }
    }

    @Override
    public void remove(FixedExpense entity) {
        // Writes only descriptive and sync columns; valor, data, dia and idCapital keep their
        // stored values.
        ContentValues valores = new ContentValues();
        valores.put("descricao", entity.getDescricao());
        // getTipoDespesa() must be non-null: it is dereferenced here and again for idTipoDespesa.
        valores.put("tipoDespesa", entity.getTipoDespesa().getNome());
        valores.put("sincronizado", entity.getSincronizado());
        valores.put("idWeb", entity.getIdWeb());
        valores.put("ativo", entity.getAtivo());
        valores.put("observacao", entity.getObservacao());
        valores.put("uniqueId", entity.getUniqueId());
        valores.put("tokenSincronizacao", entity.getTokenSincronizacao());
        valores.put("idTipoDespesa", entity.getTipoDespesa().getId());
        // A missing subtype is stored as 0, the value that findSubtype and the subtipoDespesa = 0
        // filters treat as no subtype.
        if (entity.getSubtipoDespesa() != null) {
            valores.put("subtipoDespesa", entity.getSubtipoDespesa().getId());
        } else {
            valores.put("subtipoDespesa", 0);
        }

        // Updates by local id; if no row has that id, nothing is written, but the loop below still
        // runs.
        getWritableDatabase().update(getTableName(), valores, "id=?", new String[]{"" + entity.getId()});

        // Finds the occurrences by passing this fixed expense's local id to findIdsByAccount.
        List<Integer> ids = occurrenceRepository.findIdsByAccount(entity.getId());

        Expense obj;
        for(Integer id: ids) {
            obj = occurrenceRepository.findById(id);
            // An id whose occurrence can no longer be loaded is skipped.
            if(obj != null){
                obj.setDescricao(entity.getDescricao());
                obj.setTipoDespesa(entity.getTipoDespesa());
                obj.setSincronizado(entity.getSincronizado());
                obj.setObservacao(entity.getObservacao());
                // Copies the subtype only onto occurrences that already have one, so occurrences
                // without a subtype keep none even when the entity has one.
                if (obj.getSubtipoDespesa() != null) {
                    obj.setSubtipoDespesa(entity.getSubtipoDespesa());
                }
                // Each occurrence, with the entity's descriptive fields copied in, is handed to
                // occurrenceRepository.remove.
                occurrenceRepository.remove(obj);
            }
        }
    }

    @Override
    public void delete(FixedExpense entity) {
        Calendar cal = Calendar.getInstance();
        // getDataDespesaFixa() must be non-null; the calendar uses the default time zone to derive
        // the dia column.
        cal.setTime(entity.getDataDespesaFixa());

        ContentValues valores = new ContentValues();
        valores.put("descricao", entity.getDescricao());
        valores.put("valor", entity.getValor().doubleValue());
        valores.put("tipoDespesa", entity.getTipoDespesa().getNome());
        valores.put("data", entity.getDataDespesaFixa().getTime());
        // dia keeps the day of month on its own so the day filters in findByDayAndTags and
        // sumByDayAndTags can match it in any month.
        valores.put("dia", cal.get(Calendar.DAY_OF_MONTH));
        valores.put("idCapital", entity.getIdCapital());
        valores.put("sincronizado", entity.getSincronizado());
        valores.put("idWeb", entity.getIdWeb());
        valores.put("ativo", entity.getAtivo());
        valores.put("observacao", entity.getObservacao());
        valores.put("uniqueId", entity.getUniqueId());
        valores.put("idTipoDespesa", entity.getTipoDespesa().getId());
        valores.put("tokenSincronizacao", entity.getTokenSincronizacao());
        if (entity.getSubtipoDespesa() != null) {
            valores.put("subtipoDespesa", entity.getSubtipoDespesa().getId());
        } else {
            valores.put("subtipoDespesa", 0);
        }

        getWritableDatabase().update(getTableName(), valores, "id=?", new String[]{"" + entity.getId()});

        // Unlike remove, this collects occurrence ids through findIdsByMonth.
        List<Integer> ids = occurrenceRepository.findIdsByMonth(entity.getId());

        Expense obj;
        for(Integer id: ids) {
            obj = occurrenceRepository.findById(id);
            if(obj != null){
                obj.setDescricao(entity.getDescricao());
                obj.setValor(entity.getValor());
                obj.setTipoDespesa(entity.getTipoDespesa());
                obj.setIdCapital(entity.getIdCapital());
                obj.setSincronizado(entity.getSincronizado());
                obj.setObservacao(entity.getObservacao());
                // Here the entity's subtype is copied whenever it has one; when it has none, each
                // occurrence keeps its own.
                if (entity.getSubtipoDespesa() != null) {
                    obj.setSubtipoDespesa(entity.getSubtipoDespesa());
                }
                // Passes each occurrence to occurrenceRepository.remove, the same call remove
                // uses.
                occurrenceRepository.remove(obj);
            }
        }
    }

    @Override
    public void insert(FixedExpense entity) {
        // getValores fills a missing uniqueId with a random UUID. The id that insert returns is
        // discarded, so the entity's id stays as it was.
        getWritableDatabase().insert(getTableName(), null, getValores(entity));
    }

    @Override
    public void update(FixedExpense entity) {
        // getUpdateValues writes uniqueId as it is, so a null uniqueId clears the stored one.
        getWritableDatabase().update(getTableName(), getUpdateValues(entity), "id=?", new String[]{"" + entity.getId()});
    }

    /**
     * Writes the whole list in one transaction. Each entity is flagged synchronized before it is
     * written, so callers see that flag change even when the batch fails. Any exception is printed
     * and rethrown; setTransactionSuccessful is then skipped, so endTransaction rolls back
     * every row in the batch.
     */
    @Override
    public void saveAll(List<FixedExpense> all) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();

        try {
            for (FixedExpense entity : all) {
                entity.setSincronizado(1);

                // Only a positive id counts as an existing row. For example, id 0 is inserted as a
                // new row, and its generated id is not copied back to the entity.
                if (entity.getId() > 0) {
                    db.update(getTableName(), getUpdateValues(entity), "id=?", new String[]{"" + entity.getId()});
                } else {
                    db.insert(getTableName(), null, getValores(entity));
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void clear() {
        // Rewrites each active row with the values read back from it. Because readExpense resolves
        // the type by id, the tipoDespesa column takes that Category's current name.
        List<FixedExpense> all = listActive();

        // Each row is a separate update outside any transaction, so if one fails, the rows before
        // it stay rewritten.
        updateAllList(all);
    }

    private void updateAllList(List<FixedExpense> all) {
        for (FixedExpense entity : all) {
            update(entity);
        }
    }

    @Override
    public List<FixedExpense> findAll() {
        List<FixedExpense> results = new ArrayList<FixedExpense>();

        // Selects on sincronizado = 0 alone, so rows that save or the movement methods marked with
        // ativo = 1 are included.
        try(Cursor c = getWritableDatabase().query(getTableName(), getColumns(), "sincronizado = 0 ", null, null, null, null, null)) {

            if (c.moveToFirst()) {
                do {
                    results.add(readExpense(c));
                } while (c.moveToNext());
            }
        }

        return results;
    }

    /**
     * Builds the same columns as getUpdateValues except for uniqueId, which is always filled here;
     * formaPagamento is never written.
     */
    private ContentValues getValores(FixedExpense entidade) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(entidade.getDataDespesaFixa());

        ContentValues valores = new ContentValues();
        valores.put("descricao", entidade.getDescricao());
        // The amount is stored as a REAL. Readers rebuild it with BigDecimal.valueOf(getDouble),
        // so 12.5 comes back as 12.5, but digits beyond double precision are lost.
        valores.put("valor", entidade.getValor().doubleValue());
        valores.put("tipoDespesa", entidade.getTipoDespesa().getNome());
        // data holds the full instant in milliseconds, and dia holds the day of month of that same
        // instant in the default time zone.
        valores.put("data", cal.getTimeInMillis());
        valores.put("dia", cal.get(Calendar.DAY_OF_MONTH));
        valores.put("idCapital", entidade.getIdCapital());
        valores.put("sincronizado", entidade.getSincronizado());
        valores.put("idWeb", entidade.getIdWeb());
        valores.put("ativo", entidade.getAtivo());
        valores.put("observacao", entidade.getObservacao());
        valores.put("idTipoDespesa", entidade.getTipoDespesa().getId());
        if (entidade.getSubtipoDespesa() != null) {
            valores.put("subtipoDespesa", entidade.getSubtipoDespesa().getId());
        } else {
            valores.put("subtipoDespesa", 0);
        }

        if (entidade.getUniqueId() != null) {
            valores.put("uniqueId", entidade.getUniqueId());
        } else {
            // The generated UUID goes only into the row, so the caller's entity still has a null
            // uniqueId after insert.
            valores.put("uniqueId", UUID.randomUUID().toString());
        }

        valores.put("tokenSincronizacao", entidade.getTokenSincronizacao());

        return valores;
    }

    /**
     * Used by update and saveAll for existing rows; uniqueId is copied as it is, with no UUID
     * fallback.
     */
    private ContentValues getUpdateValues(FixedExpense entidade) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(entidade.getDataDespesaFixa());

        ContentValues valores = new ContentValues();
        valores.put("descricao", entidade.getDescricao());
        valores.put("valor", entidade.getValor().doubleValue());
        valores.put("tipoDespesa", entidade.getTipoDespesa().getNome());
        valores.put("data", cal.getTimeInMillis());
        valores.put("dia", cal.get(Calendar.DAY_OF_MONTH));
        valores.put("idCapital", entidade.getIdCapital());
        valores.put("sincronizado", entidade.getSincronizado());
        valores.put("idWeb", entidade.getIdWeb());
        valores.put("ativo", entidade.getAtivo());
        valores.put("observacao", entidade.getObservacao());
        valores.put("uniqueId", entidade.getUniqueId());
        valores.put("tokenSincronizacao", entidade.getTokenSincronizacao());
        valores.put("idTipoDespesa", entidade.getTipoDespesa().getId());
        if (entidade.getSubtipoDespesa() != null) {
            valores.put("subtipoDespesa", entidade.getSubtipoDespesa().getId());
        } else {
            // A null subtype is written as 0, the same as on insert.
            valores.put("subtipoDespesa", 0);
        }

        return valores;
    }

    @Override
    protected String getTableName() {
        return "DespesaFixa";
    }

    /**
     * The order matters. Readers use positions: 0 id, 1 descricao, 2 valor, 4 data, 6 idCapital, 7
     * sincronizado, 9 ativo. Reordering or inserting columns shifts every cursor.getInt or
     * getString that uses a number. tokenSincronizacao and formaPagamento are not selected.
     */
    protected String[] getColumns() {
        return new String[]{"id", "descricao", "valor", "tipoDespesa", "data", "dia", "idCapital", "sincronizado",
                "idWeb", "ativo", "observacao", "uniqueId","subtipoDespesa","idTipoDespesa"};
    }

    @Override
    public FixedExpense findById(int id) {
        // Matches on the idWeb column, not the local id: findById(42) returns the row whose idWeb
        // is 42. It returns null when none matches and the first row when several do.
        try (Cursor c = getWritableDatabase().query(getTableName(), getColumns(), "idWeb=?", new String[] {
            "" + id
        }, null, null, null)) {
            FixedExpense result = null;

            if (c.moveToFirst()) {
                result = readExpense(c);
            }

            return result;
        }
    }

    @Override
    public FixedExpense findByIdOrNull(int id) {
        // Matches the local id, the autoincrement primary key, and returns null when no row has
        // it.
        try (Cursor c = getWritableDatabase().query(getTableName(), getColumns(), "id=?", new String[] {
            "" + id
        }, null, null, null)) {
            FixedExpense result = null;

            if (c.moveToFirst()) {
                result = readExpense(c);
            }

            return result;
        }
    }

    @Override
    public boolean isEmpty() {
        // Returns true when at least one active row has today's day of month in dia and a data
        // value before the end-of-month bound, excluding ids in the list from findTagNames.
        Calendar cal = Calendar.getInstance();
        int mes = cal.get(Calendar.MONTH);
        int ano = cal.get(Calendar.YEAR);

        String dateCondition = "  and data < " + DateUtils.endOfMonthMillis(mes, ano) + " and dia = " + cal.get(Calendar.DAY_OF_MONTH);

        // The values from findTagNames are bound as the placeholders of the id exclusion, one
        // placeholder each.
        List tags = ExpenseSqliteRepository.getInstance(context).findTagNames(mes, ano);
        String whereIn = "";
        if (tags != null && tags.size() > 0) {
            whereIn = " and id not in(";
            // Adds one placeholder per element and closes the parenthesis on the last one: three
            // elements give " and id not in(?,?,?)".
            for (int i = 1; i <= tags.size(); i++) {
                if (tags.size() == i) {
                    whereIn += "?)";
                } else {
                    whereIn += "?,";
                }
            }
        }

        // The array keeps the list's order, so element i binds to the i-th placeholder.
        String[] tagsArrayString = (String[]) tags.toArray(new String[tags.size()]);

        String condition = "ativo = 0 " + dateCondition + whereIn;

        try(Cursor c = getWritableDatabase().query(getTableName(), getColumns(), condition, tagsArrayString, null, null, null)) {
            // moveToFirst returns true exactly when the query returned a row, so this is true when
            // any row matches.
            return c.moveToFirst();
        }
    }

    @Override
    public List<FixedExpense> findByMonth(int idCapital) {
        List<FixedExpense> despesas = new ArrayList<FixedExpense>();

        // The account id is an int joined straight into the SQL; this query has no date filter.
        String idCapitalCondition = " AND idCapital = " + idCapital;
        String condition = "ativo = 0 " + idCapitalCondition;

        try(Cursor c = getWritableDatabase().query(getTableName(), getColumns(), condition, null, null, null, null, null)) {

            if (c.moveToFirst()) {
                do {
                    despesas.add(readExpense(c));
                } while (c.moveToNext());
            }
        }

        return despesas;
    }

    @Override
    public List<FixedExpense> findByFilter(Category subtipo) {
        List<FixedExpense> despesas = new ArrayList<FixedExpense>();

        // quote escapes the name as a string literal, so a name such as Car's becomes 'Car''s'.
        String subTipoCondition = "tipoDespesa = " + quote(subtipo.getNome());

        // subtipoDespesa = 0 keeps only rows stored without a subtype.
        String condition = "ativo = 0 and " + subTipoCondition + " and subtipoDespesa = 0";

        try(Cursor c = getWritableDatabase().query(getTableName(), getColumns(), condition, null, null, null, null, null)) {

            if (c.moveToFirst()) {
                do {
                    despesas.add(readExpense(c));
                } while (c.moveToNext());
            }
        }

        return despesas;
    }

    @Override
    public FixedExpense findFirst() {
        // Sorts by id DESC with limit 1, giving the row with the largest local id; the cursor is
        // empty on an empty table, and the method returns null.
        try(Cursor c = getWritableDatabase().query(getTableName(), getColumns(), null, null, null, null, "id DESC", "1")) {
            FixedExpense result = null;

            if (c.moveToFirst()) {
                result = readExpense(c);
            }

            return result;
        }
    }

    @Override
    public List<FixedExpense> findByStatus(Category tipoDespesa) {
        List<FixedExpense> despesas = new ArrayList<FixedExpense>();

        // Matches the type by its stored name; unlike findByFilter, rows with a subtype are
        // included.
        String tipoDespesaCondition = " AND tipoDespesa = " + quote(tipoDespesa.getNome());
        String condition = "ativo = 0 " + tipoDespesaCondition;

        try(Cursor c = getWritableDatabase().query(getTableName(), getColumns(), condition, null, null, null, null, null)) {

            if (c.moveToFirst()) {
                do {
                    despesas.add(readExpense(c));
                } while (c.moveToNext());
            }
        }

        return despesas;
    }

    @Override
    public List<FixedExpense> findByKind(Category category) {
        List<FixedExpense> despesas = new ArrayList<FixedExpense>();

        // Filters by the category's id against the subtype column, not the type column.
        String subtipoDespesaCondition = "subtipoDespesa=" + category.getId();
        String condition = "ativo = 0 and " + subtipoDespesaCondition;

        try(Cursor c = getWritableDatabase().query(getTableName(), getColumns(), condition, null, null, null, null, null)) {

            if (c.moveToFirst()) {
                do {
                    despesas.add(readExpense(c));
                } while (c.moveToNext());
            }
        }

        return despesas;

    }

    @Override
    public int countByYearAndTags(int month, int year, List<String> whereInTags) {
        // Counts active rows whose data is before the end-of-month bound, minus the excluded ids;
        // the month is not used as a lower bound.
        String dateCondition = " AND data < " + DateUtils.endOfMonthMillis(month, year);

        String whereInTagsQuery = "";
        if (whereInTags != null && whereInTags.size() > 0) {
            whereInTagsQuery = " and id not in(";
            for (int i = 1; i <= whereInTags.size(); i++) {
                if (whereInTags.size() == i) {
                    whereInTagsQuery += "?)";
                } else {
                    whereInTagsQuery += "?,";
                }
            }
        }
        String condition = "ativo = 0 " + dateCondition + whereInTagsQuery;
        // An aggregate with no GROUP BY returns one row even when nothing matches, so the count is
        // 0 in that case and the else branch does not run.
        String[] columns = { "count(*)" };

        String[] tagsArrayString = whereInTags.toArray(new String[whereInTags.size()]);

        // The ORDER BY value "Data" refers to the data column, since SQLite matches column names
        // without regard to case.
        Cursor c = getWritableDatabase().query(getTableName(), columns, condition, tagsArrayString, null, null, "Data");

        if (c.moveToFirst()) {
            int result = c.getInt(0);
            c.close();
            return result;
        } else {
            c.close();
            return 0;
        }
    }

    @Override
    public int countByTags(int month, int year, List<String> whereInTags) {
        String dateCondition = " AND data < " + DateUtils.endOfMonthMillis(month, year);

        String whereInTagsQuery = "";
        if (whereInTags != null && whereInTags.size() > 0) {
            whereInTagsQuery = " and id not in(";
            for (int i = 1; i <= whereInTags.size(); i++) {
                if (whereInTags.size() == i) {
                    whereInTagsQuery += "?)";
                } else {
                    whereInTagsQuery += "?,";
                }
            }
        }
        // Gives the same number as count(*) in countByYearAndTags, because id is the INTEGER
        // PRIMARY KEY and is never NULL.
        String[] columns = { "count(id)" };
        String condition = "ativo = 0 " + dateCondition + whereInTagsQuery;

        String[] tagsArrayString = whereInTags.toArray(new String[whereInTags.size()]);

        Cursor c = getWritableDatabase().query(getTableName(), columns, condition, tagsArrayString, null, null, "Data");

        if (c.moveToFirst()) {
            int result = c.getInt(0);
            c.close();
            return result;
        } else {
            c.close();
            return 0;
        }
    }

    @Override
    public BigDecimal sumByPeriodAndTags(int month, int year, String type, String account, List<String> whereInTags) {

        String[] columns = { "sum(valor)" };
        double somaValor = 0;
        String dateCondition = " AND data < " + DateUtils.endOfMonthMillis(month, year);

        String whereInTagsQuery = "";

        String expenseTypeCondition = "";
        // A null type or the all label removes the type filter.
        if (type != null && !type.equals(FilterLabels.allLabel)){
            expenseTypeCondition = " AND tipoDespesa = " + quote(type);
        }

        String capitalCondition = "";
        if (account != null && !account.equals(FilterLabels.allLabel)) {
            // account must name an existing account, because the result of findOne is dereferenced
            // for its id.
            capitalCondition = " AND idCapital = " + capitalRepository.findOne(account).getId();
        }

        if (whereInTags != null && whereInTags.size() > 0) {
            whereInTagsQuery = " and id not in(";
            for (int i = 1; i <= whereInTags.size(); i++) {
                if (whereInTags.size() == i) {
                    whereInTagsQuery += "?)";
                } else {
                    whereInTagsQuery += "?,";
                }
            }
        }
        String condition = "ativo = 0 " + dateCondition + expenseTypeCondition + capitalCondition + whereInTagsQuery;

        String[] tagsArrayString = whereInTags.toArray(new String[whereInTags.size()]);

        // Grouping by valor gives one row per distinct amount, holding the sum of that amount.
        // Adding the rows gives the plain total: amounts 10, 10 and 25 give rows 20 and 25, which
        // add to 45.
        try(Cursor c = getWritableDatabase().query(getTableName(), columns, condition, tagsArrayString, "valor", null, null, null)) {

            if (c.moveToFirst()) {
                do {
                    somaValor += c.getDouble(0);
                } while (c.moveToNext());
            }
        }

        // With no matching rows the GROUP BY returns no rows, so the result is zero.
        return BigDecimal.valueOf(somaValor);

    }

    @Override
    public BigDecimal sumByMonthAndTags(int month, int year, int type, List<String> whereInTags) {

        String[] columns = { "sum(valor)" };
        double somaValor = 0;

        String dateCondition = " AND data < " + DateUtils.endOfMonthMillis(month, year);
        String whereInTagsQuery = "";
        // Filters by numeric type id, not by the type name the other sums use.
        String idTypecondition = " AND idTipoDespesa = " + type;

        if (whereInTags != null && whereInTags.size() > 0) {
            whereInTagsQuery = " and id not in(";
            for (int i = 1; i <= whereInTags.size(); i++) {
                if (whereInTags.size() == i) {
                    whereInTagsQuery += "?)";
                } else {
                    whereInTagsQuery += "?,";
                }
            }
        }
        // Every sum method puts the tag exclusion last or near the end; the selection args are
        // still bound in order because the other conditions use no placeholders.
        String condition = "ativo = 0 " + dateCondition + idTypecondition + whereInTagsQuery;

        String[] tagsArrayString = whereInTags.toArray(new String[whereInTags.size()]);

        Cursor c = getWritableDatabase().query(getTableName(), columns, condition, tagsArrayString, "valor", null, null, null);

        if (c.moveToFirst()) {
            do {
                somaValor += c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();

        return BigDecimal.valueOf(somaValor);

    }

    @Override
    public BigDecimal sumByYearAndTags(int month, int year, List<String> whereInTags) {

        String[] columns = { "sum(valor)" };
        double somaValor = 0;

        // Like the other sums, this counts every active row dated before the bound, whatever its
        // start month.
        String dateCondition = " AND data < " + DateUtils.endOfMonthMillis(month, year);

        String whereInTagsQuery = "";
        if (whereInTags != null && whereInTags.size() > 0) {
            whereInTagsQuery = " and id not in(";
            for (int i = 1; i <= whereInTags.size(); i++) {
                if (whereInTags.size() == i) {
                    whereInTagsQuery += "?)";
                } else {
                    whereInTagsQuery += "?,";
                }
            }
        }
        String condition = "ativo = 0 " + dateCondition + whereInTagsQuery;

        String[] tagsArrayString = whereInTags.toArray(new String[whereInTags.size()]);

        Cursor c = getWritableDatabase().query(getTableName(), columns, condition, tagsArrayString, "valor", null, null, null);

        if (c.moveToFirst()) {
            do {
                somaValor += c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();

        return BigDecimal.valueOf(somaValor);

    }

    /**
     * Returns the accumulated total of all months without an occurrence, not a value divided by a
     * month count.
     */
    @Override
    public double averageByMonth(int month, int year, int idCapital) {
        String[] columns = { "id", "valor", "data" };
        double somaValor = 0;

        String dateCondition = " AND data < " + DateUtils.endOfMonthMillis(month, year);
        String idCapitalCondition = "";

        // An idCapital of 0 or less leaves out the account filter and covers all accounts.
        if (idCapital > 0) {
            idCapitalCondition = " AND idCapital = " + idCapital;
        }

        String condition = "ativo = 0 " + dateCondition + idCapitalCondition;

        Cursor c = getWritableDatabase().query(getTableName(), columns, condition, null, null, null, null);

        if (c.moveToFirst()) {
            do {
                double valor = 0;
                int idDespesaFixa = c.getInt(0);
                valor = c.getDouble(1);

                long dataDespesaFixa = c.getLong(2);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date(dataDespesaFixa));

                Calendar maxDate = Calendar.getInstance();
                maxDate.setTime(new Date(DateUtils.endOfMonthMillis(month, year).longValue()));
                // Months from the row's start month to the target month. For a start in March 2023
                // and a target of June 2023, (2023 − 2023) × 12 + 5 − 2 = 3.
                int monthCount = ((maxDate.get(Calendar.YEAR) - calendar.get(Calendar.YEAR)) * 12) + maxDate.get(Calendar.MONTH)
                        - calendar.get(Calendar.MONTH);

                // Starts at day 1 of the target month and moves back one month at a time.
                Calendar startDate = DateUtils.createCalendarForDay(1, month, year);

                // walks back one month per iteration, adding the value for each month without an occurrence
                for (int i = 0; i <= monthCount; i++) {
                    // With monthCount 3, the loop checks June, May, April and March, so it adds
                    // valor up to four times, once for each of those months with no stored
                    // occurrence.
                    if (!ExpenseSqliteRepository.getInstance(context).existsInMonth(idDespesaFixa, startDate.get(Calendar.MONTH), startDate.get(Calendar.YEAR))) {
                        somaValor += valor;
                    }

                    startDate.add(Calendar.MONTH, -1);
                }

            } while (c.moveToNext());
        }
        c.close();

        return somaValor;
    }

    @Override
    public double sumByMonth(int month, int year, String account) {

        // Adds each active row's amount once for the chosen month, unless that month already has
        // an occurrence of it.
        String[] columns = { "id", "valor", "data" };
        double somaValor = 0;

        String dateCondition = " AND data < " + DateUtils.endOfMonthMillis(month, year);
        String capitalCondition = "";

        if (account != null && !account.equals(FilterLabels.allLabel)) {
            capitalCondition = " AND idCapital = " + capitalRepository.findOne(account).getId();
        }

        String condition = "ativo = 0 " + dateCondition + capitalCondition;

        Cursor c = getWritableDatabase().query(getTableName(), columns, condition, null, null, null, null);

        if (c.moveToFirst()) {
            do {
                double valor = 0;
                int idDespesaFixa = c.getInt(0);
                valor = c.getDouble(1);

                // Day 1 of the target month; only its month and year are used in the check below.
                Calendar dataMesEscolhido = DateUtils.createCalendarForDay(1, month, year);

                if (ExpenseSqliteRepository.getInstance(context).existsInMonth(idDespesaFixa, dataMesEscolhido.get(Calendar.MONTH), dataMesEscolhido.get(Calendar.YEAR))) {
                    // continue inside a do-while jumps to the while test, so the cursor still
                    // moves to the next row.
                    continue;
                } else {
                    somaValor += valor;
                }

            } while (c.moveToNext());
        }
        c.close();

        return somaValor;
    }

    @Override
    public List<Expense> findByFilters(int month, int year, String expenseType, String account, String[] whereInTags, int idSubTipoDespesa) {

        List<Expense> despesas = new ArrayList<Expense>();
        try {
            String dateCondition = " AND data < " + DateUtils.endOfMonthMillis(month, year);

            String whereInTagsQuery = "";
            String capitalCondition = "";
            String tipoDespesaCondition = "";
            String subdespesaCondition = "";

            // account and expenseType must be non-null here, because equals is called on them
            // directly; the all label turns the filter off.
            if (!account.equals(FilterLabels.allLabel)){

                capitalCondition = " AND idCapital = " + capitalRepository.findOne(account).getId();
            }

            if (!expenseType.equals(FilterLabels.allLabel)) {
                tipoDespesaCondition = " AND tipoDespesa = " + quote(expenseType);
            }

            // A positive id keeps that subtype only, -1 keeps rows without a subtype, and 0 or any
            // other value adds no filter.
            if (idSubTipoDespesa > 0) {
                subdespesaCondition = " AND subtipoDespesa = " + idSubTipoDespesa;
            } else if (idSubTipoDespesa == -1) {
                subdespesaCondition = " AND subtipoDespesa = 0";
            }

            if (whereInTags != null && whereInTags.length > 0) {
                whereInTagsQuery = " and id not in(";
                for (int i = 1; i <= whereInTags.length; i++) {
                    if (whereInTags.length == i) {
                        whereInTagsQuery += "?)";
                    } else {
                        whereInTagsQuery += "?,";
                    }
                }
            }
            // whereInTags is passed straight through as the selection args. Its length sets the
            // number of placeholders, so a null or empty array gives neither placeholders nor
            // args.
            String condition = "ativo = 0 " + dateCondition + whereInTagsQuery + capitalCondition + tipoDespesaCondition + subdespesaCondition;

            Cursor cursor = getWritableDatabase().query(getTableName(), getColumns(), condition, whereInTags, null, null, null, null);

            if (cursor.moveToFirst()) {
                do {
                    Expense despesa = new Expense();
                    int idFixa = cursor.getInt(0);
                    despesa.setIdDespesaFixa(idFixa);
                    despesa.setDescricao(cursor.getString(1));
                    // Each row becomes an unsaved Expense that points back to this row through
                    // idDespesaFixa.
                    despesa.setValor(BigDecimal.valueOf(cursor.getDouble(2)));

                    bindExpenseType(cursor, despesa);

                    Calendar dataDespesa = Calendar.getInstance();
                    dataDespesa.setTimeInMillis(cursor.getLong(4));
                    // The stored day is clamped to the target month's length before the month is
                    // set. For example, a row dated January 31 with an April target becomes day
                    // 30, and with February 2023 it becomes day 28.
                    if (month == Calendar.FEBRUARY && dataDespesa.get(Calendar.DAY_OF_MONTH) > DateUtils.maxDayOfMonth(month, year)) {
                        dataDespesa.set(Calendar.DAY_OF_MONTH, DateUtils.maxDayOfMonth(month, year));
                    } else if (DateUtils.maxDayOfMonth(month, year) <= 30 && dataDespesa.get(Calendar.DAY_OF_MONTH) == 31) {
                        dataDespesa.set(Calendar.DAY_OF_MONTH, DateUtils.maxDayOfMonth(month, year));
                    }
                    // The day is clamped before the month changes because Calendar is lenient: day
                    // 31 with the month set to April would come out as May 1.
                    dataDespesa.set(Calendar.MONTH, month);
                    dataDespesa.set(Calendar.YEAR, year);

                    despesa.setDataDaDespesa(dataDespesa.getTime());
                    despesa.setIdCapital(cursor.getInt(6));

                    Account capital = capitalRepository.getByIndex(despesa.getIdCapital());
                    if (capital != null) {
                        despesa.setNomeConta(capital.getNome());
                    }

                    despesa.setPago(3);
                    despesa.setIdDespesaCartao(0);
                    despesa.setSincronizado(cursor.getInt(7));
                    despesa.setAtivo(cursor.getInt(9));
                    despesa.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
                    despesa.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
                    despesa.setSubtipoDespesa(findSubtype(cursor.getInt(cursor.getColumnIndex("subtipoDespesa"))));

                    // A month that already holds a stored occurrence of this fixed expense gets no
                    // projected entry.
                    if (!occurrenceRepository.existsInMonth(despesa.getIdDespesaFixa(), month, year))
                        despesas.add(despesa);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            // on failure the expenses read so far are returned
        }

        return despesas;
    }

    @Override
    public List<Expense> findByDayAndTags(Calendar data, String despesaFixa, String account, String tipoDespesa, List<String> whereInTags) {

        // Nulls become the all label, so the equals checks below cannot fail on them.
        despesaFixa = (despesaFixa == null) ? FilterLabels.allLabel : despesaFixa;
        account = (account == null) ? FilterLabels.allLabel : account;
        tipoDespesa = (tipoDespesa == null) ? FilterLabels.allLabel : tipoDespesa;

        int month = data.get(Calendar.MONTH);
        int year = data.get(Calendar.YEAR);

        List<Expense> despesas = new ArrayList<Expense>();

        // The confirmed label asks only for stored occurrences, so this returns an empty list
        // without querying.
        if (despesaFixa.equals(FilterLabels.confirmedLabel)) {
            return despesas;
        }

        // Matches the day of month stored in dia, plus the upper data bound: a row dated March 15
        // matches the 15th of every later month.
        String dateCondition = "  and data < " + DateUtils.endOfMonthMillis(month, year) + " and dia = " + data.get(Calendar.DAY_OF_MONTH);

        String capitalCondition = "";
        String tipoDespesaCondition = "";
        String whereInTagsQuery = "";

        if (!account.equals(FilterLabels.allLabel)) {
            capitalCondition = " AND idCapital = " + capitalRepository.findOne(account).getId();
        }

        if (!tipoDespesa.equals(FilterLabels.allLabel)) {
            tipoDespesaCondition = " AND tipoDespesa = " + quote(tipoDespesa);
        }

        if (whereInTags != null && whereInTags.size() > 0) {
            whereInTagsQuery = " and id not in(";
            for (int i = 1; i <= whereInTags.size(); i++) {
                if (whereInTags.size() == i) {
                    whereInTagsQuery += "?)";
                } else {
                    whereInTagsQuery += "?,";
                }
            }
        }
        // The id exclusion comes before the account and type conditions; those two hold no
        // placeholders, so the args still line up.
        String condition = "ativo = 0 " + dateCondition + whereInTagsQuery + capitalCondition + tipoDespesaCondition;
        String[] tagsArrayString = whereInTags.toArray(new String[whereInTags.size()]);

        Cursor cursor = getWritableDatabase().query(getTableName(), getColumns(), condition, tagsArrayString, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                Expense despesa = new Expense();
                int id = cursor.getInt(0);
                despesa.setIdDespesaFixa(id);
                despesa.setDescricao(cursor.getString(1));
                despesa.setValor(BigDecimal.valueOf(cursor.getDouble(2)));

                bindExpenseType(cursor, despesa);

                Calendar dataDespesa = Calendar.getInstance();
                dataDespesa.setTimeInMillis(cursor.getLong(4));
                if (month == Calendar.FEBRUARY && dataDespesa.get(Calendar.DAY_OF_MONTH) > DateUtils.maxDayOfMonth(month, year)) {
                    dataDespesa.set(Calendar.DAY_OF_MONTH, DateUtils.maxDayOfMonth(month, year));
                } else if (DateUtils.maxDayOfMonth(month, year) <= 30 && dataDespesa.get(Calendar.DAY_OF_MONTH) == 31) {
                    dataDespesa.set(Calendar.DAY_OF_MONTH, DateUtils.maxDayOfMonth(month, year));
                }
                dataDespesa.set(Calendar.MONTH, month);
                dataDespesa.set(Calendar.YEAR, year);

                despesa.setDataDaDespesa(dataDespesa.getTime());

                despesa.setIdCapital(cursor.getInt(6));
                Account capital = capitalRepository.getByIndex(despesa.getIdCapital());
                if (capital != null) {
                    despesa.setNomeConta(capital.getNome());
                }

                despesa.setPago(3);
                despesa.setIdDespesaCartao(0);

                despesa.setSincronizado(cursor.getInt(7));
                despesa.setAtivo(cursor.getInt(9));
                despesa.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
                despesa.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
                despesa.setSubtipoDespesa(findSubtype(cursor.getInt(cursor.getColumnIndex("subtipoDespesa"))));

                // Unlike findByFilters, rows are added even when the month already has an
                // occurrence.
                despesas.add(despesa);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return despesas;

    }

    @Override
    public BigDecimal sumByDayAndTags(Calendar data, String recurrent, String account, String expenseType, List<String> whereInTags) {

        recurrent = (recurrent == null) ? FilterLabels.allLabel : recurrent;
        account = (account == null) ? FilterLabels.allLabel : account;
        expenseType = (expenseType == null) ? FilterLabels.allLabel : expenseType;

        // The confirmed label gives zero without running a query.
        if (recurrent.equals(FilterLabels.confirmedLabel))
            return BigDecimal.ZERO;

        String whereInTagsQuery = "";
        String capitalCondition = "";
        String tipoDespesaCondition = "";
        String[] columns = { "sum(valor)" };

        double somaValor = 0;
        // Starts without AND because the condition below puts "ativo = 0 and " in front of it.
        String dateCondition = "  data < " + DateUtils.endOfMonthMillis(data.get(Calendar.MONTH), data.get(Calendar.YEAR)) + " and dia = "
                + data.get(Calendar.DAY_OF_MONTH);

        if (whereInTags != null && whereInTags.size() > 0) {
            whereInTagsQuery = " and id not in(";
            for (int i = 1; i <= whereInTags.size(); i++) {
                if (whereInTags.size() == i) {
                    whereInTagsQuery += "?)";
                } else {
                    whereInTagsQuery += "?,";
                }
            }
        }

        if (account != null && !account.equals(FilterLabels.allLabel)) {
            capitalCondition = " AND idCapital = " + capitalRepository.findOne(account).getId();
        }

        if (expenseType != null && !expenseType.equals(FilterLabels.allLabel)) {
            tipoDespesaCondition = " AND tipoDespesa = " + quote(expenseType);
        }

        // The bound uses the month and year of data, and the day filter uses its day of month.
        String condition = "ativo = 0 and " + dateCondition + capitalCondition + tipoDespesaCondition + whereInTagsQuery;
        String[] tagsArrayString = whereInTags.toArray(new String[whereInTags.size()]);

        Cursor c = getWritableDatabase().query(getTableName(), columns, condition, tagsArrayString, "valor", null, null, null);

        if (c.moveToFirst()) {
            do {
                somaValor += c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();

        return BigDecimal.valueOf(somaValor);
    }

    @Override
    public BigDecimal sumByRange(Date inicio, Date fim, int[] idTipos) {
        if (idTipos.length == 0) {
            return BigDecimal.ZERO;
        }

        String[] columns = { "sum(valor)" };
        double somaValor = 0;
        // Runs from the start of inicio's day to the end of fim's day. BETWEEN includes both ends,
        // and the column name Data matches data without regard to case.
        String dataCondition = " Data BETWEEN " + DateUtils.startOfDay(inicio).getTimeInMillis() + " AND " + DateUtils.endOfDay(fim).getTimeInMillis();

        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append(" AND ");

        dataBuilder.append("(");
        dataBuilder.append("idTipoDespesa");
        dataBuilder.append(" IN ");
        dataBuilder.append("(");
        // Writes the ids separated by commas and closes the list after the last one: {3, 7} gives
        // "(3,7)".
        for (int i = 0; i < idTipos.length; i++) {
            dataBuilder.append(idTipos[i]);
            dataBuilder.append(i >= idTipos.length - 1 ? ")" : ",");
        }

        dataBuilder.append(" OR ");

        dataBuilder.append("subtipoDespesa");
        dataBuilder.append(" IN ");
        dataBuilder.append("(");
        for (int i = 0; i < idTipos.length; i++) {
            dataBuilder.append(idTipos[i]);
            dataBuilder.append(i >= idTipos.length - 1 ? ")" : ",");
        }

        // The final ")" closes the group opened before idTipoDespesa, giving ativo = 0 and Data
        // BETWEEN a AND b AND (idTipoDespesa IN (3,7) OR subtipoDespesa IN (3,7)), so the OR
        // cannot escape the AND terms.
        String condition = "ativo = 0 and " + dataCondition + dataBuilder.append(")");

        // An id matches in either column, so a row is counted once even if both its type and its
        // subtype are listed.
        try(Cursor c = getReadableDatabase().query(getTableName(), columns, condition, null, "valor", null, null, null)) {

            if (c.moveToFirst()) {
                do {
                    somaValor += c.getDouble(0);
                } while (c.moveToNext());
            }
        }

        return BigDecimal.valueOf(somaValor);

    }

    @Override
    public List<Expense> findForExport(Date startDate, Date endDate, List<Category> categories, List<Account> accounts, List<Tag> tags) {
        List<Expense> results = new ArrayList<Expense>();

        // Only the end date is applied in SQL, as an exclusive bound; the start date is applied
        // per month in the loop below.
        String endDateString = String.valueOf(endDate.getTime());
        String dateCondition = " AND data < " + endDateString;
        String capitalCondition = "";
        String tipoDespesaCondition = "";
        String whereInTagsQuery = "";

        if (accounts != null && !accounts.isEmpty()) {
            // Account ids are joined straight into the SQL: accounts 2 and 5 give " and idCapital
            // in(2,5)".
            capitalCondition = " and idCapital in(";
            for (int i = 0; i < accounts.size(); i++) {
                if (accounts.size() - 1 == i) {
                    capitalCondition += accounts.get(i).getId() + ")";
                } else {
                    capitalCondition += accounts.get(i).getId() + ",";
                }
            }
        }

        if (categories != null && !categories.isEmpty()) {
            // Collects the parent ids of the selected subcategories; a category with subcategory
            // id 0 counts as top level.
            List<Integer> listExpenseTypes = new ArrayList<Integer>();
            int idExpenseType = 0;

            for (int i = 0; i < categories.size(); i++) {
                idExpenseType = categories.get(i).getSubcategoryId();
                if (idExpenseType != 0 && !listExpenseTypes.contains(idExpenseType)) {
                    listExpenseTypes.add(idExpenseType);
                }
            }

            for (int i = 0; i < categories.size(); i++) {
                Category expenseType = categories.get(i);
                idExpenseType = expenseType.getSubcategoryId();

                String condition = "";
                if (idExpenseType == 0) {
                    condition = "idTipoDespesa = " + expenseType.getId();
                    // A top-level category that also has one of its subcategories selected matches
                    // only rows without a subtype, since the subcategory's own clause covers the
                    // rest.
                    if (listExpenseTypes.contains(expenseType.getId())) {
                        condition += " AND subtipoDespesa = 0";
                    }
                } else {
                    // A subcategory matches rows with its parent as type and itself as subtype.
                    condition = "idTipoDespesa = " + idExpenseType + " AND subtipoDespesa = " + expenseType.getId();
                }

                if (i == 0) {
                    tipoDespesaCondition = tipoDespesaCondition + " AND (";
                }

                // With top-level 5 and its subcategory 9 selected, this gives " AND
                // ((idTipoDespesa = 5 AND subtipoDespesa = 0) OR (idTipoDespesa = 5 AND
                // subtipoDespesa = 9))".
                tipoDespesaCondition = tipoDespesaCondition + "(" + condition + ")" + (i == categories.size() - 1 ? ")" : " OR ");
            }
        }

        if (tags != null && !tags.isEmpty()) {
            // Turns the chosen tags into fixed-expense ids; the 4 is passed through as given.
            List indexesFixedExpense = TagTransactionDatabase.getInstance(context).getIndexesByList(tags, 4);
            if (indexesFixedExpense != null && indexesFixedExpense.size() > 0) {
                whereInTagsQuery = " and id in(";
                for (int i = 0; i < indexesFixedExpense.size(); i++) {
                    if ((indexesFixedExpense.size() - 1) == i) {
                        whereInTagsQuery += indexesFixedExpense.get(i) + ")";
                    } else {
                        whereInTagsQuery += indexesFixedExpense.get(i) + ",";
                    }
                }

            } else {
                // When the tags map to no id, id in(0) matches no row, because AUTOINCREMENT ids
                // start at 1, so the export is empty.
                whereInTagsQuery += " and id in(0) ";
            }

        }

        String condition = "ativo = 0 " + dateCondition + tipoDespesaCondition + capitalCondition + whereInTagsQuery;
        Cursor cursor = getWritableDatabase().query(getTableName(), getColumns(), condition, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {

                // The calendars are rebuilt for each row because referenceCalendar is moved
                // forward inside the month loop and must start again at startDate for the next
                // row.
                Calendar startDateCalendar = Calendar.getInstance();
                startDateCalendar.setTime(startDate);

                Calendar endDateCalendar = Calendar.getInstance();
                endDateCalendar.setTime(endDate);

                // The number of months after the first. For January 15 to March 10 of the same
                // year it is 2, so the loop covers January, February and March.
                int monthAmount = (endDateCalendar.get(Calendar.YEAR) - startDateCalendar.get(Calendar.YEAR)) * 12 + (endDateCalendar.get(Calendar.MONTH) - startDateCalendar.get(Calendar.MONTH));

                Calendar referenceCalendar = DateUtils.toStartOfDay(startDateCalendar);
                int firstMonth = referenceCalendar.get(Calendar.MONTH);
                int firstYear = referenceCalendar.get(Calendar.YEAR);

                for (int i = 0; i <= monthAmount; i++) {
                    Expense despesa = new Expense();
                    // A new Expense is built for every month, so entries added for different
                    // months are separate objects.
                    int idFixa = cursor.getInt(0);
                    despesa.setIdDespesaFixa(idFixa);
                    despesa.setDescricao(cursor.getString(1));
                    despesa.setValor(BigDecimal.valueOf(cursor.getDouble(2)));

                    bindExpenseType(cursor, despesa);

                    Calendar dataDespesa = Calendar.getInstance();
                    dataDespesa.setTime(new Date(cursor.getLong(4)));

                    despesa.setDataDaDespesa(dataDespesa.getTime());

                    despesa.setIdCapital(cursor.getInt(6));
                    Account capital = capitalRepository.getByIndex(despesa.getIdCapital());
                    if (capital != null) {
                        despesa.setNomeConta(capital.getNome());
                    }

                    despesa.setPago(3);
                    despesa.setIdDespesaCartao(0);
                    despesa.setSincronizado(cursor.getInt(7));
                    despesa.setAtivo(cursor.getInt(9));
                    despesa.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
                    despesa.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
                    despesa.setSubtipoDespesa(findSubtype(cursor.getInt(cursor.getColumnIndex("subtipoDespesa"))));

                    // Months in which the fixed expense already has a stored occurrence produce no
                    // entry.
                    if (!occurrenceRepository.existsInMonth(despesa.getIdDespesaFixa(), firstMonth, firstYear)) {

                        // Puts the stored day of month into the loop's month, at the start of the
                        // day.
                        Calendar firstDate = DateUtils.createStartOfDay(dataDespesa.get(Calendar.DAY_OF_MONTH), firstMonth, firstYear);
                        despesa.setDataDaDespesa(firstDate.getTime());

                        int firstDay = firstDate.get(Calendar.DAY_OF_MONTH);

                        // In a one-month range, the day must lie between the start and end days.
                        // Otherwise the first month needs a day on or after the start day, the
                        // last month a day on or before the end day, and the months between accept
                        // any day. Every case also needs the DateUtils.isOnOrAfter check against
                        // the stored date.
                        if (monthAmount == 0) {
                            if (startDateCalendar.get(Calendar.DAY_OF_MONTH) <= firstDay && endDateCalendar.get(Calendar.DAY_OF_MONTH) >= firstDay) {
                                if (DateUtils.isOnOrAfter(firstDate, dataDespesa))
                                    results.add(despesa);
                            }
                        } else {
                            if (i == 0) {
                                if (startDateCalendar.get(Calendar.DAY_OF_MONTH) <= firstDay) {
                                    if (DateUtils.isOnOrAfter(firstDate, dataDespesa))
                                        results.add(despesa);
                                }
                            } else if (i == monthAmount) {
                                if (endDateCalendar.get(Calendar.DAY_OF_MONTH) >= firstDay) {
                                    if (DateUtils.isOnOrAfter(firstDate, dataDespesa))
                                        results.add(despesa);
                                }
                            } else {
                                if (DateUtils.isOnOrAfter(firstDate, dataDespesa))
                                    results.add(despesa);
                            }
                        }
                    }

                    // Moves to the next month; Calendar carries December into January of the next
                    // year.
                    referenceCalendar.add(Calendar.MONTH, 1);
                    firstMonth = referenceCalendar.get(Calendar.MONTH);
                    firstYear = referenceCalendar.get(Calendar.YEAR);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();

        return results;

    }

    @Override
    public BigDecimal sumByTags(int month, int year, String expenseType, List<String> whereInTags) {

        String[] columns = { "sum(valor)" };
        double somaValor = 0;

        String dateCondition = " AND data < " + DateUtils.endOfMonthMillis(month, year);
        String whereInTagsQuery = "";

        String expenseTypeCondition = "";
        // A null type or the all label removes the type filter.
        if (expenseType != null && !expenseType.equals(FilterLabels.allLabel)){
            expenseTypeCondition = " AND tipoDespesa = " + quote(expenseType);
        }

        if (whereInTags != null && whereInTags.size() > 0) {
            whereInTagsQuery = " and id not in(";
            for (int i = 1; i <= whereInTags.size(); i++) {
                if (whereInTags.size() == i) {
                    whereInTagsQuery += "?)";
                } else {
                    whereInTagsQuery += "?,";
                }
            }
        }
        String condition = "ativo = 0 " + dateCondition + expenseTypeCondition + whereInTagsQuery;

        String[] tagsArrayString = whereInTags.toArray(new String[whereInTags.size()]);

        Cursor cursor = getWritableDatabase().query(getTableName(), columns, condition, tagsArrayString, "valor", null, null, null);

        if (cursor.moveToFirst()) {
            do {
                somaValor += cursor.getDouble(0);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return BigDecimal.valueOf(somaValor);

    }

    @Override
    public BigDecimal sumByTagsAndYear(int month, int year, String expenseType, List<String> whereInTags) {

        String[] columns = { "sum(valor)" };
        double somaValor = 0;

        String dateCondition = " AND data < " + DateUtils.endOfMonthMillis(month, year);
        String whereInTagsQuery = "";

        String expenseTypeCondition = "";
        if (expenseType != null && !expenseType.equals(FilterLabels.allLabel)){
            expenseTypeCondition = " AND tipoDespesa = " + quote(expenseType);
        }

        if (whereInTags != null && whereInTags.size() > 0) {
            whereInTagsQuery = " and id not in(";
            for (int i = 1; i <= whereInTags.size(); i++) {
                if (whereInTags.size() == i) {
                    whereInTagsQuery += "?)";
                } else {
                    whereInTagsQuery += "?,";
                }
            }
        }
        String condition = "ativo = 0 " + dateCondition + expenseTypeCondition + whereInTagsQuery;

        String[] tagsArrayString = whereInTags.toArray(new String[whereInTags.size()]);

        try(Cursor cursor = getWritableDatabase().query(getTableName(), columns, condition, tagsArrayString, "valor", null, null, null)) {

            if (cursor.moveToFirst()) {
                do {
                    // Only groups with a positive sum are added: groups of −5 and 20 give 20.
                    if (cursor.getDouble(0) > 0) {
                        somaValor += cursor.getDouble(0);
                    }
                } while (cursor.moveToNext());
            }
        }

        return BigDecimal.valueOf(somaValor);

    }

    @Override
    public List<ReportRow> findReportRowsForTags(int month, int year, String type, String account, List<String> whereInTags) {

        // The type dao is used below to give each group its icon and palette color.
        AccountBalanceDao tagTypeDatabase = ExpenseTypeDao.getInstance(context);

        if (type == null)
            type = FilterLabels.allLabel;
        if (account == null)
            account = FilterLabels.allLabel;

        List<ReportRow> items = new ArrayList<ReportRow>();

        // The confirmed label returns an empty list without a query.
        if (type.equals(FilterLabels.confirmedLabel)) {
            return items;
        }

        String[] columns = { "tipoDespesa", "sum(valor)" };

        String dateCondition = " AND data < " + DateUtils.endOfMonthMillis(month, year);

        String whereInTagsQuery = "";
        String capitalCondition = "";
        if (whereInTags != null && whereInTags.size() > 0) {
            whereInTagsQuery = " and id not in(";
            for (int i = 1; i <= whereInTags.size(); i++) {
                if (whereInTags.size() == i) {
                    whereInTagsQuery += "?)";
                } else {
                    whereInTagsQuery += "?,";
                }
            }
        }
        String[] tagsArrayString = whereInTags.toArray(new String[whereInTags.size()]);

        if (account != null && !account.equals(FilterLabels.allLabel)){
            capitalCondition = " AND idCapital = " + capitalRepository.findOne(account).getId();
        }

        String condition = "ativo = 0 " + dateCondition + capitalCondition + whereInTagsQuery;

        // Groups by the stored type name, so there is one report row per distinct name.
        Cursor cursor = getWritableDatabase().query(getTableName(), columns, condition, tagsArrayString, "tipoDespesa", null, null, null);

        if (cursor.moveToFirst()) {
            do {
                ReportRow item = new ReportRow();

                item.setName(cursor.getString(0));
                item.setValue(BigDecimal.valueOf(cursor.getDouble(1)));

                // A name with no matching type, or one that has no name, still gets a row, without
                // group id or order.
                Category tag = tagTypeDatabase.findByKey(item.getName());
                if (tag != null && tag.getNome() != null) {
                    item.setGroupId(tag.getIcon());
                    item.setOrder(ColorPalette.getPaletteColor(tag.getCor(), this.context));
                }

                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;

    }

    @Override
    public List<ReportRow> findReportRowsByTags(int month, int year, String type, String account, List<String> whereInTags) {

        if (type == null)
            type = FilterLabels.allLabel;
        if (account == null)
            account = FilterLabels.allLabel;

        List<ReportRow> items = new ArrayList<ReportRow>();

        if (type.equals(FilterLabels.confirmedLabel)) {
            return items;
        }

        String[] columns = { "idCapital", "sum(valor)" };

        String dateCondition = " AND data < " + DateUtils.endOfMonthMillis(month, year);

        String whereInTagsQuery = "";
        String capitalCondition = "";
        if (whereInTags != null && whereInTags.size() > 0) {
            whereInTagsQuery = " and id not in(";
            for (int i = 1; i <= whereInTags.size(); i++) {
                if (whereInTags.size() == i) {
                    whereInTagsQuery += "?)";
                } else {
                    whereInTagsQuery += "?,";
                }
            }
        }
        String[] tagsArrayString = whereInTags.toArray(new String[whereInTags.size()]);

        if (!account.equals(FilterLabels.allLabel)){
            capitalCondition = " AND idCapital = " + capitalRepository.findOne(account).getId();
        }

        String condition = "ativo = 0 " + dateCondition + capitalCondition + whereInTagsQuery;

        // Groups by account id, giving one report row per account.
        Cursor cursor = getWritableDatabase().query(getTableName(), columns, condition, tagsArrayString, "idCapital", null, null, null);

        if (cursor.moveToFirst()) {
            do {
                // Rows whose account cannot be resolved, or has no name, are left out; getByIndex
                // is called up to three times per row.
                if (capitalRepository.getByIndex(cursor.getInt(0)) != null && capitalRepository.getByIndex(cursor.getInt(0)).getNome() != null) {
                    ReportRow item = new ReportRow();

                    item.setName(capitalRepository.getByIndex(cursor.getInt(0)).getNome());
                    item.setValue(BigDecimal.valueOf(cursor.getDouble(1)));

                    // The color comes from a second lookup by the account's name.
                    Account capital = capitalRepository.findOne(item.getName());
                    if (capital != null && capital.getNome() != null) {
                        item.setOrder(ColorPalette.getPaletteColor(capital.getCor(), this.context));
                    }

                    items.add(item);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;

    }

    @Override
    public List<ReportRow> findReportRows(int month, int year, String type, String account, String expenseType, List<String> whereInTags) {
        AccountBalanceDao tagTypeDatabase = ExpenseTypeDao.getInstance(context);

        if (type == null)
            type = FilterLabels.allLabel;

        if (account == null)
            account = FilterLabels.allLabel;

        List<ReportRow> items = new ArrayList<ReportRow>();

        if (type.equals(FilterLabels.confirmedLabel))
            return items;

        String[] columns = { "subtipoDespesa", "sum(valor)" };

        String dateCondition = " AND data < " + DateUtils.endOfMonthMillis(month, year);
        String whereInTagsQuery = "";
        String capitalCondition = "";

        if (whereInTags != null && whereInTags.size() > 0) {
            whereInTagsQuery = " and id not in(";
            for (int i = 1; i <= whereInTags.size(); i++) {
                if (whereInTags.size() == i) {
                    whereInTagsQuery += "?)";
                } else {
                    whereInTagsQuery += "?,";
                }
            }
        }

        String[] tagsArrayString = whereInTags.toArray(new String[whereInTags.size()]);

        if (account != null && !account.equals(FilterLabels.allLabel)){
            capitalCondition = " AND idCapital = " + capitalRepository.findOne(account).getId();
        }

        // Unlike type and account, expenseType is always applied, with no all-label bypass.
        String expenseTypeCondition = " AND tipoDespesa = " + quote(expenseType);

        String condition = "ativo = 0 " + dateCondition + capitalCondition + whereInTagsQuery + expenseTypeCondition;

        Cursor cursor = getWritableDatabase().query(getTableName(), columns, condition, tagsArrayString, "subtipoDespesa", null, null, null);

        if (cursor.moveToFirst()) {
            do {
                ReportRow item = new ReportRow();
                Category tag;

                // Subtype 0 holds the amounts stored without a subtype, so that row is labeled
                // with the parent type and marked with setPaid(true).
                if (cursor.getInt(0) == 0) {
                    tag = tagTypeDatabase.findByKey(expenseType);
                    item.setPaid(true);
                } else {
                    // Rows with a subtype take that subtype's Category, which findByIdOrNull must
                    // find, because it is dereferenced right after.
                    tag = tagTypeDatabase.findByIdOrNull(cursor.getInt(0));
                    item.setPaid(false);
                    item.setId(tag.getId());
                }

                item.setName(tag.getNome());
                item.setValue(BigDecimal.valueOf(cursor.getDouble(1)));

                if (tag.getNome() != null) {
                    item.setGroupId(tag.getIcon());
                    item.setOrder(ColorPalette.getPaletteColor(tag.getCor(), this.context));
                }

                items.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return items;

    }

    @Override
    public void insertMovement(Expense entity) {

        // Deletes every occurrence that findIdsByAccount returns for the Expense's fixed-expense
        // id before it changes the fixed row.
        List<Integer> ocorrencias = occurrenceRepository.findIdsByAccount(entity.getIdDespesaFixa());
        Expense ocorrencia;
        for (Integer id : ocorrencias) {
            ocorrencia = occurrenceRepository.findById(id);
            occurrenceRepository.delete(ocorrencia);
        }

        ContentValues valores = new ContentValues();
        valores.put("ativo", 1);
        valores.put("sincronizado", 0);

        // Makes the same change to the row as save: ativo 1 and sincronizado 0, keyed by the
        // Expense's idDespesaFixa.
        getWritableDatabase().update("DespesaFixa", valores, "id=?", new String[] {"" + entity.getIdDespesaFixa()});

    }

    @Override
    public void updateMovement(Expense entity) {

        // Same as insertMovement, except that the occurrences to delete come from findIdsByMonth.
        List<Integer> ocorrencias = occurrenceRepository.findIdsByMonth(entity.getIdDespesaFixa());
        Expense ocorrencia;
        for (Integer id : ocorrencias) {
            ocorrencia = occurrenceRepository.findById(id);
            occurrenceRepository.delete(ocorrencia);
        }

        ContentValues valores = new ContentValues();
        valores.put("ativo", 1);
        valores.put("sincronizado", 0);

        getWritableDatabase().update("DespesaFixa", valores, "id=?", new String[] {"" + entity.getIdDespesaFixa()});

    }

    public List<FixedExpense> listActive() {

        List<FixedExpense> results = new ArrayList<FixedExpense>();

        // Here active means ativo = 0, the flag that save and the movement methods set to 1.
        try(Cursor c = getWritableDatabase().query(getTableName(), getColumns(), "ativo = 0 ", null, null, null, null, null)) {

            if (c.moveToFirst()) {
                do {
                    FixedExpense despesaFixa = readExpense(c);
                    results.add(despesaFixa);
                } while (c.moveToNext());
            }
        }

        return results;
    }

    @Override
    public List<Expense> findMovementsByRange(Date startDate, Date endDate, String expenseType, String account, String[] whereInTags) {
        List<Expense> despesas = new ArrayList<Expense>();

        String endDateString = String.valueOf(endDate.getTime());
        String dateCondition = " AND data < " + endDateString;
        String capitalCondition = "";
        String tipoDespesaCondition = "";

        // account and expenseType must be non-null, since equals is called on them directly.
        if (!account.equals(FilterLabels.allLabel))
            capitalCondition = " AND idCapital = " + capitalRepository.findOne(account).getId();

        if (!expenseType.equals(FilterLabels.allLabel))
            tipoDespesaCondition = " AND tipoDespesa = " + quote(expenseType);

        // Unlike findForExport, there is no tag or category filter here.
        String condition = "ativo = 0 " + dateCondition + capitalCondition + tipoDespesaCondition;

        Cursor cursor = getWritableDatabase().query(getTableName(), getColumns(), condition, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {

                Calendar startDateCalendar = Calendar.getInstance();
                startDateCalendar.setTime(startDate);

                Calendar endDateCalendar = Calendar.getInstance();
                endDateCalendar.setTime(endDate);

                int monthAmount = (endDateCalendar.get(Calendar.YEAR) - startDateCalendar.get(Calendar.YEAR)) * 12 + (endDateCalendar.get(Calendar.MONTH) - startDateCalendar.get(Calendar.MONTH));

                // Restarted from startDate for each row because the month loop moves it forward.
                Calendar referenceCalendar = DateUtils.toStartOfDay(startDateCalendar);
                int firstMonth = referenceCalendar.get(Calendar.MONTH);
                int firstYear = referenceCalendar.get(Calendar.YEAR);

                for (int i = 0; i <= monthAmount; i++) {
                    Expense despesa = new Expense();
                    int idFixa = cursor.getInt(0);
                    despesa.setIdDespesaFixa(idFixa);
                    despesa.setDescricao(cursor.getString(1));
                    despesa.setValor(BigDecimal.valueOf(cursor.getDouble(2)));

                    bindExpenseType(cursor, despesa);

                    Calendar dataDespesa = Calendar.getInstance();
                    dataDespesa.setTime(new Date(cursor.getLong(4)));

                    despesa.setDataDaDespesa(dataDespesa.getTime());

                    despesa.setIdCapital(cursor.getInt(6));
                    Account capital = capitalRepository.getByIndex(despesa.getIdCapital());
                    if (capital != null) {
                        despesa.setNomeConta(capital.getNome());
                    }

                    despesa.setPago(3);
                    despesa.setIdDespesaCartao(0);
                    despesa.setSincronizado(cursor.getInt(7));
                    despesa.setAtivo(cursor.getInt(9));
                    despesa.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
                    despesa.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
                    despesa.setSubtipoDespesa(findSubtype(cursor.getInt(cursor.getColumnIndex("subtipoDespesa"))));

                    // The same month-by-month range rules as findForExport decide whether each
                    // projected entry is added.
                    if (!occurrenceRepository.existsInMonth(despesa.getIdDespesaFixa(), firstMonth, firstYear)) {

                        Calendar firstDate = DateUtils.createStartOfDay(dataDespesa.get(Calendar.DAY_OF_MONTH), firstMonth, firstYear);
                        despesa.setDataDaDespesa(firstDate.getTime());

                        int firstDay = firstDate.get(Calendar.DAY_OF_MONTH);

                        if (monthAmount == 0) {
                            if (startDateCalendar.get(Calendar.DAY_OF_MONTH) <= firstDay && endDateCalendar.get(Calendar.DAY_OF_MONTH) >= firstDay) {
                                if (DateUtils.isOnOrAfter(firstDate, dataDespesa))
                                    despesas.add(despesa);
                            }
                        } else {
                            if (i == 0) {
                                if (startDateCalendar.get(Calendar.DAY_OF_MONTH) <= firstDay) {
                                    if (DateUtils.isOnOrAfter(firstDate, dataDespesa))
                                        despesas.add(despesa);
                                }
                            } else if (i == monthAmount) {
                                if (endDateCalendar.get(Calendar.DAY_OF_MONTH) >= firstDay) {
                                    if (DateUtils.isOnOrAfter(firstDate, dataDespesa))
                                        despesas.add(despesa);
                                }
                            } else {
                                if (DateUtils.isOnOrAfter(firstDate, dataDespesa))
                                    despesas.add(despesa);
                            }
                        }
                    }

                    referenceCalendar.add(Calendar.MONTH, 1);
                    firstMonth = referenceCalendar.get(Calendar.MONTH);
                    firstYear = referenceCalendar.get(Calendar.YEAR);
                }

            } while (cursor.moveToNext());
        }
        cursor.close();

        return despesas;

    }

    @Override
    public List<Expense> findMovementsByIds(List<Integer> ids) {
        List<Expense> despesas = new ArrayList<Expense>();

        String idsString = "";
        // A null or empty list adds no id filter, so every active row is returned.
        if (ids != null && ids.size() > 0) {
            // The ids are joined straight into the SQL: [4, 8] gives " and id in(4,8)".
            idsString = " and id in(";
            for (int i = 0; i < ids.size(); i++) {
                if ((ids.size() - 1) == i) {
                    idsString += String.valueOf(ids.get(i)) + ")";
                } else {
                    idsString += String.valueOf(ids.get(i)) + ",";
                }
            }

        }

        String condition = "ativo = 0 " + idsString;

        Cursor cursor = getWritableDatabase().query(getTableName(), getColumns(), condition, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                Expense despesa = new Expense();
                int idFixa = cursor.getInt(0);
                despesa.setIdDespesaFixa(idFixa);
                despesa.setDescricao(cursor.getString(1));
                despesa.setValor(BigDecimal.valueOf(cursor.getDouble(2)));

                bindExpenseType(cursor, despesa);

                Calendar dataDespesa = Calendar.getInstance();
                dataDespesa.setTime(new Date(cursor.getLong(4)));

                despesa.setDataDaDespesa(dataDespesa.getTime());

                despesa.setIdCapital(cursor.getInt(6));
                Account capital = capitalRepository.getByIndex(despesa.getIdCapital());
                if (capital != null) {
                    despesa.setNomeConta(capital.getNome());
                }

                despesa.setPago(3);
                despesa.setIdDespesaCartao(0);
                despesa.setSincronizado(cursor.getInt(7));
                despesa.setAtivo(cursor.getInt(9));
                despesa.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
                despesa.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
                despesa.setSubtipoDespesa(findSubtype(cursor.getInt(cursor.getColumnIndex("subtipoDespesa"))));

                // Rows are returned as they are stored, with no month projection and no occurrence
                // check.
                despesas.add(despesa);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return despesas;

    }

    @Override
    public List<Expense> findByFiltersArray(int month, int year, String expenseType, String account, String[] whereInTags) {
        List<Expense> expenses = new ArrayList<Expense>();

        String dateCondition = " AND data < " + DateUtils.endOfMonthMillis(month, year);
        String whereInTagsQuery = "";
        String capitalCondition = "";
        String tipoDespesaCondition = "";

        // Null-safe here: a null account or type is treated like the all label.
        if (account != null && !account.equals(FilterLabels.allLabel))
            capitalCondition = " AND idCapital = " + capitalRepository.findOne(account).getId();

        if (expenseType != null && !expenseType.equals(FilterLabels.allLabel))
            tipoDespesaCondition = " AND tipoDespesa = " + quote(expenseType);

        StringBuilder stringBuilder = new StringBuilder();
        // With no tags the builder stays empty and adds nothing to the condition.
        if (whereInTags != null && whereInTags.length > 0) {
            stringBuilder = new StringBuilder(" AND id NOT IN(");
            for (int i = 1; i <= whereInTags.length; i++) {
                if (whereInTags.length == i) {
                    stringBuilder.append("?)");
                } else {
                    stringBuilder.append("?,");
                }
            }
        }

        whereInTagsQuery = stringBuilder.toString();

        String condition = "ativo = 0 " + dateCondition + whereInTagsQuery + capitalCondition + tipoDespesaCondition;

        // whereInTags supplies one arg per placeholder built above.
        try(Cursor cursor = getReadableDatabase().query(getTableName(), getColumns(), condition, whereInTags, null, null, null)) {

            if (cursor.moveToFirst()) {
                do {
                    Expense despesa = new Expense();
                    int idFixa = cursor.getInt(0);
                    despesa.setIdDespesaFixa(idFixa);
                    despesa.setDescricao(cursor.getString(1));
                    despesa.setValor(BigDecimal.valueOf(cursor.getDouble(2)));

                    bindExpenseType(cursor, despesa);

                    Calendar dataDespesa = Calendar.getInstance();
                    dataDespesa.setTimeInMillis(cursor.getLong(4));
                    if (month == Calendar.FEBRUARY && dataDespesa.get(Calendar.DAY_OF_MONTH) > DateUtils.maxDayOfMonth(month, year)) {
                        dataDespesa.set(Calendar.DAY_OF_MONTH, DateUtils.maxDayOfMonth(month, year));
                    } else if (DateUtils.maxDayOfMonth(month, year) <= 30 && dataDespesa.get(Calendar.DAY_OF_MONTH) == 31) {
                        dataDespesa.set(Calendar.DAY_OF_MONTH, DateUtils.maxDayOfMonth(month, year));
                    }
                    dataDespesa.set(Calendar.MONTH, month);
                    dataDespesa.set(Calendar.YEAR, year);

                    despesa.setDataDaDespesa(dataDespesa.getTime());
                    despesa.setIdCapital(cursor.getInt(6));

                    Account capital = capitalRepository.getByIndex(despesa.getIdCapital());
                    if (capital != null) {
                        despesa.setNomeConta(capital.getNome());
                    }

                    despesa.setPago(3);
                    despesa.setIdDespesaCartao(0);
                    despesa.setSincronizado(cursor.getInt(7));
                    despesa.setAtivo(cursor.getInt(9));
                    despesa.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
                    despesa.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
                    despesa.setSubtipoDespesa(findSubtype(cursor.getInt(cursor.getColumnIndex("subtipoDespesa"))));

                    // As in findByFilters, a month that already has an occurrence gets no entry.
                    if (!occurrenceRepository.existsInMonth(despesa.getIdDespesaFixa(), month, year))
                        expenses.add(despesa);

                } while (cursor.moveToNext());
            }
        }

        return expenses;
    }

    private void bindExpenseType(Cursor cursor, Expense despesa) {
        // Uses idTipoDespesa when it is positive and resolves to a named type. In any other case
        // it falls back to the tipoDespesa name column, which gives at least a name-only Category.
        int idType = cursor.getInt(cursor.getColumnIndex("idTipoDespesa"));
        Category tipoDespesa = null;
        if (idType > 0) {
            tipoDespesa = findType(idType);
            if (tipoDespesa != null)
                despesa.setTipoDespesa(tipoDespesa);
        }
        if (tipoDespesa == null) {
            despesa.setTipoDespesa(typeByName(cursor.getString(cursor.getColumnIndex("tipoDespesa"))));
        }
    }

    /**
     * The mapper fills the base fields; type, subtype and account name are then set from lookups.
     * getByIndex gives an empty Account for a missing one, so the account name is read directly.
     */
    private FixedExpense readExpense(Cursor c) {
        FixedExpense result = ExpenseMapper.INSTANCE.map(c);

        result.setTipoDespesa(readExpenseType(c));
        result.setSubtipoDespesa(findSubtype(c.getInt(c.getColumnIndex("subtipoDespesa"))));
        result.setNomeConta(capitalRepository.getByIndex(result.getIdCapital()).getNome());

        return result;
    }

    private Category readExpenseType(Cursor c) {
        // Resolves the same way as bindExpenseType, but returns the Category instead of setting
        // it.
        int idType = c.getInt(c.getColumnIndex("idTipoDespesa"));
        Category tipoDespesa = null;
        if (idType > 0) {
            tipoDespesa = findType(idType);
        }
        // Reading the name column is skipped when the cursor has no rows, and null is returned
        // then.
        if (tipoDespesa == null && c.getCount() > 0) {
            tipoDespesa = typeByName(c.getString(c.getColumnIndex("tipoDespesa")));
        }
        return tipoDespesa;
    }

    private Category findSubtype(int id) {
        // 0 is the stored value for no subtype, so it maps to null without a lookup.
        if (id == 0) {
            return null;
        }

        return ExpenseTypeDao.getInstance(context).findByIdOrNull(id);
    }

    /**
     * Falls back to a Category that holds only the name when the lookup finds nothing or a
     * nameless entry, so callers always get a non-null Category.
     */
    public Category typeByName(String name) {
        Category category = ExpenseTypeDao.getInstance(context).findByKey(name);
        if (category == null || category.getNome() == null) {
            return new Category(name);
        }

        return category;
    }

    /**
     * Returns null for a missing or nameless type, which makes bindExpenseType and readExpenseType
     * fall back to the name column.
     */
    public Category findType(int id) {
        Category category = ExpenseTypeDao.getInstance(context).findByIdOrNull(id);
        if (category == null || category.getNome() == null) {
            return null;
        }

        return category;
    }

    // quotes a value as an SQL string literal; null becomes 'null'
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

}
