/*
 * Stores accounts as rows of a SQLite table and derives each one's balance from the expense,
 * income and transfer DAOs. One lazily created instance owns the database: onCreate builds the
 * current schema, and onUpgrade adds columns step by step to older files. Reads map cursor columns
 * by index in the order set by setColunas, and most list methods turn the stored initial balance
 * into a current one by subtracting expenses, adding income, and applying incoming and outgoing
 * transfers. Writes come in two kinds: alterar clears the sync flag, while the SemSync methods
 * keep the caller's sync state. sincronizarCapital sends one account to a REST endpoint through
 * the shared Volley queue and records the server id when the response succeeds.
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
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.ReceitaFixaDAO;
import br.com.brivirix.dao.TransferenciaDAO;
import br.com.brivirix.model.Capital;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaFixa;
import br.com.brivirix.model.ErroSincronizacao;
import br.com.brivirix.model.ItemExtrato;
import br.com.brivirix.model.Receita;
import br.com.brivirix.model.ReceitaFixa;
import br.com.brivirix.model.Transferencia;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.sync.SincronizacaoService;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.DateUtils;

import com.android.volley.Request;
import com.android.volley.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses lint's default-locale warning, which the toUpperCase call without a Locale in
 * carregarCarteira raises.
 */
@SuppressLint("DefaultLocale")
public class CapitalDAOImpl extends BaseDAOImpl implements CapitalDAO {

    /**
     * Shared for the whole process; whichever getInstancia overload runs first decides which
     * Context is kept.
     */
    private static CapitalDAO instancia;
    /**
     * Names both the table and the database file, because the constructor passes it to the base
     * helper as the database name.
     */
    private static String TABELA = "Capital";
    /**
     * Schema version handed to the helper. Raising it triggers onUpgrade, whose last block covers
     * versions below 8. A new column therefore needs a new upgrade block, a higher value here, and
     * the column added to onCreate and to both setColunas lists.
     */
    protected static int VERSION = 8;
    /**
     * Context kept from the first getInstancia call. It is used for string resources, colors, the
     * other DAOs and the sync queue.
     */
    private Context context;
    /**
     * Each method that needs these DAO fields reassigns them from their own getInstancia calls
     * first, so a value given through the setters below is replaced before it is used.
     */
    private DespesaDAO despesaDAO;
    private ReceitaDAO receitaDAO;
    private DespesaFixaDAO despesaFixaDAO;
    private ReceitaFixaDAO receitaFixaDAO;
    private TransferenciaDAO transferenciaDAO;

    /**
     * Opens the helper under the table name at VERSION and records the column order that every
     * cursor read below depends on: index 0 is id and index 13 is moedaId. The token column is not
     * in this list, so queries built from getColunas never return it.
     */
    private CapitalDAOImpl(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, TABELA, factory, VERSION);
        this.context = context;
        setColunas(new String[]{"id", "nome", "saldo", "cor", "sigla", "somar", "sincronizado", "idWeb",
                "ativo", "tipo", "numero", "currencyId", "currencySymbol", "moedaId"});
    }

    public DespesaDAO getDespesaDAO() {
        return despesaDAO;
    }

    public void setDespesaDAO(DespesaDAO despesaDAO) {
        this.despesaDAO = despesaDAO;
    }

    public ReceitaDAO getReceitaDAO() {
        return receitaDAO;
    }

    public void setReceitaDAO(ReceitaDAO receitaDAO) {
        this.receitaDAO = receitaDAO;
    }

    /**
     * Returns the shared instance and creates it on the first call; on later calls the arguments
     * have no effect.
     */
    public static CapitalDAO getInstancia(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (instancia == null) {
            instancia = new CapitalDAOImpl(context, name, factory, version);
        }

        return instancia;
    }

    /**
     * Follows the same first-call-wins rule as the overload above, with no cursor factory.
     */
    public static CapitalDAO getInstancia(Context context) {
        if (instancia == null) {
            instancia = new CapitalDAOImpl(context, null, null, VERSION);
        }

        return instancia;
    }


    /**
     * Runs only when the database file does not exist yet and builds the full version-8 schema in
     * one statement, so onUpgrade never runs on a freshly created file. The column list is set
     * again so that it matches the table being created, and the token column is added last, named
     * by the base class constant.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        setColunas(new String[]{"id", "nome", "saldo", "cor", "sigla", "somar", "sincronizado", "idWeb", "ativo", "tipo", "numero", "currencyId", "currencySymbol", "moedaId"});
        final String sql = "CREATE TABLE " + TABELA
                + " (id INTEGER PRIMARY KEY autoincrement, nome TEXT NOT NULL, saldo REAL NOT NULL, cor INTEGER , sigla TEXT, somar INTEGER, sincronizado INTEGER, idWeb INTEGER,\tativo INTEGER, \ttipo INTEGER, \tnumero INTEGER, \tcurrencyId TEXT, \tcurrencySymbol TEXT, \tmoedaId TEXT, " + CAMPO_TOKEN + " TEXT" + ");";
        db.execSQL(sql);

    }

    /**
     * Inserts a row with every field of the object, including its sincronizado, idWeb and token
     * values. The id column autoincrements, so any id set on the object is ignored. The stored
     * saldo is the object's balance as a double, which the read methods treat as the initial
     * balance; a null saldo makes doubleValue throw before anything is written.
     */
    @Override
    public void adicionar(Capital capital) {
        final ContentValues values = new ContentValues();
        values.put("nome", capital.getNome());
        values.put("saldo", capital.getSaldo().doubleValue());
        values.put("cor", capital.getCor());
        values.put("sigla", capital.getSigla());
        values.put("somar", capital.getSomar());
        values.put("sincronizado", capital.getSincronizado());
        values.put("idWeb", capital.getIdWeb());
        values.put("ativo", capital.getAtivo());
        values.put("tipo", capital.getTipo());
        values.put("numero", capital.getNumero());
        values.put("currencyId", capital.getCurrencyId());
        values.put("currencySymbol", capital.getCurrencySymbol());
        values.put("moedaId", capital.getMoedaId());
        values.put(CAMPO_TOKEN, capital.getTokenSincronizacao());
        this.getWritableDatabase().insert(TABELA, null, values);

    }

    /**
     * Writes the same columns as adicionar, so the object's own sync flag and idWeb are stored
     * exactly as given.
     */
    @Override
    public void adicionarSemSync(Capital capital) {
        final ContentValues values = new ContentValues();
        values.put("nome", capital.getNome());
        values.put("saldo", capital.getSaldo().doubleValue());
        values.put("cor", capital.getCor());
        values.put("sigla", capital.getSigla());
        values.put("somar", capital.getSomar());
        values.put("sincronizado", capital.getSincronizado());
        values.put("idWeb", capital.getIdWeb());
        values.put("ativo", capital.getAtivo());
        values.put("tipo", capital.getTipo());
        values.put("numero", capital.getNumero());
        values.put("currencyId", capital.getCurrencyId());
        values.put("currencySymbol", capital.getCurrencySymbol());
        values.put("moedaId", capital.getMoedaId());
        values.put(CAMPO_TOKEN, capital.getTokenSincronizacao());
        this.getWritableDatabase().insert(TABELA, null, values);
    }

    /**
     * Picks the HTTP verb from idWeb and isDelete. An idWeb above zero gives PUT, or DELETE when
     * isDelete is set, and the id is appended to the URL. Otherwise the request is a POST to the
     * bare URL, which also happens when isDelete is true but the account has no server id. For
     * example, idWeb 42 with isDelete false sends a PUT to the URL ending in 42. The request is
     * only enqueued here, so synchronized covers building and queueing the request, not the server
     * round trip.
     */
    @Override
    public synchronized void sincronizarCapital(final Capital capital, final boolean isDelete) {
        String url = "https://app.financas.example/api/ContasRest/";
        int method = Request.Method.POST;

        if (capital.getIdWeb() > 0 && !isDelete) {
            method = Request.Method.PUT;
            url += capital.getIdWeb();
        } else if (capital.getIdWeb() > 0 && isDelete) {
            method = Request.Method.DELETE;
            url += capital.getIdWeb();
        }

        MyStringRequest postRequest = new MyStringRequest(method, url,
                new Response.Listener<String>() {
                    // On success the body must be a JSON object with an integer id. That id
                    // becomes idWeb, and atualizarSincronizacao marks the row synchronized,
                    // touching only those two columns. If parsing fails, the stack trace is
                    // printed and the row keeps its previous sync state.
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int idWeb = obj.getInt("id");
                            capital.setSincronizado(1);
                            capital.setIdWeb(idWeb);
                            atualizarSincronizacao(capital);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, erroListener) {

            // Builds the form body: the name, saldo as BigDecimal text, the color turned into its
            // hexadecimal int by CoresUtils, and the user id held in BaseAtividadeCompat. The id
            // field is added only when the account already has a server id. For deletes the method
            // returns null, so no form parameters are sent.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = null;

                if (!isDelete) {
                    params = new HashMap<String, String>();
                    params.put("nome", capital.getNome());
                    // When saldo was built with new BigDecimal(double), as the read methods here
                    // do, this text is the exact binary value: 0.1 becomes
                    // 0.1000000000000000055511151231257827021181583404541015625.
                    params.put("saldo", String.valueOf(capital.getSaldo()));
                    params.put("cor", String.valueOf(CoresUtils.getColorIntHexa(capital.getCor(), context)));
                    params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
                    if (capital.getIdWeb() > 0) {
                        params.put("id", String.valueOf(capital.getIdWeb()));
                    }
                }

                return params;
            }

        };
        // Retry settings come from the base class. The request then joins the app-wide queue held
        // by SincronizacaoService, which sends it later on its own threads.
        postRequest.setRetryPolicy(mDefaultRetryPolicy);
        SincronizacaoService.getInstance(context).getmRequestQueue().add(postRequest);
    }


    /**
     * Each block applies one schema step. The checks are separate ifs, not else-ifs, so an old
     * file passes through every later step in order. For example, a file at version 5 runs the
     * blocks for 6, 7 and 8: first the token column, then tipo and numero, then the three currency
     * columns. Columns added with DEFAULT 0 give existing rows a zero, and the TEXT columns start
     * as null.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN cor INTEGER;";
            db.execSQL(ALTER_TBL);

            ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN sigla TEXT;";
            db.execSQL(ALTER_TBL);
        }

        if (oldVersion < 3) {
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN somar INTEGER;";
            db.execSQL(ALTER_TBL);
        }

        if (oldVersion < 4) {
            // Existing rows start unsynchronized with idWeb 0, so sincronizarCapital would POST
            // them as new accounts.
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN sincronizado INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);

            ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN idWeb INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);
        }
        if (oldVersion < 5) {
            // Existing rows get ativo 0; deletar later marks a removed account by writing 1 into
            // this column.
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN ativo INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);
        }

        if (oldVersion < 6) {
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN " + CAMPO_TOKEN + " TEXT;";
            db.execSQL(ALTER_TBL);
        }

        if (oldVersion < 7) {
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN tipo INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);

            ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN numero INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);
        }

        if (oldVersion < 8) {
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN currencyId TEXT;";
            db.execSQL(ALTER_TBL);

            ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN currencySymbol TEXT;";
            db.execSQL(ALTER_TBL);

            ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN moedaId TEXT;";
            db.execSQL(ALTER_TBL);
        }
    }

    /**
     * Lists the rows that pass the base class's delete filter, ordered by name, with each saldo
     * replaced by a computed current balance; nothing is written back. Every row costs four extra
     * queries through the other DAOs, so the cost grows with the number of accounts.
     */
    @Override
    public List<Capital> getLista() {
        final List<Capital> lista = new ArrayList<Capital>();
        despesaDAO = DespesaDAOImpl.getInstancia(context);
        receitaDAO = ReceitaDAOImpl.getInstancia(context);
        transferenciaDAO = TransferenciaDAOImpl.getInstancia(context);
        // getWritableDatabase opens or creates the file on first use, and that is when onCreate or
        // onUpgrade runs.
        Cursor c = this.getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE,
                null, null, null, "nome");

        if (c.moveToFirst()) {
            do {
                Capital capital = new Capital();
                capital.setId(c.getInt(0));
                capital.setNome(c.getString(1));
                // The stored saldo is the starting balance; the value the caller receives is
                // derived from it below.
                double saldoInicial = c.getDouble(2);

                // Expense and income totals use mode 0 with no date limit, and the transfer sums
                // in and out cover all time.
                double despesasCapital = despesaDAO.getTotalPorContaSemDataAtualizacao(capital.getId(), 0).doubleValue();
                double receitaCapital = receitaDAO.getTotalPorContaSemDataAtualizacao(capital.getId(), 0).doubleValue();
                double transferenciadEntrada = transferenciaDAO.getValorEntrada(capital.getId()).doubleValue();
                double transferenciadSaida = transferenciaDAO.getValorSaida(capital.getId()).doubleValue();

                // Worked example: an initial balance of 100, expenses of 30, income of 50, 20
                // transferred in and 10 transferred out give 100 - 30 + 50 + 20 - 10 = 130.
                double saldoAtual = saldoInicial - despesasCapital + receitaCapital + transferenciadEntrada - transferenciadSaida;

                // new BigDecimal(double) keeps the exact binary value of the result, so later sums
                // see the same figure this arithmetic produced.
                capital.setSaldo(new BigDecimal(saldoAtual));
                // These reads rely on the index order fixed by setColunas; reordering that list
                // without changing these indexes would put values into the wrong fields.
                capital.setCor(c.getInt(3));
                capital.setSigla(c.getString(4));
                capital.setSomar(c.getInt(5));
                capital.setSincronizado(c.getInt(6));
                capital.setIdWeb(c.getInt(7));
                capital.setAtivo(c.getInt(8));
                capital.setTipo(c.getInt(9));
                capital.setNumero(c.getInt(10));
                capital.setCurrencyId(c.getString(11));
                capital.setCurrencySymbol(c.getString(12));
                capital.setMoedaId(c.getString(13));

                lista.add(capital);
            } while (c.moveToNext());
        }

        c.close();

        return lista;
    }

    /**
     * Returns the ids of rows that pass the delete filter, in ascending id order, without loading
     * other columns or computing balances.
     */
    @Override
    public List<Integer> getListaId() {
        final List<Integer> lista = new ArrayList<>();
        final Cursor c = this.getWritableDatabase().query(TABELA, new String[]{"id"}, WHERE_DELETE,
                null, null, null, "id");

        if (c.moveToFirst()) {
            do {
                lista.add(c.getInt(0));
            } while (c.moveToNext());
        }

        c.close();

        return lista;
    }

    /**
     * Counts the rows that pass the delete filter in SQL. It returns true only for two or more, so
     * zero and one account both give false. The finally block closes the cursor on every path,
     * including the early return.
     */
    @Override
    public boolean temMaisDeUmaConta() {
        Cursor c = null;
        try {
            c = this.getWritableDatabase().query(TABELA, new String[]{"count(id)"}, WHERE_DELETE,
                    null, null, null, null);

            if (c.moveToFirst()) {
                int quantidade = c.getInt(0);
                if (quantidade > 1) {
                    return true;
                }

            }
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return false;
    }

    /**
     * Uses the same balance formula as getLista() but limits it to one month: expenses and income
     * for mes and ano, and transfers up to the month-end calendar. A capitalParam of null, or
     * equal to the localized "all" string, selects every account. Any other value must match the
     * nome column exactly through a bound argument, so an unknown name gives an empty list.
     * previsto switches the totals from mode 0 to mode 4.
     */
    @Override
    public List<Capital> getLista(String capitalParam, int mes, int ano, boolean previsto) {
        List<Capital> lista = new ArrayList<Capital>();
        despesaDAO = DespesaDAOImpl.getInstancia(context);
        receitaDAO = ReceitaDAOImpl.getInstancia(context);
        transferenciaDAO = TransferenciaDAOImpl.getInstancia(context);

        String capitalWhere = "";
        Cursor c;
        // The test compares against the localized resource string, so the "all" label must equal
        // that text in the active language.
        if (capitalParam == null || capitalParam.equals(context.getString(R.string.todos))) {
            c = this.getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE + capitalWhere,
                    null, null, null, "nome");
        } else {
            capitalWhere = " and nome=?";
            c = this.getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE + capitalWhere,
                    new String[]{capitalParam}, null, null, "nome");
        }

        // Builds a calendar at the last day of mes in ano from the day count that
        // DateUtils.numeroDiasMes returns; the transfer sums below are measured against it.
        Calendar calendar = DateUtils.getCalendarInstanceFinishDay(DateUtils.numeroDiasMes(mes), mes, ano);

        if (c.moveToFirst()) {
            do {
                Capital capital = new Capital();
                capital.setId(c.getInt(0));
                capital.setNome(c.getString(1));

                double despesasCapital = 0;
                double receitaCapital = 0;
                double saldoInicial = c.getDouble(2);
                // Only the expense and income totals depend on previsto; the transfer sums below
                // are the same in both branches.
                if (previsto) {
                    despesasCapital = despesaDAO.getTotalPorContaSemDataAtualizacao(capital.getId(), 4, mes, ano).doubleValue();
                    receitaCapital = receitaDAO.getTotalPorContaSemDataAtualizacao(capital.getId(), 4, mes, ano).doubleValue();
                } else {
                    despesasCapital = despesaDAO.getTotalPorContaSemDataAtualizacao(capital.getId(), 0, mes, ano).doubleValue();
                    receitaCapital = receitaDAO.getTotalPorContaSemDataAtualizacao(capital.getId(), 0, mes, ano).doubleValue();
                }

                // These overloads take the calendar, so transfers are counted up to the month end
                // rather than over all time as in getLista().
                double transferenciadEntrada = transferenciaDAO.getValorEntrada(calendar, capital.getId()).doubleValue();
                double transferenciadSaida = transferenciaDAO.getValorSaida(calendar, capital.getId()).doubleValue();

                double saldoAtual = saldoInicial - despesasCapital + receitaCapital + transferenciadEntrada - transferenciadSaida;

                capital.setSaldo(new BigDecimal(saldoAtual));
                capital.setCor(c.getInt(3));
                capital.setSigla(c.getString(4));
                capital.setSomar(c.getInt(5));
                capital.setSincronizado(c.getInt(6));
                capital.setIdWeb(c.getInt(7));
                capital.setAtivo(c.getInt(8));
                capital.setTipo(c.getInt(9));
                capital.setNumero(c.getInt(10));
                capital.setCurrencyId(c.getString(11));
                capital.setCurrencySymbol(c.getString(12));
                capital.setMoedaId(c.getString(13));

                lista.add(capital);
            } while (c.moveToNext());
        }

        c.close();

        return lista;
    }

    /**
     * Expense and income totals are taken against a calendar set from
     * BaseAtividadeCompat.DATA_ATUALIZACAO_LANVATO, while transfers stay all-time sums. That
     * static is read at call time, so the result follows whatever value it holds at that moment.
     */
    public List<Capital> getListaComDataAtualizacao() {
        List<Capital> lista = new ArrayList<Capital>();
        despesaDAO = DespesaDAOImpl.getInstancia(context);
        receitaDAO = ReceitaDAOImpl.getInstancia(context);
        transferenciaDAO = TransferenciaDAOImpl.getInstancia(context);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(BaseAtividadeCompat.DATA_ATUALIZACAO_LANVATO);

        Cursor c = this.getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE,
                null, null, null, "nome");

        if (c.moveToFirst()) {
            do {
                Capital capital = new Capital();
                capital.setId(c.getInt(0));
                capital.setNome(c.getString(1));

                double saldoInicial = c.getDouble(2);
                double despesasCapital = despesaDAO.getTotalPorConta(capital.getId(), 0, calendar).doubleValue();
                double receitaCapital = receitaDAO.getTotalPorConta(capital.getId(), 0, calendar).doubleValue();
                double transferenciadEntrada = transferenciaDAO.getValorEntrada(capital.getId()).doubleValue();
                double transferenciadSaida = transferenciaDAO.getValorSaida(capital.getId()).doubleValue();

                double saldoAtual = saldoInicial - despesasCapital + receitaCapital + transferenciadEntrada - transferenciadSaida;

                capital.setSaldo(new BigDecimal(saldoAtual));
                capital.setCor(c.getInt(3));
                capital.setSigla(c.getString(4));
                capital.setSomar(c.getInt(5));
                capital.setSincronizado(c.getInt(6));
                capital.setIdWeb(c.getInt(7));
                capital.setAtivo(c.getInt(8));
                capital.setTipo(c.getInt(9));
                capital.setNumero(c.getInt(10));
                capital.setCurrencyId(c.getString(11));
                capital.setCurrencySymbol(c.getString(12));
                capital.setMoedaId(c.getString(13));

                lista.add(capital);
            } while (c.moveToNext());
        }

        c.close();

        return lista;
    }

    /**
     * Fills in both saldo and previsto for each account. Both start from the same initial balance
     * and transfer sums and differ only in the expense and income totals: mode 0 for saldo and
     * mode 4 for previsto. Example: initial 100, net transfers +10, mode-0 expenses 30 and income
     * 50 give a saldo of 130; mode-4 expenses 60 and income 50 give a previsto of 100.
     */
    @Override
    public List<Capital> getListaComPrevisto() {
        List<Capital> lista = new ArrayList<Capital>();
        despesaDAO = DespesaDAOImpl.getInstancia(context);
        receitaDAO = ReceitaDAOImpl.getInstancia(context);
        transferenciaDAO = TransferenciaDAOImpl.getInstancia(context);
        Cursor c = this.getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE,
                null, null, null, "nome");

        if (c.moveToFirst()) {
            do {
                Capital capital = new Capital();
                capital.setId(c.getInt(0));
                capital.setNome(c.getString(1));

                double saldoInicial = c.getDouble(2);
                double despesasCapital = despesaDAO.getTotalPorContaSemDataAtualizacao(capital.getId(), 0).doubleValue();
                double receitaCapital = receitaDAO.getTotalPorContaSemDataAtualizacao(capital.getId(), 0).doubleValue();
                double transferenciadEntrada = transferenciaDAO.getValorEntrada(capital.getId()).doubleValue();
                double transferenciadSaida = transferenciaDAO.getValorSaida(capital.getId()).doubleValue();

                double saldoAtual = saldoInicial - despesasCapital + receitaCapital + transferenciadEntrada - transferenciadSaida;

                capital.setSaldo(new BigDecimal(saldoAtual));

                double despesasPrevistoCapital = despesaDAO.getTotalPorContaSemDataAtualizacao(capital.getId(), 4).doubleValue();
                double receitaPrevistoCapital = receitaDAO.getTotalPorContaSemDataAtualizacao(capital.getId(), 4).doubleValue();

                double saldoPrevisto = saldoInicial - despesasPrevistoCapital + receitaPrevistoCapital + transferenciadEntrada - transferenciadSaida;
                capital.setPrevisto(new BigDecimal(saldoPrevisto));
                capital.setCor(c.getInt(3));
                capital.setSigla(c.getString(4));
                capital.setSomar(c.getInt(5));
                capital.setSincronizado(c.getInt(6));
                capital.setIdWeb(c.getInt(7));
                capital.setAtivo(c.getInt(8));
                capital.setTipo(c.getInt(9));
                capital.setNumero(c.getInt(10));
                capital.setCurrencyId(c.getString(11));
                capital.setCurrencySymbol(c.getString(12));
                capital.setMoedaId(c.getString(13));

                lista.add(capital);
            } while (c.moveToNext());
        }

        c.close();

        return lista;
    }

    /**
     * Looks up one row by id with no delete filter, so a soft-deleted account is still returned,
     * and computes its current balance the same way getLista() does. When no row matches, or any
     * step throws, the result is an empty Capital rather than null.
     */
    @Override
    public Capital getCapital(int idCapital) {
        Capital capital;
        despesaDAO = DespesaDAOImpl.getInstancia(context);
        receitaDAO = ReceitaDAOImpl.getInstancia(context);
        transferenciaDAO = TransferenciaDAOImpl.getInstancia(context);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(BaseAtividadeCompat.DATA_ATUALIZACAO_LANVATO);

        Cursor c = getWritableDatabase().query(TABELA, getColunas(), "id=?",
                new String[]{idCapital + ""}, null, null, null);
        try {
            capital = new Capital();
            if (c.moveToFirst()) {
                capital.setId(c.getInt(0));
                capital.setNome(c.getString(1));

                double saldoInicial = c.getDouble(2);
                // Totals are keyed by the requested idCapital, which equals the row's id whenever
                // a row was found.
                double despesasCapital = despesaDAO.getTotalPorContaSemDataAtualizacao(idCapital, 0).doubleValue();
                double receitaCapital = receitaDAO.getTotalPorContaSemDataAtualizacao(idCapital, 0).doubleValue();
                double transferenciadEntrada = transferenciaDAO.getValorEntrada(idCapital).doubleValue();
                double transferenciadSaida = transferenciaDAO.getValorSaida(idCapital).doubleValue();

                double saldoAtual = saldoInicial - despesasCapital + receitaCapital + transferenciadEntrada - transferenciadSaida;

                capital.setSaldo(new BigDecimal(saldoAtual));
                capital.setCor(c.getInt(3));
                capital.setSigla(c.getString(4));
                capital.setSomar(c.getInt(5));
                capital.setSincronizado(c.getInt(6));
                capital.setIdWeb(c.getInt(7));
                capital.setAtivo(c.getInt(8));
                capital.setTipo(c.getInt(9));
                capital.setNumero(c.getInt(10));
                capital.setCurrencyId(c.getString(11));
                capital.setCurrencySymbol(c.getString(12));
                capital.setMoedaId(c.getString(13));
            }
            c.close();
        } catch (Exception e) {
            // Any failure, including one from the other DAOs, discards the partly filled object
            // and returns a fresh Capital.
            c.close();
            capital = new Capital();
        }

        return capital;
    }

    /**
     * Returns the filtered accounts in name order with saldo left as the stored initial balance;
     * no other DAO is asked for totals.
     */
    @Override
    public List<Capital> getListaSemCalculo() {
        final List<Capital> lista = new ArrayList<Capital>();
        despesaDAO = DespesaDAOImpl.getInstancia(context);
        receitaDAO = ReceitaDAOImpl.getInstancia(context);
        transferenciaDAO = TransferenciaDAOImpl.getInstancia(context);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);

        Cursor c = this.getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE,
                null, null, null, "nome");
        if (c.moveToFirst()) {
            do {
                Capital capital = new Capital();
                capital.setId(c.getInt(0));
                capital.setNome(c.getString(1));
                capital.setSaldo(new BigDecimal(c.getDouble(2)));
                capital.setCor(c.getInt(3));
                capital.setSigla(c.getString(4));
                capital.setSomar(c.getInt(5));
                capital.setSincronizado(c.getInt(6));
                capital.setIdWeb(c.getInt(7));
                capital.setAtivo(c.getInt(8));
                capital.setTipo(c.getInt(9));
                capital.setNumero(c.getInt(10));
                capital.setCurrencyId(c.getString(11));
                capital.setCurrencySymbol(c.getString(12));
                capital.setMoedaId(c.getString(13));

                lista.add(capital);
            } while (c.moveToNext());
        }

        c.close();

        return lista;
    }

    /**
     * Selects rows using the base class's sync filter and returns only stored values. The saldo
     * that sincronizarCapital sends for these objects is therefore the initial balance, not the
     * computed one.
     */
    @Override
    public List<Capital> getListaParaSincronizar() {
        final List<Capital> lista = new ArrayList<Capital>();

        final Cursor c = this.getWritableDatabase().query(TABELA, getColunas(),
                WHERE_PARA_SINCRONIZAR, null, null, null, "nome");
        if (c.moveToFirst()) {
            do {
                Capital capital = new Capital();
                capital.setId(c.getInt(0));
                capital.setNome(c.getString(1));
                capital.setSaldo(new BigDecimal(c.getDouble(2)));
                capital.setCor(c.getInt(3));
                capital.setSigla(c.getString(4));
                capital.setSomar(c.getInt(5));
                capital.setSincronizado(c.getInt(6));
                capital.setIdWeb(c.getInt(7));
                capital.setAtivo(c.getInt(8));
                capital.setTipo(c.getInt(9));
                capital.setNumero(c.getInt(10));
                capital.setCurrencyId(c.getString(11));
                capital.setCurrencySymbol(c.getString(12));
                capital.setMoedaId(c.getString(13));

                lista.add(capital);
            } while (c.moveToNext());
        }

        c.close();

        return lista;
    }

    /**
     * Reads every row with no filter at all, including rows that deletar marked with ativo 1, and
     * keeps saldo as stored.
     */
    @Override
    public List<Capital> getListaBase() {
        final List<Capital> lista = new ArrayList<Capital>();
        Cursor c = this.getWritableDatabase().query(TABELA, getColunas(), null, null,
                null, null, "nome");
        if (c.moveToFirst()) {
            do {
                Capital capital = new Capital();
                capital.setId(c.getInt(0));
                capital.setNome(c.getString(1));
                capital.setSaldo(new BigDecimal(c.getDouble(2)));
                capital.setCor(c.getInt(3));
                capital.setSigla(c.getString(4));
                capital.setSomar(c.getInt(5));
                capital.setSincronizado(c.getInt(6));
                capital.setIdWeb(c.getInt(7));
                capital.setAtivo(c.getInt(8));
                capital.setTipo(c.getInt(9));
                capital.setNumero(c.getInt(10));
                capital.setCurrencyId(c.getString(11));
                capital.setCurrencySymbol(c.getString(12));
                capital.setMoedaId(c.getString(13));

                lista.add(capital);
            } while (c.moveToNext());
        }

        c.close();

        return lista;
    }

    /**
     * posicao is matched against the id column. No delete filter is applied. A missing id or a
     * read failure yields an empty Capital, and finally closes the cursor in every case.
     */
    @Override
    public Capital getPorId(int posicao) {
        final Cursor c = this.getWritableDatabase().query(TABELA, getColunas(), "id=?",
                new String[]{posicao + ""}, null, null, null);

        try {

            final Capital capital = new Capital();

            if (c.moveToFirst()) {
                capital.setId(c.getInt(0));
                capital.setNome(c.getString(1));
                capital.setSaldo(new BigDecimal(c.getDouble(2)));
                capital.setCor(c.getInt(3));
                capital.setSigla(c.getString(4));
                capital.setSomar(c.getInt(5));
                capital.setSincronizado(c.getInt(6));
                capital.setIdWeb(c.getInt(7));
                capital.setAtivo(c.getInt(8));
                capital.setTipo(c.getInt(9));
                capital.setNumero(c.getInt(10));
                capital.setCurrencyId(c.getString(11));
                capital.setCurrencySymbol(c.getString(12));
                capital.setMoedaId(c.getString(13));

            }

            return capital;

        } catch (Exception e) {
            return new Capital();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Unlike getPorId, this returns null when no row has that numero or when a read fails. If
     * several rows share a numero, only the first row the cursor yields is returned, and no order
     * is specified. Rows upgraded from before version 7 have numero 0.
     */
    @Override
    public Capital getPorNumeroDaConta(int numero) {
        final Cursor c = this.getWritableDatabase().query(TABELA, getColunas(), "numero=?",
                new String[]{numero + ""}, null, null, null);

        try {
            Capital capital = null;

            if (c.moveToFirst()) {
                capital = new Capital();

                capital.setId(c.getInt(0));
                capital.setNome(c.getString(1));
                capital.setSaldo(new BigDecimal(c.getDouble(2)));
                capital.setCor(c.getInt(3));
                capital.setSigla(c.getString(4));
                capital.setSomar(c.getInt(5));
                capital.setSincronizado(c.getInt(6));
                capital.setIdWeb(c.getInt(7));
                capital.setAtivo(c.getInt(8));
                capital.setTipo(c.getInt(9));
                capital.setNumero(c.getInt(10));
                capital.setCurrencyId(c.getString(11));
                capital.setCurrencySymbol(c.getString(12));
                capital.setMoedaId(c.getString(13));
            }

            return capital;

        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Finds the local row for a server id and returns null when none matches. Rows that came
     * through the version-4 upgrade start with idWeb 0, so an id of 0 can match one of them.
     */
    @Override
    public Capital getCapitalPorIdWeb(int id) {
        final Cursor c = this.getWritableDatabase().query(TABELA, getColunas(), "idWeb=?",
                new String[]{id + ""}, null, null, null);

        try {
            Capital capital = null;

            if (c.moveToFirst()) {
                capital = new Capital();
                capital.setId(c.getInt(0));
                capital.setNome(c.getString(1));
                capital.setSaldo(new BigDecimal(c.getDouble(2)));
                capital.setCor(c.getInt(3));
                capital.setSigla(c.getString(4));
                capital.setSomar(c.getInt(5));
                capital.setSincronizado(c.getInt(6));
                capital.setIdWeb(c.getInt(7));
                capital.setAtivo(c.getInt(8));
                capital.setTipo(c.getInt(9));
                capital.setNumero(c.getInt(10));
                capital.setCurrencyId(c.getString(11));
                capital.setCurrencySymbol(c.getString(12));
                capital.setMoedaId(c.getString(13));

                c.close();
            }

            return capital;

        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Overwrites every column of the row with a matching id and always writes sincronizado 0,
     * whatever the object holds, so an edit returns the account to the unsynchronized state. idWeb
     * is kept, so the next sincronizarCapital call sends a PUT to the existing server record. An
     * id with no row updates nothing and raises no error.
     */
    @Override
    public void alterar(Capital capital) {
        final ContentValues values = new ContentValues();
        values.put("nome", capital.getNome());
        values.put("saldo", capital.getSaldo().doubleValue());
        values.put("cor", capital.getCor());
        values.put("sigla", capital.getSigla());
        values.put("somar", capital.getSomar());
        values.put("sincronizado", 0);
        values.put("idWeb", capital.getIdWeb());
        values.put("ativo", capital.getAtivo());
        values.put("tipo", capital.getTipo());
        values.put("numero", capital.getNumero());
        values.put("currencyId", capital.getCurrencyId());
        values.put("currencySymbol", capital.getCurrencySymbol());
        values.put("moedaId", capital.getMoedaId());
        values.put(CAMPO_TOKEN, capital.getTokenSincronizacao());

        this.getWritableDatabase().update(TABELA, values, "id=?",
                new String[]{capital.getId() + ""});
    }

    /**
     * Performs the same update as alterar but stores the object's own sincronizado value, so the
     * write leaves the sync state as the caller set it.
     */
    @Override
    public void alterarSemSync(Capital capital) {
        final ContentValues values = new ContentValues();
        values.put("nome", capital.getNome());
        values.put("saldo", capital.getSaldo().doubleValue());
        values.put("cor", capital.getCor());
        values.put("sigla", capital.getSigla());
        values.put("somar", capital.getSomar());
        values.put("sincronizado", capital.getSincronizado());
        values.put("idWeb", capital.getIdWeb());
        values.put("ativo", capital.getAtivo());
        values.put("tipo", capital.getTipo());
        values.put("numero", capital.getNumero());
        values.put("currencyId", capital.getCurrencyId());
        values.put("currencySymbol", capital.getCurrencySymbol());
        values.put("moedaId", capital.getMoedaId());
        values.put(CAMPO_TOKEN, capital.getTokenSincronizacao());

        this.getWritableDatabase().update(TABELA, values, "id=?",
                new String[]{capital.getId() + ""});
    }

    /**
     * Writes only the sync flag and the server id and leaves every other column untouched. Edits
     * saved between sending a request and receiving its response are therefore not overwritten by
     * the response handler.
     */
    public void atualizarSincronizacao(Capital capital) {
        final ContentValues values = new ContentValues();
        values.put("sincronizado", capital.getSincronizado());
        values.put("idWeb", capital.getIdWeb());
        this.getWritableDatabase().update(TABELA, values, "id=?",
                new String[]{capital.getId() + ""});
    }

    /**
     * Delegates to the helper's close. Because the instance is a shared singleton, closing it
     * affects every user of this DAO until the next getWritableDatabase call reopens the database.
     */
    @Override
    public void close() {
        super.close();
    }

    /**
     * Soft-deletes an account. Its dependent entries are handled first; then the account row is
     * kept and only updated with ativo 1 and sincronizado 0. Each entry goes through its own DAO's
     * deletar, so whatever those methods do for a single item applies here. The method returns
     * true on every path that does not throw.
     */
    @Override
    public boolean deletar(Capital capital) {
        despesaDAO = DespesaDAOImpl.getInstancia(context);
        receitaDAO = ReceitaDAOImpl.getInstancia(context);
        transferenciaDAO = TransferenciaDAOImpl.getInstancia(context);
        despesaFixaDAO = DespesaFixaDAOImpl.getInstancia(context);
        receitaFixaDAO = ReceitaFixaDAOImpl.getInstancia(context);
        final ContentValues values = new ContentValues();

        List<Despesa> listDespesas = despesaDAO.getLista(capital.getId());

        for (Despesa despesa : listDespesas) {
            // An expense with a card-expense id above 0 and a pago value other than 0 is kept: it
            // is moved to capital id 9999, marked unsynchronized and saved through alterar. Every
            // other expense of the account is deleted.
            if (despesa.getIdDespesaCartao() > 0 && despesa.getPago() != 0) {
                despesa.setIdCapital(9999);
                despesa.setSincronizado(0);
                despesaDAO.alterar(despesa);
            } else {
                despesaDAO.deletar(despesa);
            }
        }

        List<Receita> listReceitas = receitaDAO.getLista(capital.getId());

        for (Receita receita : listReceitas) {
            receitaDAO.deletar(receita);
        }

        List<Transferencia> listTransferencia = transferenciaDAO.getLista(capital.getId());

        for (Transferencia transferencia : listTransferencia) {
            transferenciaDAO.deletar(transferencia);
        }

        List<DespesaFixa> listDespesasFixa = despesaFixaDAO.getLista(capital.getId());
        for (DespesaFixa despesa : listDespesasFixa) {
            despesaFixaDAO.deletar(despesa);
        }

        List<ReceitaFixa> listReceitaFixa = receitaFixaDAO.getLista(capital.getId());

        for (ReceitaFixa receita : listReceitaFixa) {
            receitaFixaDAO.deletar(receita);
        }

        // The row stays in the table with ativo 1 as the marker, and sincronizado 0 flags the
        // change as not yet sent.
        values.put("ativo", 1);
        values.put("sincronizado", 0);

        this.getWritableDatabase().update(TABELA, values, "id=?", new String[]{capital.getId() + ""});

        return true;
    }

    /**
     * Matches nome exactly among rows that pass the WHERE_DELETE_AND filter and returns the first
     * match. The result of moveToFirst is not checked. With no match the cursor stays before the
     * first row, getInt throws, and the catch returns a fresh Capital.
     */
    @Override
    public Capital getPorNome(String nome) {
        final Cursor c = this.getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + "nome=?",
                new String[]{nome + ""}, null, null, null);

        try {
            c.moveToFirst();

            final Capital capital = new Capital();
            capital.setId(c.getInt(0));
            capital.setId(c.getInt(0));
            capital.setNome(c.getString(1));
            capital.setSaldo(new BigDecimal(c.getDouble(2)));
            capital.setCor(c.getInt(3));
            capital.setSigla(c.getString(4));
            capital.setSomar(c.getInt(5));
            capital.setSincronizado(c.getInt(6));
            capital.setIdWeb(c.getInt(7));
            capital.setAtivo(c.getInt(8));
            capital.setTipo(c.getInt(9));
            capital.setNumero(c.getInt(10));
            capital.setCurrencyId(c.getString(11));
            capital.setCurrencySymbol(c.getString(12));
            capital.setMoedaId(c.getString(13));

            c.close();

            return capital;

        } catch (Exception e) {
            return new Capital();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Takes the names from getLista(), so they come in name order, and each call also computes
     * every account's balance even though only the names are kept.
     */
    @Override
    public List<String> getListNome() {
        List<Capital> list = this.getLista();
        List<String> listString = new ArrayList<String>();
        for (Capital capital : list) {
            listString.add(capital.getNome());
        }
        return listString;
    }

    /**
     * Creates the default wallet account when the lookup by the localized wallet name yields an
     * object with a null name; getPorNome never returns null, so that name test is what decides.
     * The new account starts with saldo 0, cor 1, somar 0 and tipo 2. It is inserted through
     * adicionar, so its sync fields are whatever a new Capital holds.
     */
    @Override
    public void carregarCarteira() {

        if (this.getPorNome(context.getString(R.string.carteira)) == null
                || this.getPorNome(context.getString(R.string.carteira)).getNome() == null) {
            Capital capital = new Capital();
            capital.setNome(context.getString(R.string.carteira));
            capital.setSaldo(new BigDecimal(0));
            capital.setCor(1);
            // The abbreviation is the first two characters of the localized wallet string,
            // upper-cased; a string shorter than two characters would make substring throw.
            capital.setSigla(context.getString(R.string.carteira).substring(0,2).toUpperCase());
            capital.setSomar(0);
            capital.setTipo(2);
            this.adicionar(capital);
        }
    }

    /**
     * Adds the computed current balances from getLista() across all filtered accounts, whatever
     * their somar value. Example: balances of 130 and -20 give 110.
     */
    @Override
    public BigDecimal getSaltoTotal() {
        Double total = 0d;

        List<Capital> list = this.getLista();

        for (Capital capital : list) {
            total += capital.getSaldo().doubleValue();
        }

        return new BigDecimal(total);
    }

    /**
     * Unlike getSaltoTotal, this sums the stored initial saldo column, not computed balances. The
     * query groups by saldo, so each result row is the sum of the rows sharing one saldo value,
     * and the loop adds those group sums. Stored values 10, 10 and 5 give groups of 20 and 5, for
     * a total of 25. A name other than null or the localized "all" string limits the sum to the id
     * that getPorNome returns for it.
     */
    @Override
    public BigDecimal getSaldoTotal(String capital) {
        Double total = 0d;

        final String[] colunas = {"sum(saldo)"};
        String capitalWhere = "";
        if (capital != null && !capital.equals(context.getString(R.string.todos))) {
            capitalWhere = " AND id = " + this.getPorNome(capital).getId();
        }

        final Cursor c = this.getWritableDatabase().query(TABELA, colunas, WHERE_DELETE + capitalWhere,
                null, "saldo", null, null, null);

        if (c.moveToFirst()) {
            do {
                total += c.getDouble(0);
            } while (c.moveToNext());
        }

        c.close();

        return new BigDecimal(total);
    }

    /**
     * Adds computed balances only for accounts whose somar is 0; any other value leaves the
     * account out of the total.
     */
    @Override
    public BigDecimal getSomaContas() {
        Double total = 0d;

        List<Capital> list = this.getLista();

        for (Capital capital : list) {
            if (capital.getSomar() == 0)
                total += capital.getSaldo().doubleValue();
        }

        return new BigDecimal(total);
    }

    /**
     * Computes the same per-account balance as getLista() in one pass over just id and saldo,
     * without building Capital objects. Rows are filtered in SQL to somar 0 under the
     * WHERE_DELETE_AND filter. The result is the sum of those balances, or 0 when no account
     * qualifies.
     */
    @Override
    public BigDecimal getSomaTelasInicial() {
        despesaDAO = DespesaDAOImpl.getInstancia(context);
        receitaDAO = ReceitaDAOImpl.getInstancia(context);
        transferenciaDAO = TransferenciaDAOImpl.getInstancia(context);
        final String[] campos = {"id","saldo"};
        String whereIncluir = " somar = 0";
        final Cursor c = this.getWritableDatabase().query(TABELA, campos, WHERE_DELETE_AND + whereIncluir,
                null, null, null, "nome");

        double total = 0d;
        if (c.moveToFirst()) {
            do {
                int id =  c.getInt(0);
                double saldoInicial = c.getDouble(1);
                double despesasCapital = despesaDAO.getTotalPorContaSemDataAtualizacao(id, 0).doubleValue();
                double receitaCapital = receitaDAO.getTotalPorContaSemDataAtualizacao(id, 0).doubleValue();
                double transferenciadEntrada = transferenciaDAO.getValorEntrada(id).doubleValue();
                double transferenciadSaida = transferenciaDAO.getValorSaida(id).doubleValue();
                double saldoAtual = saldoInicial - despesasCapital + receitaCapital + transferenciadEntrada - transferenciadSaida;
                total += saldoAtual;
            } while (c.moveToNext());
        }

        c.close();

        return new BigDecimal(total);
    }

    /**
     * For null or the localized "all" string, sums the computed balances of all filtered accounts;
     * otherwise sums only the accounts whose name equals capitalParam, so an unknown name gives 0.
     */
    @Override
    public BigDecimal getSomaContas(String capitalParam) {
        Double total = 0d;

        List<Capital> list = this.getLista();
        for (Capital capital : list) {
            if (capitalParam == null || capitalParam.equals(context.getString(R.string.todos))) {
                total += capital.getSaldo().doubleValue();
            } else {
                if (capital.getNome().equals(capitalParam)) {
                    total += capital.getSaldo().doubleValue();
                }
            }
        }

        return new BigDecimal(total);
    }

    /**
     * Totals the month-end balances from getLista with previsto false. The list is already
     * narrowed by name in SQL, and the loop applies the same name rule.
     */
    @Override
    public BigDecimal getSomaContasFinalMes(String capitalParam, int mes, int ano) {
        Double total = 0d;

        List<Capital> list = this.getLista(capitalParam, mes, ano, false);

        for (Capital capital : list) {
            if (capitalParam == null || capitalParam.equals(context.getString(R.string.todos))) {
                total += capital.getSaldo().doubleValue();
            } else {
                if (capital.getNome().equals(capitalParam)) {
                    total += capital.getSaldo().doubleValue();
                }
            }
        }

        return new BigDecimal(total);
    }

    /**
     * Works like getSomaContasFinalMes but with previsto true, so the expense and income totals
     * come from mode 4.
     */
    @Override
    public BigDecimal getSomaContasPrevisto(String capitalParam, int mes, int ano) {
        Double total = 0d;

        List<Capital> list = this.getLista(capitalParam, mes, ano, true);

        for (Capital capital : list) {
            if (capitalParam == null || capitalParam.equals(context.getString(R.string.todos))) {
                total += capital.getSaldo().doubleValue();
            } else {
                if (capital.getNome().equals(capitalParam)) {
                    total += capital.getSaldo().doubleValue();
                }
            }
        }

        return new BigDecimal(total);
    }

    /**
     * Returns the row with the highest id, which under AUTOINCREMENT is the most recently inserted
     * one. Soft-deleted rows are included because no filter is applied. On an empty table the
     * column reads throw, and the catch returns a fresh Capital.
     */
    @Override
    public Capital getUltimoAdd() {
        final Cursor c = this.getWritableDatabase().query(TABELA, getColunas(), null,
                null, null, null, "id DESC", "1");
        try {
            c.moveToFirst();

            final Capital capital = new Capital();
            capital.setId(c.getInt(0));
            capital.setNome(c.getString(1));
            capital.setSaldo(new BigDecimal(c.getDouble(2)));
            capital.setCor(c.getInt(3));
            capital.setSigla(c.getString(4));
            capital.setSomar(c.getInt(5));
            capital.setSincronizado(c.getInt(6));
            capital.setIdWeb(c.getInt(7));
            capital.setAtivo(c.getInt(8));
            capital.setTipo(c.getInt(9));
            capital.setNumero(c.getInt(10));
            capital.setCurrencyId(c.getString(11));
            capital.setCurrencySymbol(c.getString(12));
            capital.setMoedaId(c.getString(13));

            c.close();

            return capital;

        } catch (Exception e) {
            return new Capital();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Builds one statement item per filtered account from getLista(), holding the name, the
     * computed current balance and the color resource that CoresUtils maps from the stored color
     * code.
     */
    @Override
    public List<ItemExtrato> getContas(int mes, int ano) {
        final List<ItemExtrato> itens = new ArrayList<>();
        for (Capital capital : this.getLista()) {
            final ItemExtrato item = new ItemExtrato();
            item.setNome(capital.getNome());
            item.setValor(capital.getSaldo());
            item.setColor(CoresUtils.getColorResource(capital.getCor(), context));
            itens.add(item);
        }

        return itens;
    }

    /**
     * Finds every row whose token matches the failed sync's token. Each one gets sincronizado and
     * idWeb reset to 0 and is saved through alterar, which also keeps the token. With idWeb at 0,
     * the next sincronizarCapital call for such an account sends a POST, which creates it on the
     * server again. When no row matches, the table is unchanged.
     */
    @Override
    public void atualizarByToken(ErroSincronizacao erroSincronizacao) {
        final List<Capital> lista = new ArrayList<Capital>();
        final Cursor c = this.getWritableDatabase().query(TABELA, getColunas(),
                WHERE_TOKEN, new String[]{erroSincronizacao.getToken()}, null, null, "nome");
        if (c.moveToFirst()) {
            do {
                Capital capital = new Capital();
                capital.setId(c.getInt(0));
                capital.setNome(c.getString(1));
                capital.setSaldo(new BigDecimal(c.getDouble(2)));
                capital.setCor(c.getInt(3));
                capital.setSigla(c.getString(4));
                capital.setSomar(c.getInt(5));
                capital.setSincronizado(c.getInt(6));
                capital.setIdWeb(c.getInt(7));
                capital.setAtivo(c.getInt(8));
                capital.setTipo(c.getInt(9));
                capital.setNumero(c.getInt(10));
                capital.setCurrencyId(c.getString(11));
                capital.setCurrencySymbol(c.getString(12));
                capital.setMoedaId(c.getString(13));

                lista.add(capital);
            } while (c.moveToNext());
        }

        c.close();

        if (!lista.isEmpty()) {
            for (Capital capital : lista) {
                capital.setSincronizado(0);
                capital.setIdWeb(0);
                this.alterar(capital);
            }
        }
    }
}
