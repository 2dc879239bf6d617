/*
 * Stores card invoices as Transfer objects in a SQLite table named Fatura, held by a single lazily
 * created instance. Writes turn a Transfer into ContentValues through toValues, and the insert and
 * update builders add the payment date, unique id and sync token to it. Reads run a query, walk
 * the cursor and hand each row to CardPaymentMapper. Rows are soft-deleted by setting ativo to 1,
 * and most reads keep only ativo = 0. The sincronizado flag separates rows still waiting to sync
 * (0) from rows written by replaceAll (1).
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import app.data.SqliteColumnHelper;
import app.data.dao.SummaryDataSource;
import app.mapper4.CardPaymentMapper;
import app.model.Transfer;
import app.util2.DateUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class InvoiceDao extends SyncSQLiteHelper implements SummaryDataSource
{
    /**
     * Value that replaceAll writes to sincronizado; getAll and remove use 0 to mark rows that have
     * not been synced.
     */
    private static final int SYNC = 1;

    private static InvoiceDao instance;

    private InvoiceDao(Context context)
    {
        // The database file and the table are both named Fatura. Version 7 must match the last
        // step in onUpgrade, or existing databases lack columns that getColumns reads.
        super(context, "Fatura", null, 7);
    }

    public static SummaryDataSource getInstance(Context context)
    {
        // The instance is created on the first call only, and later calls ignore the argument.
        // Keeping the application context avoids holding the caller's own context for the life of
        // the process.
        if (instance == null)
            instance = new InvoiceDao(context.getApplicationContext());
        return instance;
    }

    @Override
    protected String getTableName()
    {
        return "Fatura";
    }

    /**
     * Every query reads back these columns. tokenSincronizacao is written but is not in this list,
     * so it never reaches the mapper.
     */
    protected String[] getColumns()
    {
        return new String[]{"id", "data", "idDespesa", "idCartao", "valor", "idCapital", "valorPago", "sincronizado",
                "idWeb", "ativo", "idNubank", "dataPagamento", "uniqueId"};
    }

    @NotNull
    private ContentValues toInsertValues(@NotNull Transfer invoice)
    {
        // dataPagamento is written only when the Transfer has an end date. A missing uniqueId is
        // replaced by a fresh random UUID, so every inserted row gets one.
        ContentValues invoiceValues = toValues(invoice);
        if(invoice.getDataFim() != null)
            invoiceValues.put("dataPagamento", invoice.getDataFim().getTime());
        if(invoice.getUniqueId() != null)
            invoiceValues.put("uniqueId", invoice.getUniqueId());
        else
            invoiceValues.put("uniqueId", UUID.randomUUID().toString());
        invoiceValues.put("tokenSincronizacao", invoice.getTokenSincronizacao());
        return invoiceValues;
    }

    @NotNull
    private ContentValues toUpdateValues(@NotNull Transfer invoice)
    {
        ContentValues invoiceValues = toValues(invoice);
        if(invoice.getDataFim() != null)
            invoiceValues.put("dataPagamento", invoice.getDataFim().getTime());
        // Unlike insert, uniqueId is copied as it is, including null. When getDataFim is null,
        // dataPagamento is absent from the values, so the stored payment date is left unchanged.
        invoiceValues.put("uniqueId", invoice.getUniqueId());
        invoiceValues.put("tokenSincronizacao", invoice.getTokenSincronizacao());
        return invoiceValues;
    }

    private ContentValues toValues(@NotNull Transfer invoice)
    {
        ContentValues invoiceValues = new ContentValues();
        // Field mapping shared by insert and update. Dates are stored as epoch milliseconds and
        // amounts as doubles. Accessors map to columns exactly as listed here, for example
        // getParcelas fills idCartao, getTaxa fills valorPago and getIntervaloDias fills idNubank.
        invoiceValues.put("data", invoice.getData().getTime());
        invoiceValues.put("idDespesa", invoice.getParcelaAtual());
        invoiceValues.put("idCartao", invoice.getParcelas());
        invoiceValues.put("valor", invoice.getValor().doubleValue());
        invoiceValues.put("valorPago", invoice.getTaxa().doubleValue());
        invoiceValues.put("idCapital", invoice.getIdCapital());
        invoiceValues.put("sincronizado", invoice.getSincronizado());
        invoiceValues.put("idWeb", invoice.getIdWeb());
        // Stored inverted: an active Transfer becomes 0, which is the value every ativo = 0 filter
        // selects, while remove writes 1.
        invoiceValues.put("ativo", invoice.isActive() ? 0 : 1);
        invoiceValues.put("idNubank", invoice.getIntervaloDias());
        return invoiceValues;
    }

    @NotNull
    @Override
    public String getLabel(int idConta)
    {
        // Builds a comma-separated list of quoted month-year tokens for a card's active invoices.
        // Calendar.MONTH is zero-based and not padded, so invoices dated March 2024 and November
        // 2024 give '22024','102024'. A card with no invoices gives an empty string.
        String fields[] = {"data"};
        String selection = " idCartao=" + idConta;
        StringBuilder faturas = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        try (Cursor cursor = getWritableDatabase().query("Fatura", fields, "ativo = 0 and " + selection, null, null, null, null ,null))
        {
            if (cursor.moveToFirst()) {
                do {
                    calendar.setTime(new Date(cursor.getLong(0)));
                    faturas.append("'").append(calendar.get(Calendar.MONTH)).append(calendar.get(Calendar.YEAR)).append("'");
                    // The isLast check keeps a comma off the end of the last token.
                    if (!cursor.isLast())
                        faturas.append(",");
                } while (cursor.moveToNext());
            }
        }
        return faturas.toString();
    }

    @Override
    @Deprecated
    public int getPaymentStatus(int idCartao, int mes, int ano)
    {
        int dia = DateUtils.maxDayOfMonth(mes, ano);
        String filtroCartao = " AND idCartao = " + idCartao;
        // The window runs from the start of day 1 to the end of the month's last day, as computed
        // by DateUtils, and is compared against data.
        String filtroData = " AND data BETWEEN " + DateUtils.createStartOfDay(1, mes, ano).getTimeInMillis() +
                " AND " + DateUtils.createEndOfDay(dia, mes, ano).getTimeInMillis();
        String whereDate = "ativo = 0 " + filtroCartao + filtroData;
        try (Cursor cursor = getReadableDatabase().query("Fatura", getColumns(), whereDate, null, null, null, null))
        {
            if (cursor.moveToFirst())
            {
                // 0: fully paid, 1: not fully paid, 2: no invoice in that month
                double valorPago = cursor.getDouble(cursor.getColumnIndex("valorPago"));
                double valor = cursor.getDouble(cursor.getColumnIndex("valor"));
                if(valorPago >= valor)
                    return 0;
                return 1;
            }
            return 2;
        }
    }

    /**
     * All writes share one transaction. Any exception is printed and rethrown, which skips
     * setTransactionSuccessful, so the whole batch rolls back.
     */
    @Override
    public void replaceAll(@NotNull List<? extends Transfer> invoices)
    {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        sqLiteDatabase.beginTransaction();
        try
        {
            for(Transfer invoice : invoices)
            {
                // Each item is flagged as synced before its values are built, so the written row
                // stores sincronizado = 1. This also changes the objects the caller passed in.
                invoice.setSincronizado(SYNC);
                // A positive id means the row already exists and is updated by id. Otherwise a new
                // row is inserted and receives a uniqueId.
                if(invoice.getId() > 0)
                {
                    sqLiteDatabase.update("Fatura", toUpdateValues(invoice), "id=?", new String[]{"" + invoice.getId()});
                }
                else
                    sqLiteDatabase.insert("Fatura", null, toInsertValues(invoice));
            }
            sqLiteDatabase.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        finally
        {
            sqLiteDatabase.endTransaction();
        }
    }

    @NotNull
    @Override
    public List<Transfer> getAll()
    {
        List<Transfer> invoices = new ArrayList<>();
        // Returns rows that have not been synced, newest first. There is no ativo filter, so rows
        // soft-deleted by remove, which resets sincronizado to 0, are included.
        String selection = "sincronizado = 0 ";
        String order = "data DESC";
        try(Cursor cursor = getReadableDatabase().query("Fatura", getColumns(), selection, null, null, null, order))
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    invoices.add(fromCursor(cursor));
                }
                while (cursor.moveToNext());
            }
        }
        return invoices;
    }

    @Override
    public Transfer findById(int id)
    {
        // Returns the row with that id whatever its ativo or sync state, or null when no row
        // matches.
        try(Cursor cursor = getReadableDatabase().query("Fatura", getColumns(),
                "id=?", new String[]{"" + id},
                null, null, null))
        {
            if (cursor.moveToFirst())
                return fromCursor(cursor);
        }
        return null;
    }

    @Override
    public boolean update(@NotNull Transfer item)
    {
        ContentValues values = toUpdateValues(item);
        // True when at least one row with the item's id changed; an id with no matching row gives
        // false.
        return getWritableDatabase().update("Fatura", values, "id=?", new String[]{"" + item.getId()}) > 0;
    }

    @Override
    public boolean insert(@NotNull Transfer item)
    {
        ContentValues values = toInsertValues(item);
        // SQLiteDatabase.insert returns the new row id, or -1 on error, so false means the insert
        // failed.
        return getWritableDatabase().insert("Fatura", null, values) > 0;
    }

    @Override
    public boolean delete(@NotNull Transfer item)
    {
        // Hard delete, unlike remove: the row is gone and can no longer appear in getAll.
        return getWritableDatabase().delete("Fatura", "id=?", new String[]{String.valueOf(item.getId())}) > 0;
    }

    @Override
    public boolean remove(@NotNull Transfer item)
    {
        // Soft delete. Only ativo and sincronizado change, which hides the row from the ativo = 0
        // reads and puts it back in the unsynced set that getAll returns.
        ContentValues values = new ContentValues();
        values.put("ativo", 1);
        values.put("sincronizado", 0);
        int update = getWritableDatabase().update("Fatura", values, "id=?", new String[]{"" + item.getId()});
        return update > 0;
    }

    @NotNull
    public List<Transfer> findAllActive()
    {
        List<Transfer> invoices = new ArrayList<>();
        // Returns every active invoice across all cards, newest first.
        String whereDate = "ativo = 0 ";
        try(Cursor cursor = getReadableDatabase().query("Fatura", getColumns(), whereDate, null, null, null, "data DESC"))
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    invoices.add(fromCursor(cursor));
                }
                while (cursor.moveToNext());
            }
        }
        return invoices;
    }

    @NotNull
    @Override
    public List<Transfer> getByMonth(int cartao)
    {
        List<Transfer> invoices = new ArrayList<>();
        String filtroCartao = " AND idCartao = " + cartao;
        // No date condition is applied: all of the card's active invoices are returned, newest
        // first.
        String whereDate = "ativo = 0 " + filtroCartao;
        try(Cursor cursor = getReadableDatabase().query("Fatura", getColumns(), whereDate, null,
                null, null, "data DESC"))
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    invoices.add(fromCursor(cursor));
                }
                while (cursor.moveToNext());
            }
        }
        return invoices;
    }

    @Override
    public void clearAll()
    {
        // Gives each active invoice that has no end date an end date equal to its own data. It
        // goes through update, so dataPagamento is written. Each update runs on its own, outside
        // any transaction.
        List<Transfer> invoices = findAllActive();
        for(Transfer transfer : invoices)
        {
            if(transfer.getDataFim() == null)
            {
                transfer.setDataFim(transfer.getData());
                update(transfer);
            }
        }
    }

    @NotNull
    @Override
    public List<Transfer> getByYear(int idConta)
    {
        List<Transfer> invoices = new ArrayList<>();
        String filtroCartao = " AND idCartao = " + idConta;
        // Returns the card's active invoices that have any payment recorded, with no year
        // condition, newest first.
        String whereDate = "ativo = 0 " + filtroCartao + " AND valorPago > 0";
        try(Cursor cursor = getReadableDatabase().query("Fatura", getColumns(), whereDate, null,
                null, null, "data DESC"))
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    invoices.add(fromCursor(cursor));
                }
                while (cursor.moveToNext());
            }
        }
        return invoices;
    }

    @NotNull
    @Override
    public List<Transfer> getByDate(int idConta, int mes, int ano)
    {
        List<Transfer> invoices = new ArrayList<>();
        int dia = DateUtils.maxDayOfMonth(mes, ano);
        String filtroCartao = " AND idCartao = " + idConta;
        // Filters on dataPagamento rather than data, so it returns invoices paid within the month,
        // in no set order. Rows without a dataPagamento never match.
        String filtroData = " AND dataPagamento BETWEEN " + DateUtils.createStartOfDay(1, mes, ano).getTimeInMillis() +
                " AND " + DateUtils.createEndOfDay(dia, mes, ano).getTimeInMillis();
        String whereDate = "ativo = 0 " + filtroCartao + filtroData;
        try(Cursor cursor = getReadableDatabase().query("Fatura", getColumns(), whereDate, null, null, null, null))
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    invoices.add(fromCursor(cursor));
                }
                while (cursor.moveToNext());
            }
        }
        return invoices;
    }


    @Nullable
    @Override
    public Transfer findByDate(int idConta, int mes, int ano)
    {
        int dia = DateUtils.maxDayOfMonth(mes, ano);
        String filtroCartao = " AND idCartao = " + idConta;
        String filtroData = " AND data BETWEEN " + DateUtils.createStartOfDay(1, mes, ano).getTimeInMillis() +
                " AND " + DateUtils.createEndOfDay(dia, mes, ano).getTimeInMillis();
        String wherreDate = "ativo = 0 " + filtroCartao + filtroData;
        // Uses the same month window on data as getPaymentStatus. When several invoices fall in
        // the month, the first row returned is used, and no order is given.
        try(Cursor cursor = getWritableDatabase().query("Fatura", getColumns(), wherreDate, null, null, null, null))
        {
            if (cursor.moveToFirst())
                return fromCursor(cursor);
        }
        return null;
    }

    @Override
    public List<Transfer> getBySelection(List<Integer> selection, int mes, int ano)
    {
        List<Transfer> invoices = new ArrayList<>();
        String filtroCapital;
        // A null or empty selection drops the capital filter and leaves only the date window. For
        // selection [3, 5], the clause becomes ativo = 0  AND idCapital in(3,5) AND data BETWEEN
        // start AND end.
        if(selection != null && selection.size() > 0)
        {
            String capitais = "";
            for(int idCapital : selection)
            {
                if(capitais == "")
                    capitais += idCapital;
                else
                    capitais += "," + idCapital;
            }
            // In both branches filtroCapital ends in AND, so filtroData can start without a
            // connector.
            filtroCapital = " AND idCapital in(" + capitais + ") AND ";
        }
        else
        {
            filtroCapital = " AND ";
        }

        int dia = DateUtils.maxDayOfMonth(mes, ano);

        String filtroData = "data BETWEEN " + DateUtils.createStartOfDay(1, mes, ano).getTimeInMillis() +
                    " AND " + DateUtils.createEndOfDay(dia, mes, ano).getTimeInMillis();
        String whereDate = "ativo = 0 " + filtroCapital + filtroData;
        try(Cursor cursor = getReadableDatabase().query("Fatura", getColumns(), whereDate, null, null, null, "data DESC"))
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    invoices.add(fromCursor(cursor));
                }
                while (cursor.moveToNext());
            }
        }
        return invoices;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Creates the full version 7 layout in one statement, so a new install never runs
        // onUpgrade. data and dataPagamento hold epoch milliseconds in REAL columns.
        String sql = "CREATE TABLE Fatura ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "data REAL NOT NULL , "
                + "valor REAL NOT NULL , "
                + "idCartao INTEGER NOT NULL , "
                + "idDespesa INTEGER, "
                + "idCapital INTEGER, "
                + "valorPago REAL, "
                + "sincronizado INTEGER, "
                + "idWeb INTEGER, "
                + "ativo INTEGER, "
                + "idNubank INTEGER, "
                + "dataPagamento REAL, "
                + "uniqueId TEXT, "
                + "tokenSincronizacao TEXT);";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // The steps are cumulative rather than exclusive. Upgrading from version 4 runs the blocks
        // for 5, 6 and 7 in that order, adding idNubank, dataPagamento and uniqueId.
        if (oldVersion < 2)
        {
            SqliteColumnHelper.addColumn(db, "Fatura", "idCapital", "INTEGER");
            SqliteColumnHelper.addColumn(db, "Fatura", "valorPago", "REAL");
        }
        if (oldVersion < 3)
        {
            // sincronizado, idWeb, ativo columns
            SqliteColumnHelper.addColumn(db, "Fatura", "sincronizado", "INTEGER DEFAULT 0");
            SqliteColumnHelper.addColumn(db, "Fatura", "idWeb", "INTEGER DEFAULT 0");
            SqliteColumnHelper.addColumn(db, "Fatura",  "ativo", "INTEGER DEFAULT 0");
        }
        if(oldVersion < 4)
        {
            SqliteColumnHelper.addColumn(db, "Fatura", "tokenSincronizacao", "TEXT");
        }
        if(oldVersion < 5)
        {
            SqliteColumnHelper.addColumn(db, "Fatura", "idNubank", "INTEGER");
        }
        if(oldVersion < 6)
        {
            SqliteColumnHelper.addColumn(db, "Fatura", "dataPagamento", "REAL");
        }
        if(oldVersion < 7)
        {
            SqliteColumnHelper.addColumn(db, "Fatura", "uniqueId", "TEXT");
        }
    }

    private Transfer fromCursor(Cursor cursor)
    {
        // Every read goes through this one mapper call, which receives the columns listed in
        // getColumns.
        return CardPaymentMapper.INSTANCE.map(cursor);
    }
}
