/*
 * Keeps one default budget value per expense type in a local SQLite table and mirrors it to a REST
 * service through Volley. sincronizarOrcamentoPadrao sends a record. When the reply carries an id,
 * it stores that id and sets sincronizado to 1 through atualizarSincronizacao.
 * getListaParaSincronizar supplies pending rows, and atualizarByToken resets rows tied to a failed
 * sync token so they are sent again. Both getInstancia overloads also refresh the static
 * TipoDespesaDAO, which the request parameters use to turn an expense type name into its remote
 * id.
 */
package br.com.brivirix.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.brivirix.dao.OrcamentoPadraoDAO;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.model.ErroSincronizacao;
import br.com.brivirix.model.OrcamentoPadrao;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.sync.SincronizacaoService;

import com.android.volley.Request;
import com.android.volley.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrcamentoPadraoDAOImpl extends BaseDAOImpl implements OrcamentoPadraoDAO{


    /**
     * Set from the constructor and later passed to SincronizacaoService to reach the request
     * queue.
     */
    Context context;
    private static OrcamentoPadraoDAO instancia;
    private static String TABELA = "OrcamentoPadrao";
    /**
     * Hides BaseDAOImpl.VERSION in this class; the constructor passes 3, which makes onUpgrade run
     * for databases created at version 1 or 2.
     */
    protected static int VERSION = 3;

    /**
     * Static, and reassigned on every getInstancia call even when the singleton already exists.
     * getParams reads it while a request is being sent, so it must be set before
     * sincronizarOrcamentoPadrao runs.
     */
    private static TipoDespesaDAO tipoDespesaDAO;

    /**
     * name and version are not used: the database is opened with TABELA as its name and this
     * class's VERSION.
     */
    private OrcamentoPadraoDAOImpl(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, TABELA, factory, VERSION);
        // Readers depend on this order: index 0 id, 1 tipoDespesa, 2 valorTotal, 3 sincronizado, 4
        // idWeb, 5 ativo. The token column is not included, so reads never fill the object's
        // token.
        String[] colunas = new String[] {"id" , "tipoDespesa" , "valorTotal", "sincronizado", "idWeb",
        "ativo"};
        this.setColunas(colunas);
        this.context = context;
    }

    /**
     * Passes the caller's name and version through, but the constructor ignores them, so both
     * overloads produce the same helper.
     */
    public static OrcamentoPadraoDAO getInstancia(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(context);
        if(instancia==null){
            instancia=new OrcamentoPadraoDAOImpl(context, name, factory, version);
        }
        return instancia;
    }

    public static OrcamentoPadraoDAO getInstancia(Context context) {
        tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(context);
        if(instancia==null){
            instancia=new OrcamentoPadraoDAOImpl(context, null, null, BaseDAOImpl.VERSION);
        }
        return instancia;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String[] colunas = new String[] {"id" , "tipoDespesa" , "valorTotal", "sincronizado", "idWeb",
        "ativo"};
        this.setColunas(colunas);
        // A fresh install gets every column at once, so onUpgrade only matters for databases
        // created at an earlier version.
        String CREATE_TBL = "CREATE TABLE " +  TABELA
                + " (id INTEGER PRIMARY KEY autoincrement, tipoDespesa TEXT NOT NULL, "
                + " valorTotal REAL,"
                + "	sincronizado INTEGER, idWeb INTEGER,"
                + "	ativo INTEGER, "
                + CAMPO_TOKEN + " TEXT"
                + ");";
        db.execSQL(CREATE_TBL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The steps are cumulative: upgrading from 1 runs both blocks, and upgrading from 2 runs
        // only the token block. Rows that existed before version 2 get 0 for sincronizado, idWeb
        // and ativo.
        if(oldVersion < 2){
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN sincronizado INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);

            ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN idWeb INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);

            ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN ativo INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);
        }

        if(oldVersion < 3){
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN " + CAMPO_TOKEN + " TEXT;";
            db.execSQL(ALTER_TBL);
        }

    }


    /**
     * Works as an upsert keyed on the trimmed expense type name. When getPorTipo finds a row with
     * an id above 0, the values overwrite that row and the caller's object takes its id. Otherwise
     * a new row is inserted and the object's id is left as it was.
     */
    public void inserir(OrcamentoPadrao orcamentoPadrao) {
        ContentValues values = new ContentValues();
        values.put("tipoDespesa", orcamentoPadrao.getTipoDespesa().trim());
        values.put("valorTotal", orcamentoPadrao.getValorTotal().doubleValue());
        values.put("sincronizado", orcamentoPadrao.getSincronizado());
        values.put("idWeb", orcamentoPadrao.getIdWeb());
        values.put("ativo", orcamentoPadrao.getAtivo());
        values.put(CAMPO_TOKEN, orcamentoPadrao.getTokenSincronizacao());
        // The lookup uses the trimmed name, the same form stored above, so " Food " and "Food" map
        // to one row.
        OrcamentoPadrao orcamentoPadraoAux = getPorTipo(orcamentoPadrao.getTipoDespesa().trim());

        // Already a budget for this expense type: update it instead of inserting a duplicate
        if(orcamentoPadraoAux != null && orcamentoPadraoAux.getId() > 0){
            orcamentoPadrao.setId(orcamentoPadraoAux.getId());
            getWritableDatabase().update(TABELA, values, "id=?",
                    new String[]{"" + orcamentoPadrao.getId()});
        }
        else
            getWritableDatabase().insert(TABELA, null, values);
    }

    public OrcamentoPadrao getPorTipo(String tipo) {
        OrcamentoPadrao orcamentoPadrao = null;

        try
        {
            // Exact match on tipoDespesa; if several rows match, only the first is read.
            Cursor c = getWritableDatabase().query(TABELA, getColunas(), "tipoDespesa=?",
                    new String[]{"" + tipo}, null, null, null);
            if (c.moveToFirst()) {
                orcamentoPadrao = new OrcamentoPadrao();
                orcamentoPadrao.setId(c.getInt(0));
                orcamentoPadrao.setTipoDespesa(c.getString(1));
                // BigDecimal.valueOf goes through Double.toString, so a stored 0.1 reads back as
                // 0.1. The new BigDecimal(double) used by the other readers gives the full binary
                // expansion of 0.1 instead.
                orcamentoPadrao.setValorTotal(BigDecimal.valueOf(c.getDouble(2)));
                orcamentoPadrao.setSincronizado(c.getInt(3));
                orcamentoPadrao.setIdWeb(c.getInt(4));
                orcamentoPadrao.setAtivo(c.getInt(5));
                c.close();
            }
            else{
                c.close();
            }
        }
        catch (Exception e){
            // Any failure while querying or reading yields null, which inserir treats the same as
            // finding no row.
            orcamentoPadrao = null;
        }
        return orcamentoPadrao;
    }

    /**
     * posicao is matched against the id column; returns null when nothing matches or reading
     * fails.
     */
    public OrcamentoPadrao getPorId(int posicao) {
        OrcamentoPadrao orcamentoPadrao = null;
        try
        {
            Cursor c = getWritableDatabase().query(TABELA, getColunas(), "id=?",
                    new String[]{"" + posicao}, null, null, null);
            if (c.moveToFirst()) {
                orcamentoPadrao = new OrcamentoPadrao();
                orcamentoPadrao.setId(c.getInt(0));
                orcamentoPadrao.setTipoDespesa(c.getString(1));
                orcamentoPadrao.setValorTotal(new BigDecimal(c.getDouble(2)));
                orcamentoPadrao.setSincronizado(c.getInt(3));
                orcamentoPadrao.setIdWeb(c.getInt(4));
                orcamentoPadrao.setAtivo(c.getInt(5));
            }
            c.close();
        }
        catch (Exception e){
            orcamentoPadrao = null;
        }
        return orcamentoPadrao;
    }

    /**
     * Writes every column, token included, to the row with the object's id, trimming tipoDespesa
     * as inserir does.
     */
    public void alterar(OrcamentoPadrao orcamentoPadrao) {
        ContentValues values = new ContentValues();
        values.put("tipoDespesa",orcamentoPadrao.getTipoDespesa().trim());
        values.put("valorTotal", orcamentoPadrao.getValorTotal().doubleValue());
        values.put("sincronizado", orcamentoPadrao.getSincronizado());
        values.put("idWeb", orcamentoPadrao.getIdWeb());
        values.put("ativo", orcamentoPadrao.getAtivo());
        values.put(CAMPO_TOKEN, orcamentoPadrao.getTokenSincronizacao());
        getWritableDatabase().update(TABELA, values, "id=?",
                new String[]{"" + orcamentoPadrao.getId()});
    }

    @Override
    public void close() {
        super.close();
    }

    public static TipoDespesaDAO getTipoDespesaDAO() {
        return tipoDespesaDAO;
    }

    public static void setTipoDespesaDAO(TipoDespesaDAO tipoDespesaDAO) {
        OrcamentoPadraoDAOImpl.tipoDespesaDAO = tipoDespesaDAO;
    }

    @Override
    public void sincronizarOrcamentoPadrao(final OrcamentoPadrao orcamentoPadrao, final boolean isDelete) {

        // The request type follows idWeb and isDelete. With idWeb 5 and isDelete false, it is a
        // PUT to the base path plus 5. With isDelete true, it becomes a DELETE to the same path.
        // With idWeb 0 it stays a POST to the base path, whatever isDelete is.
        int method = Request.Method.POST;
        String url = "https://sync.example/api/OrcamentoPadraosRest/";

        //update
        if (orcamentoPadrao.getIdWeb() > 0 && !isDelete) {
            method = Request.Method.PUT;
            url = "https://sync.example/api/OrcamentoPadraosRest/" + orcamentoPadrao.getIdWeb();
        } else if (orcamentoPadrao.getIdWeb() > 0 && isDelete) {
            method = Request.Method.DELETE;
            url = "https://sync.example/api/OrcamentoPadraosRest/" + orcamentoPadrao.getIdWeb();
        }
        // erroListener and mDefaultRetryPolicy are not declared here but inherited; failed
        // requests go to erroListener instead of onResponse.
        MyStringRequest postRequest = new MyStringRequest(method,
                url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    JSONObject obj = new JSONObject(response);
                    // The reply must be a JSON object with an integer id. If parsing fails, the
                    // stack trace is printed and the local row keeps its previous sync state.
                    int idWeb = obj.getInt("id");

                    // Atualizar idWeb, e marcar como sincronizado
                    orcamentoPadrao.setSincronizado(1);
                    orcamentoPadrao.setIdWeb(idWeb);
                    // Only sincronizado and idWeb are written, so other columns edited locally in
                    // the meantime are left as they are.
                    atualizarSincronizacao(orcamentoPadrao);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, erroListener
        ) {
            @Override
            protected Map<String, String> getParams() {
                // A delete sends no form parameters.
                if (isDelete) return null;

                Map<String, String> params = new HashMap<>();

                if(orcamentoPadrao.getTipoDespesa().equals(BaseAtividade.TODOS))
                    params.put("tipoDespesaId", String.valueOf("-1"));
                else
                    params.put("tipoDespesaId", String.valueOf(tipoDespesaDAO.getPorNome(orcamentoPadrao.getTipoDespesa()).getIdWeb()));

                // String.valueOf on a BigDecimal gives its toString, so 150.50 is sent as
                // "150.50".
                params.put("valorPadrao", String.valueOf(orcamentoPadrao.getValorTotal()));
                params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
                //Se é update, adiciona o id
                if(orcamentoPadrao.getIdWeb() > 0) {
                    params.put("id", String.valueOf(orcamentoPadrao.getIdWeb()));
                }
                return params;
            }
        };

        postRequest.setRetryPolicy(mDefaultRetryPolicy);
        // Queued asynchronously: this method returns before any reply, so the local row shows its
        // old sync state until onResponse runs.
        SincronizacaoService.getInstance(context).getmRequestQueue().add(postRequest);
    }

    @Override
    public void atualizarSincronizacao(OrcamentoPadrao orcamentoPadrao) {
        ContentValues values = new ContentValues();
        values.put("sincronizado", orcamentoPadrao.getSincronizado());
        values.put("idWeb", orcamentoPadrao.getIdWeb());
        getWritableDatabase().update(TABELA, values, "id=?",
                new String[]{"" + orcamentoPadrao.getId()});
    }

    @Override
    public List<OrcamentoPadrao> getListaParaSincronizar() {
        List<OrcamentoPadrao> lista = new ArrayList<>();
        OrcamentoPadrao orcamentoPadrao = null;
        // Rows selected by WHERE_PARA_SINCRONIZAR come back ordered by ascending id. There is no
        // try/catch here, so query errors reach the caller.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_PARA_SINCRONIZAR, null, null, null, "id");
        if (c.moveToFirst()) {
            do {
                orcamentoPadrao = new OrcamentoPadrao();
                orcamentoPadrao.setId(c.getInt(0));
                orcamentoPadrao.setTipoDespesa(c.getString(1));
                orcamentoPadrao.setValorTotal(new BigDecimal(c.getDouble(2)));
                orcamentoPadrao.setSincronizado(c.getInt(3));
                orcamentoPadrao.setIdWeb(c.getInt(4));
                orcamentoPadrao.setAtivo(c.getInt(5));
                lista.add(orcamentoPadrao);
            } while (c.moveToNext());
        }
        c.close();

        return lista;
    }

    @Override
    public OrcamentoPadrao getOrcamentoPadraoPorIdWeb(int idWeb) {
        // Only the first row with this idWeb is returned; null when none matches or reading fails.
        OrcamentoPadrao orcamentoPadrao = null;
        try
        {
            Cursor c = getWritableDatabase().query(TABELA, getColunas(), "idWeb=?",
                    new String[]{"" + idWeb}, null, null, null);
            if (c.moveToFirst()) {
                orcamentoPadrao = new OrcamentoPadrao();
                orcamentoPadrao.setId(c.getInt(0));
                orcamentoPadrao.setTipoDespesa(c.getString(1));
                orcamentoPadrao.setValorTotal(new BigDecimal(c.getDouble(2)));
                orcamentoPadrao.setSincronizado(c.getInt(3));
                orcamentoPadrao.setIdWeb(c.getInt(4));
                orcamentoPadrao.setAtivo(c.getInt(5));
            }
            c.close();
        }
        catch (Exception e){
            orcamentoPadrao = null;
        }
        return orcamentoPadrao;
    }

    @Override
    public OrcamentoPadrao getUltimoAdd() {
        OrcamentoPadrao orcamentoPadrao = null;
        try
        {
            Cursor c = getWritableDatabase().query(TABELA, getColunas(), null,
                    null, null, null,
                    "id DESC", "1");
            if (c.moveToFirst()) {
                orcamentoPadrao = new OrcamentoPadrao();
                orcamentoPadrao.setId(c.getInt(0));
                orcamentoPadrao.setTipoDespesa(c.getString(1));
                orcamentoPadrao.setValorTotal(new BigDecimal(c.getDouble(2)));
                orcamentoPadrao.setSincronizado(c.getInt(3));
                orcamentoPadrao.setIdWeb(c.getInt(4));
                orcamentoPadrao.setAtivo(c.getInt(5));
            }
            c.close();
        }
        catch (Exception e){
            orcamentoPadrao = null;
        }
        return orcamentoPadrao;
    }

    @Override
    public void atualizarByToken(ErroSincronizacao erroSincronizacao) {
        List<OrcamentoPadrao> lista = new ArrayList<>();
        OrcamentoPadrao orcamentoPadrao = null;
        // Selects rows whose token matches the failed sync's token through WHERE_TOKEN, in id
        // order, before resetting them.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_TOKEN, new String[]{erroSincronizacao.getToken()},
                null, null,
                "id");

        if(c.moveToFirst()){
            do{
                orcamentoPadrao = new OrcamentoPadrao();
                orcamentoPadrao.setId(c.getInt(0));
                orcamentoPadrao.setTipoDespesa(c.getString(1));
                orcamentoPadrao.setValorTotal(new BigDecimal(c.getDouble(2)));
                orcamentoPadrao.setSincronizado(c.getInt(3));
                orcamentoPadrao.setIdWeb(c.getInt(4));
                orcamentoPadrao.setAtivo(c.getInt(5));

                lista.add(orcamentoPadrao);
            }while (c.moveToNext());
        }

        c.close();

        // Reset sync state so the records are sent again
        if(!lista.isEmpty()){
            for(OrcamentoPadrao obj : lista){
                obj.setSincronizado(0);
                obj.setIdWeb(0);
                alterar(obj);
            }
        }
    }
}
