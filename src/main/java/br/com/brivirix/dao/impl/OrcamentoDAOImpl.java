/*
 * Stores monthly spending budgets in a local SQLite table and builds the budget lists shown for a
 * month, adding to each one amounts read from the expense DAOs. Every read maps cursor columns by
 * position, following the order given to setColunas: index 0 is id, 1 tipoDespesa, 2 valorTotal, 3
 * periodo, 4 porcentagemAlerta, 5 dataCadastro, 6 sincronizado, 7 idWeb and 8 ativo. The month
 * views merge saved rows with unsaved placeholders built from expense types and default budgets,
 * put the overall budget first, and then fill in the spent amount (valorParcial) and the forecast
 * amount (valorPrevisto). deletar only marks a row, and sincronizarOrcamento sends a row to a REST
 * service through a Volley queue, writing the server id back when the reply parses.
 */
package br.com.brivirix.dao.impl;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.OrcamentoDAO;
import br.com.brivirix.dao.OrcamentoPadraoDAO;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.model.ErroSincronizacao;
import br.com.brivirix.model.Orcamento;
import br.com.brivirix.model.OrcamentoPadrao;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.sync.SincronizacaoService;
import br.com.brivirix.utils.DateUtils;

import com.android.volley.Request;
import com.android.volley.Response;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton DAO for the Orcamento table; it holds the expense and expense-type DAOs it needs to
 * resolve type names and to compute spent and forecast amounts.
 */
@SuppressLint("SimpleDateFormat")
public class OrcamentoDAOImpl extends BaseDAOImpl implements OrcamentoDAO {

    /**
     * Created by the first getInstancia call and reused afterwards, so the Context given on that
     * first call is the one kept for database and resource access.
     */
    private static OrcamentoDAO instancia;
    /**
     * Resolves the stored type name (column 1) into a TipoDespesa, and supplies the full type list
     * that the month views use to create placeholders.
     */
    TipoDespesaDAO tipoDespesaDAO;
    /**
     * Used for string resources and to look up the default-budget DAO and the sync request queue.
     */
    Context context;
    /**
     * Schema version passed to the base constructor; onUpgrade steps an older table up to this
     * version.
     */
    protected static int VERSION = 3;
    /**
     * Used as the table name in every query and also passed in the name position of the base
     * constructor.
     */
    private static String TABELA = "Orcamento";

    /**
     * Supplies spent and forecast totals per type and period, and the ids that are passed on to
     * getSaldoTotal.
     */
    private DespesaDAO despesaDao;
    /**
     * Adds the fixed-expense balance of a month to the forecast amount.
     */
    private DespesaFixaDAO despesaFixaDao;

    /**
     * The name and version arguments are not used: TABELA and VERSION go to the base constructor
     * instead, and only the factory is passed through.
     */
    private OrcamentoDAOImpl(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, TABELA, factory, VERSION);
        despesaDao = DespesaDAOImpl.getInstancia(context);
        despesaFixaDao = DespesaFixaDAOImpl.getInstancia(context);
        this.tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(context);
        this.context = context;
        // This order fixes the cursor indices read by every mapping loop below; changing it means
        // changing every c.getXxx(index) call to match.
        setColunas(new String[]{"id", "tipoDespesa", "valorTotal",
                "periodo", "porcentagemAlerta", "dataCadastro", "sincronizado", "idWeb", "ativo"});
    }

    /**
     * Only the first call builds the instance; later calls return it unchanged and ignore all of
     * their arguments.
     */
    public static OrcamentoDAO getInstancia(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (instancia == null) {
            instancia = new OrcamentoDAOImpl(context, name, factory, version);
        }

        return instancia;
    }

    /**
     * Same lazy creation as the four-argument overload, with a null name and factory and the class
     * VERSION.
     */
    public static OrcamentoDAO getInstancia(Context context) {
        if (instancia == null) {
            instancia = new OrcamentoDAOImpl(context, null, null, VERSION);
        }

        return instancia;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Sets the same column list as the constructor, so getColunas gives the same order
        // whichever of the two ran last.
        setColunas(new String[]{"id", "tipoDespesa", "valorTotal",
                "periodo", "porcentagemAlerta", "dataCadastro", "sincronizado", "idWeb", "ativo"});
        // A fresh table gets every column that onUpgrade adds to older ones, including the token
        // column; dataCadastro holds epoch milliseconds from Date.getTime().
        String sql = "CREATE TABLE " + TABELA + " (id INTEGER PRIMARY KEY autoincrement, tipoDespesa TEXT NOT NULL, " +
                "valorTotal REAL NOT NULL, periodo INTEGER NOT NULL, porcentagemAlerta INTEGER,  dataCadastro REAL NOT NULL, sincronizado INTEGER, idWeb INTEGER,\t"
                +
                "ativo INTEGER, " + CAMPO_TOKEN + " TEXT);";

        db.execSQL(sql);
    }

    /**
     * Inserts one row and does not read back the id that AUTOINCREMENT assigns; getUltimoAdd can
     * fetch the newest row afterwards. The type is stored by name, not by id.
     */
    @Override
    public void adicionar(Orcamento orcamento) {
        ContentValues values = new ContentValues();
        values.put("tipoDespesa", orcamento.getTipoDespesa().getTipoDespesa());
        // BigDecimal becomes a double for the REAL column, so digits beyond double precision are
        // lost on the way in.
        values.put("valorTotal", orcamento.getValorTotal().doubleValue());
        values.put("periodo", orcamento.getPeriodo());
        values.put("porcentagemAlerta", orcamento.getPorcentagemAlerta());
        values.put("dataCadastro", orcamento.getDataCadastro().getTime());
        values.put("sincronizado", orcamento.getSincronizado());
        values.put("idWeb", orcamento.getIdWeb());
        values.put("ativo", orcamento.getAtivo());
        values.put(CAMPO_TOKEN, orcamento.getTokenSincronizacao());
        getWritableDatabase().insert(TABELA, null, values);
    }

    /**
     * Writes the same columns as adicionar; neither method sends a network request itself.
     */
    @Override
    public void adicionarSemSync(Orcamento orcamento) {
        ContentValues values = new ContentValues();
        values.put("tipoDespesa", orcamento.getTipoDespesa().getTipoDespesa());
        values.put("valorTotal", orcamento.getValorTotal().doubleValue());
        values.put("periodo", orcamento.getPeriodo());
        values.put("porcentagemAlerta", orcamento.getPorcentagemAlerta());
        values.put("dataCadastro", orcamento.getDataCadastro().getTime());
        values.put("sincronizado", orcamento.getSincronizado());
        values.put("idWeb", orcamento.getIdWeb());
        values.put("ativo", orcamento.getAtivo());
        values.put(CAMPO_TOKEN, orcamento.getTokenSincronizacao());
        getWritableDatabase().insert(TABELA, null, values);
    }

    /**
     * The two steps add up: a table at version 1 runs both blocks, one at version 2 runs only the
     * second, and one at version 3 runs neither.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing rows get 0 in all three new columns through DEFAULT 0.
        if (oldVersion < 2) {

            String ALTER_TBL = "ALTER TABLE " +
                    TABELA + " ADD COLUMN sincronizado INTEGER DEFAULT 0;";

            db.execSQL(ALTER_TBL);

            String ALTER_TBL2 = "ALTER TABLE " +
                    TABELA + " ADD COLUMN idWeb INTEGER DEFAULT 0;";

            db.execSQL(ALTER_TBL2);

            String ALTER_TBL3 = "ALTER TABLE " +
                    TABELA + " ADD COLUMN ativo INTEGER DEFAULT 0;";

            db.execSQL(ALTER_TBL3);
        }
        
        if (oldVersion < 3) {

            // Added without a default, so rows already in the table have NULL in the token column.
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN " + CAMPO_TOKEN + " TEXT;";

            db.execSQL(ALTER_TBL);
            
        }

    }

    /**
     * Returns every row that passes the base WHERE_DELETE filter, newest id first, each with its
     * spent amount attached.
     */
    @Override
    public List<Orcamento> getLista() {
        List<Orcamento> lista = new ArrayList<>();

        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE, null, null, null, "id Desc");
        if (c.moveToFirst()) {
            do {
                Orcamento orcamento = new Orcamento();
                orcamento.setId(c.getInt(0));
                // Looks the stored name up; when the result has no name, a TipoDespesa built from
                // the raw string stands in, so the row is still listed.
                TipoDespesa tp = tipoDespesaDAO.getPorNome(c.getString(1));
                if (tp.getTipoDespesa() != null) {
                    orcamento.setTipoDespesa(tp);
                } else {
                    orcamento.setTipoDespesa(new TipoDespesa(c.getString(1)));
                }
                // new BigDecimal(double) keeps the exact binary value, so a stored 0.1 comes back
                // as 0.1000000000000000055511151231257827021181583404541015625, not as 0.1.
                orcamento.setValorTotal(new BigDecimal(c.getDouble(2)));
                orcamento.setPeriodo(c.getInt(3));
                orcamento.setPorcentagemAlerta(c.getInt(4));
                // Column 5 holds milliseconds since the epoch, written by
                // getDataCadastro().getTime().
                orcamento.setDataCadastro(new Date(c.getLong(5)));
                orcamento.setSincronizado(c.getInt(6));
                orcamento.setIdWeb(c.getInt(7));
                orcamento.setAtivo(c.getInt(8));
                lista.add(orcamento);
            } while (c.moveToNext());
        }

        // A second pass over the built list: the period index becomes its string form,
        // dataCadastro becomes the start date, and despesaDao sums the expenses of that type from
        // there.
        for (Orcamento orcamento : lista) {
            String periodo = Orcamento.getStringPorIndex(orcamento.getPeriodo());
            Calendar dataInicial = Calendar.getInstance();
            dataInicial.setTime(orcamento.getDataCadastro());
            if (orcamento.getTipoDespesa().getTipoDespesa() != null) {
                String tipoDespesa = orcamento.getTipoDespesa().getTipoDespesa();
                orcamento.setValorParcial(despesaDao.getValorPorTipo(periodo, dataInicial, tipoDespesa));
            }
        }

        // The cursor is closed only after both passes, on the path where no exception is thrown.
        c.close();
        return lista;
    }

    @Override
    public List<Orcamento> getLista(String tipoDespesa) {
        List<Orcamento> lista = new ArrayList<>();
        String tipoDespesaWhere = "";
        String[] args = null;
        if (!tipoDespesa.equals(BaseAtividade.TODOS)) {
            tipoDespesaWhere = " tipoDespesa = ?";
            args = new String[]{tipoDespesa};
        }

        // With no type filter, only WHERE_DELETE is applied; otherwise the type clause is appended
        // to WHERE_DELETE_AND and the name is bound as a parameter.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), tipoDespesaWhere.isEmpty() ? WHERE_DELETE : WHERE_DELETE_AND + tipoDespesaWhere, args, null, null, "id Desc");
        if (c.moveToFirst()) {
            do {
                Orcamento orcamento = new Orcamento();
                orcamento.setId(c.getInt(0));
                TipoDespesa tp;
                if (c.getString(1).equals(BaseAtividade.TODOS)) {
                    tp = new TipoDespesa(BaseAtividade.TODOS);
                } else {
                    tp = tipoDespesaDAO.getPorNome(c.getString(1));
                }
                orcamento.setTipoDespesa(tp);
                orcamento.setValorTotal(new BigDecimal(c.getDouble(2)));
                orcamento.setPeriodo(c.getInt(3));
                orcamento.setPorcentagemAlerta(c.getInt(4));
                orcamento.setDataCadastro(new Date(c.getLong(5)));
                orcamento.setSincronizado(c.getInt(6));
                orcamento.setIdWeb(c.getInt(7));
                orcamento.setAtivo(c.getInt(8));

                String periodo = Orcamento.getStringPorIndex(orcamento.getPeriodo());
                Calendar dataInicial = Calendar.getInstance();
                dataInicial.setTime(orcamento.getDataCadastro());
                if (orcamento.getTipoDespesa().getTipoDespesa() != null) {
                    String tipoDespesaS = orcamento.getTipoDespesa().getTipoDespesa();
                    orcamento.setValorParcial(despesaDao.getValorPorTipo(periodo, dataInicial, tipoDespesaS));
                }

                // The row is added only when it resolved to a named type; the spent amount above
                // has already been computed, even for rows that are dropped here.
                if (tp.getTipoDespesa() != null) {
                    lista.add(orcamento);
                }
            } while (c.moveToNext());
        }

        c.close();
        return lista;

    }


    /**
     * Returns the month's budgets whose stored alert column is 0 and whose spending is above the
     * porcentagem threshold; returns null instead of a list if anything in the query or mapping
     * throws.
     */
    @Override
    public List<Orcamento> getLista(int mes, int ano, String tipoDespesa, int porcentagem) {
        List<Orcamento> lista = new ArrayList<>();
        try {


            // Only rows with porcentagemAlerta equal to 0 are read; the threshold compared below
            // is the caller's argument, not this column.
            String alertaWhere = " porcentagemAlerta = 0";
            // The month bounds from DateUtils are written into the SQL as literals, and the column
            // is compared with them using BETWEEN.
            String periodoWhere = " AND dataCadastro BETWEEN "
                    + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);
            String tipoDespesaWhere = "";
            String[] args = null;
            if (!tipoDespesa.equals(BaseAtividade.TODOS)) {
                tipoDespesaWhere = " AND tipoDespesa = ?";
                args = new String[]{tipoDespesa};
            }

            Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + alertaWhere + periodoWhere + tipoDespesaWhere, args, null, null, "id Desc");
            if (c.moveToFirst()) {
                do {
                    Orcamento orcamento = new Orcamento();
                    orcamento.setId(c.getInt(0));
                    TipoDespesa tp;
                    if (c.getString(1).equals(BaseAtividade.TODOS)) {
                        tp = new TipoDespesa(BaseAtividade.TODOS);
                    } else {
                        tp = tipoDespesaDAO.getPorNome(c.getString(1));
                    }
                    orcamento.setTipoDespesa(tp);
                    orcamento.setValorTotal(new BigDecimal(c.getDouble(2)));
                    orcamento.setPeriodo(c.getInt(3));
                    orcamento.setPorcentagemAlerta(c.getInt(4));
                    orcamento.setDataCadastro(new Date(c.getLong(5)));
                    orcamento.setSincronizado(c.getInt(6));
                    orcamento.setIdWeb(c.getInt(7));
                    orcamento.setAtivo(c.getInt(8));

                    String periodo = Orcamento.getStringPorIndex(orcamento.getPeriodo());
                    Calendar dataInicial = Calendar.getInstance();
                    dataInicial.setTime(orcamento.getDataCadastro());
                    if (orcamento.getTipoDespesa().getTipoDespesa() != null) {
                        String tipoDespesaS = orcamento.getTipoDespesa().getTipoDespesa();
                        orcamento.setValorParcial(despesaDao.getValorPorTipo(periodo, dataInicial, tipoDespesaS));
                    }

                    // Spending as a percentage of the total, worked out in doubles: 450 spent of
                    // 500 gives 90, which passes a threshold of 80. Exactly 80 does not pass,
                    // because the test is strictly greater.
                    double porcentagemValue = (orcamento.getValorParcial().doubleValue() / orcamento.getValorTotal().doubleValue()) * 100;
                    // With a total of 0, positive spending gives Infinity, which passes; zero
                    // spending gives NaN, which fails every comparison.
                    if (porcentagemValue > porcentagem) {
                        if (tp.getTipoDespesa() != null) {
                            lista.add(orcamento);
                        }
                    }
                } while (c.moveToNext());
            }

            c.close();
        } catch (Exception e) {
            // Any exception in this block makes the method return null, so callers must test for
            // null before iterating.
            lista = null;
        }

        return lista;

    }


    @Override
    public Orcamento getOrcamentoTotal(int mes, int ano) {
        String periodoWhere = " dataCadastro BETWEEN "
                + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);

        String tipo = " and tipoDespesa = '" + BaseAtividade.TODOS + "'";


        // Ordered by ascending id, so when the month has more than one overall row, the oldest one
        // is used.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + periodoWhere + tipo, null, null, null, "id");
        OrcamentoPadraoDAO orcamentoPadraoDAO = OrcamentoPadraoDAOImpl.getInstancia(context);
        // The default overall budget is looked up before it is known whether it is needed; its
        // value is used only on the placeholder path.
        OrcamentoPadrao orcamentoPadrao = orcamentoPadraoDAO.getPorTipo(BaseAtividade.TODOS);
        Orcamento orcamento;
        if (c.moveToFirst()) {
            orcamento = new Orcamento();
            orcamento.setId(c.getInt(0));
            orcamento.setTipoDespesa(new TipoDespesa(c.getString(1)));
            orcamento.setValorTotal(new BigDecimal(c.getDouble(2)));
            orcamento.setPeriodo(c.getInt(3));
            orcamento.setPorcentagemAlerta(c.getInt(4));
            orcamento.setDataCadastro(new Date(c.getLong(5)));
            orcamento.setSincronizado(c.getInt(6));
            orcamento.setIdWeb(c.getInt(7));
            orcamento.setAtivo(c.getInt(8));
        } else {
            // Placeholder, not saved: period index 0, alert at 80, dated the first of the
            // requested month, and valued from the default budget when one exists.
            orcamento = new Orcamento();
            orcamento.setTipoDespesa(new TipoDespesa(BaseAtividade.TODOS));
            orcamento.setPeriodo(0);
            orcamento.setPorcentagemAlerta(80);
            orcamento.setDataCadastro(DateUtils.getCalendarInstance(1, mes, ano).getTime());
            if (orcamentoPadrao != null) {
                orcamento.setValorTotal(orcamentoPadrao.getValorTotal());
            }
        }

        // These ids are passed with the month to getSaldoTotal, which adds the fixed-expense
        // balance to the forecast.
        List<String> idsFixas = despesaDao.getIdsDespesasFixas(mes, ano);
        if (orcamento != null) {
            String periodo = Orcamento.getStringPorIndex(orcamento.getPeriodo());
            Calendar dataInicial = Calendar.getInstance();
            dataInicial.setTime(orcamento.getDataCadastro());
            if (orcamento.getTipoDespesa().getTipoDespesa() != null) {
                String tipoDespesaS = orcamento.getTipoDespesa().getTipoDespesa();
                orcamento.setValorParcial(despesaDao.getValorPorTipo(periodo, dataInicial, tipoDespesaS));
                double valorPrevisto = despesaDao.getValorPorTipo(periodo, dataInicial, tipoDespesaS, BaseAtividade.TODOS).doubleValue();
                valorPrevisto += despesaFixaDao.getSaldoTotal(mes, ano, tipoDespesaS, idsFixas).doubleValue();
                orcamento.setValorPrevisto(new BigDecimal(valorPrevisto));
            }
        }

        c.close();
        return orcamento;

    }

    /**
     * Builds the month screen: the overall budget at index 0, followed by one entry per expense
     * type, either a saved row or an unsaved placeholder.
     */
    @Override
    public List<Orcamento> getLista(int mes, int ano, String situacao) {
        OrcamentoPadraoDAO orcamentoPadraoDAO = OrcamentoPadraoDAOImpl.getInstancia(context);

        int idTodos = 0;
        List<Orcamento> lista = new ArrayList<>();
        String periodoWhere = " dataCadastro BETWEEN "
                + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);

        // Active rows dated inside the month, newest id first; that order decides which overall
        // row is kept, as described below.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + periodoWhere, null, null, null, "id Desc");

	      /* condições iniciais para verificar se todos os orçamentos padrões foram usados nessa tela
         *  não existe nenhum padrão na base, logo todos devem aparecer na primeira vez que o usuário entrar nessa tela
		 */
        List<TipoDespesa> list = tipoDespesaDAO.getLista();

        if (c.moveToFirst()) {
            do {
                Orcamento orcamento = new Orcamento();
                orcamento.setId(c.getInt(0));
                if (c.getString(1).equals(BaseAtividade.TODOS)) {
                    // Overall rows are not added to the list; only their id is kept. Each later
                    // row overwrites it, and rows come newest first, so the lowest id of the month
                    // wins.
                    idTodos = c.getInt(0);
                } else {
                    TipoDespesa tp = tipoDespesaDAO.getPorNome(c.getString(1));
                    // contains and remove depend on TipoDespesa equality to match the looked-up
                    // type with the entry from getLista.
                    if (list.contains(tp)) {
                        list.remove(tp);

                    }
                    orcamento.setTipoDespesa(tp);
                    orcamento.setValorTotal(new BigDecimal(c.getDouble(2)));
                    orcamento.setPeriodo(c.getInt(3));
                    orcamento.setPorcentagemAlerta(c.getInt(4));
                    orcamento.setDataCadastro(new Date(c.getLong(5)));
                    orcamento.setSincronizado(c.getInt(6));
                    orcamento.setIdWeb(c.getInt(7));
                    orcamento.setAtivo(c.getInt(8));
                    if (tp.getTipoDespesa() != null) {
                        lista.add(orcamento);
                    }
                }
            } while (c.moveToNext());
        }


        // A placeholder for each type without a saved row: value 0, or the type's default budget
        // value when one exists, alert 80, first day of the month.
        for (TipoDespesa tp : list) {
            Orcamento orcamento = new Orcamento();
            orcamento.setTipoDespesa(tp);
            orcamento.setValorTotal(new BigDecimal(0));
            orcamento.setPeriodo(0);
            orcamento.setPorcentagemAlerta(80);
            orcamento.setDataCadastro(DateUtils.getCalendarInstance(1, mes, ano).getTime());
            OrcamentoPadrao o = orcamentoPadraoDAO.getPorTipo(tp.getTipoDespesa());
            if (o != null) {
                orcamento.setValorTotal(o.getValorTotal());
            }
            if (tp.getTipoDespesa() != null) {
                lista.add(orcamento);
            }
        }

        // Sorted using Orcamento's own ordering before the overall entry is inserted, so that
        // entry always stays at index 0.
        Collections.sort(lista);

        // When the month had no overall row, idTodos is still 0; SQLite AUTOINCREMENT ids start at
        // 1, so that lookup finds nothing and the placeholder branch runs.
        Orcamento todos = getPorId(idTodos);
        if (todos != null) {
            lista.add(0, todos);
        } else {
            Orcamento orcamento = new Orcamento();
            orcamento.setTipoDespesa(new TipoDespesa(BaseAtividade.TODOS));
            orcamento.setValorTotal(new BigDecimal(0));
            orcamento.setPeriodo(0);
            orcamento.setPorcentagemAlerta(80);
            orcamento.setDataCadastro(DateUtils.getCalendarInstance(1, mes, ano).getTime());
            OrcamentoPadrao o = orcamentoPadraoDAO.getPorTipo(BaseAtividade.TODOS);
            if (o != null) {
                orcamento.setValorTotal(o.getValorTotal());
            } else {
                // id -1 marks an overall placeholder that has no default budget behind it; with a
                // default budget, the id is left unset.
                orcamento.setId(-1);
            }
            lista.add(0, orcamento);
        }


        // Fetched once for the month and shared by the forecast calculation of every entry.
        List<String> idsFixas = despesaDao.getIdsDespesasFixas(mes, ano);

        for (Orcamento orcamento : lista) {
            String periodo = Orcamento.getStringPorIndex(orcamento.getPeriodo());
            Calendar dataInicial = Calendar.getInstance();
            dataInicial.setTime(orcamento.getDataCadastro());
            if (orcamento.getTipoDespesa().getTipoDespesa() != null) {
                String tipoDespesaS = orcamento.getTipoDespesa().getTipoDespesa();
                orcamento.setValorParcial(despesaDao.getValorPorTipo(periodo, dataInicial, tipoDespesaS, context.getString(R.string.efetuadas)));
                double valorPrevisto = despesaDao.getValorPorTipo(periodo, dataInicial, tipoDespesaS, BaseAtividade.TODOS).doubleValue();
                valorPrevisto += despesaFixaDao.getSaldoTotal(mes, ano, tipoDespesaS, idsFixas).doubleValue();
                orcamento.setValorPrevisto(new BigDecimal(valorPrevisto));
            }
        }

        c.close();
        return lista;
    }

    /**
     * Builds the same list as the three-argument month overload and also sets the agrupado flag on
     * every entry.
     */
    @Override
    public List<Orcamento> getLista(int mes, int ano, String situacao, boolean agrupado) {
        OrcamentoPadraoDAO orcamentoPadraoDAO = OrcamentoPadraoDAOImpl.getInstancia(context);

        int idTodos = 0;
        List<Orcamento> lista = new ArrayList<>();
        String periodoWhere = " dataCadastro BETWEEN "
                + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);

        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + periodoWhere, null, null, null, "id Desc");

	      /* condições iniciais para verificar se todos os orçamentos padrões foram usados nessa tela
         *  não existe nenhum padrão na base, logo todos devem aparecer na primeira vez que o usuário entrar nessa tela
		 */
        List<TipoDespesa> list = tipoDespesaDAO.getLista();

        if (c.moveToFirst()) {
            do {
                Orcamento orcamento = new Orcamento();
                orcamento.setId(c.getInt(0));
                // The lowest overall id wins here in the same way, since rows come newest first
                // and each overall row overwrites idTodos.
                if (c.getString(1).equals(BaseAtividade.TODOS)) {
                    idTodos = c.getInt(0);
                } else {
                    TipoDespesa tp = tipoDespesaDAO.getPorNome(c.getString(1));
                    if (list.contains(tp)) {
                        list.remove(tp);

                    }
                    orcamento.setTipoDespesa(tp);
                    orcamento.setValorTotal(new BigDecimal(c.getDouble(2)));
                    orcamento.setPeriodo(c.getInt(3));
                    orcamento.setPorcentagemAlerta(c.getInt(4));
                    orcamento.setDataCadastro(new Date(c.getLong(5)));
                    orcamento.setSincronizado(c.getInt(6));
                    orcamento.setIdWeb(c.getInt(7));
                    orcamento.setAtivo(c.getInt(8));
                    if (tp.getTipoDespesa() != null) {
                        lista.add(orcamento);
                    }
                }
            } while (c.moveToNext());
        }


        for (TipoDespesa tp : list) {
            Orcamento orcamento = new Orcamento();
            orcamento.setTipoDespesa(tp);
            orcamento.setValorTotal(new BigDecimal(0));
            orcamento.setPeriodo(0);
            orcamento.setPorcentagemAlerta(80);
            orcamento.setDataCadastro(DateUtils.getCalendarInstance(1, mes, ano).getTime());
            OrcamentoPadrao o = orcamentoPadraoDAO.getPorTipo(tp.getTipoDespesa());
            if (o != null) {
                orcamento.setValorTotal(o.getValorTotal());
            }
            if (tp.getTipoDespesa() != null) {
                lista.add(orcamento);
            }
        }

        // As in the other month overload, sorting happens before the overall entry is put at index
        // 0.
        Collections.sort(lista);

        Orcamento todos = getPorId(idTodos);
        if (todos != null) {
            lista.add(0, todos);
        } else {
            Orcamento orcamento = new Orcamento();
            orcamento.setTipoDespesa(new TipoDespesa(BaseAtividade.TODOS));
            orcamento.setValorTotal(new BigDecimal(0));
            orcamento.setPeriodo(0);
            orcamento.setPorcentagemAlerta(80);
            orcamento.setDataCadastro(DateUtils.getCalendarInstance(1, mes, ano).getTime());
            OrcamentoPadrao o = orcamentoPadraoDAO.getPorTipo(BaseAtividade.TODOS);
            if (o != null) {
                orcamento.setValorTotal(o.getValorTotal());
            } else {
                orcamento.setId(-1);
            }
            lista.add(0, orcamento);
        }


        List<String> idsFixas = despesaDao.getIdsDespesasFixas(mes, ano);

        for (Orcamento orcamento : lista) {
            String periodo = Orcamento.getStringPorIndex(orcamento.getPeriodo());
            Calendar dataInicial = Calendar.getInstance();
            dataInicial.setTime(orcamento.getDataCadastro());
            // Applied to every entry, including the overall one at index 0, before the amounts are
            // computed.
            orcamento.setAgrupado(agrupado);
            if (orcamento.getTipoDespesa().getTipoDespesa() != null) {
                String tipoDespesaS = orcamento.getTipoDespesa().getTipoDespesa();
                orcamento.setValorParcial(despesaDao.getValorPorTipo(periodo, dataInicial, tipoDespesaS, context.getString(R.string.efetuadas)));
                double valorPrevisto = despesaDao.getValorPorTipo(periodo, dataInicial, tipoDespesaS, BaseAtividade.TODOS).doubleValue();
                valorPrevisto += despesaFixaDao.getSaldoTotal(mes, ano, tipoDespesaS, idsFixas).doubleValue();
                orcamento.setValorPrevisto(new BigDecimal(valorPrevisto));
            }
        }

        c.close();
        return lista;
    }

    @Override
    public Orcamento getPorId(int posicao) {
        Orcamento orcamento;
        try {
            Cursor c = getWritableDatabase().query(TABELA, getColunas(), "id=?",
                    new String[]{"" + posicao}, null, null, null);
            if (c.moveToFirst()) {
                orcamento = new Orcamento();
                orcamento.setId(c.getInt(0));
                TipoDespesa tp = tipoDespesaDAO.getPorNome(c.getString(1));
                if (tp.getTipoDespesa() != null) {
                    orcamento.setTipoDespesa(tp);
                } else {
                    orcamento.setTipoDespesa(new TipoDespesa(c.getString(1)));
                }
                orcamento.setValorTotal(new BigDecimal(c.getDouble(2)));
                orcamento.setPeriodo(c.getInt(3));
                orcamento.setPorcentagemAlerta(c.getInt(4));
                orcamento.setDataCadastro(new Date(c.getLong(5)));
                orcamento.setSincronizado(c.getInt(6));
                orcamento.setIdWeb(c.getInt(7));
                orcamento.setAtivo(c.getInt(8));

                String periodo = Orcamento.getStringPorIndex(orcamento.getPeriodo());
                Calendar dataInicial = Calendar.getInstance();
                dataInicial.setTime(orcamento.getDataCadastro());
                // Calendar.MONTH is zero-based, so a budget dated in March gives 2 here; this
                // value goes to getIdsDespesasFixas and getSaldoTotal.
                int mes = dataInicial.get(Calendar.MONTH);
                int ano = dataInicial.get(Calendar.YEAR);

                List<String> idsFixas = despesaDao.getIdsDespesasFixas(mes, ano);


                if (orcamento.getTipoDespesa().getTipoDespesa() != null) {
                    String tipoDespesaS = orcamento.getTipoDespesa().getTipoDespesa();
                    orcamento.setValorParcial(despesaDao.getValorPorTipo(periodo, dataInicial, tipoDespesaS, context.getResources().getString(R.string.efetuadas)));
                    double valorPrevisto = despesaDao.getValorPorTipo(periodo, dataInicial, tipoDespesaS, BaseAtividade.TODOS).doubleValue();
                    valorPrevisto += despesaFixaDao.getSaldoTotal(mes, ano, tipoDespesaS, idsFixas).doubleValue();
                    orcamento.setValorPrevisto(new BigDecimal(valorPrevisto));
                }
                c.close();
            } else {
                c.close();
                orcamento = null;
            }

        } catch (Exception e) {
            // On an exception the caller gets a blank Orcamento rather than null.
            orcamento = new Orcamento();
        }
        return orcamento;
    }

    /**
     * Cria um orçamento a partir de um orçamento padrão
     *
     * @param mes
     * @param ano
     * @param orcamentoPadraoId
     * @return
     */
    @Override
    public Orcamento gerarOrcamento(int mes, int ano, int orcamentoPadraoId) {
        // Builds an Orcamento in memory from the default budget with this id and does not insert
        // it. The new budget has period 0, alert 80, is dated the first of the month, and has its
        // amounts computed as in the month lists.
        OrcamentoPadraoDAO orcamentoPadraoDAO = OrcamentoPadraoDAOImpl.getInstancia(context);
        OrcamentoPadrao o = orcamentoPadraoDAO.getPorId(orcamentoPadraoId);
        Orcamento orcamento = new Orcamento();
        // Copies the default budget's type name into a new TipoDespesa, so only the name is set on
        // it.
        orcamento.setTipoDespesa(new TipoDespesa(o.getTipoDespesa()));
        orcamento.setValorTotal(o.getValorTotal());
        orcamento.setPeriodo(0);
        orcamento.setPorcentagemAlerta(80);
        orcamento.setDataCadastro(DateUtils.getCalendarInstance(1, mes, ano).getTime());
        String periodo = Orcamento.getStringPorIndex(orcamento.getPeriodo());
        Calendar dataInicial = Calendar.getInstance();
        dataInicial.setTime(orcamento.getDataCadastro());

        List<String> idsFixas = despesaDao.getIdsDespesasFixas(mes, ano);

        if (orcamento.getTipoDespesa().getTipoDespesa() != null) {
            String tipoDespesaS = orcamento.getTipoDespesa().getTipoDespesa();
            orcamento.setValorParcial(despesaDao.getValorPorTipo(periodo, dataInicial, tipoDespesaS, context.getResources().getString(R.string.efetuadas)));
            double valorPrevisto = despesaDao.getValorPorTipo(periodo, dataInicial, tipoDespesaS, BaseAtividade.TODOS).doubleValue();
            valorPrevisto += despesaFixaDao.getSaldoTotal(mes, ano, tipoDespesaS, idsFixas).doubleValue();
            orcamento.setValorPrevisto(new BigDecimal(valorPrevisto));
        }

        return orcamento;
    }


    /**
     * Rewrites every column of the row whose local id matches; with no matching id, no row
     * changes.
     */
    @Override
    public void alterar(Orcamento orcamento) {
        ContentValues values = new ContentValues();
        values.put("tipoDespesa", orcamento.getTipoDespesa().getTipoDespesa());
        values.put("valorTotal", orcamento.getValorTotal().doubleValue());
        values.put("periodo", orcamento.getPeriodo());
        values.put("porcentagemAlerta", orcamento.getPorcentagemAlerta());
        values.put("dataCadastro", orcamento.getDataCadastro().getTime());
        values.put("sincronizado", orcamento.getSincronizado());
        values.put("idWeb", orcamento.getIdWeb());
        values.put("ativo", orcamento.getAtivo());
        values.put(CAMPO_TOKEN, orcamento.getTokenSincronizacao());
        getWritableDatabase().update(TABELA, values, "id=?", new String[]{orcamento.getId() + ""});
    }

    /**
     * Writes the same columns as alterar, with the same id match.
     */
    @Override
    public void alterarSemSync(Orcamento orcamento) {
        ContentValues values = new ContentValues();
        values.put("tipoDespesa", orcamento.getTipoDespesa().getTipoDespesa());
        values.put("valorTotal", orcamento.getValorTotal().doubleValue());
        values.put("periodo", orcamento.getPeriodo());
        values.put("porcentagemAlerta", orcamento.getPorcentagemAlerta());
        values.put("dataCadastro", orcamento.getDataCadastro().getTime());
        values.put("sincronizado", orcamento.getSincronizado());
        values.put("idWeb", orcamento.getIdWeb());
        values.put("ativo", orcamento.getAtivo());
        values.put(CAMPO_TOKEN, orcamento.getTokenSincronizacao());
        getWritableDatabase().update(TABELA, values, "id=?", new String[]{orcamento.getId() + ""});
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public boolean deletar(Orcamento orcamento) {
        ContentValues v = new ContentValues();
        v.put("ativo", 1);
        v.put("sincronizado", 0);
        getWritableDatabase().update(TABELA, v, "id=?", new String[]{orcamento.getId() + ""});
        return true;

    }

    @Override
    public void deleteAll() {
        getWritableDatabase().delete(TABELA, null, null);
    }

    @Override
    public void sincronizarOrcamento(final Orcamento orcamento, final boolean isDelete) {
        int method = Request.Method.POST;
        String url = "https://app.example/api/OrcamentosRest/";

        if (orcamento.getIdWeb() > 0 && !isDelete) {
            method = Request.Method.PUT;
            url = "https://app.example/api/OrcamentosRest/" + orcamento.getIdWeb();
        } else if (orcamento.getIdWeb() > 0 && isDelete) {
            method = Request.Method.DELETE;
            url = "https://app.example/api/OrcamentosRest/" + orcamento.getIdWeb();
        }

        MyStringRequest postRequest = new MyStringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            int idWeb = jObj.getInt("id");
                            orcamento.setSincronizado(1);
                            orcamento.setIdWeb(idWeb);
                            // Updates only sincronizado and idWeb, so the other columns the user
                            // may have changed while the request ran are left alone.
                            atualizarSincronizacao(orcamento);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                erroListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = null;


                if (!isDelete) {
                    // The pattern has no zone or offset, so the date goes out in the device's
                    // default time zone.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    String dataFormatada = df.format(orcamento.getDataCadastro());

                    params = new HashMap<>();
                    // The overall budget is flagged with orcamentoTotal true and sends no type id;
                    // any other budget sends its type's server id.
                    if (orcamento.getTipoDespesa().getTipoDespesa().equals(BaseAtividade.TODOS)) {
                        params.put("orcamentoTotal", String.valueOf(true));
                    } else {
                        params.put("tipoDespesaId", String.valueOf(orcamento.getTipoDespesa().getIdWeb()));
                        params.put("orcamentoTotal", String.valueOf(false));
                    }


                    params.put("valorTotal", String.valueOf(orcamento.getValorTotal()));
                    params.put("dataCadastro", dataFormatada);
                    // periodo and porcentagemAlerta are always sent as 0, whatever their local
                    // values.
                    params.put("periodo", String.valueOf(0));
                    params.put("porcentagemAlerta", String.valueOf(0));
                    // The user id comes from a static field on BaseAtividadeCompat.
                    params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
                    // The server id is sent in the body as well when the row already has one, that
                    // is, when the request is a PUT.
                    if (orcamento.getIdWeb() > 0) {
                        params.put("id", String.valueOf(orcamento.getIdWeb()));
                    }

                }
                return params;
            }
        };

        // Uses the retry policy shared from the base class, then queues the request on the queue
        // held by SincronizacaoService.
        postRequest.setRetryPolicy(mDefaultRetryPolicy);
        SincronizacaoService.getInstance(context).getmRequestQueue().add(postRequest);
    }

    @Override
    public Orcamento getUltimoAdd() {
        Orcamento orcamento;
        try {
            Cursor c = getWritableDatabase().query(TABELA, getColunas(), null, null, null, null, "id DESC", "1");
            if (c.moveToFirst()) {
                orcamento = new Orcamento();
                orcamento.setId(c.getInt(0));
                TipoDespesa tp = tipoDespesaDAO.getPorNome(c.getString(1));
                if (tp.getTipoDespesa() != null) {
                    orcamento.setTipoDespesa(tp);
                } else {
                    orcamento.setTipoDespesa(new TipoDespesa(c.getString(1)));
                }
                orcamento.setValorTotal(new BigDecimal(c.getDouble(2)));
                orcamento.setPeriodo(c.getInt(3));
                orcamento.setPorcentagemAlerta(c.getInt(4));
                orcamento.setDataCadastro(new Date(c.getLong(5)));
                orcamento.setSincronizado(c.getInt(6));
                orcamento.setIdWeb(c.getInt(7));
                orcamento.setAtivo(c.getInt(8));

                c.close();

            } else {
                c.close();
                orcamento = null;
            }
        } catch (Exception e) {
            orcamento = null;
        }
        return orcamento;

    }

    @Override
    public List<Orcamento> getListaParaSincronizar() {
        List<Orcamento> lista = new ArrayList<>();
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_PARA_SINCRONIZAR, null, null, null, "id");
        if (c.moveToFirst()) {
            do {
                Orcamento orcamento = new Orcamento();
                orcamento.setId(c.getInt(0));
                TipoDespesa tp = tipoDespesaDAO.getPorNome(c.getString(1));
                if (tp.getTipoDespesa() != null) {
                    orcamento.setTipoDespesa(tp);
                } else {
                    orcamento.setTipoDespesa(new TipoDespesa(c.getString(1)));
                }
                orcamento.setValorTotal(new BigDecimal(c.getDouble(2)));
                orcamento.setPeriodo(c.getInt(3));
                orcamento.setPorcentagemAlerta(c.getInt(4));
                orcamento.setDataCadastro(new Date(c.getLong(5)));
                orcamento.setSincronizado(c.getInt(6));
                orcamento.setIdWeb(c.getInt(7));
                orcamento.setAtivo(c.getInt(8));
                lista.add(orcamento);

            } while (c.moveToNext());
        }

        c.close();
        return lista;
    }

    @Override
    public Orcamento getOrcamentoPorIdWeb(int id) {
        Orcamento orcamento;
        try {
            Cursor c = getWritableDatabase().query(TABELA, getColunas(), "idWeb=?",
                    new String[]{id + ""}, null, null, null);
            if (c.moveToFirst()) {
                orcamento = new Orcamento();
                orcamento.setId(c.getInt(0));
                TipoDespesa tp = tipoDespesaDAO.getPorNome(c.getString(1));
                if (tp.getTipoDespesa() != null) {
                    orcamento.setTipoDespesa(tp);
                } else {
                    orcamento.setTipoDespesa(new TipoDespesa(c.getString(1)));
                }
                orcamento.setValorTotal(new BigDecimal(c.getDouble(2)));
                orcamento.setPeriodo(c.getInt(3));
                orcamento.setPorcentagemAlerta(c.getInt(4));
                orcamento.setDataCadastro(new Date(c.getLong(5)));
                orcamento.setSincronizado(c.getInt(6));
                orcamento.setIdWeb(c.getInt(7));
                orcamento.setAtivo(c.getInt(8));
                c.close();

            } else {
                c.close();
                orcamento = null;
            }

        } catch (Exception e) {
            orcamento = null;
        }
        return orcamento;
    }

    @Override
    public void atualizarSincronizacao(Orcamento orcamento) {
        ContentValues values = new ContentValues();
        values.put("sincronizado", orcamento.getSincronizado());
        values.put("idWeb", orcamento.getIdWeb());
        getWritableDatabase().update(TABELA, values, "id=?", new String[]{orcamento.getId() + ""});
    }

    @Override
    public void atualizarByToken(ErroSincronizacao erroSincronizacao) {
        List<Orcamento> lista = new ArrayList<>();
        // WHERE_TOKEN comes from the base class; the error's token is bound as its single
        // argument.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_TOKEN, new String[]{erroSincronizacao.getToken()}, null, null, "id");
        if (c.moveToFirst()) {
            do {
                Orcamento orcamento = new Orcamento();
                orcamento.setId(c.getInt(0));
                TipoDespesa tp = tipoDespesaDAO.getPorNome(c.getString(1));
                if (tp.getTipoDespesa() != null) {
                    orcamento.setTipoDespesa(tp);
                } else {
                    orcamento.setTipoDespesa(new TipoDespesa(c.getString(1)));
                }
                orcamento.setValorTotal(new BigDecimal(c.getDouble(2)));
                orcamento.setPeriodo(c.getInt(3));
                orcamento.setPorcentagemAlerta(c.getInt(4));
                orcamento.setDataCadastro(new Date(c.getLong(5)));
                orcamento.setSincronizado(c.getInt(6));
                orcamento.setIdWeb(c.getInt(7));
                orcamento.setAtivo(c.getInt(8));
                lista.add(orcamento);

            } while (c.moveToNext());
        }

        // The cursor is closed before the loop below, which runs its own update for each row.
        c.close();

        if (!lista.isEmpty()) {
            for (Orcamento orcamento : lista) {
                orcamento.setSincronizado(0);
                orcamento.setIdWeb(0);
                // alterar rewrites every column from the values just mapped, so only sincronizado
                // and idWeb actually change.
                alterar(orcamento);
            }
        }

    }

}
