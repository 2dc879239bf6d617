/*
 * Keeps CartaoCredito rows in a local SQLite table and sends each change to a REST service through
 * a Volley request queue. One shared instance, reached through getInstancia, creates the table and
 * upgrades it column by column. It maps each row to a bean by position, in the column order set in
 * the constructor. Local writes carry a sincronizado flag and an idWeb, and sincronizarCartao
 * stores both through atualizarSincronizacao when the server replies with an id. deletar first
 * removes the card's DespesaCartao and Fatura rows through their own DAOs, then flags the card row
 * instead of removing it.
 */
package br.com.calleza.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.brivirix.dao.impl.BaseDAOImpl;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.model.DespesaCartao;
import br.com.brivirix.model.ErroSincronizacao;
import br.com.brivirix.model.Fatura;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.sync.SincronizacaoService;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartaoCreditoDAO extends BaseDAOImpl {

    /**
     * Single shared instance. It is built on the first getInstancia call and keeps that call's
     * Context for the rest of the process.
     */
    private static CartaoCreditoDAO instancia;
    private static String TABELA = "CartaoCredito";

    /**
     * Schema version passed to the base constructor. onUpgrade has one step for each version below
     * this, so raising it needs a matching step there.
     */
    private static final int VERSION = 5;

    /**
     * Kept so deletar can reach the other DAOs and sincronizarCartao can reach the shared request
     * queue.
     */
    private Context context;

    private CartaoCreditoDAO(Context context, String name,
                             SQLiteDatabase.CursorFactory factory,
                             int version) {
        // The name, factory and version arguments are not used here; the table name and VERSION
        // are passed instead.
        super(context, TABELA, factory, VERSION);
        this.context = context;
        // Every read below takes values by index into this array (0 = id through 10 = numero), so
        // reordering it silently shifts every bean field. The token column is not listed, so no
        // read ever loads it.
        setColunas(new String[]{"id", "nome", "limite", "bandeira", "diaVencimento", "diaPagamento", "sincronizado", "idWeb", "ativo", "idCapital",
                "numero"});
    }

    public static CartaoCreditoDAO getInstancia(Context context, String name,
                                                SQLiteDatabase.CursorFactory factory,
                                                int version) {
        // The name, factory and version arguments are ignored, so this behaves exactly like the
        // one-argument overload.
        if (instancia == null)
            instancia = new CartaoCreditoDAO(context, null, null, VERSION);
        return instancia;
    }

    public static CartaoCreditoDAO getInstancia(Context context) {
        if (instancia == null)
            instancia = new CartaoCreditoDAO(context, null, null, VERSION);
        return instancia;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh database gets every column at once here, including the ones onUpgrade adds one
        // by one. The two paths must stay in step, because onUpgrade does not run on a new
        // install.
        String sql = "CREATE TABLE " + TABELA + " (id INTEGER PRIMARY KEY "
                + "autoincrement, nome TEXT NOT NULL, limite REAL NOT NULL, bandeira INTEGER NOT NULL,"
                + "  diaVencimento INTEGER NOT NULL, diaPagamento INTEGER NOT NULL, " +
                " sincronizado INTEGER, idWeb INTEGER," +
                "\tativo INTEGER, " +
                CAMPO_TOKEN + " TEXT, idCapital INTEGER, "
                +
                " numero INTEGER );";
        db.execSQL(sql);
    }

    /**
     * Returns the row with the highest id, ordered id DESC with limit "1", whether or not it is
     * flagged as deleted. With an empty table or any exception it returns a blank bean, never
     * null.
     */
    public CartaoCredito getUltimoAdd() {
        CartaoCredito bean;
        try {
            Cursor c = getWritableDatabase().query(TABELA, getColunas(),
                    null, null, null, null, "id DESC", "1");
            if (!c.moveToFirst()) {
                c.close();
                return new CartaoCredito();
            }
            bean = new CartaoCredito();
            bean.setId(c.getInt(0));
            bean.setNome(c.getString(1));
            // The double-to-BigDecimal constructor keeps the exact binary value. A stored 1500.5
            // comes back as 1500.5, but 0.1 comes back as its long binary expansion rather than
            // with scale 1.
            bean.setLimite(new BigDecimal(c.getDouble(2)));
            bean.setBandeira(c.getInt(3));
            bean.setDiaVencimento(c.getInt(4));
            bean.setDiaPagamento(c.getInt(5));
            bean.setSincronizado(c.getInt(6));
            bean.setIdWeb(c.getInt(7));
            bean.setAtivo(c.getInt(8));
            bean.setIdCapital(c.getInt(9));
            bean.setNumero(c.getInt(10));
            c.close();
        } catch (Exception e) {
            bean = new CartaoCredito();
        }
        return bean;
    }

    /**
     * Inserts every mapped column plus the sync token and lets SQLite assign id. The limite value
     * must not be null, because doubleValue is called on it and the column is NOT NULL.
     */
    public void adicionar(CartaoCredito object) {
        ContentValues values = new ContentValues();
        values.put("nome", object.getNome());
        values.put("limite", object.getLimite().doubleValue());
        values.put("bandeira", object.getBandeira());
        values.put("diaVencimento", object.getDiaVencimento());
        values.put("diaPagamento", object.getDiaPagamento());
        values.put("sincronizado", object.getSincronizado());
        values.put("idWeb", object.getIdWeb());
        values.put("ativo", object.getAtivo());
        values.put("idCapital", object.getIdCapital());
        values.put("numero", object.getNumero());
        values.put(CAMPO_TOKEN, object.getTokenSincronizacao());
        getWritableDatabase().insert(TABELA, null, values);
    }

    /**
     * Writes the same columns as adicionar, with the sincronizado and idWeb values the caller set
     * on the bean.
     */
    public void adicionarSemSync(CartaoCredito object) {
        ContentValues values = new ContentValues();
        values.put("nome", object.getNome());
        values.put("limite", object.getLimite().doubleValue());
        values.put("bandeira", object.getBandeira());
        values.put("diaVencimento", object.getDiaVencimento());
        values.put("diaPagamento", object.getDiaPagamento());
        values.put("sincronizado", object.getSincronizado());
        values.put("idWeb", object.getIdWeb());
        values.put("ativo", object.getAtivo());
        values.put("idCapital", object.getIdCapital());
        values.put("numero", object.getNumero());
        values.put(CAMPO_TOKEN, object.getTokenSincronizacao());
        getWritableDatabase().insert(TABELA, null, values);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps add up: a database at version 1 runs all four blocks in order, while one at
        // version 3 runs only the last two. Only the first block gives its columns a default of 0;
        // later columns start as NULL on existing rows.
        if (oldVersion < 2) {
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN sincronizado INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);
            ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN idWeb INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);
            ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN ativo INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);
        }

        if (oldVersion < 3) {
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN " + CAMPO_TOKEN + " TEXT;";
            db.execSQL(ALTER_TBL);
        }

        if (oldVersion < 4) {
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN idCapital INTEGER;";
            db.execSQL(ALTER_TBL);
        }

        if (oldVersion < 5) {
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN numero INTEGER;";
            db.execSQL(ALTER_TBL);
        }

    }

    /**
     * Every card passing the inherited WHERE_DELETE filter, sorted by name. It returns an empty
     * list when none match.
     */
    public List<CartaoCredito> getLista() {
        List<CartaoCredito> lista = new ArrayList<CartaoCredito>();
        Cursor c = getWritableDatabase().query(TABELA, getColunas(),
                WHERE_DELETE, null, null, null,
                "nome");
        if (c.moveToFirst()) {
            do {
                CartaoCredito bean = new CartaoCredito();
                bean.setId(c.getInt(0));
                bean.setNome(c.getString(1));
                bean.setLimite(new BigDecimal(c.getDouble(2)));
                bean.setBandeira(c.getInt(3));
                bean.setDiaVencimento(c.getInt(4));
                bean.setDiaPagamento(c.getInt(5));
                bean.setSincronizado(c.getInt(6));
                bean.setIdWeb(c.getInt(7));
                bean.setAtivo(c.getInt(8));
                bean.setIdCapital(c.getInt(9));
                bean.setNumero(c.getInt(10));
                lista.add(bean);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    public List<CartaoCredito> getListaPorCapital(int id) {
        List<CartaoCredito> lista = new ArrayList<CartaoCredito>();
        // The int id is concatenated into the SQL, so only digits and a sign can reach the query.
        // The inherited WHERE_DELETE_AND prefix goes in front of it.
        String whereIdCapital = " idCapital = " + id;
        Cursor c = getWritableDatabase().query(TABELA, getColunas(),
                WHERE_DELETE_AND + whereIdCapital, null, null, null,
                "nome");
        if (c.moveToFirst()) {
            do {
                CartaoCredito bean = new CartaoCredito();
                bean.setId(c.getInt(0));
                bean.setNome(c.getString(1));
                bean.setLimite(new BigDecimal(c.getDouble(2)));
                bean.setBandeira(c.getInt(3));
                bean.setDiaVencimento(c.getInt(4));
                bean.setDiaPagamento(c.getInt(5));
                bean.setSincronizado(c.getInt(6));
                bean.setIdWeb(c.getInt(7));
                bean.setAtivo(c.getInt(8));
                bean.setIdCapital(c.getInt(9));
                bean.setNumero(c.getInt(10));
                lista.add(bean);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    /**
     * Rows selected by the inherited WHERE_PARA_SINCRONIZAR filter. The sync code uses the
     * sincronizado and idWeb fields of these beans to choose each card's request.
     */
    public List<CartaoCredito> getListaParaSincronizar() {
        List<CartaoCredito> lista = new ArrayList<CartaoCredito>();
        Cursor c = getWritableDatabase().query(TABELA, getColunas(),
                WHERE_PARA_SINCRONIZAR, null, null, null,
                "nome");
        if (c.moveToFirst()) {
            do {
                CartaoCredito bean = new CartaoCredito();
                bean.setId(c.getInt(0));
                bean.setNome(c.getString(1));
                bean.setLimite(new BigDecimal(c.getDouble(2)));
                bean.setBandeira(c.getInt(3));
                bean.setDiaVencimento(c.getInt(4));
                bean.setDiaPagamento(c.getInt(5));
                bean.setSincronizado(c.getInt(6));
                bean.setIdWeb(c.getInt(7));
                bean.setAtivo(c.getInt(8));
                bean.setIdCapital(c.getInt(9));
                bean.setNumero(c.getInt(10));
                lista.add(bean);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    /**
     * Looks up by local primary key with no deletion filter. A missing row or an exception yields
     * a blank bean, so callers must check the id rather than test for null.
     */
    public CartaoCredito getPorId(int posicao) {
        CartaoCredito bean;
        try {
            Cursor c = getWritableDatabase().query(TABELA,
                    getColunas(), "id=?",
                    new String[]{"" + posicao}, null,
                    null, null);
            if (!c.moveToFirst()) {
                c.close();
                return new CartaoCredito();
            }
            bean = new CartaoCredito();
            bean.setId(c.getInt(0));
            bean.setNome(c.getString(1));
            bean.setLimite(new BigDecimal(c.getDouble(2)));
            bean.setBandeira(c.getInt(3));
            bean.setDiaVencimento(c.getInt(4));
            bean.setDiaPagamento(c.getInt(5));
            bean.setSincronizado(c.getInt(6));
            bean.setIdWeb(c.getInt(7));
            bean.setAtivo(c.getInt(8));
            bean.setIdCapital(c.getInt(9));
            bean.setNumero(c.getInt(10));
            c.close();
        } catch (Exception e) {
            bean = new CartaoCredito();
        }
        return bean;
    }

    /**
     * Same lookup keyed on the server id. A card that was never synced has idWeb 0, so querying 0
     * can match any of those rows and returns the first one.
     */
    public CartaoCredito getCartaoPorIdWeb(int posicao) {
        CartaoCredito bean;
        try {
            Cursor c = getWritableDatabase().query(TABELA,
                    getColunas(), "idWeb=?",
                    new String[]{"" + posicao}, null,
                    null, null);
            if (!c.moveToFirst()) {
                c.close();
                return new CartaoCredito();
            }
            bean = new CartaoCredito();
            bean.setId(c.getInt(0));
            bean.setNome(c.getString(1));
            bean.setLimite(new BigDecimal(c.getDouble(2)));
            bean.setBandeira(c.getInt(3));
            bean.setDiaVencimento(c.getInt(4));
            bean.setDiaPagamento(c.getInt(5));
            bean.setSincronizado(c.getInt(6));
            bean.setIdWeb(c.getInt(7));
            bean.setAtivo(c.getInt(8));
            bean.setIdCapital(c.getInt(9));
            bean.setNumero(c.getInt(10));
            c.close();
        } catch (Exception e) {
            bean = new CartaoCredito();
        }
        return bean;
    }


    /**
     * Rewrites every mapped column and the token for the row whose id matches. An id that matches
     * nothing updates zero rows without error.
     */
    public void alterar(CartaoCredito object) {
        ContentValues values = new ContentValues();
        values.put("nome", object.getNome());
        values.put("limite", object.getLimite().doubleValue());
        values.put("diaVencimento", object.getDiaVencimento());
        values.put("diaPagamento", object.getDiaPagamento());
        values.put("bandeira", object.getBandeira());
        values.put("sincronizado", object.getSincronizado());
        values.put("idWeb", object.getIdWeb());
        values.put("ativo", object.getAtivo());
        values.put("idCapital", object.getIdCapital());
        values.put("numero", object.getNumero());
        values.put(CAMPO_TOKEN, object.getTokenSincronizacao());
        getWritableDatabase().update(TABELA, values, "id=?",
                new String[]{"" + object.getId()});
    }

    /**
     * Same column set and key as alterar. The caller decides the sincronizado and idWeb values
     * through the bean.
     */
    public void alterarSemSync(CartaoCredito object) {
        ContentValues values = new ContentValues();
        values.put("nome", object.getNome());
        values.put("limite", object.getLimite().doubleValue());
        values.put("diaVencimento", object.getDiaVencimento());
        values.put("diaPagamento", object.getDiaPagamento());
        values.put("bandeira", object.getBandeira());
        values.put("sincronizado", object.getSincronizado());
        values.put("idWeb", object.getIdWeb());
        values.put("ativo", object.getAtivo());
        values.put("idCapital", object.getIdCapital());
        values.put("numero", object.getNumero());
        values.put(CAMPO_TOKEN, object.getTokenSincronizacao());
        getWritableDatabase().update(TABELA, values, "id=?",
                new String[]{"" + object.getId()});
    }

    @Override
    public void close() {
        super.close();

    }

    /**
     * Matches the name exactly, within the WHERE_DELETE_AND filter, and returns only the first
     * row. A null name becomes the string "null" through concatenation.
     */
    public CartaoCredito getPorNome(String nome) {
        CartaoCredito bean;
        try {
            Cursor c = getWritableDatabase().query(TABELA,
                    getColunas(), WHERE_DELETE_AND + "nome=?",
                    new String[]{"" + nome}, null,
                    null, null);
            if (!c.moveToFirst()) {
                c.close();
                return new CartaoCredito();
            }
            bean = new CartaoCredito();
            bean.setId(c.getInt(0));
            bean.setNome(c.getString(1));
            bean.setLimite(new BigDecimal(c.getDouble(2)));
            bean.setBandeira(c.getInt(3));
            bean.setDiaVencimento(c.getInt(4));
            bean.setDiaPagamento(c.getInt(5));
            bean.setSincronizado(c.getInt(6));
            bean.setIdWeb(c.getInt(7));
            bean.setAtivo(c.getInt(8));
            bean.setIdCapital(c.getInt(9));
            bean.setNumero(c.getInt(10));
            c.close();
        } catch (Exception e) {
            bean = new CartaoCredito();
        }
        return bean;
    }

    /**
     * The order matters: dependent rows are found through the card object while it still exists,
     * and each goes through its own DAO's deletar before the card row changes. The method returns
     * true whatever the updates affect.
     */
    public boolean deletar(CartaoCredito object) {
        DespesaCartaoDAO despesaCartaoDAO = DespesaCartaoDAO.getInstancia(context);
        List<DespesaCartao> list = despesaCartaoDAO.getLista(object);
        for (DespesaCartao despesaCartao: list) {
            despesaCartaoDAO.deletar(despesaCartao);
        }
        FaturaDAO faturaDAO = FaturaDAO.getInstancia(context);
        List<Fatura> listFatura = faturaDAO.getLista(object);
        for (Fatura fatura: listFatura) {
            faturaDAO.deletar(fatura);
        }
        // exclusão lógica: marca o cartão como removido e pendente de sincronização
        ContentValues values = new ContentValues();
        // The row stays in the table with sincronizado 0, so later sync and filtered reads still
        // see it through the flags.
        values.put("ativo", 1);
        values.put("sincronizado", 0);
        getWritableDatabase().update(TABELA, values, "id=?",
                new String[]{"" + object.getId()});
        return true;
    }

    @Override
    public void deleteAll() {
        // Removes every row physically, including ones not yet sent to the server, unlike the
        // flag-based deletar.
        getWritableDatabase().delete(TABELA, null, null);
    }

    /**
     * The names of getLista, in the same name order.
     */
    public List<String> getListNome() {
        List<CartaoCredito> list = getLista();
        List<String> listString = new ArrayList<String>();
        for (CartaoCredito bean : list) {
            listString.add(bean.getNome());
        }
        return listString;
    }

    /**
     * Each name equal to nomePrimeiro goes to index 0, and the rest keep their order. From [A, B,
     * C] with B this gives [B, A, C]; two matches end up in reverse of their sorted order.
     */
    public List<String> getListNome(String nomePrimeiro) {
        List<CartaoCredito> list = getLista();
        List<String> listString = new ArrayList<String>();
        for (CartaoCredito bean : list) {
            if (bean.getNome().equals(nomePrimeiro)) {
                listString.add(0, bean.getNome());
            } else {
                listString.add(bean.getNome());
            }
        }
        return listString;
    }

    public BigDecimal getTotalFatura(int dia, int mes, int ano, int idCartaoCredito) {
        return null;
    }

    /**
     * A failed request leaves the local row unchanged, so sincronizado keeps its previous value.
     * The error body is decoded as UTF-8 only when a network response exists.
     */
    Response.ErrorListener erroListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                if (error.networkResponse != null) {
                    new String(error.networkResponse.data, "utf-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The HTTP method depends on idWeb and isDelete. With idWeb 42 and isDelete false it sends PUT
     * to the base endpoint plus "42". With idWeb 42 and isDelete true it sends DELETE to the same
     * path. With idWeb 0 it always sends POST to the bare endpoint, even when isDelete is true.
     * The synchronized lock covers only building and queueing; the reply arrives later on a
     * callback.
     */
    public synchronized void sincronizarCartao(final CartaoCredito cartaoCredito, final boolean isDelete) {
        String url = "https://app.servidor.example/api/CartaoCreditosRest/";
        int method = Request.Method.POST;
        if (cartaoCredito.getIdWeb() > 0 && isDelete == false) {
            method = Request.Method.PUT;
            url += cartaoCredito.getIdWeb();
        } else if (cartaoCredito.getIdWeb() > 0 && isDelete == true){
            method = Request.Method.DELETE;
            url += cartaoCredito.getIdWeb();
        }
        MyStringRequest postRequest = new MyStringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply must be a JSON object with an integer "id". Otherwise a
                            // JSONException is printed and nothing is stored. On success the
                            // caller's own bean is updated as well as the row.
                            JSONObject jsonObject = new JSONObject(response);
                            int idWeb = jsonObject.getInt("id");
                            cartaoCredito.setSincronizado(1);
                            cartaoCredito.setIdWeb(idWeb);
                            atualizarSincronizacao(cartaoCredito);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                erroListener
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // A delete sends no form parameters. For other methods the id field is added only
                // when the card already has a server id, so a first POST omits it.
                if (isDelete) {
                    return null;
                }
                params.put("nome", cartaoCredito.getNome());
                params.put("limite", String.valueOf(cartaoCredito.getLimite()));
                params.put("bandeira", String.valueOf(cartaoCredito.getBandeira()));
                // Taken from a static field on BaseAtividadeCompat, so it must be set before any
                // sync request is built.
                params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
                params.put("diaPagamento", String.valueOf(cartaoCredito.getDiaPagamento()));
                if (cartaoCredito.getIdWeb() > 0)
                    params.put("id", String.valueOf(cartaoCredito.getIdWeb()));
                return params;
            }
        };
        // The retry policy comes from the inherited mDefaultRetryPolicy field, and the request
        // goes onto the queue shared through SincronizacaoService.
        postRequest.setRetryPolicy(mDefaultRetryPolicy);
        SincronizacaoService.getInstance(context).getmRequestQueue().add(postRequest);
    }

    /**
     * Updates only sincronizado and idWeb for the row whose id matches, leaving the token and the
     * other columns as they are.
     */
    public void atualizarSincronizacao(CartaoCredito object) {
        ContentValues values = new ContentValues();
        values.put("sincronizado", object.getSincronizado());
        values.put("idWeb", object.getIdWeb());
        getWritableDatabase().update(TABELA, values, "id=?",
                new String[]{"" + object.getId()});
    }

    @Override
    public void atualizarByToken(ErroSincronizacao erro) {
        List<CartaoCredito> lista = new ArrayList<CartaoCredito>();
        Cursor c = getWritableDatabase().query(TABELA, getColunas(),
                WHERE_TOKEN, new String[]{erro.getToken()}, null, null,
                "nome");
        if (c.moveToFirst()) {
            do {
                CartaoCredito bean = new CartaoCredito();
                bean.setId(c.getInt(0));
                bean.setNome(c.getString(1));
                bean.setLimite(new BigDecimal(c.getDouble(2)));
                bean.setBandeira(c.getInt(3));
                bean.setDiaVencimento(c.getInt(4));
                bean.setDiaPagamento(c.getInt(5));
                bean.setSincronizado(c.getInt(6));
                bean.setIdWeb(c.getInt(7));
                bean.setAtivo(c.getInt(8));
                bean.setIdCapital(c.getInt(9));
                bean.setNumero(c.getInt(10));
                lista.add(bean);
            } while (c.moveToNext());
        }
        c.close();
        if (!lista.isEmpty()) {
            for (CartaoCredito cartaoCredito : lista) {
                cartaoCredito.setSincronizado(0);
                cartaoCredito.setIdWeb(0);
                // alterar rewrites all columns, including the token. Because the token is never
                // read from the cursor, the value written is whatever the new bean holds for it.
                alterar(cartaoCredito);
            }
        }
    }

    /**
     * Cards passing WHERE_DELETE whose diaPagamento equals the given day, sorted by name. The int
     * is concatenated into the SQL text.
     */
    public List<CartaoCredito> getLista(int dia) {
        List<CartaoCredito> lista = new ArrayList<CartaoCredito>();
        Cursor c = getWritableDatabase().query(TABELA, getColunas(),
                WHERE_DELETE + " and diaPagamento = " + dia, null, null, null,
                "nome");

        if (c.moveToFirst()) {
            do {
                CartaoCredito bean = new CartaoCredito();
                bean.setId(c.getInt(0));
                bean.setNome(c.getString(1));
                bean.setLimite(new BigDecimal(c.getDouble(2)));
                bean.setBandeira(c.getInt(3));
                bean.setDiaVencimento(c.getInt(4));
                bean.setDiaPagamento(c.getInt(5));
                bean.setSincronizado(c.getInt(6));
                bean.setIdWeb(c.getInt(7));
                bean.setAtivo(c.getInt(8));
                bean.setIdCapital(c.getInt(9));
                bean.setNumero(c.getInt(10));
                lista.add(bean);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    /**
     * Unlike the other single-row lookups, this returns null when no row matches and a blank bean
     * only when an exception occurs. It applies no deletion filter.
     */
    public CartaoCredito getPorNumeroDoCartao(int numero) {
        CartaoCredito bean = null;
        try {
            Cursor c = getWritableDatabase().query(TABELA,
                    getColunas(), "numero=?",
                    new String[]{"" + numero}, null,
                    null, null);
            if (c.moveToFirst()) {
                bean = new CartaoCredito();
                bean.setId(c.getInt(0));
                bean.setNome(c.getString(1));
                bean.setLimite(new BigDecimal(c.getDouble(2)));
                bean.setBandeira(c.getInt(3));
                bean.setDiaVencimento(c.getInt(4));
                bean.setDiaPagamento(c.getInt(5));
                bean.setSincronizado(c.getInt(6));
                bean.setIdWeb(c.getInt(7));
                bean.setAtivo(c.getInt(8));
                bean.setIdCapital(c.getInt(9));
                bean.setNumero(c.getInt(10));
            }
            c.close();
        } catch (Exception e) {
            bean = new CartaoCredito();
        }
        return bean;
    }
}
