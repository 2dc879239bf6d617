/*
 * Local SQLite storage for Etiqueta rows, used through a single shared instance that is created on
 * the first getInstancia call and reused afterwards. Each read queries the columns set by
 * setColunas and copies them by position 0 to 4 into a new Etiqueta, so the token column is
 * written but never read back. Inserts and updates go through ContentValues. Deleting a label
 * first removes its EtiquetaTransacao links through that DAO and then updates the row instead of
 * removing it.
 */
package br.com.brivirix.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.brivirix.dao.EtiquetaDAO;
import br.com.brivirix.dao.EtiquetaTransacaoDAO;
import br.com.brivirix.model.Etiqueta;
import br.com.brivirix.model.EtiquetaTransacao;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EtiquetaDAOImpl extends BaseDAOImpl implements EtiquetaDAO {

    /**
     * Shared instance; the Context passed on the first call is the one kept for later calls,
     * including the lookup of EtiquetaTransacaoDAOImpl in deletar.
     */
    private static EtiquetaDAO instancia;
    private static String TABELA = "Etiqueta";
    protected static int VERSION = 1;
    Context context;

    private EtiquetaDAOImpl(Context context, String nome, SQLiteDatabase.CursorFactory cursor, int versao) {
        // Passes TABELA as the name to the base class and always uses this class's VERSION,
        // whatever nome and versao the caller supplied.
        super(context, TABELA, cursor, VERSION);
        this.context = context;
        // The order of these names fixes the cursor indexes used by every reader below: id 0, nome
        // 1, sincronizado 2, idWeb 3, ativo 4.
        setColunas(new String[]{"id", "nome", "sincronizado", "idWeb", "ativo"});
    }

    public static EtiquetaDAO getInstancia(Context context, String nome, SQLiteDatabase.CursorFactory cursor, int versao) {
        if (instancia == null) {
            instancia = new EtiquetaDAOImpl(context, nome, cursor, versao);
        }
        return instancia;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        setColunas(new String[]{"id", "nome", "sincronizado", "idWeb", "ativo"});
        // The token column named by CAMPO_TOKEN is added after the five listed columns, so it is
        // outside the positional reads.
        String sql = "CREATE TABLE " + TABELA +
                " (id INTEGER PRIMARY KEY autoincrement, nome TEXT NOT NULL, " +
                " sincronizado INTEGER, idWeb INTEGER,	ativo INTEGER, "
                + CAMPO_TOKEN + " TEXT);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static EtiquetaDAO getInstancia(Context context) {
        if (instancia == null) {
            // The column order set in the constructor applies here too, since both overloads build
            // through the same constructor.
            instancia = new EtiquetaDAOImpl(context, null, null, BaseDAOImpl.VERSION);
        }
        return instancia;
    }

    @Override
    public void adicionar(Etiqueta etiqueta) {
        ContentValues values = new ContentValues();
        // The name is trimmed and lower-cased with the device locale, so "  Casa " is stored as
        // "casa".
        values.put("nome", etiqueta.getNome().trim().toLowerCase(Locale.getDefault()));
        values.put("sincronizado", etiqueta.getSincronizado());
        values.put("idWeb", etiqueta.getIdWeb());
        values.put("ativo", etiqueta.getAtivo());
        values.put(this.CAMPO_TOKEN, etiqueta.getTokenSincronizacao());

        getWritableDatabase().insert(TABELA, null, values);
    }

    @Override
    public void adicionarSemSync(Etiqueta etiqueta) {
        ContentValues values = new ContentValues();
        // Only trims, keeping the case, so "  Casa " is stored as "Casa".
        values.put("nome", etiqueta.getNome().trim());
        values.put("sincronizado", etiqueta.getSincronizado());
        values.put("idWeb", etiqueta.getIdWeb());
        values.put("ativo", etiqueta.getAtivo());
        values.put(this.CAMPO_TOKEN, etiqueta.getTokenSincronizacao());

        getWritableDatabase().insert(TABELA, null, values);
    }

    @Override
    public List<Etiqueta> getLista() {
        List<Etiqueta> lista = new ArrayList<Etiqueta>();
        // COLLATE NOCASE sorts regardless of case, so "banana" comes before "Casa"; the finally
        // block closes the cursor even if reading a row throws.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE, null, null, null, "nome COLLATE NOCASE");
        try {
            if (c.moveToFirst()) {
                do {
                    Etiqueta etiqueta = new Etiqueta();
                    etiqueta.setId(c.getInt(0));
                    etiqueta.setNome(c.getString(1));
                    etiqueta.setSincronizado(c.getInt(2));
                    etiqueta.setIdWeb(c.getInt(3));
                    etiqueta.setAtivo(c.getInt(4));
                    lista.add(etiqueta);
                }
                while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return lista;
    }

    @Override
    public List<Etiqueta> getListaParaSincronizar() {
        List<Etiqueta> lista = new ArrayList<Etiqueta>();
        // The row filter comes from WHERE_PARA_SINCRONIZAR in the base class; results are ordered
        // by name with the default binary collation.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_PARA_SINCRONIZAR, null, null, null, "nome");
        if (c.moveToFirst()) {
            do {
                Etiqueta etiqueta = new Etiqueta();
                etiqueta.setId(c.getInt(0));
                etiqueta.setNome(c.getString(1));
                etiqueta.setSincronizado(c.getInt(2));
                etiqueta.setIdWeb(c.getInt(3));
                etiqueta.setAtivo(c.getInt(4));
                lista.add(etiqueta);
            }
            while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    @Override
    public List<String> getListaString() {
        List<String> lista = new ArrayList<String>();
        // Plain "nome" ordering is binary, so uppercase letters sort first: "Casa" comes before
        // "banana", unlike getLista.
        Cursor c = getWritableDatabase().query(TABELA, new String[]{"nome"}, WHERE_DELETE, null, null, null, "nome");
        if (c.moveToFirst()) {
            do {
                lista.add(c.getString(0));
            }
            while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    @Override
    public Etiqueta getPorId(int posicao) {
        // The int id is turned into a string because selection arguments are bound as strings; the
        // result is null when no row matches or when reading fails.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), "id=?", new String[]{posicao + ""}, null, null, null);
        Etiqueta etiqueta = null;
        try {
            if (c.moveToFirst()) {
                etiqueta = new Etiqueta();
                etiqueta.setId(c.getInt(0));
                etiqueta.setNome(c.getString(1));
                etiqueta.setSincronizado(c.getInt(2));
                etiqueta.setIdWeb(c.getInt(3));
                etiqueta.setAtivo(c.getInt(4));
            }
        } catch (Exception ex) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return etiqueta;
    }

    @Override
    public Etiqueta getEtiquetaPorIdWeb(int id) {
        Etiqueta etiqueta = null;

        try {
            // Matches on idWeb rather than the local id; if several rows share an idWeb, only the
            // first one the cursor returns is used.
            Cursor c = getWritableDatabase().query(TABELA, getColunas(), "idWeb=?", new String[]{id + ""}, null, null, null);
            if (c.moveToFirst()) {
                etiqueta = new Etiqueta();
                etiqueta.setId(c.getInt(0));
                etiqueta.setNome(c.getString(1));
                etiqueta.setSincronizado(c.getInt(2));
                etiqueta.setIdWeb(c.getInt(3));
                etiqueta.setAtivo(c.getInt(4));
            }
            c.close();
        } catch (Exception ex) {
            etiqueta = null;
        }
        return etiqueta;
    }

    @Override
    public boolean etiquetaJaExiste(Etiqueta etiqueta) {
        boolean etiquetaJaExiste = false;
        try {

            // The name is trimmed before the case-insensitive match, so " casa" finds a stored
            // "Casa".
            Cursor c = getWritableDatabase().query(TABELA,
                    getColunas(), WHERE_DELETE_AND + "nome=? COLLATE NOCASE",
                    new String[]{etiqueta.getNome().trim() + ""}, null, null, null);
            if (c.moveToFirst()) {
                etiquetaJaExiste = true;
            } else {
                etiquetaJaExiste = false;
            }
            c.close();
        } catch (Exception e) {
        }
        return etiquetaJaExiste;
    }

    @Override
    public void alterar(Etiqueta etiqueta) {
        ContentValues values = new ContentValues();
        // Writes the name as given, without the trimming or lower-casing that adicionar applies.
        values.put("nome", etiqueta.getNome());
        values.put("sincronizado", etiqueta.getSincronizado());
        values.put("idWeb", etiqueta.getIdWeb());
        values.put("ativo", etiqueta.getAtivo());
        values.put(this.CAMPO_TOKEN, etiqueta.getTokenSincronizacao());

        getWritableDatabase().update(TABELA, values, "id=?", new String[]{etiqueta.getId() + ""});
    }

    @Override
    public void alterarSemSync(Etiqueta etiqueta) {
        ContentValues values = new ContentValues();
        // Writes the same five columns as alterar.
        values.put("nome", etiqueta.getNome());
        values.put("sincronizado", etiqueta.getSincronizado());
        values.put("idWeb", etiqueta.getIdWeb());
        values.put("ativo", etiqueta.getAtivo());
        values.put(this.CAMPO_TOKEN, etiqueta.getTokenSincronizacao());

        getWritableDatabase().update(TABELA, values, "id=?", new String[]{etiqueta.getId() + ""});
    }

    @Override
    public void atualizarSincronizacao(Etiqueta etiqueta) {
        ContentValues values = new ContentValues();
        // Only the sync flag and the web id change; name, ativo and token are left untouched.
        values.put("sincronizado", etiqueta.getSincronizado());
        values.put("idWeb", etiqueta.getIdWeb());

        getWritableDatabase().update(TABELA, values, "id=?", new String[]{etiqueta.getId() + ""});
    }

    @Override
    public boolean validar(String nome) {
        boolean validacao = true;
        try {
            // Unlike etiquetaJaExiste, the name is not trimmed, so " casa" does not match a stored
            // "casa"; on an exception the result stays true.
            Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + "nome=? COLLATE NOCASE", new String[]{nome + ""}, null, null, null);
            if (c.moveToFirst()) {
                validacao = false;
            } else {
                validacao = true;
            }
            c.close();
        } catch (Exception e) {
        }
        return validacao;
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public boolean deletar(Etiqueta etiqueta) {

        EtiquetaTransacaoDAO etiquetaTransacaoDAO = EtiquetaTransacaoDAOImpl.getInstancia(this.context);
        // The linking rows are removed before the label row is updated.
        List<EtiquetaTransacao> listET = etiquetaTransacaoDAO.getLista(etiqueta.getId());
        for (EtiquetaTransacao et : listET) {
            etiquetaTransacaoDAO.deletar(et);
        }

        // Soft delete: the row is flagged and marked for the next sync
        ContentValues values = new ContentValues();
        // The row stays in the table with ativo set to 1 and sincronizado set to 0; the method
        // returns true on every path that reaches the end.
        values.put("ativo", 1);
        values.put("sincronizado", 0);
        getWritableDatabase().update(TABELA, values, "id=?", new String[]{etiqueta.getId() + ""});
        return true;
    }

    @Override
    public void deleteAll() {
        // A null where clause removes every row, including those that were soft-deleted.
        getWritableDatabase().delete(TABELA, null, null);
    }

    @Override
    public Etiqueta getPorNome(String nome) {
        Etiqueta etiqueta = null;
        try {
            // Builds the condition from WHERE_DELETE plus " and ", while the other name lookups
            // use WHERE_DELETE_AND; the name is trimmed and compared without regard to case.
            Cursor c = getWritableDatabase().query(TABELA, getColunas(), this.WHERE_DELETE + " and nome=? COLLATE NOCASE", new String[]{nome.trim() + ""}, null, null, null);
            if (c.moveToFirst()) {
                etiqueta = new Etiqueta();
                etiqueta.setId(c.getInt(0));
                etiqueta.setNome(c.getString(1));
                etiqueta.setSincronizado(c.getInt(2));
                etiqueta.setIdWeb(c.getInt(3));
                etiqueta.setAtivo(c.getInt(4));
            }
            c.close();
        } catch (Exception e) {
            etiqueta = null;
        }
        return etiqueta;
    }

    @Override
    public Etiqueta getUltimoAdd() {
        Etiqueta etiqueta = null;
        try {
            // Sorting by id descending with limit "1" picks the row with the highest id, with no
            // row filter applied.
            Cursor c = getWritableDatabase().query(TABELA, getColunas(), null, null, null, null, "id DESC", "1");
            c.moveToFirst();
            // On an empty table the cursor has no row, so the reads below throw and the catch
            // returns null.
            etiqueta = new Etiqueta();
            etiqueta.setId(c.getInt(0));
            etiqueta.setNome(c.getString(1));
            etiqueta.setSincronizado(c.getInt(2));
            etiqueta.setIdWeb(c.getInt(3));
            etiqueta.setAtivo(c.getInt(4));
            c.close();
        } catch (Exception ex) {
            etiqueta = null;
        }
        return etiqueta;
    }

}
