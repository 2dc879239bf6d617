/*
 * Stores account-to-account transfers in the SQLite table Transferencia and serves them through
 * the ReportDataSource interface, as one lazily created instance returned by getInstance. Writes
 * go through toContentValues or toUpdateValues. Every read that returns transfers passes each
 * cursor row through readTransfer, which maps the row and attaches both accounts from the injected
 * account repository. Rows are never deleted: remove sets ativo to 1, and most queries select
 * "ativo = 0". Rows with sincronizado 0 are what getAll returns, and replaceAll sets it to 1 on
 * incoming items. Filters are built by concatenating ids and millisecond times into selection
 * strings via capitalFilter and inClause.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.SqliteColumnHelper;
import app.data.dao.RecurrenceDataSource;
import app.data.dao.ReportDataSource;
import app.data.dao.TransactionDataAccess;
import app.extensions.ContextUtilsKt;
import app.mapper4.TransferMapper;
import app.model.Account;
import app.model.Tag;
import app.model.AccountTransfer;
import app.util2.DateUtils;

import br.com.galdator.controller.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Extends SyncSQLiteHelper, so schema creation and upgrades arrive through onCreate and onUpgrade
 * below, with schema version 6 passed in the constructor.
 */
public class TransferenciaDao extends SyncSQLiteHelper implements ReportDataSource {

    /**
     * Single shared instance; set on the first getInstance call and reused afterwards.
     */
    private static ReportDataSource instance;

    /**
     * Account repository, resolved by Koin on the first getValue call; readTransfer uses it to
     * turn stored ids into accounts, and capitalFilter uses it to turn account names into ids.
     */
    private final Lazy<TransactionDataAccess> capitalRepository = KoinJavaComponent.inject(TransactionDataAccess.class);
    /**
     * Recurrence repository, used only by idsOfItems to turn tags into indexes.
     */
    private final Lazy<RecurrenceDataSource> itemRepository = KoinJavaComponent.inject(RecurrenceDataSource.class);
    /**
     * Every translation of the "all" label; capitalFilter treats any of them as meaning no account
     * filter, so a label produced under one locale still matches after the device locale changes.
     */
    private final List<String> allLabels;

    private TransferenciaDao(Context context) {
        // Version 6 must match the highest step in onUpgrade; raising it needs a matching branch
        // there.
        super(context, "Transferencia", null, 6);
        allLabels = ContextUtilsKt.getStringsInAllLocales(context, R.string.todos);
    }

    /**
     * Builds insert values. The account columns are set only when the account object is present;
     * since deCapital and paraCapital are NOT NULL in onCreate, an insert missing either one fails
     * and addItem returns false.
     */
    private ContentValues toContentValues(AccountTransfer transfer) {
        ContentValues values = new ContentValues();
        values.put("data", transfer.getData().getTime());
        values.put("valor", transfer.getValor().doubleValue());
        values.put("observacao", transfer.getObservacao());
        values.put("idTransferenciaFixa", transfer.getSequence());
        values.put("origemIntegracaoId", transfer.getGroupSequence());
        values.put("sincronizado", transfer.getSincronizado());
        values.put("idWeb", transfer.getIdWeb());
        values.put("ativo", transfer.getAtivo());
        values.put("uniqueId", transfer.getUniqueId());
        values.put("tokenSincronizacao", transfer.getTokenSincronizacao());
        if (transfer.getDeCapital() != null) {
            values.put("deCapital", transfer.getDeCapital().getId());
        }
        if (transfer.getParaCapital() != null) {
            values.put("paraCapital", transfer.getParaCapital().getId());
        }
        // A missing uniqueId is replaced by a fresh random UUID; put overwrites the null written
        // above, so each row inserted through here gets an identifier.
        if (transfer.getUniqueId() == null) {
            values.put("uniqueId", UUID.randomUUID().toString());
        }
        return values;
    }

    /**
     * Same columns as toContentValues but with no uniqueId generation, so an update writes the
     * object's uniqueId as it is, null included.
     */
    private ContentValues toUpdateValues(AccountTransfer transfer) {
        ContentValues values = new ContentValues();
        values.put("data", transfer.getData().getTime());
        values.put("valor", transfer.getValor().doubleValue());
        values.put("observacao", transfer.getObservacao());
        values.put("idTransferenciaFixa", transfer.getSequence());
        values.put("origemIntegracaoId", transfer.getGroupSequence());
        values.put("sincronizado", transfer.getSincronizado());
        values.put("idWeb", transfer.getIdWeb());
        values.put("ativo", transfer.getAtivo());
        values.put("uniqueId", transfer.getUniqueId());
        values.put("tokenSincronizacao", transfer.getTokenSincronizacao());
        if (transfer.getDeCapital() != null) {
            values.put("deCapital", transfer.getDeCapital().getId());
        }
        if (transfer.getParaCapital() != null) {
            values.put("paraCapital", transfer.getParaCapital().getId());
        }
        return values;
    }

    /**
     * Maps the current cursor row, then loads the source and target accounts by their stored ids,
     * which costs two repository lookups per row read.
     */
    private AccountTransfer readTransfer(Cursor cursor) {
        AccountTransfer item = TransferMapper.INSTANCE.map(cursor);

        item.setDeCapital(capitalRepository.getValue().getByIndex(item.getIdDeCapital()));
        item.setParaCapital(capitalRepository.getValue().getByIndex(item.getIdParaCapital()));
        return item;
    }

    /**
     * Keeps the application context rather than the caller's, so an activity passed here is not
     * held by the singleton; the context argument of later calls is ignored.
     */
    public static ReportDataSource getInstance(Context context) {
        if (instance == null)
            instance = new TransferenciaDao(context.getApplicationContext());
        return instance;
    }

    @Override
    protected String getTableName() {
        return "Transferencia";
    }

    /**
     * Returns an SQL fragment restricting field to the account named value. Example: value equal
     * to any translation of "all" gives an empty string; a name whose account has id 5, with field
     * deCapital, gives " AND deCapital = 5".
     */
    private String capitalFilter(String field, String value) {
        if (allLabels.contains(value))
            return "";
        else {
            return " AND " + field + " = " + capitalRepository.getValue().findOne(value).getId();
        }
    }

    /**
     * Builds " AND field IN(a,b,...)" from the ids, or returns defaultValue when the list is null
     * or empty. Example: field id and ids [4, 7] give " AND id IN(4,7)"; the loop appends a comma
     * after every id except the last, which gets the closing parenthesis.
     */
    private String inClause(String field, List<Integer> idList, String defaultValue) {
        if (idList == null || idList.isEmpty()) {
            return defaultValue;
        }
        StringBuilder builder = new StringBuilder(field + " IN(");
        for (int i = 0; i < idList.size(); i++) {
            builder.append(idList.get(i));
            if (idList.size() - 1 == i) {
                builder.append(")");
            } else {
                builder.append(",");
            }
        }
        return " AND " + builder.toString();
    }

    /**
     * Collects account ids in list order; null or empty input yields an empty immutable list,
     * which inClause then turns into its default.
     */
    private List<Integer> idsOf(List<Account> accountList) {
        if (accountList == null || accountList.isEmpty())
            return Collections.emptyList();
        List<Integer> idList = new ArrayList<>();
        for (Account item : accountList) {
            idList.add(item.getId());
        }
        return idList;
    }

    @Override
    public int getCountByMonth(int targetId) {
        String filter = " AND deCapital = " + targetId;
        String selection = "ativo = 0 " + filter;
        String[] projection = new String[]{"count(id)"};
        try (Cursor cursor = getReadableDatabase().query("Transferencia", projection, selection, null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return 0;
            }
        }
    }

    @Override
    public BigDecimal getAmountByDate(int targetId, Date date) {
        String dateFilter = " AND data < " + date.getTime();
        String targetFilter = " AND paraCapital = " + targetId;
        String selection = "ativo = 0 " + targetFilter + dateFilter;
        String[] projection = new String[]{"sum(valor)"};
        double total = 0;
        try (Cursor cursor = getReadableDatabase().query("Transferencia", projection, selection, null, "valor", null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    total += cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        }
        return BigDecimal.valueOf(total);
    }

    // Soft delete: marks the transfer inactive and pending synchronization
    @Override
    public boolean remove(AccountTransfer transfer) {
        boolean result;
        SQLiteDatabase db;
        ContentValues values;
        values = new ContentValues();

        values.put("ativo", 1);
        values.put("sincronizado", 0);

        db = getWritableDatabase();

        // Returns true when a row with the transfer's id existed; the row stays in the table, and
        // its sincronizado of 0 puts it into getAll's result.
        result = db.update(getTableName(), values, "id=?", new String[]{transfer.getId() + ""}) > 0;
        return result;
    }

    @Override
    public List<AccountTransfer> getByFilter(int ano, int mes, String capitalName) {
        List<AccountTransfer> itemList = new ArrayList<>();
        String query = " AND data BETWEEN " + DateUtils.startOfMonthMillis(ano, mes) + " AND " + DateUtils.endOfMonthMillis(ano, mes);
        query += capitalFilter("deCapital", capitalName);
        String selection = "ativo = 0 " + query;
        try (Cursor cursor = getReadableDatabase().query(getTableName(), columns(), selection, null,
                null, null, "data")) {
            if (cursor.moveToFirst()) {
                do {
                    itemList.add(readTransfer(cursor));
                } while (cursor.moveToNext());
            }
        }
        return itemList;
    }

    @Override
    public int getCountByYear(int targetId) {
        String filter = " AND paraCapital = " + targetId;
        String selection = "ativo = 0 " + filter;
        String[] projection = new String[]{"count(id)"};
        try (Cursor cursor = getReadableDatabase().query("Transferencia", projection, selection, null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return 0;
            }
        }
    }

    @Override
    public List<AccountTransfer> getByFilterPage(int ano, int mes, String capitalName) {
        List<AccountTransfer> itemList = new ArrayList<>();
        String query = " AND data BETWEEN " + DateUtils.startOfMonthMillis(ano, mes) + " AND " + DateUtils.endOfMonthMillis(ano, mes);
        query += capitalFilter("paraCapital", capitalName);
        String selection = "ativo = 0 " + query;
        try (Cursor cursor = getReadableDatabase().query(getTableName(), columns(), selection, null, null, null, "data")) {
            if (cursor.moveToFirst()) {
                do {
                    itemList.add(readTransfer(cursor));
                } while (cursor.moveToNext());
            }
        }
        return itemList;
    }

    @Override
    public BigDecimal getTotalByYear(int targetId) {
        String filter = " AND paraCapital = " + targetId;
        String selection = "ativo = 0 " + filter;
        String[] projection = new String[]{"sum(valor)"};
        double total = 0;
        try (Cursor cursor = getReadableDatabase().query(getTableName(), projection, selection, null, "valor", null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    total += cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        }
        return BigDecimal.valueOf(total);
    }

    @Override
    public void replaceAll(List<? extends AccountTransfer> itemList) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (AccountTransfer item : itemList) {
                item.setSincronizado(1);
                if (item.getId() > 0)
                    db.update(getTableName(), toUpdateValues(item), "id=?", new String[]{item.getId() + ""});
                else
                    db.insert(getTableName(), null, toContentValues(item));
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<AccountTransfer> getByCalendarRange(Calendar inicio, Calendar fim, List<? extends Account> contaList, List<? extends Tag> itemList) {
        List<AccountTransfer> transportList = new ArrayList<>();
        String itemFilter = "";
        if (itemList != null && !itemList.isEmpty())
            itemFilter += inClause("id", idsOfItems((List<Tag>) itemList), " AND id IN(0)");
        String query = " AND data BETWEEN " + inicio.getTimeInMillis() + " AND " + fim.getTimeInMillis();
        // A null or empty account list adds no account condition, so transfers from every account
        // are included.
        String selection = "ativo = 0 " + itemFilter + query + optionalInClause("deCapital", idsOf((List<Account>) contaList));
        try (Cursor cursor = getReadableDatabase().query(getTableName(), columns(), selection, null, null, null, "data")) {
            if (cursor.moveToFirst()) {
                do {
                    transportList.add(readTransfer(cursor));
                } while (cursor.moveToNext());
            }
        }
        return transportList;
    }

    @Override
    public List<AccountTransfer> getAll() {
        List<AccountTransfer> itemList = new ArrayList<>();
        String selection = "sincronizado = 0 ";
        try (Cursor cursor = getReadableDatabase().query(getTableName(), columns(), selection, null, null, null, "data")) {
            if (cursor.moveToFirst()) {
                do {
                    itemList.add(readTransfer(cursor));
                } while (cursor.moveToNext());
            }
        }
        return itemList;
    }

    @Override
    public List<AccountTransfer> getByCalendarRangeSorted(Calendar inicio, Calendar fim, List<? extends Account> contaList, List<? extends Tag> itemList) {
        List<AccountTransfer> transportList = new ArrayList<>();
        String itemFilter = "";
        if (itemList != null && !itemList.isEmpty())
            itemFilter += inClause("id", idsOfItems((List<Tag>) itemList), " AND id IN(0)");
        String query = " AND data BETWEEN " + inicio.getTimeInMillis() + " AND " + fim.getTimeInMillis();
        String selection = "ativo = 0 " + itemFilter + query + optionalInClause("paraCapital", idsOf((List<Account>) contaList));
        try (Cursor cursor = getReadableDatabase().query(getTableName(), columns(), selection, null, null, null, "data")) {
            if (cursor.moveToFirst()) {
                do {
                    transportList.add(readTransfer(cursor));
                } while (cursor.moveToNext());
            }
        }
        return transportList;
    }

    @Override
    public AccountTransfer findById(int id) {
        try (Cursor cursor = getReadableDatabase().query(getTableName(), columns(), "id=?", new String[]{id + ""}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return readTransfer(cursor);
            }
        }
        // A missing id yields an empty AccountTransfer rather than null, unlike findByIndex.
        return new AccountTransfer();
    }

    @Override
    public BigDecimal getAverageByMonth(int targetId) {
        String filter = " AND deCapital = " + targetId;
        String selection = "ativo = 0 " + filter;
        String[] projection = new String[]{"sum(valor)"};
        double total = 0;
        try (Cursor cursor = getReadableDatabase().query(getTableName(), projection, selection, null, "valor", null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    total += cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        }
        return BigDecimal.valueOf(total);
    }

    @Override
    public List<AccountTransfer> getActive() {
        String selection = "ativo = 0 ";
        List<AccountTransfer> itemList = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(getTableName(), columns(), selection, null, null, null, "data")) {
            if (cursor.moveToFirst()) {
                do {
                    itemList.add(readTransfer(cursor));
                } while (cursor.moveToNext());
            }
        }
        return itemList;
    }

    @Override
    public List<AccountTransfer> getByMonth(int targetId) {
        List<AccountTransfer> itemList = new ArrayList<>();
        String filter = " AND (deCapital = " + targetId + " OR paraCapital = " + targetId + ")";
        String selection = "ativo = 0 " + filter;
        try (Cursor cursor = getReadableDatabase().query(getTableName(), columns(), selection, null,
                null, null, "data")) {
            if (cursor.moveToFirst()) {
                do {
                    itemList.add(readTransfer(cursor));
                } while (cursor.moveToNext());
            }
        }
        return itemList;
    }

    @Override
    public List<AccountTransfer> getByDescription(String query) {
        List<AccountTransfer> itemList = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(query, null)) {
            if (cursor.moveToFirst()) {
                do {
                    itemList.add(readTransfer(cursor));
                } while (cursor.moveToNext());
            }
        }
        return itemList;
    }

    @Override
    public int getTotalCount() {
        String query = "id";
        String[] projection = new String[]{query};
        try (Cursor cursor = getReadableDatabase().query(getTableName(), projection, null, null, null, null, "id DESC", "1")) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            } else {
                return 0;
            }
        }
    }

    @Override
    public List<AccountTransfer> getByDay(Calendar value) {
        List<AccountTransfer> itemList = new ArrayList<>();
        String filter = " AND data > " + value.getTimeInMillis();
        String selection = "ativo = 0 " + filter;
        try (Cursor cursor = getReadableDatabase().query(getTableName(), columns(), selection, null,
                null, null, "data")) {
            if (cursor.moveToFirst()) {
                do {
                    itemList.add(readTransfer(cursor));
                } while (cursor.moveToNext());
            }
        }
        return itemList;
    }

    @Override
    public BigDecimal getTotalByDate(int targetId, Date maxDate) {
        String filter = " AND deCapital = " + targetId;
        String dateFilter = " AND data < " + maxDate.getTime();
        String selection = "ativo = 0 " + filter + dateFilter;
        String[] projection = new String[]{"sum(valor)"};
        double total = 0;
        try (Cursor cursor = getReadableDatabase().query("Transferencia", projection, selection, null, "valor", null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    total += cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        }
        return BigDecimal.valueOf(total);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            SqliteColumnHelper.addColumn(db, getTableName(), "sincronizado", "INTEGER DEFAULT 0");
            SqliteColumnHelper.addColumn(db, getTableName(), "idWeb", "INTEGER DEFAULT 0");
            SqliteColumnHelper.addColumn(db, getTableName(), "ativo", "INTEGER DEFAULT 0");
        }
        if (oldVersion < 3) {
            SqliteColumnHelper.addColumn(db, getTableName(), "tokenSincronizacao", "TEXT");
        }
        if (oldVersion < 4) {
            SqliteColumnHelper.addColumn(db, getTableName(), "uniqueId", "TEXT");
        }
        if (oldVersion < 5) {
            SqliteColumnHelper.addColumn(db, getTableName(), "observacao", "TEXT");
            SqliteColumnHelper.addColumn(db, getTableName(), "idTransferenciaFixa", "TEXT");
        }
        if (oldVersion < 6) {
            SqliteColumnHelper.addColumn(db, getTableName(), "origemIntegracaoId", "TEXT");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + getTableName() + "(id INTEGER PRIMARY KEY autoincrement," +
                "data REAL NOT NULL , " +
                "deCapital INTEGER NOT NULL , " +
                "paraCapital INTEGER NOT NULL , " +
                "valor REAL, " +
                "sincronizado INTEGER, " +
                "idWeb INTEGER, " +
                "ativo INTEGER, " +
                "uniqueId TEXT, " +
                "observacao TEXT, " +
                "idTransferenciaFixa INTEGER, " +
                "origemIntegracaoId INTEGER, " +
                "tokenSincronizacao TEXT);");
    }

    /**
     * Projection used by every read that builds transfers; it lists every column created in
     * onCreate except tokenSincronizacao.
     */
    protected String[] columns() {
        return new String[]{"id", "data", "deCapital", "paraCapital", "valor",
                "sincronizado", "idWeb", "ativo", "uniqueId", "observacao", "idTransferenciaFixa", "origemIntegracaoId"};
    }

    @Override
    public BigDecimal getTotalByPeriod(int idContaOrigem, int ano, int mes) {
        String filter = " AND deCapital = " + idContaOrigem;
        String query = " AND data BETWEEN " + DateUtils.startOfMonthMillis(ano, mes) + " AND " + DateUtils.endOfMonthMillis(ano, mes);
        String selection = "ativo = 0 " + filter + query;
        String[] projection = new String[]{"sum(valor)"};
        double total = 0;
        try (Cursor cursor = getReadableDatabase().query(getTableName(), projection, selection, null, "valor", null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    total += cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        }
        return BigDecimal.valueOf(total);
    }

    @Override
    public boolean hasEntries(int ano, int mes, int idTransferenciaFixa) {
        String query = "data BETWEEN " + DateUtils.startOfMonthMillis(ano, mes) + " AND " + DateUtils.endOfMonthMillis(ano, mes);
        String selection = query + " AND idTransferenciaFixa = " + idTransferenciaFixa;
        boolean result;
        try(Cursor cursor = getReadableDatabase().query(getTableName(), columns(), selection, null, null, null, null, null)) {
            result = cursor.moveToFirst();
        }
        return result;
    }

    @Override
    public List<AccountTransfer> getByIds(List<Integer> idList) {
        String itemFilter = optionalInClause("id", idList);
        String selection = "ativo = 0  " + itemFilter;
        List<AccountTransfer> itemList = new ArrayList<>();
        try (Cursor cursor = this.getReadableDatabase().query(getTableName(), columns(), selection, null, null, null, "data")) {
            if (cursor.moveToFirst()) {
                do {
                    itemList.add(readTransfer(cursor));
                } while (cursor.moveToNext());
            }
        }
        return itemList;
    }

    @Override
    public boolean update(AccountTransfer item) {
        boolean result;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = toUpdateValues(item);
        result = db.update(getTableName(), values, "id=?",
                new String[]{item.getId() + ""}) > 0;
        return result;
    }

    @Override
    public boolean addItem(AccountTransfer transfer) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.insert(getTableName(), null, this.toContentValues(transfer)) > 0;
    }

    @Override
    public AccountTransfer findByIndex(int idWeb2) {
        try (Cursor cursor = getReadableDatabase().query(getTableName(), columns(), "idWeb=?", new String[]{idWeb2 + ""}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return readTransfer(cursor);
            }
        }
        return null;
    }

    @Override
    public BigDecimal getAverageByPeriod(int targetId, int year, int month) {
        String query = " AND data BETWEEN " + DateUtils.startOfMonthMillis(year, month) + " AND " + DateUtils.endOfMonthMillis(year, month);
        String filter = " AND paraCapital = " + targetId;
        String selection = "ativo = 0 " + filter + query;
        String[] projection = new String[]{"sum(valor)"};
        double total = 0;
        try (Cursor cursor = getReadableDatabase().query(getTableName(), projection, selection, null, "valor", null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    total += cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        }
        return BigDecimal.valueOf(total);
    }

    /**
     * Delegates tag-to-index resolution to the recurrence repository, passing 3 as its second
     * argument.
     */
    private List<Integer> idsOfItems(List<Tag> itemList) {
        return itemRepository.getValue().getIndexesByList(itemList, 3);
    }

    /**
     * inClause with an empty default, so a null or empty id list adds no condition.
     */
    private String optionalInClause(String field, List<Integer> idList) {
        return inClause(field, idList, "");
    }

}
