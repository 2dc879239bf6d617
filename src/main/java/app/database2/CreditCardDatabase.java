/*
 * Stores credit cards as Wallet objects in the SQLite table CartaoCredito and serves the app's
 * AccountDataSource queries over it. Writes turn a Wallet into ContentValues through
 * toInsertValues or toUpdateValues. Reads turn each row into a Wallet through readCard, which also
 * looks up the card's bank on the injected BankingInstitutionDao. Two flag columns drive most
 * filters: ativo = 0 marks a card as live and arquivado = 1 as archived. Local changes set
 * sincronizado back to 0, and replaceAll sets it to 1. The class is a single shared instance
 * obtained through getInstance.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.data.dao.AccountDataSource;
import app.database.BankingInstitutionDao;
import app.mapper4.CardMapper;
import app.model.Wallet;
import app.ui3.TextExtensionsKt;

import banking.institution.BankingInstitution;

import br.com.lanvato.entities.IntegrationBank;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import kotlin.Lazy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.koin.java.KoinJavaComponent;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

public class CreditCardDatabase extends SyncSQLiteHelper implements AccountDataSource {
    /**
     * Single shared helper, created on the first getInstance call and reused after that.
     */
    private static CreditCardDatabase instance;
    /**
     * Koin resolves the DAO lazily, on the first getValue call in readCard, so building this
     * helper does not need the DAO to be available yet.
     */
    private final Lazy<BankingInstitutionDao> bankService = KoinJavaComponent.inject(BankingInstitutionDao.class);

    /**
     * Predicate for getByVisibility: true when the card's integration state equals the requested
     * flag.
     */
    private static Boolean matchesIntegration(boolean integrated, Wallet wallet) {
        return Boolean.valueOf(wallet.isIntegrated() == integrated);
    }

    /**
     * Wraps the application context rather than the caller's context, so the long-lived singleton
     * does not hold on to an Activity.
     */
    public static AccountDataSource getInstance(Context context) {
        if (instance == null) {
            instance = new CreditCardDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Builds the column values for a new row. The id is left out so the autoincrement key assigns
     * it. Columns are filled from getters of other names, for example bandeira from
     * getDiaFechamento and instituicaoBancariaId from getApelido, and readCard depends on that
     * second pairing.
     */
    private ContentValues toInsertValues(Wallet wallet) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("nome", wallet.getNome());
        contentValues.put("limite", Double.valueOf(wallet.getLimite().doubleValue()));
        contentValues.put("bandeira", Integer.valueOf(wallet.getDiaFechamento()));
        contentValues.put("diaVencimento", Integer.valueOf(wallet.getDiaVencimento()));
        contentValues.put("diaPagamento", Integer.valueOf(wallet.getDiaCorte()));
        contentValues.put("sincronizado", Integer.valueOf(wallet.getSincronizado()));
        contentValues.put("idWeb", Integer.valueOf(wallet.getIdWeb()));
        contentValues.put("ativo", Integer.valueOf(wallet.getAtivo()));
        contentValues.put("idCapital", Integer.valueOf(wallet.getIdCapital()));
        contentValues.put("numero", Integer.valueOf(wallet.getUltimosDigitos()));
        contentValues.put("idNubank", Integer.valueOf(wallet.getValorUtilizado()));
        contentValues.put("arquivado", Integer.valueOf(wallet.getArquivado()));
        contentValues.put("idSourceIntegration", Integer.valueOf(wallet.getIdSourceIntegration()));
        contentValues.put("statusIntegration", Integer.valueOf(wallet.getStatusCode()));
        contentValues.put("dateCardIntegration", Long.valueOf(wallet.getDataMillis()));
        contentValues.put("instituicaoBancariaId", wallet.getApelido());
        contentValues.put("instituicaoBancariaAutenticacaoId", Integer.valueOf(wallet.getIdBandeira()));
        contentValues.put("emissorId", Integer.valueOf(wallet.getPosicao()));
        // New rows always get a unique id
        if (wallet.getUniqueId() != null) {
            contentValues.put("uniqueId", wallet.getUniqueId());
        } else {
            contentValues.put("uniqueId", UUID.randomUUID().toString());
        }
        contentValues.put("tokenSincronizacao", wallet.getTokenSincronizacao());
        return contentValues;
    }

    /**
     * Same column mapping as toInsertValues, but uniqueId is copied as it stands. A Wallet with a
     * null uniqueId therefore writes null into that column instead of getting a fresh UUID.
     */
    private ContentValues toUpdateValues(Wallet wallet) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("nome", wallet.getNome());
        contentValues.put("limite", Double.valueOf(wallet.getLimite().doubleValue()));
        contentValues.put("diaVencimento", Integer.valueOf(wallet.getDiaVencimento()));
        contentValues.put("diaPagamento", Integer.valueOf(wallet.getDiaCorte()));
        contentValues.put("bandeira", Integer.valueOf(wallet.getDiaFechamento()));
        contentValues.put("sincronizado", Integer.valueOf(wallet.getSincronizado()));
        contentValues.put("idWeb", Integer.valueOf(wallet.getIdWeb()));
        contentValues.put("ativo", Integer.valueOf(wallet.getAtivo()));
        contentValues.put("idCapital", Integer.valueOf(wallet.getIdCapital()));
        contentValues.put("numero", Integer.valueOf(wallet.getUltimosDigitos()));
        contentValues.put("idNubank", Integer.valueOf(wallet.getValorUtilizado()));
        contentValues.put("arquivado", Integer.valueOf(wallet.getArquivado()));
        contentValues.put("idSourceIntegration", Integer.valueOf(wallet.getIdSourceIntegration()));
        contentValues.put("statusIntegration", Integer.valueOf(wallet.getStatusCode()));
        contentValues.put("dateCardIntegration", Long.valueOf(wallet.getDataMillis()));
        contentValues.put("uniqueId", wallet.getUniqueId());
        contentValues.put("tokenSincronizacao", wallet.getTokenSincronizacao());
        contentValues.put("instituicaoBancariaId", wallet.getApelido());
        contentValues.put("instituicaoBancariaAutenticacaoId", Integer.valueOf(wallet.getIdBandeira()));
        contentValues.put("emissorId", Integer.valueOf(wallet.getPosicao()));
        return contentValues;
    }

    @Override
    @NotNull
    public List<Wallet> getAll() {
        List<Wallet> arrayList = new ArrayList<>();
        // Returns every row still marked unsynced (sincronizado = 0), sorted by name. Inactive and
        // archived cards are included.
        Cursor query = getWritableDatabase().query("CartaoCredito", getColumns(), "sincronizado = 0 ", null, null, null, "nome");
        try {
            if (query.moveToFirst()) {
                do {
                    arrayList.add(readCard(query));
                } while (query.moveToNext());
            }
        } finally {
            query.close();
        }
        return arrayList;
    }

    @Override
    @NotNull
    public List<String> getNames() {
        // Names follow getActive's id order and skip inactive and archived cards.
        List<Wallet> all = getActive();
        ArrayList arrayList = new ArrayList();
        for (Wallet wallet : all) {
            arrayList.add(wallet.getNome());
        }
        return arrayList;
    }

    @Override
    @NotNull
    public Wallet getDefault() {
        // Picks the row with the highest id, whatever its ativo or arquivado flags. With an empty
        // table it falls through to an empty Wallet rather than null.
        Cursor query = getWritableDatabase().query("CartaoCredito", getColumns(), null, null, null, null, "id DESC", "1");
        try {
            if (query.moveToFirst()) {
                return readCard(query);
            }
        } finally {
            query.close();
        }
        return new Wallet();
    }

    @Override
    @NotNull
    public List<Wallet> getByGroup(int capitalId) {
        List<Wallet> arrayList = new ArrayList<>();
        // capitalId is an int, so concatenating it into the where clause can only produce a
        // number.
        String str = " idCapital = " + capitalId;
        Cursor query = getWritableDatabase().query("CartaoCredito", getColumns(), "ativo = 0 and " + str, null, null, null, "nome");
        try {
            if (query.moveToFirst()) {
                do {
                    arrayList.add(readCard(query));
                } while (query.moveToNext());
            }
        } finally {
            query.close();
        }
        return arrayList;
    }

    @Override
    @NotNull
    public List<Wallet> getByOwner(int capitalId) {
        List<Wallet> arrayList = new ArrayList<>();
        String str = " idCapital = " + capitalId;
        // Same filter as getByGroup, narrowed to cards with a positive idSourceIntegration.
        Cursor query = getWritableDatabase().query("CartaoCredito", getColumns(), "ativo = 0 and " + str + " AND idSourceIntegration > 0", null, null, null, "nome");
        try {
            if (query.moveToFirst()) {
                do {
                    arrayList.add(readCard(query));
                } while (query.moveToNext());
            }
        } finally {
            query.close();
        }
        return arrayList;
    }

    @Override
    public void replaceAll(@NotNull List<? extends Wallet> list) {
        // All rows are written in one transaction. If any update or insert throws, the exception
        // is printed and setTransactionSuccessful is skipped, so endTransaction rolls back every
        // row in the list. The caller is not told that this happened.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            for (Wallet next : list) {
                // Each incoming card is marked as synced before it is written, so it no longer
                // appears in getAll.
                next.setSincronizado(1);
                // A positive id means the row already exists and is updated by id. Otherwise it is
                // inserted, and toInsertValues supplies a UUID when uniqueId is null.
                if (next.getId() > 0) {
                    writableDatabase.update("CartaoCredito", toUpdateValues(next), "id=?", new String[]{"" + next.getId()});
                } else {
                    writableDatabase.insert("CartaoCredito", null, toInsertValues(next));
                }
            }
            writableDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    // True when some active card is due today
    @Override
    public boolean hasAccounts() {
        for (Wallet next : getActive()) {
            // Calendar field 5 is Calendar.DAY_OF_MONTH. A card with diaVencimento 10 matches on
            // the 10th of any month.
            Calendar today = Calendar.getInstance();
            if (next.getDiaVencimento() == today.get(5)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getTableName() {
        return "CartaoCredito";
    }

    /**
     * Projection used by the query-based readers. tokenSincronizacao is not in it, whereas
     * getByName runs SELECT * and returns every column.
     */
    protected String[] getColumns() {
        return new String[]{"id", "nome", "limite", "bandeira", "diaVencimento", "diaPagamento", "sincronizado", "idWeb", "ativo", "idCapital", "numero", "idNubank", "arquivado", "uniqueId", "idSourceIntegration", "statusIntegration", "dateCardIntegration", "instituicaoBancariaId", "instituicaoBancariaAutenticacaoId", "emissorId"};
    }

    @Override
    @NotNull
    public List<Wallet> getByBank(int authenticationId) {
        // The int parameter is concatenated into the SQL and run through getByName. Only live
        // cards are returned, archived ones included.
        return getByName("SELECT * FROM CartaoCredito WHERE ativo = 0 AND instituicaoBancariaAutenticacaoId = " + authenticationId);
    }

    private CreditCardDatabase(Context context) {
        // Passes the name CartaoCredito and schema version 12 to the superclass. Version 12 is the
        // highest step onUpgrade handles, so any new column needs both a version bump and a new
        // upgrade step.
        super(context, "CartaoCredito", null, 12);
    }

    @Override
    public Wallet getAt(int idWeb) {
        // Looks up a card by its idWeb value. Inactive rows can match, and a miss returns an empty
        // Wallet.
        Cursor query = getWritableDatabase().query("CartaoCredito", getColumns(), "idWeb=?", new String[]{"" + idWeb}, null, null, null);
        try {
            if (query.moveToFirst()) {
                return readCard(query);
            }
        } finally {
            query.close();
        }
        return new Wallet();
    }

    @Override
    public void insert(@NotNull Wallet wallet) {
        // The return value of insert is ignored, so the caller gets neither the new id nor a
        // failure signal.
        getWritableDatabase().insert("CartaoCredito", null, toInsertValues(wallet));
    }

    @Override
    public boolean removeItem(@NotNull Wallet wallet) {
        // Soft delete: the row stays in the table with ativo = 1, which hides it from every ativo
        // = 0 query. Setting sincronizado = 0 queues the change for the next sync.
        ContentValues contentValues = new ContentValues();
        contentValues.put("ativo", 1);
        contentValues.put("sincronizado", 0);
        // Returns true only if some row had this id. A Wallet that was never stored (id 0)
        // therefore yields false.
        if (getWritableDatabase().update("CartaoCredito", contentValues, "id=?", new String[]{"" + wallet.getId()}) > 0) {
            return true;
        }
        return false;
    }

    @Override
    @NotNull
    public List<Wallet> getPending() {
        // Unlike getByOwner, this has no ativo or idCapital filter, so removed and archived cards
        // with a positive idSourceIntegration are included.
        return getByName("SELECT * FROM CartaoCredito WHERE idSourceIntegration > 0");
    }

    @Override
    public void update(@NotNull Wallet wallet) {
        // Updates only by id. An unsaved Wallet (id 0) updates no row, and unlike replaceAll it is
        // not inserted.
        getWritableDatabase().update("CartaoCredito", toUpdateValues(wallet), "id=?", new String[]{"" + wallet.getId()});
    }

    @Override
    public Wallet findById(int id) {
        // A missing id yields an empty Wallet, not null. Callers detect a miss by its default
        // values.
        Cursor query = getWritableDatabase().query("CartaoCredito", getColumns(), "id=?", new String[]{"" + id}, null, null, null);
        try {
            if (query.moveToFirst()) {
                return readCard(query);
            }
        } finally {
            query.close();
        }
        return new Wallet();
    }

    @Override
    public boolean archive(@NotNull Wallet wallet) {
        ContentValues contentValues = new ContentValues();
        // Archiving keeps ativo untouched, so the card still matches ativo = 0 queries but moves
        // from getActive to getClosed. Clearing sincronizado queues the change for sync.
        contentValues.put("arquivado", 1);
        contentValues.put("sincronizado", 0);
        if (getWritableDatabase().update("CartaoCredito", contentValues, "id=?", new String[]{"" + wallet.getId()}) > 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean unarchive(@NotNull Wallet wallet) {
        ContentValues contentValues = new ContentValues();
        // Reverses archive and queues the change for sync the same way.
        contentValues.put("arquivado", 0);
        contentValues.put("sincronizado", 0);
        if (getWritableDatabase().update("CartaoCredito", contentValues, "id=?", new String[]{"" + wallet.getId()}) > 0) {
            return true;
        }
        return false;
    }

    private boolean isColumnMissing(SQLiteDatabase sQLiteDatabase, String columnName) {
        // Reads the column names from an empty-or-single-row result. getColumnIndex returns -1
        // when the name is absent, which onUpgrade uses to skip columns that already exist.
        Cursor query = sQLiteDatabase.rawQuery("SELECT * FROM CartaoCredito LIMIT 0,1", null);
        try {
            return query.getColumnIndex(columnName) == -1;
        } finally {
            query.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        // The fresh schema already contains every column the upgrade steps add, so a new install
        // starts at version 12 without running onUpgrade.
        String sql = "CREATE TABLE " + "CartaoCredito" + " (" + "id" + " INTEGER PRIMARY KEY autoincrement, " + "nome" + " TEXT NOT NULL, " + "limite" + " REAL NOT NULL, " + "bandeira" + " INTEGER NOT NULL, " + " " + "diaVencimento" + " INTEGER NOT NULL, " + "diaPagamento" + " INTEGER NOT NULL, " + " " + "sincronizado" + " INTEGER, " + "idWeb" + " INTEGER," + "\t" + "ativo" + " INTEGER, " + "tokenSincronizacao" + " TEXT, " + "idCapital" + " INTEGER, " + " " + "numero" + " INTEGER, " + " " + "idNubank" + " INTEGER, " + "arquivado" + " INTEGER, " + "instituicaoBancariaId" + " TEXT, " + "instituicaoBancariaAutenticacaoId" + " INTEGER DEFAULT 0, " + "idSourceIntegration" + " INTEGER DEFAULT 0, " + "statusIntegration" + " INTEGER DEFAULT 0, " + "dateCardIntegration" + " REAL, " + "emissorId" + " INTEGER DEFAULT 0, " + " " + "uniqueId" + " TEXT);";
        sQLiteDatabase.execSQL(sql);
    }

    @Override
    @NotNull
    public List<Wallet> getByType(int paymentDay) {
        List<Wallet> arrayList = new ArrayList<>();
        // paymentDay is an int and is concatenated into the filter. It is compared against
        // diaPagamento, which toInsertValues fills from getDiaCorte.
        Cursor query = getWritableDatabase().query("CartaoCredito", getColumns(), "ativo = 0  AND " + "diaPagamento" + " = " + paymentDay, null, null, null, "nome");
        try {
            if (query.moveToFirst()) {
                do {
                    arrayList.add(readCard(query));
                } while (query.moveToNext());
            }
        } finally {
            query.close();
        }
        return arrayList;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int oldVersion, int newVersion) {
        // The steps cascade without breaks, so an old database gets every later column in order.
        // For example, oldVersion 9 runs the blocks for versions below 10, 11 and 12, adding
        // statusIntegration, dateCardIntegration, instituicaoBancariaId and then the last two
        // columns.
        if (oldVersion < 2) {
            sQLiteDatabase.execSQL("ALTER TABLE " + "CartaoCredito" + " ADD COLUMN " + "sincronizado" + " INTEGER DEFAULT 0;");
            sQLiteDatabase.execSQL("ALTER TABLE " + "CartaoCredito" + " ADD COLUMN " + "idWeb" + " INTEGER DEFAULT 0;");
            sQLiteDatabase.execSQL("ALTER TABLE " + "CartaoCredito" + " ADD COLUMN " + "ativo" + " INTEGER DEFAULT 0;");
        }
        if (oldVersion < 3) {
            sQLiteDatabase.execSQL("ALTER TABLE " + "CartaoCredito" + " ADD COLUMN " + "tokenSincronizacao" + " TEXT;");
        }
        if (oldVersion < 4) {
            sQLiteDatabase.execSQL("ALTER TABLE " + "CartaoCredito" + " ADD COLUMN " + "idCapital" + " INTEGER;");
        }
        if (oldVersion < 5) {
            sQLiteDatabase.execSQL("ALTER TABLE " + "CartaoCredito" + " ADD COLUMN " + "numero" + " INTEGER;");
        }
        if (oldVersion < 6) {
            sQLiteDatabase.execSQL("ALTER TABLE " + "CartaoCredito" + " ADD COLUMN " + "idNubank" + " INTEGER;");
        }
        if (oldVersion < 7) {
            sQLiteDatabase.execSQL("ALTER TABLE " + "CartaoCredito" + " ADD COLUMN " + "arquivado" + " INTEGER DEFAULT 0;");
        }
        if (oldVersion < 8) {
            sQLiteDatabase.execSQL("ALTER TABLE " + "CartaoCredito" + " ADD COLUMN " + "uniqueId" + " TEXT;");
        }
        if (oldVersion < 9) {
            sQLiteDatabase.execSQL("ALTER TABLE " + "CartaoCredito" + " ADD COLUMN " + "idSourceIntegration" + " INTEGER DEFAULT 0;");
        }
        if (oldVersion < 10) {
            sQLiteDatabase.execSQL("ALTER TABLE " + "CartaoCredito" + " ADD COLUMN " + "statusIntegration" + " INTEGER DEFAULT 0;");
            sQLiteDatabase.execSQL("ALTER TABLE " + "CartaoCredito" + " ADD COLUMN " + "dateCardIntegration" + " REAL;");
        }
        if (oldVersion < 11) {
            sQLiteDatabase.execSQL("ALTER TABLE " + "CartaoCredito" + " ADD COLUMN " + "instituicaoBancariaId" + " TEXT;");
        }
        // The version 12 columns are added only if absent. SQLite rejects ADD COLUMN for a name
        // that already exists, which would abort the upgrade.
        if (oldVersion < 12 && isColumnMissing(sQLiteDatabase, "instituicaoBancariaAutenticacaoId")) {
            sQLiteDatabase.execSQL("ALTER TABLE " + "CartaoCredito" + " ADD COLUMN " + "instituicaoBancariaAutenticacaoId" + " INTEGER DEFAULT 0;");
        }
        if (oldVersion < 12 && isColumnMissing(sQLiteDatabase, "emissorId")) {
            sQLiteDatabase.execSQL("ALTER TABLE " + "CartaoCredito" + " ADD COLUMN " + "emissorId" + " INTEGER DEFAULT 0;");
        }
    }

    @Override
    @NotNull
    public List<Wallet> getFavorites() {
        List<Wallet> arrayList = new ArrayList<>();
        // Same rows as getActive in id order, but archived cards are kept as well.
        Cursor query = getWritableDatabase().query("CartaoCredito", getColumns(), "ativo = 0 ", null, null, null, "id");
        try {
            if (query.moveToFirst()) {
                do {
                    arrayList.add(readCard(query));
                } while (query.moveToNext());
            }
        } finally {
            query.close();
        }
        return arrayList;
    }

    @Override
    @NotNull
    public List<Wallet> getActive() {
        List<Wallet> arrayList = new ArrayList<>();
        // Keeps ativo = 0 in SQL and filters arquivado == 0 in Java, so archived cards are dropped
        // after mapping.
        Cursor query = getWritableDatabase().query("CartaoCredito", getColumns(), "ativo = 0 ", null, null, null, "id");
        try {
            if (query.moveToFirst()) {
                do {
                    Wallet readCard = readCard(query);
                    if (readCard.getArquivado() == 0) {
                        arrayList.add(readCard);
                    }
                } while (query.moveToNext());
            }
        } finally {
            query.close();
        }
        return arrayList;
    }

    @Override
    @NotNull
    public List<Wallet> getByName(@NotNull String str) {
        List<Wallet> arrayList = new ArrayList<>();
        // The SQL text is whatever toStringProvider(str).getMessage() yields for the given string.
        // No bind arguments are passed, so any values must already be inside that text.
        Cursor rawQuery = getReadableDatabase().rawQuery(TextExtensionsKt.toStringProvider(str).getMessage(), new String[0]);
        try {
            if (rawQuery.moveToFirst()) {
                do {
                    arrayList.add(readCard(rawQuery));
                } while (rawQuery.moveToNext());
            }
        } finally {
            rawQuery.close();
        }
        return arrayList;
    }

    @Override
    public Wallet findByName(@NotNull String str) {
        // Exact-name match among live cards. With duplicate names, the first row the query yields
        // wins, and a miss returns an empty Wallet.
        Cursor query = getWritableDatabase().query("CartaoCredito", getColumns(), "ativo = 0 and nome=?", new String[]{"" + str}, null, null, null);
        try {
            if (query.moveToFirst()) {
                return readCard(query);
            }
        } finally {
            query.close();
        }
        return new Wallet();
    }

    @Override
    @NotNull
    public List<Wallet> getClosed() {
        List<Wallet> arrayList = new ArrayList<>();
        // Archived cards that are still live. Removed cards (ativo = 1) are excluded even if
        // archived.
        Cursor query = getWritableDatabase().query("CartaoCredito", getColumns(), "ativo = 0 ", null, null, null, "id");
        try {
            if (query.moveToFirst()) {
                do {
                    Wallet readCard = readCard(query);
                    if (readCard.getArquivado() == 1) {
                        arrayList.add(readCard);
                    }
                } while (query.moveToNext());
            }
        } finally {
            query.close();
        }
        return arrayList;
    }

    @Override
    @Nullable
    public Wallet findByLabel(@NotNull String str) {
        // Matches on uniqueId. Unlike the other single-row finders, a miss returns null.
        Cursor query = getWritableDatabase().query("CartaoCredito", getColumns(), "uniqueId=?", new String[]{str}, null, null, null);
        try {
            if (query.moveToFirst()) {
                return readCard(query);
            }
        } finally {
            query.close();
        }
        return null;
    }

    // Active cards, with the given card moved to the front
    @Override
    @NotNull
    public List<Wallet> getSimilar(@NotNull Wallet wallet) {
        // Relies on Wallet.equals. Active [A, B, C] with wallet equal to B gives [B, A, C]. If
        // several cards are equal, each is moved to index 0, so the last one found ends up first.
        List<Wallet> active = getActive();
        ArrayList arrayList = new ArrayList();
        for (Wallet next : active) {
            if (next.equals(wallet)) {
                arrayList.add(0, next);
            } else {
                arrayList.add(next);
            }
        }
        return arrayList;
    }

    private Wallet readCard(Cursor cursor) {
        // Every reader goes through here, so each returned card gets bank details. The key is
        // getApelido, the value stored in instituicaoBancariaId, which is passed to the DAO's
        // findByIdWeb.
        Wallet card = CardMapper.INSTANCE.map(cursor);
        if (card.getApelido() != null) {
            BankingInstitution institution = this.bankService.getValue().findByIdWeb(card.getApelido());
            if (institution != null) {
                card.setBankLogoUrl(institution.getLogoUrl());
                card.setBankName(institution.getName());
            }
            // An IntegrationBank is set only when the institution was found, has a name, and the
            // card reports itself as integrated. It is looked up by that name.
            if (!(institution == null || institution.getName() == null || !card.isIntegrated())) {
                card.setIntegrationBank(IntegrationBank.findByTitle(institution.getName()));
            }
        }
        return card;
    }

    @Override
    @NotNull
    public Wallet getByCode(int number) {
        // Searches the numero column, which toInsertValues fills from getUltimosDigitos. Inactive
        // rows can match, and a miss returns an empty Wallet.
        Cursor query = getWritableDatabase().query("CartaoCredito", getColumns(), "numero=?", new String[]{"" + number}, null, null, null);
        try {
            if (query.moveToFirst()) {
                return readCard(query);
            }
        } finally {
            query.close();
        }
        return new Wallet();
    }

    @Override
    @NotNull
    public List<Wallet> getByVisibility(boolean integrated) {
        // Filters getActive in memory, keeping its id order. For example, true returns only the
        // non-archived live cards whose isIntegrated is true.
        return CollectionsKt.filter(getActive(), (Function1<Wallet, Boolean>) wallet -> matchesIntegration(integrated, wallet));
    }
}
