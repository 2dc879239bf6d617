/*
 * Stores app notifications in a SQLite table through one shared helper instance and maps rows to
 * Notificacao objects by column position. Either getInstancia overload returns that instance. The
 * writers adicionar and alterar build ContentValues with the same field set. The readers query in
 * colunas order but copy only indexes 0 to 7 into the model, so the sync columns are written but
 * not read back. Dates are kept as epoch milliseconds and rebuilt with new Date on read, and
 * deleteAll removes rows while deletar only flags one.
 */
package br.com.brivirix.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.brivirix.dao.NotificacaoDAO;
import br.com.brivirix.model.Notificacao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificacaoDAOImpl extends BaseDAOImpl implements NotificacaoDAO {


    /**
     * Set by the constructor, so it holds the context of whichever call first created the
     * singleton; later calls with another context do not replace it.
     */
    Context context;

    /**
     * Shared by both getInstancia overloads: the first call creates it, and later calls return it
     * unchanged whatever arguments they pass.
     */
    private static NotificacaoDAO instancia;

    private static String TABELA = "Notificacao";

    /**
     * Hides BaseDAOImpl.VERSION inside this class, so the constructor's super call passes 1.
     */
    protected static int VERSION = 1;

    /**
     * The name and version parameters are not used: the helper is always opened with TABELA as the
     * database name and this class's VERSION.
     */
    private NotificacaoDAOImpl(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
        super(context, TABELA, factory, VERSION);
        this.context = context;

        // Readers depend on the positions in this array: getInt(0) is id, getString(1) is titulo,
        // and so on up to getString(7) for param. The CAMPO_TOKEN column is not listed, so queries
        // never return it.
        String[] colunas = new String[]{"id", "titulo", "subtitulo", "icon", "tipo", "lida", "data",
                "param", "sincronizado", "idWeb", "ativo"};

        this.setColunas(colunas);
    }

    public static NotificacaoDAO getInstancia(Context context, String name,
                                              SQLiteDatabase.CursorFactory factory, int version) {
        if (instancia == null) {

            instancia = new NotificacaoDAOImpl(context, name, factory, version);
        }
        return instancia;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        String[] colunas = new String[]{"id", "titulo", "subtitulo", "icon", "tipo", "lida", "data",
                "param", "sincronizado", "idWeb", "ativo"};

        this.setColunas(colunas);
        // Column order matches colunas, with the extra CAMPO_TOKEN text column last; data is REAL
        // and receives the millisecond value from Date.getTime().
        String CREATE_TBL = "CREATE TABLE " + TABELA
                + " (id INTEGER PRIMARY KEY autoincrement, titulo TEXT NOT NULL," + " "
                + " subtitulo TEXT, " + " "
                + " icon INTEGER, " + " "
                + " tipo INTEGER, " + " "
                + " lida INTEGER, " + " "
                + " data REAL, " + " "
                + " param TEXT, " + " "
                + " sincronizado INTEGER," + " idWeb INTEGER," + "	ativo INTEGER," + " "
                + CAMPO_TOKEN + " TEXT" + ");";
        db.execSQL(CREATE_TBL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static NotificacaoDAO getInstancia(Context context) {
        if (instancia == null) {

            instancia = new NotificacaoDAOImpl(context, null, null, BaseDAOImpl.VERSION);
        }
        return instancia;
    }

    public void adicionar(Notificacao notificacao) {
        ContentValues values = new ContentValues();
        values.put("titulo", notificacao.getTitulo());
        values.put("subtitulo", notificacao.getSubTitulo());
        values.put("icon", notificacao.getIcon());
        values.put("tipo", notificacao.getTipo());
        values.put("lida", notificacao.getLida());
        // getData() must not be null here. A date 1,500 ms after the epoch is stored as 1500 and
        // read back by getLong(6) as new Date(1500).
        values.put("data", notificacao.getData().getTime());
        values.put("param", notificacao.getParam());
        values.put("sincronizado", notificacao.getSincronizado());
        values.put("idWeb", notificacao.getIdWeb());
        values.put("ativo", notificacao.getAtivo());
        values.put(CAMPO_TOKEN, notificacao.getTokenSincronizacao());
        getWritableDatabase().insert(TABELA, null, values);
    }

    public List<Notificacao> getLista() {
        List<Notificacao> lista = new ArrayList<Notificacao>();
        // Filters with WHERE_DELETE, sorts by data newest first and passes the limit "50", so at
        // most the 50 most recent matching rows come back.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE,
                null, null, null, "data DESC", "50");

        try {

            // moveToFirst is false on an empty result, leaving an empty list rather than null.
            if (c.moveToFirst()) {

                do {
                    Notificacao notificacao = new Notificacao();
                    notificacao.setId(c.getInt(0));
                    notificacao.setTitulo(c.getString(1));
                    notificacao.setSubTitulo(c.getString(2));
                    notificacao.setIcon(c.getInt(3));
                    notificacao.setTipo(c.getInt(4));
                    notificacao.setLida(c.getInt(5));
                    // sincronizado, idWeb and ativo (indexes 8 to 10) are queried but not copied
                    // into the object.
                    notificacao.setData(new Date(c.getLong(6)));
                    notificacao.setParam(c.getString(7));

                    lista.add(notificacao);

                } while (c.moveToNext());
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }

        return lista;

    }

    public List<Notificacao> getListaNaoLidas() {
        List<Notificacao> lista = new ArrayList<Notificacao>();
        // Same filter as getLista plus lida equal to Notificacao.NAO_LIDA, concatenated into the
        // SQL text; this query has no row limit.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(),
                WHERE_DELETE + " and lida =" + Notificacao.NAO_LIDA, null, null, null, "data DESC");

        try {

            if (c.moveToFirst()) {

                do {
                    Notificacao notificacao = new Notificacao();
                    notificacao.setId(c.getInt(0));
                    notificacao.setTitulo(c.getString(1));
                    notificacao.setSubTitulo(c.getString(2));
                    notificacao.setIcon(c.getInt(3));
                    notificacao.setTipo(c.getInt(4));
                    notificacao.setLida(c.getInt(5));
                    notificacao.setData(new Date(c.getLong(6)));
                    notificacao.setParam(c.getString(7));

                    lista.add(notificacao);

                } while (c.moveToNext());
            }

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return lista;

    }

    /**
     * posicao is matched against the id column, not a list position. Returns null when no row
     * matches or when any exception is raised while reading.
     */
    public Notificacao getPorId(int posicao) {
        Notificacao notificacao = null;
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), "id=?",
                new String[]{"" + posicao}, null, null, null);

        try {

            if (c.moveToFirst()) {
                notificacao = new Notificacao();
                notificacao.setId(c.getInt(0));
                notificacao.setTitulo(c.getString(1));
                notificacao.setSubTitulo(c.getString(2));
                notificacao.setIcon(c.getInt(3));
                notificacao.setTipo(c.getInt(4));
                notificacao.setLida(c.getInt(5));
                notificacao.setData(new Date(c.getLong(6)));
                notificacao.setParam(c.getString(7));
            }

        } catch (Exception e) {
            notificacao = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return notificacao;

    }

    /**
     * Rewrites every stored column, including the sync fields and token, for the row whose id
     * equals notificacao.getId(); an id that matches no row updates nothing.
     */
    public void alterar(Notificacao notificacao) {
        ContentValues values = new ContentValues();
        values.put("titulo", notificacao.getTitulo());
        values.put("subtitulo", notificacao.getSubTitulo());
        values.put("icon", notificacao.getIcon());
        values.put("tipo", notificacao.getTipo());
        values.put("lida", notificacao.getLida());
        values.put("data", notificacao.getData().getTime());
        values.put("param", notificacao.getParam());
        values.put("sincronizado", notificacao.getSincronizado());
        values.put("idWeb", notificacao.getIdWeb());
        values.put("ativo", notificacao.getAtivo());
        values.put(CAMPO_TOKEN, notificacao.getTokenSincronizacao());
        getWritableDatabase().update(TABELA, values, "id=?",
                new String[]{"" + notificacao.getId()});
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Flags the row instead of removing it: sets ativo to 1 and sincronizado to 0. Returns true
     * whether or not a row was updated.
     */
    public boolean deletar(Notificacao notificacao) {
        ContentValues values = new ContentValues();
        values.put("ativo", 1);
        values.put("sincronizado", 0);
        getWritableDatabase().update(TABELA, values, "id=?", new String[]{"" + notificacao.getId()});

        return true;

    }

    @Override
    public void deleteAll() {

        // The null where clause deletes every row of the table, including those only flagged by
        // deletar.
        getWritableDatabase().delete(TABELA, null, null);
    }

    public Notificacao getUltimoAdd() {
        Notificacao notificacao = null;
        Cursor c = null;

        try {
            // Takes the row with the highest id with no filter, so a flagged row can be returned.
            c = getWritableDatabase().query(TABELA, getColunas(), null,
                    null, null, null,
                    "id DESC", "1");
            // The result of moveToFirst is not checked; on an empty table the getInt below throws
            // and the catch turns the result into null.
            c.moveToFirst();

            notificacao = new Notificacao();
            notificacao.setId(c.getInt(0));
            notificacao.setTitulo(c.getString(1));
            notificacao.setSubTitulo(c.getString(2));
            notificacao.setIcon(c.getInt(3));
            notificacao.setTipo(c.getInt(4));
            notificacao.setLida(c.getInt(5));
            notificacao.setData(new Date(c.getLong(6)));
            notificacao.setParam(c.getString(7));

        } catch (Exception e) {
            notificacao = null;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return notificacao;

    }


}
