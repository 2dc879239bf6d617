/*
 * Stores income types and their subtypes in a local SQLite table and keeps the income records that
 * point at them consistent when types are renamed, reparented, merged or deleted. Reads build a
 * where clause from the ativo, arquivado and tipoReceitaPaiId flags and turn each row into an
 * IncomeCategory through fromCursor; query failures are logged and become empty lists, blank
 * objects or null. Changes that affect linked data first rewrite Receita and ReceitaFixa records
 * through the lazily injected ReportDao and BudgetItemDao, and only then update the type row.
 * Removal, archiving, unarchiving and icon changes set sincronizado to 0 so findUnsynced returns
 * them, while saveAll writes a batch in one transaction and marks each item as synced. getInstance
 * hands out one shared helper.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.lanvato.models.Receita;
import br.com.lanvato.models.ReceitaFixa;
import br.com.lanvato.models.IncomeCategory;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.repository.BudgetItemDao;
import app.repository.CreditCardDao;
import app.repository.ReportDao;

import org.koin.java.KoinJavaComponent;

import app.result.MessageError;

import app.mapper4.IncomeCategoryMapper;

import app.state.ColorPalette;

import app.domain2.RevenueType;

import kotlin.Lazy;

/**
 * SQLite helper for the IncomeCategory table, schema version 9. Every query here treats ativo = 0 as
 * a live row and ativo = 1 as deleted. tipoReceitaPaiId = 0 marks a root type, and a value above 0
 * marks a subtype whose parent has that local id. sincronizado = 0 marks a row as pending, which
 * is what findUnsynced selects.
 */
public class RevenueTypeDao extends SyncSQLiteHelper implements CreditCardDao {

    /**
     * Shared helper returned by getInstance; it is created on the first call and reused after
     * that.
     */
    private static CreditCardDao instance;

    /**
     * Resolved through Koin only on the first getValue() call, so building the helper does not
     * need the transaction DAO to be ready yet.
     */
    private final Lazy<ReportDao> transactionDao = KoinJavaComponent.inject(ReportDao.class);
    /**
     * Also resolved lazily; it handles the ReceitaFixa records that reference a type.
     */
    private final Lazy<BudgetItemDao> recurringDao = KoinJavaComponent.inject(BudgetItemDao.class);

    private RevenueTypeDao(Context context) {
        super(context, "TipoReceita", null, 9);
    }

    /**
     * The projection every row read uses, and the columns fromCursor maps; tokenSincronizacao is
     * written by the value builders but is not in this list.
     */
    protected String[] getColumns() {
        return new String[]{
                "id",
                "nome", "cor", "sigla", "sincronizado", "idWeb",
                "ativo", "icon", "uniqueId", "tipoReceitaPaiId", "arquivado", "tipoDaReceita"
        };
    }

    /**
     * Runs only on a fresh install and creates the full version 9 schema directly, so onUpgrade is
     * not involved.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE TipoReceita (" +
                "id INTEGER PRIMARY KEY autoincrement, " +
                "nome TEXT NOT NULL, " +
                " cor INTEGER, " +
                " sigla TEXT, " +
                " sincronizado INTEGER, " +
                "idWeb INTEGER, " +
                "ativo INTEGER, " +
                " icon INTEGER, " +
                " uniqueId TEXT," +
                " arquivado INTEGER," +
                " tipoReceitaPaiId INTEGER," +
                " tipoDaReceita INTEGER," +
                " tokenSincronizacao TEXT" +
                ");");
        // A second insert with a positive idWeb or a uniqueId already present fails against these
        // indexes.
        createUniqueIndex(db, "index_id_web", "idWeb) WHERE (idWeb > 0");
        createUniqueIndex(db, "index_unique_id", "uniqueId");
    }

    @Override
    protected String getTableName() {
        return "TipoReceita";
    }

    @Override
    public List<IncomeCategory> findAll() {
        return findBySync(false);
    }

    /**
     * Each step checks oldVersion on its own, so a device several versions behind runs every later
     * step in order; for example, upgrading from 6 runs the steps for 7, 8 and 9.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE TipoReceita ADD COLUMN cor INTEGER;");
            db.execSQL("ALTER TABLE TipoReceita ADD COLUMN sigla TEXT;");
        }
        if (oldVersion < 3) {
            // The 0 defaults let existing rows read as live (ativo 0), unsynced (sincronizado 0)
            // and without a server id.
            db.execSQL("ALTER TABLE TipoReceita ADD COLUMN sincronizado INTEGER" +
                    " DEFAULT 0;");
            db.execSQL("ALTER TABLE TipoReceita ADD COLUMN idWeb INTEGER" +
                    " DEFAULT 0;");
            db.execSQL("ALTER TABLE TipoReceita ADD COLUMN ativo INTEGER" +
                    " DEFAULT 0;");
        }
        if (oldVersion < 4) db.execSQL("ALTER TABLE TipoReceita ADD COLUMN tokenSincronizacao TEXT;");
        if (oldVersion < 5) db.execSQL("ALTER TABLE TipoReceita ADD COLUMN icon INTEGER DEFAULT 0;");
        if (oldVersion < 6) db.execSQL("ALTER TABLE TipoReceita ADD COLUMN uniqueId TEXT;");
        if (oldVersion < 7) {
            db.execSQL("ALTER TABLE TipoReceita ADD COLUMN arquivado INTEGER DEFAULT 0;");
            db.execSQL("ALTER TABLE TipoReceita ADD COLUMN tipoReceitaPaiId INTEGER DEFAULT 0;");
        }
        if (oldVersion < 8) db.execSQL("ALTER TABLE TipoReceita ADD COLUMN tipoDaReceita INTEGER DEFAULT 0;");
        // Version 9 adds to existing databases the same two indexes that onCreate builds.
        if (oldVersion < 9) {
            createUniqueIndex(db, "index_id_web", "idWeb) WHERE (idWeb > 0");
            createUniqueIndex(db, "index_unique_id", "uniqueId");
        }
    }

    /**
     * Keeps the application context rather than the caller's, so the shared instance does not hold
     * on to an activity; calls after the first one ignore their context.
     */
    public static CreditCardDao getInstance(Context context) {
        if (instance == null) instance = new RevenueTypeDao(context.getApplicationContext());
        return instance;
    }

    /**
     * Reads the stored row first so the old name can be compared; when the name differs, every
     * Receita and ReceitaFixa found by findByAccount for the old row is re-saved with the new
     * object.
     */
    @Override
    public void update(IncomeCategory tipoReceita) {
        IncomeCategory dbTipoDespesa = findByIdOrNull(tipoReceita.getId());
        if (!dbTipoDespesa.getNome().equals(tipoReceita.getNome())) {
            List<Receita> despesas = transactionDao.getValue().findByAccount(dbTipoDespesa);
            for (Receita despesa : despesas) {
                despesa.setTipoReceita(tipoReceita);
                transactionDao.getValue().update(despesa);
            }
            List<ReceitaFixa> despesasFixas =
                    recurringDao.getValue().findByAccount(dbTipoDespesa);
            for (ReceitaFixa despesaFixa : despesasFixas) {
                despesaFixa.setTipoReceita(tipoReceita);
                recurringDao.getValue().updateRow(despesaFixa);
            }
        }
        // A root pushes its icon and color down to each unarchived subtype; save leaves their
        // linked records alone because the subtype's parent id is unchanged.
        if (!tipoReceita.isSubCategoria()) {
            List<IncomeCategory> subtipos = findUnarchivedSubtypes(tipoReceita.getId());

            for (IncomeCategory subtipo : subtipos) {
                subtipo.setIcon(tipoReceita.getIcon());
                subtipo.setCor(tipoReceita.getCor());
                save(subtipo);
            }
        }
        // The type row is written last, after the linked records and subtypes are done, using
        // every column in toUpdateValues.
        ContentValues insertValues = toUpdateValues(tipoReceita);
        getWritableDatabase().update(getTableName(), insertValues, "id=?", new String[]{"" + tipoReceita.getId()});
    }

    /**
     * toInsertValues trims the name and creates a uniqueId if there is none; the row id that
     * insert returns is discarded, so the passed object does not learn its new id.
     */
    @Override
    public void add(IncomeCategory tipoReceita) {
        ContentValues insertValues = toInsertValues(tipoReceita);
        getWritableDatabase().insert(getTableName(), null, insertValues);
    }

    /**
     * Refuses to delete when findAllSorted holds one type or none; for example, with a single
     * visible root type it returns false and changes nothing.
     */
    @Override
    public boolean remove(IncomeCategory tipoReceita) {
        List<IncomeCategory> receitas = findAllSorted();

        if (receitas.size() > 1) {
            // A subtype's records are found with findByCategory and a root's with findByAccount,
            // and they are removed before the type is marked deleted.
            List<Receita> despesas = tipoReceita.isSubCategoria() ? transactionDao.getValue().findByCategory(tipoReceita) : transactionDao.getValue().findByAccount(tipoReceita);
            for (Receita despesa : despesas) {
                transactionDao.getValue().remove(despesa);
            }

            List<ReceitaFixa> repeticoes =
                    tipoReceita.isSubCategoria() ? recurringDao.getValue().findByCategory(tipoReceita) : recurringDao.getValue().findByAccount(tipoReceita);
            for (ReceitaFixa repeticao : repeticoes) {
                recurringDao.getValue().remove(repeticao);
            }
            // Soft delete: the row stays in the table with ativo 1, and sincronizado 0 makes
            // findUnsynced return it.
            ContentValues values = new ContentValues();
            values.put("ativo", 1);
            values.put("sincronizado", 0);
            getWritableDatabase().update(getTableName(), values, "id=?", new String[]{"" + tipoReceita.getId()});
            return true;
        }
        return false;
    }

    @Override
    public void transfer(IncomeCategory from, IncomeCategory to, boolean all) {
        // Source records: a root with all set gives findByAccount, a root without it gives
        // findByIncomeCategory, and a subtype gives findByCategory.
        List<Receita> despesas = from.getTipoReceitaPaiId() == 0 && all ?
                transactionDao.getValue().findByAccount(from) : from.getTipoReceitaPaiId() == 0 ?
                transactionDao.getValue().findByIncomeCategory(from) : transactionDao.getValue().findByCategory(from);
        // Holds the target's parent only when the target is a subtype; the ReceitaFixa loop uses
        // it to choose its branch.
        IncomeCategory tipoReceitaPai = null;

        if (to.getTipoReceitaPaiId() > 0) tipoReceitaPai = findByIdOrNull(to.getTipoReceitaPaiId());

        for (Receita despesa : despesas) {
            // Target is a subtype: the record's type becomes the parent and its subtype points to
            // the target; for example, target id 12 with parent 4 gives type 4 and subtype 12. A
            // root target gives type to and subtype id 0.
            if (to.getTipoReceitaPaiId() > 0) {
                despesa.setTipoReceita(findByIdOrNull(to.getTipoReceitaPaiId()));
                IncomeCategory subtipo = new IncomeCategory();
                subtipo.setId(to.getId());
                despesa.setSubtipoReceita(subtipo);
            } else {
                despesa.setTipoReceita(to);
                IncomeCategory subtipo = new IncomeCategory();
                subtipo.setId(0);
                despesa.setSubtipoReceita(subtipo);
            }
            // Each moved record is marked unsynced before it is saved.
            despesa.setSincronizado(0);
            transactionDao.getValue().update(despesa);
        }
        List<ReceitaFixa> despesasFixas =
                from.getTipoReceitaPaiId() == 0 && all ? recurringDao.getValue().findByAccount(from)
                        : from.getTipoReceitaPaiId() == 0 ? recurringDao.getValue().findByIncomeCategory(from)
                        : recurringDao.getValue().findByCategory(from);

        for (ReceitaFixa despesaFixa : despesasFixas) {
            despesaFixa.setTipoReceita(to);

            // findByIdOrNull returns a blank object rather than null, so this branch is taken
            // whenever the target has a parent id above 0, even if that parent row is absent.
            if (tipoReceitaPai != null) {
                despesaFixa.setTipoReceita(tipoReceitaPai);

                IncomeCategory subtipo = new IncomeCategory();
                subtipo.setId(to.getId());

                despesaFixa.setSubtipoReceita(subtipo);
            } else {
                despesaFixa.setTipoReceita(to);
                IncomeCategory subtipo = new IncomeCategory();
                subtipo.setId(0);
                despesaFixa.setSubtipoReceita(subtipo);
            }
            despesaFixa.setSincronizado(0);
            recurringDao.getValue().updateRow(despesaFixa);
        }
    }

    /**
     * Lists live, unarchived root types ordered by nome; getAll drops the tipoDaReceita = 0
     * condition. A failure partway returns the rows read so far.
     */
    public List<IncomeCategory> getRootTypes(boolean getAll) {
        List<IncomeCategory> tipoReceitas = new ArrayList<>();
        try {
            String where = "ativo = 0 and arquivado = 0 and tipoReceitaPaiId = 0" + (getAll ? "" : getKindFilter());

            try (Cursor c = getReadableDatabase().query(
                    getTableName(), getColumns(),
                    where,
                    null, null, null, "nome")) {
                if (c.moveToFirst()) {
                    do {
                        tipoReceitas.add(fromCursor(c));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            logError(e);
        }
        return tipoReceitas;
    }

    private String getKindFilter() {
        return " AND tipoDaReceita = 0";
    }

    /**
     * Root types restricted to tipoDaReceita 0; remove and the getCount fallback use this list.
     */
    @Override
    public List<IncomeCategory> findAllSorted() {
        return getRootTypes(false);
    }

    /**
     * Matches on the idWeb column, not the local id, and returns null when nothing matches or the
     * query fails, unlike findByIdOrNull.
     */
    @Override
    public IncomeCategory findById(int id) {
        IncomeCategory tipoReceita = null;
        try {
            Cursor c = getReadableDatabase().query(getTableName(), getColumns(), "idWeb=?", new String[]{"" + id}, null, null, null);
            try {
                if (c.moveToFirst()) {
                    tipoReceita = IncomeCategoryMapper.INSTANCE.map(c);
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            logError(e);
        }

        return tipoReceita;
    }

    @Override
    public IncomeCategory findByName(String nome) {
        // Never returns null; an empty or missing name gives a blank IncomeCategory.
        if (nome == null || nome.isEmpty()) return new IncomeCategory();
        IncomeCategory tipoDespesa = null;
        try {
            // The name is trimmed and matched exactly with no ativo filter, so a deleted row can
            // match; id DESC makes the newest of several same-named rows win.
            Cursor c = getReadableDatabase().query(getTableName(), getColumns(), "nome=?", new String[]{nome.trim()}, null, null, "id DESC");

            try {
                if (c.moveToFirst()) {
                    tipoDespesa = fromCursor(c);
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            logError(e);
        }

        if (tipoDespesa == null) return new IncomeCategory();
        return tipoDespesa;
    }

    /**
     * Writes every column of the object to its row; it does not change sincronizado unless the
     * object's own value differs.
     */
    public void save(IncomeCategory tipoReceita) {
        ContentValues values = new ContentValues();
        IncomeCategory tipoReceitaDb = findByIdOrNull(tipoReceita.getId());

        // When the parent id changed, records whose subtype is this row get their type switched to
        // the new parent; for example, subtype 12 moved from parent 4 to 7 makes its records point
        // to type 7.
        if (tipoReceita.getTipoReceitaPaiId() != tipoReceitaDb.getTipoReceitaPaiId()) {
            IncomeCategory tipoDespesaNew = findByIdOrNull(tipoReceita.getTipoReceitaPaiId());
            List<Receita> despesas =
                    transactionDao.getValue().findByCategory(tipoReceitaDb);
            for (Receita despesa : despesas) {
                despesa.setTipoReceita(tipoDespesaNew);
                transactionDao.getValue().update(despesa);
            }
            List<ReceitaFixa> despesasFixas =
                    recurringDao.getValue().findByCategory(tipoReceitaDb);
            for (ReceitaFixa despesaFixa : despesasFixas) {
                despesaFixa.setTipoReceita(tipoDespesaNew);
                recurringDao.getValue().updateRow(despesaFixa);
            }
        }
        values.put("nome", tipoReceita.getNome());
        values.put("cor", tipoReceita.getCor());
        values.put("sigla", tipoReceita.getSigla());
        values.put("sincronizado", tipoReceita.getSincronizado());
        values.put("idWeb", tipoReceita.getIdWeb());
        values.put("ativo", tipoReceita.getAtivo());
        values.put("icon", tipoReceita.getIcon());
        values.put("tokenSincronizacao", tipoReceita.getTokenSincronizacao());
        values.put("uniqueId", tipoReceita.getUniqueId());
        values.put("arquivado", tipoReceita.getArquivado());
        values.put("tipoReceitaPaiId", tipoReceita.getTipoReceitaPaiId());
        values.put("tipoDaReceita", tipoReceita.getTipoDaReceita());

        getWritableDatabase().update(getTableName(), values, "id=?", new String[]{"" + tipoReceita.getId()});
    }

    /**
     * Used by add and by saveAll for rows without an id; the id column is left out so SQLite
     * assigns it.
     */
    private ContentValues toInsertValues(IncomeCategory tipoReceita) {
        ContentValues values = new ContentValues();

        values.put("nome", tipoReceita.getNome().trim());
        values.put("cor", tipoReceita.getCor());
        values.put("sigla", tipoReceita.getSigla());
        values.put("sincronizado", tipoReceita.getSincronizado());
        values.put("idWeb", tipoReceita.getIdWeb());
        values.put("ativo", tipoReceita.getAtivo());
        values.put("icon", tipoReceita.getIcon());
        values.put("tokenSincronizacao", tipoReceita.getTokenSincronizacao());
        values.put("arquivado", tipoReceita.getArquivado());
        values.put("tipoReceitaPaiId", tipoReceita.getTipoReceitaPaiId());
        values.put("tipoDaReceita", tipoReceita.getTipoDaReceita());

        // A random UUID is generated only when the object has none, which keeps index_unique_id
        // satisfied for new local rows.
        if (tipoReceita.getUniqueId() != null) values.put("uniqueId", tipoReceita.getUniqueId());
        else values.put("uniqueId", UUID.randomUUID().toString());
        return values;
    }

    /**
     * Returns true only when a row with this id existed and was updated; subtypes are not touched
     * here.
     */
    public boolean archive(IncomeCategory tipoReceita) {
        ContentValues values = new ContentValues();
        values.put("arquivado", 1);
        values.put("sincronizado", 0);
        return getWritableDatabase().update(getTableName(), values, "id=?", new String[]{"" + tipoReceita.getId()}) > 0;
    }

    @Override
    public void updateIcon(IncomeCategory tipoReceita) {
        ContentValues values = new ContentValues();
        values.put("icon", tipoReceita.getIcon());
        // Clearing sincronizado makes the icon change show up in findUnsynced.
        values.put("sincronizado", 0);

        getWritableDatabase().update(getTableName(), values, "id=?", new String[]{"" + tipoReceita.getId()});
    }

    /**
     * Same contract as archive, clearing the flag instead; isDefault calls it for each row it
     * restores.
     */
    public boolean unarchive(IncomeCategory tipoReceita) {
        ContentValues values = new ContentValues();
        values.put("arquivado", 0);
        values.put("sincronizado", 0);
        return getWritableDatabase().update(getTableName(), values, "id=?", new String[]{"" + tipoReceita.getId()}) > 0;
    }

    /**
     * Unlike toInsertValues, this writes nome untrimmed and uniqueId exactly as given, null
     * included.
     */
    private ContentValues toUpdateValues(IncomeCategory tipoReceita) {
        ContentValues values = new ContentValues();

        values.put("nome", tipoReceita.getNome());
        values.put("cor", tipoReceita.getCor());
        values.put("sigla", tipoReceita.getSigla());
        values.put("sincronizado", tipoReceita.getSincronizado());
        values.put("idWeb", tipoReceita.getIdWeb());
        values.put("ativo", tipoReceita.getAtivo());
        values.put("icon", tipoReceita.getIcon());
        values.put("tokenSincronizacao", tipoReceita.getTokenSincronizacao());
        values.put("uniqueId", tipoReceita.getUniqueId());
        values.put("arquivado", tipoReceita.getArquivado());
        values.put("tipoReceitaPaiId", tipoReceita.getTipoReceitaPaiId());
        values.put("tipoDaReceita", tipoReceita.getTipoDaReceita());

        return values;
    }

    /**
     * Each item is marked synced before it is written, so rows saved here are not returned by
     * findUnsynced. An item with id above 0 updates its row, and any other item is inserted.
     */
    @Override
    public void saveAll(List<IncomeCategory> tipoReceitas) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (IncomeCategory tipoReceita : tipoReceitas) {
                tipoReceita.setSincronizado(1);
                if (tipoReceita.getId() > 0) {
                    ContentValues values = toUpdateValues(tipoReceita);
                    db.update(getTableName(), values, "id=?", new String[]{"" + tipoReceita.getId()});
                } else {
                    ContentValues values = toInsertValues(tipoReceita);
                    // SQLiteDatabase.insert reports a failure such as a unique index clash by
                    // returning -1 instead of throwing, so that item is skipped while the batch
                    // still commits.
                    db.insert(getTableName(), null, values);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Recorded and passed on to the caller.
            logError(e);
            throw new RuntimeException(e);
        } finally {
            // When setTransactionSuccessful was not reached, ending the transaction rolls back
            // every write in the batch.
            db.endTransaction();
        }
    }

    /**
     * Flattens the tree as each root followed by its unarchived subtypes in name order; for
     * example, roots A and B, where A has a1 and a2, give A, a1, a2, B.
     */
    @Override
    public List<IncomeCategory> findBySync(boolean getAll) {
        List<IncomeCategory> tipoReceitasRet = new ArrayList<>();
        List<IncomeCategory> tiposReceitas = getRootTypes(getAll);
        // Re-sorts by IncomeCategory's own ordering, not the nome order from the query.
        Collections.sort(tiposReceitas);
        for (IncomeCategory tipoReceita : tiposReceitas) {
            tipoReceitasRet.add(tipoReceita);
            List<IncomeCategory> subtipos = findUnarchivedSubtypes(tipoReceita.getId());
            tipoReceitasRet.addAll(subtipos);
        }
        return tipoReceitasRet;
    }

    /**
     * Returns the first live row whose tipoDaReceita equals the given type's id, in no set order,
     * or null when none exists or the query fails.
     */
    @Override
    public IncomeCategory findByIdentifier(RevenueType tipoReceita) {

        try {
            Cursor c = getReadableDatabase().query(getTableName(),
                    getColumns(),
                    "ativo = 0 and tipoDaReceita = " + tipoReceita.getId(),
                    null, null, null, null);
            try {
                if (c.moveToFirst()) {
                    return fromCursor(c);
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            logError(e);
        }

        return null;
    }

    /**
     * Returns a blank IncomeCategory rather than null, and callers here rely on that before reading
     * fields.
     */
    @Override
    public IncomeCategory findByIdOrNull(int id) {
        try {
            Cursor c = getReadableDatabase().query(getTableName(), getColumns(), "id=?", new String[]{"" + id}, null, null, null);
            try {
                if (c.moveToFirst()) {
                    return fromCursor(c);
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            logError(e);
        }
        return new IncomeCategory();
    }

    /**
     * Reads every pending row, deleted and archived ones included, ordered by nome; the flag keeps
     * only subtypes (parent id above 0) or only roots (parent id 0).
     */
    @Override
    public List<IncomeCategory> findUnsynced(boolean getSubCategories) {
        List<IncomeCategory> novos = new ArrayList<>();
        try {
            Cursor cursor = getReadableDatabase().query(getTableName(),
                    getColumns(),
                    "sincronizado = 0 ",
                    null, null, null, "nome");
            try {
                if (cursor.moveToFirst()) {
                    do {
                        IncomeCategory cat = fromCursor(cursor);

                        if (getSubCategories && cat.getTipoReceitaPaiId() > 0) novos.add(cat);
                        else if (!getSubCategories && cat.getTipoReceitaPaiId() == 0)
                            novos.add(cat);


                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            logError(e);
        }

        return novos;
    }

    /**
     * Returns the row with the highest id whatever its ativo or arquivado state, or null when the
     * table is empty or the query fails.
     */
    @Override
    public IncomeCategory findDefault() {
        IncomeCategory categoria = null;
        try {
            Cursor cursor = getReadableDatabase().query(getTableName(),
                    getColumns(),
                    null,
                    null, null, null, "id DESC", "1");
            try {
                if (cursor.moveToFirst()) {
                    return fromCursor(cursor);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            logError(e);
        }
        return categoria;
    }

    /**
     * Exact, case-sensitive match on a live row's trimmed name; a null tag throws inside the try,
     * is logged, and yields a blank IncomeCategory.
     */
    @Override
    public IncomeCategory findByTag(String tag) {
        try {
            Cursor c = getReadableDatabase().query(getTableName(), getColumns(), "ativo = 0 and nome=?",
                    new String[]{tag.trim()}, null, null, null);
            try {
                if (c.moveToFirst()) {
                    return fromCursor(c);
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            logError(e);
        }
        return new IncomeCategory();
    }

    /**
     * Counts the same rows findAllSorted returns, reading only the id column.
     */
    @Override
    public int getCount() {
        try {
            Cursor c = getReadableDatabase().query(getTableName(),
                    new String[]{"id",},
                    "ativo = 0 and arquivado = 0 and tipoReceitaPaiId = 0" + getKindFilter(),
                    null, null, null, null);
            try {
                return c.getCount();
            } finally {
                c.close();
            }
        } catch (Exception e) {
            logError(e);
        }

        // Reached only when the count query throws; findAllSorted then runs the same filter and
        // itself returns an empty list if its query fails, giving 0.
        return findAllSorted().size();
    }

    /**
     * Like findByTag but case-insensitive through SQLite's NOCASE collation, which folds only
     * ASCII letters; an empty or null key returns a blank object without a query.
     */
    @Override
    public IncomeCategory findByKey(String content) {
        if (content == null || content.isEmpty()) return new IncomeCategory();
        try {
            Cursor c = getReadableDatabase().query(getTableName(),
                    getColumns(),
                    "ativo = 0 and nome=? COLLATE NOCASE",
                    new String[]{content.trim()}, null,
                    null, null);
            try {
                if (c.moveToFirst()) {
                    return fromCursor(c);
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            logError(e);
        }
        return new IncomeCategory();
    }

    /**
     * Returns live rows that are archived (arquivado 1), roots and subtypes alike, ordered by
     * nome.
     */
    @Override
    public List<IncomeCategory> findVisible() {
        List<IncomeCategory> subcategories = new ArrayList<>();
        try {
            String where = "ativo = 0 AND arquivado = 1";

            try (Cursor c = getReadableDatabase().query(getTableName(),
                    getColumns(),
                    where,
                    null, null, null, "nome")) {
                if (c.moveToFirst()) {
                    do {
                        subcategories.add(fromCursor(c));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            logError(e);
        }
        return subcategories;
    }

    @Override
    public IncomeCategory findOrDefault(String name, IncomeCategory category) {
        try {
            // A live subtype with this exact name under the given parent, archived or not; blank
            // IncomeCategory when absent.
            String where = "ativo = 0 and nome=? and tipoReceitaPaiId = " + category.getId();

            String[] args = {name.trim()};

            Cursor c = getReadableDatabase().query(getTableName(),
                    getColumns(),
                    where,
                    args, null, null, null);
            try {
                if (c.moveToFirst()) {
                    return fromCursor(c);
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            logError(e);
        }
        return new IncomeCategory();
    }

    /**
     * Only reads: same lookup as findOrDefault but with a case-insensitive name match; it returns
     * a blank IncomeCategory when nothing matches.
     */
    @Override
    public IncomeCategory updateOrDefault(String name, IncomeCategory category) {
        try {
            String where = "ativo = 0 and nome=? COLLATE NOCASE and tipoReceitaPaiId = " + category.getId();

            String[] args = {name.trim()};

            Cursor c = getReadableDatabase().query(getTableName(),
                    getColumns(),
                    where,
                    args, null, null, null);
            try {
                if (c.moveToFirst()) {
                    return fromCursor(c);
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            logError(e);
        }
        return new IncomeCategory();
    }

    /**
     * getAll gives roots with their subtypes through findAll; otherwise only the root names from
     * findAllSorted.
     */
    @Override
    public List<String> findNames(boolean getAll) {
        List<String> categories = new ArrayList<>();
        List<IncomeCategory> allSorted = getAll ? findAll() : findAllSorted();
        for (IncomeCategory allSorted1 : allSorted)
            categories.add(allSorted1.getNome());
        return categories;
    }

    /**
     * Resolves the name case-insensitively with findByKey, then reports whether any live row,
     * archived or not, has that row as its parent.
     */
    @Override
    public boolean hasSubcategories(String nomeRecebido) {
        try {
            String where = "ativo = 0 and tipoReceitaPaiId = " + findByKey(nomeRecebido).getId();
            try (Cursor c = getReadableDatabase().query(getTableName(),
                    new String[]{"id"},
                    where, null, null, null, null)) {
                return c.moveToFirst();
            }

        } catch (Exception e) {
            logError(e);
        }
        return false;
    }

    /**
     * Restores rows from the archive: a root brings back all its archived subtypes, a subtype
     * brings back its parent, and then the row itself is unarchived. It returns true in every
     * case.
     */
    @Override
    public boolean isDefault(IncomeCategory category) {
        if (!category.isSubCategoria()) {
            List<IncomeCategory> deletedSubcategories = getArchivedSubtypes(category.getId());

            for (IncomeCategory deletedSubcategory : deletedSubcategories) {
                this.unarchive(deletedSubcategory);
            }
        } else {
            IncomeCategory parentCategory = findByIdOrNull(category.getTipoReceitaPaiId());

            this.unarchive(parentCategory);
        }

        this.unarchive(category);

        return true;
    }

    /**
     * No order or limit is passed to query, so the ORDER BY and LIMIT appended to the where text
     * end the statement and select the first root by name; a blank object comes back when none
     * exists.
     */
    @Override
    public IncomeCategory findFirstByState(boolean withSubtypes) {
        try {
            String where = "ativo = 0 and arquivado = 0 and tipoReceitaPaiId = 0" +
                    (withSubtypes ? "" : getKindFilter()) + " ORDER BY nome ASC LIMIT 1";

            try (Cursor c = getReadableDatabase().query(
                    getTableName(), getColumns(),
                    where,
                    null, null, null, null)) {
                if (c.moveToFirst()) {
                    return fromCursor(c);
                }
            }
        } catch (Exception e) {
            logError(e);
        }
        return new IncomeCategory();
    }

    @Override
    public List<IncomeCategory> findUnarchivedSubtypes(int id) {
        List<IncomeCategory> subcategories = new ArrayList<>();
        try {
            // This returns the unarchived live subtypes whose parent id is id.
            String where = "ativo = 0 and arquivado = 0 and tipoReceitaPaiId = " + id;

            try (Cursor c = getReadableDatabase().query(getTableName(),
                    getColumns(),
                    where,
                    null, null, null, "nome")) {
                if (c.moveToFirst()) {
                    do {
                        subcategories.add(fromCursor(c));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            logError(e);
        }
        return subcategories;
    }

    @Override
    public List<IncomeCategory> findByType(int id) {
        List<IncomeCategory> subcategories = new ArrayList<>();
        try {
            // Includes archived subtypes
            String where = "ativo = 0 and tipoReceitaPaiId = " + id;

            try (Cursor c = getReadableDatabase().query(getTableName(),
                    getColumns(),
                    where,
                    null, null, null, "nome")) {
                if (c.moveToFirst()) {
                    do {
                        subcategories.add(fromCursor(c));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            logError(e);
        }
        return subcategories;
    }

    /**
     * Live, archived subtypes of one parent, used by isDefault to restore them.
     */
    private List<IncomeCategory> getArchivedSubtypes(int tipoId) {
        List<IncomeCategory> subcategories = new ArrayList<>();
        try {
            String where = "ativo = 0 AND arquivado = 1 AND tipoReceitaPaiId = " + tipoId;

            Cursor c = getReadableDatabase().query(getTableName(),
                    getColumns(),
                    where,
                    null, null, null, "nome");
            try {
                if (c.moveToFirst()) {
                    do {
                        subcategories.add(fromCursor(c));
                    } while (c.moveToNext());
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
            logError(e);
        }
        return subcategories;
    }

    /**
     * Archives a root's unarchived subtypes one by one before archiving the row itself; the result
     * tells whether the row with this id was updated.
     */
    @Override
    public boolean isActive(IncomeCategory category) {
        if (!category.isSubCategoria()) {
            List<IncomeCategory> subcategories = findUnarchivedSubtypes(category.getId());

            for (IncomeCategory subcategory : subcategories) {
                this.archive(subcategory);
            }
        }

        ContentValues insertValues = new ContentValues();
        insertValues.put("arquivado", 1);
        insertValues.put("sincronizado", 0);
        return getWritableDatabase().update(getTableName(), insertValues, "id=?", new String[]{"" + category.getId()}) > 0;
    }

    // Palette colors not yet used by an active type
    @Override
    public List<Integer> findIds() {
        // Starts from the full palette; a color used by any live row, archived ones included, is
        // removed once, so for palette 10, 20, 30 with 20 in use the result is 10, 30.
        List<Integer> cores = new ArrayList<>(Arrays.asList(ColorPalette.indices));
        try {
            String where = "ativo = 0 ";
            try (Cursor cursor = getReadableDatabase().query(getTableName(),
                    new String[]{"distinct(cor)"},
                    where,
                    null, null, null, null)) {
                if (cursor.moveToFirst()) {
                    do {
                        // Boxing with Integer.valueOf selects remove(Object), which removes by
                        // value; a bare int would remove by position.
                        cores.remove(Integer.valueOf(cursor.getInt(0)));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            logError(e);
        }

        return cores;
    }

    /**
     * Each returned row goes through fromCursor, so the statement in message must select the
     * columns the mapper reads; on failure the rows gathered so far are returned.
     */
    @Override
    public List<IncomeCategory> findByFilter(MessageError message) {
        List<IncomeCategory> filteredCategories = new ArrayList<>();
        try {
            try (Cursor cursor = getReadableDatabase().rawQuery(message.getMessage(),
                    new String[0])) {
                if (cursor.moveToFirst()) {
                    do {
                        filteredCategories.add(fromCursor(cursor));
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            logError(e);
        }
        return filteredCategories;
    }

    private IncomeCategory fromCursor(Cursor c) {
        // The single place where a cursor row becomes a IncomeCategory, so the selected columns must
        // suit the mapper.
        return IncomeCategoryMapper.INSTANCE.map(c);
    }

    private void logError(Exception e) {
        // Errors are recorded and swallowed; callers then get an empty list, a blank IncomeCategory
        // or null instead of an exception.
        FirebaseCrashlytics.getInstance().recordException(e);
    }
}
