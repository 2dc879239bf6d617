/*
 * Stores links between labels and transactions in a SQLite table of the same name, through one
 * shared instance returned by either getInstancia overload. Writes go through adicionar, alterar,
 * atualizarSincronizacao and deletar. deletar only updates flags on the row, and deleteAll is the
 * call that physically removes rows. Each read runs a Cursor query and closes the cursor
 * afterwards; it either maps rows by column position into EtiquetaTransacao objects or collects
 * transaction ids. Dates are stored as epoch milliseconds, so period filters compare plain
 * numbers.
 */
package br.com.brivirix.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.brivirix.dao.EtiquetaTransacaoDAO;
import br.com.brivirix.model.Etiqueta;
import br.com.brivirix.model.EtiquetaTransacao;
import br.com.brivirix.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EtiquetaTransacaoDAOImpl extends BaseDAOImpl implements EtiquetaTransacaoDAO {

    /**
     * The single shared instance. The first getInstancia call creates it, and later calls return
     * it unchanged, ignoring their Context and other arguments.
     */
    private static EtiquetaTransacaoDAO instancia;
    Context context;
    /**
     * Also passed to the superclass as the database name, so the database and the table share this
     * name.
     */
    private static String TABELA = "EtiquetaTransacao";
    /**
     * Versão
     */
    protected static int VERSION = 1;

    /**
     * Construtor
     *
     * @param context
     * @param name
     * @param factory
     * @param version
     */
    private EtiquetaTransacaoDAOImpl(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // TABELA replaces the name argument, and this class's own VERSION (1) replaces the version
        // argument, so neither argument has any effect; only the factory is forwarded.
        super(context, TABELA, factory, VERSION);
        this.context = context;
        // This order fixes the cursor indexes used by every mapping method below (0 id, 1
        // idEtiqueta, … 7 ativo). CAMPO_TOKEN is not listed, so the token is written but never
        // read back.
        String[] colunas = {"id", "idEtiqueta", "idTransacao", "tipoTransacao", "data", "sincronizado", "idWeb",
                "ativo"};
        setColunas(colunas);
    }

    /**
     * Metodo responsavel pelo padrao singleton
     *
     * @param context - contexto de método
     * @param name    - nome de método
     * @param factory - fábrica de cursores
     * @param version - versão de app
     * @return interface
     */
    public static EtiquetaTransacaoDAO getInstancia(Context context, String name, SQLiteDatabase.CursorFactory factory,
                                                    int version) {
        if (instancia == null) {
            instancia = new EtiquetaTransacaoDAOImpl(context, name, factory, version);
        }
        return instancia;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column list is set again here, so getColunas is filled whichever path reaches the
        // table first.
        String[] colunas = {"id", "idEtiqueta", "idTransacao", "tipoTransacao", "data", "sincronizado", "idWeb",
                "ativo"};
        setColunas(colunas);
        // The data column is REAL but holds Date.getTime() milliseconds, and getLong reads it back
        // losslessly for ordinary dates.
        String sql = "CREATE TABLE " + TABELA
                + " (id INTEGER PRIMARY KEY autoincrement, idEtiqueta INTEGER,  idTransacao INTEGER,  tipoTransacao " +
                "INTEGER,  data REAL, " +
                "sincronizado INTEGER, idWeb INTEGER,\tativo INTEGER, " + CAMPO_TOKEN + " TEXT);";
        db.execSQL(sql);
    }

    /**
     * Empty, so a version bump leaves the existing table and its rows exactly as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Metodo singleton
     *
     * @param context - context de método
     * @return interface
     */
    public static EtiquetaTransacaoDAO getInstancia(Context context) {
        if (instancia == null) {
            // BaseDAOImpl.VERSION is passed in, but the constructor replaces it with this class's
            // VERSION.
            instancia = new EtiquetaTransacaoDAOImpl(context, null, null, BaseDAOImpl.VERSION);
        }
        return instancia;
    }

    @Override
    public void adicionar(EtiquetaTransacao etiquetaTransacao) {
        ContentValues values = new ContentValues();
        values.put("idEtiqueta", etiquetaTransacao.getIdEtiqueta());
        values.put("idTransacao", etiquetaTransacao.getIdTransacao());
        values.put("tipoTransacao", etiquetaTransacao.getTipoTransacao());
        // getData() must be non-null, or this throws before anything is inserted.
        values.put("data", etiquetaTransacao.getData().getTime());
        values.put("sincronizado", etiquetaTransacao.getSincronizado());
        values.put("idWeb", etiquetaTransacao.getIdWeb());
        values.put("ativo", etiquetaTransacao.getAtivo());
        values.put(CAMPO_TOKEN, etiquetaTransacao.getTokenSincronizacao());
        // The generated id is not returned; getUltimoAdd can read it back as the highest id.
        getWritableDatabase().insert(TABELA, null, values);
    }

    @Override
    public List<EtiquetaTransacao> getLista() {
        List<EtiquetaTransacao> lista = new ArrayList<>();
        // Filtered by the base class's WHERE_DELETE clause and ordered by id, so flagged rows can
        // be excluded here while getUltimoAdd still sees them.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE, null, null, null, "id");
        try {
            if (c.moveToFirst()) {
                do {
                    EtiquetaTransacao etiquetaTransacao = new EtiquetaTransacao();
                    etiquetaTransacao.setId(c.getInt(0));
                    etiquetaTransacao.setIdEtiqueta(c.getInt(1));
                    etiquetaTransacao.setIdTransacao(c.getInt(2));
                    etiquetaTransacao.setTipoTransacao(c.getInt(3));
                    // Milliseconds from the data column rebuilt into a Date, matching how
                    // adicionar stored it.
                    etiquetaTransacao.setData(new Date(c.getLong(4)));
                    etiquetaTransacao.setSincronizado(c.getInt(5));
                    etiquetaTransacao.setIdWeb(c.getInt(6));
                    etiquetaTransacao.setAtivo(c.getInt(7));
                    lista.add(etiquetaTransacao);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return lista;
    }

    @Override
    public List<Integer> getListaIds(List<Etiqueta> etiquetasList, int tipo, int mes, int ano) {
        List<Integer> lista = new ArrayList<>();
        // BETWEEN is inclusive on both ends; the bounds come from DateUtils for the given month
        // and year, and the rows must also match the transaction type.
        String periodo = " Data BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils
                .getDateFinalMes(mes, ano) + " and tipoTransacao = " + tipo;
        String in = "";
        // With a null or empty list no label filter is added. For labels with ids 3 and 7 the loop
        // builds " and idEtiqueta in(3,7)", closing the parenthesis on the last element.
        if (etiquetasList != null && etiquetasList.size() > 0) {
            in = " and idEtiqueta in(";
            for (int i = 0; i < etiquetasList.size(); i++) {
                if (etiquetasList.size() - 1 == i) {
                    in += etiquetasList.get(i).getId() + ")";
                } else {
                    in += etiquetasList.get(i).getId() + ",";
                }
            }
        }

        Cursor c = getWritableDatabase()
                .query(TABELA, new String[]{"distinct(idTransacao)"}, WHERE_DELETE_AND + periodo + in, null, null, null, "id");
        try {
            if (c.moveToFirst()) {
                do {
                    lista.add(c.getInt(0));
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return lista;
    }

    @Override
    public List<Integer> getListaIds(List<Etiqueta> etiquetasList, int tipo, Date dataDe, Date dataAte) {
        List<Integer> lista = new ArrayList<>();

        // Same query as the month overload, but the caller supplies the inclusive bounds; both
        // dates must be non-null.
        String periodo = " Data BETWEEN " + dataDe.getTime() + " AND " + dataAte.getTime() + " and tipoTransacao = " + tipo;
        String in = "";
        if (etiquetasList != null && etiquetasList.size() > 0) {
            in = " and idEtiqueta in(";
            for (int i = 0; i < etiquetasList.size(); i++) {
                if (etiquetasList.size() - 1 == i) {
                    in += etiquetasList.get(i).getId() + ")";
                } else {
                    in += etiquetasList.get(i).getId() + ",";
                }
            }
        }

        Cursor c = getWritableDatabase()
                .query(TABELA, new String[]{"distinct(idTransacao)"}, WHERE_DELETE_AND + periodo + in, null, null, null, "id");
        try {
            if (c.moveToFirst()) {
                do {
                    lista.add(c.getInt(0));
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return lista;
    }

    @Override
    public List<EtiquetaTransacao> getLista(int idTransacao, int tipo) {
        List<EtiquetaTransacao> lista = new ArrayList<>();
        // Matches one transaction of one type, so it returns all label links for that transaction.
        String where = "idTransacao = " + idTransacao + " and tipoTransacao= " + tipo;
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + where, null, null, null, "id");
        try {
            if (c.moveToFirst()) {
                do {
                    EtiquetaTransacao etiquetaTransacao = new EtiquetaTransacao();
                    etiquetaTransacao.setId(c.getInt(0));
                    etiquetaTransacao.setIdEtiqueta(c.getInt(1));
                    etiquetaTransacao.setIdTransacao(c.getInt(2));
                    etiquetaTransacao.setTipoTransacao(c.getInt(3));
                    etiquetaTransacao.setData(new Date(c.getLong(4)));
                    etiquetaTransacao.setSincronizado(c.getInt(5));
                    etiquetaTransacao.setIdWeb(c.getInt(6));
                    etiquetaTransacao.setAtivo(c.getInt(7));
                    lista.add(etiquetaTransacao);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return lista;
    }

    @Override
    public List<EtiquetaTransacao> getLista(int idEtiqueta) {
        List<EtiquetaTransacao> lista = new ArrayList<>();
        // Returns every link row for one label across all transactions and types.
        String where = "idEtiqueta = " + idEtiqueta;
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + where, null, null, null, "id");
        try {
            if (c.moveToFirst()) {
                do {
                    EtiquetaTransacao etiquetaTransacao = new EtiquetaTransacao();
                    etiquetaTransacao.setId(c.getInt(0));
                    etiquetaTransacao.setIdEtiqueta(c.getInt(1));
                    etiquetaTransacao.setIdTransacao(c.getInt(2));
                    etiquetaTransacao.setTipoTransacao(c.getInt(3));
                    etiquetaTransacao.setData(new Date(c.getLong(4)));
                    etiquetaTransacao.setSincronizado(c.getInt(5));
                    etiquetaTransacao.setIdWeb(c.getInt(6));
                    etiquetaTransacao.setAtivo(c.getInt(7));
                    lista.add(etiquetaTransacao);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return lista;
    }

    @Override
    public List<Integer> getLista(Etiqueta idEtiqueta) {
        List<Integer> lista = new ArrayList<>();
        // Returns only transaction ids. There is no distinct, so an id appears once per matching
        // row.
        String where = "idEtiqueta = " + idEtiqueta.getId();
        Cursor c = getWritableDatabase()
                .query(TABELA, new String[]{"idTransacao"}, WHERE_DELETE_AND + where, null, null, null, "id");
        try {
            if (c.moveToFirst()) {
                do {
                    lista.add(c.getInt(0));
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return lista;
    }

    @Override
    public List<EtiquetaTransacao> getListaParaSincronizar() {
        List<EtiquetaTransacao> lista = new ArrayList<>();
        // Uses the base class's WHERE_PARA_SINCRONIZAR selection instead of the soft-delete
        // filter, mapping columns the same way as getLista.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_PARA_SINCRONIZAR, null, null, null, "id");
        if (c.moveToFirst()) {
            do {
                EtiquetaTransacao etiquetaTransacao = new EtiquetaTransacao();
                etiquetaTransacao.setId(c.getInt(0));
                etiquetaTransacao.setIdEtiqueta(c.getInt(1));
                etiquetaTransacao.setIdTransacao(c.getInt(2));
                etiquetaTransacao.setTipoTransacao(c.getInt(3));
                etiquetaTransacao.setData(new Date(c.getLong(4)));
                etiquetaTransacao.setSincronizado(c.getInt(5));
                etiquetaTransacao.setIdWeb(c.getInt(6));
                etiquetaTransacao.setAtivo(c.getInt(7));
                lista.add(etiquetaTransacao);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    @Override
    public EtiquetaTransacao getPorId(int posicao) {
        // The id is bound as a query argument, not concatenated into the clause.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), "id=?", new String[]{posicao + ""}, null, null, null);
        EtiquetaTransacao transacao;
        try {
            // When no row matches, moveToFirst returns false and the first getInt throws; the
            // catch below turns that into a blank object.
            c.moveToFirst();
            transacao = new EtiquetaTransacao();
            transacao.setId(c.getInt(0));
            transacao.setIdEtiqueta(c.getInt(1));
            transacao.setIdTransacao(c.getInt(2));
            transacao.setTipoTransacao(c.getInt(3));
            transacao.setData(new Date(c.getLong(4)));
            transacao.setSincronizado(c.getInt(5));
            transacao.setIdWeb(c.getInt(6));
            transacao.setAtivo(c.getInt(7));
        } catch (Exception e) {
            // Callers get an empty EtiquetaTransacao, never null, for a missing id.
            transacao = new EtiquetaTransacao();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return transacao;
    }

    @Override
    public EtiquetaTransacao getEtiquetaTransacaoPorIdWeb(int id) {
        EtiquetaTransacao transacao = null;
        try {
            Cursor c = getWritableDatabase()
                    .query(TABELA, getColunas(), "idWeb=?", new String[]{id + ""}, null, null, null);
            // Returns null when no row has this idWeb or when any exception occurs; only the first
            // match is used.
            if (c.moveToFirst()) {
                transacao = new EtiquetaTransacao();
                transacao.setId(c.getInt(0));
                transacao.setIdEtiqueta(c.getInt(1));
                transacao.setIdTransacao(c.getInt(2));
                transacao.setTipoTransacao(c.getInt(3));
                transacao.setData(new Date(c.getLong(4)));
                transacao.setSincronizado(c.getInt(5));
                transacao.setIdWeb(c.getInt(6));
                transacao.setAtivo(c.getInt(7));
            }
            c.close();
        } catch (Exception e) {
            transacao = null;
        }
        return transacao;
    }

    @Override
    public void alterar(EtiquetaTransacao etiquetaTransacao) {
        ContentValues values = new ContentValues();
        values.put("idEtiqueta", etiquetaTransacao.getIdEtiqueta());
        values.put("idTransacao", etiquetaTransacao.getIdTransacao());
        values.put("tipoTransacao", etiquetaTransacao.getTipoTransacao());
        values.put("data", etiquetaTransacao.getData().getTime());
        values.put("sincronizado", etiquetaTransacao.getSincronizado());
        values.put("idWeb", etiquetaTransacao.getIdWeb());
        values.put("ativo", etiquetaTransacao.getAtivo());
        values.put(CAMPO_TOKEN, etiquetaTransacao.getTokenSincronizacao());
        // Overwrites every stored column, including the token, for the row with this id.
        getWritableDatabase().update(TABELA, values, "id=?", new String[]{etiquetaTransacao.getId() + ""});
    }

    @Override
    public void atualizarSincronizacao(EtiquetaTransacao etiquetaTransacao) {
        ContentValues values = new ContentValues();
        // Touches only sincronizado and idWeb, so the rest of the row keeps its stored values.
        values.put("sincronizado", etiquetaTransacao.getSincronizado());
        values.put("idWeb", etiquetaTransacao.getIdWeb());
        getWritableDatabase().update(TABELA, values, "id=?", new String[]{etiquetaTransacao.getId() + ""});
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public boolean deletar(EtiquetaTransacao etiquetaTransacao) {
        ContentValues values = new ContentValues();
        // The row stays in the table: ativo is set to 1 and sincronizado reset to 0. The method
        // returns true whether or not any row matched the id.
        values.put("ativo", 1);
        values.put("sincronizado", 0);
        getWritableDatabase().update(TABELA, values, "id=?", new String[]{etiquetaTransacao.getId() + ""});
        return true;
    }

    @Override
    public void deleteAll() {
        SQLiteDatabase db = getWritableDatabase();
        // A null where clause removes every row, including those flagged by deletar.
        db.delete(TABELA, null, null);
    }

    /**
     * Takes the row with the highest id, without the soft-delete filter. Returns null if the table
     * is empty, because reading the empty cursor throws.
     */
    public EtiquetaTransacao getUltimoAdd() {
        EtiquetaTransacao transacao;
        Cursor c = null;
        try {
            c = getWritableDatabase()
                    .query(TABELA, getColunas(), null, null, null, null, "id DESC", "1");
            c.moveToFirst();
            transacao = new EtiquetaTransacao();
            transacao.setId(c.getInt(0));
            transacao.setIdEtiqueta(c.getInt(1));
            transacao.setIdTransacao(c.getInt(2));
            transacao.setTipoTransacao(c.getInt(3));
            transacao.setData(new Date(c.getLong(4)));
            transacao.setSincronizado(c.getInt(5));
            transacao.setIdWeb(c.getInt(6));
            transacao.setAtivo(c.getInt(7));
        } catch (Exception e) {
            transacao = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return transacao;
    }
}
