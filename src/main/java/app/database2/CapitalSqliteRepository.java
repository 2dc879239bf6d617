/*
 * Stores accounts in an SQLite table named Capital and serves them to the rest of the app through
 * the TransactionDataAccess interface, as a singleton on the application context. Rows are turned
 * into Account objects by readCapital, which maps the cursor and then adds bank logo and name from
 * the banking-institution DAO. Most list and total methods then compute a live balance per
 * account: the stored saldo, minus expense sums, plus income sums, plus and minus two movement
 * totals, all from the injected DAOs. Write methods that change an account locally set
 * sincronizado to 0, which is what getActive selects, while saveAll marks rows as synced. The
 * schema is at version 14; onCreate builds it whole and onUpgrade adds columns step by step.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.mapper4.AccountMapper;

import br.com.galdator.controller.R;
import br.com.lanvato.entities.IntegrationBank;

import app.util2.DateUtils;
import app.util2.FilterLabels;

import app.state.ColorPalette;

import app.ui3.CalendarExtensionsKt;

import accounttype.AccountTypeResources;

import banking.institution.BankingInstitution;

import app.database.BankingInstitutionDao;

import app.repository.MovementDao;

import app.repository.ReportDao;

import app.data.dao.AccountDataSource;
import app.data.dao.ReportDataSource;
import app.data.dao.TransactionDataAccess;

import app.model.Account;
import app.model.ReportRow;
import app.model.Wallet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.koin.java.KoinJavaComponent;

/**
 * A single instance per process; every query and write goes through the one helper created in
 * getInstance.
 */
public class CapitalSqliteRepository extends SyncSQLiteHelper implements TransactionDataAccess {

    /**
     * Set on the first getInstance call and then reused for the life of the process.
     */
    private static TransactionDataAccess instance;

    /**
     * Each Lazy below is resolved through Koin on its first getValue() call, so building this
     * helper does not need the DAOs to exist yet.
     */
    private final Lazy<BankingInstitutionDao> bankRepository = KoinJavaComponent.inject(BankingInstitutionDao.class);

    /**
     * expenseRepository supplies the amounts subtracted from a balance, and incomeRepository the
     * amounts added to it.
     */
    private final Lazy<MovementDao> expenseRepository = KoinJavaComponent.inject(MovementDao.class);
    private final Lazy<ReportDao> incomeRepository = KoinJavaComponent.inject(ReportDao.class);

    /**
     * Provides the two movement values in every balance: the first is added and the second is
     * subtracted.
     */
    private final Lazy<ReportDataSource> movementRepository = KoinJavaComponent.inject(ReportDataSource.class);

    /**
     * Used only by archive, to move the archived account's wallets to another account.
     */
    private final Lazy<AccountDataSource> linkRepository = KoinJavaComponent.inject(AccountDataSource.class);

    /**
     * Always the application context (see getInstance); used for string resources and palette
     * colours.
     */
    private final Context context;

    @Override
    protected String getTableName() {
        return "Capital";
    }

    /**
     * Order matters: getRange reads saldo straight from cursor index 2, which is its position
     * here. tokenSincronizacao is not in this list, so reads in this class never load it.
     */
    protected String[] getColumns() {
        return new String[]{
                "id", "nome", "saldo", "cor", "sigla", "somar", "sincronizado",
                "idWeb", "ativo", "tipo", "numero", "currencyId", "currencySymbol",
                "moedaId", "uniqueId", "arquivado", "instituicaoBancariaId",
                "instituicaoBancariaAutenticacaoId", "statusIntegracao", "origemIntegracaoId", "dataContaAutomatica", "dataCriacao"};
    }

    /**
     * Builds the values for an update of an existing row. Columns take the getters paired with
     * them here, not the getter that shares their name, and mapAccount reads them back the same
     * way. uniqueId is copied as it is, null included; dataCriacao is not written.
     */
    private ContentValues toUpdateValues(Account account) {
        ContentValues values = new ContentValues();
        values.put("nome", account.getNome());
        // The BigDecimal balance is stored as a REAL, so it passes through a double.
        values.put("saldo", account.getSaldoInicial().doubleValue());
        values.put("cor", account.getCor());
        values.put("sigla", account.getSigla());
        values.put("somar", account.getSyncState());
        values.put("sincronizado", account.getSincronizado());
        values.put("idWeb", account.getIdWeb());
        values.put("ativo", account.getAtivo());
        values.put("tipo", account.getTipo());
        values.put("numero", account.getOrdem());
        values.put("currencyId", account.getDescricao());
        values.put("currencySymbol", account.getSubtitulo());
        values.put("moedaId", account.getCodigoExterno());
        values.put("uniqueId", account.getUniqueId());
        values.put("arquivado", account.getArquivado());
        values.put("instituicaoBancariaId", account.getObservacao());
        values.put("instituicaoBancariaAutenticacaoId", account.getPosicao());
        // This column is written on insert and update but never read back, because it is absent
        // from getColumns.
        values.put("tokenSincronizacao", account.getTokenSincronizacao());
        values.put("statusIntegracao", account.getStatusCode());
        values.put("origemIntegracaoId", account.getIntegrationId());
        values.put("dataContaAutomatica", account.getDataIntegracaoMillis());
        return values;
    }

    /**
     * Same pairing of columns and getters as toUpdateValues, except that a new row always gets a
     * uniqueId.
     */
    private ContentValues toInsertValues(Account account) {
        ContentValues values = new ContentValues();
        values.put("nome", account.getNome());
        values.put("saldo", account.getSaldoInicial().doubleValue());
        values.put("cor", account.getCor());
        values.put("sigla", account.getSigla());
        values.put("somar", account.getSyncState());
        values.put("sincronizado", account.getSincronizado());
        values.put("idWeb", account.getIdWeb());
        values.put("ativo", account.getAtivo());
        values.put("tipo", account.getTipo());
        values.put("numero", account.getOrdem());
        values.put("currencyId", account.getDescricao());
        values.put("currencySymbol", account.getSubtitulo());
        values.put("moedaId", account.getCodigoExterno());
        values.put("arquivado", account.getArquivado());
        values.put("instituicaoBancariaId", account.getObservacao());
        values.put("instituicaoBancariaAutenticacaoId", account.getPosicao());
        values.put("statusIntegracao", account.getStatusCode());
        values.put("origemIntegracaoId", account.getIntegrationId());
        values.put("dataContaAutomatica", account.getDataIntegracaoMillis());

        // A missing uniqueId is replaced with a random UUID, so every inserted row has one and
        // findOrNull can find it later.
        if (account.getUniqueId() != null) {
            values.put("uniqueId", account.getUniqueId());
        } else {
            values.put("uniqueId", UUID.randomUUID().toString());
        }
        values.put("tokenSincronizacao", account.getTokenSincronizacao());
        return values;
    }

    /**
     * observacao holds the id looked up in the banking-institution DAO. When that institution
     * exists, its logo and name are copied onto the account. An integration bank is set only when
     * the account is integrated and the institution has a name.
     */
    private Account readCapital(Cursor cursor) {
        Account item = AccountMapper.INSTANCE.map(cursor);
        if (item.getObservacao() != null) {
            BankingInstitution bank = getBankInstitution(item.getObservacao());
            if (bank != null) {
                item.setUrlLogo(bank.getLogoUrl());
                item.setIdentificadorBanco(bank.getName());
            }
            if (bank != null) {
                if (bank.getName() != null) {
                    if (item.isIntegrated()) {
                        item.setIntegrationBank(IntegrationBank.findByTitle(bank.getName()));
                    }
                }
            }
        }
        return item;
    }

    /**
     * Database name Capital, schema version 14; the number must match the last step in onUpgrade.
     */
    private CapitalSqliteRepository(Context context) {
        super(context, "Capital", null, 14);
        this.context = context;
    }

    /**
     * Lazily creates the singleton; only the application context is kept, so no Activity is held
     * by it.
     */
    public static TransactionDataAccess getInstance(Context context) {
        if (instance == null) {
            instance = new CapitalSqliteRepository(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh installs get every column at once. Any column added later must appear both here
        // and as a new step in onUpgrade.
        String query = "CREATE TABLE Capital ("
                + "id INTEGER PRIMARY KEY autoincrement, "
                + "nome TEXT NOT NULL, "
                + "saldo REAL NOT NULL, "
                + "cor INTEGER, "
                + "sigla TEXT, "
                + "somar INTEGER, "
                + "sincronizado INTEGER, "
                + "idWeb INTEGER, "
                + "ativo INTEGER, "
                + "tipo INTEGER, "
                + "numero INTEGER, "
                + "currencyId TEXT, "
                + "currencySymbol TEXT, "
                + "moedaId TEXT, "
                + "uniqueId TEXT, "
                + "arquivado INTEGER, "
                + "statusIntegracao INTEGER, "
                + "origemIntegracaoId INTEGER, "
                + "dataContaAutomatica REAL, "
                + "dataCriacao REAL, "
                + "instituicaoBancariaId TEXT, "
                + "instituicaoBancariaAutenticacaoId INTEGER DEFAULT 0, "
                + "tokenSincronizacao TEXT"
                + ");";
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block runs when the old version is below its number, so the steps apply in order.
        // An install at version 11 runs the blocks for 12, 13 and 14; one at version 1 runs them
        // all.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE Capital ADD COLUMN cor INTEGER;");
            db.execSQL("ALTER TABLE Capital ADD COLUMN sigla TEXT;");
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE Capital ADD COLUMN somar INTEGER;");
        }
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE Capital ADD COLUMN sincronizado INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE Capital ADD COLUMN idWeb INTEGER DEFAULT 0;");
        }
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE Capital ADD COLUMN ativo INTEGER DEFAULT 0;");
        }
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE Capital ADD COLUMN tokenSincronizacao TEXT;");
        }
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE Capital ADD COLUMN tipo INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE Capital ADD COLUMN numero INTEGER DEFAULT 0;");
        }
        if (oldVersion < 8) {
            db.execSQL("ALTER TABLE Capital ADD COLUMN currencyId TEXT;");
            db.execSQL("ALTER TABLE Capital ADD COLUMN currencySymbol TEXT;");
            db.execSQL("ALTER TABLE Capital ADD COLUMN moedaId TEXT;");
        }
        if (oldVersion < 9) {
            db.execSQL("ALTER TABLE Capital ADD COLUMN uniqueId TEXT;");
        }
        if (oldVersion < 10) {
            db.execSQL("ALTER TABLE Capital ADD COLUMN arquivado INTEGER DEFAULT 0;");
        }
        if (oldVersion < 11) {
            db.execSQL("ALTER TABLE Capital ADD COLUMN instituicaoBancariaId TEXT;");
        }
        if (oldVersion < 12) {
            db.execSQL("ALTER TABLE Capital ADD COLUMN statusIntegracao INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE Capital ADD COLUMN origemIntegracaoId INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE Capital ADD COLUMN dataContaAutomatica REAL;");
        }
        if (oldVersion < 13) {
            db.execSQL("ALTER TABLE Capital ADD COLUMN dataCriacao REAL;");
        }
        // The version passed to the constructor, 14, is the highest step here.
        if (oldVersion < 14) {
            db.execSQL("ALTER TABLE Capital ADD COLUMN instituicaoBancariaAutenticacaoId INTEGER DEFAULT 0;");
        }
    }

    @Override
    public boolean insert(Account account) {
        SQLiteDatabase db = getWritableDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a real row
        // counts as success.
        return db.insert("Capital", null, toInsertValues(account)) > 0;
    }

    @Override
    public boolean update(Account account) {
        SQLiteDatabase db = getWritableDatabase();
        // Rows match on the primary key id. The result is false when no row has that id.
        return db.update("Capital", toUpdateValues(account), "id=?", new String[]{String.valueOf(account.getId())}) > 0;
    }

    @Override
    public boolean unarchive(Account account) {
        // Clears the archive flag and sets sincronizado to 0, so getActive picks the row up for
        // the next sync.
        ContentValues values = new ContentValues();
        values.put("arquivado", 0);
        values.put("sincronizado", 0);
        SQLiteDatabase db = getWritableDatabase();
        return db.update("Capital", values, "id=?", new String[]{String.valueOf(account.getId())}) > 0;
    }

    @Override
    public boolean archive(Account accountToDelete) {
        ContentValues values = new ContentValues();
        values.put("arquivado", 1);
        values.put("sincronizado", 0);
        SQLiteDatabase writableDatabase = getWritableDatabase();
        // The update runs before the wallets move, so getAllTransactions, which skips archived
        // rows, can no longer return this account as the target.
        writableDatabase.update("Capital", values, "id=?", new String[]{String.valueOf(accountToDelete.getId())});

        // Move the archived account's links to the first remaining active account
        try {
            List<Wallet> links = linkRepository.getValue().getByGroup(accountToDelete.getId());
            for (Wallet link : links) {
                // The target is the first active, unarchived account by name, queried again for
                // each wallet. With no such account, get(0) throws; the catch prints it, no wallet
                // changes, and the result is still true.
                link.setIdCapital(this.getAllTransactions().get(0).getId());
                link.setSincronizado(0);
                linkRepository.getValue().update(link);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean remove(Account account) {
        ContentValues values = new ContentValues();
        values.put("ativo", 1);
        values.put("sincronizado", 0);
        SQLiteDatabase db = getWritableDatabase();
        return db.update("Capital", values, "id=?", new String[]{String.valueOf(account.getId())}) > 0;
    }

    @Override
    public void saveAll(List<Account> accounts) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Account item : accounts) {
                item.setSincronizado(1);
                if (item.getId() > 0) {
                    db.update("Capital", toUpdateValues(item), "id=?", new String[]{item.getId() + ""});
                } else {
                    db.insert("Capital", null, toInsertValues(item));
                }
            }
            // Reached only when every write succeeded. On any exception the transaction ends
            // unmarked and rolls back, and the error is rethrown wrapped in a RuntimeException.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<Account> getList() {
        String filterQuery = "ativo = 0 ";
        List<Account> capitals = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Capital", getColumns(), filterQuery, null, null, null, "nome");
        try {
            if (cursor.moveToFirst()) {
                do {
                    Account capital = readCapital(cursor);
                    double saldo = capital.getSaldoInicial().doubleValue();
                    double gastos = expenseRepository.getValue().sumByYear(capital.getId(), 0).doubleValue();
                    double ganhos = incomeRepository.getValue().sumByYear(capital.getId(), 0).doubleValue();
                    double adicoes = movementRepository.getValue().getTotalByYear(capital.getId()).doubleValue();
                    double retiradas = movementRepository.getValue().getAverageByMonth(capital.getId()).doubleValue();
                    // Example: saldo 1000, expenses 300, incomes 500, added movements 50,
                    // subtracted movements 20 gives 1000 − 300 + 500 + 50 − 20 = 1230.
                    saldo = saldo - gastos + ganhos + adicoes - retiradas;
                    capital.setSaldoInicial(BigDecimal.valueOf(saldo));
                    if (capital.getArquivado() == 1) capitals.add(capital);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return capitals;
    }

    /**
     * Balances of active, unarchived accounts up to the end of the given month. Expense and income
     * sums use status 4 when usePreviousData is true and status 0 otherwise. A null name or the
     * all-label keeps every account.
     */
    public List<Account> loadBalances(String name, int month, int year, boolean usePreviousData) {
        String filterQuery = "ativo = 0 and arquivado = 0";
        if (name != null && !name.equals(FilterLabels.allLabel))
            filterQuery += " AND nome = '" + name.replace("'", "''") + "'";

        List<Account> collection = new ArrayList<>();
        int lastDaysOfMonth = DateUtils.maxDayOfMonth(month, year);
        // The end of the month's last day; both movement lookups below count up to this moment.
        Calendar calendar = DateUtils.createEndOfDay(lastDaysOfMonth, month, year);

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Capital", getColumns(), filterQuery, null, null, null, "nome");
        try {
            if (cursor.moveToFirst()) {
                do {
                    Account item = readCapital(cursor);
                    double saldo = item.getSaldoInicial().doubleValue();
                    double gasto, ganho;

                    if (usePreviousData) {
                        gasto = expenseRepository.getValue().sumByRange(item.getId(), 4, month, year).doubleValue();
                        ganho = incomeRepository.getValue().sumByRange(item.getId(), 4, month, year).doubleValue();
                    } else {
                        gasto = expenseRepository.getValue().sumByRange(item.getId(), 0, month, year).doubleValue();
                        ganho = incomeRepository.getValue().sumByRange(item.getId(), 0, month, year).doubleValue();
                    }

                    double ajustes = movementRepository.getValue().getAmountByDate(item.getId(), calendar.getTime()).doubleValue();
                    double descontos = movementRepository.getValue().getTotalByDate(item.getId(), calendar.getTime()).doubleValue();

                    BigDecimal total = BigDecimal.valueOf(saldo - gasto + ganho + ajustes - descontos);
                    item.setSaldoInicial(total);
                    collection.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return collection;
    }

    /**
     * The same calculation as loadBalances, but filtered by the ids of the given accounts instead
     * of by name.
     */
    public List<Account> computeBalances(List<Account> selectedPeriods, int month, int year, boolean usePreviousData) {
        String filterQuery = "ativo = 0 and arquivado = 0";
        StringBuilder stringBuilder = new StringBuilder();
        // For ids 3 and 7 this builds " and id in(3,7)". A null or empty list leaves the builder
        // empty, so appending it adds no filter.
        if (selectedPeriods != null && !selectedPeriods.isEmpty()) {
            stringBuilder = new StringBuilder(" and id in(");
            for (int x = 0; x < selectedPeriods.size(); x++) {
                if (selectedPeriods.size() - 1 == x) {
                    stringBuilder.append(selectedPeriods.get(x).getId()).append(")");
                } else {
                    stringBuilder.append(selectedPeriods.get(x).getId()).append(",");
                }
            }
        }
        filterQuery += stringBuilder;
        List<Account> collection = new ArrayList<>();
        int lastDaysOfMonth = DateUtils.maxDayOfMonth(month, year);
        Calendar calendar = DateUtils.createEndOfDay(lastDaysOfMonth, month, year);

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Capital", getColumns(), filterQuery, null, null, null, "nome");
        try {
            if (cursor.moveToFirst()) {
                do {
                    Account item = readCapital(cursor);
                    double saldo = item.getSaldoInicial().doubleValue();
                    double gasto, ganho;

                    if (usePreviousData) {
                        gasto = expenseRepository.getValue().sumByRange(item.getId(), 4, month, year).doubleValue();
                        ganho = incomeRepository.getValue().sumByRange(item.getId(), 4, month, year).doubleValue();
                    } else {
                        gasto = expenseRepository.getValue().sumByRange(item.getId(), 0, month, year).doubleValue();
                        ganho = incomeRepository.getValue().sumByRange(item.getId(), 0, month, year).doubleValue();
                    }

                    double ajustes = movementRepository.getValue().getAmountByDate(item.getId(), calendar.getTime()).doubleValue();
                    double descontos = movementRepository.getValue().getTotalByDate(item.getId(), calendar.getTime()).doubleValue();

                    BigDecimal total = BigDecimal.valueOf(saldo - gasto + ganho + ajustes - descontos);
                    item.setSaldoInicial(total);
                    collection.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return collection;
    }

    @Override
    public BigDecimal sumByCategory(String value, int month, int year) {
        double saldo = 0;
        for (Account item : loadBalances(value, month, year, true)) {
            if (value == null || value.equals(FilterLabels.allLabel) || item.getNome().equals(value)) {
                saldo += item.getSaldoInicial().doubleValue();
            }
        }
        return BigDecimal.valueOf(saldo);
    }

    @Override
    public BigDecimal sumByDescription(String value, int month, int year) {
        double saldo = 0.0d;
        for (Account item : loadBalances(value, month, year, false)) {
            if (value == null || value.equals(FilterLabels.allLabel) || item.getNome().equals(value)) {
                saldo += item.getSaldoInicial().doubleValue();
            }
        }
        return BigDecimal.valueOf(saldo);
    }

    @Override
    public BigDecimal sumByMonth(int month, int year, boolean isPending, int source) {
        if (source == 1) {
            return expenseRepository.getValue().sumByMonthFiltered(month, year, 0, false);
        }

        if (source == 2) {
            return incomeRepository.getValue().sumByMonthFlags(month, year, 0, false);
        }

        return sumFiltered(month, year, isPending, false);
    }

    @Override
    public Account getLastTransaction() {
        SQLiteDatabase db = getReadableDatabase();
        // The ORDER BY and LIMIT go inside the selection string, after the WHERE clause. The
        // result is the first active, unarchived account by name, or an empty Account when there
        // is none.
        Cursor cursor = db.query("Capital", getColumns(), "ativo = 0 and arquivado = 0 ORDER BY nome ASC LIMIT 1", null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return readCapital(cursor);
            }
        } finally {
            cursor.close();
        }
        return new Account();
    }

    @Override
    public BigDecimal sumTransactions(List<Account> categories, int month, int year) {
        double saldo = 0;
        for (Account m : computeBalances(categories, month, year, false)) {
            saldo += m.getSaldoInicial().doubleValue();
        }
        return BigDecimal.valueOf(saldo);
    }

    @Override
    public List<Account> getPending() {
        ArrayList<Account> capitals = new ArrayList<>();
        String where = "Capital";
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query(where, getColumns(), null, null, null, null, "nome");
        try {
            if (cursor.moveToFirst()) {
                do {
                    Account capital = readCapital(cursor);
                    double saldo = capital.getSaldoInicial().doubleValue();
                    double gastos = expenseRepository.getValue().sumByYear(capital.getId(), 0).doubleValue();
                    double ganhos = incomeRepository.getValue().sumByYear(capital.getId(), 0).doubleValue();
                    double adicoes = movementRepository.getValue().getTotalByYear(capital.getId()).doubleValue();
                    double retiradas = movementRepository.getValue().getAverageByMonth(capital.getId()).doubleValue();
                    saldo = saldo - gastos + ganhos + adicoes - retiradas;
                    capital.setSaldoInicial(BigDecimal.valueOf(saldo));
                    if (capital.getArquivado() == 0) capitals.add(capital);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return capitals;
    }

    @Override
    public List<ReportRow> getSummaries(int month, int year) {
        List<Account> capitals = getRange(month, year);
        List<ReportRow> transactions = new ArrayList<>();
        for (Account capital : capitals) {
            ReportRow capitalTransaction = new ReportRow();
            capitalTransaction.setName(capital.getNome());

            Calendar now = Calendar.getInstance();
            Calendar calendar = DateUtils.createCalendarForDay(1, month, year);
            if (CalendarExtensionsKt.isSameMonth(now, calendar)) {
                capitalTransaction.setValue(capital.getSaldoInicial());
            } else {
                capitalTransaction.setValue(capital.getSaldo());
            }

            if (capital.getCategoryType() != null) {
                // parentId holds the icon for the account type, and description the bank logo URL
                // when there is one.
                capitalTransaction.setParentId(AccountTypeResources.getAccountTypeIcon(capital.getCategoryType()));
            }
            if (capital.getUrlLogo() != null) {
                capitalTransaction.setDescription(capital.getUrlLogo());
            }
            capitalTransaction.setPosition(1);
            // order holds the palette colour resolved from the account's cor value.
            capitalTransaction.setOrder(ColorPalette.getPaletteColor(capital.getCor(), this.context));
            transactions.add(capitalTransaction);
        }
        return transactions;
    }

    @Override
    public BigDecimal sumList(List<Account> filter) {
        double userAtionOnclick = 0;
        for (Account item : getAll()) {
            if (filter == null || filter.isEmpty() || filter.contains(item)) {
                double saldo = 0.0d;
                saldo += item.getSaldoInicial().doubleValue();
                userAtionOnclick += saldo;
            }
        }
        return BigDecimal.valueOf(userAtionOnclick);
    }

    @Override
    public BigDecimal getBalance() {
        // Only accounts with somar = 0 count. Reading just id and saldo skips readCapital and the
        // bank lookup, but the formula is the same as getAll's.
        String filterQuery = "ativo = 0 and arquivado = 0 AND somar = 0";
        String[] columns = new String[]{"id", "saldo"};
        double count = 0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Capital", columns, filterQuery, null, null, null, "nome");
        try {
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    double saldo = cursor.getDouble(1);
                    double gastos = expenseRepository.getValue().sumByYear(id, 0).doubleValue();
                    double ganhos = incomeRepository.getValue().sumByYear(id, 0).doubleValue();
                    double adicoes = movementRepository.getValue().getTotalByYear(id).doubleValue();
                    double retiradas = movementRepository.getValue().getAverageByMonth(id).doubleValue();
                    count += saldo - gastos + ganhos + adicoes - retiradas;
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return BigDecimal.valueOf(count);
    }

    @Override
    public BigDecimal averageOf(List<Account> filter, int month, int year) {
        double saldo = 0;
        for (Account m : computeBalances(filter, month, year, true)) {
            saldo += m.getSaldoInicial().doubleValue();
        }
        return BigDecimal.valueOf(saldo);
    }

    @Override
    public BigDecimal sumFiltered(int month, int year, boolean isPending, boolean usePastDates) {
        // Same account filter as getBalance. Expense and income sums are limited to the given
        // month and year.
        String filterQuery = "ativo = 0 and arquivado = 0 AND somar = 0";
        String[] columns = new String[]{"id", "saldo"};
        double count = 0;
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Capital", columns, filterQuery, null, null, null, "nome");
        try {
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(0);
                    double saldo = cursor.getDouble(1);
                    // Expenses and incomes are filtered with the same status
                    int status = isPending ? 0 : 4;
                    double gastos = expenseRepository.getValue().sumByRange(id, status, month, year).doubleValue();
                    double ganhos = incomeRepository.getValue().sumByRange(id, status, month, year).doubleValue();
                    // The year and month movement values are always queried first; usePastDates
                    // then replaces both with period values for the given month and year.
                    double adicoes = movementRepository.getValue().getTotalByYear(id).doubleValue();
                    double retiradas = movementRepository.getValue().getAverageByMonth(id).doubleValue();
                    if (usePastDates) {
                        adicoes = movementRepository.getValue().getAverageByPeriod(id, month, year).doubleValue();
                        retiradas = movementRepository.getValue().getTotalByPeriod(id, month, year).doubleValue();
                    }
                    count += saldo - gastos + ganhos + (adicoes - retiradas);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return BigDecimal.valueOf(count);
    }

    @Override
    public void clearCache() {
        // Creates the default wallet account when it does not exist yet
        Account wallet = findOne(context.getString(R.string.carteira));
        if (wallet == null || wallet.getNome() == null) {
            Account accountB = new Account();
            accountB.setNome(context.getString(R.string.carteira));
            accountB.setSaldoInicial(BigDecimal.ZERO);
            accountB.setCor(1);
            // The short label is the first two characters of the resource string, in upper case; a
            // string shorter than two characters would make substring throw.
            accountB.setSigla(context.getString(R.string.carteira).substring(0, 2).toUpperCase());
            accountB.setSyncState(0);
            accountB.setTipo(2);
            insert(accountB);
        }
    }

    @Override
    public BigDecimal getAverageForMonth(int position) {
        double value = 0.0d;
        for (Account item : this.getAll()) {
            if (position == item.getId()) {
                value += item.getSaldoInicial().doubleValue();
            }
        }
        return BigDecimal.valueOf(value);
    }

    @Override
    public Account findById(int id) {
        // Matches the numero column, not the primary key, and returns null when no row has that
        // value.
        String where = "numero=?";
        String id2 = "" + id;
        String[] arr = {id2};
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Capital", getColumns(), where, arr, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return readCapital(cursor);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    @Override
    public Account getNext() {
        Cursor cursor = getReadableDatabase().query("Capital", getColumns(),
                null, null, null, null, "id DESC", "1");
        try {
            if (cursor.moveToFirst()) {
                return readCapital(cursor);
            }
        } finally {
            cursor.close();
        }
        return new Account();
    }

    @Override
    public Integer getCount() {
        // First palette color not yet used by an active account, or 0
        String[] columns = new String[]{"distinct(cor)"};
        String filterQuery = "ativo = 0 ";
        List<Integer> generate = new ArrayList<>(Arrays.asList(ColorPalette.indices));
        List<Integer> used = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Capital", columns, filterQuery, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    int i = cursor.getInt(0);
                    used.add(i);
                } while (cursor.moveToNext());
            }
            // removeAll drops every occurrence of a used colour, so the first one left is the
            // lowest-listed free colour.
            generate.removeAll(used);
        } finally {
            cursor.close();
        }
        return !generate.isEmpty() ? generate.get(0) : 0;
    }

    @Override
    public Account getAt(int idWeb) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Capital",
                getColumns(),
                "idWeb=?",
                new String[]{String.valueOf(idWeb)},
                null,
                null,
                null);
        try {
            if (cursor.moveToFirst()) {
                return readCapital(cursor);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    @Override
    public Account getByPosition(int id) {
        Cursor cursor = getReadableDatabase().query("Capital", getColumns(),
                "id=?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                Account account = readCapital(cursor);
                double saldo = account.getSaldoInicial().doubleValue();
                double gasto = expenseRepository.getValue().sumByYear(id, 0).doubleValue();
                double ganho = incomeRepository.getValue().sumByYear(id, 0).doubleValue();
                double adicoes = movementRepository.getValue().getTotalByYear(id).doubleValue();
                double retiradas = movementRepository.getValue().getAverageByMonth(id).doubleValue();
                saldo = saldo - gasto + ganho + adicoes - retiradas;
                account.setSaldoInicial(BigDecimal.valueOf(saldo));
                return account;
            }
        } finally {
            cursor.close();
        }
        return new Account();
    }

    @Override
    public Account getByIndex(int id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Capital",
                getColumns(),
                "id=?",
                new String[]{String.valueOf(id)},
                null,
                null,
                null);
        try {
            if (cursor.moveToFirst()) {
                return readCapital(cursor);
            }
        } finally {
            cursor.close();
        }
        return new Account();
    }

    @Override
    public Account findOne(String name) {
        // A case-insensitive name match among rows with ativo = 0, archived rows included. A null
        // name is bound as the text "null".
        Cursor cursor = getReadableDatabase().query("Capital", getColumns(),
                "ativo = 0 and nome=? COLLATE NOCASE", new String[]{"" + name}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return readCapital(cursor);
            }
        } finally {
            cursor.close();
        }
        return new Account();
    }

    @Override
    @Nullable
    public Account findOrNull(String uniqueId) {
        String where = "uniqueId=?";
        String id2 = uniqueId;
        String[] arr = {id2};
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Capital", getColumns(), where, arr, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return readCapital(cursor);
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    @Override
    public List<Account> getAll() {
        String filterQuery = "ativo = 0 ";
        List<Account> capitals = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Capital", getColumns(), filterQuery, null, null, null, "nome");
        try {
            if (cursor.moveToFirst()) {
                do {
                    Account capital = readCapital(cursor);
                    double saldo = capital.getSaldoInicial().doubleValue();
                    double gastos = expenseRepository.getValue().sumByYear(capital.getId(), 0).doubleValue();
                    double ganhos = incomeRepository.getValue().sumByYear(capital.getId(), 0).doubleValue();
                    double adicoes = movementRepository.getValue().getTotalByYear(capital.getId()).doubleValue();
                    double retiradas = movementRepository.getValue().getAverageByMonth(capital.getId()).doubleValue();
                    saldo = saldo - gastos + ganhos + adicoes - retiradas;
                    capital.setSaldoInicial(BigDecimal.valueOf(saldo));
                    if (capital.getArquivado() == 0) capitals.add(capital);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return capitals;
    }

    @Override
    public List<Account> getRange(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        int displayedMonth = calendar.get(Calendar.MONTH);
        int displayedYear = calendar.get(Calendar.YEAR);
        String filterQuery = "ativo = 0 and arquivado = 0";
        List<Account> capitals = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Capital", getColumns(), filterQuery, null, null, null, "nome");
        try {
            if (cursor.moveToFirst()) {
                do {
                    Account capital = readCapital(cursor);
                    Cursor c = cursor;
                    // Index 2 is saldo in getColumns; this is the same value readCapital mapped,
                    // read again from the cursor.
                    double capitalBalance = c.getDouble(2);
                    double adicoes = movementRepository.getValue().getTotalByYear(capital.getId()).doubleValue();
                    double retiradas = movementRepository.getValue().getAverageByMonth(capital.getId()).doubleValue();
                    capitalBalance = capitalBalance - expenseRepository.getValue().sumByYear(capital.getId(), 0).doubleValue()
                            + incomeRepository.getValue().sumByYear(capital.getId(), 0).doubleValue()
                            + adicoes
                            - retiradas;
                    capital.setSaldoInicial(BigDecimal.valueOf(capitalBalance));
                    // month is compared directly with Calendar.MONTH, which counts from 0. The
                    // current month, later months of this year, and any later year use
                    // sumByCategory; earlier periods use sumByDescription. Each call runs another
                    // query.
                    if (year > displayedYear || (year == displayedYear && month >= displayedMonth)) {
                        capital.setSaldo(sumByCategory(capital.getNome(), month, year));
                    } else {
                        capital.setSaldo(sumByDescription(capital.getNome(), month, year));
                    }
                    capitals.add(capital);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return capitals;
    }

    @Override
    public List<Account> getAllTransactions() {
        List<Account> capitals = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        String where = "ativo = 0 and arquivado = 0";
        Cursor cursor = db.query("Capital", getColumns(), where, null, null, null, "nome");
        try {
            if (cursor.moveToFirst()) {
                do {
                    capitals.add(readCapital(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return capitals;
    }

    @Override
    public List<Account> getActive() {
        String filterQuery = "sincronizado = 0 ";
        List<Account> capitals = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Capital", getColumns(), filterQuery, null, null, null, "nome");
        try {
            if (cursor.moveToFirst()) {
                do {
                    Account item = readCapital(cursor);
                    capitals.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return capitals;
    }

    @Override
    public Integer getMaxId() {
        String filterQuery = "ativo = 0 and arquivado = 0 and origemIntegracaoId > 0";
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("Capital", new String[]{"count(id)"}, filterQuery, null, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        return 0;
    }

    @Override
    public List<Account> getByMonth(int month) {
        return this.findByName("SELECT * FROM Capital WHERE ativo = 0 AND instituicaoBancariaAutenticacaoId = " + month);
    }

    @Override
    @NotNull
    public List<Account> getRecent() {
        // Every account with origemIntegracaoId above 0, whatever its ativo or arquivado flags.
        return this.findByName("SELECT * FROM Capital WHERE origemIntegracaoId > 0");
    }

    @Override
    public List<Account> findByName(String statement) {
        List<Account> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery(statement, new String[0]);
        try {
            if (cursor.moveToFirst()) {
                do {
                    Account item = readCapital(cursor);
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public List<String> getCategoryNames() {
        List<String> list = new ArrayList<>();
        for (Account item : this.getAll()) {
            list.add(item.getNome());
        }
        return list;
    }

    @Nullable
    private BankingInstitution getBankInstitution(String integrationId) {
        BankingInstitution bank = bankRepository.getValue().findByIdWeb(integrationId);
        if (bank != null) {
            return bank;
        }
        return null;
    }
}
