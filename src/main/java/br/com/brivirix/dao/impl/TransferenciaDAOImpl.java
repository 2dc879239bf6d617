/*
 * Stores transfers between two capital accounts in a local SQLite table and mirrors them to a REST
 * service. Either getInstancia overload creates one shared instance on its first call, and that
 * instance opens the table through the base helper. Read methods map each cursor row to a
 * Transferencia and resolve its source and destination accounts through the shared CapitalDAO.
 * Totals are summed in SQL and added up in Java, then returned as BigDecimal. Local writes only
 * touch the database; sincronizarTransferencia queues a Volley request whose response writes the
 * server id back into the row.
 */
package br.com.brivirix.dao.impl;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.TransferenciaDAO;
import br.com.brivirix.model.ErroSincronizacao;
import br.com.brivirix.model.Transferencia;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.sync.SincronizacaoService;
import br.com.brivirix.utils.DateUtils;

import com.android.volley.Request;
import com.android.volley.Response;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning about building a SimpleDateFormat without an explicit locale, which
 * getParams does, so the date text sent to the server follows the device's default locale and time
 * zone.
 */
@SuppressLint("SimpleDateFormat")
public class TransferenciaDAOImpl extends BaseDAOImpl implements TransferenciaDAO {

    /**
     * Single shared instance. The first getInstancia call creates it; later calls from either
     * overload return it unchanged, so their context and other arguments no longer matter for the
     * instance.
     */
    private static TransferenciaDAO instancia;

    /**
     * Serves as the table name in every query and as the name handed to the base constructor.
     */
    private static String TABELA = "Transferencia";

    /**
     * Schema version given to the base constructor; onUpgrade adds columns for stored versions
     * below 2 and below 3. Inside this class it hides the base class's VERSION.
     */
    protected static int VERSION = 3;

    /**
     * Static and reassigned on every getInstancia call, before the instance check, so row mapping
     * uses the CapitalDAO returned by the most recent call.
     */
    private static CapitalDAO capitalDAO;

    Context context;

    /**
     * Private, so instances are obtained only through getInstancia.
     */
    private TransferenciaDAOImpl(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        // Passes TABELA and this class's VERSION rather than the name and version arguments, so
        // those two arguments never reach the base constructor.
        super(context, TABELA, factory, VERSION);
        this.context = context;
        // The column order fixes the cursor indexes used by every mapping loop: 0 id, 1 data, 2
        // deCapital, 3 paraCapital, 4 valor, 5 sincronizado, 6 idWeb, 7 ativo. The token column is
        // not listed, so it is never loaded into a Transferencia.
        setColunas(new String[] {"id", "data", "deCapital", "paraCapital", "valor", "sincronizado", "idWeb", "ativo"});
    }

    public static TransferenciaDAO getInstancia(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        capitalDAO = CapitalDAOImpl.getInstancia(context);
        if(instancia == null) {
            instancia = new TransferenciaDAOImpl(context, name, factory, version);
        }

        return instancia;
    }

    /**
     * Builds the full current schema, token column included, so a freshly created database at
     * version 3 needs no onUpgrade step. The data column holds epoch milliseconds even though it
     * is declared REAL.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        setColunas(new String[] {"id", "data", "deCapital", "paraCapital", "valor", "sincronizado", "idWeb", "ativo"});
        String sql = "CREATE TABLE "+ TABELA+
                " (id INTEGER PRIMARY KEY autoincrement, " +
                "data REAL NOT NULL, " +
                " deCapital INTEGER NOT NULL, " +
                " paraCapital INTEGER NOT NULL, " +
                " valor REAL, " +
                " sincronizado INTEGER, " +
                "idWeb INTEGER," +
                "\tativo INTEGER, " +
                CAMPO_TOKEN+" TEXT);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade steps are cumulative. A database at version 1 runs both blocks in order, gaining
        // sincronizado, idWeb and ativo and then the token column; one at version 2 runs only the
        // second block. Existing rows get 0 in the three integer columns and null in the token
        // column.
        if(oldVersion < 2) {
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN sincronizado INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);
            String ALTER_TBL2 = "ALTER TABLE " + TABELA + " ADD COLUMN idWeb INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL2);
            String ALTER_TBL3 = "ALTER TABLE " + TABELA + " ADD COLUMN ativo INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL3);
        }

        if(oldVersion < 3) {
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN "+CAMPO_TOKEN+" TEXT;";
            db.execSQL(ALTER_TBL);
        }
    }

    /**
     * Overload without name or factory; otherwise it behaves like the four-argument getInstancia,
     * including the refresh of capitalDAO.
     */
    public static TransferenciaDAO getInstancia(Context context) {
        capitalDAO = CapitalDAOImpl.getInstancia(context);
        if(instancia == null) {
            instancia = new TransferenciaDAOImpl(context, null, null, BaseDAOImpl.VERSION);
        }

        return instancia;
    }

    /**
     * Inserts one row from the entity, storing the date as epoch milliseconds, the accounts by
     * their local ids and the value as a double. Any exception, such as a null date or account, is
     * caught and dropped, so nothing is inserted and the caller is not told. The generated id is
     * not returned.
     */
    @Override
    public void adicionar(Transferencia transferencia) {
        try {
            ContentValues values = new ContentValues();
            values.put("data", transferencia.getData().getTime());
            values.put("deCapital", transferencia.getDeCapital().getId());
            values.put("paraCapital", transferencia.getParaCapital().getId());
            values.put("valor", transferencia.getValor().doubleValue());

            // The sync flags are copied from the entity as given, so a new row carries whatever
            // sincronizado, idWeb and ativo the caller set.
            values.put("sincronizado", transferencia.getSincronizado());
            values.put("idWeb", transferencia.getIdWeb());
            values.put("ativo", transferencia.getAtivo());
            values.put(CAMPO_TOKEN, transferencia.getTokenSincronizacao());

            getWritableDatabase().insert(TABELA, null, values);
        } catch (Exception e) {

        }
    }

    /**
     * Performs the same insert as adicionar but without the catch, so a null field or a database
     * error reaches the caller.
     */
    @Override
    public void adicionarSemSync(Transferencia transferencia) {
        ContentValues values = new ContentValues();
        values.put("data", transferencia.getData().getTime());
        values.put("deCapital", transferencia.getDeCapital().getId());
        values.put("paraCapital", transferencia.getParaCapital().getId());
        values.put("valor", transferencia.getValor().doubleValue());

        values.put("sincronizado", transferencia.getSincronizado());
        values.put("idWeb", transferencia.getIdWeb());
        values.put("ativo", transferencia.getAtivo());
        values.put(CAMPO_TOKEN, transferencia.getTokenSincronizacao());

        getWritableDatabase().insert(TABELA, null, values);
    }
    /**
     * Sends one transfer to the REST service through Volley; the call only queues the request and
     * returns at once. The HTTP method is chosen as follows: idWeb 0 with isDelete true returns
     * without sending; idWeb 0 with isDelete false sends a POST to the base path to create; idWeb
     * 42 with isDelete false sends a PUT to the path ending in /42; idWeb 42 with isDelete true
     * sends a DELETE to that path.
     */
    @Override
    public void sincronizarTransferencia(final Transferencia transferencia, final boolean isDelete) {
        int method = Request.Method.POST;

        String url = "https://sync.example/api/TransferenciasRest/";
        // A row that was never uploaded has no server record, so there is nothing to delete
        // remotely.
        if(transferencia.getIdWeb() <= 0 && isDelete) {
            return;
        }
        if(transferencia.getIdWeb() > 0 && !isDelete) {
            method = Request.Method.PUT;
            url = "https://sync.example/api/TransferenciasRest/" + transferencia.getIdWeb();
        } else if(transferencia.getIdWeb() > 0 && isDelete) {
            method = Request.Method.DELETE;
            url = "https://sync.example/api/TransferenciasRest/" + transferencia.getIdWeb();
        }

        MyStringRequest postRequest = new MyStringRequest(method, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            int idWeb = jsonObject.getInt("id");

                            transferencia.setSincronizado(1);
                            transferencia.setIdWeb(idWeb);

                            atualizarSincronizacao(transferencia);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                erroListener
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String,String> params;
                if(isDelete) {
                    params = null;
                } else {
                    // Formats the date with no time-zone suffix, using the device's default time
                    // zone.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    String dataFormatada = df.format(transferencia.getData());

                    params = new HashMap<String, String>();
                    params.put("dataTransfencia", dataFormatada);
                    // Identifies the accounts by their server ids from getIdWeb, not by the local
                    // ids stored in this table.
                    params.put("deContaId", String.valueOf(transferencia.getDeCapital().getIdWeb()));
                    params.put("paraContaId", String.valueOf(transferencia.getParaCapital().getIdWeb()));
                    params.put("valor", String.valueOf(transferencia.getValor()));

                    params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);

                    // On an update the id is also sent in the body, matching the one at the end of
                    // the URL.
                    if(transferencia.getIdWeb() > 0) {
                        params.put("id", String.valueOf(transferencia.getIdWeb()));
                    }
                }

                return params;
            }
        };

        postRequest.setRetryPolicy(mDefaultRetryPolicy);

        // Adds the request to the single queue held by SincronizacaoService. The queue runs it
        // asynchronously, and onResponse or erroListener is called later.
        SincronizacaoService.getInstance(context).getmRequestQueue().add(postRequest);
    }

    /**
     * Returns every row that passes the base WHERE_DELETE filter, oldest first by date. Each row
     * costs two CapitalDAO lookups to rebuild its source and destination accounts.
     */
    @Override
    public List<Transferencia> getLista() {
        List<Transferencia> lista = new ArrayList<>();

        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE, null, null, null, "data");

        // moveToFirst returns false on an empty result, so the do-while body never runs and an
        // empty list, not null, is returned.
        if(c.moveToFirst()) {
            do {
                Transferencia transferencia = new Transferencia();

                transferencia.setId(c.getInt(0));
                transferencia.setData(new Date(c.getLong(1)));
                transferencia.setDeCapital(capitalDAO.getPorId(c.getInt(2)));
                transferencia.setParaCapital(capitalDAO.getPorId(c.getInt(3)));
                transferencia.setValor(new BigDecimal(c.getDouble(4)));

                transferencia.setSincronizado(c.getInt(5));
                transferencia.setIdWeb(c.getInt(6));
                transferencia.setAtivo(c.getInt(7));

                lista.add(transferencia);
            } while (c.moveToNext());
        }

        c.close();

        return lista;
    }

    /**
     * Works like getLista but keeps only transfers where the given local account id is the source
     * or the destination. A transfer from account 3 to account 5 therefore appears for id 3 and
     * for id 5.
     */
    @Override
    public List<Transferencia> getLista(int id) {
        List<Transferencia> lista = new ArrayList<>();

        String capitalWhere = " AND (deCapital = " + id + " OR " +
                " paraCapital = " + id + ")";

        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE + capitalWhere, null, null, null, "data");

        if(c.moveToFirst()) {
            do {
                Transferencia transferencia = new Transferencia();

                transferencia.setId(c.getInt(0));
                transferencia.setData(new Date(c.getLong(1)));
                transferencia.setDeCapital(capitalDAO.getPorId(c.getInt(2)));
                transferencia.setParaCapital(capitalDAO.getPorId(c.getInt(3)));
                transferencia.setValor(new BigDecimal(c.getDouble(4)));

                transferencia.setSincronizado(c.getInt(5));
                transferencia.setIdWeb(c.getInt(6));
                transferencia.setAtivo(c.getInt(7));

                lista.add(transferencia);
            } while (c.moveToNext());
        }

        c.close();

        return lista;
    }
    /**
     * Returns the transfers dated within the month given by mes and ano. BETWEEN includes both
     * bounds returned by DateUtils, so rows exactly on either bound are kept. The period condition
     * is appended directly after WHERE_DELETE_AND.
     */
    @Override
    public List<Transferencia> getLista(int mes, int ano) {
        List<Transferencia> lista = new ArrayList<>();

        String periodo = " data BETWEEN " + DateUtils.getDateInicioMes(mes, ano) +
                " AND " + DateUtils.getDateFinalMes(mes, ano);

        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + periodo, null, null, null, "data");

        if(c.moveToFirst()) {
            do {
                Transferencia transferencia = new Transferencia();

                transferencia.setId(c.getInt(0));
                transferencia.setData(new Date(c.getLong(1)));
                transferencia.setDeCapital(capitalDAO.getPorId(c.getInt(2)));
                transferencia.setParaCapital(capitalDAO.getPorId(c.getInt(3)));
                transferencia.setValor(new BigDecimal(c.getDouble(4)));

                transferencia.setSincronizado(c.getInt(5));
                transferencia.setIdWeb(c.getInt(6));
                transferencia.setAtivo(c.getInt(7));

                lista.add(transferencia);
            } while (c.moveToNext());
        }

        c.close();

        return lista;
    }

    @Override
    public List<Transferencia> getLista(int mes, int ano, String capital) {
        List<Transferencia> lista = new ArrayList<>();

        String periodo = " data BETWEEN " + DateUtils.getDateInicioMes(mes, ano) +
                " AND " + DateUtils.getDateFinalMes(mes, ano);

        String capitalWhere = "";
        if(!capital.equals(context.getString(R.string.todos))) {
            // getPorNome runs twice for the same name, once for each side of the OR.
            capitalWhere = " AND (deCapital = " + capitalDAO.getPorNome(capital).getId();
            capitalWhere += " OR " +
                    " paraCapital = " + capitalDAO.getPorNome(capital).getId() + ")";
        }


        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + periodo + capitalWhere, null, null, null, "data");

        if(c.moveToFirst()) {
            do {
                Transferencia transferencia = new Transferencia();

                transferencia.setId(c.getInt(0));
                transferencia.setData(new Date(c.getLong(1)));
                transferencia.setDeCapital(capitalDAO.getPorId(c.getInt(2)));
                transferencia.setParaCapital(capitalDAO.getPorId(c.getInt(3)));
                transferencia.setValor(new BigDecimal(c.getDouble(4)));

                transferencia.setSincronizado(c.getInt(5));
                transferencia.setIdWeb(c.getInt(6));
                transferencia.setAtivo(c.getInt(7));

                lista.add(transferencia);
            } while (c.moveToNext());
        }

        c.close();

        return lista;
    }

    @Override
    public List<Transferencia> getListaEntrada(int mes, int ano, String capital) {
        List<Transferencia> lista = new ArrayList<>();

        String periodo = " data BETWEEN " + DateUtils.getDateInicioMes(mes, ano) +
                " AND " + DateUtils.getDateFinalMes(mes, ano);


        String capitalWhere = "";
        if(!capital.equals(context.getString(R.string.todos))) {
            capitalWhere = " AND paraCapital = " + capitalDAO.getPorNome(capital).getId();
        }


        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + periodo + capitalWhere, null, null, null, "data");

        if(c.moveToFirst()) {
            do {
                Transferencia transferencia = new Transferencia();

                transferencia.setId(c.getInt(0));
                transferencia.setData(new Date(c.getLong(1)));
                transferencia.setDeCapital(capitalDAO.getPorId(c.getInt(2)));
                transferencia.setParaCapital(capitalDAO.getPorId(c.getInt(3)));
                transferencia.setValor(new BigDecimal(c.getDouble(4)));

                transferencia.setSincronizado(c.getInt(5));
                transferencia.setIdWeb(c.getInt(6));
                transferencia.setAtivo(c.getInt(7));

                lista.add(transferencia);
            } while (c.moveToNext());
        }

        c.close();

        return lista;
    }

    /**
     * Outgoing counterpart of getListaEntrada; it filters on deCapital instead of paraCapital.
     */
    @Override
    public List<Transferencia> getListaSaida(int mes, int ano, String capital) {
        List<Transferencia> lista = new ArrayList<>();

        String periodo = " data BETWEEN " + DateUtils.getDateInicioMes(mes, ano) +
                " AND " + DateUtils.getDateFinalMes(mes, ano);


        String capitalWhere = "";
        if(!capital.equals(context.getString(R.string.todos))) {
            capitalWhere = " AND deCapital = " + capitalDAO.getPorNome(capital).getId();
        }


        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + periodo + capitalWhere, null, null, null, "data");

        if(c.moveToFirst()) {
            do {
                Transferencia transferencia = new Transferencia();

                transferencia.setId(c.getInt(0));
                transferencia.setData(new Date(c.getLong(1)));
                transferencia.setDeCapital(capitalDAO.getPorId(c.getInt(2)));
                transferencia.setParaCapital(capitalDAO.getPorId(c.getInt(3)));
                transferencia.setValor(new BigDecimal(c.getDouble(4)));

                transferencia.setSincronizado(c.getInt(5));
                transferencia.setIdWeb(c.getInt(6));
                transferencia.setAtivo(c.getInt(7));

                lista.add(transferencia);
            } while (c.moveToNext());
        }

        c.close();

        return lista;
    }

    /**
     * Sums the month's transfers into the named account. The query groups by valor, so the cursor
     * has one row per distinct amount holding that amount's subtotal, and the loop adds those
     * rows. Example: values 10, 10 and 5 give rows 20 and 5, for a total of 25. With no matching
     * rows the total stays 0.
     */
    @Override
    public BigDecimal getValorTransferenciaEntrada(int mes, int ano, String capital) {
        Double total = 0.0;

        String colunas[] = new String[] {"sum(valor)"};

        String periodo = " data BETWEEN " + DateUtils.getDateInicioMes(mes, ano) +
                " AND " + DateUtils.getDateFinalMes(mes, ano);

        String capitalWhere = "";
        if(!capital.equals(context.getString(R.string.todos))) {
            capitalWhere = " AND paraCapital = " + capitalDAO.getPorNome(capital).getId();
        }

        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo + capitalWhere, null, "valor", null, null, null);

        if(c.moveToFirst()) {
            do {
                total += c.getDouble(0);
            } while (c.moveToNext());
        }

        c.close();

        return new BigDecimal(total);
    }

    /**
     * Uses the same grouped totalling as getValorTransferenciaEntrada, over transfers leaving the
     * named account (deCapital).
     */
    @Override
    public BigDecimal getValorTransferenciaSaida(int mes, int ano, String capital) {
        Double total = 0.0;

        String colunas[] = new String[] {"sum(valor)"};

        String periodo = " data BETWEEN " + DateUtils.getDateInicioMes(mes, ano) +
                " AND " + DateUtils.getDateFinalMes(mes, ano);

        String capitalWhere = "";
        if(!capital.equals(context.getString(R.string.todos))) {
            capitalWhere = " AND deCapital = " + capitalDAO.getPorNome(capital).getId();
        }

        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo + capitalWhere, null, "valor", null, null, null);

        if(c.moveToFirst()) {
            do {
                total += c.getDouble(0);
            } while (c.moveToNext());
        }

        c.close();

        return new BigDecimal(total);
    }

    /**
     * Looks up a row by its local id, passed as posicao. For an unknown id, moveToFirst fails and
     * the next read throws; the catch closes the cursor and returns a blank Transferencia instead
     * of null, unlike getUltimoAdd and getTransferenciaPorIdWeb. No WHERE_DELETE filter applies,
     * so rows marked by deletar are found too.
     */
    @Override
    public Transferencia getPorId(int posicao) {
        Transferencia transferencia;
        Cursor c = null;

        try {
            c = getWritableDatabase().query(TABELA, getColunas(), "id=?",	new String[] { "" + posicao }, null, null, null);
            c.moveToFirst();

            transferencia = new Transferencia();

            transferencia.setId(c.getInt(0));
            transferencia.setData(new Date(c.getLong(1)));
            transferencia.setDeCapital(capitalDAO.getPorId(c.getInt(2)));
            transferencia.setParaCapital(capitalDAO.getPorId(c.getInt(3)));
            transferencia.setValor(new BigDecimal(c.getDouble(4)));

            transferencia.setSincronizado(c.getInt(5));
            transferencia.setIdWeb(c.getInt(6));
            transferencia.setAtivo(c.getInt(7));

            c.close();
        } catch (Exception e) {
            if(c != null) {
                c.close();
            }
            transferencia = new Transferencia();
        }

        return transferencia;
    }

    /**
     * Rewrites every stored column of the row whose id matches transferencia.getId(), token
     * included. An id with no matching row updates nothing and raises no error.
     */
    @Override
    public void alterar(Transferencia transferencia) {
        ContentValues values = new ContentValues();
        values.put("data", transferencia.getData().getTime());
        values.put("deCapital", transferencia.getDeCapital().getId());
        values.put("paraCapital", transferencia.getParaCapital().getId());
        values.put("valor", transferencia.getValor().doubleValue());

        values.put("sincronizado", transferencia.getSincronizado());
        values.put("idWeb", transferencia.getIdWeb());
        values.put("ativo", transferencia.getAtivo());

        values.put(CAMPO_TOKEN, transferencia.getTokenSincronizacao());

        getWritableDatabase().update(TABELA, values, "id=?", new String[] { "" + transferencia.getId() });
    }

    @Override
    public void close() {
        super.close();
    }

    /**
     * Keeps the row and only sets ativo to 1 and resets sincronizado to 0. List and total queries
     * pass through the base class's WHERE_DELETE filters. Always returns true, even when no row
     * matched.
     */
    @Override
    public boolean deletar(Transferencia transferencia) {
        ContentValues values = new ContentValues();
        values.put("ativo", 1);
        values.put("sincronizado", 0);

        getWritableDatabase().update(TABELA, values, "id=?", new String[] { "" + transferencia.getId() });

        return true;
    }

    /**
     * Physically removes every row, including those only marked by deletar, and makes no server
     * call.
     */
    @Override
    public void deleteAll() {
        getWritableDatabase().delete(TABELA, null, null);
    }

    /**
     * Returns the latest date over the whole table. There is no WHERE clause, so rows marked by
     * deletar count too. Returns null when the table is empty.
     */
    @Override
    public Date getDataUltimaTransferencia() {
        Date date = null;

        Cursor c = getWritableDatabase().query(TABELA, new String[]{"data"}, null, null, null, null, "data Desc", "1");

        if(c.moveToFirst()) {
            date = new Date(c.getLong(0));
        }

        c.close();

        return date;
    }

    /**
     * Works like getValorTransferenciaEntrada but over an explicit range. Both Dates are converted
     * to epoch milliseconds, and BETWEEN includes both ends, so if data1 is after data2 nothing
     * matches and the result is 0.
     */
    @Override
    public BigDecimal getValorEntrada(Date data1, Date data2, String capital) {
        Double total = 0.0;

        String colunas[] = new String[] {"sum(valor)"};

        String periodo = " data BETWEEN " + data1.getTime() +
                " AND " + data2.getTime();

        String capitalWhere = "";
        if(!capital.equals(context.getString(R.string.todos))) {
            capitalWhere = " AND paraCapital = " + capitalDAO.getPorNome(capital).getId();
        }

        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo + capitalWhere, null, "valor", null, null, null);

        if(c.moveToFirst()) {
            do {
                total += c.getDouble(0);
            } while (c.moveToNext());
        }

        c.close();

        return new BigDecimal(total);
    }

    /**
     * Outgoing counterpart of getValorEntrada(Date, Date, String); it filters on deCapital.
     */
    @Override
    public BigDecimal getValorSaida(Date data1, Date data2, String capital) {
        Double total = 0.0;

        String colunas[] = new String[] {"sum(valor)"};

        String periodo = " data BETWEEN " + data1.getTime() +
                " AND " + data2.getTime();

        String capitalWhere = "";
        if(!capital.equals(context.getString(R.string.todos))) {
            capitalWhere = " AND deCapital = " + capitalDAO.getPorNome(capital).getId();
        }

        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo + capitalWhere, null, "valor", null, null, null);

        if(c.moveToFirst()) {
            do {
                total += c.getDouble(0);
            } while (c.moveToNext());
        }

        c.close();

        return new BigDecimal(total);
    }

    /**
     * Sums what left account idCapital strictly before the calendar's instant; idCapital 0 drops
     * the account filter. Example: transfers from account 2 of 100 and 50 before the cutoff plus
     * 30 exactly at it give 150, because the comparison is strict.
     */
    @Override
    public BigDecimal getValorSaida(Calendar calendar, int idCapital) {
        Double total = 0.0;

        String colunas[] = new String[] {"sum(valor)"};

        String periodoWhere = " data <  " + calendar.getTimeInMillis();

        String capitalWhere = "";
        if(!(idCapital == 0)) {
            capitalWhere = " and  deCapital = " + idCapital;
        }

        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodoWhere + capitalWhere, null, "valor", null, null, null);

        if(c.moveToFirst()) {
            do {
                total += c.getDouble(0);
            } while (c.moveToNext());
        }

        c.close();

        return new BigDecimal(total);
    }

    /**
     * Incoming counterpart of getValorSaida(Calendar, int); it filters on paraCapital.
     */
    @Override
    public BigDecimal getValorEntrada(Calendar calendar, int idCapital) {
        Double total = 0.0;

        String colunas[] = new String[] {"sum(valor)"};

        String periodoWhere = " data <  " + calendar.getTimeInMillis();

        String capitalWhere = "";
        if(!(idCapital == 0)) {
            capitalWhere = " and paraCapital = " + idCapital;
        }

        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodoWhere + capitalWhere, null, "valor", null, null, null);

        if(c.moveToFirst()) {
            do {
                total += c.getDouble(0);
            } while (c.moveToNext());
        }

        c.close();

        return new BigDecimal(total);
    }

    /**
     * Returns the all-time incoming total for one account, or for every transfer when idCapital is
     * 0.
     */
    @Override
    public BigDecimal getValorEntrada(int idCapital) {
        Double total = 0.0;

        String colunas[] = new String[] {"sum(valor)"};

        String capitalWhere = "";
        if(!(idCapital == 0)) {
            capitalWhere = " paraCapital = " + idCapital;
        }

        // With id 0 the plain WHERE_DELETE filter is used on its own. Otherwise the account
        // condition is appended to WHERE_DELETE_AND, the form this class always follows with a
        // further condition.
        Cursor c = getWritableDatabase().query(TABELA, colunas, idCapital == 0 ? WHERE_DELETE : WHERE_DELETE_AND + capitalWhere, null, "valor", null, null, null);

        if(c.moveToFirst()) {
            do {
                total += c.getDouble(0);
            } while (c.moveToNext());
        }

        c.close();

        return new BigDecimal(total);
    }

    /**
     * All-time outgoing total, the deCapital counterpart of getValorEntrada(int), with the same
     * handling of id 0.
     */
    @Override
    public BigDecimal getValorSaida(int idCapital) {
        Double total = 0.0;

        String colunas[] = new String[] {"sum(valor)"};

        String capitalWhere = "";
        if(!(idCapital == 0)) {
            capitalWhere = " deCapital = " + idCapital;
        }

        Cursor c = getWritableDatabase().query(TABELA, colunas, idCapital == 0 ? WHERE_DELETE : WHERE_DELETE_AND + capitalWhere, null, "valor", null, null, null);

        if(c.moveToFirst()) {
            do {
                total += c.getDouble(0);
            } while (c.moveToNext());
        }

        c.close();

        return new BigDecimal(total);
    }

    /**
     * Returns the row with the highest local id, which with autoincrement is the most recently
     * inserted one; no WHERE_DELETE filter applies. Returns null when the table is empty or on any
     * exception.
     */
    @Override
    public Transferencia getUltimoAdd() {
        Transferencia transferencia;

        try {
            Cursor c = getWritableDatabase().query(TABELA, getColunas(), null, null, null, null, "id DESC", "1");

            transferencia = null;
            if(c.moveToFirst()) {
                transferencia = new Transferencia();

                transferencia.setId(c.getInt(0));
                transferencia.setData(new Date(c.getLong(1)));
                transferencia.setDeCapital(capitalDAO.getPorId(c.getInt(2)));
                transferencia.setParaCapital(capitalDAO.getPorId(c.getInt(3)));
                transferencia.setValor(new BigDecimal(c.getDouble(4)));

                transferencia.setSincronizado(c.getInt(5));
                transferencia.setIdWeb(c.getInt(6));
                transferencia.setAtivo(c.getInt(7));
            }

            c.close();
        } catch (Exception e) {
            transferencia = null;
        }

        return transferencia;
    }

    /**
     * Returns the rows selected by the base class's WHERE_PARA_SINCRONIZAR filter, oldest first,
     * mapped like every other list.
     */
    @Override
    public List<Transferencia> getListaParaSincronizar() {
        List<Transferencia> lista = new ArrayList<>();

        Cursor c = getWritableDatabase()
                .query(TABELA, getColunas(), WHERE_PARA_SINCRONIZAR, null, null, null, "data");

        if(c.moveToFirst()) {
            do {
                Transferencia transferencia = new Transferencia();

                transferencia.setId(c.getInt(0));
                transferencia.setData(new Date(c.getLong(1)));
                transferencia.setDeCapital(capitalDAO.getPorId(c.getInt(2)));
                transferencia.setParaCapital(capitalDAO.getPorId(c.getInt(3)));
                transferencia.setValor(new BigDecimal(c.getDouble(4)));

                transferencia.setSincronizado(c.getInt(5));
                transferencia.setIdWeb(c.getInt(6));
                transferencia.setAtivo(c.getInt(7));

                lista.add(transferencia);
            } while (c.moveToNext());
        }

        c.close();

        return lista;
    }

    /**
     * Finds a local row by its server id and returns null if none matches or on error. The query
     * has no ordering, so when several rows share an idWeb, whichever the cursor lists first is
     * returned.
     */
    @Override
    public Transferencia getTransferenciaPorIdWeb(int id) {
        Transferencia transferencia;

        try {
            Cursor c = getWritableDatabase().query(TABELA, getColunas(), "idWeb=?", new String[]{"" + id}, null, null, null);

            transferencia = null;
            if(c.moveToFirst()) {
                transferencia = new Transferencia();

                transferencia.setId(c.getInt(0));
                transferencia.setData(new Date(c.getLong(1)));
                transferencia.setDeCapital(capitalDAO.getPorId(c.getInt(2)));
                transferencia.setParaCapital(capitalDAO.getPorId(c.getInt(3)));
                transferencia.setValor(new BigDecimal(c.getDouble(4)));

                transferencia.setSincronizado(c.getInt(5));
                transferencia.setIdWeb(c.getInt(6));
                transferencia.setAtivo(c.getInt(7));
            }

            c.close();
        } catch (Exception e) {
            transferencia = null;
        }

        return transferencia;
    }

    /**
     * Writes back only sincronizado and idWeb and leaves the other columns as stored. The Volley
     * response in sincronizarTransferencia uses it to record a successful upload.
     */
    @Override
    public void atualizarSincronizacao(Transferencia transferencia) {
        ContentValues values = new ContentValues();

        values.put("sincronizado", transferencia.getSincronizado());
        values.put("idWeb", transferencia.getIdWeb());

        getWritableDatabase().update(TABELA, values, "id=?", new String[] { "" + transferencia.getId() });
    }

    /**
     * Handles a sync error report. Every row whose token equals the error's token is loaded oldest
     * first, then reset and rewritten through alterar.
     */
    @Override
    public void atualizarByToken(ErroSincronizacao erroSincronizacao) {
        List<Transferencia> lista = new ArrayList<>();

        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_TOKEN,
                new String[]{erroSincronizacao.getToken()}, null, null, "data");

        if(c.moveToFirst()) {
            do {
                Transferencia transferencia = new Transferencia();

                transferencia.setId(c.getInt(0));
                transferencia.setData(new Date(c.getLong(1)));
                transferencia.setDeCapital(capitalDAO.getPorId(c.getInt(2)));
                transferencia.setParaCapital(capitalDAO.getPorId(c.getInt(3)));
                transferencia.setValor(new BigDecimal(c.getDouble(4)));

                transferencia.setSincronizado(c.getInt(5));
                transferencia.setIdWeb(c.getInt(6));
                transferencia.setAtivo(c.getInt(7));

                lista.add(transferencia);
            } while (c.moveToNext());
        }

        c.close();

        // Marks the matching transfers for a fresh upload
        if(!lista.isEmpty()) {
            for(Transferencia transferencia : lista) {
                transferencia.setSincronizado(0);
                // With idWeb back at 0, a later sincronizarTransferencia on this row sends a POST
                // that creates a new server record, and a delete request for it returns without
                // sending.
                transferencia.setIdWeb(0);
                // alterar rewrites all columns, so the date, accounts and value loaded above are
                // written back as read, together with the reset flags.
                alterar(transferencia);
            }
        }
    }
}
