/*
 * Keeps per-category monthly budgets in one SQLite table and turns its rows into Budget objects,
 * adding spending figures computed by other DAOs. Categories are resolved through categoryDao,
 * spent sums come from expenseDao, and fixed amounts from expenseCalculator are added into
 * projected values. Categories with no stored row fall back to amounts from DefaultBudgetDatabase.
 * Each write builds its row through toInsertValues or toUpdateValues. The batch writes run in one
 * transaction that rolls back and only prints the exception when any row fails. The sincronizado
 * column drives sync: replaceAll, delete and markDeleted set it to 0, and saveAll sets it to 1.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.model.Category;

import app.util2.DateUtils;
import app.util2.FilterLabels;

import br.com.lanvato.models.Budget;
import br.com.lanvato.models.ExpenseSummary;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import app.repository.AccountBalanceDao;
import app.repository.AccountDao;
import app.repository.BudgetDao;
import app.repository.MovementDao;
import app.repository.TransactionDao;

import app.data.dao.AccountDataSource;
import app.data.dao.BillDataAccess;
import app.data.dao.SummaryDataSource;

import org.jetbrains.annotations.Nullable;

/**
 * SQLite helper for the "Orcamento" budget table, reached through a single shared instance. In
 * every query, rows with ativo 0 are the live ones; markDeleted and delete set ativo to 1. Rows
 * with sincronizado 0 are pending sync and are what findAll returns.
 */
public class BudgetDatabase extends SyncSQLiteHelper implements TransactionDao {



    /**
     * Created on the first getInstance call and reused for the life of the process; held as the
     * interface type.
     */
    private static TransactionDao instance;

    /**
     * Schema version handed to the helper. onUpgrade has steps up to version 6, so a higher number
     * needs a matching step there.
     */
    protected static int version = 6;
    private final Context context;
    /**
     * Source of spent amounts (sumBetween, sumByTagAndPeriod, sumByTagAndDay) and of the tag names
     * used in a month.
     */
    private final MovementDao expenseDao;
    /**
     * Used here only through sumByTags, whose result is added to the all-expense sum to form
     * valorPrevisto.
     */
    private final BudgetDao expenseCalculator;
    /**
     * Not final because findCategoryById fetches ExpenseTypeDao.getInstance again and stores it
     * here before each id lookup.
     */
    private AccountBalanceDao categoryDao;
    private final BillDataAccess cacheDao;
    private AccountDataSource alertDao;
    private SummaryDataSource templateDao;


    /**
     * Passes the table name Orcamento and the current version to the helper, then fetches each
     * collaborator through its own getInstance.
     */
    private BudgetDatabase(Context context) {
        super(context, "Orcamento", null, version);
        this.expenseDao = ExpenseSqliteRepository.getInstance(context);
        this.expenseCalculator = FixedExpenseDatabase.getInstance(context);
        this.categoryDao = ExpenseTypeDao.getInstance(context);
        this.cacheDao = CardExpenseDao.getInstance(context);
        this.alertDao = CreditCardDatabase.getInstance(context);
        this.templateDao = InvoiceDao.getInstance(context);
        this.context = context;
    }

    /**
     * Stores the application context so the singleton does not keep an Activity alive. Only the
     * first caller's context is used; later arguments are ignored.
     */
    public static TransactionDao getInstance(Context context) {
        if (instance == null) {
            instance = new BudgetDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install gets every column at once, including those onUpgrade adds to older
        // tables. dataCadastro is declared REAL but holds epoch milliseconds from Date.getTime.
        db.execSQL("CREATE TABLE Orcamento (id INTEGER PRIMARY KEY autoincrement, tipoDespesa TEXT NOT NULL, valorTotal REAL NOT NULL, periodo INTEGER NOT NULL, porcentagemAlerta INTEGER,  dataCadastro REAL NOT NULL, sincronizado INTEGER, idWeb INTEGER,\tativo INTEGER, \tuniqueId TEXT,  mes INTEGER, ano INTEGER,tipoDespesaId INTEGER,tokenSincronizacao TEXT);");
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    protected String getTableName() {
        return "Orcamento";
    }

    /**
     * Readers depend on this order: 0 id, 1 tipoDespesa, 2 valorTotal, 3 periodo, 4
     * porcentagemAlerta, 5 dataCadastro, 6 sincronizado, 7 idWeb, 8 ativo, read by position; mes,
     * ano, uniqueId and tipoDespesaId are read by name. tokenSincronizacao is not listed, so
     * Budgets read back never carry it.
     */
    protected String[] getColumns() {
        return new String[]{"id", "tipoDespesa", "valorTotal", "periodo", "porcentagemAlerta", "dataCadastro", "sincronizado", "idWeb", "ativo", "uniqueId", "mes", "ano", "tipoDespesaId"};
    }

    @Override
    public void insert(Budget Budget) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = this.toInsertValues(Budget);
        // Inserting Row
        db.insert(getTableName(), null, values);
    }

    @Override
    public void deleteBefore(Date date) {

        markDeleted(buildBudgetList(date));
    }

    @Override
    public boolean delete(Budget object) {
        ContentValues values = new ContentValues();
        values.put("ativo", 1);
        values.put("sincronizado", 0);
        SQLiteDatabase dbWrite = this.getWritableDatabase();
        // updating row
        dbWrite.update(getTableName(), values, "id=?", new String[]{"" + object.getId()});
        return true;
    }

    @Override
    public void replaceAll(List<Budget> expenses) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        try {
            // Inserting Rows
            for (Budget desp : expenses) {

                // These logs run before any write, so a Budget with a null category throws here,
                // and the whole batch rolls back.
                Log.d("Migrando", "Migrando orçamento de ");
                Log.d("Migrando", desp.getTipoDespesa().getNome());
                Log.d("Migrando", DateUtils.formatDateOrFallback(desp.getDataCadastro()));
                Log.d("Migrando", "------------------------------");

                desp.setSincronizado(0);
                Calendar myCal = Calendar.getInstance();
                myCal.setTime(desp.getDataCadastro());

                // Calendar.MONTH is zero-based, so a dataCadastro in March stores mes 2.
                // findByFilter and findByAccount compare against this value directly.
                desp.setMes(myCal.get(Calendar.MONTH));
                desp.setAno(myCal.get(Calendar.YEAR));

                // An id of 0 or less means the row has no local key yet, so it is inserted and the
                // database assigns one.
                if (desp.getId() > 0) {
                    ContentValues values = toUpdateValues(desp);

                    // updating row
                    db.update(getTableName(), values, "id=?", new String[]{desp.getId() + ""});
                } else {
                    ContentValues values = toInsertValues(desp);

                    // Inserting Row
                    db.insert(getTableName(), null, values);
                }
            }


            // Reached only when every row succeeded. Without it, endTransaction rolls back all the
            // writes of this batch.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }


    }



    /**
     * Reads the live rows registered from date onward, newest id first, with a resolved category.
     * It then adds a placeholder budget for each category that has no such row, sorts the list,
     * and puts an overall total entry in front.
     */
    private List<Budget> buildBudgetList(Date date) {
        AccountDao defaultBudgetDao = DefaultBudgetDatabase.getInstance(this.context);

        List<Budget> expenses = new ArrayList<Budget>();
        // date.getTime() is concatenated as epoch milliseconds, the same unit stored in
        // dataCadastro.
        String filter = " dataCadastro >= "+date.getTime();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(getTableName(), getColumns(), "ativo = 0 and " + filter, null, null, null, "id Desc");
        List<Category> categories = categoryDao.findAllSorted();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Budget expense = new Budget();
                expense.setId(cursor.getInt(0));
                
                Category category = readCategory(cursor);
                // Removing each matched category leaves only the categories with no row from this
                // date, which get placeholders below.
                categories.remove(category);

                expense.setTipoDespesa(category);
                expense.setValorTotal(BigDecimal.valueOf(cursor.getDouble(2)));
                expense.setPeriodo(cursor.getInt(3));
                expense.setPorcentagemAlerta(cursor.getInt(4));
                expense.setDataCadastro(new Date(cursor.getLong(5)));
                expense.setMes(cursor.getInt(cursor.getColumnIndex("mes")));
                expense.setAno(cursor.getInt(cursor.getColumnIndex("ano")));

                expense.setSincronizado(cursor.getInt(6));
                expense.setIdWeb(cursor.getInt(7));
                expense.setAtivo(cursor.getInt(8));

                expense.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));


                // Rows whose category did not resolve, or resolved without a name, are left out.
                if (category != null && category.getNome() !=null){
                    expenses.add(expense);
                }

            } while (cursor.moveToNext());
        }

        // Example: a leftover category whose default budget is 500 becomes a budget of 500,
        // periodo 0 and alert 80 dated at date. With no default budget its value stays 0.
        for (Category tag: categories) {
            Budget budget = new Budget();
            budget.setTipoDespesa(tag);
            budget.setValorTotal(new BigDecimal(0));
            budget.setPeriodo(0);
            budget.setPorcentagemAlerta(80);
            budget.setDataCadastro(date);

            ExpenseSummary template = defaultBudgetDao.findByName(tag.getNome());
            if (template != null) {
                budget.setValorTotal(template.getValorTotal());
            }

            if (tag.getNome() !=null){
                expenses.add(budget);
            }
        }

        // Sorted by Budget's own ordering before the total entry is inserted, so the total stays
        // at index 0.
        Collections.sort(expenses);

        //ADICIONA O GASTO TOTAL

        Budget budget = new Budget();
        budget.setTipoDespesa(new Category(FilterLabels.allLabel));
        budget.setValorTotal(new BigDecimal(0));
        budget.setPeriodo(0);
        budget.setPorcentagemAlerta(80);
        budget.setDataCadastro(date);

        // The total entry takes its value from the default budget stored under allLabel. Without
        // one it keeps value 0 and gets id -1.
        ExpenseSummary template = defaultBudgetDao.findByName(FilterLabels.allLabel);
        if (template != null) {
            budget.setValorTotal(template.getValorTotal());
        } else {
            budget.setId(-1);
        }

        expenses.add(0, budget);

        cursor.close();
        return expenses;
    }

    /**
     * Prefers the tipoDespesaId lookup and falls back to looking up the stored tipoDespesa name.
     * Rows added before version 6 carry id 0 and go straight to the name lookup. May return null.
     */
    private Category readCategory(Cursor cursor) {
        int tipoDespesaId = cursor.getInt(cursor.getColumnIndex("tipoDespesaId"));
        Category category = null;
        if (tipoDespesaId > 0) {
            category = findCategoryById(tipoDespesaId);
            if (category != null) {
                return category;
            }
        }

        // getCount is above 0 whenever the cursor sits on a row, so the name lookup runs each time
        // the id lookup gave nothing.
        if (cursor.getCount() > 0)
            category = categoryDao.findByKey(cursor.getString(cursor.getColumnIndex("tipoDespesa")));
        return category;
    }

    /**
     * Returns null for id 0 without a lookup; otherwise refreshes the categoryDao field and asks
     * it by id.
     */
    private Category findCategoryById(int tipoDespesaId) {
        if (tipoDespesaId == 0) return null;
        this.categoryDao = ExpenseTypeDao.getInstance(this.context);
        return categoryDao.findByIdOrNull(tipoDespesaId);
    }

    @Override
    public void insertAll(List<Budget> expenses) {
        SQLiteDatabase db = getWritableDatabase();

        db.beginTransaction();
        try {
            // Inserting Rows
            for (Budget Budget : expenses) {
                ContentValues values = this.toInsertValues(Budget);

                // Inserting Row
                db.insert(getTableName(), null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    @Override
    public Budget findById(int id){
        SQLiteDatabase db = this.getWritableDatabase();
        Budget Budget = null;
        try (Cursor cursor = db.query(getTableName(), this.getColumns(), "idWeb=?", new String[]{"" + id}, null, null, null)) {
            if (cursor.moveToFirst()) {
                Budget = new Budget();
                Budget.setId(cursor.getInt(0));

                Category type = readCategory(cursor);
                if (type != null && type.getNome() != null) {
                    Budget.setTipoDespesa(type);
                } else {
                    Budget.setTipoDespesa(new Category(cursor.getString(1)));
                }
                Budget.setValorTotal(BigDecimal.valueOf(cursor.getDouble(2)));
                Budget.setPeriodo(cursor.getInt(3));
                Budget.setPorcentagemAlerta(cursor.getInt(4));
                Budget.setDataCadastro(new Date(cursor.getLong(5)));
                Budget.setMes(cursor.getInt(cursor.getColumnIndex("mes")));
                Budget.setAno(cursor.getInt(cursor.getColumnIndex("ano")));

                Budget.setSincronizado(cursor.getInt(6));
                Budget.setIdWeb(cursor.getInt(7));
                Budget.setAtivo(cursor.getInt(8));

                Budget.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
            }
        }

        return Budget;
    }

    @Nullable
    @Override
    public List<Budget> findByFilter(int mes, int ano, Category tipo) {
        List<Budget> budgets = new ArrayList<>();
        // Millisecond bounds of the month, used for sumBetween on each row; the row filter itself
        // uses the stored mes and ano.
        long start = DateUtils.startOfMonthMillis(mes, ano);
        long end = DateUtils.endOfMonthMillis(mes, ano);

        StringBuilder sb = new StringBuilder();

        String periodo = " AND mes = " + mes + " AND ano = " + ano;


        if (!tipo.getNome().equals(FilterLabels.allLabel)) {
            // quotes are doubled so the names stay valid SQL literals
            if(tipo.isSubCategoria()) {
                sb.append(" AND (tipoDespesa = '").append(tipo.getNome().replace("'", "''")).append("' OR ");
                // A subcategory also matches its parent's name. findByIdOrNull must find
                // getSubcategoryId, because its getNome is called directly.
                sb.append("tipoDespesa = '").append(this.categoryDao.findByIdOrNull(tipo.getSubcategoryId()).getNome().replace("'", "''")).append("')");
            } else  {
                sb.append(" AND (tipoDespesa = '").append(tipo.getNome().replace("'", "''")).append("')");
            }
        }
        String filter = "ativo = 0 and  porcentagemAlerta != 0" + periodo + sb;
        SQLiteDatabase db = this.getWritableDatabase();
        try (Cursor cursor = db.query(getTableName(), getColumns(), filter, null, null, null, "id Desc")) {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Budget budget = new Budget();
                    budget.setId(cursor.getInt(0));
                    Category category;

                    // allLabel rows are given a Category built from that label, with no lookup.
                    // The NOT NULL column means getString(1) is never null.
                    if (cursor.getString(1).equals(FilterLabels.allLabel)) {
                        category = new Category(FilterLabels.allLabel);
                    } else {
                        category = readCategory(cursor);
                    }
                    // Inside do-while, continue jumps to the moveToNext condition, so a row whose
                    // category is unresolved is skipped without ending the loop.
                    if (category == null) continue;

                    budget.setTipoDespesa(category);
                    // BigDecimal.valueOf keeps the short decimal form, for example 150.1, as the
                    // other readers here do.
                    budget.setValorTotal(BigDecimal.valueOf(cursor.getDouble(2)));
                    budget.setPeriodo(cursor.getInt(3));
                    budget.setPorcentagemAlerta(cursor.getInt(4));
                    budget.setDataCadastro(new Date(cursor.getLong(5)));

                    budget.setMes(cursor.getInt(cursor.getColumnIndex("mes")));
                    budget.setAno(cursor.getInt(cursor.getColumnIndex("ano")));

                    budget.setSincronizado(cursor.getInt(6));
                    budget.setIdWeb(cursor.getInt(7));
                    budget.setAtivo(cursor.getInt(8));

                    budget.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));

                    if (budget.getTipoDespesa().getNome() != null) {
                        budget.setValorParcial(expenseDao.sumBetween(start, end, budget.getTipoDespesa()));
                    }

                    // Example: spent 90 of a total of 100 gives 90.0, which passes an alert of 80.
                    // A total of 0 gives Infinity when anything was spent, which passes, and NaN
                    // when nothing was, which never passes.
                    double percent = (budget.getValorParcial().doubleValue() / budget.getValorTotal().doubleValue()) * 100.0;

                    // only budgets past their alert percentage are returned
                    if (category != null && percent > budget.getPorcentagemAlerta()) {
                        if (category.getNome() !=null){
                            budgets.add(budget);
                        }
                    }

                } while (cursor.moveToNext());
            }
        }
        return budgets;
    }

    @Override
    public Budget findByMonth(int mes, int ano, int idFilhoDefaultBudget) {
        AccountDao defaultBudgetDao = DefaultBudgetDatabase.getInstance(this.context);
        ExpenseSummary template = defaultBudgetDao.findById(idFilhoDefaultBudget);


        Budget budget = new Budget();
        budget.setTipoDespesa(this.categoryDao.findByKey(template.getTipoDespesa()));
        budget.setValorTotal(template.getValorTotal());
        budget.setPeriodo(0);
        budget.setPorcentagemAlerta(80);
        budget.setDataCadastro(DateUtils.createCalendarForDay(1, mes, ano).getTime());
        budget.setMes(mes);
        budget.setAno(ano);

        // periodo is 0 here, so this is always the string Budget maps index 0 to.
        String periodo = Budget.getStringPorIndex(budget.getPeriodo());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(budget.getDataCadastro());

        List<String> tipoDespesaNames = this.expenseDao.findTagNames(mes, ano);
        if (budget.getTipoDespesa().getNome() != null) {
            String tipoDespesa = budget.getTipoDespesa().getNome();

            // valorParcial counts only confirmed expenses, while the projection below starts from
            // the sum of all expenses.
            BigDecimal valorParcial = expenseDao.sumByTagAndPeriod(periodo, calendar, tipoDespesa, FilterLabels.confirmedLabel);
            budget.setValorParcial(valorParcial);
            BigDecimal amountAll = expenseDao.sumByTagAndPeriod(periodo, calendar, tipoDespesa, FilterLabels.allLabel);
            BigDecimal fixedAmount = expenseCalculator.sumByTags(mes, ano, tipoDespesa, tipoDespesaNames);
            // Example: all expenses 300.25 plus fixed 100 gives 400.25. new BigDecimal(double)
            // keeps the double's full binary expansion, unlike the BigDecimal.valueOf used when
            // reading rows.
            double projectedAmount = amountAll.doubleValue() + fixedAmount.doubleValue();
            budget.setValorPrevisto(new BigDecimal(projectedAmount));
        }

        return budget;
    }

    @Override
    public void saveAll(List<Budget> expenses) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.beginTransaction();
        try {
            // Inserting Rows
            for (Budget desp : expenses) {
                desp.setSincronizado(1);
                if (desp.getId() > 0) {
                    ContentValues values = toUpdateValues(desp);

                    // updating row
                    db.update(getTableName(), values, "id=?", new String[]{desp.getId() + ""});
                } else {
                    ContentValues values = toInsertValues(desp);

                    // Inserting Row
                    db.insert(getTableName(), null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Adds up the valorTotal of the month's live rows for known category names, leaving allLabel
     * out. Then, for each name from findNames(true) that had no row, it adds that name's default
     * budget. Example: rows Food 300 and Home 500, names Food, Home and Fun, and a default of 200
     * for Fun give 1000.
     */
    public BigDecimal sumSpentInPeriod(int mesInt, int anoInt) {

        String periodo = " dataCadastro BETWEEN " + DateUtils.startOfMonthMillis(mesInt, anoInt) + " AND " + DateUtils.endOfMonthMillis(mesInt, anoInt);
        List<Category> categories = categoryDao.findAllSorted();
        String tipoDespesas = "";
        // With no categories there is no IN clause, so every live row of the month counts,
        // including an allLabel row.
        if (categories.size() > 0) tipoDespesas = " AND tipoDespesa IN (";

        StringBuilder sb = new StringBuilder(tipoDespesas);
        for (int i = 0; i < categories.size(); i++) {
            Category cat = categories.get(i);
            String tag = cat.getNome();
            if (!tag.equals(FilterLabels.allLabel)) {
                // A comma goes in front of every name except the first one appended after the
                // opening parenthesis; quotes are doubled to keep each name a valid literal.
                sb.append(sb.length() > tipoDespesas.length() ? "," : "").append("'").append(tag.replace("'", "''")).append("'");
            }
        }
        if (categories.size() > 0) sb.append(")");

        tipoDespesas = sb.toString();
        // One string holding both names; the query text lists them as written, so the cursor has
        // column 0 tipoDespesa and column 1 valorTotal.
        String[] columns = new String[]{"tipoDespesa,valorTotal"};

        String filter = "ativo = 0 and " + periodo + tipoDespesas;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(getTableName(), columns, filter, null, null, null, "id Desc");

        List<String> tags = categoryDao.findNames(true);
        double valorTotal = 0;

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Removes one matching name per row. Two rows for the same name both add their
                // value, and that name gets no default added.
                tags.remove(cursor.getString(0));
                valorTotal += cursor.getDouble(1);
            } while (cursor.moveToNext());
        }

        AccountDao defaultBudgetDao = DefaultBudgetDatabase.getInstance(this.context);

        // categories without a budget of their own fall back to the default budget
        for (String tag : tags) {
            ExpenseSummary template = defaultBudgetDao.findByName(tag);
            if (template != null && template.getValorTotal() != null) {
                valorTotal += template.getValorTotal().doubleValue();
            }
        }

        cursor.close();
        return new BigDecimal(valorTotal);
    }

    @Override
    public List<Budget> findAll() {
        List<Budget> Budgets = new ArrayList<Budget>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(getTableName(), getColumns(), "sincronizado = 0 ", null, null, null, "id");
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Budget Budget = new Budget();
                Budget.setId(cursor.getInt(0));
                
                Category type = readCategory(cursor);
                if (type != null && type.getNome() != null) {
                    Budget.setTipoDespesa(type);
                } else {
                    Budget.setTipoDespesa(new Category(cursor.getString(1)));
                }
                Budget.setValorTotal(BigDecimal.valueOf(cursor.getDouble(2)));
                Budget.setPeriodo(cursor.getInt(3));
                Budget.setPorcentagemAlerta(cursor.getInt(4));
                Budget.setDataCadastro(new Date(cursor.getLong(5)));
                Budget.setMes(cursor.getInt(cursor.getColumnIndex("mes")));
                Budget.setAno(cursor.getInt(cursor.getColumnIndex("ano")));

                Budget.setSincronizado(cursor.getInt(6));
                Budget.setIdWeb(cursor.getInt(7));
                Budget.setAtivo(cursor.getInt(8));
                Budget.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));

                Budgets.add(Budget);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return Budgets;
    }

    @Override
    public Budget findByIdOrNull(int id) {
        Cursor cursor = null;
        Budget Budget = null;
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.query(this.getTableName(), this.getColumns(), "id=?", new String[]{"" + id}, null, null, null);

            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                Budget = new Budget();
                Budget.setId(cursor.getInt(0));

                Category type = readCategory(cursor);
                if (type != null && type.getNome() != null) {
                    Budget.setTipoDespesa(type);
                } else {
                    Budget.setTipoDespesa(new Category(cursor.getString(1)));
                }
                Budget.setValorTotal(BigDecimal.valueOf(cursor.getDouble(2)));
                Budget.setPeriodo(cursor.getInt(3));
                Budget.setPorcentagemAlerta(cursor.getInt(4));
                Budget.setDataCadastro(new Date(cursor.getLong(5)));
                Budget.setMes(cursor.getInt(cursor.getColumnIndex("mes")));
                Budget.setAno(cursor.getInt(cursor.getColumnIndex("ano")));

                Budget.setSincronizado(cursor.getInt(6));
                Budget.setIdWeb(cursor.getInt(7));
                Budget.setAtivo(cursor.getInt(8));

                Budget.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));

                String periodo = Budget.getStringPorIndex(Budget.getPeriodo());

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(Budget.getDataCadastro());

                // Zero-based month taken from dataCadastro, the same scale replaceAll stores in
                // mes.
                int mes = calendar.get(Calendar.MONTH);
                int ano = calendar.get(Calendar.YEAR);

                List<String> tipoDespesaNames = this.expenseDao.findTagNames(mes, ano);

                if (Budget.getTipoDespesa().getNome() != null) {
                    String tipoDespesa = Budget.getTipoDespesa().getNome();

                    BigDecimal valorParcial = expenseDao.sumByTagAndPeriod(periodo, calendar, tipoDespesa, FilterLabels.confirmedLabel);
                    Budget.setValorParcial(valorParcial);
                    BigDecimal amountAll = expenseDao.sumByTagAndPeriod(periodo, calendar, tipoDespesa, FilterLabels.allLabel);
                    BigDecimal fixedAmount = expenseCalculator.sumByTags(mes, ano, tipoDespesa, tipoDespesaNames);
                    double projectedAmount = amountAll.doubleValue() + fixedAmount.doubleValue();
                    Budget.setValorPrevisto(new BigDecimal(projectedAmount));
                }

            }

            // Returning inside try still runs finally, so the cursor is closed on every path.
            return Budget;

        } catch (Exception e) {
            // a failed read falls through to an empty budget
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return new Budget();
    }

    /**
     * All live budgets, ordered by category name, each with valorParcial from sumByTagAndDay. Rows
     * whose category doesn't resolve to a named one are left out. clear relies on this list.
     */
    public List<Budget> findActive() {
        List<Budget> budgets = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(getTableName(), getColumns(), "ativo = 0 ", null, null, null, "tipoDespesa");
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Budget budget = new Budget();
                budget.setId(cursor.getInt(0));
                Category category;
                if (cursor.getString(1).equals(FilterLabels.allLabel)) {
                    category = new Category(FilterLabels.allLabel);
                } else {
                    category = readCategory(cursor);
                }

                budget.setTipoDespesa(category);
                budget.setValorTotal(BigDecimal.valueOf(cursor.getDouble(2)));
                budget.setPeriodo(cursor.getInt(3));
                budget.setPorcentagemAlerta(cursor.getInt(4));
                budget.setDataCadastro(new Date(cursor.getLong(5)));

                budget.setMes(cursor.getInt(cursor.getColumnIndex("mes")));
                budget.setAno(cursor.getInt(cursor.getColumnIndex("ano")));

                budget.setSincronizado(cursor.getInt(6));
                budget.setIdWeb(cursor.getInt(7));
                budget.setAtivo(cursor.getInt(8));

                budget.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));

                String periodo = Budget.getStringPorIndex(budget.getPeriodo());

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(budget.getDataCadastro());

                if (category != null && category.getNome() != null) {
                    String tag = budget.getTipoDespesa().getNome();
                    BigDecimal valorParcial = expenseDao.sumByTagAndDay(periodo, calendar, tag);
                    budget.setValorParcial(valorParcial);
                }

                if (category != null && category.getNome() != null) budgets.add(budget);

            } while (cursor.moveToNext());
        }

        cursor.close();
        return budgets;
    }

    /**
     * Each step runs when the stored version is below it, in ascending order, so a version 1 table
     * goes through all five.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (oldVersion < 2) {
            String addSincronizado = "ALTER TABLE Orcamento ADD COLUMN sincronizado INTEGER DEFAULT 0;";
            db.execSQL(addSincronizado);
            String addIdWeb = "ALTER TABLE Orcamento ADD COLUMN idWeb INTEGER DEFAULT 0;";
            db.execSQL(addIdWeb);
            String addAtivo = "ALTER TABLE Orcamento ADD COLUMN ativo INTEGER DEFAULT 0;";
            db.execSQL(addAtivo);
        }

        if (oldVersion < 3) {
            String addSinc = "ALTER TABLE Orcamento ADD COLUMN tokenSincronizacao TEXT;";
            db.execSQL(addSinc);
        }

        if (oldVersion < 4) {
            String addSinc = "ALTER TABLE Orcamento ADD COLUMN uniqueId TEXT;";
            db.execSQL(addSinc);
        }

        if (oldVersion < 5) {
            // No default is given, so older rows hold NULL in mes and ano and never match the
            // mes/ano filters in findByFilter and findByAccount.
            String addMes = "ALTER TABLE Orcamento ADD COLUMN mes INTEGER;";
            db.execSQL(addMes);

            String addAno = "ALTER TABLE Orcamento ADD COLUMN ano INTEGER;";
            db.execSQL(addAno);
        }

        // Existing rows get tipoDespesaId 0, which readCategory resolves by name. The preference
        // flag is written with apply, which saves it asynchronously.
        if (oldVersion < 6) {
            String addTag = "ALTER TABLE Orcamento ADD COLUMN tipoDespesaId INTEGER DEFAULT 0;";
            db.execSQL(addTag);
            SharedPreferences prefs = this.context.getSharedPreferences("App", Context.MODE_PRIVATE);
            SharedPreferences.Editor e = prefs.edit();
            e.putBoolean("atualizarTipoDespesaIdOrcamento", true);
            e.apply();
        }

    }

    @Override
    public void clear() {
        List<Budget> budgets = findActive();
        updateAll(budgets);
    }

    @Override
    public Budget findByYear(int mesInt, int anoInt, boolean recalcularTotal) {
        String periodo = " dataCadastro BETWEEN " + DateUtils.startOfMonthMillis(mesInt, anoInt) + " AND " + DateUtils.endOfMonthMillis(mesInt, anoInt);
        List<Category> categories = this.categoryDao.findAllSorted();
        String tipoDespesas = "";
        if (categories.size() > 0) tipoDespesas = " AND tipoDespesa NOT IN (";
        for (int i = 0; i < categories.size(); i++) {
            Category cat = categories.get(i);
            String tag = cat.getNome();
            if (!tag.equals(FilterLabels.allLabel)) {
                // endsWith("(") tells whether any name has been appended yet, so the first name
                // gets no leading comma.
                tipoDespesas += (tipoDespesas.endsWith("(") ? "" : ",") + "'" + tag.replace("'", "''") + "'";
            }
        }
        if (categories.size() > 0) tipoDespesas += ")";


        String filter = "ativo = 0 and " + periodo + tipoDespesas;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(getTableName(), getColumns(), filter, null, null, null, "id");

        Budget budget;
        AccountDao defaultBudgetDao = DefaultBudgetDatabase.getInstance(this.context);
        ExpenseSummary defaultBudget = defaultBudgetDao.findDefault();

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Only the first matching row is used; any later ones are ignored.
            budget = new Budget();
            budget.setId(cursor.getInt(0));
            budget.setTipoDespesa(new Category(cursor.getString(1)));
            budget.setValorTotal(BigDecimal.valueOf(cursor.getDouble(2)));
            budget.setPeriodo(cursor.getInt(3));
            int aux = cursor.getInt(4);
            // Stored alerts of 0 or 1 become 0, while for example 75 stays 75.
            if (aux <= 1) {
                budget.setPorcentagemAlerta(0);
            } else {
                budget.setPorcentagemAlerta(aux);
            }
            
            budget.setDataCadastro(new Date(cursor.getLong(5)));
            budget.setMes(cursor.getInt(cursor.getColumnIndex("mes")));
            budget.setAno(cursor.getInt(cursor.getColumnIndex("ano")));

            budget.setSincronizado(cursor.getInt(6));
            budget.setIdWeb(cursor.getInt(7));
            budget.setAtivo(cursor.getInt(8));
            budget.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
        } else {
            budget = new Budget();
            budget.setTipoDespesa(new Category(FilterLabels.allLabel));
            budget.setPeriodo(0);
            budget.setPorcentagemAlerta(80);
            budget.setDataCadastro(DateUtils.createCalendarForDay(1, mesInt, anoInt).getTime());
            // With no default budget from findDefault, valorTotal is not set here.
            if (defaultBudget != null) budget.setValorTotal(defaultBudget.getValorTotal());
        }

        List<String> tipoDespesaNames = this.expenseDao.findTagNames(mesInt, anoInt);

        String periodo1 = Budget.getStringPorIndex(budget.getPeriodo());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(budget.getDataCadastro());

        if (budget.getTipoDespesa().getNome() != null) {
            String tipoDespesa = FilterLabels.allLabel;

            // valorParcial uses the day-based sum, while the projection below uses the period sum
            // over all expenses plus fixed amounts.
            BigDecimal valorParcial = expenseDao.sumByTagAndDay(periodo1, calendar, tipoDespesa);
            budget.setValorParcial(valorParcial);
            BigDecimal amountAll = expenseDao.sumByTagAndPeriod(periodo1, calendar, tipoDespesa, FilterLabels.allLabel);
            BigDecimal fixedAmount = expenseCalculator.sumByTags(mesInt, anoInt, tipoDespesa, tipoDespesaNames);
            double projectedAmount = amountAll.doubleValue() + fixedAmount.doubleValue();
            budget.setValorPrevisto(new BigDecimal(projectedAmount));
        }

        if (recalcularTotal) {
            BigDecimal sumByTag = sumSpentInPeriod(mesInt, anoInt);
            budget.setValorTotal(sumByTag);
        }

        cursor.close();
        return budget;
    }

    @Override
    public List<Budget> findByTag(String tag) {
        List<Budget> budgets = new ArrayList<>();
        String tipoDespesaSql = "";
        if (!tag.equals(FilterLabels.allLabel)) {
            tipoDespesaSql = " and tipoDespesa = '" + tag.replace("'", "''") + "'";
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(getTableName(), getColumns(), "ativo = 0" + tipoDespesaSql, null, null, null, "tipoDespesa");
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Budget budget = new Budget();
                budget.setId(cursor.getInt(0));
                
                Category category;
                if (cursor.getString(1).equals(FilterLabels.allLabel)) {
                    category = new Category(FilterLabels.allLabel);
                } else {
                    category = readCategory(cursor);
                }

                budget.setTipoDespesa(category);
                budget.setValorTotal(BigDecimal.valueOf(cursor.getDouble(2)));
                budget.setPeriodo(cursor.getInt(3));
                budget.setPorcentagemAlerta(cursor.getInt(4));
                budget.setDataCadastro(new Date(cursor.getLong(5)));

                budget.setMes(cursor.getInt(cursor.getColumnIndex("mes")));
                budget.setAno(cursor.getInt(cursor.getColumnIndex("ano")));

                budget.setSincronizado(cursor.getInt(6));
                budget.setIdWeb(cursor.getInt(7));
                budget.setAtivo(cursor.getInt(8));
                budget.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));


                String periodo1 = Budget.getStringPorIndex(budget.getPeriodo());

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(budget.getDataCadastro());

                if (category != null && category.getNome() != null) {
                    String tag1 = budget.getTipoDespesa().getNome();
                    BigDecimal valorParcial = expenseDao.sumByTagAndDay(periodo1, calendar, tag1);
                    budget.setValorParcial(valorParcial);
                }

                if (category != null && category.getNome() != null) budgets.add(budget);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return budgets;
    }

    @Override
    public List<Budget> findByAccount(int mes, int ano) {
        List<Budget> budgets = new ArrayList<>();

        // Has no leading space because the filter prefix "ativo = 0 " already ends with one.
        String periodo = "AND mes = " + mes + " AND ano = " + ano;

        String filter = "ativo = 0 " + periodo;
        SQLiteDatabase db = this.getWritableDatabase();
        try (Cursor cursor = db.query(getTableName(), getColumns(), filter, null, null, null, "id Desc")) {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Category category = readCategory(cursor);
                    if (category != null && category.getNome() != null) {
                        Budget budget = new Budget();
                        budget.setId(cursor.getInt(0));
                        budget.setTipoDespesa(category);
                        budget.setValorTotal(BigDecimal.valueOf(cursor.getDouble(2)));
                        budget.setPeriodo(cursor.getInt(3));
                        budget.setPorcentagemAlerta(cursor.getInt(4));
                        budget.setDataCadastro(new Date(cursor.getLong(5)));

                        budget.setMes(cursor.getInt(cursor.getColumnIndex("mes")));
                        budget.setAno(cursor.getInt(cursor.getColumnIndex("ano")));

                        budget.setSincronizado(cursor.getInt(6));
                        budget.setIdWeb(cursor.getInt(7));
                        budget.setAtivo(cursor.getInt(8));
                        budget.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
                        budget.setOrcamentoTotal(false);

                        budgets.add(budget);
                    }
                } while (cursor.moveToNext());
            }
        }
        return budgets;
    }

    @Override
    public List<Budget> findByPeriod(int m, int a, boolean calcularTotal, boolean todasDespesas) {
        List<Budget> budgets = new ArrayList<Budget>();

        String periodo = " dataCadastro BETWEEN " + DateUtils.startOfMonthMillis(m, a) + " AND " + DateUtils.endOfMonthMillis(m, a);

        String filter = "ativo = 0 and " + periodo;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(getTableName(), getColumns(), filter, null, null, null, "id Desc");
        List<Category> all = this.categoryDao.findAllSorted();

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Budget budget = new Budget();
                budget.setId(cursor.getInt(0));
                
                Category category = readCategory(cursor);
                all.remove(category);

                budget.setTipoDespesa(category);
                budget.setValorTotal(BigDecimal.valueOf(cursor.getDouble(2)));
                budget.setPeriodo(cursor.getInt(3));
                budget.setPorcentagemAlerta(cursor.getInt(4));
                budget.setDataCadastro(new Date(cursor.getLong(5)));

                budget.setMes(cursor.getInt(cursor.getColumnIndex("mes")));
                budget.setAno(cursor.getInt(cursor.getColumnIndex("ano")));

                budget.setSincronizado(cursor.getInt(6));
                budget.setIdWeb(cursor.getInt(7));
                budget.setAtivo(cursor.getInt(8));
                budget.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
                budget.setOrcamentoTotal(false);

                if (category != null && category.getNome()!= null) budgets.add(budget);
            } while (cursor.moveToNext());
        }

        List<String> tags = this.expenseDao.findTagNames(m, a);

        for (Budget budget : budgets) {
            String periodo1 = Budget.getStringPorIndex(budget.getPeriodo());
            Calendar calendar = Calendar.getInstance();

            // The day is set to 1 first so that a current day such as 31 cannot roll into the next
            // month once MONTH changes. m goes straight into Calendar.MONTH, so it is zero-based.
            calendar.set(Calendar.DATE, 1);
            calendar.set(Calendar.MONTH, m);
            calendar.set(Calendar.YEAR, a);

            budget.setAgrupado(calcularTotal);

            if (budget.getTipoDespesa().getNome() != null) {
                String tipoDespesa = budget.getTipoDespesa().getNome();
                BigDecimal valorParcial = expenseDao.sumByTagAndPeriod(periodo1, calendar, tipoDespesa, FilterLabels.confirmedLabel);
                budget.setValorParcial(valorParcial);
                if (todasDespesas) {
                    BigDecimal amountAll = expenseDao.sumByTagAndPeriod(periodo1, calendar, tipoDespesa, FilterLabels.allLabel);
                    BigDecimal fixedAmount = expenseCalculator.sumByTags(m, a, tipoDespesa, tags);
                    double projectedAmount = amountAll.doubleValue() + fixedAmount.doubleValue();
                    budget.setValorPrevisto(new BigDecimal(projectedAmount));
                }
            }
        }

        // Sorted only after the sums are filled in, using Budget's own ordering.
        Collections.sort(budgets);


        cursor.close();
        return budgets;
    }

    @Override
    public void update(Budget Budget) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = this.toUpdateValues(Budget);

        // updating row
        db.update(getTableName(), values, "id=?", new String[]{Budget.getId() + ""});
    }

    /**
     * One update per Budget, each outside any shared transaction, so a failure midway leaves the
     * earlier rows written.
     */
    private void updateAll(List<Budget> budgets) {
        for (Budget Budget : budgets) {
            update(Budget);
        }
    }

    /**
     * The Budget's category, valorTotal and dataCadastro must be non-null, since each is
     * dereferenced. A missing uniqueId is replaced with a random UUID, so each inserted row gets
     * one.
     */
    private ContentValues toInsertValues(Budget budget) {
        ContentValues values = new ContentValues();
        values.put("tipoDespesaId", budget.getTipoDespesa().getId());
        values.put("tipoDespesa", budget.getTipoDespesa().getNome());
        values.put("valorTotal", budget.getValorTotal().doubleValue());
        values.put("periodo", budget.getPeriodo());
        values.put("porcentagemAlerta", budget.getPorcentagemAlerta());
        values.put("dataCadastro", budget.getDataCadastro().getTime());
        values.put("sincronizado", budget.getSincronizado());
        values.put("idWeb", budget.getIdWeb());
        values.put("ativo", budget.getAtivo());

        values.put("mes", budget.getMes());
        values.put("ano", budget.getAno());
        if (budget.getUniqueId() != null) {
            values.put("uniqueId", budget.getUniqueId());
        } else {
            values.put("uniqueId", UUID.randomUUID().toString());
        }

        values.put("tokenSincronizacao", budget.getTokenSincronizacao());

        return values;
    }

    /**
     * Unlike toInsertValues, uniqueId is written as it stands, so a Budget without one clears the
     * stored value.
     */
    private ContentValues toUpdateValues(Budget budget) {
        ContentValues values = new ContentValues();
        values.put("tipoDespesaId", budget.getTipoDespesa().getId());
        values.put("tipoDespesa", budget.getTipoDespesa().getNome());
        values.put("valorTotal", budget.getValorTotal().doubleValue());
        values.put("periodo", budget.getPeriodo());
        values.put("porcentagemAlerta", budget.getPorcentagemAlerta());
        values.put("dataCadastro", budget.getDataCadastro().getTime());
        values.put("sincronizado", budget.getSincronizado());
        values.put("idWeb", budget.getIdWeb());
        values.put("ativo", budget.getAtivo());

        values.put("uniqueId", budget.getUniqueId());

        values.put("tokenSincronizacao", budget.getTokenSincronizacao());

        values.put("mes", budget.getMes());
        values.put("ano", budget.getAno());
        return values;
    }

    /**
     * Soft-deletes each Budget by id inside one transaction. If any step throws, including the
     * logging on a null category, every update in the batch is rolled back.
     */
    private void markDeleted(List<Budget> budgets) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            // Marking rows as inactive
            for (Budget budget : budgets) {
                Log.d("Deletando", "Deletanto orçamento de ");
                Log.d("Deletando", budget.getTipoDespesa().getNome());
                Log.d("Deletando", DateUtils.formatDateOrFallback(budget.getDataCadastro()));
                Log.d("Deletando", "------------------------------");
                ContentValues values = new ContentValues();
                values.put("ativo", 1);
                values.put("sincronizado", 0);
                // updating row
                db.update(getTableName(), values, "id=?", new String[]{budget.getId() + ""});
            }


            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }

    }

}
