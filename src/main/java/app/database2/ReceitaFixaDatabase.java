/*
 * Keeps recurring income templates in the SQLite table "ReceitaFixa" and turns them into per-month
 * Receita entries for lists, exports, totals and report rows. Writes use ContentValues built
 * inline or by toInsertValues/toUpdateValues. save and update also copy template changes onto
 * occurrences held by the injected ReportDao. Most reads share two filters: "ativo = 0" and "data
 * < end of month", so a template counts from its start month onward. Each projection builder drops
 * a month when ReportDao.existsInMonth reports an occurrence for it. Categories are looked up
 * through CreditCardDao, by id first and then by stored name. Removal is soft: ativo becomes 1 and
 * sincronizado becomes 0.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.lanvato.models.IncomeCategory;
import br.com.lanvato.models.Receita;
import br.com.lanvato.models.ReceitaFixa;

import app.util2.DateUtils;
import app.util2.FilterLabels;

import app.mapper4.CursorMapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import app.repository.BudgetItemDao;
import app.repository.CreditCardDao;
import app.repository.ReportDao;

import app.data.dao.RecurrenceDataSource;
import app.data.dao.TransactionDataAccess;

import app.model.Account;
import app.model.Tag;
import app.model.ReportRow;

import app.state.ColorPalette;

import org.koin.java.KoinJavaComponent;

/**
 * Local SQLite helper for recurring income entries.
 */
public class ReceitaFixaDatabase extends SyncSQLiteHelper implements BudgetItemDao {

    /**
     * Created by getInstance on its first call and returned on every later call.
     */
    private static BudgetItemDao instance;
    /**
     * Each Koin dependency is resolved on its first getValue() call, not when the object is
     * constructed.
     */
    private final kotlin.Lazy<Context> context = KoinJavaComponent.inject(Context.class);
    /**
     * Account lookups: findOne takes an account name string, and getByIndex takes the integer
     * idCapital stored in a row.
     */
    private final kotlin.Lazy<TransactionDataAccess> capitalRepository = KoinJavaComponent.inject(TransactionDataAccess.class);
    /**
     * Holds the concrete income occurrences. It is used to list, load, update and remove them, and
     * existsInMonth decides whether a template month is already covered.
     */
    private final kotlin.Lazy<ReportDao> ocorrenciaRepository = KoinJavaComponent.inject(ReportDao.class);
    /**
     * Category lookups: findByIdOrNull by numeric id and findByKey by stored name.
     */
    private final kotlin.Lazy<CreditCardDao> tipoReceitaRepository = KoinJavaComponent.inject(CreditCardDao.class);
    /**
     * Used only by findForExport, to turn the selected tags into template ids.
     */
    private final kotlin.Lazy<RecurrenceDataSource> itemRepository = KoinJavaComponent.inject(RecurrenceDataSource.class);

    private ReceitaFixaDatabase(Context context) {
        // Schema version 6; opening a database created with a lower version runs onUpgrade.
        super(context, "ReceitaFixa", null, 6);
    }

    public static BudgetItemDao getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the singleton does not keep the caller's
            // Activity or other short-lived context.
            instance = new ReceitaFixaDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * This writes every template field to its row by id. It then copies description, amount,
     * category, subcategory, account, sync flag and note onto each occurrence listed by
     * findIdsByMonth, and stores each one through update. Ids that findById does not resolve are
     * skipped.
     */
    @Override
    public void save(ReceitaFixa receita) {
        ContentValues args = new ContentValues();
        args.put("descricao", receita.getDescricao());
        // The BigDecimal amount is stored as a REAL, so it is read back as a double through
        // BigDecimal.valueOf.
        args.put("valor", receita.getValor().doubleValue());
        args.put("tipoReceita", receita.getTipoReceita().getNome());
        args.put("data", receita.getDataReceitaFixa().getTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(receita.getDataReceitaFixa());
        // dia holds the day of month of the template date in the device time zone; a template
        // dated the 15th stores 15.
        args.put("dia", calendar.get(Calendar.DAY_OF_MONTH));
        args.put("idTipoReceita", receita.getTipoReceita().getId());
        args.put("idCapital", receita.getIdCapital());
        args.put("sincronizado", receita.getSincronizado());
        args.put("idWeb", receita.getIdWeb());
        args.put("ativo", receita.getAtivo());
        args.put("observacao", receita.getObservacao());
        args.put("uniqueId", receita.getUniqueId());
        // A missing subtype is stored as 0, which findTipoReceitaById maps back to null when the
        // row is read.
        if (receita.getSubtipoReceita() != null) {
            args.put("subtipoReceita", receita.getSubtipoReceita().getId());
        } else {
            args.put("subtipoReceita", 0);
        }
        args.put("tokenSincronizacao", receita.getTokenSincronizacao());

        // Rows are matched by local id. If no row matches, nothing is written here, but the
        // occurrence loop below still runs.
        getWritableDatabase().update(getTableName(), args, "id=?", new String[]{"" + receita.getId()});

        // Each listed id is reloaded through findById, so the copy starts from the occurrence's
        // stored state.
        for (Integer id : ocorrenciaRepository.getValue().findIdsByMonth(receita.getId())) {
            Receita ocorrencia = ocorrenciaRepository.getValue().findById(id);
            if (ocorrencia != null) {
                ocorrencia.setDescricao(receita.getDescricao());
                ocorrencia.setValor(receita.getValor());
                ocorrencia.setTipoReceita(receita.getTipoReceita());
                ocorrencia.setSubtipoReceita(receita.getSubtipoReceita());
                ocorrencia.setIdCapital(receita.getIdCapital());
                ocorrencia.setSincronizado(receita.getSincronizado());
                ocorrencia.setObservacao(receita.getObservacao());
                if (receita.getSubtipoReceita() != null) {
                    ocorrencia.setSubtipoReceita(receita.getSubtipoReceita());
                }
                ocorrenciaRepository.getValue().update(ocorrencia);
            }
        }
    }

    /**
     * Writes the same template columns as save, but the occurrences updated afterward are the ids
     * returned by findIdsByAccount, not findIdsByMonth.
     */
    @Override
    public void update(ReceitaFixa receita) {
        ContentValues args = new ContentValues();
        args.put("descricao", receita.getDescricao());
        args.put("valor", receita.getValor().doubleValue());
        args.put("tipoReceita", receita.getTipoReceita().getNome());
        args.put("data", receita.getDataReceitaFixa().getTime());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(receita.getDataReceitaFixa());
        args.put("dia", calendar.get(Calendar.DAY_OF_MONTH));
        args.put("idCapital", receita.getIdCapital());
        args.put("sincronizado", receita.getSincronizado());
        args.put("idWeb", receita.getIdWeb());
        args.put("ativo", receita.getAtivo());
        args.put("observacao", receita.getObservacao());
        args.put("idTipoReceita", receita.getTipoReceita().getId());
        args.put("uniqueId", receita.getUniqueId());
        args.put("tokenSincronizacao", receita.getTokenSincronizacao());
        if (receita.getSubtipoReceita() != null) {
            args.put("subtipoReceita", receita.getSubtipoReceita().getId());
        } else {
            args.put("subtipoReceita", 0);
        }

        getWritableDatabase().update(getTableName(), args, "id=?", new String[]{"" + receita.getId()});

        for (Integer id : ocorrenciaRepository.getValue().findIdsByAccount(receita.getId())) {
            Receita ocorrencia = ocorrenciaRepository.getValue().findById(id);
            if (ocorrencia != null) {
                ocorrencia.setDescricao(receita.getDescricao());
                ocorrencia.setValor(receita.getValor());
                ocorrencia.setTipoReceita(receita.getTipoReceita());
                // Runs for every occurrence, so a null subtype on the template also clears the
                // occurrence's subtype.
                ocorrencia.setSubtipoReceita(receita.getSubtipoReceita());
                ocorrencia.setIdCapital(receita.getIdCapital());
                ocorrencia.setSincronizado(receita.getSincronizado());
                ocorrencia.setObservacao(receita.getObservacao());
                if (receita.getSubtipoReceita() != null) {
                    ocorrencia.setSubtipoReceita(receita.getSubtipoReceita());
                }
                ocorrenciaRepository.getValue().update(ocorrencia);
            }
        }
    }

    /**
     * Each template is handed to updateRow one at a time, with no enclosing transaction.
     */
    private void updateAll(List<ReceitaFixa> items) {
        for (ReceitaFixa receitaFixa : items) {
            updateRow(receitaFixa);
        }
    }


    /**
     * Rows with ativo = 0 are the ones every query here treats as live. removeWithAllOccurrences, remove and
     * removeWithPendingOccurrences set ativo to 1.
     */
    public List<ReceitaFixa> findAtivos() {
        List<ReceitaFixa> lista = new ArrayList<>();
        String whereClause = "ativo = 0 ";
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(getTableName(), getColumns(), whereClause, null, null, null, null, null)) {
            // An empty result leaves the list empty instead of returning null.
            if (cursor.moveToFirst()) {
                do {
                    lista.add(cursorToReceita(cursor));
                } while (cursor.moveToNext());
            }
        }
        return lista;
    }


    /**
     * The argument is an occurrence, and its getIdReceitaFixa names the template. Every occurrence
     * from findIdsByAccount is removed first, then the template is soft-deleted. With sincronizado
     * set to 0, the row is returned again by findAll.
     */
    @Override
    public void removeWithAllOccurrences(Receita receita) {
        for (int idItem : ocorrenciaRepository.getValue().findIdsByAccount(receita.getIdReceitaFixa())) {
            Receita ocorrencia = ocorrenciaRepository.getValue().findById(idItem);
            ocorrenciaRepository.getValue().remove(ocorrencia);
        }
        ContentValues args = new ContentValues();
        args.put("ativo", 1);
        args.put("sincronizado", 0);
        getWritableDatabase().update(getTableName(), args, "id=?", new String[]{"" + receita.getIdReceitaFixa()});
    }

    /**
     * Soft-deletes only the template row; no occurrences are touched. Returns true when at least
     * one row had the given local id.
     */
    @Override
    public boolean remove(ReceitaFixa receita) {
        ContentValues args = new ContentValues();
        args.put("ativo", 1);
        args.put("sincronizado", 0);

        int result = getWritableDatabase().update(getTableName(), args, "id=?", new String[]{"" + receita.getId()});

        return result > 0;
    }

    /**
     * This matches removeWithAllOccurrences, except that the occurrences removed are the ones listed by
     * findIdsByMonth.
     */
    @Override
    public void removeWithPendingOccurrences(Receita receita) {
        for (int idItem : ocorrenciaRepository.getValue().findIdsByMonth(receita.getIdReceitaFixa())) {
            Receita ocorrencia = ocorrenciaRepository.getValue().findById(idItem);
            ocorrenciaRepository.getValue().remove(ocorrencia);
        }
        ContentValues args = new ContentValues();
        args.put("ativo", 1);
        args.put("sincronizado", 0);
        getWritableDatabase().update(getTableName(), args, "id=?", new String[]{"" + receita.getIdReceitaFixa()});
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on failure, so a result above 0 means a
     * row was added. toInsertValues gives the row a random uniqueId when the template has none.
     */
    @Override
    public boolean insert(ReceitaFixa receita) {
        long result = getWritableDatabase().insert(getTableName(), null, toInsertValues(receita));
        return result > 0;
    }

    /**
     * Writes the template columns by local id with no copy to occurrences, unlike update. Returns
     * true when a row matched.
     */
    @Override
    public boolean updateRow(ReceitaFixa receita) {
        int i = getWritableDatabase().update(getTableName(), toUpdateValues(receita), "id=?", new String[]{"" + receita.getId()});
        return i > 0;
    }

    /**
     * Every template is marked sincronizado = 1 before it is written. Positive ids are updated and
     * others are inserted, all in one transaction. If any write throws, the exception is printed
     * and setTransactionSuccessful is skipped, so the whole batch rolls back. The in-memory
     * objects still keep sincronizado = 1.
     */
    @Override
    public void saveAll(List<ReceitaFixa> listaReceitas) {
        SQLiteDatabase db = getWritableDatabase();

        // The transaction must be opened before the loop so that every write shares it;
        // endTransaction in finally closes it on both paths.
        db.beginTransaction();
        try {
            for (ReceitaFixa receita : listaReceitas) {
                receita.setSincronizado(1);
                if (receita.getId() > 0) {

                    db.update(getTableName(), toUpdateValues(receita), "id=?", new String[]{"" + receita.getId()});
                } else {
                    db.insert(getTableName(), null, toInsertValues(receita));
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Expands each live template that passes the account, category and tag filters into one
     * Receita per calendar month. The months run from the month of dataInicio to the month of
     * dataFim. A month is skipped when an occurrence exists, and the first and last months are
     * also bounded by day.
     */
    @Override
    public Collection<? extends Receita> findForExport(Date dataInicio, Date dataFim, List<IncomeCategory> categorias, List<Account> contas, List<Tag> tags) {
        List<Receita> lista = new ArrayList<>();
        String whereClause = "ativo = 0 ";
        String queryDataFim = "";
        // Only an upper bound is put on the template start date here; the lower bound is applied
        // per month in the loop further down.
        queryDataFim = queryDataFim + " AND data < " + dataFim.getTime();

        //seleciona as labels
        StringBuilder queryConta = new StringBuilder();
        StringBuilder queryItem = new StringBuilder();
        StringBuilder queryCategoria = new StringBuilder();

        if (contas != null && !contas.isEmpty()) {
            // Account ids become a comma list; accounts 3 and 7 give " AND idCapital IN(3,7)".
            queryConta = new StringBuilder(" AND idCapital IN(");
            for (int i = 0; i < contas.size(); i++) {
                if (contas.size() - 1 == i) {
                    queryConta.append(contas.get(i).getId());
                    queryConta.append(")");
                } else {
                    queryConta.append(contas.get(i).getId());
                    queryConta.append(",");
                }

            }
        }

        if (categorias != null && !categorias.isEmpty()) {
            // Collects the distinct parent ids of the selected subcategories, so a selected parent
            // can tell whether any of its children were also selected.
            List<Integer> idsCategoriasMae = new ArrayList<>();
            for (int i = 0; i < categorias.size(); i++) {
                int idCategoiaMae = categorias.get(i).getTipoReceitaPaiId();
                if (idCategoiaMae != 0 && !idsCategoriasMae.contains(idCategoiaMae)) {
                    idsCategoriasMae.add(idCategoiaMae);
                }
            }

            for (int i = 0; i < categorias.size(); i++) {
                IncomeCategory tipoReceita = categorias.get(i);
                int idCategoiaMae = tipoReceita.getTipoReceitaPaiId();
                String categoriaWhere = "";
                // A top-level category (parent id 0) matches on idTipoReceita. If one of its
                // children is also selected, it matches only rows with no subtype, and the child's
                // own clause picks up the child's rows. Selecting parent 4 and child 9 gives " AND
                // ((idTipoReceita = 4 AND subtipoReceita = 0) OR (idTipoReceita = 4 AND
                // subtipoReceita = 9))".
                if (idCategoiaMae == 0) {
                    categoriaWhere = "idTipoReceita = " + tipoReceita.getId();
                    if (idsCategoriasMae.contains(tipoReceita.getId())) {
                        categoriaWhere += " AND subtipoReceita = 0";
                    }
                } else {
                    categoriaWhere = "idTipoReceita = " + idCategoiaMae + " AND subtipoReceita = " + tipoReceita.getId();
                }

                // The clauses are wrapped in one outer parenthesis and joined by OR, so they
                // combine with the other conditions by AND as a single group.
                if (i == 0) queryCategoria.append(" AND (");
                queryCategoria.append("(");
                queryCategoria.append(categoriaWhere);
                queryCategoria.append(")");
                queryCategoria.append((i == (categorias.size() - 1)) ? ")" : " OR ");
            }
        }

        if (tags != null && !tags.isEmpty()) {
            // The selected tags are turned into the template ids that carry them; the resulting
            // list drives the id filter.
            List<Integer> ids = itemRepository.getValue().getIndexesByList(tags, 5);
            if (ids != null && !ids.isEmpty()) {
                queryItem = new StringBuilder(" AND id IN(");
                for (int i = 0; i < ids.size(); i++) {
                    if (ids.size() - 1 == i) {
                        queryItem.append(ids.get(i));
                        queryItem.append(")");
                    } else {
                        queryItem.append(ids.get(i));
                        queryItem.append(",");
                    }

                }
            } else {
                // When no template carries the tags, "id IN(0)" matches nothing, because
                // autoincrement ids start at 1. The export then returns an empty list instead of
                // ignoring the tag filter.
                queryItem.append(" AND id IN(0) ");
            }
        }


        SQLiteDatabase db = getReadableDatabase();

        // The pieces join into one WHERE clause; an empty StringBuilder adds nothing.
        whereClause += queryDataFim + queryCategoria + queryConta + queryItem;

        try (Cursor cursor = db.query(getTableName(), getColumns(), whereClause, null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    Calendar dataInicial = Calendar.getInstance();
                    dataInicial.setTime(dataInicio);
                    Calendar dataFinal = Calendar.getInstance();
                    dataFinal.setTime(dataFim);
                    // The month span counts from the start month to the end month inclusive of
                    // both ends, minus one. Start month 10 (November) and end month 1 (February)
                    // of the next year give (1 × 12 + 1) − 10 = 3, so the loop below runs for four
                    // months. The value depends only on the arguments, although it is recomputed
                    // for each row.
                    int diferencaMeses = (((dataFinal.get(Calendar.YEAR) - dataInicial.get(Calendar.YEAR)) * 12) + dataFinal.get(Calendar.MONTH)) - dataInicial.get(Calendar.MONTH);

                    // calendar walks forward one month per pass, and mes/ano are refreshed from it
                    // at the bottom of the loop.
                    Calendar calendar = DateUtils.toStartOfDay(dataInicial);
                    int mes = calendar.get(Calendar.MONTH);
                    int ano = calendar.get(Calendar.YEAR);
                    for (int i = 0; i <= diferencaMeses; i++) {

                        Receita receita = new Receita();
                        receita.setIdReceitaFixa(cursor.getInt(cursor.getColumnIndex("id")));
                        receita.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
                        receita.setValor(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("valor"))));
                        bindTipoReceita(cursor, receita);
                        Calendar dataReceita = Calendar.getInstance();
                        dataReceita.setTime(new Date(cursor.getLong(cursor.getColumnIndex("data"))));

                        receita.setDataReceita(dataReceita.getTime());
                        receita.setIdCapital(cursor.getInt(cursor.getColumnIndex("idCapital")));
                        Account account = capitalRepository.getValue().getByIndex(receita.getIdCapital());
                        if (account != null) {
                            receita.setNomeConta(account.getNome());
                        }
                        // Every projected entry gets situacao 3, the same value the other
                        // projection builders here assign.
                        receita.setSituacao(3);
                        receita.setSincronizado(cursor.getInt(cursor.getColumnIndex("sincronizado")));
                        receita.setAtivo(cursor.getInt(cursor.getColumnIndex("ativo")));
                        receita.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
                        receita.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
                        receita.setSubtipoReceita(findTipoReceitaById(cursor.getInt(cursor.getColumnIndex("subtipoReceita"))));

                        // A month that already has a stored occurrence for this template is left
                        // out, so it is not listed twice.
                        if (!ocorrenciaRepository.getValue().existsInMonth(receita.getIdReceitaFixa(), mes, ano)) {


                            // The projection keeps the template's day of month and takes the month
                            // and year of the current pass.
                            Calendar dataMes = DateUtils.createStartOfDay(dataReceita.get(Calendar.DAY_OF_MONTH), mes, ano);
                            receita.setDataReceita(dataMes.getTime());


                            int dia = dataMes.get(Calendar.DAY_OF_MONTH);
                            // With a single-month span, the day must lie between the start day and
                            // the end day. The first month needs day ≥ the start day, the last
                            // month needs day ≤ the end day, and middle months take any day. Every
                            // branch also requires the projected date to be on or after the
                            // template's own date. Example: range from day 10 of month 3 to day 5
                            // of month 5, template on day 8. Month 3 is dropped (8 < 10), month 4
                            // is kept, and month 5 is dropped (8 > 5).
                            if (diferencaMeses == 0) {
                                if (dataInicial.get(Calendar.DAY_OF_MONTH) <= dia && dataFinal.get(Calendar.DAY_OF_MONTH) >= dia) {
                                    if (DateUtils.isOnOrAfter(dataMes, dataReceita)) {
                                        lista.add(receita);
                                    }
                                }
                            } else if (i == 0) {
                                if (dataInicial.get(Calendar.DAY_OF_MONTH) <= dia) {
                                    if (DateUtils.isOnOrAfter(dataMes, dataReceita)) {
                                        lista.add(receita);
                                    }
                                }
                            } else if (i == diferencaMeses) {
                                if (dataFinal.get(Calendar.DAY_OF_MONTH) >= dia) {
                                    if (DateUtils.isOnOrAfter(dataMes, dataReceita)) {
                                        lista.add(receita);
                                    }
                                }
                            } else {
                                if (DateUtils.isOnOrAfter(dataMes, dataReceita)) {
                                    lista.add(receita);
                                }
                            }
                        }


                        // Adding one month through Calendar carries the year over, so December
                        // moves to January of the next year.
                        calendar.add(Calendar.MONTH, 1);

                        mes = calendar.get(Calendar.MONTH);
                        ano = calendar.get(Calendar.YEAR);
                    }

                } while (cursor.moveToNext());
            }
        }
        return lista;
    }


    /**
     * Returns the rows with sincronizado = 0 whatever their ativo value, so soft-deleted templates
     * from the remove methods are included.
     */
    @Override
    public List<ReceitaFixa> findAll() {
        List<ReceitaFixa> lista = new ArrayList<>();
        String whereClause = "sincronizado = 0 ";
        SQLiteDatabase db = getReadableDatabase();

        try (Cursor cursor = db.query(getTableName(), getColumns(), whereClause, null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    lista.add(cursorToReceita(cursor));
                } while (cursor.moveToNext());
            }
        }
        return lista;
    }

    /**
     * Matches the stored category name of the given IncomeCategory against the tipoReceita column
     * of live templates. quote escapes the name as an SQL literal.
     */
    @Override
    public List<ReceitaFixa> findByAccount(IncomeCategory idConta) {
        List<ReceitaFixa> lista = new ArrayList<>();
        String whereClause = "ativo = 0 ";

        String nomeCategoria = idConta.getNome();

        String queryConta = " AND tipoReceita = " + quote(nomeCategoria);

        SQLiteDatabase db = getReadableDatabase();
        whereClause += queryConta;
        try (Cursor cursor = db.query(getTableName(), getColumns(), whereClause, null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    lista.add(cursorToReceita(cursor));
                } while (cursor.moveToNext());
            }
        }
        return lista;
    }

    /**
     * Matches live templates whose subtipoReceita equals the given category's id.
     */
    @Override
    public List<ReceitaFixa> findByCategory(IncomeCategory idConta) {
        List<ReceitaFixa> lista = new ArrayList<>();

        String whereClause = "ativo = 0 and subtipoReceita=" + idConta.getId();
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(getTableName(), getColumns(), whereClause, null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    lista.add(cursorToReceita(cursor));
                } while (cursor.moveToNext());
            }
        }
        return lista;
    }

    /**
     * Projects live templates into month mes of year ano, with a date taken from the template's
     * day of month. Templates listed in itens are excluded, as are months that already hold an
     * occurrence.
     */
    @Override
    public List<Receita> findByFilters(int mes, int ano, String idCapital, String categoria, String[] itens, int subtipo) {
        List<Receita> lista = new ArrayList<>();

        String queryDataFim = "";
        // data < end of month keeps templates whose start falls after this month out of the
        // result.
        queryDataFim = queryDataFim + " AND data < " + DateUtils.endOfMonthMillis(mes, ano);
        String queryConta = "";
        String queryTipos = "";
        String querySubtipo = "";

        // An account name other than the "all" label is turned into its numeric id through findOne
        // before filtering.
        if (idCapital != null && !idCapital.equals(FilterLabels.allLabel)) {
            queryConta = " AND idCapital = " + capitalRepository.getValue().findOne(idCapital).getId();
        }
        if (categoria != null && !categoria.equals(FilterLabels.allLabel)) {
            queryTipos = " AND tipoReceita = " + quote(categoria);
        }
        // subtipo > 0 filters on that subtype, and −1 keeps only rows with no subtype. 0 and any
        // other value apply no subtype filter.
        if (subtipo > 0) {
            querySubtipo = " AND subtipoReceita = " + subtipo;

        } else if (subtipo == -1) {
            querySubtipo = " AND subtipoReceita = 0";
        }
        String queryItens = "";
        // One "?" is added per excluded id, so the placeholder count matches the itens array
        // passed as selection args.
        if (itens != null && itens.length > 0) {
            queryItens = " AND id NOT IN(";
            for (int i = 1; i <= itens.length; i++) {
                if (itens.length == i) {
                    queryItens += "?)";
                } else {
                    queryItens += "?,";
                }

            }
        }
        String whereClause = "ativo = 0 " + queryDataFim + queryItens + queryConta + queryTipos + querySubtipo;
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor cursor = db.query(getTableName(), getColumns(), whereClause, itens, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    Receita receita = new Receita();
                    receita.setIdReceitaFixa(cursor.getInt(cursor.getColumnIndex("id")));
                    receita.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
                    receita.setValor(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("valor"))));
                    bindTipoReceita(cursor, receita);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("data")));
                    // The day is clamped before month and year are set, so the resolved date
                    // cannot spill into the following month. mes is a Calendar.MONTH value, so 1
                    // is February, and any day past its maxDayOfMonth is cut to it. In any month
                    // whose maxDayOfMonth is at most 30, day 31 is cut the same way. For example,
                    // a template on the 31st shown in a 30-day month is dated the 30th.
                    if (mes == 1 && calendar.get(Calendar.DAY_OF_MONTH) > DateUtils.maxDayOfMonth(mes, ano)) {
                        calendar.set(Calendar.DAY_OF_MONTH, DateUtils.maxDayOfMonth(mes, ano));
                    } else if (DateUtils.maxDayOfMonth(mes, ano) <= 30 && calendar.get(Calendar.DAY_OF_MONTH) == 31) {
                        calendar.set(Calendar.DAY_OF_MONTH, DateUtils.maxDayOfMonth(mes, ano));
                    }
                    // Month and year are set only after the day is clamped; setting them first
                    // could roll the date into the next month.
                    calendar.set(Calendar.MONTH, mes);
                    calendar.set(Calendar.YEAR, ano);
                    receita.setDataReceita(calendar.getTime());
                    receita.setIdCapital(cursor.getInt(cursor.getColumnIndex("idCapital")));
                    receita.setSituacao(3);
                    receita.setSincronizado(cursor.getInt(cursor.getColumnIndex("sincronizado")));
                    receita.setAtivo(cursor.getInt(cursor.getColumnIndex("ativo")));
                    receita.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
                    receita.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
                    receita.setSubtipoReceita(findTipoReceitaById(cursor.getInt(cursor.getColumnIndex("subtipoReceita"))));
                    // Only months without a stored occurrence produce an entry.
                    if (!ocorrenciaRepository.getValue().existsInMonth(receita.getIdReceitaFixa(), mes, ano)) {
                        lista.add(receita);
                    }
                } while (cursor.moveToNext());
            }
        }
        return lista;
    }

    /**
     * Works like findByFilters without the subtype filter. Each entry also gets its account name
     * from getByIndex when the account resolves.
     */
    @Override
    public List<Receita> findByFiltersArray(int mes, int ano, String idCapital, String categoria, String[] itens) {
        List<Receita> lista = new ArrayList<>();

        String queryDataFim = "";
        queryDataFim = queryDataFim + " AND data < " + DateUtils.endOfMonthMillis(mes, ano);
        String queryConta = "";
        String queryTipos = "";

        if (idCapital != null && !idCapital.equals(FilterLabels.allLabel)) {
            queryConta = " AND idCapital = " + capitalRepository.getValue().findOne(idCapital).getId();
        }
        if (categoria != null && !categoria.equals(FilterLabels.allLabel)) {
            queryTipos = " AND tipoReceita  = " + quote(categoria);
        }
        String queryItens = "";
        if (itens != null && itens.length > 0) {
            queryItens = " AND id NOT IN(";
            for (int i = 1; i <= itens.length; i++) {
                if (itens.length == i) {
                    queryItens += "?)";
                } else {
                    queryItens += "?,";
                }

            }
        }
        String whereClause = "ativo = 0 " + queryDataFim + queryItens + queryConta + queryTipos;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(getTableName(), getColumns(), whereClause, itens, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    Receita receita = new Receita();
                    receita.setIdReceitaFixa(cursor.getInt(cursor.getColumnIndex("id")));
                    receita.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
                    receita.setValor(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("valor"))));
                    bindTipoReceita(cursor, receita);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(cursor.getLong(cursor.getColumnIndex("data")));
                    if (mes == 1 && calendar.get(Calendar.DAY_OF_MONTH) > DateUtils.maxDayOfMonth(mes, ano)) {
                        calendar.set(Calendar.DAY_OF_MONTH, DateUtils.maxDayOfMonth(mes, ano));
                    } else if (DateUtils.maxDayOfMonth(mes, ano) <= 30 && calendar.get(Calendar.DAY_OF_MONTH) == 31) {
                        calendar.set(Calendar.DAY_OF_MONTH, DateUtils.maxDayOfMonth(mes, ano));
                    }
                    calendar.set(Calendar.MONTH, mes);
                    calendar.set(Calendar.YEAR, ano);
                    receita.setDataReceita(calendar.getTime());
                    receita.setIdCapital(cursor.getInt(cursor.getColumnIndex("idCapital")));
                    Account account = capitalRepository.getValue().getByIndex(receita.getIdCapital());
                    if (account != null) {
                        receita.setNomeConta(account.getNome());
                    }
                    receita.setSituacao(3);
                    receita.setSincronizado(cursor.getInt(cursor.getColumnIndex("sincronizado")));
                    receita.setAtivo(cursor.getInt(cursor.getColumnIndex("ativo")));
                    receita.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
                    receita.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
                    receita.setSubtipoReceita(findTipoReceitaById(cursor.getInt(cursor.getColumnIndex("subtipoReceita"))));

                    if (!ocorrenciaRepository.getValue().existsInMonth(receita.getIdReceitaFixa(), mes, ano)) {
                        lista.add(receita);
                    }
                } while (cursor.moveToNext());
            }
        }
        return lista;
    }

    /**
     * Returns the templates with the given ids as Receita objects, each keeping the template's own
     * stored date. There is no month projection and no occurrence check. A null or empty id list
     * adds no id filter, so every live template is returned.
     */
    @Override
    public List<Receita> findByIds(List<Integer> ids) {
        List<Receita> lista = new ArrayList<>();

        String queryItens = "";
        if (ids != null && !ids.isEmpty()) {
            queryItens = " AND id IN(";
            for (int i = 0; i < ids.size(); i++) {
                if (ids.size() - 1 == i) {
                    queryItens += ids.get(i);
                    queryItens += ")";
                } else {
                    queryItens += ids.get(i);
                    queryItens += ",";
                }

            }
        }
        String whereClause = "ativo = 0 " + queryItens;
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor cursor = db.query(getTableName(), getColumns(), whereClause, null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    Receita receita = new Receita();
                    receita.setIdReceitaFixa(cursor.getInt(cursor.getColumnIndex("id")));
                    receita.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
                    receita.setValor(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("valor"))));
                    bindTipoReceita(cursor, receita);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date(cursor.getLong(cursor.getColumnIndex("data"))));
                    receita.setDataReceita(calendar.getTime());
                    receita.setIdCapital(cursor.getInt(cursor.getColumnIndex("idCapital")));
                    receita.setSituacao(3);
                    receita.setSincronizado(cursor.getInt(cursor.getColumnIndex("sincronizado")));
                    receita.setAtivo(cursor.getInt(cursor.getColumnIndex("ativo")));
                    receita.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
                    receita.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
                    receita.setSubtipoReceita(findTipoReceitaById(cursor.getInt(cursor.getColumnIndex("subtipoReceita"))));
                    lista.add(receita);
                } while (cursor.moveToNext());
            }
        }
        return lista;
    }


    /**
     * Returns live templates whose idCapital equals the given integer.
     */
    @Override
    public List<ReceitaFixa> findByMonth(int idConta) {
        List<ReceitaFixa> lista = new ArrayList<>();
        String whereClause = "ativo = 0 ";

        String queryConta = " AND idCapital" + " = " + idConta;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(getTableName(), getColumns(), whereClause + queryConta, null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    lista.add(cursorToReceita(cursor));
                } while (cursor.moveToNext());
            }
        }
        return lista;
    }

    /**
     * Returns live templates stored under the category's name that have no subtype.
     */
    @Override
    public List<ReceitaFixa> findByIncomeCategory(IncomeCategory incomeType) {
        List<ReceitaFixa> lista = new ArrayList<>();
        String queryTipos = "tipoReceita = " + quote(incomeType.getNome());
        String whereClause = "ativo = 0 and " + queryTipos + " AND subtipoReceita = 0";
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(getTableName(), getColumns(), whereClause, null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    lista.add(cursorToReceita(cursor));
                } while (cursor.moveToNext());
            }
        }
        return lista;
    }


    /**
     * tokenSincronizacao and formaPagamento are not read back; tokenSincronizacao is written by
     * the value builders, and formaPagamento is not written here.
     */
    protected String[] getColumns() {
        return new String[]{"id", "descricao", "valor", "tipoReceita", "data", "dia",
                "idCapital", "observacao", "subtipoReceita", "idTipoReceita", "sincronizado", "idWeb", "ativo", "uniqueId"};
    }

    /**
     * Builds the values for a new row. uniqueId is filled with a random UUID when the template has
     * none, so every inserted row gets one.
     */
    private ContentValues toInsertValues(ReceitaFixa receita) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(receita.getDataReceitaFixa());

        ContentValues values = new ContentValues();
        values.put("descricao", receita.getDescricao());
        values.put("valor", receita.getValor().doubleValue());
        values.put("tipoReceita", receita.getTipoReceita().getNome());
        values.put("data", calendar.getTimeInMillis());
        values.put("dia", calendar.get(Calendar.DAY_OF_MONTH));
        values.put("idCapital", receita.getIdCapital());
        values.put("sincronizado", receita.getSincronizado());
        values.put("idWeb", receita.getIdWeb());
        values.put("ativo", receita.getAtivo());
        values.put("observacao", receita.getObservacao());
        values.put("idTipoReceita", receita.getTipoReceita().getId());
        if (receita.getSubtipoReceita() != null) {
            values.put("subtipoReceita", receita.getSubtipoReceita().getId());
        } else {
            values.put("subtipoReceita", 0);
        }
        if (receita.getUniqueId() != null) {
            values.put("uniqueId", receita.getUniqueId());
        } else {
            UUID uuid = UUID.randomUUID();
            values.put("uniqueId", uuid.toString());
        }
        values.put("tokenSincronizacao", receita.getTokenSincronizacao());
        return values;
    }

    /**
     * Builds the same columns as toInsertValues, but uniqueId is written exactly as held, null
     * included.
     */
    private ContentValues toUpdateValues(ReceitaFixa receita) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(receita.getDataReceitaFixa());

        ContentValues values = new ContentValues();
        values.put("descricao", receita.getDescricao());
        values.put("valor", receita.getValor().doubleValue());
        values.put("tipoReceita", receita.getTipoReceita().getNome());
        values.put("data", calendar.getTimeInMillis());
        values.put("dia", calendar.get(Calendar.DAY_OF_MONTH));
        values.put("idCapital", receita.getIdCapital());
        values.put("sincronizado", receita.getSincronizado());
        values.put("idWeb", receita.getIdWeb());
        values.put("ativo", receita.getAtivo());
        values.put("observacao", receita.getObservacao());
        values.put("idTipoReceita", receita.getTipoReceita().getId());
        values.put("uniqueId", receita.getUniqueId());
        values.put("tokenSincronizacao", receita.getTokenSincronizacao());
        if (receita.getSubtipoReceita() != null) {
            values.put("subtipoReceita", receita.getSubtipoReceita().getId());
        } else {
            values.put("subtipoReceita", 0);
        }

        return values;
    }

    /**
     * CursorMapper fills the plain fields, then the category is resolved by id, falling back to
     * the stored name. The subtype is resolved by id, and id 0 gives null.
     */
    private ReceitaFixa cursorToReceita(Cursor cursor) {
        ReceitaFixa receita = CursorMapper.INSTANCE.map(cursor);
        receita.setTipoReceita(resolveTipoReceita(receita.getIdTipoReceita(), receita.getNomeTipoReceita()));
        receita.setSubtipoReceita(findTipoReceitaById(receita.getIdSubTipoReceita()));
        return receita;
    }

    /**
     * Looks up the idWeb column, not the local id. It returns the first matching row whatever its
     * ativo value, or null when none matches.
     */
    @Override
    public ReceitaFixa findById(int idWeb) {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(getTableName(), getColumns(), "idWeb=?", new String[]{"" + idWeb}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursorToReceita(cursor);
            }
            return null;
        }
    }

    /**
     * Sorting by id descending with limit 1 returns the row with the highest local id, active or
     * not, or null for an empty table.
     */
    @Override
    public ReceitaFixa findFirst() {
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(getTableName(), getColumns(), null, null, null, null, "id DESC", "1")) {
            if (cursor.moveToFirst()) {
                return cursorToReceita(cursor);
            }
            return null;
        }
    }

    /**
     * Looks up by local id regardless of ativo; returns null when no row has that id.
     */
    @Override
    public ReceitaFixa findByIdOrNull(int id) {
        String whereClause = "id=?";
        String[] args = {"" + id};
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(getTableName(), getColumns(), whereClause, args, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursorToReceita(cursor);
            }
            return null;
        }
    }

    /**
     * The query groups by valor, so each group's sum is count × valor, and adding the groups gives
     * the overall total. Rows of 50, 50 and 20 make groups of 100 and 20, for a total of 120. Each
     * live template counts once; occurrences are not checked.
     */
    @Override
    public BigDecimal sumByTags(int mes, int ano, String categoria, List<String> tagIds) {
        double total;

        String[] colunas = {"sum(valor)"};
        String queryDataFimFiltro = " AND data < " + DateUtils.endOfMonthMillis(mes, ano);
        String queryCategoria = "";
        if (categoria != null && !categoria.equals(FilterLabels.allLabel)) {
            queryCategoria = " AND tipoReceita = " + quote(categoria);
        }
        StringBuilder queryItens = new StringBuilder();
        // One placeholder per entry; a non-null empty list yields no clause and an empty
        // selection-args array.
        if (tagIds != null && !tagIds.isEmpty()) {
            queryItens = new StringBuilder(" AND id NOT IN(");
            for (int i = 1; i <= tagIds.size(); i++) {
                if (tagIds.size() == i) {
                    queryItens.append("?)");
                } else {
                    queryItens.append("?,");
                }
            }
        }
        String[] whereArgs = null;
        if (tagIds != null) {
            whereArgs = tagIds.toArray(new String[0]);
        }
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor cursor = db.query(getTableName(), colunas, "ativo = 0 " + queryDataFimFiltro + queryCategoria + queryItens, whereArgs, "valor", null, null, null)) {
            total = 0;
            if (cursor.moveToFirst()) {
                do {
                    total += cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        }
        return BigDecimal.valueOf(total);
    }

    @Override
    public BigDecimal sumByYearAndTags(int mes, int ano, List<String> itens) {
        double total;

        String[] colunas = {"sum(valor)"};
        String queryDataFimFiltro = " AND data < " + DateUtils.endOfMonthMillis(mes, ano);
        // The list is copied before nulls are removed, so the caller's list is not changed. After
        // removal every entry gets a placeholder, so the placeholders match whereArgs in number.
        if (itens != null) {
            itens = new ArrayList<>(itens);
            itens.removeAll(Collections.singleton(null));
        }
        StringBuilder queryItens = new StringBuilder();
        if (itens != null && !itens.isEmpty()) {
            queryItens = new StringBuilder(" AND id NOT IN(");
            for (int i = 1; i <= itens.size(); i++) {
                // null entries get no placeholder
                if (itens.get(i - 1) != null) {
                    if (itens.size() == i) {
                        queryItens.append("?)");
                    } else {
                        queryItens.append("?,");
                    }
                }
            }
        }
        String[] whereArgs = null;
        if (itens != null) {
            whereArgs = itens.toArray(new String[0]);
        }
        SQLiteDatabase db = getWritableDatabase();
        try (Cursor cursor = db.query(getTableName(), colunas, "ativo = 0 " + queryDataFimFiltro + queryItens, whereArgs, "valor", null, null, null)) {
            total = 0;
            if (cursor.moveToFirst()) {
                do {
                    total += cursor.getDouble(0);
                } while (cursor.moveToNext());
            }
        }
        return BigDecimal.valueOf(total);
    }

    /**
     * Counts live templates that start before the end of the month and are not in tagIds. The
     * query returns a single aggregate row, and 0 is returned when the cursor is empty.
     */
    @Override
    public int countByTags(int mes, int ano, List<String> tagIds) {
        String queryDataFimFiltro = " AND data < " + DateUtils.endOfMonthMillis(mes, ano);
        StringBuilder queryItens = new StringBuilder();
        if (tagIds != null && !tagIds.isEmpty()) {
            queryItens = new StringBuilder(" AND id NOT IN(");
            for (int i = 1; i <= tagIds.size(); i++) {
                if (tagIds.size() == i) {
                    queryItens.append("?)");
                } else {
                    queryItens.append("?,");
                }
            }
        }
        String[] colunas = {"count(id)"};
        String[] whereArgs = null;
        if (tagIds != null) {
            whereArgs = tagIds.toArray(new String[0]);
        }
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(getTableName(), colunas, "ativo = 0 " + queryDataFimFiltro + queryItens, whereArgs, null, null, "Data")) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }
        return 0;
    }

    /**
     * Same count as countByTags using count(*); the null entries of itens are not removed here.
     */
    @Override
    public int countByYearAndTags(int mes, int ano, List<String> itens) {
        String queryDataFimFiltro = " AND data < " + DateUtils.endOfMonthMillis(mes, ano);
        StringBuilder queryItens = new StringBuilder();
        if (itens != null && !itens.isEmpty()) {
            queryItens = new StringBuilder(" AND id NOT IN(");
            for (int i = 1; i <= itens.size(); i++) {
                if (itens.size() == i) {
                    queryItens.append("?)");
                } else {
                    queryItens.append("?,");
                }
            }
        }
        String[] colunas = {"count(*)"};
        String[] whereArgs = null;
        if (itens != null) {
            whereArgs = itens.toArray(new String[0]);
        }
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(getTableName(), colunas, "ativo = 0 " + queryDataFimFiltro + queryItens, whereArgs, null, null, "Data")) {
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
        }
        return 0;
    }

    /**
     * Adds each matching template's valor once when no occurrence exists for it in month mes/ano.
     * An account name other than the "all" label narrows the rows to that account.
     */
    @Override
    public double sumByMonth(int mes, int ano, String idCapital) {
        double result = 0.0;

        String queryDataFimFiltro = " AND data < " + DateUtils.endOfMonthMillis(mes, ano);
        String queryConta = "";
        if (idCapital != null && !idCapital.equals(FilterLabels.allLabel)) {
            queryConta = " AND idCapital = " + capitalRepository.getValue().findOne(idCapital).getId();
        }
        String[] colunas = {"id", "valor", "data"};
        String whereClause = "ativo = 0 " + queryDataFimFiltro + queryConta;
        SQLiteDatabase db = getReadableDatabase();

        try (Cursor cursor = db.query(getTableName(), colunas, whereClause, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    int idReceita = cursor.getInt(0);
                    double valorReceita = cursor.getDouble(1);
                    // Month and year are read back from a calendar built for day 1 of mes/ano, and
                    // those values are what the occurrence check receives.
                    Calendar calendar = DateUtils.createCalendarForDay(1, mes, ano);

                    if (!ocorrenciaRepository.getValue().existsInMonth(idReceita, calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR))) {
                        result += valorReceita;
                    }

                } while (cursor.moveToNext());
            }
        }
        return result;
    }

    /**
     * Sums valor over every month from the template's start month up to mes/ano. Months holding an
     * occurrence are skipped, and idCapital ≤ 0 applies no account filter. When the month-end
     * instant falls in month 1 of the year after a template started in month 9, the span is (1 −
     * 9) + 12 = 4. The loop then visits five months: 1, 0, 11, 10, 9.
     */
    @Override
    public double averageByMonth(int mes, int ano, int idCapital) {

        double result = 0.0;

        String queryDataFimFiltro = " AND data < " + DateUtils.endOfMonthMillis(mes, ano);
        String queryConta = "";
        if (idCapital > 0) {
            queryConta = " AND idCapital = " + idCapital;
        }
        String[] colunas = {"id", "valor", "data"};
        String whereClause = "ativo = 0 " + queryDataFimFiltro + queryConta;
        SQLiteDatabase db = getReadableDatabase();

        try (Cursor cursor = db.query(getTableName(), colunas, whereClause, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    int idReceita = cursor.getInt(0);
                    double valorReceita = cursor.getDouble(1);
                    Date date = new Date(cursor.getLong(2));
                    Calendar dataReceita = Calendar.getInstance();
                    dataReceita.setTime(date);

                    Calendar calendarIniciarParcelas = Calendar.getInstance();
                    calendarIniciarParcelas.setTime(new Date(DateUtils.endOfMonthMillis(mes, ano)));
                    // The span is measured from the template's month to the month of the
                    // end-of-month instant, counting 12 for each year between them.
                    int diferencaMeses = (calendarIniciarParcelas.get(Calendar.MONTH) - dataReceita.get(Calendar.MONTH)) + (12 * (calendarIniciarParcelas.get(Calendar.YEAR) - dataReceita.get(Calendar.YEAR)));

                    Calendar calendar = DateUtils.createCalendarForDay(1, mes, ano);

                    for (int i = 0; i <= diferencaMeses; i++) {

                        if (!ocorrenciaRepository.getValue().existsInMonth(idReceita, calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR))) {
                            result += valorReceita;
                        }

                        // The walk goes backward from mes/ano, so the loop's last month is the
                        // template's start month.
                        calendar.add(Calendar.MONTH, -1);

                    }

                } while (cursor.moveToNext());
            }
        }
        return result;
    }

    @Override
    protected String getTableName() {
        return "ReceitaFixa";
    }

    /**
     * Creates the full current schema, so a new install skips onUpgrade. data is declared REAL but
     * receives epoch milliseconds from the writers, and those milliseconds are compared as numbers
     * in the queries.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + getTableName() + " ( "
                + "id INTEGER PRIMARY KEY autoincrement, "
                + "descricao TEXT NOT NULL, "
                + "valor REAL NOT NULL, "
                + "tipoReceita TEXT, "
                + "formaPagamento REAL, "
                + "data REAL, "
                + "dia INTEGER, "
                + "idCapital INTEGER, "
                + "sincronizado INTEGER, "
                + "idWeb INTEGER, "
                + "ativo INTEGER, "
                + " observacao TEXT, "
                + " uniqueId TEXT, "
                + "subtipoReceita INTEGER DEFAULT 0, "
                + "tokenSincronizacao TEXT,"
                + "idTipoReceita INTEGER DEFAULT 0);");
    }

    /**
     * Each step applies when the stored version is below its number, so a version 1 database runs
     * all five ALTERs in order up to version 6.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN tokenSincronizacao TEXT;");
        }
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN observacao TEXT;");
        }
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN uniqueId TEXT;");
        }
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN subtipoReceita INTEGER DEFAULT 0;");
        }
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE " + getTableName() + " ADD COLUMN idTipoReceita INTEGER DEFAULT 0;");
        }
    }

    /**
     * Groups live templates by stored category name and emits one row per name with the summed
     * amount. Icon and palette color are added when the category resolves. The confirmed label
     * returns an empty list, because the projected templates carry no confirmed entries.
     */
    @Override
    public List<ReportRow> findReportRows(int month, int year, String typeIdOrName, String accountName, List<String> tagNames) {
        List<ReportRow> result = new ArrayList<>();
        if (typeIdOrName.equals(FilterLabels.confirmedLabel)) {
            return result;
        }
        String[] colunas = {"tipoReceita", "sum(valor)"};
        String queryDataFim = " AND data < " + DateUtils.endOfMonthMillis(month, year);
        String sQueryItens = "";

        StringBuilder queryItens = new StringBuilder();
        if (tagNames != null && !tagNames.isEmpty()) {
            queryItens = new StringBuilder(" AND id NOT IN(");
            for (int i = 1; i <= tagNames.size(); i++) {
                if (tagNames.size() == i) {
                    queryItens.append("?)");
                } else {
                    queryItens.append("?,");
                }

            }
        }
        String[] itens = null;
        if (tagNames != null) {
            itens = tagNames.toArray(new String[0]);
        }
        sQueryItens = queryItens.toString();

        String queryContaElement = "";
        // Any account name other than the "all" label is resolved through findOne to its numeric
        // id.
        if (!accountName.equals(FilterLabels.allLabel)) {
            queryContaElement = " AND idCapital = " + capitalRepository.getValue().findOne(accountName).getId();
        }

        String whereClause = "ativo = 0 " + queryDataFim + queryContaElement + sQueryItens;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(getTableName(), colunas, whereClause, itens, "tipoReceita", null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    ReportRow view = new ReportRow();
                    view.setPosition(3);
                    view.setName(cursor.getString(0));
                    view.setValue(BigDecimal.valueOf(cursor.getDouble(1)));

                    IncomeCategory tipoReceita = tipoReceitaRepository.getValue().findByKey(view.getName());
                    if (tipoReceita != null && tipoReceita.getNome() != null) {
                        view.setGroupId(tipoReceita.getIcon());
                        view.setOrder(ColorPalette.getPaletteColor(tipoReceita.getCor(), context.getValue()));
                    }

                    result.add(view);
                } while (cursor.moveToNext());
            }
        }
        return result;
    }

    /**
     * Groups live templates by account and emits one row per account with the summed amount.
     * Accounts that getByIndex cannot resolve, or that have no name, are left out.
     */
    @Override
    public List<ReportRow> findReportRowsForTags(int month, int year, String typeIdOrName, String accountName, List<String> tagNames) {
        List<ReportRow> result = new ArrayList<>();
        if (typeIdOrName.equals(FilterLabels.confirmedLabel)) {
            return result;
        }
        String[] colunas = {"idCapital", "sum(valor)"};
        String queryDataFim = " AND data < " + DateUtils.endOfMonthMillis(month, year);
        String sQueryItens = "";

        StringBuilder queryItens = new StringBuilder();
        if (tagNames != null && !tagNames.isEmpty()) {
            queryItens = new StringBuilder(" AND id NOT IN(");
            for (int i = 1; i <= tagNames.size(); i++) {
                if (tagNames.size() == i) {
                    queryItens.append("?)");
                } else {
                    queryItens.append("?,");
                }

            }
        }
        String[] itens = null;
        if (tagNames != null) {
            itens = tagNames.toArray(new String[0]);
        }
        sQueryItens = queryItens.toString();

        String queryContaElement = "";
        if (!accountName.equals(FilterLabels.allLabel)) {
            queryContaElement = " AND idCapital = " + capitalRepository.getValue().findOne(accountName).getId();
        }

        String whereClause = "ativo = 0 " + queryDataFim + queryContaElement + sQueryItens;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(getTableName(), colunas, whereClause, itens, "idCapital", null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    if (capitalRepository.getValue().getByIndex(cursor.getInt(0)) != null && capitalRepository.getValue().getByIndex(cursor.getInt(0)).getNome() != null) {
                        ReportRow view = new ReportRow();
                        view.setPosition(3);
                        view.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
                        view.setName(capitalRepository.getValue().getByIndex(cursor.getInt(0)).getNome());
                        // The color comes from a second lookup by the resolved account name.
                        Account account = capitalRepository.getValue().findOne(view.getName());
                        if (account != null && account.getNome() != null) {
                            view.setOrder(ColorPalette.getPaletteColor(account.getCor(), context.getValue()));
                        }
                        result.add(view);
                    }
                } while (cursor.moveToNext());
            }
        }
        return result;
    }

    /**
     * Narrows to one parent category, passed as a name in tagNames, and groups by subtype. Rows
     * with subtype 0 are shown as the parent category itself with paid = true. The others use the
     * subtype's category with paid = false and its id set.
     */
    @Override
    public List<ReportRow> findReportRowsFiltered(int month, int year, String typeIdOrName, String accountName, String tagNames, List<String> tagIds) {
        List<ReportRow> result = new ArrayList<>();
        if (typeIdOrName.equals(FilterLabels.confirmedLabel)) {
            return result;
        }
        String[] colunas = {"subtipoReceita", "sum(valor)"};
        String queryDataFim = " AND data < " + DateUtils.endOfMonthMillis(month, year);
        String queryTipos = " AND tipoReceita = " + quote(tagNames);
        String sQueryItens = "";

        StringBuilder queryItens = new StringBuilder();
        if (tagIds != null && !tagIds.isEmpty()) {
            queryItens = new StringBuilder(" AND id NOT IN(");
            for (int i = 1; i <= tagIds.size(); i++) {
                if (tagIds.size() == i) {
                    queryItens.append("?)");
                } else {
                    queryItens.append("?,");
                }

            }
        }
        String[] itens = null;
        if (tagIds != null) {
            itens = tagIds.toArray(new String[0]);
        }
        sQueryItens = queryItens.toString();

        String queryContaElement = "";
        if (!accountName.equals(FilterLabels.allLabel)) {
            queryContaElement = " AND idCapital = " + capitalRepository.getValue().findOne(accountName).getId();
        }

        String whereClause = "ativo = 0 " + queryDataFim + queryTipos + queryContaElement + sQueryItens;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(getTableName(), colunas, whereClause, itens, "subtipoReceita", null, null, null)) {
            if (cursor.moveToFirst()) {
                do {
                    ReportRow view = new ReportRow();
                    view.setPosition(3);

                    IncomeCategory tipoReceita;
                    if (cursor.getInt(0) == 0) {
                        // findTipoReceitaByName never returns null; when the name is unknown it
                        // builds a category holding just the name.
                        tipoReceita = findTipoReceitaByName(tagNames);
                        view.setPaid(true);
                    } else {
                        tipoReceita = tipoReceitaRepository.getValue().findByIdOrNull(cursor.getInt(0));
                        view.setPaid(false);
                        view.setId(tipoReceita.getId());
                    }

                    view.setName(tipoReceita.getNome());
                    view.setValue(BigDecimal.valueOf(cursor.getDouble(1)));
                    if (tipoReceita.getNome() != null) {
                        view.setOrder(ColorPalette.getPaletteColor(tipoReceita.getCor(), context.getValue()));
                        view.setGroupId(tipoReceita.getIcon());
                    }
                    result.add(view);
                } while (cursor.moveToNext());
            }
        }
        return result;
    }

    /**
     * Uses the same monthly expansion and day bounds as findForExport. Here the categories
     * argument is an account name resolved through findOne, and tagNames is a category name
     * matched on tipoReceita.
     */
    @Override
    public Collection<? extends Receita> findByPeriodAndTags(Date inicio, Date fim, String tagNames, String categories, String[] tipos) {
        List<Receita> lista = new ArrayList<>();

        String queryDataFim = " AND data < " + fim.getTime();
        String queryConta = "";
        String queryTipos = "";
        if (!categories.equals(FilterLabels.allLabel)) {
            queryConta = " AND idCapital = " + capitalRepository.getValue().findOne(categories).getId();
        }
        if (!tagNames.equals(FilterLabels.allLabel)) {
            queryTipos = " AND tipoReceita = " + quote(tagNames);
        }
        String whereClause = "ativo = 0 " + queryDataFim + queryConta + queryTipos;
        SQLiteDatabase db = getReadableDatabase();
        try (Cursor cursor = db.query(getTableName(), getColumns(), whereClause, null, null, null, null, null)) {
            if (cursor.moveToFirst()) {
                do {

                    Calendar dataInicial = Calendar.getInstance();
                    dataInicial.setTime(inicio);
                    Calendar dataFinal = Calendar.getInstance();
                    dataFinal.setTime(fim);
                    int diferencaMeses = (((dataFinal.get(Calendar.YEAR) - dataInicial.get(Calendar.YEAR)) * 12) + dataFinal.get(Calendar.MONTH)) - dataInicial.get(Calendar.MONTH);

                    Calendar calendar = DateUtils.toStartOfDay(dataInicial);
                    int mes = calendar.get(Calendar.MONTH);
                    int ano = calendar.get(Calendar.YEAR);

                    for (int i = 0; i <= diferencaMeses; i++) {

                        Receita receita = new Receita();
                        receita.setIdReceitaFixa(cursor.getInt(cursor.getColumnIndex("id")));
                        receita.setDescricao(cursor.getString(cursor.getColumnIndex("descricao")));
                        receita.setValor(BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("valor"))));
                        bindTipoReceita(cursor, receita);
                        Calendar dataReceita = Calendar.getInstance();
                        dataReceita.setTime(new Date(cursor.getLong(cursor.getColumnIndex("data"))));

                        receita.setDataReceita(dataReceita.getTime());
                        receita.setIdCapital(cursor.getInt(cursor.getColumnIndex("idCapital")));
                        Account account = capitalRepository.getValue().getByIndex(receita.getIdCapital());
                        if (account != null) {
                            receita.setNomeConta(account.getNome());
                        }
                        receita.setSituacao(3);
                        receita.setSincronizado(cursor.getInt(cursor.getColumnIndex("sincronizado")));
                        receita.setAtivo(cursor.getInt(cursor.getColumnIndex("ativo")));
                        receita.setObservacao(cursor.getString(cursor.getColumnIndex("observacao")));
                        receita.setUniqueId(cursor.getString(cursor.getColumnIndex("uniqueId")));
                        receita.setSubtipoReceita(findTipoReceitaById(cursor.getInt(cursor.getColumnIndex("subtipoReceita"))));

                        if (!ocorrenciaRepository.getValue().existsInMonth(receita.getIdReceitaFixa(), mes, ano)) {


                            Calendar dataMes = DateUtils.createStartOfDay(dataReceita.get(Calendar.DAY_OF_MONTH), mes, ano);
                            receita.setDataReceita(dataMes.getTime());


                            int dia = dataMes.get(Calendar.DAY_OF_MONTH);
                            if (diferencaMeses == 0) {
                                if (dataInicial.get(Calendar.DAY_OF_MONTH) <= dia && dataFinal.get(Calendar.DAY_OF_MONTH) >= dia) {
                                    if (DateUtils.isOnOrAfter(dataMes, dataReceita)) {
                                        lista.add(receita);
                                    }
                                }
                            } else if (i == 0) {
                                if (dataInicial.get(Calendar.DAY_OF_MONTH) <= dia) {
                                    if (DateUtils.isOnOrAfter(dataMes, dataReceita)) {
                                        lista.add(receita);
                                    }
                                }
                            } else if (i == diferencaMeses) {
                                if (dataFinal.get(Calendar.DAY_OF_MONTH) >= dia) {
                                    if (DateUtils.isOnOrAfter(dataMes, dataReceita)) {
                                        lista.add(receita);
                                    }
                                }
                            } else {
                                if (DateUtils.isOnOrAfter(dataMes, dataReceita)) {
                                    lista.add(receita);
                                }
                            }
                        }


                        calendar.add(Calendar.MONTH, 1);

                        mes = calendar.get(Calendar.MONTH);
                        ano = calendar.get(Calendar.YEAR);
                    }
                } while (cursor.moveToNext());
            }
        }
        return lista;
    }

    /**
     * Reads every live template and writes each back through updateRow with its current values; no
     * row is deleted or deactivated.
     */
    @Override
    public void clear() {
        updateAll(findAtivos());
    }

    /**
     * A positive id is tried first. If that finds nothing or a category without a name, the stored
     * name is used, which always yields an object because findTipoReceitaByName builds one when
     * the lookup fails.
     */
    private IncomeCategory resolveTipoReceita(int idTipoReceita, String nomeTipoReceita) {
        IncomeCategory tipoReceita = null;
        if (idTipoReceita > 0) {
            tipoReceita = findTipoReceitaById(idTipoReceita);
        }
        if (tipoReceita == null || tipoReceita.getNome() == null || tipoReceita.getNome().isEmpty()) {
            tipoReceita = findTipoReceitaByName(nomeTipoReceita);
        }
        return tipoReceita;
    }

    private IncomeCategory findTipoReceitaById(int idTipoReceita) {
        // 0 marks "no subtype" in stored rows, so it returns null without a lookup; other values
        // go to the repository.
        if (idTipoReceita == 0) {
            return null;
        }
        return tipoReceitaRepository.getValue().findByIdOrNull(idTipoReceita);
    }

    /**
     * When the name has no stored category, or the stored one has no name, a new IncomeCategory
     * carrying only the name is returned, so callers never receive null.
     */
    private IncomeCategory findTipoReceitaByName(String nomeTipoReceita) {
        IncomeCategory tipoReceita = tipoReceitaRepository.getValue().findByKey(nomeTipoReceita);
        if (tipoReceita == null || tipoReceita.getNome() == null) {
            tipoReceita = new IncomeCategory(nomeTipoReceita);
        }
        return tipoReceita;
    }

    /**
     * Sets the category from idTipoReceita when it is positive and resolves. Otherwise it falls
     * back to the tipoReceita name column.
     */
    private void bindTipoReceita(Cursor cursor, Receita receita) {
        int idTipoReceita = cursor.getInt(cursor.getColumnIndex("idTipoReceita"));
        IncomeCategory tipoReceita = null;
        if (idTipoReceita > 0) {
            tipoReceita = findTipoReceitaById(idTipoReceita);
            if (tipoReceita != null) {
                receita.setTipoReceita(tipoReceita);
            }
        }
        if (tipoReceita == null) {
            // While a row is being read, getCount is above zero, so the name fallback runs
            // whenever the id lookup gave nothing.
            if (cursor.getCount() > 0) {
                receita.setTipoReceita(findTipoReceitaByName(cursor.getString(cursor.getColumnIndex("tipoReceita"))));
            }
        }
    }

    // Quoted SQL literal; quotes inside the value are escaped
    private static String quote(String value) {
        // A null value becomes the text "null" through String.valueOf before it is escaped.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
