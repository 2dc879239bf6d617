/*
 * Stores expense rows in a single SQLite table named Despesa and answers the app's list, sum,
 * count and report queries over it as the MovementDao implementation. Rows are soft-deleted:
 * nearly every live query filters on ativo = 0, and delete sets ativo to 1 and clears
 * sincronizado, so findAllActive (which selects sincronizado = 0) picks the change up. Each row
 * read goes through readExpense, which maps the cursor and then resolves the account name,
 * category and subcategory through lazily injected Koin services. Most query methods build a WHERE
 * string from the same state, account-name and category-name filters. Several then merge in
 * entries from the injected BudgetDao and sort through the static Expense.ORDENAR_POR that
 * ordernarEMarcarHeader sets, so that choice carries over to every later sort.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.content.ContextCompat;

import br.com.galdator.controller.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import app.util2.DateUtils;
import app.util2.FilterLabels;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.repository.AccountBalanceDao;
import app.repository.BudgetDao;
import app.repository.MovementDao;

import org.jetbrains.annotations.Nullable;
import org.koin.java.KoinJavaComponent;

import kotlin.Lazy;

import app.model.Tag;
import app.model.Account;

import app.model.Category;

import app.model.RecordOne;
import app.model.ReportRow;
import app.data.dao.BudgetDataSource;
import app.data.dao.RecurrenceDataSource;
import app.data.dao.TransactionDataAccess;
import app.state.ColorPalette;
import app.extensions.ListUtils;
import app.ui3.CalendarExtensionsKt;
import app.domain2.CategoryType;
import accounttype.AccountTypeResources;
import kotlin.collections.ArraysKt;
import app.mapper4.ExpenseCursorMapper;
import br.com.lanvato.models.CheckableExpense;
import br.com.lanvato.models.Expense;

/**
 * Singleton helper over the Despesa table. SyncSQLiteHelper supplies the open-helper plumbing and
 * createUniqueIndex; this class adds the schema, the migrations and every query. The lazy fields
 * below are resolved on their first getValue(), so building the instance does not touch any
 * Koin-managed service.
 */
public class ExpenseSqliteRepository extends SyncSQLiteHelper implements MovementDao {
	private final Context context;
	/**
	 * Shared instance handed out by getInstance; it is created on the first call and then reused
	 * for the life of the process.
	 */
	private static MovementDao instance = null;
	/**
	 * Account lookups. readExpense resolves account names through getByIndex, and the filter
	 * methods turn an account name into its id with findOne.
	 */
	private final Lazy<TransactionDataAccess> capitalService = KoinJavaComponent.inject(TransactionDataAccess.class);
	/**
	 * Installment lookups by expense id; a non-null getAt result supplies the "(x/y)" suffix set
	 * through setDescricaoParcela.
	 */
	private final Lazy<BudgetDataSource> installmentService = KoinJavaComponent.inject(BudgetDataSource.class);
	/**
	 * Category lookups used to rebuild the category and subcategory of each row and to give report
	 * rows their colour and icon.
	 */
	private final Lazy<AccountBalanceDao> categoryService = KoinJavaComponent.inject(AccountBalanceDao.class);
	/**
	 * Source of entries that are not rows of this table. The append helpers, sumReport,
	 * sumByRange, sumByAccountAndTag and several report methods merge its results into their own.
	 */
	private final Lazy<BudgetDao> extraExpenses = KoinJavaComponent.inject(BudgetDao.class);

	/**
	 * Passes the database name Despesa and schema version 16 to the parent helper. Raising the
	 * version needs a matching oldVersion step in onUpgrade, and any new column must also go into
	 * onCreate, projection() and both ContentValues builders.
	 */
	private ExpenseSqliteRepository(Context context){
		super(context, "Despesa", null, 16);
		this.context = context;
	}

	/**
	 * Creates the instance lazily from the application context, so no Activity is retained. Later
	 * calls ignore their context argument and return the first instance.
	 */
	public static MovementDao getInstance(Context context){
		if (instance == null) instance = new ExpenseSqliteRepository(context.getApplicationContext());

		return instance;
	}

	/**
	 * Builds the full current schema in one statement, so a fresh install starts at version 16 and
	 * never runs onUpgrade. The column order here differs from projection(); positional cursor
	 * reads depend only on projection() order.
	 */
	@Override
	public void onCreate(SQLiteDatabase db){
		String sql = "CREATE TABLE Despesa (id INTEGER PRIMARY KEY autoincrement, descricao TEXT NOT NULL, valor REAL NOT NULL, tipoDespesa TEXT, formaPagamento REAL, Data REAL, idCapital INTEGER, Pago INTEGER, recorrente INTEGER, idDespesaCartao INTEGER, sincronizado INTEGER, idWeb INTEGER,ativo INTEGER, idDespesaFixa INTEGER, idProxima INTEGER, idAnterior INTEGER, favorita INTEGER, dataAlteracao REAL, tokenSincronizacao TEXT, anexo TEXT, observacao TEXT, uniqueId TEXT, subtipoDespesa INTEGER DEFAULT 0, lembrete REAL, idPagamentoAdiantadoCartao INTEGER DEFAULT 0, idPagamentoParcialCartao INTEGER DEFAULT 0, idSourceIntegration INTEGER DEFAULT 0, idTipoDespesa INTEGER DEFAULT 0, ignored INTEGER DEFAULT 0);";
		db.execSQL(sql);
		// The column text closes the column list and opens WHERE (idWeb > 0), which makes the
		// unique index partial. Only positive idWeb values must be distinct, so any number of rows
		// can keep the default 0.
		createUniqueIndex(db, "index_id_web", "idWeb) WHERE (idWeb > 0");
		// Every row's uniqueId must be distinct; toInsertValues generates a random UUID when the
		// item has none.
		createUniqueIndex(db, "index_unique_id", "uniqueId");
	}

	/**
	 * The steps are separate ifs, not else-ifs, so migration is cumulative. A device at version 3
	 * runs every block from oldVersion < 4 through oldVersion < 16 in order and ends with the same
	 * columns onCreate makes. A new version needs a new block appended at the end.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
		if (oldVersion < 2){
			db.execSQL("ALTER TABLE Despesa ADD COLUMN recorrente INTEGER;");
			// Existing rows are set to recorrente 0 explicitly because the column is added without
			// a default.
			db.execSQL("UPDATE Despesa set recorrente = 0");
		}

		if (oldVersion < 3){
			db.execSQL("ALTER TABLE Despesa ADD COLUMN idDespesaCartao INTEGER;");
		}

		if (oldVersion < 4){
			db.execSQL("ALTER TABLE Despesa ADD COLUMN sincronizado INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE Despesa ADD COLUMN idWeb INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE Despesa ADD COLUMN ativo INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE Despesa ADD COLUMN idDespesaFixa INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE Despesa ADD COLUMN idProxima INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE Despesa ADD COLUMN idAnterior INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE Despesa ADD COLUMN favorita INTEGER DEFAULT 0;");
		}

		if (oldVersion < 5){
			db.execSQL("ALTER TABLE Despesa ADD COLUMN dataAlteracao REAL;");
		}

		if (oldVersion < 6){
			db.execSQL("ALTER TABLE Despesa ADD COLUMN tokenSincronizacao TEXT;");
		}

		if (oldVersion < 7){
			db.execSQL("ALTER TABLE Despesa ADD COLUMN anexo TEXT;");
		}

		if (oldVersion < 8){
			db.execSQL("ALTER TABLE Despesa ADD COLUMN observacao TEXT;");
		}

		if (oldVersion < 9){
			db.execSQL("ALTER TABLE Despesa ADD COLUMN lembrete REAL;");
		}

		if (oldVersion < 10){
			db.execSQL("ALTER TABLE Despesa ADD COLUMN uniqueId TEXT;");
		}

		if (oldVersion < 11){
			db.execSQL("ALTER TABLE Despesa ADD COLUMN subtipoDespesa INTEGER DEFAULT 0;");
		}

		if (oldVersion < 12){
			db.execSQL("ALTER TABLE Despesa ADD COLUMN idTipoDespesa INTEGER DEFAULT 0;");
			// The idTipoDespesa column starts at 0 for every existing row, and readExpenseType
			// then falls back to the name stored in tipoDespesa. The atualizarIdsTipo flag in the
			// App preferences records that this step ran.
			SharedPreferences.Editor editor = context.getSharedPreferences("App", Context.MODE_PRIVATE).edit();
			editor.putBoolean("atualizarIdsTipo", true);
			// apply() queues the preference write asynchronously, so the upgrade does not block on
			// disk.
			editor.apply();
		}

		if (oldVersion < 13){
			db.execSQL("ALTER TABLE Despesa ADD COLUMN idPagamentoAdiantadoCartao INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE Despesa ADD COLUMN idPagamentoParcialCartao INTEGER DEFAULT 0;");
		}

		if (oldVersion < 14){
			// Adiciona o campo idSourceIntegration na tabela de Despesas
			db.execSQL("ALTER TABLE Despesa ADD COLUMN idSourceIntegration INTEGER DEFAULT 0;");
		}

		if (oldVersion < 15){
			// Adiciona o campo booleano ignored para ignorar despesas no app
			db.execSQL("ALTER TABLE Despesa ADD COLUMN ignored INTEGER DEFAULT 0;");
		}

		if (oldVersion < 16){
			// Inclui os indexes idWeb e uniqueId
			createUniqueIndex(db, "index_id_web", "idWeb) WHERE (idWeb > 0");
			createUniqueIndex(db, "index_unique_id", "uniqueId");
		}
	}

	/**
	 * Column list used by every full-row query. Some callers depend on positions: valor is index 2
	 * in sumByMonthAndTag, and dataAlteracao is index 17 in findAllByUser and findAllActive. New
	 * columns therefore belong at the end. tokenSincronizacao is written to the table but not read
	 * back.
	 */
	protected String[] projection(){
		return new String[]{"id", "descricao", "valor", "tipoDespesa", "formaPagamento", "Data", "idCapital", "Pago",
				  "recorrente", "idDespesaCartao", "sincronizado", "idWeb", "ativo", "idDespesaFixa", "idProxima",
				  "idAnterior", "favorita", "dataAlteracao", "anexo", "observacao", "lembrete", "uniqueId", "subtipoDespesa", "idTipoDespesa", "idPagamentoAdiantadoCartao", "idPagamentoParcialCartao", "idSourceIntegration", "ignored"};
	}

	/**
	 * Table name used by the queries; saveAll's update path writes the same name as a literal.
	 */
	@Override
	protected String getTableName() {
		return "Despesa";
	}

	// Quotes a text value for use in a selection clause
	private static String quote(String value) {
		// sqlEscapeString wraps the text in single quotes and doubles any inner quote, so Kid's
		// shoes becomes 'Kid''s shoes'. String.valueOf turns a null name into the text null, which
		// then matches only rows holding that word.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Builds the row for a new expense. id is left out so SQLite assigns the next autoincrement
	 * value, and formaPagamento and recorrente are not written, so they stay NULL. dataAlteracao
	 * is always set to the current time rather than copied from the item. getValor, getTipoDespesa
	 * and getDataDaDespesa are dereferenced, so an item missing any of them throws
	 * NullPointerException.
	 */
	private ContentValues toInsertValues(Expense newItem) {
		ContentValues values = new ContentValues();
		values.put("descricao", newItem.getDescricao());
		values.put("valor", newItem.getValor().doubleValue());
		// The category is stored twice: by name in tipoDespesa and by id in idTipoDespesa.
		// Name-based filters read the first column and id-based ones the second, so both must stay
		// in step.
		values.put("tipoDespesa", newItem.getTipoDespesa().getNome());
		values.put("Data", newItem.getDataDaDespesa().getTime());
		values.put("idCapital", newItem.getIdCapital());
		values.put("Pago", newItem.getPago());
		values.put("idDespesaCartao", newItem.getIdDespesaCartao());
		values.put("sincronizado", newItem.getSincronizado());
		values.put("idWeb", newItem.getIdWeb());
		values.put("ativo", newItem.getAtivo());
		values.put("idDespesaFixa", newItem.getIdDespesaFixa());
		values.put("idProxima", newItem.getIdProxima());
		values.put("idAnterior", newItem.getIdAnterior());
		values.put("favorita", newItem.getFavorita());
		values.put("dataAlteracao", new Date().getTime());
		values.put("tokenSincronizacao", newItem.getTokenSincronizacao());
		values.put("anexo", newItem.getAnexo());
		values.put("observacao", newItem.getObservacao());
		values.put("lembrete", newItem.getLembrete());
		values.put("idTipoDespesa", newItem.getTipoDespesa().getId());
		values.put("idPagamentoAdiantadoCartao", newItem.getIdPagamentoAdiantadoCartao());
		values.put("idPagamentoParcialCartao", newItem.getIdPagamentoParcialCartao());
		values.put("idSourceIntegration", newItem.getIdSourceIntegration());
		// SQLite has no boolean type, so ignored is stored as 1 or 0, and the ignored = 0 clauses
		// select the rows not marked ignored.
		values.put("ignored", newItem.isIgnored() ? 1 : 0);

		// A missing subcategory is stored as 0. findSubtypeById reads 0 back as no subcategory,
		// and findByKind and findByFiltersPaged(-1) select on it.
		if (newItem.getSubtipoDespesa() != null){
			values.put("subtipoDespesa", newItem.getSubtipoDespesa().getId());
		}else{
			values.put("subtipoDespesa", 0);
		}

		// A fresh random UUID keeps the unique index on uniqueId satisfied when the caller
		// supplies none; an item that already carries an id keeps it.
		if (newItem.getUniqueId() != null){
			values.put("uniqueId", newItem.getUniqueId());
		}else{
			values.put("uniqueId", UUID.randomUUID().toString());
		}

		return values;
	}

	/**
	 * Builds the values for rewriting an existing row. Unlike toInsertValues, it omits
	 * idDespesaCartao, so the card link set at insert time never changes through remove or
	 * saveAll. It also writes uniqueId exactly as the item holds it, without generating one.
	 */
	private ContentValues toUpdateValues(Expense newItem){
		ContentValues values = new ContentValues();
		values.put("descricao", newItem.getDescricao());
		values.put("valor", newItem.getValor().doubleValue());
		values.put("tipoDespesa", newItem.getTipoDespesa().getNome());
		values.put("Data", newItem.getDataDaDespesa().getTime());
		values.put("idCapital", newItem.getIdCapital());
		values.put("Pago", newItem.getPago());
		values.put("sincronizado", newItem.getSincronizado());
		values.put("idWeb", newItem.getIdWeb());
		values.put("ativo", newItem.getAtivo());
		// A null uniqueId is written as NULL; SQLite's unique index allows several NULL entries.
		values.put("uniqueId", newItem.getUniqueId());
		values.put("idDespesaFixa", newItem.getIdDespesaFixa());
		values.put("idProxima", newItem.getIdProxima());
		values.put("idAnterior", newItem.getIdAnterior());
		values.put("favorita", newItem.getFavorita());
		values.put("dataAlteracao", new Date().getTime());
		values.put("tokenSincronizacao", newItem.getTokenSincronizacao());
		values.put("anexo", newItem.getAnexo());
		values.put("observacao", newItem.getObservacao());
		values.put("lembrete", newItem.getLembrete());
		values.put("idTipoDespesa", newItem.getTipoDespesa().getId());
		values.put("idPagamentoAdiantadoCartao", newItem.getIdPagamentoAdiantadoCartao());
		values.put("idPagamentoParcialCartao", newItem.getIdPagamentoParcialCartao());
		values.put("idSourceIntegration", newItem.getIdSourceIntegration());
		values.put("ignored", newItem.isIgnored() ? 1 : 0);

		if (newItem.getSubtipoDespesa() != null){
			values.put("subtipoDespesa", newItem.getSubtipoDespesa().getId());
		}else{
			values.put("subtipoDespesa", 0);
		}
		return values;
	}

	/**
	 * Turns the current cursor row into an Expense. The mapper reads the columns, and the account
	 * name, subcategory and category are then resolved through the injected services, so each row
	 * costs several lookups. getByIndex must return an account for the row's idCapital, because
	 * its name is read without a null check.
	 */
	private Expense readExpense(Cursor cursor){
		Expense expense = ExpenseCursorMapper.INSTANCE.map(cursor);

		Account conta = capitalService.getValue().getByIndex(expense.getIdCapital());
		expense.setNomeConta(conta.getNome());
		expense.setSubtipoDespesa(findSubtypeById(expense.getIdSubTipoDespesa()));
		// Category resolution reads the raw idTipoDespesa and tipoDespesa columns by name, so
		// every cursor passed here, including findByTag's raw query, must select both.
		expense.setTipoDespesa(readExpenseType(cursor));

		return expense;
	}

	/**
	 * joinToString with separator "," and no prefix, postfix or limit turns {3, 7} into 3,7. That
	 * gives " AND (idTipoDespesa IN (3,7) OR subtipoDespesa IN (3,7))", so an id matches rows that
	 * have it as either category or subcategory. Callers return early for an empty array, which
	 * would otherwise produce IN ().
	 */
	private String buildCategoryClause(int[] categoryIds) {
		String ids = ArraysKt.joinToString(categoryIds, ",", "", "", -1, "", null);
		return String.format(Locale.US, " AND (idTipoDespesa IN (%s) OR subtipoDespesa IN (%s))", ids, ids);
	}

	/**
	 * Prefers the numeric id. When the id is 0, or names no category with a name, the stored name
	 * is looked up instead.
	 */
	@Nullable
	private Category readExpenseType(Cursor cursor){
		Category tipoDespesa = null;
		int idTipoDespesa = cursor.getInt(cursor.getColumnIndex("idTipoDespesa"));
		if (idTipoDespesa > 0){
			tipoDespesa = findTypeById(idTipoDespesa);
		}

		// findTypeByName never returns null. On a cursor with rows the result is therefore
		// non-null, even for a name that no longer matches any category.
		if (tipoDespesa == null && cursor.getCount() > 0){
			String tipoDespesaStr = cursor.getString(cursor.getColumnIndex("tipoDespesa"));
			tipoDespesa = findTypeByName(tipoDespesaStr);
		}
		return tipoDespesa;
	}

	/**
	 * A category without a name counts as not found, so readExpenseType moves on to the name
	 * lookup.
	 */
	private Category findTypeById(int id){
		Category tipoDespesa = categoryService.getValue().findByIdOrNull(id);

		if (tipoDespesa == null || tipoDespesa.getNome() == null){
			tipoDespesa = null;
		}

		return tipoDespesa;
	}

	/**
	 * Never returns null. An unknown name yields a new Category carrying only that name, so rows
	 * whose category no longer resolves still show their stored name.
	 */
	private Category findTypeByName(String name) {
		Category tipoDespesa = categoryService.getValue().findByKey(name);

		if (tipoDespesa == null || tipoDespesa.getNome() == null) {
			tipoDespesa = new Category(name);
		}
		return tipoDespesa;
	}

	/**
	 * Subcategory id 0 means none and skips the lookup. Any other id goes straight to the service,
	 * and its result is returned as is.
	 */
	private Category findSubtypeById(int id) {
		if (id == 0) return null;

		return categoryService.getValue().findByIdOrNull(id);
	}

	/**
	 * True when at least one live row exists, because moveToFirst on an empty result is false.
	 * Soft-deleted rows (ativo = 1) do not count.
	 */
	@Override  public boolean hasAny() {
		String table = getTableName();
		String where = "ativo = 0 ";
		String columnNames = "id";
		Cursor cursor = getReadableDatabase().query(table, new String[]{columnNames}, where, null, null, null, null);

		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Walks every live row and passes it to remove, which writes the row's own values back by id.
	 * No row is deleted or marked inactive here; each one only gets a fresh dataAlteracao.
	 */
	@Override  public void clear() {
		List<Expense> expenses = findAllPending();
		for (Expense expense : expenses) {
			remove(expense);
		}
	}

	/**
	 * Soft delete. The row stays in the table, ativo becomes 1 so every ativo = 0 query skips it,
	 * and sincronizado 0 returns it to findAllActive's set. A null item does nothing, and any
	 * exception is printed and swallowed, so callers get no failure signal.
	 */
	@Override  public void delete(Expense item) {
		try {
			String table = getTableName();

			ContentValues valores = new ContentValues();
			valores.put("ativo", 1);
			valores.put("sincronizado", 0);

			if (item != null) {
				String whereClause = "id=?";
				String[] whereArgs = new String[]{item.getId() + ""};

				getWritableDatabase().update(table, valores, whereClause, whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes a batch in one transaction and sets sincronizado = 1 on each caller's object before
	 * saving it. Items with a positive id are updated by id; the others are inserted and get a new
	 * id. A failure on one item is reported to Crashlytics and the loop continues. The transaction
	 * is still marked successful, so the other items commit.
	 */
	@Override  public void saveAll(List<Expense> expenses) {
		SQLiteDatabase sqLiteDatabase = getWritableDatabase();
		sqLiteDatabase.beginTransaction();
		for (Expense expense : expenses) {
			try {
				expense.setSincronizado(1);

				if (expense.getId() > 0) {
					String whereClause = "id=?";
					String[] whereArgs = new String[]{expense.getId() + ""};
					String table1 = "Despesa";
					sqLiteDatabase.update(table1, toUpdateValues(expense), whereClause, whereArgs);
				} else {
					sqLiteDatabase.insert(getTableName(), null, toInsertValues(expense));
				}
			} catch (Exception e) {
				FirebaseCrashlytics.getInstance().recordException(e);
			}
		}
		sqLiteDatabase.setTransactionSuccessful();
		sqLiteDatabase.endTransaction();
	}

	/**
	 * Sums the live rows with pago = 0 in one category between two timestamps. A subcategory is
	 * matched on subtipoDespesa and a top-level category on idTipoDespesa.
	 */
	@Override  public BigDecimal sumBetween(long startMillis, long endMillis, Category typeExpense) {
		String table = getTableName();
		String[] columnNames = {"sum(valor)"};
		String beetwen = " Data BETWEEN " + startMillis + " AND " + endMillis;

		String tipoDespesa = "";
		if (typeExpense.isSubCategoria()) {
			tipoDespesa += " AND subtipoDespesa = " + typeExpense.getId();
		} else {
			tipoDespesa += " AND idTipoDespesa = " + typeExpense.getId();
		}

		String whereClause = "ativo = 0 and " + beetwen + tipoDespesa + " AND pago = 0";
		// Grouping by valor returns one partial sum per distinct amount, and the loop adds them
		// back together, so the total equals a plain sum. Amounts 10, 10 and 5 give groups 20 and
		// 5, then 25. With no matching rows the cursor is empty and the result is 0.
		String groupBy = "valor";
		Double somatoria = 0d;

		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.query(table, columnNames, whereClause, null,
												 groupBy, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Inserts a card-derived expense only when no live row is already linked to its
	 * idDespesaCartao, with the check and the insert in one transaction. getWritableDatabase
	 * returns the same open database each time, so every call here shares that transaction. An
	 * exception skips setTransactionSuccessful, so endTransaction in finally rolls back, and the
	 * error is only printed.
	 */
	public void insertCardExpense(Expense item) {
		try {
			getWritableDatabase().beginTransaction();
			if (!existsByCard(item.getIdDespesaCartao())) {
				getWritableDatabase().insert(getTableName(), null, toInsertValues(item));
			}
			getWritableDatabase().setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getWritableDatabase().endTransaction();
		}
	}

	/**
	 * Callers update a stored row in place, as remove does.
	 */
	@Override  public void update(Expense item) {
		remove(item);
	}

	/**
	 * Rewrites every column of the row whose id matches the item, ativo included. An item carrying
	 * ativo 1 is therefore soft-deleted by this call. An id with no row updates nothing and raises
	 * no error.
	 */
	@Override  public void remove(Expense item) {
		String table = getTableName();
		String whereClause = "id=?";
		String[] whereArgs = new String[]{item.getId() + ""};

		getWritableDatabase().update(table, toUpdateValues(item), whereClause, whereArgs);
	}

	/**
	 * Inserts without touching sincronizado, so the row keeps whatever sync flag the item carries;
	 * saveAll is the path that forces it to 1.
	 */
	@Override  public void insert(Expense item) {
		getWritableDatabase().insert(getTableName(), null, toInsertValues(item));
	}

	/**
	 * Returns the highest id ever stored, not a row count: ids 1, 4 and 9 give 9. Soft-deleted
	 * rows are included, and an empty table gives 0.
	 */
	@Override  public int countAll() {
		String table = getTableName();
		String[] columnas = {"id"};
		String orderBy = "id DESC";
		String limit = "1";

		Cursor cursor = getReadableDatabase().query(table, columnas, null, null, null, null, orderBy, limit);

		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Counts the live rows (ativo = 0) that are not linked to a credit-card entry; rows from before
	 * the idDespesaCartao column count as unlinked.
	 */
	@Override  public int countTransactions() {
		Cursor cursor = getReadableDatabase().query(getTableName(), new String[]{"count(*)"},
				"ativo = ? AND IFNULL(idDespesaCartao, 0) = ?", new String[]{"0", "0"}, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Returns up to 20 live favourite rows (favorita = 1), newest id first.
	 */
	@Override  public List<Expense> findAll() {
		List<Expense> expenses = new ArrayList<>();
		String table = getTableName();
		String whereClause = "ativo = 0 and favorita=1";
		String orderBy = "id DESC, Data Desc";
		String limit = "20";

		Cursor cursor = getReadableDatabase().query(table, projection(), whereClause, null, null, null, orderBy, limit);

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);

					expenses.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return expenses;
	}

	/**
	 * Returns every live row, newest id first, each resolved through readExpense; clear uses this
	 * to reach all live rows.
	 */
	@Override  public List<Expense> findAllPending() {
		List<Expense> expenses = new ArrayList<>();
		String table = getTableName();
		String whereClause = "ativo = 0 ";
		String orderBy = "id DESC, Data Desc";

		Cursor cursor = getReadableDatabase().query(table, projection(), whereClause, null, null, null, orderBy);

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);

					expenses.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return expenses;
	}

	/**
	 * Returns up to 200 live rows that are linked to a card entry (idDespesaCartao > 0) and have
	 * pago = 1, newest first.
	 */
	@Override  public List<Expense> findAllSorted() {
		List<Expense> expenses = new ArrayList<>();
		String whereClause = "ativo = 0 " + " AND idDespesaCartao > 0" + " AND pago = 1";

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), whereClause, null, null, null, "id DESC, Data Desc", "200");

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);
					expenses.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return expenses;
	}

	/**
	 * Returns live rows whose anexo text contains storage/ or data/, in table order. getLong reads
	 * a NULL dataAlteracao as 0, which is turned into a null date.
	 */
	@Override  public List<Expense> findAllByUser() {
		List<Expense> despesas = new ArrayList<>();
		String storageUrl = "storage/";
		String dataUrl = "data/";
		String table = getTableName();
		String whereClause = "ativo = 0 and  (anexo LIKE '%" + storageUrl + "%' or anexo LIKE '%" + dataUrl + "%')";

		Cursor cursor = getReadableDatabase().query(table, projection(), whereClause, null, null, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense despesa = readExpense(cursor);

					// Index 17 is dataAlteracao in projection(); moving any column ahead of it
					// would make this line read another field.
					if (cursor.getLong(17) == 0) {
						despesa.setDataAlteracao(null);
					} else {
						despesa.setDataAlteracao(new Date(cursor.getLong(17)));
					}
					despesas.add(despesa);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return despesas;
	}

	/**
	 * Returns today's live rows with pago = 1, oldest first, leaving out rows whose idCapital is
	 * 9999. Today runs from the start to the end of the current day as DateUtils computes them.
	 */
	@Override  public List<Expense> findAllUnsynced() {
		Calendar startDate = DateUtils.toStartOfDay(Calendar.getInstance());
		Calendar endDate = DateUtils.toEndOfDay(Calendar.getInstance());
		List<Expense> expenses = new ArrayList<>();
		String beetwen = " Data between " + startDate.getTimeInMillis() + " AND " + endDate.getTimeInMillis();
		String table = getTableName();
		String whereClause = "ativo = 0 and " + beetwen + " AND pago= 1 AND idCapital !=9999";
		String orderBy = "Data";

		Cursor cursor = getReadableDatabase().query(table, projection(), whereClause, null, null, null, orderBy);

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);
					expenses.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return expenses;
	}

	/**
	 * Collects every row not yet synced (sincronizado = 0), live or soft-deleted, so deletions
	 * made through delete are returned along with ordinary edits.
	 */
	@Override  public List<Expense> findAllActive() {
		List<Expense> expenses = new ArrayList<>();
		String table = getTableName();
		String whereClause = "sincronizado = 0 ";

		Cursor cursor = getReadableDatabase().query(table, projection(), whereClause, null, null, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);

					try {
						// A blank description is replaced by the category name. A null description
						// or category throws here; that case is printed and the row is kept as
						// read.
						if (expense.getDescricao().trim().isEmpty()) {
							expense.setDescricao(expense.getTipoDespesa().getNome());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (cursor.getLong(17) == 0) {
						expense.setDataAlteracao(null);
					} else {
						expense.setDataAlteracao(new Date(cursor.getLong(17)));
					}
					expenses.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return expenses;
	}

	/**
	 * Looks up by idWeb, not by id, and includes soft-deleted rows. The partial unique index
	 * allows at most one row per positive idWeb; for idWeb 0, the first of possibly many rows is
	 * returned.
	 */
	@Override  public Expense findByIdOrNull(int idWeb) {
		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), "idWeb=?", new String[]{"" + idWeb}, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				return readExpense(cursor);
			}
		} finally {
			cursor.close();
		}

		return null;
	}

	/**
	 * Returns the first row from findByCategory, which matches idPagamentoAdiantadoCartao against
	 * the argument. There is no ORDER BY, so when several rows match, SQLite decides which comes
	 * first.
	 */
	@Override  public Expense findByIdWeb(int id) {
		List<Expense> expenses = findByCategory(id);

		return expenses != null && !expenses.isEmpty() ? expenses.get(0) : null;
	}

	/**
	 * Lists live rows whose idPagamentoAdiantadoCartao equals the argument, in table order; the
	 * value is concatenated as an int.
	 */
	@Override  public List<Expense> findByCategory(int idDespesaCartao) {
		String whereClause = "idPagamentoAdiantadoCartao = " + idDespesaCartao;
		List<Expense> expenses = new ArrayList<>();

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), "ativo = 0 and " + whereClause, null, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);
					expenses.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return expenses;
	}

	/**
	 * True when a live row is linked to this idDespesaCartao; insertCardExpense uses it to avoid
	 * inserting a second row for the same card entry.
	 */
	public boolean existsByCard(int idDespesaCartao) {
		String table = getTableName();
		String whereClause = "ativo = 0 and idDespesaCartao=?";

		Cursor cursor = getReadableDatabase().query(table, projection(), whereClause, new String[]{"" + idDespesaCartao}, null, null, null);

		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Finds a row by idDespesaCartao with soft-deleted rows included, unlike findFirstMatch, which
	 * sees only live rows.
	 */
	@Override  public Expense findByIdForEdit(int idDespesaCartao) {
		String whereClause = " idDespesaCartao=?";

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), whereClause, new String[]{"" + idDespesaCartao}, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				return readExpense(cursor);
			}
		} finally {
			cursor.close();
		}

		return null;
	}

	/**
	 * Takes an app.model.Expense, a different type from the one returned, and matches its id
	 * against idDespesaCartao among live rows.
	 */
	@Override  public Expense findFirstMatch(app.model.Expense card) {
		String whereClause = "idDespesaCartao=?";

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), "ativo = 0 and " + whereClause, new String[]{"" + card.getId()}, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				Expense expense = readExpense(cursor);
				return expense;
			}
		} finally {
			cursor.close();
		}

		return null;
	}

	/**
	 * Lists the live rows of one account (idCapital), newest id first.
	 */
	@Override  public List<Expense> findByAccount(int idCapital) {
		String whereClause = "idCapital = " + idCapital;
		List<Expense> despesas = new ArrayList<>();

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), "ativo = 0 and " + whereClause, null, null, null, "id DESC, Data Desc");

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);
					despesas.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return despesas;
	}

	/**
	 * The argument is compared with idCapital, so this lists the live rows of that account id in
	 * table order.
	 */
	@Override  public List<Expense> findByMonth(int month) {
		List<Expense> expenses = new ArrayList<>();
		String whereClause = " AND idCapital = " + month;

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), "ativo = 0 " + whereClause, null, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);
					expenses.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return expenses;
	}

	/**
	 * Returns the distinct accounts holding live integrated rows (idSourceIntegration > 0) whose
	 * category or subcategory is the given id, which is bound as both arguments.
	 * try-with-resources closes the cursor, and moveToNext starts before the first row, so an
	 * empty result gives an empty list.
	 */
	@Override
	public List<Integer> getAccountIdsComIntegracao(int categoryId) {
		List<Integer> ids = new ArrayList<>();
		String id = String.valueOf(categoryId);
		try (Cursor cursor = getReadableDatabase().rawQuery("SELECT DISTINCT idCapital FROM Despesa WHERE ativo = 0 AND idSourceIntegration > 0 AND (idTipoDespesa = ? OR subtipoDespesa = ?)", new String[]{id, id})) {
			while (cursor.moveToNext()) ids.add(cursor.getInt(0));
		}
		return ids;
	}

	/**
	 * Lists live rows by category name that have no subcategory (subtipoDespesa = 0), newest
	 * first; findByStatus does the same without the subcategory restriction.
	 */
	@Override  public List<Expense> findByKind(Category typeExpense) {
		List<Expense> expenses = new ArrayList<>();
		String whereClause = "tipoDespesa = " + quote(typeExpense.getNome());

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), "ativo = 0 and " + whereClause + " AND subtipoDespesa = 0", null, null, null, "id DESC, Data Desc");

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);
					expenses.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return expenses;
	}

	/**
	 * Lists live rows by category name, subcategory rows included, newest first.
	 */
	@Override  public List<Expense> findByStatus(Category expenseKind) {
		List<Expense> expenses = new ArrayList<>();
		String whereClause = "tipoDespesa = " + quote(expenseKind.getNome());

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), "ativo = 0 and " + whereClause, null, null, null, "id DESC, Data Desc");

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);
					expenses.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return expenses;
	}

	/**
	 * Lists live rows whose subtipoDespesa is this category's id, newest first.
	 */
	@Override  public List<Expense> findByFilter(Category expenseKind) {
		List<Expense> expenses = new ArrayList<>();
		String whereClause = "subtipoDespesa=" + expenseKind.getId();

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), "ativo = 0 and " + whereClause, null, null, null, "id DESC, Data Desc");

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);
					expenses.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return expenses;
	}

	/**
	 * Lists the month's live rows that carry an attachment (anexo is not null), newest first. The
	 * bounds come from DateUtils.startOfMonthMillis and endOfMonthMillis, which every monthly
	 * method below uses the same way.
	 */
	@Override  public List<Expense> findByMonthYear(int month, int year) {
		Long startOfMonth = DateUtils.startOfMonthMillis(month, year);
		Long endOfMonth = DateUtils.endOfMonthMillis(month, year);
		List<Expense> despesas = new ArrayList<>();
		String beetwen = " Data BETWEEN " + startOfMonth + " AND " + endOfMonth + " AND anexo is not null";

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), "ativo = 0 and " + beetwen, null, null, null, "id DESC, Data Desc");

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense despesa = readExpense(cursor);

					despesas.add(despesa);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return despesas;
	}

	/**
	 * Runs the caller's complete SQL unchanged and maps each row with readExpense. The statement
	 * must therefore select the columns the mapper reads, plus idTipoDespesa and tipoDespesa.
	 */
	@Override  public List<Expense> findByTag(String query) {
		List<Expense> expenses = new ArrayList<>();

		Cursor cursor = getReadableDatabase().rawQuery(query, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);

					expenses.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return expenses;
	}

	/**
	 * Lists live rows tied to one partial card payment (idPagamentoParcialCartao), in table order.
	 */
	public List<Expense> listByPartialPayment(int idPagamentoParcialCartao) {
		List<Expense> expenses = new ArrayList<>();
		String whereClause = "idPagamentoParcialCartao = " + idPagamentoParcialCartao;

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), "ativo = 0 and " + whereClause, null, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);
					expenses.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return expenses;
	}

	/**
	 * Returns the first row of listByPartialPayment, or null when there is none. With no ORDER BY,
	 * the first row is whichever one SQLite yields first.
	 */
	@Override  public Expense findLatest(int idPagamentoParcialCartao) {
		List<Expense> expenses = listByPartialPayment(idPagamentoParcialCartao);

		return expenses != null && !expenses.isEmpty() ? expenses.get(0) : null;
	}

	/**
	 * Returns live rows dated before the end of today that have pago = 1 and no card link, oldest
	 * first.
	 */
	@Override
	public List<Expense> findAllOrdered() {
		Calendar calendar = DateUtils.toEndOfDay(Calendar.getInstance());
		List<Expense> expenses = new ArrayList<>();
		String beetwen = " Data < " + calendar.getTimeInMillis();
		String table = getTableName();
		String whereClause = "ativo = 0 and " + beetwen + " AND pago= 1 AND idDespesaCartao = 0";
		String orderBy = "Data";

		Cursor cursor = getReadableDatabase().query(table, projection(), whereClause, null, null, null, orderBy);

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);

					expenses.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return expenses;
	}

	/**
	 * With the confirmed label as state, the BudgetDao rows are skipped and the list is only
	 * sorted and given headers. Any other state, null included, first appends BudgetDao's rows for
	 * the month, handing over the given idDespesaFixa values as an array, and then sorts.
	 */
	public void appendFixedExpenses(List<Expense> expenses, List<String> idsDespesaFixa,
	                                int mes, int ano, String state, String typeExpense,
	                                String account, String sort) {
		if (state != null && state.equals(FilterLabels.confirmedLabel)) {
			ordernarEMarcarHeader(sort, expenses);
			return;
		}

		String[] filter = idsDespesaFixa.toArray(new String[idsDespesaFixa.size()]);
		expenses.addAll(extraExpenses.getValue().findByFiltersArray(mes, ano, typeExpense, account, filter));
		ordernarEMarcarHeader(sort, expenses);
	}

	/**
	 * Same as appendFixedExpenses for an arbitrary date range. The difference is that the
	 * idDespesaFixa values are collected from the list itself, taking only those above 0.
	 */
	public void appendFixedExpensesInRange(List<Expense> expenses, Date inicio, Date fim,
	                                       String state, String typeExpense, String account, String sort) {
		if (state != null && state.equals(FilterLabels.confirmedLabel)) {
			ordernarEMarcarHeader(sort, expenses);
			return;
		}

		List<String> idsDespesaFixa = new ArrayList<>();

		for (Expense expense : expenses) {
			if (expense.getIdDespesaFixa() > 0) {
				idsDespesaFixa.add(String.valueOf(expense.getIdDespesaFixa()));
			}
		}

		String[] ids = idsDespesaFixa.toArray(new String[idsDespesaFixa.size()]);

		expenses.addAll(extraExpenses.getValue().findMovementsByRange(inicio, fim, typeExpense, account, ids));

		ordernarEMarcarHeader(sort, expenses);
	}

	/**
	 * Month variant that also passes subType to BudgetDao.findByFilters; findByFiltersPaged
	 * supplies its includeSubCategories code here.
	 */
	public void appendFixedExpensesWithSubtype(List<Expense> expenses, List<String> idsDespesaFixa,
	                                           int mes, int ano, String status, String typeExpense,
	                                           String account, String sort, int subType) {
		if (status != null && status.equals(FilterLabels.confirmedLabel)) {
			ordernarEMarcarHeader(sort, expenses);
			return;
		}

		String[] filter = idsDespesaFixa.toArray(new String[idsDespesaFixa.size()]);
		expenses.addAll(extraExpenses.getValue().findByFilters(mes, ano, typeExpense, account, filter, subType));
		ordernarEMarcarHeader(sort, expenses);
	}

	/**
	 * Sorts the list and flags the first expense of each day as a header. sort must parse as an
	 * integer. A non-numeric value such as Data is printed and ignored, which leaves
	 * Expense.ORDENAR_POR at whatever it held before.
	 */
	public void ordernarEMarcarHeader(String sort, List<Expense> expenses) {
		try {
			// Expense.ORDENAR_POR is static, so this choice stays in force for every later
			// Collections.sort on Expense, including the one at the end of findByDayAndTag.
			Expense.ORDENAR_POR = Expense.getOrdenarPorIndex(Integer.parseInt(sort));
		} catch (Exception e) {
			e.printStackTrace();
		}

		Collections.sort(expenses);

		// Marks the first expense of each day as header
		Date head = null;
		// Each expense is compared only with the latest header date, so headers line up with days
		// only when the sort keeps each day together. Dates D1, D1, D2, D1 flag positions 0, 2 and
		// 3. Flags are set but never cleared, so a list processed twice keeps its earlier headers.
		for (Expense expense : expenses) {
			if (head != null && DateUtils.isSameDay(head, expense.getDataDaDespesa())) continue;

			head = expense.getDataDaDespesa();
			expense.setHeader(true);
		}
	}

	/**
	 * Returns, as strings, every distinct idDespesaFixa value among rows dated in the month,
	 * soft-deleted rows included, and including 0 when such rows exist.
	 */
	@Override  public List<String> findTagNames(int mes, int ano) {
		List<String> namesList = new ArrayList<>();
		String[] columns = {"distinct(idDespesaFixa)"};
		Long inicio = DateUtils.startOfMonthMillis(mes, ano);
		Long fim = DateUtils.endOfMonthMillis(mes, ano);
		String selection = "Data BETWEEN " + inicio + " AND " + fim;

		Cursor cursor = getReadableDatabase().query(getTableName(), columns, selection, null, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					String id = cursor.getString(0);
					namesList.add(id);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return namesList;
	}

	/**
	 * Sums the month's live rows whose pago equals state and that have no card link; the valor
	 * groups are added back in Java, as in sumBetween.
	 */
	@Override  public BigDecimal sumByMonth(int month, int year, int state) {
		String[] columnNames = {"sum(valor)"};
		String beetwen = " Data BETWEEN " + DateUtils.startOfMonthMillis(month, year) + " AND " + DateUtils.endOfMonthMillis(month, year);
		String paid = " AND pago = " + state;
		String whereClause = "ativo = 0 and " + beetwen + paid + " AND idDespesaCartao = 0";
		String groupBy = "valor";
		double somatoria = 0;

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, whereClause, null, groupBy, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Like sumByMonth, but card-linked rows are included and hideIgnored adds ignored = 0.
	 */
	@Override  public BigDecimal sumByMonthFiltered(int month, int year, int state, boolean hideIgnored) {
		String[] columnNames = {"sum(valor)"};
		String beetwen = " Data BETWEEN " + DateUtils.startOfMonthMillis(month, year) + " AND " + DateUtils.endOfMonthMillis(month, year);
		String paid = " AND pago = " + state;
		String whereClause = "ativo = 0 and " + beetwen + paid + (hideIgnored ? " AND ignored = 0" : "");
		String groupBy = "valor";
		double somatoria = 0;

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, whereClause, null, groupBy, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Sums every live row in the month whatever its pago value, optionally leaving out ignored
	 * rows.
	 */
	@Override  public BigDecimal sumByMonthAndState(int month, int year, boolean hideIgnored) {
		String[] columnNames = {"sum(valor)"};
		String beetwen = " Data BETWEEN " + DateUtils.startOfMonthMillis(month, year) + " AND " + DateUtils.endOfMonthMillis(month, year);
		String whereClause = "ativo = 0 and " + beetwen + (hideIgnored ? " AND ignored = 0" : "");
		String groupBy = "valor";
		double somatoria = 0;

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, whereClause, null, groupBy, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Totals across all dates, with no date filter. capital 0 covers every account. Any state
	 * other than 4 sums only pago = 0 rows, so state 1 gives the same total as state 0. Without
	 * GROUP BY there is a single row, and a sum over no rows is NULL, which getDouble reads as 0.
	 */
	@Override  public BigDecimal sumByYear(int capital, int state) {
		String[] columnNames = {"sum(valor)"};
		// state 4 includes paid and unpaid expenses
		String paid = state != 4 ? " AND pago = 0" : "";
		String idCapital = capital != 0 ? " AND idCapital =" + capital : "";
		String whereClause = "ativo = 0 " + paid + idCapital;
		double somatoria = 0;

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, whereClause, null, null, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Sums card-linked live rows (idDespesaCartao > 0) whose category or subcategory is in
	 * categoryIds, from the start of startDate's day to the end of endDate's day.
	 */
	@Override  public BigDecimal sumByPeriodAndIds(Date startDate, Date endDate, String state, int[] categoryIds) {
		if (categoryIds.length == 0) {
			// An empty id array returns zero without querying, because buildCategoryClause would
			// produce an empty IN list.
			return BigDecimal.ZERO;
		}

		long startMillis = DateUtils.startOfDay(startDate).getTimeInMillis();
		long endMillis = DateUtils.endOfDay(endDate).getTimeInMillis();
		String[] columnNames = {"sum(valor)"};
		String beetwen = " Data BETWEEN " + startMillis + " AND " + endMillis;
		String categoryClause = buildCategoryClause(categoryIds);

		String stateClause = "";
		// State filter: the confirmed label selects pago = 0, the outstanding label pago = 1, and
		// the all label, null or any other text leaves pago unfiltered. Most methods below repeat
		// this mapping.
		if (state != null && !state.equals(FilterLabels.allLabel)) {
			if (state.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			if (state.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago = 1";
		}

		String whereClause = "ativo = 0 and " + beetwen + stateClause + categoryClause + " AND idDespesaCartao > 0";
		double somatoria = 0;

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, whereClause, null, "valor", null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Report variant of sumByPeriodAndIds. Card-linked rows are excluded unless includeCards is
	 * true, and hideIgnored drops rows marked ignored.
	 */
	@Override  public BigDecimal sumReportByIds(Date startDate, Date endDate, String state, int[] categoryIds,
	                                             boolean includeCards, boolean hideIgnored) {
		if (categoryIds.length == 0) {
			return BigDecimal.ZERO;
		}

		long startMillis = DateUtils.startOfDay(startDate).getTimeInMillis();
		long endMillis = DateUtils.endOfDay(endDate).getTimeInMillis();
		String[] columnNames = {"sum(valor)"};
		String beetwen = " Data BETWEEN " + startMillis + " AND " + endMillis;
		String stateClause = "";
		String ignoredClause = hideIgnored ? " AND ignored = 0" : "";
		String cardClause = includeCards ? "" : " AND idDespesaCartao = 0";
		String categoryClause = buildCategoryClause(categoryIds);

		if (state != null && !state.equals(FilterLabels.allLabel)) {
			if (state.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			if (state.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago = 1";
		}

		double somatoria = 0;
		String whereClause = "ativo = 0 and " + beetwen + stateClause + categoryClause + cardClause + ignoredClause;

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, whereClause, null, "valor", null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Monthly sum with state, account-name and category-name filters. The SELECT has no GROUP BY,
	 * so the single cursor row already holds the total, and the loop is replaced by one read.
	 */
	@Override  public BigDecimal sumDetailed(int month, int year, String state, String account,
	                                         String typeExpense, boolean includeDebts, boolean budgetExpense) {
		String[] columnNames = {"sum(valor)"};
		String beetwen = " AND Data BETWEEN " + DateUtils.startOfMonthMillis(month, year) + " AND " + DateUtils.endOfMonthMillis(month, year);

		// Only amounts of zero or more are counted, so negative valor rows never lower this total.
		String positiveClause = " AND valor >= 0";

		String stateClause = "";
		if (state != null && !state.equals(FilterLabels.allLabel)) {
			if (state.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			if (state.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago = 1";
		}

		String accountClause = "";
		if (account != null && !account.equals(FilterLabels.allLabel)) {
			// The account arrives as a name and is turned into its id. findOne must find it,
			// because its id is read without a null check; the same lookup appears in every
			// account filter below.
			Account byName = capitalService.getValue().findOne(account);
			accountClause = " AND idCapital = " + byName.getId();
		}

		String typeClause = "";
		if (typeExpense != null && !typeExpense.equals(FilterLabels.allLabel)) {
			typeClause = " AND tipoDespesa = " + quote(typeExpense);
		}

		String debtClause = "";
		// includeDebts true leaves out rows with idPagamentoAdiantadoCartao set; budgetExpense
		// true leaves out ignored rows.
		if (includeDebts) debtClause = " AND idPagamentoAdiantadoCartao = 0";

		String ignoredClause = "";
		if (budgetExpense) ignoredClause = " AND ignored = 0";

		String whereClause = "ativo = 0 " + beetwen + positiveClause + stateClause + accountClause
								   + typeClause + debtClause + ignoredClause;
		double somatoria = 0;

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, whereClause, null, null, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				somatoria += cursor.getDouble(0);
			}
		} finally {
			cursor.close();
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Monthly sum filtered by state, account name, category name and, optionally, the ignored
	 * flag, card-linked rows included.
	 */
	@Override  public BigDecimal sumFiltered(int month, int year, String state, String account,
	                                          String typeExpense, boolean hideIgnored) {
		String[] columnNames = {"sum(valor)"};
		String beetwen = " Data BETWEEN " + DateUtils.startOfMonthMillis(month, year) + " AND " + DateUtils.endOfMonthMillis(month, year);

		String ignoredClause = "";
		if (hideIgnored) ignoredClause = " AND ignored = 0";

		String stateClause = "";
		if (state != null && !state.equals(FilterLabels.allLabel)) {
			if (state.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			if (state.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago = 1";
		}

		String accountClause = "";
		if (account != null && !account.equals(FilterLabels.allLabel)) {
			Account byName = capitalService.getValue().findOne(account);
			accountClause = " AND idCapital = " + byName.getId();
		}

		String typeClause = "";
		if (typeExpense != null && !typeExpense.equals(FilterLabels.allLabel)) {
			typeClause = " AND tipoDespesa = " + quote(typeExpense);
		}

		String whereClause = "ativo = 0 and " + beetwen + stateClause + accountClause + typeClause + ignoredClause;
		double somatoria = 0;

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, whereClause, null, "valor", null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Sums every live row dated before the end of the month whose pago equals the argument and
	 * that has no card link, reaching back to the earliest record.
	 */
	@Override  public BigDecimal sumByDay(int mes, int ano, int pago) {
		String[] columnNames = {"sum(valor)"};
		String beetwen = " Data < " + DateUtils.endOfMonthMillis(mes, ano);
		String paid = " AND pago = " + pago;
		String whereClause = "ativo = 0 and " + beetwen + paid + " AND idDespesaCartao = 0";
		String groupBy = "valor";
		double somatoria = 0;

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, whereClause, null, groupBy, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}


		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Returns the average, not the sum, of valor over live rows whose trimmed description equals
	 * the trimmed tag: amounts 10 and 20 give 15. No match gives an avg of NULL, which is read as
	 * 0. A null tag throws on trim.
	 */
	@Override  public BigDecimal sumByTag(String selectedTag) {
		String table = getTableName();
		String[] columnNames = {"avg(valor)"};
		String whereClause = "ativo = 0  AND trim(descricao) = ?";

		Cursor cursor = getReadableDatabase().query(table, columnNames, whereClause, new String[]{"" + selectedTag.trim()}, null, null, null, null);
		double somatoria = 0;

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Sums live rows with pago = 0 from the start of currentMonth's day to the end point
	 * DateUtils.nextDueDate gives for the frequency. Here nextDueDate receives the caller's
	 * calendar, while sumByTagAndPeriod passes the start-of-day calendar.
	 */
	@Override  public BigDecimal sumByTagAndDay(String frequency, Calendar currentMonth, String tag) {
		String tableName = getTableName();
		String[] columns = {"sum(valor)"};
		Calendar start = DateUtils.createStartOfDay(currentMonth.get(Calendar.DAY_OF_MONTH),
													currentMonth.get(Calendar.MONTH),
													currentMonth.get(Calendar.YEAR));
		String beetwen = " Data BETWEEN " + start.getTimeInMillis() + " AND " + DateUtils.nextDueDate(frequency, currentMonth);
		String tipoDespesa = "";
		// With a tag, the query keeps a single name, so grouping by tipoDespesa still yields one
		// row; without a tag there is no grouping.
		String groupBy = null;

		if (tag != null && !tag.equals(FilterLabels.allLabel)) {
			tipoDespesa = " AND tipoDespesa = " + quote(tag);
			groupBy = "tipoDespesa";
		}

		String whereClause = "ativo = 0 and " + beetwen + tipoDespesa + " AND pago = 0";

		Cursor cursor = getReadableDatabase().query(tableName, columns, whereClause, null, groupBy, null, null, null);
		double somatoria = 0;

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Period sum that starts at the start of currentMonth's day and ends where nextDueDate says.
	 */
	@Override  public BigDecimal sumByTagAndPeriod(String frequency, Calendar currentMonth, String tag, String state) {
		String tableName = getTableName();
		String[] columns = {"sum(valor)"};
		Calendar start = DateUtils.createStartOfDay(currentMonth.get(Calendar.DAY_OF_MONTH),
													currentMonth.get(Calendar.MONTH),
													currentMonth.get(Calendar.YEAR));
		String beetwen = " Data BETWEEN " + start.getTimeInMillis() + " AND " + DateUtils.nextDueDate(frequency, start);
		String groupBy = null;
		String tipoDespesa = "";
		String stateClause = "";

		if (tag != null && !tag.equals(FilterLabels.allLabel)) {
			tipoDespesa = " AND tipoDespesa = " + quote(tag);
			groupBy = "tipoDespesa";
		}

		if (state != null && !state.equals(FilterLabels.allLabel)) {
			// Here the outstanding label selects pago in (1,0), so it counts both states, while
			// the confirmed label still narrows to pago = 0.
			if (state.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			else if (state.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago in (1,0)";
		}

		double somatoria = 0;
		Cursor cursor = getReadableDatabase().query(tableName, columns, "ativo = 0 and " + beetwen + tipoDespesa + stateClause, null, groupBy, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Sums live rows dated before the end of the month, optionally for one account (capital 0
	 * means all). State 4 counts every pago value; any other state counts only pago = 0.
	 */
	@Override  public BigDecimal sumByRange(int capital, int state, int mes, int ano) {
		String[] columnNames = {"sum(valor)"};
		String beetwen = " Data < " + DateUtils.endOfMonthMillis(mes, ano);
		String paid = "";
		if (state != 4) {
			paid = " AND pago = 0";
		}
		String idCapital = "";
		if (capital != 0) {
			idCapital = " AND idCapital =" + capital;
		}
		String whereClause = "ativo = 0 and " + beetwen + paid + idCapital;
		String groupBy = null;
		double somatoria = 0;

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, whereClause, null, groupBy, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}


		// States 4 and 1 also add BudgetDao.averageByMonth for the month and account. If that call
		// throws, the error is printed and the database sum alone is returned.
		if (state == 4 || state == 1) {
			try {
				somatoria += extraExpenses.getValue().averageByMonth(mes, ano, capital);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Sums live rows of one idTipoDespesa between the exact timestamps given, without widening
	 * them to whole days. The outstanding label selects pago in (1,0), meaning both states.
	 */
	@Override  public BigDecimal sumByPeriodAndAccount(Date startDate, Date endDate, int typeExpense, String state) {
		String[] columnNames = {"sum(valor)"};
		String beetwen = " Data BETWEEN " + startDate.getTime() + " AND " + endDate.getTime();
		String expenseKind = " AND idTipoDespesa = " + typeExpense;
		String paid = "";
		if (state != null && !state.equals(FilterLabels.allLabel)) {
			if (state.equals(FilterLabels.confirmedLabel)) paid = " AND pago = 0";
			if (state.equals(FilterLabels.outstandingLabel)) paid = " AND pago in (1,0)";
		}

		String whereClause = "ativo = 0 and " + beetwen + expenseKind + paid;
		String groupBy = "valor";
		double somatoria = 0;

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, whereClause, null, groupBy, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Monthly total that reads the rows one by one, so card-linked rows can be skipped in Java.
	 * State, account and ignored filters are applied in SQL.
	 */
	@Override  public BigDecimal sumReport(int month, int year, String state, String account,
	                                               boolean includeDebts, boolean budgetExpense) {
		String[] columnNames = {"valor", "idDespesaCartao"};
		String beetwen = " Data BETWEEN " + DateUtils.startOfMonthMillis(month, year) + " AND " + DateUtils.endOfMonthMillis(month, year);

		String ignoredClause = "";
		if (budgetExpense) ignoredClause = " AND ignored = 0";

		String stateClause = "";
		if (state != null && !state.equals(FilterLabels.allLabel)) {
			if (state.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			if (state.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago = 1";
		}

		String accountClause = "";
		if (account != null && !account.equals(FilterLabels.allLabel)) {
			Account byName = capitalService.getValue().findOne(account);
			accountClause = " AND idCapital = " + byName.getId();
		}

		String whereClause = "ativo = 0 and " + beetwen + stateClause + accountClause + ignoredClause;
		double somatoria = 0;

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, whereClause, null, null, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					int idDespesaCartao = cursor.getInt(cursor.getColumnIndex("idDespesaCartao"));
					// With includeDebts true, rows linked to a card entry are skipped; with false
					// they are added like any other.
					if (idDespesaCartao > 0 && includeDebts) continue;
					somatoria += cursor.getDouble(cursor.getColumnIndex("valor"));
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		// For the all or outstanding label, BudgetDao.sumByMonth for the same month and account
		// name is added; a null state adds nothing.
		if (state != null && (state.equals(FilterLabels.allLabel) || state.equals(FilterLabels.outstandingLabel))) {
			somatoria += extraExpenses.getValue().sumByMonth(month, year, account);
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Sums every live row with pago = 0, over all dates and accounts.
	 */
	@Override  public BigDecimal sumAll() {
		String[] columnNames = {"sum(valor)"};
		String whereClause = "ativo = 0  AND pago = 0";
		String groupBy = "valor";
		double somatoria = 0;

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, whereClause, null, groupBy, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Sums the month's live rows whose description contains any keyword from the debts_keys Remote
	 * Config value, a JSON list of strings parsed with Gson.
	 */
	@Override  public BigDecimal sumByMonthAndTag(int month, int year, String state) {
		String beetwen = " Data BETWEEN " + DateUtils.startOfMonthMillis(month, year)
								 + " AND " + DateUtils.endOfMonthMillis(month, year);
		String stateClause = "";
		if (state != null && !state.equals(FilterLabels.allLabel)) {
			if (state.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			if (state.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago = 1";
		}

		String json = FirebaseRemoteConfig.getInstance().getString("debts_keys");
		List<String> lista = new GsonBuilder().create().fromJson(json, new TypeToken<List<String>>() {
		}.getType());
		String[] opcoes = new String[lista.size()];

		for (int i = 0; i < lista.size(); i++) {
			opcoes[i] = lista.get(i);
		}

		// Builds " AND (descricao LIKE '%k1%' OR descricao LIKE '%k2%')": the first keyword opens
		// the parenthesis, later ones are joined with OR, and a single ")" closes it. Keywords are
		// inserted verbatim, so a % or _ inside one acts as a LIKE wildcard.
		StringBuilder whereClause = new StringBuilder(" AND");

		for (int i = 0; i < opcoes.length; i++) {
			if (i > 0) {
				whereClause.append(" OR descricao LIKE '%").append(opcoes[i]).append("%'");
			} else {
				whereClause.append(" (descricao LIKE '%").append(opcoes[i]).append("%'");
			}
		}
		String where = "ativo = 0 and " + beetwen + stateClause + whereClause.append(")");
		BigDecimal total = BigDecimal.ZERO;
		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), where, null, null, null, "id DESC, Data DESC");

		try {
			if (cursor.moveToFirst()) {
				do {
					try {
						// Index 2 of projection() is valor. Each amount is converted to BigDecimal
						// before adding, so the total accumulates in decimal rather than in
						// double.
						total = total.add(BigDecimal.valueOf(cursor.getDouble(2)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		// Rounds to two places with HALF_EVEN, so 12.345 becomes 12.34 and 12.355 becomes 12.36.
		return total.setScale(2, RoundingMode.HALF_EVEN);
	}

	/**
	 * Lists the month's live rows with state, category and ignored filters, newest first. A
	 * subcategory filters on subtipoDespesa and a top-level category on idTipoDespesa. A non-null
	 * typeExpense must have a name, because that name is compared with the all label.
	 */
	@Override  public List<Expense> findFiltered(int month, int year, String state, Category typeExpense, boolean includeDebts, boolean budgetExpense) {
		List<Expense> items = new ArrayList<>();
		String between = " Data BETWEEN " + DateUtils.startOfMonthMillis(month, year) + " AND " + DateUtils.endOfMonthMillis(month, year);

		String tipoDespesa = "";
		if (typeExpense != null && !typeExpense.getNome().equals(FilterLabels.allLabel)) {
			if (typeExpense.isSubCategoria()) {
				tipoDespesa = " AND subtipoDespesa = " + typeExpense.getId();
			} else {
				tipoDespesa = " AND idTipoDespesa = " + typeExpense.getId();
			}
		}

		String pago = "";
		if (state != null && !state.equals(FilterLabels.allLabel)) {
			if (state.equals(FilterLabels.confirmedLabel)) pago = " AND pago = 0";
			if (state.equals(FilterLabels.outstandingLabel)) pago = " AND pago = 1";
		}

		String ignoredClause = "";
		if (budgetExpense) ignoredClause = " AND ignored = 0";

		String whereClause = "ativo = 0 and " + between + pago + tipoDespesa + ignoredClause;

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), whereClause, null, null, null, "id DESC, Data Desc");

		try {
			if (cursor.moveToFirst()) {
				do {
					// Card-linked rows are skipped before readExpense, so they cost no service
					// lookups; includeDebts true keeps them.
					int idDespesaCartao = cursor.getInt(cursor.getColumnIndex("idDespesaCartao"));
					if (idDespesaCartao != 0 && !includeDebts) continue;

					Expense expense = readExpense(cursor);
					items.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return items;
	}

	/**
	 * Lists the month's live rows filtered by state, account name and category name, newest first.
	 */
	@Override  public List<Expense> findByMonthAndTag(int month, int year, String state, String account, String typeExpense) {
		List<Expense> expenses = new ArrayList<>();
		String beetwen = " Data BETWEEN " + DateUtils.startOfMonthMillis(month, year) + " AND " + DateUtils.endOfMonthMillis(month, year);

		String stateClause = "";
		if (state != null && !state.equals(FilterLabels.allLabel)) {
			if (state.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			if (state.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago = 1";
		}

		String accountClause = "";
		if (account != null && !account.equals(FilterLabels.allLabel)) {
			Account byName = capitalService.getValue().findOne(account);
			accountClause = " AND idCapital = " + byName.getId();
		}

		String typeClause = "";
		if (typeExpense != null && !typeExpense.equals(FilterLabels.allLabel)) {
			typeClause = " AND tipoDespesa = " + quote(typeExpense);
		}

		String selection = "ativo = 0 and " + beetwen + stateClause + accountClause + typeClause;

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), selection, null, null, null, "id DESC, Data Desc");

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);
					expenses.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return expenses;
	}

	/**
	 * Counts live, integrated (idSourceIntegration > 0), non-card rows of the category, matching
	 * subtipoDespesa for a subcategory and idTipoDespesa otherwise. count() always returns one
	 * row, so the final return 0 is reached only if the cursor is empty.
	 */
	public int countIntegrated(Category typeExpense){
		String table = getTableName();
		String[] columnNames = {"count(id)"};
		String tipoDespesa = "idTipoDespesa = " + typeExpense.getId();

		String whereClause = "ativo = 0 and idSourceIntegration > 0 AND ";
		if (typeExpense.isSubCategoria()){
			whereClause += "subtipoDespesa = " + typeExpense.getId();
		}else{
			whereClause += tipoDespesa;
		}
		whereClause +=  " AND idDespesaCartao = 0";

		Cursor cursor = getReadableDatabase().query(table, columnNames, whereClause, null, null, null, null, null);

		try{
			if (cursor.moveToFirst()){
				return cursor.getInt(0);
			}
		}finally{
			cursor.close();
		}

		return 0;
	}


	/**
	 * True when countIntegrated finds at least one row, so this reflects only integrated,
	 * non-card, live rows of the category.
	 */
	@Override
	public boolean existsByKind(Category kind) {
		return countIntegrated(kind) > 0;
	}

	/**
	 * Counts the live rows whose subtipoDespesa equals the argument.
	 */
	@Override  public int countByAccount(int subType) {
		String table = getTableName();
		String[] columns = {"count(id)"};
		String beetwen = "subtipoDespesa = " + subType;
		String where = "ativo = 0 and " + beetwen;
		String groupBy = null;

		Cursor cursor = getReadableDatabase().query(table, columns, where, null, groupBy, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}

		return 0;
	}

	/**
	 * Returns the distinct positive idCapital values of live rows with this idTipoDespesa, one per
	 * group. The array is sized from getCount and filled by cursor position, so each group gets
	 * its own slot; no rows gives an empty array.
	 */
	@Override  public int[] amountsByMonth(int idTipoDespesa) {
		String[] columns = {"idCapital"};
		String whereClause = " and idTipoDespesa = " + idTipoDespesa;
		String sqlWhere = "ativo = 0 and idCapital > 0" + whereClause;
		String groupBy = "idCapital";

		Cursor cursor = getReadableDatabase().query(getTableName(), columns, sqlWhere, null, groupBy, null, null);

		try {
			if (cursor.moveToFirst()) {
				int[] ids = new int[cursor.getCount()];
				do {
					int position = cursor.getPosition();
					int idCapital = cursor.getInt(0);
					ids[position] = idCapital;
				} while (cursor.moveToNext());
				return ids;
			}
		} finally {
			cursor.close();
		}

		return new int[0];
	}

	/**
	 * Counts the live rows whose idCapital equals the argument.
	 */
	@Override  public int countByCategory(int month) {
		String tableName = getTableName();
		String[] columns = {"count(id)"};
		String beetwen = " idCapital= " + month;
		String groupBy = null;

		String where = "ativo = 0 and " + beetwen;

		Cursor cursor = getReadableDatabase().query(tableName, columns, where, null, groupBy, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}

		return 0;
	}

	/**
	 * Counts live rows whose lembrete timestamp, not their Data, falls in the month. The ORDER BY
	 * has no effect on a single count row.
	 */
	@Override  public int countByMonth(int month, int year) {
		String table = getTableName();
		String[] columns = {"count(id)"};
		String lembrete = "lembrete";
		String beetwen = " " + lembrete + " BETWEEN " + DateUtils.startOfMonthMillis(month, year)
								 + " AND " + DateUtils.endOfMonthMillis(month, year);
		String orderBy = lembrete;

		Cursor cursor = getReadableDatabase().query(table, columns, "ativo = 0 and " + beetwen, null, null, null, orderBy);
		int count = 0;

		try {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}

		return count;
	}

	/**
	 * Counts the live rows whose category name equals the argument; subcategory rows are included.
	 */
	@Override  public int countByTag(String tipoDespesa) {
		String[] columnNames = {"count(id)"};
		String whereClause = "tipoDespesa = " + quote(tipoDespesa);

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, "ativo = 0 and " + whereClause, null, null, null, null, null);
		int id = 0;

		try {
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
		} finally {
			cursor.close();
		}

		return id;
	}

	/**
	 * Counts, instead of summing, the rows sumByMonthAndTag adds up, using the same debts_keys
	 * clause. Whole rows are fetched only so that getCount can be taken.
	 */
	@Override  public int countByMonthAndTag(int mouth, int year, String state) {
		String beetwen = " Data BETWEEN " + DateUtils.startOfMonthMillis(mouth, year)
								 + " AND " + DateUtils.endOfMonthMillis(mouth, year);
		String stateClause = "";
		if (state != null && !state.equals(FilterLabels.allLabel)) {
			if (state.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			if (state.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago = 1";
		}

		String json = FirebaseRemoteConfig.getInstance().getString("debts_keys");
		List<String> lista = new GsonBuilder().create().fromJson(json, new TypeToken<List<String>>() {
		}.getType());
		String[] opcoes = new String[lista.size()];

		for (int i = 0; i < lista.size(); i++) {
			opcoes[i] = lista.get(i);
		}

		StringBuilder whereClause = new StringBuilder(" AND");

		for (int i = 0; i < opcoes.length; i++) {
			if (i > 0) {
				whereClause.append(" OR descricao LIKE '%").append(opcoes[i]).append("%'");
			} else {
				whereClause.append(" (descricao LIKE '%").append(opcoes[i]).append("%'");
			}
		}
		String where = "ativo = 0 and " + beetwen + stateClause + whereClause.append(")");
		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), where, null, null, null, "id DESC, Data DESC");

		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Counts the month's live rows that have pago = 1 and no card link.
	 */
	@Override  public int countByYearAndMonth(int month, int year) {
		String table = getTableName();
		String[] columns = {"count(*)"};
		String beetwen = " Data BETWEEN " + DateUtils.startOfMonthMillis(month, year) + " AND " + DateUtils.endOfMonthMillis(month, year);
		String paid = " AND pago= 1 AND idDespesaCartao = 0";
		String where = "ativo = 0 and " + beetwen + paid;
		String groupBy = null;
		String orderBy = "Data";

		Cursor cursor = getReadableDatabase().query(table, columns, where, null, groupBy, null, orderBy);

		try {
			int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;

			return count;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Counts live rows with pago = 1 and no card link dated before the end of the month, reaching
	 * back to the earliest record.
	 */
	@Override  public int countByYear(int month, int year) {
		String tableName = getTableName();
		String[] columns = {"count(*)"};
		String beetwen = " Data < " + DateUtils.endOfMonthMillis(month, year);
		String pago = " AND pago= 1 AND idDespesaCartao = 0";
		String whereClause = "ativo = 0 and " + beetwen + pago;
		String orderBy = "Data";

		Cursor cursor = getReadableDatabase().query(tableName, columns, whereClause, null, null, null, orderBy);

		try {
			if (cursor.moveToFirst()) return cursor.getInt(0);
		} finally {
			cursor.close();
		}

		return 0;
	}

	/**
	 * Counts the month's live rows that have an attachment, the same rows findByMonthYear lists.
	 */
	@Override  public int countByMonthAndYear(int month, int year) {
		Long start = DateUtils.startOfMonthMillis(month, year);
		Long end = DateUtils.endOfMonthMillis(month, year);
		String beetwen = " Data BETWEEN " + start + " AND " + end + " AND anexo is not null";
		String whereClause = "ativo = 0 and " + beetwen;
		String orderBy = "id DESC, Data Desc";

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), whereClause, null, null, null, orderBy);

		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Counts the rows of one idDespesaFixa dated in the month, soft-deleted rows included.
	 */
	@Override  public int countInRange(int idDespesaFixa, int month, int year) {
		String whereClause = "idDespesaFixa = " + idDespesaFixa + " AND Data BETWEEN " + DateUtils.startOfMonthMillis(month, year)
									 + " AND " + DateUtils.endOfMonthMillis(month, year);

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), whereClause, null, null, null, null);

		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/**
	 * True when any row of that idDespesaFixa, live or soft-deleted, is dated in the month.
	 */
	@Override  public boolean existsInMonth(int idDespesaFixa, int month, int year) {
		String[] columnNames = {"distinct(idDespesaFixa)"};
		String beetwen = "Data BETWEEN " + DateUtils.startOfMonthMillis(month, year) + " AND " + DateUtils.endOfMonthMillis(month, year);
		String idDespesa = " AND idDespesaFixa = " + idDespesaFixa;
		String selection = beetwen + idDespesa;

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, selection, null, null, null, null);

		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Returns true when today has at least one live row with pago = 1, and false when it has none.
	 */
	@Override  public boolean isEmpty() {
		String beetwen = " Data BETWEEN " + DateUtils.toStartOfDay(Calendar.getInstance()).getTimeInMillis() + " AND "
								 + DateUtils.toEndOfDay(Calendar.getInstance()).getTimeInMillis();
		String where = "ativo = 0 and " + beetwen + " AND pago = 1";

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), where, null, null, null, null);

		try {
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Lists live rows between the exact timestamps, filtered by state, account name and category
	 * name, then merges BudgetDao rows through appendFixedExpensesInRange. That call also sorts by
	 * orderGroup and marks day headers. The month parameter is not read.
	 */
	@Override  public List<Expense> findByPeriodAndFilters(Date startDate, Date endDate, String state, String account, String typeExpense, int orderGroup, int month) {
		List<Expense> expenses = new ArrayList<>();
		String beetwen = " Data BETWEEN " + startDate.getTime() + " AND " + endDate.getTime();

		String stateClause = "";
		if (state != null && !state.equals(FilterLabels.allLabel)) {
			if (state.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			if (state.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago = 1";
		}

		String accountClause = "";
		if (account != null && !account.equals(FilterLabels.allLabel)) {
			Account byName = capitalService.getValue().findOne(account);
			accountClause = " AND idCapital = " + byName.getId();
		}

		String typeClause = "";
		if (typeExpense != null && !typeExpense.equals(FilterLabels.allLabel)) {
			typeClause = " AND tipoDespesa = " + quote(typeExpense);
		}

		String selection = "ativo = 0 and " + beetwen + stateClause + accountClause + typeClause;

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), selection, null, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);
					expenses.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		// orderGroup becomes the sort code that ordernarEMarcarHeader parses; the confirmed label
		// skips the BudgetDao rows.
		appendFixedExpensesInRange(expenses, startDate, endDate, state, typeExpense, account, String.valueOf(orderGroup));

		return expenses;
	}

	/**
	 * Lists one day's live rows, largest amount first in SQL, adds installment suffixes and
	 * appends BudgetDao rows for the day. The final sort uses the current Expense.ORDENAR_POR and
	 * replaces the SQL order.
	 */
	@Override  public List<Expense> findByDayAndTag(Calendar startDate, String state, String account, String typeExpense) {
		List<Expense> expenses = new ArrayList<>();
		Calendar initialDate = DateUtils.toStartOfDay(startDate);
		Calendar finalDate = DateUtils.toEndOfDay(startDate);

		String beetwen = " Data BETWEEN " + initialDate.getTimeInMillis() + " AND " + finalDate.getTimeInMillis();

		String stateClause = "";
		if (state != null && !state.equals(FilterLabels.allLabel)) {
			if (state.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			if (state.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago = 1";
		}

		String accountClause = "";
		if (account != null && !account.equals(FilterLabels.allLabel)) {
			Account byName = capitalService.getValue().findOne(account);
			accountClause = " AND idCapital = " + byName.getId();
		}

		String typeClause = "";
		if (typeExpense != null && !typeExpense.equals(FilterLabels.allLabel)) {
			typeClause = " AND tipoDespesa = " + quote(typeExpense);
		}

		String selection = "ativo = 0 and " + beetwen + stateClause + accountClause + typeClause;

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), selection, null, null, null, "valor DESC");

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);

					RecordOne parcela = installmentService.getValue().getAt(expense.getId());
					if (parcela != null) {
						// RecordOne's fourth and fifth values fill the suffix, so values 3 and 10
						// give (3/10).
						expense.setDescricaoParcela("(" + parcela.getFourthValue() + "/" + parcela.getFifthValue() + ")");
					}

					expenses.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		// Calendar.MONTH counts from 0 for January; the value is handed to findTagNames as read.
		int mes = startDate.get(Calendar.MONTH);
		int ano = startDate.get(Calendar.YEAR);

		List<String> tags = findTagNames(mes, ano);

		List<Expense> extras = extraExpenses.getValue().findByDayAndTags(startDate, state, account, typeExpense, tags);
		// BudgetDao receives the same day, filters and the month's idDespesaFixa strings, and its
		// rows are appended before the sort.
		expenses.addAll(extras);

		Collections.sort(expenses);

		return expenses;
	}

	/**
	 * Sums one day's live rows with state, account-name, category-name and optional ignored
	 * filters, adding the valor groups back together in Java.
	 */
	@Override  public BigDecimal sumByDayAndTag(Calendar startDate, String state, String account, String typeExpense, boolean budgetExpense) {
		String[] columnNames = {"sum(valor)"};
		String beetwen = " Data BETWEEN " + DateUtils.toStartOfDay(startDate).getTimeInMillis() + " AND " + DateUtils.toEndOfDay(startDate).getTimeInMillis();

		String ignoredClause = "";
		if (budgetExpense) ignoredClause = " AND ignored = 0";

		String stateClause = "";
		if (state != null && !state.equals(FilterLabels.allLabel)) {
			if (state.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			if (state.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago = 1";
		}

		String accountClause = "";
		if (account != null && !account.equals(FilterLabels.allLabel)) {
			Account byName = capitalService.getValue().findOne(account);
			accountClause = " AND idCapital = " + byName.getId();
		}

		String typeClause = "";
		if (typeExpense != null && !typeExpense.equals(FilterLabels.allLabel)) {
			typeClause = " AND tipoDespesa = " + quote(typeExpense);
		}

		String whereClause = "ativo = 0 and " + beetwen + stateClause + accountClause + typeClause + ignoredClause;
		double somatoria = 0;

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, whereClause, null, "valor", null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Splits the output of findByPeriodAndFilters, BudgetDao rows included. installmentExpense
	 * true keeps only rows with idDespesaFixa > 0, and false keeps only those with 0.
	 * budgetExpense drops rows with idPagamentoAdiantadoCartao set. The two ifs exclude each
	 * other, so a row is added at most once, and the source order is kept.
	 */
	@Override  public List<Expense> findByPeriodFlags(Date startDate, Date endDate, String status, String account, boolean installmentExpense, boolean budgetExpense) {
		List<Expense> list = findByPeriodAndFilters(startDate, endDate, status, account, FilterLabels.allLabel, 0, 0);
		List<Expense> expenses = new ArrayList<>();

		for (Expense expense : list) {
			if (budgetExpense && expense.getIdPagamentoAdiantadoCartao() > 0) continue;
			if (installmentExpense && expense.getIdDespesaFixa() > 0) {
				expenses.add(expense);
			}

			if (!installmentExpense && expense.getIdDespesaFixa() == 0) {
				expenses.add(expense);
			}
		}

		return expenses;
	}

	/**
	 * Month variant of findByPeriodFlags, built on findByFiltersPaged with no category or
	 * subcategory filter.
	 */
	@Override  public List<Expense> findReportRowsByFlags(int month, int year, String status, String account, boolean installmentExpense, boolean budgetExpense) {
		List<Expense> list = findByFiltersPaged(month, year, status, account, FilterLabels.allLabel, 0, 0);
		List<Expense> expenses = new ArrayList<>();

		for (Expense expense : list) {
			if (budgetExpense && expense.getIdPagamentoAdiantadoCartao() > 0) continue;
			if (installmentExpense && expense.getIdDespesaFixa() > 0) {
				expenses.add(expense);
			}

			if (!installmentExpense && expense.getIdDespesaFixa() == 0) {
				expenses.add(expense);
			}
		}

		return expenses;
	}

	/**
	 * Lists live rows dated strictly after the given instant, newest id first, with no upper
	 * bound.
	 */
	@Override  public List<Expense> findByDay(Calendar startDate) {
		List<Expense> expenses = new ArrayList<>();
		String beetwen = " Data > " + startDate.getTimeInMillis();
		String table = getTableName();
		String whereClause = "ativo = 0 and " + beetwen;
		String orderBy = "id DESC, Data Desc";

		Cursor cursor = getReadableDatabase().query(table, projection(), whereClause, null, null, null, orderBy);

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense customerOrder = readExpense(cursor);
					expenses.add(customerOrder);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return expenses;
	}

	/**
	 * Lists a month's rows filtered by account and category name in SQL, while the active and
	 * state filters run in Java. includeSubCategories above 0 selects that subcategory, -1 selects
	 * rows without one, and 0 or another value applies no subcategory filter.
	 */
	@Override  public List<Expense> findByFiltersPaged(int month, int year, String state, String account, String typeExpense, int orderGroup, int includeSubCategories) {
		List<Expense> expenses = new ArrayList<>();
		List<String> idsDespesaFixa = new ArrayList<>();
		String beetwen = " Data BETWEEN " + DateUtils.startOfMonthMillis(month, year) + " AND " + DateUtils.endOfMonthMillis(month, year);

		String accountClause = "";
		if (account != null && !account.equals(FilterLabels.allLabel)) {
			Account byName = capitalService.getValue().findOne(account);
			accountClause = " AND idCapital = " + byName.getId();
		}

		String typeClause = "";
		if (typeExpense != null && !typeExpense.equals(FilterLabels.allLabel)) {
			typeClause = " AND tipoDespesa = " + quote(typeExpense);
		}

		String subTypeClause = "";
		if (includeSubCategories > 0) {
			subTypeClause = " AND subtipoDespesa = " + includeSubCategories;
		} else if (includeSubCategories == -1) {
			subTypeClause = " AND subtipoDespesa = 0";
		}

		// There is no ativo = 0 here, so soft-deleted rows are read as well and their
		// idDespesaFixa values still reach the list handed to BudgetDao.
		String whereClause = beetwen + accountClause + typeClause + subTypeClause;

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), whereClause, null, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);
					RecordOne parcela = installmentService.getValue().getAt(expense.getId());
					if (parcela != null) {
						expense.setDescricaoParcela("(" + parcela.getFourthValue() + "/" + parcela.getFifthValue() + ")");
					}

					// A row is kept only when active. Under the confirmed label it also needs pago
					// = 0, and under the outstanding label pago = 1. Any other text that is not
					// the all label keeps no rows, unlike the SQL-side filters, which then apply
					// no filter.
					if (state != null && !state.equals(FilterLabels.allLabel) && expense.isActive()) {
						if (state.equals(FilterLabels.confirmedLabel) && expense.getPago() == 0) expenses.add(expense);

						if (state.equals(FilterLabels.outstandingLabel) && expense.getPago() == 1) expenses.add(expense);
					} else if (expense.isActive()) expenses.add(expense);

					// Collected for every row read, including rows the active or state checks
					// skipped.
					if (expense.getIdDespesaFixa() != 0) {
						idsDespesaFixa.add(String.valueOf(expense.getIdDespesaFixa()));
					}
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		// Merges BudgetDao rows unless the state is the confirmed label, then sorts and marks day
		// headers in every case.
		appendFixedExpensesWithSubtype(expenses, idsDespesaFixa, month, year, state, typeExpense, account,
								  String.valueOf(orderGroup), includeSubCategories);

		if (state != null && state.equals(FilterLabels.confirmedLabel)) {
			Date head = null;
			for (Expense expense : expenses) {
				if (head != null && DateUtils.isSameDay(head, expense.getDataDaDespesa())) continue;

				head = expense.getDataDaDespesa();
				expense.setHeader(true);
			}
		}

		return expenses;
	}

	/**
	 * Collects the live rows with pago = 1 and no card link from the start of the first month to
	 * the end of the last. It then adds the BudgetDao entries for each month in the span. Every
	 * result is wrapped as an unchecked CheckableExpense.
	 */
	@Override  public List<CheckableExpense> findSummariesOrFail(Calendar currentStartData, Calendar currentEndData) throws Exception {
		List<CheckableExpense> checkableExpenses = new ArrayList<>();
		int monthStart = CalendarExtensionsKt.getMonthNumber(currentStartData);
		int yearStart = CalendarExtensionsKt.getYearNumber(currentStartData);

		int monthEnd = CalendarExtensionsKt.getMonthNumber(currentEndData);
		int yearEnd = CalendarExtensionsKt.getYearNumber(currentEndData);
		Long inicio = DateUtils.startOfMonthMillis(monthStart, yearStart);
		Long fim = DateUtils.endOfMonthMillis(monthEnd, yearEnd);

		String beetwen = " AND Data BETWEEN " + inicio + " AND " + fim;
		String pago = " AND Pago = 1 AND idDespesaCartao = 0";

		String whereClause = "ativo = 0 " + beetwen + pago;
		String orderBy = "Data";

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), whereClause, null, null, null, orderBy);

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);
					CheckableExpense checkableExpense = new CheckableExpense();
					checkableExpense.setDespesa(expense);
					checkableExpense.setChecked(false);
					checkableExpenses.add(checkableExpense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		// The range check comes after the database query, so a reversed range still reads the rows
		// before IllegalArgumentException is thrown and nothing is returned.
		if (DateUtils.isAfter(currentStartData, currentEndData)) {
			throw new IllegalArgumentException("The param startDate needs to be smaller than then param endDate");
		}

		List<Expense> exps = new ArrayList<>();
		// Iterates month by month. finalDate is the month after the end, so for January to March
		// the loop runs for January, February and March and stops on April.
		Calendar startDate = CalendarExtensionsKt.copy(currentStartData);
		Calendar finalDate = CalendarExtensionsKt.nextMonth(currentEndData);

		while (!CalendarExtensionsKt.isSameMonth(startDate, finalDate)) {
			int mes = CalendarExtensionsKt.getMonthNumber(startDate);
			int ano = CalendarExtensionsKt.getYearNumber(startDate);
			List<String> ids = findTagNames(mes, ano);
			// The sort code Data does not parse as an integer, so ordernarEMarcarHeader keeps the
			// previous Expense.ORDENAR_POR. The null state always lets BudgetDao rows in, and each
			// month's call re-sorts the whole accumulated list.
			appendFixedExpenses(exps, ids, mes, ano, null, FilterLabels.allLabel, FilterLabels.allLabel, "Data");
			startDate = CalendarExtensionsKt.nextMonth(startDate);
		}

		for (Expense expense : exps) {
			CheckableExpense checkableExpense = new CheckableExpense();
			checkableExpense.setDespesa(expense);
			checkableExpense.setChecked(false);
			checkableExpenses.add(checkableExpense);
		}

		return checkableExpenses;
	}

	/**
	 * Totals a month by category name, smallest total first, and merges in BudgetDao's rows for
	 * the month's idDespesaFixa values. Rows get a colour and icon when their name resolves to a
	 * category.
	 */
	@Override  public List<ReportRow> findReportRowsFlags(int month, int year, String status, String account, boolean budgetExpense, boolean excludeIgnored) {
		List<ReportRow> transactions = new ArrayList<>();
		String[] columnNames = {"tipoDespesa", "sum(valor)"};
		String beetwen = " Data BETWEEN " + DateUtils.startOfMonthMillis(month, year) + " AND " + DateUtils.endOfMonthMillis(month, year);

		String ignoredClause = "";
		if (excludeIgnored) ignoredClause = " AND ignored = 0";

		String stateClause = "";
		if (status != null && !status.equals(FilterLabels.allLabel)) {
			if (status.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			if (status.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago = 1";
		}

		String accountClause = "";
		if (account != null && !account.equals(FilterLabels.allLabel)) {
			Account byName = capitalService.getValue().findOne(account);
			accountClause = " AND idCapital = " + byName.getId();
		}

		String debtClause = "";
		String budgetClause = "";
		// budgetExpense leaves out the PAGAMENTO_RECEBIDO category by id and rows with
		// idPagamentoAdiantadoCartao set; findOne must find that category, because its id is read
		// directly.
		if (budgetExpense) {
			int pagamentoRecebidoKind = categoryService.getValue().findOne(CategoryType.PAGAMENTO_RECEBIDO).getId();
			budgetClause = " AND idTipoDespesa NOT IN (" + pagamentoRecebidoKind + ")";
			debtClause = " AND idPagamentoAdiantadoCartao = 0";
		}

		String selection = "ativo = 0 and " + beetwen + stateClause + accountClause + debtClause + budgetClause + ignoredClause;
		String groupBy = "tipoDespesa";
		String orderBy = "sum(valor)";

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, selection, null, groupBy, null, orderBy, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					ReportRow expense = new ReportRow();
					expense.setName(cursor.getString(0));
					expense.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
					expense.setPosition(0);

					// Color and icon are set only when the category name resolves. Unknown names
					// keep the ReportRow defaults.
					Category byKey = categoryService.getValue().findByKey(expense.getName());
					if (byKey != null && byKey.getNome() != null) {
						expense.setOrder(ColorPalette.getPaletteColor(byKey.getCor(), context));
						expense.setGroupId(byKey.getIcon());
					}
					transactions.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		// mergeTransactions combines these rows with BudgetDao's for the same month, state and
		// account; the merging rules belong to ReportRow.
		return ReportRow.mergeTransactions(transactions, extraExpenses.getValue().findReportRowsForTags(month, year, status, account, findTagNames(month, year)));
	}

	/**
	 * Buckets a month's rows into seven weekday rows, Sunday first. As in findByFiltersPaged, the
	 * active and state filters run in Java, while account name, category name and the ignored flag
	 * are applied in SQL.
	 */
	@Override  public List<ReportRow> findReportRowsFiltered(int mouth, int year, String status, String account, String typeExpense, boolean budgetExpense) {
		List<ReportRow> transactions = new ArrayList<>();

		List<Expense> despesas = new ArrayList<>();
		String beetwen = " Data BETWEEN " + DateUtils.startOfMonthMillis(mouth, year)
								 + " AND " + DateUtils.endOfMonthMillis(mouth, year);

		String ignoredClause = "";
		if (budgetExpense) ignoredClause = " AND ignored = 0";

		String accountClause = "";
		if (account != null && !account.equals(FilterLabels.allLabel)) {
			Account byName = capitalService.getValue().findOne(account);
			accountClause = " AND idCapital = " + byName.getId();
		}

		String typeClause = "";
		if (typeExpense != null && !typeExpense.equals(FilterLabels.allLabel)) {
			typeClause = " AND tipoDespesa = " + quote(typeExpense);
		}

		String where = beetwen + accountClause + typeClause + ignoredClause;

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), where, null, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);

					RecordOne parcela = installmentService.getValue().getAt(expense.getId());
					if (parcela != null) {
						expense.setDescricaoParcela("(" + parcela.getFourthValue() + "/" + parcela.getFifthValue() + ")");
					}

					// Same state rule as findByFiltersPaged: an unrecognised state that is not the
					// all label keeps no rows.
					if (status != null && !status.equals(FilterLabels.allLabel) && expense.isActive()) {
						if (status.equals(FilterLabels.confirmedLabel) && expense.getPago() == 0) {
							despesas.add(expense);
						}

						if (status.equals(FilterLabels.outstandingLabel) && expense.getPago() == 1) {
							despesas.add(expense);
						}
					} else if (expense.isActive()) {
						despesas.add(expense);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		// Each bucket starts at zero, so the null branches in the switch never run and all seven
		// weekday rows are returned even when the month is empty.
		ReportRow sunday = new ReportRow();
		ReportRow monday = new ReportRow();
		ReportRow tuesday = new ReportRow();
		ReportRow wednesday = new ReportRow();
		ReportRow thursday = new ReportRow();
		ReportRow friday = new ReportRow();
		ReportRow saturday = new ReportRow();

		monday.setName("Segunda");
		tuesday.setName("Terca");
		wednesday.setName("Quarta");
		thursday.setName("Quinta");
		friday.setName("Sexta");
		saturday.setName("Sabado");
		sunday.setName("Domingo");

		monday.setValue(BigDecimal.ZERO);
		tuesday.setValue(BigDecimal.ZERO);
		wednesday.setValue(BigDecimal.ZERO);
		thursday.setValue(BigDecimal.ZERO);
		friday.setValue(BigDecimal.ZERO);
		saturday.setValue(BigDecimal.ZERO);
		sunday.setValue(BigDecimal.ZERO);

		for (Expense expense : despesas) {
			// The weekday is read in the default time zone of Calendar.getInstance() from each
			// expense date.
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(expense.getDataDaDespesa());

			switch (calendar.get(Calendar.DAY_OF_WEEK)) {
				case Calendar.SUNDAY:
					if (sunday.getValue() == null) sunday.setValue(expense.getValor());
					else sunday.setValue(sunday.getValue().add(expense.getValor()));
					break;
				case Calendar.MONDAY:
					if (monday.getValue() == null) monday.setValue(expense.getValor());
					else monday.setValue(monday.getValue().add(expense.getValor()));
					break;
				case Calendar.TUESDAY:
					if (tuesday.getValue() == null) tuesday.setValue(expense.getValor());
					else tuesday.setValue(tuesday.getValue().add(expense.getValor()));
					break;

				case Calendar.WEDNESDAY:
					if (wednesday.getValue() == null) wednesday.setValue(expense.getValor());
					else wednesday.setValue(wednesday.getValue().add(expense.getValor()));
					break;
				case Calendar.THURSDAY:
					if (thursday.getValue() == null) thursday.setValue(expense.getValor());
					else thursday.setValue(thursday.getValue().add(expense.getValor()));
					break;
				case Calendar.FRIDAY:
					if (friday.getValue() == null) friday.setValue(expense.getValor());
					else friday.setValue(friday.getValue().add(expense.getValor()));
					break;
				case Calendar.SATURDAY:
					if (saturday.getValue() == null) saturday.setValue(expense.getValor());
					else saturday.setValue(saturday.getValue().add(expense.getValor()));
					break;
			}
		}

		transactions.add(sunday);
		transactions.add(monday);
		transactions.add(tuesday);
		transactions.add(wednesday);
		transactions.add(thursday);
		transactions.add(friday);
		transactions.add(saturday);

		return transactions;
	}

	/**
	 * Splits the period's rows, after duplicates are removed, into a total for rows with
	 * idDespesaFixa > 0 and a total for all others. Names and colours come from app resources, and
	 * the first total is added to the list first.
	 */
	@Override  public List<ReportRow> findReportByPeriod(Date startDate, Date endDate, String status, String account, boolean budgetExpense, boolean subExpense) {
		List<ReportRow> transactions = new ArrayList<>();
		List<Expense> list = ListUtils.distinct(findByPeriodAndFilters(startDate, endDate, status, account,
																		  FilterLabels.allLabel, 0, 0));
		ReportRow expenseFixas = new ReportRow();
		expenseFixas.setOrder(ContextCompat.getColor(context, R.color.azul500));
		expenseFixas.setName(context.getString(R.string.despesas_fixas));
		expenseFixas.setPosition(2);
		ReportRow expense = new ReportRow();
		expense.setOrder(ContextCompat.getColor(context, R.color.vermelho500));
		expense.setName(context.getString(R.string.despesas));
		expense.setPosition(0);
		double fixas = 0;
		double despesas = 0;

		for (Expense despesa : list) {
			// subExpense drops rows marked ignored, and budgetExpense drops rows with
			// idPagamentoAdiantadoCartao set, before either total is touched.
			if (subExpense && despesa.isIgnored()) {
				continue;
			}

			if (budgetExpense && despesa.getIdPagamentoAdiantadoCartao() > 0)
				continue;

			// Amounts are added as doubles and converted back to BigDecimal only at the end.
			if (despesa.getIdDespesaFixa() > 0) fixas += despesa.getValor().doubleValue();
			else despesas += despesa.getValor().doubleValue();
		}

		expenseFixas.setValue(BigDecimal.valueOf(fixas));
		expense.setValue(BigDecimal.valueOf(despesas));

		transactions.add(expenseFixas);
		transactions.add(expense);

		return transactions;
	}

	/**
	 * Month version of findReportByPeriod, built on findByFiltersPaged with the same skip rules
	 * and the same two totals.
	 */
	@Override  public List<ReportRow> findReportRowsBySort(int month, int year, String status, String account, boolean budgetExpense, boolean subExpense) {
		List<ReportRow> transactions = new ArrayList<>();
		List<Expense> list = ListUtils.distinct(findByFiltersPaged(month, year, status, account,
																	FilterLabels.allLabel, 0, 0));
		ReportRow expenseFixas = new ReportRow();
		expenseFixas.setOrder(ContextCompat.getColor(context, R.color.azul500));
		expenseFixas.setName(context.getString(R.string.despesas_fixas));
		expenseFixas.setPosition(2);
		ReportRow expense = new ReportRow();
		expense.setOrder(ContextCompat.getColor(context, R.color.vermelho500));
		expense.setName(context.getString(R.string.despesas));
		expense.setPosition(0);
		double fixas = 0;
		double despesas = 0;

		for (Expense despesa : list) {
			if (subExpense && despesa.isIgnored()) {
				continue;
			}

			if (budgetExpense && despesa.getIdPagamentoAdiantadoCartao() > 0)
				continue;

			if (despesa.getIdDespesaFixa() > 0) fixas += despesa.getValor().doubleValue();
			else despesas += despesa.getValor().doubleValue();
		}

		expenseFixas.setValue(BigDecimal.valueOf(fixas));
		expense.setValue(BigDecimal.valueOf(despesas));

		transactions.add(expenseFixas);
		transactions.add(expense);

		return transactions;
	}

	/**
	 * Totals by category name over an exact timestamp range, unsorted and without BudgetDao rows,
	 * unlike findReportRowsFlags.
	 */
	@Override  public List<ReportRow> findReportByRange(Date startDate, Date endDate, String status, String accountFilter, boolean budgetExpense, boolean excludeIgnored) {
		List<ReportRow> transactions = new ArrayList<>();
		String[] columnNames = {"tipoDespesa", "sum(valor)"};
		String beetwen = " Data BETWEEN " + startDate.getTime() + " AND " + endDate.getTime();

		String ignoredClause = "";
		if (excludeIgnored) ignoredClause = " AND ignored = 0";

		String stateClause = "";
		if (status != null && !status.equals(FilterLabels.allLabel)) {
			if (status.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			if (status.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago = 1";
		}

		String accountClause = "";
		if (accountFilter != null && !accountFilter.equals(FilterLabels.allLabel)) {
			Account byName = capitalService.getValue().findOne(accountFilter);
			accountClause = " AND idCapital = " + byName.getId();
		}

		String debtClause = "";
		if (budgetExpense) debtClause = " AND idPagamentoAdiantadoCartao = 0";

		String selection = "ativo = 0 and " + beetwen + stateClause + accountClause + debtClause + ignoredClause;

		String groupBy = "tipoDespesa";

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, selection, null, groupBy, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					ReportRow expense = new ReportRow();
					expense.setName(cursor.getString(0));
					expense.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
					expense.setPosition(0);

					Category byKey = categoryService.getValue().findByKey(expense.getName());
					if (byKey != null && byKey.getNome() != null) {
						expense.setOrder(ColorPalette.getPaletteColor(byKey.getCor(), context));
						expense.setGroupId(byKey.getIcon());
					}
					transactions.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return transactions;
	}

	/**
	 * Totals a month by pago value. 0 becomes the confirmed-label row in green, 1 the
	 * outstanding-label row in red, and 2 a credit-card row; any other value is dropped.
	 */
	@Override  public List<ReportRow> findReportRowsByMonth(int month, int year) {
		List<ReportRow> transactions = new ArrayList<>();
		String[] columnNames = {"pago", "sum(valor)"};
		String beetwen = " Data BETWEEN " + DateUtils.startOfMonthMillis(month, year) + " AND " + DateUtils.endOfMonthMillis(month, year);
		String where = "ativo = 0 and " + beetwen;
		String groupBy = "pago";

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, where, null, groupBy, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					ReportRow transaction = new ReportRow();

					int estado = cursor.getInt(0);

					if (estado == 0) {
						transaction.setName(FilterLabels.confirmedLabel);
						transaction.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
						transaction.setOrder(ContextCompat.getColor(context, R.color.verde));
						transactions.add(transaction);
					} else if (estado == 1) {
						transaction.setName(FilterLabels.outstandingLabel);
						transaction.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
						transaction.setOrder(ContextCompat.getColor(context, R.color.vermelho));
						transactions.add(transaction);
					} else if (estado == 2) {
						transaction.setName(context.getString(R.string.cartao_credito));
						transaction.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
						transaction.setOrder(ContextCompat.getColor(context, R.color.color1));
						transactions.add(transaction);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return transactions;
	}

	/**
	 * Finds by primary key, soft-deleted rows included, and returns null when the id is absent.
	 */
	@Override  public Expense findById(int id) {
		String table = getTableName();
		String[] columns = projection();
		String whereClause = "id=?";

		Cursor cursor = getReadableDatabase().query(table, columns, whereClause, new String[]{"" + id}, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				Expense expense = readExpense(cursor);

				return expense;
			}
		} finally {
			cursor.close();
		}

		return null;
	}

	/**
	 * Lists live rows whose lembrete falls between the two calendars, ordered by lembrete, all
	 * wrapped as unchecked.
	 */
	@Override  public List<CheckableExpense> findSummaries(Calendar dateStart, Calendar dateEnd) {
		List<CheckableExpense> checkableExpenses = new ArrayList<>();

		String beetwen = " lembrete BETWEEN " + dateStart.getTimeInMillis() + " AND " + dateEnd.getTimeInMillis();
		String whereClause = "ativo = 0 and " + beetwen;
		String orderBy = "lembrete";

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), whereClause, null, null, null, orderBy);

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);
					CheckableExpense checkableExpense = new CheckableExpense();
					checkableExpense.setDespesa(expense);
					checkableExpense.setChecked(false);
					checkableExpenses.add(checkableExpense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return checkableExpenses;
	}

	/**
	 * Sums live rows with pago = 0 in an exact timestamp range, optionally for one account given
	 * by name.
	 */
	@Override  public BigDecimal sumByPeriodAndCategory(Date startDate, Date endDate, String account) {
		String whereClause;
		String table = getTableName();
		String[] columnNames = {"sum(valor)"};
		String beetwen = " Data BETWEEN " + startDate.getTime() + " AND " + endDate.getTime();

		String pago = "";

		String idCapital = "";
		if (account == null || account.equals(FilterLabels.allLabel)) {
			idCapital = "";
		} else {
			Account byName = capitalService.getValue().findOne(account);
			idCapital = " AND idCapital = " + byName.getId();
		}

		pago = " AND pago =0";

		whereClause = "ativo = 0 and " + beetwen + pago + idCapital;
		String groupBy = "valor";
		double somatoria = 0;

		Cursor cursor = getReadableDatabase().query(table, columnNames, whereClause, null, groupBy, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Monthly sum with state and account filters. For the all or outstanding label it adds
	 * BudgetDao.sumByMonth, as sumReport does.
	 */
	@Override  public BigDecimal sumByAccountAndTag(int mes, int ano, String state, String account) {
		String[] columnNames = {"sum(valor)"};
		String beetwen = " Data BETWEEN " + DateUtils.startOfMonthMillis(mes, ano) + " AND " + DateUtils.endOfMonthMillis(mes, ano);

		String stateClause = "";
		if (state != null && !state.equals(FilterLabels.allLabel)) {
			if (state.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			if (state.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago = 1";
		}

		String accountClause = "";
		if (account != null && !account.equals(FilterLabels.allLabel)) {
			Account byName = capitalService.getValue().findOne(account);
			accountClause = " AND idCapital = " + byName.getId();
		}

		String where = "ativo = 0 and " + beetwen + stateClause + accountClause;

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, where, null, "valor", null, null, null);
		double somatoria = 0;

		try {
			if (cursor.moveToFirst()) {
				do {
					somatoria += cursor.getDouble(0);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		if (state != null && (state.equals(FilterLabels.allLabel) || state.equals(FilterLabels.outstandingLabel))) {
			somatoria += extraExpenses.getValue().sumByMonth(mes, ano, account);
		}

		return BigDecimal.valueOf(somatoria);
	}

	/**
	 * Totals a month by account, then merges BudgetDao rows for the month's idDespesaFixa values.
	 */
	@Override  public List<ReportRow> findReportRows(int month, int year, String status, String account, boolean excludeIgnored) {
		List<ReportRow> transactions = new ArrayList<>();
		String[] columnNames = {"idCapital", "sum(valor)"};
		String beetwen = " Data BETWEEN " + DateUtils.startOfMonthMillis(month, year) + " AND " + DateUtils.endOfMonthMillis(month, year);
		String ignoredClause = "";
		if (excludeIgnored) ignoredClause = " AND ignored = 0";

		String stateClause = "";
		if (status != null && !status.equals(FilterLabels.allLabel)) {
			if (status.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			if (status.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago = 1";
		}

		String accountClause = "";
		if (account != null && !account.equals(FilterLabels.allLabel)) {
			Account byName = capitalService.getValue().findOne(account);
			accountClause = " AND idCapital = " + byName.getId();
		}

		String selection = "ativo = 0 and " + beetwen + stateClause + accountClause + ignoredClause;
		String groupBy = "idCapital";

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, selection, null, groupBy, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					Account accountTemp = capitalService.getValue().getByIndex(cursor.getInt(0));

					// Only accounts that resolve, have a name and return getAtivo() == 0 produce a
					// row, so totals for other accounts are dropped from the result.
					if (accountTemp != null && accountTemp.getNome() != null && accountTemp.getAtivo() == 0) {
						ReportRow expense = new ReportRow();
						expense.setName(accountTemp.getNome());
						expense.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
						expense.setOrder(ColorPalette.getPaletteColor(accountTemp.getCor(), context));

						// The logo URL goes into description and the account-type icon into
						// parentId, each only when present.
						if (accountTemp.getUrlLogo() != null) {
							expense.setDescription(accountTemp.getUrlLogo());
						}

						if (accountTemp.getCategoryType() != null) {
							expense.setParentId(AccountTypeResources.getAccountTypeIcon(accountTemp.getCategoryType()));
						}

						transactions.add(expense);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return ReportRow.mergeTransactions(transactions, extraExpenses.getValue().findReportRowsByTags(month, year, status, account, findTagNames(month, year)));
	}

	/**
	 * Period variant of findReportRows. includeIgnored true adds ignored = 0, accounts are kept
	 * whatever their getAtivo value, and no BudgetDao rows are merged.
	 */
	@Override  public List<ReportRow> findReportRowsByPeriod(Date start, Date end, String status, String account, boolean includeIgnored) {
		List<ReportRow> transactions = new ArrayList<>();
		String[] columnNames = {"idCapital", "sum(valor)"};
		String beetwen = " Data BETWEEN " + start.getTime() + " AND " + end.getTime();
		String ignoredClause = "";
		if (includeIgnored) ignoredClause = " AND ignored = 0";

		String stateClause = "";
		if (status != null && !status.equals(FilterLabels.allLabel)) {
			if (status.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			if (status.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago = 1";
		}

		String accountClause = "";
		if (account != null && !account.equals(FilterLabels.allLabel)) {
			Account byName = capitalService.getValue().findOne(account);
			accountClause = " AND idCapital = " + byName.getId();
		}

		String selection = "ativo = 0 and " + beetwen + stateClause + accountClause + ignoredClause;
		String groupBy = "idCapital";

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, selection, null, groupBy, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					Account accountTemp = capitalService.getValue().getByIndex(cursor.getInt(0));

					if (accountTemp != null && accountTemp.getNome() != null) {
						ReportRow expense = new ReportRow();
						expense.setName(accountTemp.getNome());
						expense.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
						expense.setDescription(accountTemp.getUrlLogo());
						expense.setOrder(ColorPalette.getPaletteColor(accountTemp.getCor(), context));


						if (accountTemp.getCategoryType() != null) {
							expense.setParentId(AccountTypeResources.getAccountTypeIcon(accountTemp.getCategoryType()));
						}

						transactions.add(expense);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return transactions;
	}

	/**
	 * Builds input suggestions from the 200 newest live rows. Description-only entries come first,
	 * followed by full suggestions that carry value, category, account and subcategory. Unless
	 * includeArchived is set, full suggestions are limited to rows whose account, category and
	 * subcategory are not archived.
	 */
	@Override  public List<Expense> findByPaidState(boolean includeArchived) {
		List<Expense> suggestions = new ArrayList<>();
		List<String> descriptions = new ArrayList<>();
		String[] columns = {"descricao", "valor", "tipoDespesa", "idCapital", "subtipoDespesa"};

		Cursor cursor = getWritableDatabase().query(getTableName(), columns, "ativo = 0 ", null, null, null, "id desc", "200");

		if (cursor.moveToFirst()) {
			do {
				Expense descriptionOnly = new Expense();
				descriptionOnly.setDescricao(cursor.getString(0));
				// Each new description is inserted at index 0, so newest-first rows Rent, Food,
				// Rent leave Food and then Rent at the front of the list.
				if (!descriptions.contains(descriptionOnly.getDescricao())) {
					descriptions.add(descriptionOnly.getDescricao());
					suggestions.add(0, descriptionOnly);
				}

				Account conta = capitalService.getValue().findById(cursor.getInt(3));
				// The category is resolved from its name, which never yields null, while the
				// account here comes from findById rather than getByIndex.
				Category tipoDespesa = findTypeByName(cursor.getString(2));
				Category subtipoDespesa = findSubtypeById(cursor.getInt(cursor.getColumnIndex("subtipoDespesa")));

				Expense suggestion = new Expense();
				suggestion.setDescricao(cursor.getString(0));
				suggestion.setValor(BigDecimal.valueOf(cursor.getDouble(1)));
				suggestion.setTipoDespesa(tipoDespesa);
				suggestion.setIdCapital(cursor.getInt(3));
				suggestion.setSubtipoDespesa(subtipoDespesa);

				// Duplicates are detected through Expense.equals against everything already in the
				// list, description-only entries included.
				if (!suggestions.contains(suggestion)) {
					if (includeArchived) {
						suggestions.add(suggestion);
					} else if (conta.getArquivado() != 1 && (subtipoDespesa == null || subtipoDespesa.getArquivado() != 1)
							&& tipoDespesa.getArquivado() != 1) {
						suggestions.add(suggestion);
					}
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		return suggestions;
	}

	/**
	 * Returns the ids of every row of one idDespesaFixa, soft-deleted rows included.
	 */
	@Override  public List<Integer> findIdsByAccount(int idDespesaFixa) {
		String[] columns = {"distinct(id)"};
		String where = " idDespesaFixa = " + idDespesaFixa;

		Cursor cursor = getReadableDatabase().query(getTableName(), columns, where, null, null, null, null);
		List<Integer> despesas = new ArrayList<>();
		try {
			if (cursor.moveToFirst()) {
				do {
					int id = cursor.getInt(0);
					despesas.add(id);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return despesas;
	}

	/**
	 * Same as findIdsByAccount, limited to rows with pago = 1.
	 */
	@Override  public List<Integer> findIdsByMonth(int idDespesaFixa) {
		String[] columns = {"distinct(id)"};
		String where = " idDespesaFixa = " + idDespesaFixa + " and pago = 1";

		Cursor cursor = getReadableDatabase().query(getTableName(), columns, where, null, null, null, null);
		List<Integer> despesas = new ArrayList<>();
		try {
			if (cursor.moveToFirst()) {
				do {
					int id = cursor.getInt(0);
					despesas.add(id);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return despesas;
	}

	/**
	 * Breaks one category's month total down by subcategory, largest first. It then merges
	 * BudgetDao's rows, re-sorts by value and fades each row's colour by rank.
	 */
	@Override  public List<ReportRow> findReportRowsByTag(int month, int year, String status, String account, String typeExpense, boolean budgetExpense) {
		List<ReportRow> transactions = new ArrayList<>();
		String[] columnNames = {"subtipoDespesa", "sum(valor)"};
		String beetwen = " Data BETWEEN " + DateUtils.startOfMonthMillis(month, year) + " AND " + DateUtils.endOfMonthMillis(month, year);
		String tipoDespesaClause = " AND tipoDespesa = " + quote(typeExpense);

		String ignoredClause = "";
		if (budgetExpense) ignoredClause = " AND ignored = 0";

		String stateClause = "";
		if (status != null && !status.equals(FilterLabels.allLabel)) {
			if (status.equals(FilterLabels.confirmedLabel)) stateClause = " AND pago = 0";
			if (status.equals(FilterLabels.outstandingLabel)) stateClause = " AND pago = 1";
		}

		String accountClause = "";
		if (account != null && !account.equals(FilterLabels.allLabel)) {
			Account byName = capitalService.getValue().findOne(account);
			accountClause = " AND idCapital = " + byName.getId();
		}

		String selection = "ativo = 0 and " + beetwen + stateClause + accountClause + tipoDespesaClause + ignoredClause;
		String groupBy = "subtipoDespesa";
		String orderBy = "sum(valor) desc";

		Cursor cursor = getReadableDatabase().query(getTableName(), columnNames, selection, null, groupBy, null, orderBy, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					ReportRow expense = new ReportRow();
					Category byKey;

					// subtipoDespesa 0 groups the rows with no subcategory. They take the parent
					// category's name, icon and color, and setPaid(true) marks them. Any other id
					// goes through findByIdOrNull, which gives an empty Category for a missing one.
					if (cursor.getInt(0) == 0) {
						byKey = categoryService.getValue().findByKey(typeExpense);
						expense.setPaid(true);
					} else {
						byKey = categoryService.getValue().findByIdOrNull(cursor.getInt(0));
						expense.setPaid(false);
						expense.setId(byKey.getId());
					}

					expense.setName(byKey.getNome());
					expense.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
					expense.setGroupId(byKey.getIcon());
					expense.setOrder(ColorPalette.getPaletteColor(byKey.getCor(), context));
					transactions.add(expense);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		List<String> tags = findTagNames(month, year);
		List<ReportRow> transactionList = ReportRow.mergeTransactions(transactions, extraExpenses.getValue().findReportRows(
				month, year, status, account, typeExpense, tags));

		// Re-sorts after the merge so BudgetDao rows take their place by value, largest first.
		Collections.sort(transactionList, (o1, o2) -> o2.getValue().compareTo(o1.getValue()));

		// Fades the color of each row by its rank
		float delta = .7f / transactionList.size();
		// delta spreads 0.7 of alpha over the rows: with four rows it is 0.175, giving alphas 1.0,
		// 0.825, 0.65 and 0.475. An empty list makes delta infinite through float division, but
		// the loop then has no row to fade.
		int index = 0;

		for (ReportRow transaction : transactionList) {
			Integer value = ColorPalette.withAlpha(transaction.getOrder(), 1.0f - index * delta);
			transaction.setOrder(value);
			index++;
		}

		return transactionList;
	}

	/**
	 * Builds the export WHERE clause from the date range and the optional account, category and
	 * tag lists, then keeps only active rows in Java. Installment suffixes come from the
	 * parcelaDataBase argument, not from the injected service, and capitalDataBase is not read.
	 */
	@Override  public List<Expense> findForExport(Calendar startDate, Calendar endDate, List<Account> capitals, List<Category> categories, List<Tag> tags, TransactionDataAccess capitalDataBase, RecurrenceDataSource tagsDataBase, BudgetDataSource parcelaDataBase) {
		ArrayList<Expense> items = new ArrayList<>();

		StringBuilder clauses = new StringBuilder();

		String timeColumn = "Data";
		clauses.append(timeColumn).append(" BETWEEN ").append(startDate.getTimeInMillis()).append(" AND ").append(endDate.getTimeInMillis());

		if (capitals != null && !capitals.isEmpty()) {
			clauses.append(" AND idCapital IN (");

			// Account ids are joined into IN (a,b,c); the last id gets no trailing comma.
			for (int j = 0; j < capitals.size(); j++) {
				Account ca = capitals.get(j);
				int id = ca.getId();

				if (capitals.size() - 1 == j) {
					clauses.append(id);
				} else {
					clauses.append(id).append(",");
				}
			}
			clauses.append(")");
		}

		// getSubcategoryId holds the parent id for a subcategory and 0 for a top-level category.
		// Parents with a selected child are collected first, so that their own clause can be
		// narrowed below.
		if (categories != null && !categories.isEmpty()) {
			ArrayList<Integer> subtipos = new ArrayList<>();
			for (int i = 0; i < categories.size(); i++) {
				Category category = categories.get(i);
				int subcategoryId = category.getSubcategoryId();

				if (subcategoryId != 0 && !subtipos.contains(subcategoryId)) {
					subtipos.add(subcategoryId);
				}
			}

			clauses.append(" AND (");

			for (int i = 0; i < categories.size(); i++) {
				Category item = categories.get(i);

				int idSubTipoDespesa = item.getSubcategoryId();

				String clause;
				// A parent with a selected child matches only its rows without a subcategory.
				// Parent 5 with child 12 gives (idTipoDespesa = 5 AND subtipoDespesa = 0) OR
				// (idTipoDespesa = 5 AND subtipoDespesa = 12), so other children of 5 are left
				// out. A parent selected alone matches all of its rows.
				if (idSubTipoDespesa == 0) {
					clause = "idTipoDespesa = " + item.getId();

					if (subtipos.contains(item.getId())) {
						clause += " AND subtipoDespesa = 0";
					}
				} else {
					clause = "idTipoDespesa = " + idSubTipoDespesa + " AND subtipoDespesa = " + item.getId();
				}

				clauses.append("(").append(clause).append(")");

				if (i == categories.size() - 1) {
					clauses.append(")");
				} else {
					clauses.append(" OR ");
				}
			}
		}

		if (tags != null && !tags.isEmpty()) {
			// Tags are turned into expense ids. When none match, id IN (0) is added, which selects
			// nothing because autoincrement ids start at 1, so an unmatched tag filter gives an
			// empty export.
			List<Integer> result = tagsDataBase.getIndexesByList(tags, 0);

			if (result != null && result.size() > 0) {
				clauses.append(" AND id IN (");

				for (int j = 0; j < result.size(); j++) {
					int tag = result.get(j);

					if (result.size() - 1 == j) {
						clauses.append(tag);
					} else {
						clauses.append(tag).append(",");
					}
				}

				clauses.append(")");
			} else {
				clauses.append(" AND id IN (0)");
			}
		}

		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), clauses.toString(), null, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				do {
					Expense expense = readExpense(cursor);

					RecordOne parcela = parcelaDataBase.getAt(expense.getId());
					if (parcela != null) {
						expense.setDescricaoParcela("(" + parcela.getFourthValue() + "/" + parcela.getFifthValue() + ")");
					}

					// The SQL has no ativo filter, so this check is what keeps soft-deleted rows
					// out of the export.
					if (expense.isActive()) {
						items.add(expense);
					}
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return items;
	}

	/**
	 * Lists live rows with the given ids ordered by category name, then appends BudgetDao rows for
	 * the same ids. A null or empty list adds no id filter, so every live row is returned.
	 */
	@Override  public List<Expense> findByIds(List<Integer> ids){

		List<Expense> expenses = new ArrayList<>();

		StringBuilder whereClause = new StringBuilder();
		if (ids != null && ids.size() > 0){
			whereClause.append(" and id in(");
			for (int i = 0; i < ids.size(); i++){
				if (ids.size() - 1 == i){
					// The last id closes the list, so ids 4 and 9 become " and id in(4,9)".
					whereClause.append(ids.get(i)).append(")");
				}else{
					whereClause.append(ids.get(i)).append(",");
				}
			}
		}

		String where = "ativo = 0 " + whereClause + " ";
		Cursor cursor = getReadableDatabase().query(getTableName(), projection(), where, null, null, null, "tipoDespesa");

		try{
			if (cursor.moveToFirst()){
				do{
					Expense expense = readExpense(cursor);
					expenses.add(expense);
				}while (cursor.moveToNext());
			}
		}finally {
			cursor.close();
		}

		appendByIds(expenses, ids);

		return expenses;
	}

	/**
	 * Adds BudgetDao's movements for these ids to the list; the ids are passed on unchanged, null
	 * included.
	 */
	public void appendByIds(List<Expense> expenses, List<Integer> ids) {
		expenses.addAll(extraExpenses.getValue().findMovementsByIds(ids));
	}

}
