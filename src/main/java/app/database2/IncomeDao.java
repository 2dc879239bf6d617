/*
 * Stores income records in the SQLite table Receita and answers the list, count, sum and report
 * queries of ReportDao over it. Writes build their values in toInsertValues or toUpdateValues, and
 * remove only sets ativo to 1. Reads map each row through cursorToIncome, which fills in the
 * category, subcategory and account name from the injected DAOs. Several month and period lists
 * then append entries from the injected BudgetItemDao, sort by the static Receita.ORDENAR_POR and
 * flag the first item of each day as a header. Filters arrive as label strings compared with
 * FilterLabels, and account filters are turned from a name into an id before they go into the SQL.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.core.content.ContextCompat;

import accounttype.AccountTypeResources;

import app.data.dao.GoalDataSource;
import app.data.dao.RecurrenceDataSource;
import app.data.dao.TransactionDataAccess;
import app.mapper4.IncomeMapper;
import app.model.Account;
import app.model.RecordThree;
import app.model.Tag;
import app.model.ReportRow;
import app.repository.BudgetItemDao;
import app.repository.CreditCardDao;
import app.repository.ReportDao;
import app.state.ColorPalette;
import app.ui3.CalendarExtensionsKt;
import app.util2.DateUtils;
import app.util2.FilterLabels;

import br.com.galdator.controller.R;
import br.com.lanvato.models.CheckableReceita;
import br.com.lanvato.models.IncomeCategory;
import br.com.lanvato.models.Receita;
import br.com.lanvato.models.ReceitaResumo;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class IncomeDao extends SyncSQLiteHelper implements ReportDao {

    /**
     * Koin resolves each of these lazily on the first getValue(). context is read only to resolve
     * colors and strings for report rows.
     */
    private static final Lazy<Context> context = KoinJavaComponent.inject(Context.class);

    /**
     * Serves as the account lookup. findById turns an idCapital into an Account, which supplies
     * the name, archived flag, color and logo. findOne turns an account-name filter into the id
     * placed in WHERE clauses.
     */
    private static final Lazy<TransactionDataAccess> accounts = KoinJavaComponent.inject(TransactionDataAccess.class);

    /**
     * Holds the single instance built by getInstance. Nothing in this class resets it.
     */
    private static ReportDao instance;
    /**
     * Supplies extra Receita entries, sums and report rows that the list, sum and report methods
     * add to what the Receita table returns. It is keyed by month or period, account, category and
     * the idReceitaFixa values found in the table.
     */
    private static final Lazy<BudgetItemDao> transactions = KoinJavaComponent.inject(BudgetItemDao.class);
    /**
     * Looks up IncomeCategory by id and by name. cursorToIncome and the report builders read
     * category names, colors, icons and archived flags from it. In findForExport a parameter with
     * the same name hides this field.
     */
    private static final Lazy<CreditCardDao> categories = KoinJavaComponent.inject(CreditCardDao.class);
    /**
     * getAt(row id) returns the RecordThree whose first and fifth values become the
     * "(first/fifth)" text set as a row's descricaoParcela. A null result leaves that text unset.
     */
    private static final Lazy<GoalDataSource> installments = KoinJavaComponent.inject(GoalDataSource.class);

    /**
     * Private, so instances come only from getInstance. It passes the name "Receita" and version
     * 15. The last block in onUpgrade is for 15, so any schema change means raising this number
     * and adding a matching block there.
     */
    private IncomeDao(Context context) {
        super(context, "Receita", null, 15);
    }

    /**
     * The instance is built on the first call with the application context, so no shorter-lived
     * context is kept. Later calls return that same object and ignore their argument.
     */
    public static ReportDao getInstance(Context context) {
        if (instance == null)
            instance = new IncomeDao(context.getApplicationContext());

        return instance;
    }

    /**
     * The order here fixes cursor positions, and findAllActive reads index 13 as dataAlteracao, so
     * inserting or moving a name shifts that read. tokenSincronizacao exists in the table but is
     * not selected, so these cursors never carry it to IncomeMapper.
     */
    protected String[] getColumns() {
        return new String[]{"id", "descricao", "valor", "tipoReceita", "dataReceita", "idCapital", "situacao",
                "sincronizado", "idWeb", "ativo", "idProxima", "idAnterior", "favorita", "dataAlteracao",
                "idReceitaFixa", "anexo", "observacao", "lembrete", "uniqueId", "subtipoReceita", "idTipoReceita",
                "idSourceIntegration", "ignored"};
    }

    @Override
    protected String getTableName() {
        return "Receita";
    }

    @Override
    public boolean update(Receita obj) {
        SQLiteDatabase db = this.getWritableDatabase();

        return db.update("Receita", toUpdateValues(obj), "id=?",
                new String[]{obj.getId() + ""}) > 0;
    }

    private void updateAll(List<Receita> list) {
        for (Receita r : list)
            update(r);
    }

    @Override
    public void clear() {
        updateAll(findAllPending());
    }

    @Override
    public void saveAll(List<Receita> list) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        for (Receita t : list) {
            try {
                t.setSincronizado(1);
                if (t.getId() > 0) {
                    db.update("Receita", toUpdateValues(t), "id=?",
                            new String[]{t.getId() + ""});
                } else {
                    db.insert("Receita", null, toInsertValues(t));
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public boolean insert(Receita obj) {
        // Uses toInsertValues, so a missing uniqueId gets a new random UUID. The new row id comes
        // from AUTOINCREMENT and is not written back to obj. The result is true when SQLite
        // returns a row id, because insert returns -1 on failure.
        return getWritableDatabase().insert("Receita", null, toInsertValues(obj)) > 0;
    }

    @Override
    public boolean remove(Receita obj) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ativo", 1);
        contentValues.put("sincronizado", 0);
        return getWritableDatabase().update("Receita", contentValues, "id=?", new String[]{obj.getId() + ""}) > 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New installs get their schema here and old ones get it from onUpgrade, so the column
        // list must stay equal to what all the ALTER statements there add up to.
        db.execSQL("CREATE TABLE Receita (id INTEGER PRIMARY KEY autoincrement, descricao TEXT NOT NULL, valor REAL NOT NULL, tipoReceita TEXT, dataReceita REAL, idCapital INTEGER, situacao INTEGER, sincronizado INTEGER, idWeb INTEGER, ativo INTEGER, idProxima INTEGER, idAnterior INTEGER, favorita INTEGER, dataAlteracao REAL, tokenSincronizacao TEXT, idReceitaFixa INTEGER, anexo TEXT, observacao TEXT, uniqueId TEXT, subtipoReceita INTEGER DEFAULT 0, lembrete REAL, idSourceIntegration INTEGER DEFAULT 0, idTipoReceita INTEGER DEFAULT 0, ignored INTEGER DEFAULT 0);");
        // A UNIQUE index lets SQLite hold several NULL values, so rows without a uniqueId do not
        // conflict with each other. Unsynced rows all hold idWeb 0, so that index is partial.
        createUniqueIndex(db, "index_id_web", "idWeb) WHERE (idWeb > 0");
        createUniqueIndex(db, "index_unique_id", "uniqueId");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE Receita ADD COLUMN situacao INTEGER;");
            // situacao is added without a default, so existing rows are set to 0 explicitly.
            // Queries here compare situacao with 0, 1 and 2, and a NULL would match none of them.
            db.execSQL("UPDATE Receita set situacao = 0");

        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE Receita ADD COLUMN sincronizado INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE Receita ADD COLUMN idWeb INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE Receita ADD COLUMN ativo INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE Receita ADD COLUMN idProxima INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE Receita ADD COLUMN idAnterior INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE Receita ADD COLUMN favorita INTEGER DEFAULT 0;");
        }
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE Receita ADD COLUMN dataAlteracao REAL;");
        }
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE Receita ADD COLUMN tokenSincronizacao TEXT;");
        }
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE Receita ADD COLUMN idReceitaFixa INTEGER DEFAULT 0;");
        }
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE Receita ADD COLUMN anexo TEXT;");
        }
        if (oldVersion < 8) {
            db.execSQL("ALTER TABLE Receita ADD COLUMN observacao TEXT;");
        }
        if (oldVersion < 9) {
            db.execSQL("ALTER TABLE Receita ADD COLUMN lembrete REAL;");
        }
        if (oldVersion < 10) {
            db.execSQL("ALTER TABLE Receita ADD COLUMN uniqueId TEXT;");
        }
        if (oldVersion < 11) {
            db.execSQL("ALTER TABLE Receita ADD COLUMN subtipoReceita INTEGER DEFAULT 0;");
        }
        if (oldVersion < 12) {
            db.execSQL("ALTER TABLE Receita ADD COLUMN idTipoReceita INTEGER DEFAULT 0;");
        }
        if (oldVersion < 13) {
            db.execSQL("ALTER TABLE Receita ADD COLUMN idSourceIntegration INTEGER DEFAULT 0;");
        }
        if (oldVersion < 14) {
            db.execSQL("ALTER TABLE Receita ADD COLUMN ignored INTEGER DEFAULT 0;");
        }
        if (oldVersion < 15) {
            // Version 15 adds only the two unique indexes that onCreate builds, so upgraded
            // databases end with the same indexes as new ones.
            createUniqueIndex(db, "index_id_web", "idWeb) WHERE (idWeb > 0");
            createUniqueIndex(db, "index_unique_id", "uniqueId");
        }
    }

    /**
     * Builds the values for a new row. getValor, getTipoReceita and getDataReceita are
     * dereferenced, so each must be non-null. The category is stored twice: by name in
     * tipoReceita, which most filters here compare, and by id in idTipoReceita, which
     * findForExport compares. A null subcategory is stored as 0, the value the queries treat as
     * "no subcategory".
     */
    private ContentValues toInsertValues(Receita obj) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("descricao", obj.getDescricao());
        contentValues.put("valor", obj.getValor().doubleValue());
        contentValues.put("tipoReceita", obj.getTipoReceita().getNome());
        contentValues.put("dataReceita", obj.getDataReceita().getTime());
        contentValues.put("idCapital", obj.getIdCapital());
        contentValues.put("situacao", obj.getSituacao());
        contentValues.put("sincronizado", obj.getSincronizado());
        contentValues.put("idWeb", obj.getIdWeb());
        contentValues.put("ativo", obj.getAtivo());
        contentValues.put("idProxima", obj.getIdProxima());
        contentValues.put("idAnterior", obj.getIdAnterior());
        contentValues.put("favorita", obj.getFavorita());
        // The stored dataAlteracao is always the time of this call, and any value already on the
        // object is not written.
        contentValues.put("dataAlteracao", new Date().getTime());
        contentValues.put("tokenSincronizacao", obj.getTokenSincronizacao());
        contentValues.put("idReceitaFixa", obj.getIdReceitaFixa());
        contentValues.put("anexo", obj.getAnexo());
        contentValues.put("observacao", obj.getObservacao());
        contentValues.put("lembrete", obj.getLembrete());
        contentValues.put("idTipoReceita", obj.getTipoReceita().getId());
        contentValues.put("idSourceIntegration", obj.getIdSourceIntegration());
        contentValues.put("ignored", obj.isIgnored() ? 1 : 0);

        if (obj.getSubtipoReceita() != null)
            contentValues.put("subtipoReceita", obj.getSubtipoReceita().getId());
        else
            contentValues.put("subtipoReceita", 0);

        // A UUID is generated only when the object has none. A supplied uniqueId that is already
        // in the table conflicts with index_unique_id, and the insert returns -1.
        if (obj.getUniqueId() != null) {
            contentValues.put("uniqueId", obj.getUniqueId());
        } else {
            contentValues.put("uniqueId", UUID.randomUUID().toString());
        }

        return contentValues;
    }

    /**
     * Same mapping as toInsertValues except for uniqueId, which is written exactly as the object
     * holds it and no UUID is generated. Updating an object whose uniqueId is null therefore
     * stores NULL in that column.
     */
    private ContentValues toUpdateValues(Receita obj) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("descricao", obj.getDescricao());
        contentValues.put("valor", obj.getValor().doubleValue());
        contentValues.put("tipoReceita", obj.getTipoReceita().getNome());
        contentValues.put("dataReceita", obj.getDataReceita().getTime());
        contentValues.put("idCapital", obj.getIdCapital());
        contentValues.put("situacao", obj.getSituacao());
        contentValues.put("sincronizado", obj.getSincronizado());
        contentValues.put("idWeb", obj.getIdWeb());
        contentValues.put("ativo", obj.getAtivo());
        contentValues.put("uniqueId", obj.getUniqueId());
        contentValues.put("idProxima", obj.getIdProxima());
        contentValues.put("idAnterior", obj.getIdAnterior());
        contentValues.put("favorita", obj.getFavorita());
        contentValues.put("dataAlteracao", new Date().getTime());
        contentValues.put("tokenSincronizacao", obj.getTokenSincronizacao());
        contentValues.put("idReceitaFixa", obj.getIdReceitaFixa());
        contentValues.put("anexo", obj.getAnexo());
        contentValues.put("observacao", obj.getObservacao());
        contentValues.put("lembrete", obj.getLembrete());
        contentValues.put("idTipoReceita", obj.getTipoReceita().getId());
        contentValues.put("idSourceIntegration", obj.getIdSourceIntegration());
        contentValues.put("ignored", obj.isIgnored() ? 1 : 0);

        if (obj.getSubtipoReceita() != null)
            contentValues.put("subtipoReceita", obj.getSubtipoReceita().getId());
        else
            contentValues.put("subtipoReceita", 0);

        return contentValues;
    }


    /**
     * Turns the current cursor row into a Receita. IncomeMapper reads the columns, then
     * getIdTipoDespesa, getNomeTipoDespesa and getIdSubTipoDespesa are used as the category id,
     * category name and subcategory id for the lookups below. Each row costs several lookups in
     * other DAOs, and the list methods repeat them for every row.
     */
    private Receita cursorToIncome(Cursor cursor) {
        Receita obj = IncomeMapper.INSTANCE.map(cursor);

        obj.setTipoReceita(resolveCategory(obj.getIdTipoDespesa(), obj.getNomeTipoDespesa()));
        obj.setSubtipoReceita(findCategoryById(obj.getIdSubTipoDespesa()));
        // An idCapital with no matching account leaves nomeConta as IncomeMapper set it.
        Account account = accounts.getValue().findById(obj.getIdCapital());
        if (account != null)
            obj.setNomeConta(account.getNome());

        return obj;
    }

    /**
     * The id wins when it is positive and its stored category has a non-empty name. Otherwise the
     * name is used. For example, id 12 whose category no longer exists gives null from
     * findCategoryById, so the result comes from findOrCreateCategory with the stored name.
     */
    private IncomeCategory resolveCategory(int categoryId, String categoryName) {
        IncomeCategory category = null;
        if (categoryId > 0)
            category = findCategoryById(categoryId);

        if (category == null || category.getNome() == null || category.getNome().isEmpty())
            category = findOrCreateCategory(categoryName);

        return category;
    }

    /**
     * Id 0 means no category and returns null without a lookup. Negative ids are still looked up.
     */
    private IncomeCategory findCategoryById(int categoryId) {
        if (categoryId == 0)
            return null;

        return categories.getValue().findById(categoryId);
    }

    /**
     * Returns the stored category with that name. When none is found, or the one found has no
     * name, it returns a new IncomeCategory built from the name, which this class never saves. A
     * null name builds a category with a null name.
     */
    private IncomeCategory findOrCreateCategory(String categoryName) {
        IncomeCategory category = categories.getValue().findByName(categoryName);
        if (category == null || category.getNome() == null)
            category = new IncomeCategory(categoryName);
        return category;
    }

    @Override
    public Receita findById(int index) {
        SQLiteDatabase database = this.getReadableDatabase();
        try (Cursor cursor = database.query("Receita", getColumns(),
                "id=?",
                new String[]{index + ""}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursorToIncome(cursor);
            }
        }

        return null;
    }

    @Override
    public Receita findByIdForEdit(int id) {
        SQLiteDatabase database = this.getReadableDatabase();
        try (Cursor cursor = database.query("Receita", getColumns(),
                "idWeb=?",
                new String[]{id + ""}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursorToIncome(cursor);
            }
        }

        return null;
    }

    @Override
    public List<Receita> findAllPending() {
        List<Receita> list = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();
        try (Cursor cursor = database.query("Receita", getColumns(),
                "ativo = 0 ", null, null, null, "dataReceita DESC")) {

            if (cursor.moveToFirst()) {
                do {
                    list.add(cursorToIncome(cursor));
                } while (cursor.moveToNext());
            }

        }

        return list;
    }

    @Override
    public List<Receita> findByTag(String query) {
        List<Receita> list = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();
        try (Cursor cursor = database.rawQuery(query, null)) {

            if (cursor.moveToFirst()) {
                do {
                    list.add(cursorToIncome(cursor));
                } while (cursor.moveToNext());
            }

        }

        return list;
    }

    @Override
    public List<Receita> findAllActive() {
        List<Receita> list = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();

        try (Cursor cursor = database.query("Receita", getColumns(),
                "sincronizado = 0 ", null, null, null, "dataReceita DESC")) {

            if (cursor.moveToFirst()) {
                do {
                    Receita r = cursorToIncome(cursor);
                    if (cursor.getLong(13) == 0) {
                        r.setDataAlteracao(null);
                    } else {
                        r.setDataAlteracao(new Date(cursor.getLong(13)));
                    }

                    list.add(r);
                } while (cursor.moveToNext());
            }

        }
        return list;
    }

    @Override
    public List<ReceitaResumo> findByPaidState(boolean exibirContasFinanceiros) {
        List<ReceitaResumo> list = new ArrayList<>();
        List<String> descricoes = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();

        try (Cursor cursor = database.query("Receita", new String[]{"descricao", "valor",
                        "tipoReceita", "idCapital", "subtipoReceita"},
                "ativo = 0 ", null, null, null, "id DESC", "200")) {


            if (cursor.moveToFirst()) {
                do {

                    ReceitaResumo receitaResumo = new ReceitaResumo();
                    receitaResumo.setDescricao(cursor.getString(0));

                    // Adiciona descrição na primeira posição para poder montar o datalist
                    // com as descrições mais usadas
                    if (!descricoes.contains(receitaResumo.getDescricao())) {
                        descricoes.add(receitaResumo.getDescricao());
                        list.add(0, receitaResumo);
                    }


                    Account account = accounts.getValue().findById(cursor.getInt(3));
                    // The category is resolved by the stored name, not by id. The subcategory is
                    // resolved by id, where 0 gives null.
                    IncomeCategory tipoReceita = findOrCreateCategory(cursor.getString(2));
                    IncomeCategory subtipo = findCategoryById(cursor.getInt(cursor.getColumnIndex("subtipoReceita")));

                    receitaResumo = new ReceitaResumo();
                    receitaResumo.setDescricao(cursor.getString(0));
                    receitaResumo.setValor(BigDecimal.valueOf(cursor.getDouble(1)));
                    receitaResumo.setTipoReceita(tipoReceita);
                    receitaResumo.setIdCapital(cursor.getInt(3));
                    receitaResumo.setSubtipoReceita(subtipo);

                    if (!list.contains(receitaResumo)) {

                        // With exibirContasFinanceiros true, every full entry is kept. Otherwise
                        // an entry is dropped when its account, subcategory or category has
                        // arquivado 1, and a null in any of them counts as not archived.
                        // Description-only entries never go through this check.
                        if (exibirContasFinanceiros)
                            list.add(receitaResumo);
                        else {
                            if ((account == null || account.getArquivado() != 1) && (subtipo == null || subtipo.getArquivado() != 1) && (tipoReceita == null || tipoReceita.getArquivado() != 1))
                                list.add(receitaResumo);
                        }

                    }

                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    @Override
    public List<Receita> findByMonthAsList(int idCapital) {
        List<Receita> list = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();

        try (Cursor cursor = database.query("Receita", getColumns(),
                "ativo = 0 " + " AND idCapital = " + idCapital, null, null, null, null)) {


            if (cursor.moveToFirst()) {
                do {
                    Receita r = cursorToIncome(cursor);
                    list.add(r);
                } while (cursor.moveToNext());
            }
        }

        return list;
    }

    @Override
    public List<Receita> findByAccount(IncomeCategory category) {
        List<Receita> list = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();

        try (Cursor cursor = database.query("Receita", getColumns(),
                "ativo = 0 and tipoReceita = " + DatabaseUtils.sqlEscapeString(String.valueOf(category.getNome())),
                null, null, null, "id DESC")) {

            if (cursor.moveToFirst()) {
                do {
                    list.add(cursorToIncome(cursor));
                } while (cursor.moveToNext());
            }
        }

        return list;
    }

    @Override
    public List<Receita> findByCategory(IncomeCategory category) {
        List<Receita> list = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();

        try (Cursor cursor = database.query("Receita", getColumns(),
                "ativo = 0 and subtipoReceita = " + category.getId(), null, null, null, "dataReceita DESC")) {

            if (cursor.moveToFirst()) {
                do {
                    list.add(cursorToIncome(cursor));
                } while (cursor.moveToNext());
            }
        }

        return list;
    }

    @Override
    public List<Receita> findByIncomeCategory(IncomeCategory category) {
        List<Receita> list = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();

        String filtroTipo = " AND tipoReceita = " + DatabaseUtils.sqlEscapeString(String.valueOf(category.getNome()));

        try (Cursor cursor = database.query("Receita", getColumns(),
                "ativo = 0 " + filtroTipo + " AND subtipoReceita = 0", null, null, null, "dataReceita DESC")) {

            if (cursor.moveToFirst()) {
                do {
                    list.add(cursorToIncome(cursor));
                } while (cursor.moveToNext());
            }
        }

        return list;
    }

    @Override
    public int countAll() {
        SQLiteDatabase db = this.getReadableDatabase();

        try (Cursor cursor = db.query("Receita", new String[]{"id"},
                null, null, null, null, "id DESC", "1")) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }

        return 0;
    }

    @Override
    public int[] amountsByMonth(int idTipoReceita) {
        SQLiteDatabase db = this.getReadableDatabase();
        String tipo = " and idTipoReceita = " + idTipoReceita;
        String where = "ativo = 0 and idCapital > 0" + tipo;

        try (Cursor cursor = db.query("Receita", new String[]{"idCapital"},
                where, null, "idCapital", null, null)) {
            if (cursor.moveToFirst()) {
                int[] list = new int[cursor.getCount()];
                do {
                    list[cursor.getPosition()] = cursor.getInt(0);
                } while (cursor.moveToNext());
                return list;
            }
        }

        return new int[]{};
    }

    @Override
    public int countByCategory(int idSubtipo) {
        SQLiteDatabase db = this.getReadableDatabase();

        String filtro = " subtipoReceita = '" + idSubtipo + "'";

        try (Cursor cursor = db.query("Receita", new String[]{"count(id)"}, "ativo = 0 and " + filtro,
                null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }

        return 0;
    }

    @Override
    public int countByTag(String tipoReceita) {
        SQLiteDatabase db = this.getReadableDatabase();

        String filtro = " tipoReceita = " + DatabaseUtils.sqlEscapeString(String.valueOf(tipoReceita));

        try (Cursor cursor = db.query("Receita", new String[]{"count(id)"}, "ativo = 0 and " + filtro,
                null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }

        return 0;
    }

    @Override
    public int countByAccount(int idCapital) {
        SQLiteDatabase db = this.getReadableDatabase();

        String filtro = " idCapital = " + idCapital;

        try (Cursor cursor = db.query("Receita", new String[]{"count(id)"}, "ativo = 0 and " + filtro,
                null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }

        return 0;
    }

    @Override
    public List<String> findTagNames(int mes, int ano) {
        List<String> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String[] fields = new String[]{
                "distinct(idReceitaFixa)"
        };
        // The month range is inclusive at both ends because of BETWEEN.
        Long tempoInicio = DateUtils.startOfMonthMillis(mes, ano);

        Long tempoFim = DateUtils.endOfMonthMillis(mes, ano);

        String where = "dataReceita BETWEEN " + tempoInicio + " AND " + tempoFim;

        try (Cursor cursor = db.query("Receita", fields, where, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        }

        return list;
    }

    @Override
    public boolean existsInMonth(int idReceitaFixa, int mes, int ano) {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] fields = new String[]{
                "distinct(idReceitaFixa)"
        };

        String tempoReferencia = "dataReceita BETWEEN " + DateUtils.startOfMonthMillis(mes, ano) + " AND "
                + DateUtils.endOfMonthMillis(mes, ano);
        String filtroFixa = " AND idReceitaFixa = " + idReceitaFixa;
        String where = tempoReferencia + filtroFixa;

        try (Cursor cursor = db.query("Receita", fields, where, null, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    @Override
    public List<Receita> findByMonthAndTag(int mes, int ano, String filtroSituacao, String filtroContaFinanceira) {
        List<Receita> list = new ArrayList<>();
        List<String> idReceitasFixas = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String tempoReferencia = " dataReceita BETWEEN " + DateUtils.startOfMonthMillis(mes, ano) + " AND "
                + DateUtils.endOfMonthMillis(mes, ano);

        String filtroAvulsos = "";

        // Any other label text adds no condition, so here it behaves like allLabel.
        if (filtroSituacao != null && !filtroSituacao.equals(FilterLabels.allLabel)) {
            if (filtroSituacao.equals(FilterLabels.confirmedLabel)) {
                filtroAvulsos += " AND situacao = 0";
            }

            if (filtroSituacao.equals(FilterLabels.outstandingLabel)) {
                filtroAvulsos += " AND situacao = 1";
            }
        }

        if (filtroContaFinanceira != null && !filtroContaFinanceira.equals(FilterLabels.allLabel)) {
            // filtroContaFinanceira must name an existing account. null or FilterLabels.allLabel leaves
            // accounts unfiltered.
            filtroAvulsos += " AND idCapital = " + accounts.getValue().findOne(filtroContaFinanceira).getId();
        }


        try (Cursor cursor = db.query("Receita", getColumns(), tempoReferencia + filtroAvulsos, null, null, null, "dataReceita DESC")) {

            if (cursor.moveToFirst()) {
                do {
                    Receita r = cursorToIncome(cursor);
                    RecordThree installment = installments.getValue().getAt(r.getId());
                    if (installment != null)
                        r.setDescricaoParcela("(" + (installment.getFirstValue()) + "/" + installment.getFifthValue() + ")");
                    if (r.isActive())
                        list.add(r);

                    if (r.getIdReceitaFixa() != 0) {
                        idReceitasFixas.add(String.valueOf(r.getIdReceitaFixa()));
                    }
                } while (cursor.moveToNext());
            }

            // Adiciona somente as fixas
            addFixedForMonth(list, idReceitasFixas, mes, ano, filtroSituacao, null, filtroContaFinanceira, "dataReceita");
        }

        return list;
    }

    @Override
    public List<Receita> findByPeriodFlags(Date dia, Date fim, String filtroSituacao, String filtroContaFinanceira, boolean somenteFixas) {
        List<Receita> list = new ArrayList<>();

        List<Receita> tmp = findByPeriodAndFilters(dia, fim, filtroSituacao, filtroContaFinanceira, FilterLabels.allLabel, 0);

        for (Receita r : tmp) {
            if ((somenteFixas && (r.getIdReceitaFixa() > 0)) || (!somenteFixas && (r.getIdReceitaFixa() == 0))) {
                list.add(r);
            }
        }

        return list;
    }


    @Override
    public List<Receita> findByMonthFlags(int mes, int ano, String filtroSituacao, String filtroContaFinanceira, boolean somenteFixas) {
        List<Receita> list = new ArrayList<>();

        // idSubtipo 0 applies no subcategory filter, and FilterLabels.allLabel leaves categories
        // unfiltered.
        List<Receita> tmp = findByFiltersPaged(mes, ano, filtroSituacao, filtroContaFinanceira, FilterLabels.allLabel, 0, 0);

        for (Receita r : tmp) {
            if ((somenteFixas && (r.getIdReceitaFixa() > 0)) || (!somenteFixas && (r.getIdReceitaFixa() == 0))) {
                list.add(r);
            }
        }

        return list;
    }

    @Override
    public List<Receita> findByPeriodAndFilters(Date dia, Date fim, String filtroSituacao, String filtroContaFinanceira, String filtroPlanoContas, int ordenarTitulo) {
        List<Receita> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String tempoReferencia = " dataReceita BETWEEN " + dia.getTime() + " AND "
                + fim.getTime();

        String filtroContas = "";

        if (filtroContaFinanceira != null && !filtroContaFinanceira.equals(FilterLabels.allLabel)) {
            filtroContas = " AND idCapital = " + accounts.getValue().findOne(filtroContaFinanceira).getId();
        }

        String filtroTipoReceita = "";
        if (filtroPlanoContas != null && !filtroPlanoContas.equals(FilterLabels.allLabel)) {
            filtroTipoReceita = " AND tipoReceita = " + DatabaseUtils.sqlEscapeString(filtroPlanoContas);
        }


        try (Cursor cursor = db.query("Receita", getColumns(),
                tempoReferencia + filtroContas + filtroTipoReceita, null, null, null, null)) {

            if (cursor.moveToFirst()) {
                do {
                    Receita r = cursorToIncome(cursor);
                    if ((filtroSituacao != null && !filtroSituacao.equals(FilterLabels.allLabel)) && r.isActive()) {
                        if (filtroSituacao.equals(FilterLabels.confirmedLabel) && r.getSituacao() == 0) {
                            list.add(r);
                        }

                        if (filtroSituacao.equals(FilterLabels.outstandingLabel) && r.getSituacao() == 1) {
                            list.add(r);
                        }
                    } else if (r.isActive()) {
                        list.add(r);
                    }
                } while (cursor.moveToNext());
            }
        }

        // The sort index is ordenarTitulo turned into text, which sortAndMarkHeaders parses back
        // into a number.
        addFixedForPeriod(list, dia, fim, filtroSituacao, filtroPlanoContas, filtroContaFinanceira, String.valueOf(ordenarTitulo));

        return list;
    }

    @Override
    public List<Receita> findByFiltersPaged(int mes, int ano, String filtroSituacao, String filtroContaFinanceira, String filtroPlanoContas, int ordenarTitulo, int idSubtipo) {
        List<Receita> list = new ArrayList<>();
        List<String> idReceitasFixas = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String tempoReferencia = " dataReceita BETWEEN " + DateUtils.startOfMonthMillis(mes, ano) + " AND "
                + DateUtils.endOfMonthMillis(mes, ano);

        String filtroSubtipo = "";

        String filtroContas = "";
        if (filtroContaFinanceira != null && !filtroContaFinanceira.equals(FilterLabels.allLabel)) {
            filtroContas = " AND idCapital = " + accounts.getValue().findOne(filtroContaFinanceira).getId();
        }

        String filtroTipoReceita = "";
        if (filtroPlanoContas != null && !filtroPlanoContas.equals(FilterLabels.allLabel)) {
            filtroTipoReceita = " AND tipoReceita = " + DatabaseUtils.sqlEscapeString(filtroPlanoContas);
        }

        // -1 seleciona apenas receitas sem subcategoria
        if (idSubtipo > 0) {
            filtroSubtipo = " AND subtipoReceita = " + idSubtipo;
        } else if (idSubtipo == -1) {
            filtroSubtipo = " AND subtipoReceita = 0";
        }

        try (Cursor cursor = db.query("Receita", getColumns(),
                tempoReferencia + filtroContas + filtroTipoReceita + filtroSubtipo, null, null, null, null)) {

            if (cursor.moveToFirst()) {
                do {
                    Receita r = cursorToIncome(cursor);
                    RecordThree installment = installments.getValue().getAt(r.getId());
                    if (installment != null)
                        r.setDescricaoParcela("(" + (installment.getFirstValue()) + "/" + installment.getFifthValue() + ")");

                    if ((filtroSituacao != null && !filtroSituacao.equals(FilterLabels.allLabel)) && r.isActive()) {
                        if (filtroSituacao.equals(FilterLabels.confirmedLabel) && r.getSituacao() == 0) {
                            list.add(r);
                        }

                        if (filtroSituacao.equals(FilterLabels.outstandingLabel) && r.getSituacao() == 1) {
                            list.add(r);
                        }
                    } else if (r.isActive()) {
                        list.add(r);
                    }

                    // Fixed ids are collected from every row read, including rows that the
                    // situacao check or isActive() left out, and addFixedForMonthBySubcategory
                    // then uses them.
                    if (r.getIdReceitaFixa() != 0) {
                        idReceitasFixas.add(String.valueOf(r.getIdReceitaFixa()));
                    }
                } while (cursor.moveToNext());
            }
        }

        addFixedForMonthBySubcategory(list, idReceitasFixas, mes, ano, filtroSituacao, filtroPlanoContas, filtroContaFinanceira, String.valueOf(ordenarTitulo), idSubtipo);

        if (filtroSituacao != null && filtroSituacao.equals(FilterLabels.confirmedLabel)) {
            Date aux = null;

            for (Receita i : list) {
                if (aux == null || !DateUtils.isSameDay(aux, i.getDataReceita())) {
                    aux = i.getDataReceita();
                    i.setHeader(true);
                }
            }
        }

        return list;
    }

    @Override
    public BigDecimal sumFiltered(int mes, int ano, String filtroSituacao, String filtroContaFinanceira,
                        String filtroPlanoContas, boolean esconderIgnoradas) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] fields = new String[]{
                "sum(valor)"
        };

        String tempoReferencia = " dataReceita BETWEEN " + DateUtils.startOfMonthMillis(mes, ano) + " AND "
                + DateUtils.endOfMonthMillis(mes, ano);

        String ignorar = "";
        String groupBy = "valor";

        if (esconderIgnoradas)
            ignorar = " AND ignored = 0";

        String filtroSituacaoReceita = "";
        // Only the two known labels add a condition, so null, allLabel or any other text sums
        // every situacao.
        if (filtroSituacao != null && filtroSituacao.equals(FilterLabels.confirmedLabel)) {
            filtroSituacaoReceita += " AND situacao = 0";
        }

        if (filtroSituacao != null && filtroSituacao.equals(FilterLabels.outstandingLabel)) {
            filtroSituacaoReceita += " AND situacao = 1";
        }

        String filtroContas = "";

        if (filtroContaFinanceira != null && !filtroContaFinanceira.equals(FilterLabels.allLabel)) {
            filtroContas = " AND idCapital = " + accounts.getValue().findOne(filtroContaFinanceira).getId();
        }

        String filtroTipoDespesa = "";
        if (filtroPlanoContas != null && !filtroPlanoContas.equals(FilterLabels.allLabel)) {
            filtroTipoDespesa = " AND tipoReceita = " + DatabaseUtils.sqlEscapeString(filtroPlanoContas);
        }


        double valor = 0;
        String where = "ativo = 0 and " + tempoReferencia + filtroSituacaoReceita + filtroContas + filtroTipoDespesa + ignorar;

        try (Cursor cursor = db.query("Receita", fields, where, null, groupBy, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    double aDouble = cursor.getDouble(0);
                    valor += aDouble;
                } while (cursor.moveToNext());
            }
        }

        return BigDecimal.valueOf(valor);
    }

    @Override
    public BigDecimal sumByFilters(int mes, int ano, String filtroSituacao, String filtroContaFinanceira,
                                           boolean esconderIgnoradas) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] fields = new String[]{
                "sum(valor)"
        };

        String tempoReferencia = " dataReceita BETWEEN " + DateUtils.startOfMonthMillis(mes, ano) + " AND "
                + DateUtils.endOfMonthMillis(mes, ano);

        String ignorar = "";

        if (esconderIgnoradas)
            ignorar = " AND ignored = 0";

        String filtroSituacaoReceita = "";
        if (filtroSituacao != null && filtroSituacao.equals(FilterLabels.confirmedLabel)) {
            filtroSituacaoReceita += " AND situacao = 0";
        }

        if (filtroSituacao != null && filtroSituacao.equals(FilterLabels.outstandingLabel)) {
            filtroSituacaoReceita += " AND situacao = 1";
        }

        String filtroContas = "";

        if (filtroContaFinanceira != null && !filtroContaFinanceira.equals(FilterLabels.allLabel)) {
            filtroContas = " AND idCapital = " + accounts.getValue().findOne(filtroContaFinanceira).getId();
        }

        double valor = 0;
        String where = "ativo = 0 and " + tempoReferencia + filtroSituacaoReceita + filtroContas + ignorar;

        try (Cursor cursor = db.query("Receita", fields, where, null, "valor", null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    valor += cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        }

        // Pendentes e todas incluem as receitas fixas ainda não lançadas
        if (filtroSituacao != null && (filtroSituacao.equals(FilterLabels.allLabel) || filtroSituacao.equals(FilterLabels.outstandingLabel))) {
            return BigDecimal.valueOf(valor + transactions.getValue().sumByMonth(mes, ano, filtroContaFinanceira));
        }

        return BigDecimal.valueOf(valor);
    }

    @Override
    public BigDecimal sumByMonthAndState(int mes, int ano, boolean esconderIgnoradas) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] fields = new String[]{"sum(valor)"};

        String tempoReferencia = " dataReceita BETWEEN " + DateUtils.startOfMonthMillis(mes, ano) + " AND "
                + DateUtils.endOfMonthMillis(mes, ano);

        double valor = 0;
        String where = "ativo = 0 and " + tempoReferencia + (esconderIgnoradas ? " AND ignored = 0" : "");

        try (Cursor cursor = db.query("Receita", fields, where, null, "valor", null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    valor += cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        }

        return BigDecimal.valueOf(valor);
    }

    @Override
    public BigDecimal sumByMonthFlags(int mes, int ano, int situacao, boolean esconderIgnoradas) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] fields = new String[]{"sum(valor)"};

        String tempoReferencia = " dataReceita BETWEEN " + DateUtils.startOfMonthMillis(mes, ano) + " AND "
                + DateUtils.endOfMonthMillis(mes, ano);
        String filtroSituacao = " AND situacao = " + situacao;

        double valor = 0;
        String where = "ativo = 0 and " + tempoReferencia + filtroSituacao + (esconderIgnoradas ? " AND ignored = 0" : "");

        try (Cursor cursor = db.query("Receita", fields, where, null, "valor", null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    valor += cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        }

        return BigDecimal.valueOf(valor);
    }

    @Override
    public BigDecimal sumByYear(int idCapital, int tipoFiltro) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] fields = new String[]{"sum(valor)"};

        String filtroSituacao = tipoFiltro != 4 ? " AND situacao = 0" : "";
        String filtroContas = idCapital != 0 ? " AND idCapital = " + idCapital : "";

        double valor = 0;

        try (Cursor cursor = db.query("Receita", fields, "ativo = 0 " + filtroSituacao + filtroContas, null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    valor += cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        }

        return BigDecimal.valueOf(valor);
    }

    @Override
    public BigDecimal sumByRange(int idCapital, int tipoFiltro, int mes, int ano) {
        SQLiteDatabase db = this.getReadableDatabase();
        String[] fields = new String[]{"sum(valor)"};

        String tempoReferencia = " dataReceita < " + DateUtils.endOfMonthMillis(mes, ano);
        String filtroSituacao = tipoFiltro != 4 ? " AND situacao = 0" : "";
        String filtroContas = idCapital != 0 ? " AND idCapital = " + idCapital : "";

        double valor = 0;

        try (Cursor cursor = db.query("Receita", fields, "ativo = 0 and " + tempoReferencia + filtroSituacao + filtroContas,
                null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    valor += cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        }

        if (tipoFiltro == 4 || tipoFiltro == 1) {
            return BigDecimal.valueOf(valor + transactions.getValue().averageByMonth(mes, ano, idCapital));
        }

        return BigDecimal.valueOf(valor);
    }

    @Override
    public List<Receita> findByTagAndPeriod(String planoContas, int mes, int ano, String filtroSituacao, String filtroContaFinanceira) {
        List<Receita> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String tempoReferencia = " dataReceita BETWEEN " + DateUtils.startOfMonthMillis(mes, ano) + " AND "
                + DateUtils.endOfMonthMillis(mes, ano);

        String filtroContas = "";

        if (filtroSituacao != null && !filtroSituacao.equals(FilterLabels.allLabel)) {
            filtroContas = "";
            if (filtroSituacao.equals(FilterLabels.confirmedLabel)) {
                filtroContas = " AND situacao = 0";
            }

            if (filtroSituacao.equals(FilterLabels.outstandingLabel)) {
                filtroContas = " AND situacao = 1";
            }
        }

        if (filtroContaFinanceira != null && !filtroContaFinanceira.equals(FilterLabels.allLabel)) {
            filtroContas += " AND idCapital = " + accounts.getValue().findOne(filtroContaFinanceira).getId();
        }

        try (Cursor cursor = db.query("Receita", getColumns(),
                "ativo = 0 and " + tempoReferencia + " AND tipoReceita = " + DatabaseUtils.sqlEscapeString(String.valueOf(planoContas)) + filtroContas
                , null, null, null, "dataReceita DESC")) {


            if (cursor.moveToFirst()) {
                do {
                    Receita r = cursorToIncome(cursor);
                    RecordThree installment = installments.getValue().getAt(r.getId());
                    if (installment != null)
                        r.setDescricaoParcela("(" + (installment.getFirstValue()) + "/" + installment.getFifthValue() + ")");
                    list.add(r);
                } while (cursor.moveToNext());
            }
        }

        addFixedForMonthAndSort(list, findTagNames(mes, ano), mes, ano, planoContas, filtroContaFinanceira, "dataReceita");

        return list;
    }

    /**
     * Appends the transactions DAO's entries for the month whatever the situacao, then sorts and
     * marks day headers in the same steps as sortAndMarkHeaders.
     */
    public void addFixedForMonthAndSort(List<Receita> list, List<String> idReceitasFixas, int mes, int ano, String filtroPlanoContas, String filtroContaFinanceira, String campoOrdenacao) {
        String[] idReceitas = idReceitasFixas.toArray(new String[idReceitasFixas.size()]);

        list.addAll(transactions.getValue().findByFiltersArray(mes, ano, filtroPlanoContas, filtroContaFinanceira, idReceitas));

        try {
            Receita.ORDENAR_POR = Receita.getOrdenarPorIndex(Integer.parseInt(campoOrdenacao));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.sort(list);

        Date aux = null;

        for (Receita i : list) {
            if (aux == null || !DateUtils.isSameDay(aux, i.getDataReceita())) {
                aux = i.getDataReceita();
                i.setHeader(true);
            }
        }
    }

    /**
     * With confirmedLabel, the list is only sorted and marked, and nothing is added. Otherwise the
     * idReceitaFixa values of rows already in the list, which passed the caller's filters, go to
     * findByPeriodAndTags, and its result is appended before sorting.
     */
    public void addFixedForPeriod(List<Receita> list, Date dia, Date fim, String filtroSituacao, String filtroPlanoContas, String filtroContaFinanceira, String campoOrdenacao) {
        if (filtroSituacao != null && filtroSituacao.equals(FilterLabels.confirmedLabel)) {
            sortAndMarkHeaders(campoOrdenacao, list);
            return;
        }

        List<String> idReceitasFixas = new ArrayList<>();

        for (Receita r : list) {
            if (r.getIdReceitaFixa() > 0) {
                idReceitasFixas.add(String.valueOf(r.getIdReceitaFixa()));
            }
        }

        String[] idReceitas = idReceitasFixas.toArray(new String[idReceitasFixas.size()]);

        list.addAll(transactions.getValue().findByPeriodAndTags(dia, fim, filtroPlanoContas, filtroContaFinanceira, idReceitas));

        sortAndMarkHeaders(campoOrdenacao, list);
    }

    /**
     * Month form of addFixedForPeriod. confirmedLabel only sorts. Any other value, null included,
     * appends findByFiltersArray's entries for the ids the caller collected, then sorts.
     */
    public void addFixedForMonth(List<Receita> list, List<String> idReceitasFixas, int mes, int ano, String filtroSituacao, String filtroPlanoContas, String filtroContaFinanceira, String campoOrdenacao) {
        if (filtroSituacao != null && filtroSituacao.equals(FilterLabels.confirmedLabel)) {
            sortAndMarkHeaders(campoOrdenacao, list);
        } else {
            String[] idReceitas = idReceitasFixas.toArray(new String[idReceitasFixas.size()]);
            list.addAll(transactions.getValue().findByFiltersArray(mes, ano, filtroPlanoContas, filtroContaFinanceira, idReceitas));
            sortAndMarkHeaders(campoOrdenacao, list);
        }
    }

    /**
     * Same as addFixedForMonth, but also passes idSubtipo to findByFilters.
     */
    public void addFixedForMonthBySubcategory(List<Receita> list, List<String> idReceitasFixas, int mes, int ano, String filtroSituacao, String filtroPlanoContas, String filtroContaFinanceira, String campoOrdenacao, int idSubtipo) {
        if (filtroSituacao != null && filtroSituacao.equals(FilterLabels.confirmedLabel)) {
            sortAndMarkHeaders(campoOrdenacao, list);
        } else {
            String[] idReceitas = idReceitasFixas.toArray(new String[idReceitasFixas.size()]);
            list.addAll(transactions.getValue().findByFilters(mes, ano, filtroPlanoContas, filtroContaFinanceira, idReceitas, idSubtipo));
            sortAndMarkHeaders(campoOrdenacao, list);
        }
    }

    /**
     * Sets the static Receita.ORDENAR_POR from the parsed index before sorting, so that order
     * holds for every later Receita sort until it is set again. A non-numeric campoOrdenacao, such
     * as the "dataReceita" and "Data" passed elsewhere in this class, makes parseInt throw. The
     * exception is printed and the previous ORDENAR_POR stays in force.
     */
    public void sortAndMarkHeaders(String campoOrdenacao, List<Receita> list) {
        try {
            Receita.ORDENAR_POR = Receita.getOrdenarPorIndex(Integer.parseInt(campoOrdenacao));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Collections.sort(list);

        // After sorting, the first item and every item whose day differs from the one before it
        // get header true, and flags are never set back to false. Dates on the 3rd, 3rd and 5th
        // mark the first and third items. If the order is not by date, one day can start several
        // runs and get several headers.
        Date aux = null;

        for (Receita i : list) {
            if (aux == null || !DateUtils.isSameDay(aux, i.getDataReceita())) {
                aux = i.getDataReceita();
                i.setHeader(true);
            }
        }
    }

    @Override
    public boolean hasAny() {
        SQLiteDatabase db = this.getReadableDatabase();

        String tempoReferencia = " dataReceita BETWEEN "
                + DateUtils.toStartOfDay(Calendar.getInstance()).getTimeInMillis()
                + " AND "
                + DateUtils.toEndOfDay(Calendar.getInstance()).getTimeInMillis();

        try (Cursor cursor = db.query("Receita", getColumns(),
                "ativo = 0 and " + tempoReferencia + " AND situacao = 1"
                , null, null, null, null)) {


            return cursor.moveToFirst();
        }
    }

    @Override
    public int countByMonth(int mes, int ano) {
        String tempoReferencia = " lembrete BETWEEN " + DateUtils.startOfMonthMillis(mes, ano) + " AND " + DateUtils.endOfMonthMillis(mes, ano);

        SQLiteDatabase db = this.getReadableDatabase();

        String[] args = new String[]{"count(id)"};

        try (Cursor cursor = db.query("Receita", args, "ativo = 0 and " + tempoReferencia, null, null, null, "lembrete")) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }
        return 0;
    }

    @Override
    public List<CheckableReceita> findSummaries(Calendar start, Calendar end) {
        List<CheckableReceita> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String tempoReferencia = " lembrete BETWEEN " + start.getTimeInMillis() + " AND " + end.getTimeInMillis();

        try (Cursor cursor = db.query("Receita", getColumns(), "ativo = 0 and " + tempoReferencia, null, null, null, "lembrete")) {
            if (cursor.moveToFirst()) {
                do {
                    Receita r = cursorToIncome(cursor);
                    CheckableReceita item = new CheckableReceita();
                    item.setReceita(r);
                    item.setChecked(false);
                    list.add(item);
                } while (cursor.moveToNext());
            }
        }

        return list;
    }

    @Override
    public List<CheckableReceita> findSummariesOrFail(Calendar start, Calendar end) throws Exception {
        List<CheckableReceita> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        int mesInicio = CalendarExtensionsKt.getMonth(start);
        int anoInicio = CalendarExtensionsKt.getYear(start);
        int mesFim = CalendarExtensionsKt.getMonth(end);
        int anoFim = CalendarExtensionsKt.getYear(end);

        Long dataInicial = DateUtils.startOfMonthMillis(mesInicio, anoInicio);
        Long dataFinal = DateUtils.endOfMonthMillis(mesFim, anoFim);

        String tempoReferencia = " AND dataReceita BETWEEN " + dataInicial + " AND " + dataFinal;
        String where = "ativo = 0 " + tempoReferencia + " AND situacao = 1";

        try (Cursor cursor = db.query("Receita", getColumns(), where, null, null, null, "dataReceita")) {
            if (cursor.moveToFirst()) {
                do {
                    CheckableReceita item = new CheckableReceita();
                    item.setReceita(cursorToIncome(cursor));
                    item.setChecked(false);
                    list.add(item);
                } while (cursor.moveToNext());
            }
        }

        if (DateUtils.isAfter(start, end)) {
            throw new IllegalArgumentException("The param startDate needs to be smaller than then param endDate");
        }

        List<Receita> fixas = new ArrayList<>();
        Calendar atual = CalendarExtensionsKt.startOfMonth(start);
        // limite is the month after end, so the loop covers end's month too. With start in March
        // and end in May, it visits March, April and May and stops at June.
        Calendar limite = CalendarExtensionsKt.nextMonth(end);

        // Percorre mês a mês adicionando as receitas fixas ainda não lançadas
        for (; !CalendarExtensionsKt.isSameMonth(atual, limite); atual = CalendarExtensionsKt.nextMonth(atual)) {
            int mes = CalendarExtensionsKt.getMonth(atual);
            int ano = CalendarExtensionsKt.getYear(atual);
            List<String> idReceitasFixas = findTagNames(mes, ano);
            String todos = FilterLabels.allLabel;
            // A null situacao makes addFixedForMonth always append. allLabel is passed as both the
            // category and the account filter. Each pass sorts the whole fixas list built so far.
            addFixedForMonth(fixas, idReceitasFixas, mes, ano, null, todos, todos, "Data");
        }

        for (Receita r : fixas) {
            CheckableReceita item = new CheckableReceita();
            item.setReceita(r);
            item.setChecked(false);
            list.add(item);
        }

        return list;
    }

    @Override
    public int countByYearAndMonth(int mes, int ano) {
        String tempoReferencia = " dataReceita BETWEEN " + DateUtils.startOfMonthMillis(mes, ano) + " AND " + DateUtils.endOfMonthMillis(mes, ano);

        SQLiteDatabase db = this.getReadableDatabase();

        String[] args = new String[]{"count(*)"};

        try (Cursor cursor = db.query("Receita", args, "ativo = 0 and " + tempoReferencia + " AND situacao = 1",
                null, null, null, "dataReceita")) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }
        return 0;
    }

    @Override
    public int countByYear(int mes, int ano) {
        String tempoReferencia = " dataReceita < " + DateUtils.endOfMonthMillis(mes, ano);

        SQLiteDatabase db = this.getReadableDatabase();

        String[] args = new String[]{"count(*)"};

        try (Cursor cursor = db.query("Receita", args, "ativo = 0 and " + tempoReferencia + " AND situacao = 1",
                null, null, null, "dataReceita")) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }
        return 0;
    }

    @Override
    public int countInRange(int idReceitaFixa, int mes, int ano) {
        SQLiteDatabase db = this.getReadableDatabase();
        String where = "idReceitaFixa = " + idReceitaFixa + " AND dataReceita BETWEEN "
                + DateUtils.startOfMonthMillis(mes, ano)
                + " AND "
                + DateUtils.endOfMonthMillis(mes, ano);

        try (Cursor cursor = db.query("Receita", getColumns(), where, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Override
    public BigDecimal sumByMonth(int mes, int ano, int situacao) {
        SQLiteDatabase db = this.getReadableDatabase();

        String[] args = new String[]{"sum(valor)"};
        String tempoReferencia = " dataReceita < " + DateUtils.endOfMonthMillis(mes, ano);
        String filtroSituacao = " AND situacao = " + situacao;

        double valor = 0;

        String where = "ativo = 0 and " + tempoReferencia + filtroSituacao;
        try (Cursor cursor = db.query("Receita", args, where, null, "valor", null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    double aLong = cursor.getDouble(0);
                    valor += aLong;
                } while (cursor.moveToNext());
            }
        }

        return BigDecimal.valueOf(valor);
    }

    @Override
    public List<ReportRow> findReportRows(int mes, int ano) {
        List<ReportRow> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String[] fields = new String[]{
                "situacao",
                "sum(valor)"
        };

        String tempoReferencia = " dataReceita BETWEEN " + DateUtils.startOfMonthMillis(mes, ano) + " AND " + DateUtils.endOfMonthMillis(mes, ano);
        String groupBy = "situacao";


        String where = "ativo = 0 and " + tempoReferencia;
        try (Cursor cursor = db.query("Receita", fields, where, null, groupBy, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    ReportRow t = new ReportRow();

                    int situacao = cursor.getInt(0);

                    if (situacao == 0) {
                        t.setName(FilterLabels.confirmedLabel);
                        t.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
                        t.setOrder(ContextCompat.getColor(context.getValue(), R.color.verde));
                        list.add(t);
                    }

                    if (situacao == 1) {
                        t.setName(FilterLabels.outstandingLabel);
                        t.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
                        t.setOrder(ContextCompat.getColor(context.getValue(), R.color.vermelho));
                        list.add(t);
                    }

                    if (situacao == 2) {
                        t.setName(context.getValue().getString(R.string.cartao_credito));
                        t.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
                        t.setOrder(ContextCompat.getColor(context.getValue(), R.color.color1));
                        list.add(t);
                    }

                } while (cursor.moveToNext());
            }
        }

        return list;
    }

    @Override
    public List<ReportRow> findReportRowsByRange(Date dataInicial, Date dataFinal, String filtroSituacao, String filtroContaFinanceira, boolean esconderIgnoradas) {
        List<ReportRow> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String[] fields = new String[]{
                "tipoReceita",
                "sum(valor)"
        };

        String tempoReferencia = " dataReceita BETWEEN " + dataInicial.getTime() + " AND "
                + dataFinal.getTime();
        String groupBy = "tipoReceita";

        String ignorar = "";

        if (esconderIgnoradas)
            ignorar = " AND ignored = 0";

        String filtroSituacaoReceita = "";
        if (filtroSituacao != null && filtroSituacao.equals(FilterLabels.confirmedLabel)) {
            filtroSituacaoReceita = " AND situacao = 0";
        }

        if (filtroSituacao != null && filtroSituacao.equals(FilterLabels.outstandingLabel)) {
            filtroSituacaoReceita = " AND situacao = 1";
        }

        String filtroContas = "";

        if (filtroContaFinanceira != null && !filtroContaFinanceira.equals(FilterLabels.allLabel)) {
            filtroContas += " AND idCapital = " + accounts.getValue().findOne(filtroContaFinanceira).getId();
        }

        String where = "ativo = 0 and " + tempoReferencia + filtroSituacaoReceita + filtroContas + ignorar;
        try (Cursor cursor = db.query("Receita", fields, where, null, groupBy, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    ReportRow t = new ReportRow();
                    String tipoReceita = cursor.getString(0);
                    t.setName(tipoReceita);
                    t.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
                    t.setPosition(1);
                    IncomeCategory tr = categories.getValue().findByName(t.getName());

                    // Categories without a stored match keep the default color and icon of
                    // ReportRow.
                    if (tr != null && tr.getNome() != null) {
                        t.setOrder(ColorPalette.getPaletteColor(tr.getCor(), context.getValue()));
                        t.setGroupId(tr.getIcon());
                    }

                    list.add(t);
                } while (cursor.moveToNext());
            }
        }

        return list;
    }

    @Override
    public List<ReportRow> findReportRowsByTag(int mes, int ano, String filtroSituacao, String filtroContaFinanceira, String filtroPlanoContas, boolean esconderIgnoradas) {
        List<ReportRow> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String[] fields = new String[]{
                "subtipoReceita",
                "sum(valor)"
        };

        String tempoReferencia = " dataReceita BETWEEN " + DateUtils.startOfMonthMillis(mes, ano) + " AND "
                + DateUtils.endOfMonthMillis(mes, ano);
        String groupBy = "subtipoReceita";
        String orderBy = "sum(valor) desc";

        String ignorar = "";

        if (esconderIgnoradas)
            ignorar = " AND ignored = 0";

        String filtroSituacaoReceita = "";
        if (filtroSituacao != null && filtroSituacao.equals(FilterLabels.confirmedLabel)) {
            filtroSituacaoReceita += " AND situacao = 0";
        }

        if (filtroSituacao != null && filtroSituacao.equals(FilterLabels.outstandingLabel)) {
            filtroSituacaoReceita += " AND situacao = 1";
        }

        String filtroContas = "";

        if (filtroContaFinanceira != null && !filtroContaFinanceira.equals(FilterLabels.allLabel)) {
            filtroContas = " AND idCapital = " + accounts.getValue().findOne(filtroContaFinanceira).getId();
        }

        // Always restricted to one category, even when filtroPlanoContas is FilterLabels.allLabel.
        String filtroTipoDespesa = " AND tipoReceita = " + DatabaseUtils.sqlEscapeString(String.valueOf(filtroPlanoContas));


        String where = "ativo = 0 and " + tempoReferencia + filtroContas + filtroSituacaoReceita + filtroTipoDespesa + ignorar;
        try (Cursor cursor = db.query("Receita", fields, where, null, groupBy, null, orderBy, null)) {
            if (cursor.moveToFirst()) {
                do {
                    ReportRow t = new ReportRow();
                    t.setPosition(1);

                    IncomeCategory tc = null;

                    if (cursor.getInt(0) == 0) {
                        tc = categories.getValue().findByName(filtroPlanoContas);
                        t.setPaid(true);
                    } else {
                        tc = categories.getValue().findById(cursor.getInt(0));
                        if (tc == null) {
                            tc = categories.getValue().findByName(filtroPlanoContas);
                            t.setPaid(true);
                        } else {
                            t.setPaid(false);
                            t.setId(tc.getId());
                        }
                    }

                    // continue inside a do-while goes to the moveToNext() condition, so the loop
                    // moves to the next group.
                    if (tc == null)
                        continue;

                    t.setName(tc.getNome());

                    t.setValue(BigDecimal.valueOf(cursor.getDouble(1)));

                    t.setGroupId(tc.getIcon());
                    t.setOrder(ColorPalette.getPaletteColor(tc.getCor(), context.getValue()));

                    list.add(t);
                } while (cursor.moveToNext());
            }
        }

        // Rows from the transactions DAO for the same filters are merged in, then the whole list
        // is sorted by value, largest first, which fixes the fading order below.
        List<ReportRow> parcelas = transactions.getValue().findReportRowsFiltered(mes, ano, filtroSituacao, filtroContaFinanceira, filtroPlanoContas, findTagNames(mes, ano));

        list = ReportRow.mergeTransactions(list, parcelas);
        Collections.sort(list, (l, s) -> s.getValue().compareTo(l.getValue()));

        // Clareia a cor de cada item conforme a posição na lista
        float tone = 0.7f / list.size();
        int count = 0;
        for (ReportRow t : list) {
            t.setOrder(ColorPalette.withAlpha(t.getOrder(), 1.0f - (count * tone)));
            count++;
        }


        return list;
    }

    @Override
    public List<ReportRow> findReportByPeriod(Date dia, Date fim, String filtroSituacao, String filtroContaFinanceira, boolean esconderIgnoradas) {
        List<ReportRow> list = new ArrayList<>();

        List<Receita> receitas = findByPeriodAndFilters(dia, fim, filtroSituacao, filtroContaFinanceira, FilterLabels.allLabel, 0);
        ReportRow fixas = new ReportRow();
        fixas.setOrder(ContextCompat.getColor(context.getValue(), R.color.azul500));
        fixas.setName(context.getValue().getString(R.string.receitas_fixas));
        fixas.setPosition(3);

        ReportRow avulsas = new ReportRow();
        avulsas.setOrder(ContextCompat.getColor(context.getValue(), R.color.verde500));
        avulsas.setName(context.getValue().getString(R.string.receitas));
        avulsas.setPosition(1);

        BigDecimal vfixas = BigDecimal.ZERO;
        BigDecimal vavulsas = BigDecimal.ZERO;

        for (Receita r : receitas) {

            if (esconderIgnoradas && r.isIgnored())
                continue;

            if (r.getIdReceitaFixa() > 0) {
                vfixas = vfixas.add(r.getValor());
            } else {
                vavulsas = vavulsas.add(r.getValor());
            }
        }

        fixas.setValue(vfixas);
        avulsas.setValue(vavulsas);

        list.add(fixas);
        list.add(avulsas);

        return list;
    }

    @Override
    public List<ReportRow> findReportRowsByFlags(int mes, int ano, String filtroSituacao, String filtroContaFinanceira, boolean esconderIgnoradas) {
        List<ReportRow> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String[] fields = new String[]{
                "tipoReceita",
                "sum(valor)"
        };

        String tempoReferencia = " dataReceita BETWEEN " + DateUtils.startOfMonthMillis(mes, ano) + " AND " + DateUtils.endOfMonthMillis(mes, ano);
        String groupBy = "tipoReceita";
        String ignorar = "";

        if (esconderIgnoradas)
            ignorar = " AND ignored = 0";

        String filtroSituacaoReceita = "";
        if (filtroSituacao != null && filtroSituacao.equals(FilterLabels.confirmedLabel)) {
            filtroSituacaoReceita = " AND situacao = 0";
        }

        if (filtroSituacao != null && filtroSituacao.equals(FilterLabels.outstandingLabel)) {
            filtroSituacaoReceita = " AND situacao = 1";
        }

        String filtroContas = "";

        if (filtroContaFinanceira != null && !filtroContaFinanceira.equals(FilterLabels.allLabel)) {
            filtroContas = " AND idCapital = " + accounts.getValue().findOne(filtroContaFinanceira).getId();
        }

        String where = "ativo = 0 and " + tempoReferencia + filtroContas + filtroSituacaoReceita + ignorar;
        try (Cursor cursor = db.query("Receita", fields, where, null, groupBy, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    ReportRow t = new ReportRow();
                    String tipoReceita = cursor.getString(0);
                    t.setName(tipoReceita);
                    t.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
                    t.setPosition(1);

                    IncomeCategory tr = categories.getValue().findByName(t.getName());

                    if (tr != null) {
                        t.setOrder(ColorPalette.getPaletteColor(tr.getCor(), context.getValue()));
                        t.setGroupId(tr.getIcon());
                    }

                    list.add(t);
                } while (cursor.moveToNext());
            }
        }


        List<String> idReceitasFixas = findTagNames(mes, ano);

        list = ReportRow.mergeTransactions(list, transactions.getValue().findReportRows(mes, ano, filtroSituacao, filtroContaFinanceira, idReceitasFixas));

        return list;
    }

    @Override
    public List<ReportRow> findReportRowsFiltered(int mes, int ano, String filtroSituacao, String filtroContaFinanceira, boolean esconderIgnoradas) {
        List<ReportRow> list = new ArrayList<>();

        List<Receita> receitas = findByFiltersPaged(mes, ano, filtroSituacao, filtroContaFinanceira, FilterLabels.allLabel, 0, 0);
        ReportRow fixas = new ReportRow();
        fixas.setOrder(ContextCompat.getColor(context.getValue(), R.color.azul500));
        fixas.setName(context.getValue().getString(R.string.receitas_fixas));
        fixas.setPosition(3);

        ReportRow avulsas = new ReportRow();
        avulsas.setOrder(ContextCompat.getColor(context.getValue(), R.color.vermelho500));
        avulsas.setName(context.getValue().getString(R.string.receitas));
        avulsas.setPosition(1);

        BigDecimal vfixas = BigDecimal.ZERO;
        BigDecimal vavulsas = BigDecimal.ZERO;

        for (Receita r : receitas) {
            if (esconderIgnoradas && r.isIgnored())
                continue;

            if (r.getIdReceitaFixa() > 0) {
                vfixas = vfixas.add(r.getValor());
            } else {
                vavulsas = vavulsas.add(r.getValor());
            }
        }

        fixas.setValue(vfixas);
        avulsas.setValue(vavulsas);

        list.add(fixas);
        list.add(avulsas);

        return list;
    }

    @Override
    public List<Receita> findForExport(Calendar start, Calendar end ,List<Account> capitals,
                            List<IncomeCategory> categories, List<Tag> tags,
                            RecurrenceDataSource recurrences, TransactionDataAccess accountings,
                            GoalDataSource installments) {
        List<Receita> list = new ArrayList<>();

        StringBuilder filtro = new StringBuilder();

        SQLiteDatabase db = this.getReadableDatabase();

        filtro.append(" dataReceita BETWEEN ")
                .append(start.getTimeInMillis()).append(" AND ").append(end.getTimeInMillis());

        if (capitals != null && !capitals.isEmpty()) {
            filtro.append(" AND idCapital IN (");
            for (int i = 0; i < capitals.size(); i++) {
                int id = capitals.get(i).getId();

                if ((capitals.size() - 1) == i) {
                    filtro.append(id);
                } else {
                    filtro.append(id).append(",");
                }
            }
            filtro.append(")");
        }

        // A subcategory names its parent in getTipoReceitaPaiId, and tipos collects those parents.
        // A selected parent that has selected subcategories then matches only its rows without a
        // subcategory. Parent 3 with its subcategory 7 gives ((idTipoReceita = 3 AND
        // subtipoReceita = 0) OR (idTipoReceita = 3 AND subtipoReceita = 7)), which leaves out the
        // other subcategories of 3.
        if (categories != null && !categories.isEmpty()) {
            List<Integer> tipos = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                int categoriaPai = categories.get(i).getTipoReceitaPaiId();

                if (categoriaPai != 0 && !tipos.contains(categoriaPai))
                    tipos.add(categoriaPai);
            }

            filtro.append(" AND (");
            for (int i = 0; i < categories.size(); i++) {
                IncomeCategory caregory = categories.get(i);
                String catFilter = "";

                int categoriaPai = caregory.getTipoReceitaPaiId();

                if (categoriaPai == 0) {
                    catFilter = "idTipoReceita = " + caregory.getId();

                    // Categoria pai com subcategorias selecionadas: somente as receitas sem subcategoria
                    if (tipos.contains(caregory.getId())) {
                        catFilter += " AND subtipoReceita = 0";
                    }
                } else {
                    catFilter = "idTipoReceita = " + categoriaPai + " AND " +
                            "subtipoReceita = " + caregory.getId();
                }

                filtro.append("(").append(catFilter).append(")");

                filtro.append((i == (categories.size() - 1)) ? ")" : " OR ");
            }
        }

        if (tags != null && !tags.isEmpty()) {
            // Tags become the ids of linked rows. When tags are given but no id comes back, id IN
            // (0) keeps the result empty, since AUTOINCREMENT ids start at 1.
            List<Integer> idTransactions = recurrences.getIndexesByList(tags, 1);
            if (idTransactions != null && !idTransactions.isEmpty()) {
                filtro.append(" AND id IN (");
                for (int i = 0; i < idTransactions.size(); i++) {
                    int id = idTransactions.get(i);

                    if ((idTransactions.size() - 1) == i) {
                        filtro.append(id);
                    } else {
                        filtro.append(id).append(",");
                    }
                }
                filtro.append(")");
            } else {
                filtro.append(" AND id IN" + " (0)");
            }
        }

        try (Cursor cursor = db.query("Receita", getColumns(),
                filtro.toString(), null, null, null, null, null)) {


            if (cursor.moveToFirst()) {
                do {
                    Receita r = cursorToIncome(cursor);
                    RecordThree installment = installments.getAt(r.getId());
                    if (installment != null)
                        r.setDescricaoParcela("(" + (installment.getFirstValue()) + "/" + installment.getFifthValue() + ")");
                    if (r.isActive())
                        list.add(r);

                } while (cursor.moveToNext());
            }
        }

        return list;
    }

    @Override
    public List<Receita> findByDay(Calendar calendar) {
        List<Receita> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String tempoReferencia = "dataReceita > " + calendar.getTimeInMillis();

        try (Cursor cursor = db.query("Receita", getColumns(),
                "ativo = 0 and " + tempoReferencia, null, null, null, "dataReceita DESC")) {


            if (cursor.moveToFirst()) {
                do {
                    Receita r = cursorToIncome(cursor);
                    list.add(r);
                } while (cursor.moveToNext());
            }
        }

        return list;
    }

    @Override
    public List<Integer> findIdsByAccount(int idReceitaFixa) {
        List<Integer> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String[] fields = new String[]{
                "distinct(id)",
        };

        String where = " idReceitaFixa = " + idReceitaFixa;
        try (Cursor cursor = db.query("Receita", fields, where, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    @Override
    public List<Integer> findIdsByMonth(int idReceitaFixa) {
        List<Integer> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String[] fields = new String[]{
                "distinct(id)",
        };

        String where = " idReceitaFixa = " + idReceitaFixa + " AND situacao = 1";
        try (Cursor cursor = db.query("Receita", fields, where, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    list.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    @Override
    public List<Receita> findAllUnsynced() {
        Calendar dia = DateUtils.toStartOfDay(Calendar.getInstance());
        Calendar fim = DateUtils.toEndOfDay(Calendar.getInstance());

        List<Receita> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String tempoReferencia = " dataReceita BETWEEN " + dia.getTimeInMillis() + " AND "
                + fim.getTimeInMillis();

        try (Cursor cursor = db.query("Receita", getColumns(),
                "ativo = 0 and " + tempoReferencia + " AND situacao = 1", null, null, null, "dataReceita")) {


            if (cursor.moveToFirst()) {
                do {
                    Receita r = cursorToIncome(cursor);
                    list.add(r);
                } while (cursor.moveToNext());
            }
        }

        return list;
    }

    @Override
    public List<Receita> findAll() {
        List<Receita> list = new ArrayList<>();

        SQLiteDatabase database = this.getReadableDatabase();
        try (Cursor cursor = database.query("Receita", getColumns(),
                "ativo = 0 and favorita=1", null, null, null,
                "id DESC, DataReceita Desc", "20")) {

            if (cursor.moveToFirst()) {
                do {
                    list.add(cursorToIncome(cursor));
                } while (cursor.moveToNext());
            }

        }

        return list;
    }

    @Override
    public List<Integer> getAccountIdsComIntegracao(int categoryId) {
        List<Integer> ids = new ArrayList<>();
        String id = String.valueOf(categoryId);
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT DISTINCT idCapital FROM Receita WHERE ativo = 0 AND idSourceIntegration > 0 AND (idTipoReceita = ? OR subtipoReceita = ?)", new String[]{id, id})) {
            while (cursor.moveToNext()) ids.add(cursor.getInt(0));
        }
        return ids;
    }

    @Override
    public List<Receita> findAllByUser() {
        List<Receita> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        try (Cursor cursor = db.query("Receita", getColumns(),
                "ativo = 0 and  (anexo LIKE '%storage/%' or anexo LIKE '%data/%')", null, null, null, null, null)) {

            if (cursor.moveToFirst()) {
                do {
                    list.add(cursorToIncome(cursor));
                } while (cursor.moveToNext());
            }

        }

        return list;
    }

    @Override
    public List<Receita> findByMonthYear(int mes, int ano) {
        List<Receita> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        Long dataInicial = DateUtils.startOfMonthMillis(mes, ano);
        Long dataFinal = DateUtils.endOfMonthMillis(mes, ano);

        String where = "ativo = 0 and dataReceita BETWEEN " + dataInicial + " AND " + dataFinal + " AND "
                + "anexo is not null";

        try (Cursor cursor = db.query("Receita", getColumns(), where, null, null, null,
                "id DESC, dataReceita Desc")) {

            if (cursor.moveToFirst()) {
                do {
                    list.add(cursorToIncome(cursor));
                } while (cursor.moveToNext());
            }

        }

        return list;
    }

    @Override
    public List<Receita> findByIds(List<Integer> idReceitas) {
        List<Receita> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        StringBuilder strIds = new StringBuilder();


        if (idReceitas != null && !idReceitas.isEmpty()) {
            strIds.append(" AND id IN(");

            for (int i = 0; i < idReceitas.size(); i++) {
                if ((idReceitas.size() - 1) == i) {
                    strIds.append(idReceitas.get(i)).append(")");
                } else {
                    strIds.append(idReceitas.get(i)).append(",");
                }
            }
        }

        String where = "ativo = 0 " + strIds;

        try (Cursor cursor = db.query("Receita", getColumns(), where, null, null, null,
                "dataReceita DESC")) {


            if (cursor.moveToFirst()) {
                do {
                    list.add(cursorToIncome(cursor));
                } while (cursor.moveToNext());
            }

            addFixedByIds(list, idReceitas);
        }

        return list;
    }

    /**
     * Passes idReceitas on as it is, null included.
     */
    public void addFixedByIds(List<Receita> list, List<Integer> idReceitas) {
        list.addAll(transactions.getValue().findByIds(idReceitas));
    }

    @Override
    public int countByMonthAndYear(int mes, int ano) {
        SQLiteDatabase db = this.getReadableDatabase();

        String dataFiltro = " dataReceita BETWEEN " + DateUtils.startOfMonthMillis(mes, ano) + " AND "
                + DateUtils.endOfMonthMillis(mes, ano);

        dataFiltro = dataFiltro + " AND anexo is not null";

        String where = "ativo = 0 and " + dataFiltro;

        try (Cursor cursor = db.query("Receita", getColumns(), where, null, null, null,
                "id DESC, dataReceita Desc")) {

            if (cursor.moveToFirst()) {
                return cursor.getCount();
            }

        }

        return 0;
    }

    @Override
    public List<ReportRow> findReportRowsByMonth(int mes, int ano, String filtroSituacao, String filtroContaFinanceira, boolean esconderIgnoradas) {
        List<ReportRow> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String[] fields = new String[]{
                "idCapital",
                "sum(valor)",
        };

        String tempoReferencia = " dataReceita BETWEEN " + DateUtils.startOfMonthMillis(mes, ano) + " AND "
                + DateUtils.endOfMonthMillis(mes, ano);
        String groupBy = "idCapital";
        String ignorar = "";

        if (esconderIgnoradas)
            ignorar = " AND ignored = 0";

        String filtroSituacaoReceita = "";
        if (filtroSituacao != null && filtroSituacao.equals(FilterLabels.confirmedLabel)) {
            filtroSituacaoReceita = " AND situacao = 0";
        }

        if (filtroSituacao != null && filtroSituacao.equals(FilterLabels.outstandingLabel)) {
            filtroSituacaoReceita = " AND situacao = 1";
        }

        String filtroContas = "";

        if (filtroContaFinanceira != null && !filtroContaFinanceira.equals(FilterLabels.allLabel)) {
            filtroContas = " AND idCapital = " + accounts.getValue().findOne(filtroContaFinanceira).getId();
        }

        String where = "ativo = 0 and " + tempoReferencia + filtroContas + filtroSituacaoReceita +
                ignorar;
        try (Cursor cursor = db.query("Receita", fields, where, null, groupBy, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    Account account = accounts.getValue().findById(cursor.getInt(0));
                    if (account != null && account.getNome() != null && account.isActive()) {
                        ReportRow t = new ReportRow();
                        t.setName(account.getNome());
                        t.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
                        t.setPosition(1);
                        t.setOrder(ColorPalette.getPaletteColor(account.getCor(), context.getValue()));
                        t.setDescription(account.getUrlLogo());
                        if (account.getCategoryType() != null)
                            t.setParentId(AccountTypeResources.getAccountTypeIcon(account.getCategoryType()));

                        list.add(t);
                    }
                } while (cursor.moveToNext());
            }
        }

        List<ReportRow> transactions2 = transactions.getValue().findReportRowsForTags(mes, ano, filtroSituacao, filtroContaFinanceira, findTagNames(mes, ano));


        list = ReportRow.mergeTransactions(list, transactions2);

        return list;
    }

    @Override
    public List<ReportRow> findReportRowsByPeriod(Date start, Date end, String filtroSituacao, String filtroContaFinanceira, boolean esconderIgnoradas) {
        List<ReportRow> list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        String[] fields = new String[]{
                "idCapital",
                "sum(valor)"

        };

        String tempoReferencia = " dataReceita BETWEEN " + start.getTime() + " AND "
                + end.getTime();

        String ignorar = "";

        if (esconderIgnoradas)
            ignorar = " AND ignored = 0";

        String filtroContas = "";

        String filtroSituacaoReceita = "";

        if (filtroSituacao != null && !filtroSituacao.equals(FilterLabels.allLabel)) {
            if (filtroSituacao.equals(FilterLabels.confirmedLabel)) {
                filtroSituacaoReceita += " AND situacao = 0";
            }

            if (filtroSituacao.equals(FilterLabels.outstandingLabel)) {
                filtroSituacaoReceita += " AND situacao = 1";
            }
        }

        if (filtroContaFinanceira != null && !filtroContaFinanceira.equals(FilterLabels.allLabel)) {
            filtroContas = " AND idCapital = " + accounts.getValue().findOne(filtroContaFinanceira).getId();
        }

        String groupBy = "idCapital";

        String where = "ativo = 0 and " + tempoReferencia + filtroContas + filtroSituacaoReceita +
                ignorar;
        try (Cursor cursor = db.query("Receita", fields, where, null, groupBy, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    Account account = accounts.getValue().findById(cursor.getInt(0));

                    if (account != null && account.getNome() != null) {
                        ReportRow t = new ReportRow();
                        t.setName(account.getNome());
                        t.setDescription(account.getUrlLogo());
                        t.setPosition(1);
                        t.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
                        t.setOrder(ColorPalette.getPaletteColor(account.getCor(), context.getValue()));
                        t.setDescription(account.getUrlLogo());

                        if (account.getCategoryType() != null)
                            t.setParentId(AccountTypeResources.getAccountTypeIcon(account.getCategoryType()));

                        list.add(t);
                    }
                } while (cursor.moveToNext());
            }
        }

        return list;
    }

}
