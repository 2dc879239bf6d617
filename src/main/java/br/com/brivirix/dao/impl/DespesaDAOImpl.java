/*
 * Stores expense rows in one SQLite table through a single shared DAO instance, and sends
 * individual expenses to a REST service through a Volley queue. Writes build ContentValues from a
 * Despesa. Most reads build the WHERE clause by joining period, situation, account and type
 * fragments as text, then copy cursor columns by position into Despesa objects. Several list and
 * total methods then add fixed expenses from DespesaFixaDAOImpl and, in the grouped view, one
 * invoice total per credit card. Merged lists are sorted by the static Despesa.ORDENAR_POR, and
 * the first entry of each date is flagged as a header. Sync runs in two steps: sincronizarDespesa
 * queues the request, and teste stores the returned server id.
 */
package br.com.brivirix.dao.impl;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.calleza.dao.CartaoCreditoDAO;
import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.calleza.dao.FaturaDAO;
import br.com.calleza.dao.LocalizacaoDespesaDAO;
import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.model.Capital;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaAutoComplete;
import br.com.brivirix.model.DespesaCartao;
import br.com.brivirix.model.DespesaFixa;
import br.com.brivirix.model.DespesaForm;
import br.com.brivirix.model.ErroSincronizacao;
import br.com.brivirix.model.Fatura;
import br.com.brivirix.model.FormaPagamento;
import br.com.brivirix.model.ItemExtrato;
import br.com.brivirix.model.Local;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.sync.SincronizacaoService;
import br.com.brivirix.utils.CoresUtils;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the pattern-only SimpleDateFormat built in sincronizarDespesa, which
 * formats with the device's default locale and time zone.
 */
@SuppressLint("SimpleDateFormat")
public class DespesaDAOImpl extends BaseDAOImpl implements DespesaDAO {

    /**
     * Shared instance returned by both getInstancia overloads. The first call to either overload
     * fixes the Context used from then on. Later calls with another context get this same object.
     */
    private static DespesaDAO instancia;
    /**
     * Schema version handed to the base constructor. Raising it makes onUpgrade run with the
     * stored older number, so each new column needs its own oldVersion block there.
     */
    public static final int VERSION = 8;
    /**
     * Static account DAO used to turn account names into ids and ids into names. Only
     * getInstancia(Context) and the per-situation and per-account summaries assign it. The
     * four-argument getInstancia leaves it as it was.
     */
    private static CapitalDAO capitalDao;
    /**
     * Reassigned from DespesaFixaDAOImpl.getInstancia just before each use, so no method depends
     * on an earlier assignment.
     */
    DespesaFixaDAO despesaFixaDao;
    /**
     * Scratch list of fixed-expense ids as strings. Each month list method rebuilds it and hands
     * it to adicionarDespesasFixas. It is an instance field on a shared object, so every caller of
     * those methods shares it.
     */
    List<String> listaIds;
    /**
     * Assigned by getTipoDespesaPorNome and by the type-summary methods. teste reads it later,
     * after getParams has already called getPorId and therefore getTipoDespesaPorNome.
     */
    TipoDespesaDAO tipoDespesaDAO;

    /**
     * Column names used in SQL text and ContentValues. Data and Pago keep their capital letters as
     * stored, and getListaPendentesDia spells Data directly. The sincronizado, idWeb and ativo
     * columns are always written as string literals, not through constants.
     */
    private final String ID = "id";
    private final String DESCRICAO = "descricao";
    private final String VALOR = "valor";
    private final String TIPO_DESPESA = "tipoDespesa";
    private final String FORMA_PAGAMENTO = "formaPagamento";
    private final String DATA = "Data";
    private final String ID_CAPITAL = "idCapital";
    private final String PAGO = "Pago";
    private final String RECORRENTE = "recorrente";
    private final String ID_DESPESA_CARTAO = "idDespesaCartao";
    private final String ID_DESPESA_FIXA = "idDespesaFixa";
    private final String ID_PROXIMA = "idProxima";
    private final String ID_ANTERIOR = "idAnterior";
    private final String TP_FAVORITA = "favorita";
    private final String DATA_ALTERACAO = "dataAlteracao";
    private final String ANEXO = "anexo";
    private final String OBSERVACAO = "observacao";

    /**
     * Table name used in every query. The constructor also passes it to the base constructor in
     * place of the name argument it receives.
     */
    private static String TABELA = "Despesa";
    private Context context;

    /**
     * The name and version arguments have no effect: the base constructor receives TABELA and
     * VERSION instead. Callers can only choose the context and cursor factory.
     */
    private DespesaDAOImpl(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, TABELA, factory, VERSION);
        // This order sets the getColunas positions: 0 id, 1 descricao, 2 valor, 3 tipoDespesa, 4
        // formaPagamento, 5 Data, 6 idCapital, 7 Pago, 8 recorrente, 9 idDespesaCartao, 10
        // sincronizado, 11 idWeb, 12 ativo, 13 idDespesaFixa, 14 idProxima, 15 idAnterior, 16
        // favorita, 17 dataAlteracao, 18 anexo, 19 observacao. The numeric getInt/getString calls
        // below depend on it.
        setColunas(new String[]{ID, DESCRICAO, VALOR, TIPO_DESPESA, FORMA_PAGAMENTO, DATA,
                ID_CAPITAL, PAGO, RECORRENTE, ID_DESPESA_CARTAO, "sincronizado", "idWeb", "ativo",
                ID_DESPESA_FIXA, ID_PROXIMA, ID_ANTERIOR, TP_FAVORITA, DATA_ALTERACAO,
                ANEXO, OBSERVACAO});
        // Stores the context before any query can compare a filter label against
        // context.getString.
        setContext(context);
    }

    /**
     * Unlike the Context-only overload, this one does not assign capitalDao. Methods that filter
     * by account name need getInstancia(Context) to have run at least once before.
     */
    public static DespesaDAO getInstancia(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (instancia == null) {
            instancia = new DespesaDAOImpl(context, name, factory, version);
        }
        return instancia;
    }

    public static DespesaDAO getInstancia(Context context) {
        // capitalDao is refreshed on every call, even when the shared instance already exists.
        capitalDao = CapitalDAOImpl.getInstancia(context);
        if (instancia == null) {
            instancia = new DespesaDAOImpl(context, null, null, VERSION);
        }
        return instancia;
    }

    /**
     * Escapes a value so it can be used as a quoted SQL literal.
     */
    private static String escapar(String valor) {
        // sqlEscapeString wraps the text in single quotes and doubles any quote inside it: Pão
        // d'água becomes 'Pão d''água'. String.valueOf turns a null argument into the text null,
        // which then becomes the literal 'null'.
        return DatabaseUtils.sqlEscapeString(String.valueOf(valor));
    }

    /**
     * Inserts a new row; id comes from AUTOINCREMENT. dataAlteracao is always set to the current
     * time, not taken from the object, and the row is not sent to the server here.
     */
    @Override
    public void adicionar(Despesa despesa) {
        try {
            // getWritableDatabase hands back the same cached database on each call, so begin,
            // insert, commit mark and end all act on one connection.
            getWritableDatabase().beginTransaction();
            ContentValues values = new ContentValues();
            values.put(DESCRICAO, despesa.getDescricao());
            // valor is stored as a double, so any BigDecimal precision beyond a double is lost on
            // write.
            values.put(VALOR, despesa.getValor().doubleValue());
            values.put(TIPO_DESPESA, despesa.getTipoDespesa().getTipoDespesa());
            // The payment method is always written as the text Dinheiro, whatever the object
            // holds. The column is declared REAL, and SQLite keeps text that cannot be read as a
            // number in such a column as TEXT.
            values.put(FORMA_PAGAMENTO, new String("Dinheiro"));
            // Data holds epoch milliseconds. Every period filter below compares it against
            // millisecond bounds.
            values.put(DATA, despesa.getDataDaDespesa().getTime());
            values.put(ID_CAPITAL, despesa.getIdCapital());
            values.put(PAGO, despesa.getPago());
            values.put(RECORRENTE, despesa.getRecorrente());
            values.put(ID_DESPESA_CARTAO, despesa.getIdDespesaCartao());
            values.put("sincronizado", despesa.getSincronizado());
            values.put("idWeb", despesa.getIdWeb());
            values.put("ativo", despesa.getAtivo());
            values.put(ID_DESPESA_FIXA, despesa.getIdDespesaFixa());
            values.put(ID_PROXIMA, despesa.getIdProxima());
            values.put(ID_ANTERIOR, despesa.getIdAnterior());
            values.put(TP_FAVORITA, despesa.getFavorita());
            values.put(DATA_ALTERACAO, new Date().getTime());
            // The token column is written here but is not in setColunas, so no read loads it back
            // into a Despesa.
            values.put(CAMPO_TOKEN, despesa.getTokenSincronizacao());
            values.put(ANEXO, despesa.getAnexo());
            values.put(OBSERVACAO, despesa.getObservacao());
            getWritableDatabase().insert(TABELA, null, values);
            // If any earlier statement throws, this line is skipped and the endTransaction in
            // finally rolls the insert back, so no partial row is kept.
            getWritableDatabase().setTransactionSuccessful();
        } finally {
            getWritableDatabase().endTransaction();
        }
    }

    /**
     * Writes the same columns, with the same current-time dataAlteracao, as adicionar.
     */
    @Override
    public void adicionarSemSync(Despesa despesa) {
        try {
            getWritableDatabase().beginTransaction();
            ContentValues values = new ContentValues();
            values.put(DESCRICAO, despesa.getDescricao());
            values.put(VALOR, despesa.getValor().doubleValue());
            values.put(TIPO_DESPESA, despesa.getTipoDespesa().getTipoDespesa());
            values.put(FORMA_PAGAMENTO, new String("Dinheiro"));
            values.put(DATA, despesa.getDataDaDespesa().getTime());
            values.put(ID_CAPITAL, despesa.getIdCapital());
            values.put(PAGO, despesa.getPago());
            values.put(RECORRENTE, despesa.getRecorrente());
            values.put(ID_DESPESA_CARTAO, despesa.getIdDespesaCartao());
            values.put("sincronizado", despesa.getSincronizado());
            values.put("idWeb", despesa.getIdWeb());
            values.put("ativo", despesa.getAtivo());
            values.put(ID_DESPESA_FIXA, despesa.getIdDespesaFixa());
            values.put(ID_PROXIMA, despesa.getIdProxima());
            values.put(ID_ANTERIOR, despesa.getIdAnterior());
            values.put(TP_FAVORITA, despesa.getFavorita());
            values.put(DATA_ALTERACAO, new Date().getTime());
            values.put(CAMPO_TOKEN, despesa.getTokenSincronizacao());
            values.put(ANEXO, despesa.getAnexo());
            values.put(OBSERVACAO, despesa.getObservacao());
            getWritableDatabase().insert(TABELA, null, values);
            getWritableDatabase().setTransactionSuccessful();
        } finally {
            getWritableDatabase().endTransaction();
        }
    }

    /**
     * Inserts only when existeDespesaCartao finds no row with this card-expense id under the base
     * filter. Repeated calls therefore add at most one such visible row per idDespesaCartao.
     */
    @Override
    public void adicionarDespesaCartao(Despesa despesa) {
        try {
            getWritableDatabase().beginTransaction();
            // The existence check runs inside the same transaction, so it also sees rows inserted
            // earlier in that transaction.
            if (!existeDespesaCartao(despesa.getIdDespesaCartao())) {
                ContentValues values = new ContentValues();
                values.put(DESCRICAO, despesa.getDescricao());
                values.put(VALOR, despesa.getValor().doubleValue());
                values.put(TIPO_DESPESA, despesa.getTipoDespesa().getTipoDespesa());
                values.put(FORMA_PAGAMENTO, new String("Dinheiro"));
                values.put(DATA, despesa.getDataDaDespesa().getTime());
                values.put(ID_CAPITAL, despesa.getIdCapital());
                values.put(PAGO, despesa.getPago());
                values.put(RECORRENTE, despesa.getRecorrente());
                values.put(ID_DESPESA_CARTAO, despesa.getIdDespesaCartao());
                values.put("sincronizado", despesa.getSincronizado());
                values.put("idWeb", despesa.getIdWeb());
                values.put("ativo", despesa.getAtivo());
                values.put(ID_DESPESA_FIXA, despesa.getIdDespesaFixa());
                values.put(ID_PROXIMA, despesa.getIdProxima());
                values.put(ID_ANTERIOR, despesa.getIdAnterior());
                values.put(TP_FAVORITA, despesa.getFavorita());
                values.put(DATA_ALTERACAO, new Date().getTime());
                values.put(CAMPO_TOKEN, despesa.getTokenSincronizacao());
                values.put(ANEXO, despesa.getAnexo());
                values.put(OBSERVACAO, despesa.getObservacao());
                getWritableDatabase().insert(TABELA, null, values);
            }
            // The transaction is committed even when the insert was skipped, so a duplicate is a
            // silent no-op rather than an error.
            getWritableDatabase().setTransactionSuccessful();
        } finally {
            getWritableDatabase().endTransaction();
        }
    }

    /**
     * Returns every row that passes WHERE_DELETE, newest id first. id is a primary key and never
     * ties, so the secondary Data ordering never changes the result.
     */
    @Override
    public List<Despesa> getLista() {
        List<Despesa> lista = new ArrayList<Despesa>();
        // WHERE_DELETE is used as a complete condition here. Elsewhere WHERE_DELETE_AND is
        // followed directly by another condition.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE, null, null,
                null, ID + " DESC, " + DATA + " Desc");
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                // Reads go by position in the setColunas order. Position 4 is skipped and replaced
                // by a fixed Dinheiro payment method. anexo and dataAlteracao are not loaded by
                // this list.
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                // new BigDecimal(double) keeps the exact binary value of the double, so a stored
                // 0.1 reads back as 0.1000000000000000055511151231257827021181583404541015625.
                d.setValor(new BigDecimal(c.getDouble(2)));
                // One type lookup runs per row. A name with no stored type still yields a
                // TipoDespesa built from that name.
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                // observacao is looked up by column name, so its place in the column list does not
                // matter for this read.
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));

                lista.add(d);
            } while (c.moveToNext());
        }
        c.close();
        return lista;

    }

    /**
     * No ORDER BY is given, so rows come back in whatever order SQLite returns them.
     */
    @Override
    public List<Despesa> getLista(int idCapital) {
        List<Despesa> lista = new ArrayList<Despesa>();
        // idCapital is an int joined into the SQL text unquoted; 0 matches rows whose account id
        // is 0.
        String capitalWhere = " AND " + ID_CAPITAL + " = " + idCapital;
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE + capitalWhere, null, null,
                null, null);
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                lista.add(d);
            } while (c.moveToNext());
        }
        c.close();
        return lista;

    }

    /**
     * Favorite rows (favorita = 1), newest 20 by id.
     */
    @Override
    public List<Despesa> getFavoritas() {
        List<Despesa> lista = new ArrayList<Despesa>();
        // The last query argument is the LIMIT, given as text.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + TP_FAVORITA + "=1",
                null, null, null, ID + " DESC, " + DATA + " Desc", "20");
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                lista.add(d);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    /**
     * Each of the latest 100 rows produces two entries: one holding only the description, and one
     * with description, value, type and account. The result can therefore hold up to 200 entries,
     * and every description appears at least twice.
     */
    @Override
    public List<DespesaAutoComplete> getListaParaAutoComplete() {
        List<DespesaAutoComplete> lista = new ArrayList<DespesaAutoComplete>();
        String[] campos = new String[]{DESCRICAO, VALOR, TIPO_DESPESA,
                ID_CAPITAL};
        // Only the four listed columns are selected, so indexes 0 to 3 in this loop refer to
        // campos, not to getColunas.
        Cursor c = getWritableDatabase().query(TABELA, campos, WHERE_DELETE, null, null, null,
                ID + " desc", "100");
        if (c.moveToFirst()) {
            do {
                // This first entry carries the description alone; all its other fields keep
                // DespesaAutoComplete's defaults.
                DespesaAutoComplete d = new DespesaAutoComplete();
                d.setDescricao(c.getString(0));
                lista.add(d);
                DespesaAutoComplete d2 = new DespesaAutoComplete();
                d2.setDescricao(c.getString(0));
                d2.setValor(new BigDecimal(c.getDouble(1)));
                d2.setTipoDespesa(getTipoDespesaPorNome(c.getString(2)));
                d2.setIdCapital(c.getInt(3));
                lista.add(d2);
            } while (c.moveToNext());
        }
        c.close();
        return lista;

    }

    /**
     * Rows matching the base WHERE_PARA_SINCRONIZAR filter. Unlike the general lists, it also
     * loads anexo and dataAlteracao, so the data sent to the server is complete.
     */
    @Override
    public List<Despesa> getListaParaSincronizar() {
        List<Despesa> lista = new ArrayList<Despesa>();
        // No order and no limit, so every matching row is loaded at once.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(),
                WHERE_PARA_SINCRONIZAR,
                null, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                // A dataAlteracao of 0 becomes a null date rather than a date at the 1970 epoch.
                if (c.getLong(17) == 0) {
                    d.setDataAlteracao(null);
                } else {
                    d.setDataAlteracao(new Date(c.getLong(17)));
                }
                lista.add(d);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    /**
     * Rows whose Pago is 2, the value getDespesasPorSituacao labels as credit card, ordered by
     * Data ascending.
     */
    @Override
    public List<Despesa> getListaCartao() {
        List<Despesa> lista = new ArrayList<Despesa>();
        // Pago = 2 is joined directly after WHERE_DELETE_AND.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(),
                WHERE_DELETE_AND + PAGO + " =2", null, null, null, DATA, null);
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                // idDespesaCartao is read by name here and by position 9 elsewhere; both refer to
                // the same column.
                d.setIdDespesaCartao(c.getInt(c.getColumnIndex(ID_DESPESA_CARTAO)));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                lista.add(d);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    /**
     * Latest Data over the whole table, with no base filter, so deleted rows count too. On an
     * empty table the current time is returned.
     */
    @Override
    public Date getDataUltimaDespesa() {
        Date date = new Date();
        // LIMIT 1 with Data descending gives only the largest timestamp.
        Cursor c = getWritableDatabase().query(TABELA, new String[]{DATA},
                null, null, null, null, DATA + " Desc", "1");
        if (c.moveToFirst()) {
            date = new Date(c.getLong(0));
        }
        c.close();
        return date;
    }

    /**
     * Looks the type up by name. When nothing comes back, or the result has no name, it builds a
     * TipoDespesa from the raw name, so rows never carry a null type. It also sets the
     * tipoDespesaDAO field that teste later uses.
     */
    public TipoDespesa getTipoDespesaPorNome(String descricao) {
        tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(context);
        TipoDespesa tp = tipoDespesaDAO.getPorNome(descricao);
        // The fallback keeps the stored name visible even when the type row was removed or never
        // existed.
        if (tp == null || tp.getTipoDespesa() == null) {
            tp = new TipoDespesa(descricao);
        }
        return tp;
    }

    /**
     * Highest-id row under WHERE_DELETE. When nothing matches it returns an empty Despesa instead
     * of null, so callers detect absence by its fields, not by a null test.
     */
    @Override
    public Despesa getUltimaDespesaAdd() {

        Despesa despesa;
        // ORDER BY id DESC with LIMIT 1 picks the most recently inserted visible row.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE, null, null, null, ID + " DESC", "1");
        if (c.moveToFirst()) {
            despesa = new Despesa();
            despesa.setId(c.getInt(0));
            despesa.setDescricao(c.getString(1));
            despesa.setValor(new BigDecimal(c.getDouble(2)));
            despesa.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
            despesa.setFormaPagamento(new FormaPagamento("Dinheiro"));
            despesa.setDataDaDespesa(new Date(c.getLong(5)));
            despesa.setIdCapital(c.getInt(6));
            despesa.setPago(c.getInt(7));
            despesa.setRecorrente(c.getInt(8));
            despesa.setIdDespesaCartao(c.getInt(9));
            despesa.setSincronizado(c.getInt(10));
            despesa.setIdWeb(c.getInt(11));
            despesa.setAtivo(c.getInt(12));
            despesa.setIdDespesaFixa(c.getInt(13));
            despesa.setIdProxima(c.getInt(14));
            despesa.setIdAnterior(c.getInt(15));
            despesa.setFavorita(c.getInt(16));
            despesa.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
            c.close();
        } else {
            c.close();
            despesa = new Despesa();
        }
        return despesa;
    }

    /**
     * Filters by the type's name as an escaped literal. A type whose name is null is matched
     * against the text null because of escapar.
     */
    @Override
    public List<Despesa> getLista(TipoDespesa tipoDespesa) {
        List<Despesa> lista = new ArrayList<Despesa>();
        // The type name goes through escapar, so quotes inside the name cannot end the literal
        // early.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(),
                WHERE_DELETE_AND + TIPO_DESPESA + " = " + escapar(tipoDespesa.getTipoDespesa()), null, null, null,
                ID + " DESC, " + DATA + " Desc");
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                lista.add(d);
            } while (c.moveToNext());
        }
        c.close();
        return lista;

    }

    @Override
    public List<Despesa> getLista(int mes, int ano, String situacao, String capital, String tipoDespesa) {
        List<Despesa> lista = new ArrayList<Despesa>();
        String situacaoWhere = "";
        String capitalWhere = "";
        String tipoWhere = "";
        // BETWEEN includes both bounds, so rows exactly at DateUtils' month start or month end are
        // included.
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);

        // All three labels are compared with equals on the localized strings, so callers must pass
        // exactly the resource texts.
        if (!situacao.equals(context.getString(R.string.todos))) {
            if (situacao.equals(context.getString(R.string.efetuadas))) {
                situacaoWhere = " AND " + PAGO + " = 0";
            } else if (situacao.equals(context.getString(R.string.pendentes))) {
                situacaoWhere = " AND " + PAGO + " = 1";
            }
        }
        if (!capital.equals(context.getString(R.string.todos))) {
            // The account name must resolve through capitalDao. Its id, not its name, goes into
            // the SQL.
            Capital cap = capitalDao.getPorNome(capital);
            capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
        }
        if (!tipoDespesa.equals(context.getString(R.string.todos))) {
            // The type name is quoted through escapar before it is joined into the clause.
            tipoWhere = " AND " + TIPO_DESPESA + " = " + escapar(tipoDespesa);
        }
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + periodo + situacaoWhere +
                        capitalWhere + tipoWhere, null, null, null,
                ID + " DESC, " + DATA + " Desc");
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                lista.add(d);
            } while (c.moveToNext());
        }
        c.close();
        return lista;

    }

    /**
     * Queries the month without the base delete filter and applies situation and activity in Java.
     * As a result, every row of the month contributes its idDespesaFixa to listaIds, even when the
     * row itself is dropped. Fixed expenses are then merged, the list is sorted, and date headers
     * are flagged.
     */
    @Override
    public List<Despesa> getLista(int mes, int ano, String situacao, String capital, String tipoDespesa, String ordenar) {
        List<Despesa> lista = new ArrayList<Despesa>();
        listaIds = new ArrayList<String>();
        String capitalWhere = "";
        String tipoWhere = "";
        // The period is the only SQL condition that is always present, so the clause starts with
        // it instead of a base prefix.
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);

        if (capital != null && !capital.equals(context.getString(R.string.todos))) {
            Capital cap = capitalDao.getPorNome(capital);
            capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
        }
        if (tipoDespesa != null && !tipoDespesa.equals(context.getString(R.string.todos))) {
            tipoWhere = " AND " + TIPO_DESPESA + " = " + escapar(tipoDespesa);
        }

        /**
         *
         * DESPESAS DO MÊS
         */
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), periodo + capitalWhere +
                        tipoWhere, null, null, null,
                DESCRICAO);
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                // One Capital lookup runs per row to fill nomeConta, so every idCapital read here
                // is expected to resolve to a Capital.
                Capital conta = capitalDao.getPorId(d.getIdCapital());
                d.setNomeConta(conta.getNome());
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                if (situacao.equals(context.getString(R.string.todos)) ||
                        d.getAtivo() != 0) {
                    if (d.getAtivo() == 0) {
                        lista.add(d);
                    }
                } else if (situacao.equals(context.getString(R.string.efetuadas)) &&
                        d.getPago() == 0) {
                    lista.add(d);
                } else if (situacao.equals(context.getString(R.string.pendentes)) &&
                        d.getPago() == 1) {
                    lista.add(d);
                }

                // Runs after the situation test for every row read, kept or not. Ids of fixed
                // expenses stored this month are therefore collected even when their row is
                // filtered out.
                if (d.getIdDespesaFixa() != 0) {
                    listaIds.add(String.valueOf(d.getIdDespesaFixa()));
                }
            } while (c.moveToNext());
        }

        /**
         * DESPESAS FIXAS
         */
        adicionarDespesasFixas(lista, listaIds, mes, ano, situacao, tipoDespesa, capital, ordenar);
        c.close();
        return lista;
    }

    /**
     * Same flow as the overload above, restricted to the given row ids. Here capital and
     * tipoDespesa must not be null, because equals is called on them directly.
     */
    @Override
    public List<Despesa> getLista(int mes, int ano, String situacao, String capital, String tipoDespesa, String ordenar, List<Integer> ids) {
        List<Despesa> lista = new ArrayList<Despesa>();
        listaIds = new ArrayList<String>();
        String capitalWhere = "";
        String tipoWhere = "";
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);

        if (!capital.equals(context.getString(R.string.todos))) {
            Capital cap = capitalDao.getPorNome(capital);
            capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
        }
        if (!tipoDespesa.equals(context.getString(R.string.todos))) {
            tipoWhere = " AND " + TIPO_DESPESA + " = " + escapar(tipoDespesa);
        }
        String in = "";
        // Builds the IN list by hand: ids [4, 7] give " and id in(4,7)". A null or empty list adds
        // no condition, so the whole month is returned.
        if (ids != null && ids.size() > 0) {
            in = " and id in(";
            for (int i = 0; i < ids.size(); i++) {
                if (ids.size() - 1 == i) {
                    in += String.valueOf(ids.get(i)) + ")";
                } else {
                    in += String.valueOf(ids.get(i)) + ",";
                }
            }
        }
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), periodo + capitalWhere +
                        tipoWhere + in, null, null, null,
                DESCRICAO);
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                Capital conta = capitalDao.getPorId(d.getIdCapital());
                d.setNomeConta(conta.getNome());
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                if (situacao.equals(context.getString(R.string.todos)) ||
                        d.getAtivo() != 0) {
                    if (d.getAtivo() == 0) {
                        lista.add(d);
                    }
                } else if (situacao.equals(context.getString(R.string.efetuadas)) &&
                        d.getPago() == 0) {
                    lista.add(d);
                } else if (situacao.equals(context.getString(R.string.pendentes)) &&
                        d.getPago() == 1) {
                    lista.add(d);
                }

                if (d.getIdDespesaFixa() != 0) {
                    listaIds.add(String.valueOf(d.getIdDespesaFixa()));
                }
            } while (c.moveToNext());
        }

        // The same ids are also forwarded to the fixed-expense lookup.
        adicionarDespesasFixas(lista, listaIds, mes, ano, situacao, tipoDespesa, capital, ordenar, ids);
        c.close();
        return lista;
    }


    /**
     * Month list without card-linked rows (idDespesaCartao must be 0). Each credit card is
     * represented instead by one invoice entry, then fixed expenses are merged. situacaoWhere
     * stays empty: the situation is applied in Java. ordenar is used both as the SQL ORDER BY and
     * as the later sort key.
     */
    @Override
    public List<Despesa> getListaAgrupar(int mes, int ano, String situacao, String capital, String tipoDespesa, String ordenar) {
        List<Despesa> lista = new ArrayList<Despesa>();
        listaIds = new ArrayList<String>();
        String situacaoWhere = "";
        String capitalWhere = "";
        String tipoWhere = "";
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);

        if (!capital.equals(context.getString(R.string.todos))) {
            Capital cap = capitalDao.getPorNome(capital);
            capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
        }
        if (!tipoDespesa.equals(context.getString(R.string.todos))) {
            tipoWhere = " AND " + TIPO_DESPESA + " = " + escapar(tipoDespesa);
        }
        // ordenar goes straight into ORDER BY, so it must be a valid SQL ordering such as Data
        // desc. With null, the order is left to SQLite until the later sort.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), periodo + situacaoWhere + capitalWhere + tipoWhere
                        + " and " + ID_DESPESA_CARTAO + " = 0",
                null, null, null,
                ordenar);
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                Capital conta = capitalDao.getPorId(d.getIdCapital());
                d.setNomeConta(conta.getNome());
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                // In this method every branch also requires ativo 0, so deleted rows are never
                // added, whatever the label.
                if (situacao.equals(context.getString(R.string.todos))) {
                    if (d.getAtivo() == 0) {
                        lista.add(d);
                    }
                } else if (situacao.equals(context.getString(R.string.efetuadas)) &&
                        d.getPago() == 0) {
                    if (d.getAtivo() == 0) {
                        lista.add(d);
                    }

                } else if (situacao.equals(context.getString(R.string.pendentes)) &&
                        d.getPago() == 1) {
                    if (d.getAtivo() == 0) {
                        lista.add(d);
                    }
                }
                if (d.getIdDespesaFixa() != 0) {
                    listaIds.add(String.valueOf(d.getIdDespesaFixa()));
                }
            } while (c.moveToNext());
        }

        /**
         * FATURAS FECHADAS E EM ABERTO
         */
        List<CartaoCredito> listCartaoCreditos = CartaoCreditoDAO.getInstancia(context).getLista();
        // Adds one entry per card for the month. Its date is the card's payment day in that month,
        // and its value is the invoice total from DespesaCartaoDAO. It is flagged faturaAgrupada
        // with the card id, so it does not come from the table. These entries bypass the situation
        // filter.
        for (CartaoCredito cartaoCredito : listCartaoCreditos) {
            Despesa despesa = new Despesa();
            despesa.setDescricao(context.getString(R.string.fatura) + " " + cartaoCredito.getNome());
            // getCalendarInstance builds the date from the card's payment day plus the requested
            // month and year.
            despesa.setDataDaDespesa(DateUtils.getCalendarInstance(cartaoCredito.getDiaPagamento(), mes, ano).getTime());
            // The invoice total is turned into a double and back into BigDecimal, so it carries
            // the double's binary value.
            double valor = DespesaCartaoDAO.getInstancia(context).getValorFatura(cartaoCredito, mes, ano).doubleValue();
            despesa.setValor(new BigDecimal(valor));
            despesa.setFaturaAgrupada(true);
            despesa.setIdCartaoFatura(cartaoCredito.getId());
            despesa.setSincronizado(1);
            Fatura fatura = FaturaDAO.getInstancia(context).getFatura(cartaoCredito, mes, ano);
            // nomeConta shows the dia_fechamento label followed by the card's diaVencimento value.
            despesa.setNomeConta(context.getString(R.string.dia_fechamento) + " " + cartaoCredito.getDiaVencimento());
            // A stored Fatura for the month gives Pago 0, otherwise Pago 1. For example, a card
            // with an invoice total of 350.00 and no Fatura row appears as pending with value
            // 350.00.
            if (fatura != null) {
                despesa.setPago(0);
            } else {
                despesa.setPago(1);
            }
            // Cards with a zero total are left out. add(0, …) puts each card ahead of the ones
            // added before it, so before sorting the invoices sit at the head in reverse card
            // order. When situacao is efetuadas no sort follows, so they stay there.
            if (valor > 0) {
                lista.add(0, despesa);
            }
        }

        /**
         * DESPESAS FIXAS
         */
        adicionarDespesasFixas(lista, listaIds, mes, ano, situacao, tipoDespesa, capital, ordenar);
        c.close();
        return lista;
    }

    /**
     * Does nothing at all when situacao equals the efetuadas label: no fixed expenses, no sort, no
     * header flags. Otherwise it appends the month's fixed expenses from DespesaFixaDAOImpl,
     * passing the ids already collected, re-sorts the combined list and flags the first entry of
     * each date.
     */
    public void adicionarDespesasFixas(List<Despesa> lista, List<String> listaIds, int mes, int ano, String situacao, String tipoDespesa, String capital, String ordenar) {
        if (!situacao.equals(context.getString(R.string.efetuadas))) {
            String[] retorno = new String[listaIds.size()];
            // toArray fills the pre-sized array and returns it, so retorno and retorno1 are the
            // same array.
            String[] retorno1 = listaIds.toArray(retorno);
            despesaFixaDao = DespesaFixaDAOImpl.getInstancia(context);
            lista.addAll(despesaFixaDao.getListaDespesasFixas(mes, ano, tipoDespesa, capital, retorno1));
            // Despesa.ORDENAR_POR is static, so a non-empty ordenar changes the sort key for every
            // later Collections.sort on Despesa anywhere in the app. A null or empty value keeps
            // whatever key was set last.
            if (ordenar != null && !ordenar.equals("")) {
                Despesa.ORDENAR_POR = ordenar;
            }


            // Sorts in place with Despesa's natural ordering, which reads the current ORDENAR_POR.
            Collections.sort(lista);

            // The header pass walks the list in its sorted order and compares each date only with
            // the last date that got a header.
            Date dataAnterior = null;
            for (Despesa d : lista) {
                // Dates 1, 1, 2, 3, 3 (equal when datasSaoIguais says so) flag entries 0, 2 and 3.
                // Flags follow the sorted order, so with a sort key other than date one day can
                // get several headers.
                if (dataAnterior == null || !DateUtils.datasSaoIguais(dataAnterior, d.getDataDaDespesa())) {
                    dataAnterior = d.getDataDaDespesa();
                    d.setHeader(true);
                }
            }

        }
    }

    /**
     * Same steps as the month merge above, with the ids restriction also passed to the
     * fixed-expense lookup.
     */
    public void adicionarDespesasFixas(List<Despesa> lista, List<String> listaIds, int mes, int ano, String situacao, String tipoDespesa, String capital, String ordenar, List<Integer> ids) {
        if (!situacao.equals(context.getString(R.string.efetuadas))) {
            String[] retorno = new String[listaIds.size()];
            String[] retorno1 = listaIds.toArray(retorno);
            despesaFixaDao = DespesaFixaDAOImpl.getInstancia(context);
            lista.addAll(despesaFixaDao.getListaDespesasFixas(mes, ano, tipoDespesa, capital, retorno1, ids));
            if (ordenar != null && !ordenar.equals("")) {
                Despesa.ORDENAR_POR = ordenar;
            }


            Collections.sort(lista);

            Date dataAnterior = null;
            for (Despesa d : lista) {
                if (dataAnterior == null || !DateUtils.datasSaoIguais(dataAnterior, d.getDataDaDespesa())) {
                    dataAnterior = d.getDataDaDespesa();
                    d.setHeader(true);
                }
            }

        }
    }

    /**
     * Appends the fixed expenses for the given ids, without sorting and without header flags.
     */
    public void adicionarDespesasFixas(List<Despesa> lista, List<Integer> ids) {
        despesaFixaDao = DespesaFixaDAOImpl.getInstancia(context);
        lista.addAll(despesaFixaDao.getListaDespesasFixas(ids));
    }

    /**
     * Distinct idDespesaFixa values of every row in the month, with no delete filter, returned as
     * strings. Rows without a fixed expense also add their own value to the list.
     */
    @Override
    public List<String> getIdsDespesasFixas(int mes, int ano) {
        List<String> list = new ArrayList<String>();
        // distinct(...) in the column list makes SQLite return each id only once.
        String[] campos = new String[]{"distinct(" + ID_DESPESA_FIXA + ")"};
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);
        Cursor c = getWritableDatabase().query(TABELA, campos, periodo, null, null, null, null);
        if (c.moveToFirst()) {
            do {
                list.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * True when any row in the month carries this idDespesaFixa, whether deleted or not.
     */
    @Override
    public boolean existeDespesaFixa(int id, int mes, int ano) {
        boolean existe;
        String[] campos = new String[]{"distinct(" + ID_DESPESA_FIXA + ")"};

        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);
        String idWhere = " and " + ID_DESPESA_FIXA + " = " + id;
        Cursor c = getWritableDatabase().query(TABELA, campos, periodo + idWhere, null, null, null, null);
        if (c.moveToFirst()) {
            c.close();
            existe = true;
        } else {
            c.close();
            existe = false;
        }
        return existe;
    }

    /**
     * Filters in SQL as the five-filter month overload does, over an inclusive Date range. It then
     * gathers fixed-expense ids from the rows that passed, merges fixed expenses for the range,
     * sorts, and flags headers.
     */
    @Override
    public List<Despesa> getLista(Date dataDe, Date dataAte,
                                  String situacao, String capital, String tipoDespesa, String ordenar) {
        List<Despesa> lista = new ArrayList<Despesa>();
        String situacaoWhere = "";
        String capitalWhere = "";
        String tipoWhere = "";
        // Both Date bounds are inclusive epoch milliseconds. Whether dataAte covers the end of its
        // day depends on the time the caller puts in it.
        String periodo = " " + DATA + " BETWEEN " + dataDe.getTime() + " AND " + dataAte.getTime();

        if (!situacao.equals(context.getString(R.string.todos))) {
            if (situacao.equals(context.getString(R.string.efetuadas))) {
                situacaoWhere = " AND " + PAGO + " = 0";
            } else if (situacao.equals(context.getString(R.string.pendentes))) {
                situacaoWhere = " AND " + PAGO + " = 1";
            }
        }
        if (!capital.equals(context.getString(R.string.todos))) {
            Capital cap = capitalDao.getPorNome(capital);
            capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
        }
        if (!tipoDespesa.equals(context.getString(R.string.todos))) {
            tipoWhere = " AND " + TIPO_DESPESA + " = " + escapar(tipoDespesa);
        }
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + periodo +
                        situacaoWhere + capitalWhere + tipoWhere, null, null,
                null, ordenar);
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                Capital conta = capitalDao.getPorId(d.getIdCapital());
                d.setNomeConta(conta.getNome());
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                lista.add(d);
            } while (c.moveToNext());
        }
        // The merge runs before the cursor is closed, but the cursor is no longer read by then.
        adicionarDespesasFixas(lista, dataDe, dataAte, situacao, tipoDespesa, capital, ordenar);
        c.close();
        return lista;
    }

    @Override
    public List<Despesa> getLista(Date dataDe, Date dataAte,
                                  String situacao, String capital, String tipoDespesa, String ordenar, List<Integer> ids) {
        List<Despesa> lista = new ArrayList<Despesa>();
        String situacaoWhere = "";
        String capitalWhere = "";
        String tipoWhere = "";
        String periodo = " " + DATA + " BETWEEN " + dataDe.getTime() + " AND " + dataAte.getTime();

        if (!situacao.equals(context.getString(R.string.todos))) {
            if (situacao.equals(context.getString(R.string.efetuadas))) {
                situacaoWhere = " AND " + PAGO + " = 0";
            } else if (situacao.equals(context.getString(R.string.pendentes))) {
                situacaoWhere = " AND " + PAGO + " = 1";
            }
        }
        if (!capital.equals(context.getString(R.string.todos))) {
            Capital cap = capitalDao.getPorNome(capital);
            capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
        }
        if (!tipoDespesa.equals(context.getString(R.string.todos))) {
            tipoWhere = " AND " + TIPO_DESPESA + " = " + escapar(tipoDespesa);
        }
        String in = "";
        if (ids != null && ids.size() > 0) {
            in = " and id in(";
            for (int i = 0; i < ids.size(); i++) {
                if (ids.size() - 1 == i) {
                    in += String.valueOf(ids.get(i)) + ")";
                } else {
                    in += String.valueOf(ids.get(i)) + ",";
                }
            }
        }
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + periodo +
                        situacaoWhere + capitalWhere + tipoWhere
                        + in, null, null,
                null, ordenar);
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                Capital conta = capitalDao.getPorId(d.getIdCapital());
                d.setNomeConta(conta.getNome());
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                lista.add(d);
            } while (c.moveToNext());
        }
        adicionarDespesasFixas(lista, dataDe, dataAte, situacao, tipoDespesa, capital, ordenar, ids);
        c.close();
        return lista;
    }

    /**
     * Unlike the month variant, it collects fixed-expense ids from the list itself, so only rows
     * that passed the SQL filters count. Ids of 0 or below are skipped.
     */
    public void adicionarDespesasFixas(List<Despesa> lista, Date dataDe, Date dataAte,
                                       String situacao, String tipoDespesa, String capital, String ordenar) {
        if (!situacao.equals(context.getString(R.string.efetuadas))) {
            // A local list, so this range merge leaves the listaIds field untouched.
            List<String> listaIds = new ArrayList<String>();
            for (Despesa despesa : lista) {
                if (despesa.getIdDespesaFixa() > 0) {
                    listaIds.add(String.valueOf(despesa.getIdDespesaFixa()));
                }
            }
            String[] retorno = new String[listaIds.size()];
            String[] retorno1 = listaIds.toArray(retorno);
            despesaFixaDao = DespesaFixaDAOImpl.getInstancia(context);
            lista.addAll(despesaFixaDao.getListaDespesasFixas(dataDe, dataAte, tipoDespesa, capital, retorno1));

            if (ordenar != null && !ordenar.equals("")) {
                Despesa.ORDENAR_POR = ordenar;
            }
            Collections.sort(lista);

            Date dataAnterior = null;
            for (Despesa d : lista) {
                if (dataAnterior == null || !DateUtils.datasSaoIguais(dataAnterior, d.getDataDaDespesa())) {
                    dataAnterior = d.getDataDaDespesa();
                    d.setHeader(true);
                }
            }
        }
    }

    /**
     * Same as the range merge above, with the ids restriction also forwarded to
     * getListaDespesasFixas.
     */
    public void adicionarDespesasFixas(List<Despesa> lista, Date dataDe, Date dataAte,
                                       String situacao, String tipoDespesa, String capital, String ordenar, List<Integer> ids) {
        if (!situacao.equals(context.getString(R.string.efetuadas))) {

            List<String> listaIds = new ArrayList<String>();
            for (Despesa despesa : lista) {
                if (despesa.getIdDespesaFixa() > 0) {
                    listaIds.add(String.valueOf(despesa.getIdDespesaFixa()));
                }
            }

            String[] retorno = new String[listaIds.size()];
            String[] retorno1 = listaIds.toArray(retorno);
            despesaFixaDao = DespesaFixaDAOImpl.getInstancia(context);
            lista.addAll(despesaFixaDao.getListaDespesasFixas(dataDe, dataAte, tipoDespesa, capital, retorno1, ids));

            if (ordenar != null && !ordenar.equals("")) {
                Despesa.ORDENAR_POR = ordenar;
            }
            Collections.sort(lista);

            Date dataAnterior = null;
            for (Despesa d : lista) {
                if (dataAnterior == null || !DateUtils.datasSaoIguais(dataAnterior, d.getDataDaDespesa())) {
                    dataAnterior = d.getDataDaDespesa();
                    d.setHeader(true);
                }
            }
        }
    }

    /**
     * Reads columns by name, so the getColunas order does not matter here. idDespesaCartao,
     * sincronizado, idWeb, ativo and anexo are not loaded and keep Despesa's defaults.
     */
    @Override
    public List<Despesa> getLista(int mes, int ano,
                                  String orderBy) {
        List<Despesa> lista = new ArrayList<Despesa>();
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);

        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + periodo, null, null,
                null, orderBy);
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                // getColumnIndex returns -1 for an unknown name, so every name used here must be
                // in getColunas.
                d.setId(c.getInt(c.getColumnIndex(ID)));
                d.setDescricao(c.getString(c.getColumnIndex(DESCRICAO)));
                d.setValor(new BigDecimal(c.getDouble(c.getColumnIndex(VALOR))));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(c.getColumnIndex(TIPO_DESPESA))));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(c.getColumnIndex(DATA))));
                d.setIdCapital(c.getInt(c.getColumnIndex(ID_CAPITAL)));
                d.setPago(c.getInt(c.getColumnIndex(PAGO)));
                d.setRecorrente(c.getInt(c.getColumnIndex(RECORRENTE)));
                d.setIdDespesaFixa(c.getInt(c.getColumnIndex(ID_DESPESA_FIXA)));
                d.setIdProxima(c.getInt(c.getColumnIndex(ID_PROXIMA)));
                d.setIdAnterior(c.getInt(c.getColumnIndex(ID_ANTERIOR)));
                d.setFavorita(c.getInt(c.getColumnIndex(TP_FAVORITA)));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                lista.add(d);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    /**
     * Pending (Pago 1) rows of the month whose idCapital is not 9999, in date order, each wrapped
     * unchecked in a DespesaForm. They are followed by the month's fixed expenses, sorted among
     * themselves in a separate block.
     */
    @Override
    public List<DespesaForm> getListaPendentes(int mes, int ano) {
        List<DespesaForm> lista = new ArrayList<DespesaForm>();
        List<Despesa> listaFixas = new ArrayList<Despesa>();
        listaIds = new ArrayList<String>();
        // This SQL fragment is later passed as situacao to adicionarDespesasFixas. It never equals
        // the efetuadas label, so the fixed-expense step always runs.
        String situacao = " and " + PAGO + "= 1";
        // Excludes rows with account id 9999 from both this list and the alert count below.
        String tipo = " and " + ID_CAPITAL + " !=9999";
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);

        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + periodo + situacao
                        + tipo, null, null,
                null, DATA);
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));

                DespesaForm despesaForm = new DespesaForm();
                despesaForm.setDespesa(d);
                despesaForm.setChecked(false);
                lista.add(despesaForm);
            } while (c.moveToNext());
        }

        // Fills the separate listaFixas, so the sort and the header flags apply to fixed expenses
        // only. Passing DATA sets the static Despesa.ORDENAR_POR to Data for every later sort. The
        // ids come from getIdsDespesasFixas, which covers every row of the month.
        adicionarDespesasFixas(listaFixas, getIdsDespesasFixas(mes, ano), mes, ano, situacao, BaseAtividade.TODOS, BaseAtividade.TODOS, DATA);
        for (Despesa d : listaFixas) {
            DespesaForm despesaForm = new DespesaForm();
            despesaForm.setDespesa(d);
            despesaForm.setChecked(false);
            lista.add(despesaForm);
        }

        c.close();

        return lista;
    }

    /**
     * Counts pending rows dated before the end of the given month, so pending rows from earlier
     * months are included. The ORDER BY has no effect on a single count row.
     */
    @Override
    public int getNumPendentesAlerta(int mes, int ano) {
        int num = 0;
        String situacao = " and " + PAGO + "= 1";
        String cartao = " and " + ID_CAPITAL + " != 9999";
        // Only an upper bound is applied, so overdue pending rows of any age are counted.
        String periodo = " " + DATA + " < " + DateUtils.getDateFinalMes(mes, ano);

        String[] colunas = new String[]{"count(*)"};
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo + situacao
                        + cartao, null, null,
                null, DATA);
        if (c.moveToFirst()) {
            num = c.getInt(0);
            c.close();
        } else {
            c.close();
        }
        return num;
    }

    /**
     * Counts active (ativo 0) rows dated within the last 30 days, with no base filter.
     */
    @Override
    public int getNumDespesas() {
        int num = 0;
        String[] colunas = new String[]{"count(" + ID + ")"};
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -30);
        String whereData = " " + DATA + " > " + calendar.getTimeInMillis();
        // count returns a single row, so LIMIT 20 does not cap the number: 35 matching rows still
        // return 35.
        Cursor c = getWritableDatabase().query(TABELA, colunas, whereData + " and ativo = 0",
                null, null,
                null, ID + " DESC", "20");
        if (c.moveToFirst()) {
            num = c.getInt(0);
            c.close();
        } else {
            c.close();
        }
        return num;
    }

    /**
     * Pending rows dated up to the end of today, including overdue ones from earlier days, oldest
     * first.
     */
    @Override
    public List<Despesa> getListaPendentesDia() {
        Calendar finalDia = DateUtils.getCalendarInstanceFinishDay(Calendar.getInstance());
        List<Despesa> lista = new ArrayList<Despesa>();
        String situacao = " and " + PAGO + "= 1";
        String tipo = " and " + ID_CAPITAL + " !=9999";
        // The column is spelled Data directly here; it must stay in step with the DATA constant.
        String periodo = " Data < " + finalDia.getTimeInMillis();

        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + periodo +
                        situacao + tipo,
                null, null,
                null, DATA);
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                lista.add(d);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    /**
     * Pending rows whose Data falls between the start and the end of today, both inclusive.
     */
    @Override
    public List<Despesa> getListaPendentesHoje() {
        Calendar inicioDia = DateUtils.getCalendarInstanceBeginDay(Calendar.getInstance());
        Calendar finalDia = DateUtils.getCalendarInstanceFinishDay(Calendar.getInstance());
        List<Despesa> lista = new ArrayList<Despesa>();
        String situacao = " and " + PAGO + "= 1";
        String tipo = " and " + ID_CAPITAL + " !=9999";
        String periodo = " " + DATA + " between " + inicioDia.getTimeInMillis() + " and " + finalDia.getTimeInMillis();

        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + periodo +
                        situacao + tipo, null, null,
                null, DATA);
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                lista.add(d);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    /**
     * Looks up the primary key without the base filter, so deleted rows are returned too. Returns
     * null when the id does not exist.
     */
    @Override
    public Despesa getPorId(int posicao) {
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), ID + "=?", new String[]{""
                + posicao}, null, null, null);
        Despesa d = null;
        if (c.moveToFirst()) {
            d = new Despesa();
            d.setId(c.getInt(0));
            d.setDescricao(c.getString(1));
            d.setValor(new BigDecimal(c.getDouble(2)));
            d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
            d.setFormaPagamento(new FormaPagamento("Dinheiro"));
            d.setDataDaDespesa(new Date(c.getLong(5)));
            d.setIdCapital(c.getInt(6));
            d.setPago(c.getInt(7));
            d.setRecorrente(c.getInt(8));
            d.setIdDespesaCartao(c.getInt(9));
            d.setSincronizado(c.getInt(10));
            d.setIdWeb(c.getInt(11));
            d.setAtivo(c.getInt(12));
            d.setIdDespesaFixa(c.getInt(13));
            d.setIdProxima(c.getInt(14));
            d.setIdAnterior(c.getInt(15));
            d.setFavorita(c.getInt(16));
            d.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
            d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
        }
        c.close();
        return d;
    }

    /**
     * First row carrying this server id, deleted or not; null when there is none.
     */
    @Override
    public Despesa getDespesaPorIdWeb(int id) {
        Despesa d = null;

        Cursor c = getWritableDatabase().query(TABELA, getColunas(),
                "idWeb=?", new String[]{"" + id}, null, null, null);
        // The finally block closes the cursor even if mapping a row throws.
        try {
            if (c.moveToFirst()) {
                d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return d;
    }

    /**
     * Rewrites every column except idDespesaCartao from the object and stamps dataAlteracao with
     * the current time. An id that matches no row updates nothing, with no error.
     */
    @Override
    public void alterar(Despesa despesa) {
        ContentValues values = new ContentValues();
        values.put(DESCRICAO, despesa.getDescricao());
        values.put(VALOR, despesa.getValor().doubleValue());
        values.put(TIPO_DESPESA, despesa.getTipoDespesa().getTipoDespesa());
        values.put(FORMA_PAGAMENTO, new String("Dinheiro"));
        values.put(DATA, despesa.getDataDaDespesa().getTime());
        values.put(ID_CAPITAL, despesa.getIdCapital());
        values.put(PAGO, despesa.getPago());
        values.put(RECORRENTE, despesa.getRecorrente());
        values.put("sincronizado", despesa.getSincronizado());
        values.put("idWeb", despesa.getIdWeb());
        values.put("ativo", despesa.getAtivo());
        values.put(ID_DESPESA_FIXA, despesa.getIdDespesaFixa());
        values.put(ID_PROXIMA, despesa.getIdProxima());
        values.put(ID_ANTERIOR, despesa.getIdAnterior());
        values.put(TP_FAVORITA, despesa.getFavorita());
        values.put(DATA_ALTERACAO, new Date().getTime());
        values.put(CAMPO_TOKEN, despesa.getTokenSincronizacao());
        values.put(ANEXO, despesa.getAnexo());
        values.put(OBSERVACAO, despesa.getObservacao());
        // The WHERE is bound as a parameter, so the id is never parsed as SQL.
        getWritableDatabase().update(TABELA, values, ID + "=?",
                new String[]{"" + despesa.getId()});
    }

    /**
     * Writes the same columns, with the same timestamp, as alterar.
     */
    @Override
    public void alterarSemSync(Despesa despesa) {
        ContentValues values = new ContentValues();
        values.put(DESCRICAO, despesa.getDescricao());
        values.put(VALOR, despesa.getValor().doubleValue());
        values.put(TIPO_DESPESA, despesa.getTipoDespesa().getTipoDespesa());
        values.put(FORMA_PAGAMENTO, new String("Dinheiro"));
        values.put(DATA, despesa.getDataDaDespesa().getTime());
        values.put(ID_CAPITAL, despesa.getIdCapital());
        values.put(PAGO, despesa.getPago());
        values.put(RECORRENTE, despesa.getRecorrente());
        values.put("sincronizado", despesa.getSincronizado());
        values.put("idWeb", despesa.getIdWeb());
        values.put("ativo", despesa.getAtivo());
        values.put(ID_DESPESA_FIXA, despesa.getIdDespesaFixa());
        values.put(ID_PROXIMA, despesa.getIdProxima());
        values.put(ID_ANTERIOR, despesa.getIdAnterior());
        values.put(TP_FAVORITA, despesa.getFavorita());
        values.put(DATA_ALTERACAO, new Date().getTime());
        values.put(CAMPO_TOKEN, despesa.getTokenSincronizacao());
        values.put(ANEXO, despesa.getAnexo());
        values.put(OBSERVACAO, despesa.getObservacao());
        getWritableDatabase().update(TABELA, values, ID + "=?",
                new String[]{"" + despesa.getId()});
    }

    /**
     * Creates the table at the current schema version. A column added in onUpgrade must also
     * appear here, so new installs and upgraded databases end up with the same columns. Data and
     * dataAlteracao are REAL columns holding epoch milliseconds.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + TABELA
                + " (" + ID + " INTEGER PRIMARY KEY autoincrement, "
                + DESCRICAO + " TEXT NOT NULL, " + VALOR
                + " REAL NOT NULL, " + TIPO_DESPESA + " TEXT, "
                + FORMA_PAGAMENTO + " REAL, " + DATA
                + " REAL," + ID_CAPITAL + " INTEGER," + PAGO + " INTEGER," +
                RECORRENTE + " INTEGER," + ID_DESPESA_CARTAO + " INTEGER, " +
                "sincronizado INTEGER, idWeb INTEGER,\tativo INTEGER, " +
                "\t" + ID_DESPESA_FIXA + " INTEGER, " +
                "\t" + ID_PROXIMA + " INTEGER, " +
                "\t" + ID_ANTERIOR + " INTEGER, " +
                "\t" + TP_FAVORITA + " INTEGER, " + " " +
                DATA_ALTERACAO + " REAL," +
                CAMPO_TOKEN + " TEXT," +
                ANEXO + " TEXT," +
                OBSERVACAO + " TEXT);";

        db.execSQL(sql);

    }

    /**
     * Each block runs when the stored version is below its number, in ascending order. A database
     * at version 1 runs all seven blocks; one at version 5 runs only the blocks for 6, 7 and 8.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN recorrente INTEGER;";
            db.execSQL(ALTER_TBL);

            // Existing rows get recorrente 0 because this ADD COLUMN has no default.
            String UPDATE = "UPDATE " + TABELA + " set recorrente = 0";
            db.execSQL(UPDATE);
        }
        if (oldVersion < 3) {
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN idDespesaCartao INTEGER;";
            db.execSQL(ALTER_TBL);
        }
        if (oldVersion < 4) {
            // From version 4 on, new columns carry DEFAULT 0. Old rows therefore read as not
            // synchronized, with no server id, ativo 0, no fixed expense, no previous or next
            // link, and not favorite.
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN sincronizado INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);

            ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN idWeb INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);

            ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN ativo INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);

            ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN idDespesaFixa INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);

            ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN idProxima INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);

            ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN idAnterior INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);

            ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN favorita INTEGER DEFAULT 0;";
            db.execSQL(ALTER_TBL);

        }
        if (oldVersion < 5) {
            // dataAlteracao has no default, so rows that existed before this step hold NULL in it.
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN dataAlteracao REAL;";
            db.execSQL(ALTER_TBL);
        }
        if (oldVersion < 6) {
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN " + CAMPO_TOKEN + " TEXT;";
            db.execSQL(ALTER_TBL);
        }
        if (oldVersion < 7) {
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN anexo TEXT;";
            db.execSQL(ALTER_TBL);
        }
        if (oldVersion < 8) {
            String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN observacao TEXT;";
            db.execSQL(ALTER_TBL);
        }

    }

    /**
     * First row under the base filter linked to the given card expense. deletar resets
     * idDespesaCartao to 0, so deleted rows stop matching even apart from that filter.
     */
    @Override
    public Despesa getDespesa(DespesaCartao despesaCartao) {
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND +
                        ID_DESPESA_CARTAO + "=?", new String[]{""
                        + despesaCartao.getId()}, null,
                null, null);
        Despesa d = null;
        try {
            if (c.moveToFirst()) {
                d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return d;
    }

    /**
     * Returns the first row whose recorrente matches the built value, or null when none does.
     */
    @Override
    public Despesa getDespesaPagamentoParcial(int idFatura) {

        // The condition is built by string joining, so idFatura is appended to the digits:
        // idFatura 12 gives recorrente = 999912.
        String whereParcial = " " + RECORRENTE + " = 9999" + idFatura;
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND +
                        whereParcial, null, null,
                null, null);
        Despesa d = null;
        try {
            if (c.moveToFirst()) {
                d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return d;
    }

    /**
     * True when any row under the base filter has this card-expense id; adicionarDespesaCartao
     * uses it to skip duplicates.
     */
    public boolean existeDespesaCartao(int idDespesaCartao) {
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND +
                        ID_DESPESA_CARTAO + "=?",
                new String[]{"" + idDespesaCartao}, null, null, null);
        boolean existe = c.moveToFirst();
        c.close();
        return existe;
    }

    /**
     * Delegates to the base close. The shared instance field stays set, so later getInstancia
     * calls return this same object.
     */
    @Override
    public void close() {
        super.close();
    }

    /**
     * Soft delete: ativo becomes 1, sincronizado 0 and idDespesaCartao 0. The linked location row,
     * if any, is removed through LocalizacaoDespesaDAO. Any exception is caught and ignored, so
     * the caller is not told when a step failed.
     */
    @Override
    public void deletar(Despesa despesa) {
        try {
            ContentValues values = new ContentValues();
            values.put("ativo", 1);
            values.put("sincronizado", 0);
            // Clearing idDespesaCartao means getDespesa(DespesaCartao) and existeDespesaCartao no
            // longer match this row.
            values.put(ID_DESPESA_CARTAO, 0);
            if (despesa != null) {
                getWritableDatabase().update(TABELA, values, ID + "=?",
                        new String[]{"" + despesa.getId()});
            }
            // The location lookup uses the row id, so it only runs for an object that already has
            // one.
            if (despesa.getId() != null) {
                Local local = LocalizacaoDespesaDAO.getInstancia(context).
                        getPorIdDespesa(despesa.getId());
                if (local != null) {
                    LocalizacaoDespesaDAO.getInstancia(context).deletar(local);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the row permanently by id; getId must not be null.
     */
    @Override
    public void deletarFisicamente(Despesa despesa) {
        getWritableDatabase().delete(TABELA, ID + "=?",
                new String[]{despesa.getId().toString()});
    }

    /**
     * Permanently removes every soft-deleted row (ativo = 1).
     */
    @Override
    public void deletarFisicamenteDeletadas() {
        getWritableDatabase().delete(TABELA, "ativo = 1", null);
    }

    /**
     * Builds the WHERE clause from separate pieces. Each piece ends in AND only when a later
     * optional piece follows it, and the date piece brings its own leading AND.
     */
    @Override
    public List<Despesa> getLista(String periodo, String tipoDespesa, String formaPagamento, String conta,
                                  int situacao, String ordenar) {
        List<Despesa> list;
        String condicaoTipoDespesa = "";
        String condicaoFormaPagamento = "";
        String condicaoConta = "";
        String condicaoData = "";
        String situacaoWhere = "";
        if (tipoDespesa.equals(context.getResources().getString(R.string.todos))) {
            condicaoTipoDespesa = "";
        } else {
            if (!formaPagamento.equals(context.getString(R.string.todos))) {
                condicaoTipoDespesa = TIPO_DESPESA + " = " + escapar(tipoDespesa) + " AND ";
            } else {
                if (!conta.equals("0")) {
                    condicaoTipoDespesa = TIPO_DESPESA + " = " + escapar(tipoDespesa) + " AND ";
                } else {
                    condicaoTipoDespesa = TIPO_DESPESA + " = " + escapar(tipoDespesa);
                }
            }
        }
        // The payment piece matches the text Dinheiro, the only value ever written to that column.
        if (formaPagamento.equals(context.getString(R.string.todos))) {
            condicaoFormaPagamento = "";
        } else {
            String dinheiro = "Dinheiro";
            if (!conta.equals("0")) {
                condicaoFormaPagamento = FORMA_PAGAMENTO + " = '" + dinheiro + "' AND ";
            } else {
                condicaoFormaPagamento = FORMA_PAGAMENTO + " = '" + dinheiro + "'";
            }
        }
        // conta is a row id given as text. 0 means all accounts; any other value goes into the SQL
        // unquoted.
        if (conta.equals("0")) {
            condicaoConta = "";
        } else {
            condicaoConta = ID_CAPITAL + " = " + conta;
        }
        String and = "";
        if (!condicaoTipoDespesa.equals("") || !condicaoFormaPagamento.equals("") ||
                !condicaoConta.equals("")) {
            and = " AND ";
        }
        Calendar today = Calendar.getInstance();
        Long data1 = today.getTimeInMillis();
        // DateUtils.getDate turns the period label into the start timestamp; the end is the
        // current time.
        Long data2 = DateUtils.getDate(periodo);
        // For Ontem, the end is instead the start day with hour 23, minute 59 and second 59 set on
        // the calendar, not the current time.
        if (periodo.equals("Ontem")) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(data2);
            c.set(Calendar.HOUR, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
            Long d = c.getTimeInMillis();
            condicaoData = and + " " + DATA + " BETWEEN " + data2 + " AND " + d;
        } else {
            condicaoData = and + " " + DATA + " BETWEEN " + data2 + " AND " + data1;
        }
        // situacao 3 means no Pago filter. Any other value filters on that exact Pago value.
        if (situacao != 3) {
            situacaoWhere = " AND " + PAGO + " = " + situacao;
        }
        if (condicaoTipoDespesa != null &&
                condicaoFormaPagamento != null && condicaoData != null) {
            Cursor c = getWritableDatabase().query(TABELA, getColunas(),
                    WHERE_DELETE_AND + condicaoTipoDespesa + condicaoFormaPagamento
                            + condicaoConta + condicaoData + situacaoWhere,
                    null, null, null, ordenar);
            list = new ArrayList<Despesa>();
            if (c.moveToFirst()) {
                do {
                    Despesa despesa = new Despesa();
                    despesa.setId(c.getInt(0));
                    despesa.setDescricao(c.getString(1));
                    despesa.setValor(new BigDecimal(c.getDouble(2)));
                    despesa.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                    despesa.setFormaPagamento(new FormaPagamento("Dinheiro"));
                    despesa.setDataDaDespesa(new Date(c.getLong(5)));
                    despesa.setIdCapital(c.getInt(6));
                    despesa.setPago(c.getInt(7));
                    despesa.setRecorrente(c.getInt(8));
                    despesa.setIdDespesaCartao(c.getInt(9));
                    despesa.setSincronizado(c.getInt(10));
                    despesa.setIdWeb(c.getInt(11));
                    despesa.setAtivo(c.getInt(12));
                    despesa.setIdDespesaFixa(c.getInt(13));
                    despesa.setIdProxima(c.getInt(14));
                    despesa.setIdAnterior(c.getInt(15));
                    despesa.setFavorita(c.getInt(16));
                    despesa.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                    list.add(despesa);
                } while (c.moveToNext());
            }
            c.close();
        } else {
            list = new ArrayList<Despesa>();
        }
        return list;
    }

    /**
     * Same clause building as the period-label overload, with the range taken from the two
     * Calendars and both bounds inclusive.
     */
    @Override
    public List<Despesa> getLista(Calendar dataDe, Calendar dataAte, String tipoDespesa,
                                  String formaPagamento, String conta, int situacao, String ordenar) {
        List<Despesa> list;
        String condicaoTipoDespesa = "";
        String condicaoFormaPagamento = "";
        String condicaoConta = "";
        String condicaoData = "";
        String situacaoWhere = "";
        if (tipoDespesa.equals(context.getResources().getString(R.string.todos))) {
            condicaoTipoDespesa = "";
        } else {
            if (!formaPagamento.equals(context.getString(R.string.todos))) {
                condicaoTipoDespesa = TIPO_DESPESA + " = " + escapar(tipoDespesa) + " AND ";
            } else {
                if (!conta.equals("0")) {
                    condicaoTipoDespesa = TIPO_DESPESA + " = " + escapar(tipoDespesa) + " AND ";
                } else {
                    condicaoTipoDespesa = TIPO_DESPESA + " = " + escapar(tipoDespesa);
                }
            }
        }
        if (formaPagamento.equals(context.getString(R.string.todos))) {
            condicaoFormaPagamento = "";
        } else {
            String dinheiro = "Dinheiro";
            if (!conta.equals("0")) {
                condicaoFormaPagamento = FORMA_PAGAMENTO + " = '" + dinheiro + "' AND ";
            } else {
                condicaoFormaPagamento = FORMA_PAGAMENTO + " = '" + dinheiro + "'";
            }
        }
        if (conta.equals("0")) {
            condicaoConta = "";
        } else {
            condicaoConta = ID_CAPITAL + " = " + conta;
        }
        String and = "";
        if (!condicaoTipoDespesa.equals("") || !condicaoFormaPagamento.equals("") ||
                !condicaoConta.equals("")) {
            and = " AND ";
        }
        // Built the same way as in the period-label overload, without the special case for Ontem.
        condicaoData = and + " " + DATA + " BETWEEN " +
                dataDe.getTimeInMillis() + " AND " + dataAte.getTimeInMillis();
        if (situacao != 3) {
            situacaoWhere = " AND " + PAGO + " = " + situacao;
        }
        if (condicaoTipoDespesa != null &&
                condicaoFormaPagamento != null && condicaoData != null) {
            Cursor c = getWritableDatabase().query(TABELA, getColunas(),
                    WHERE_DELETE_AND + condicaoTipoDespesa + condicaoFormaPagamento
                            + condicaoConta + condicaoData + situacaoWhere,
                    null, null, null, ordenar);
            list = new ArrayList<Despesa>();
            if (c.moveToFirst()) {
                do {
                    Despesa despesa = new Despesa();
                    despesa.setId(c.getInt(0));
                    despesa.setDescricao(c.getString(1));
                    despesa.setValor(new BigDecimal(c.getDouble(2)));
                    despesa.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                    despesa.setFormaPagamento(new FormaPagamento("Dinheiro"));
                    despesa.setDataDaDespesa(new Date(c.getLong(5)));
                    despesa.setIdCapital(c.getInt(6));
                    despesa.setPago(c.getInt(7));
                    despesa.setRecorrente(c.getInt(8));
                    despesa.setIdDespesaCartao(c.getInt(9));
                    despesa.setSincronizado(c.getInt(10));
                    despesa.setIdWeb(c.getInt(11));
                    despesa.setAtivo(c.getInt(12));
                    despesa.setIdDespesaFixa(c.getInt(13));
                    despesa.setIdProxima(c.getInt(14));
                    despesa.setIdAnterior(c.getInt(15));
                    despesa.setFavorita(c.getInt(16));
                    despesa.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                    list.add(despesa);
                } while (c.moveToNext());
            }
            c.close();
            return list;
        } else {
            list = new ArrayList<Despesa>();
            return list;
        }

    }

    /**
     * Deletes every row, active or not, with no transaction and no sync.
     */
    @Override
    public void deleteAll() {
        getWritableDatabase().delete(TABELA, null, null);
    }

    /**
     * Adds up in Java the values of all rows from getLista(), that is, everything under
     * WHERE_DELETE, as doubles. new BigDecimal(double) then keeps the double's binary value: 0.1
     * plus 0.2 gives 0.3000000000000000444089209850062616169452667236328125.
     */
    @Override
    public BigDecimal getSaldoTotal() {
        Double total = 0.00;
        Despesa despesa;
        List<Despesa> list = getLista();
        for (Iterator<Despesa> iterator = list.iterator(); iterator.hasNext(); ) {
            despesa = iterator.next();
            total = total + despesa.getValor().doubleValue();
        }
        return new BigDecimal(total);
    }

    /**
     * Total of paid rows (Pago 0) over all dates.
     */
    @Override
    public BigDecimal getValorTotalEfetividas() {
        Double total = 0.00;
        String[] colunas = new String[]{"sum(" + VALOR + ")"};
        String situacaoWhere = " AND " + PAGO + " = 0";

        // GROUP BY valor returns one sum per distinct value, and the loop adds them together. Rows
        // 10, 10 and 25 give groups 20 and 25, total 45. With no matching rows there are no
        // groups, so the total stays 0.
        Cursor c = getWritableDatabase().query(TABELA, colunas,
                WHERE_DELETE + situacaoWhere, null,
                VALOR, null, null, null);

        if (c.moveToFirst()) {
            do {
                total = total + c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();


        return new BigDecimal(total);
    }

    /**
     * Average value of the rows whose trimmed description equals the trimmed argument. avg yields
     * a single row.
     */
    @Override
    public BigDecimal getValorMedia(String descricao) {
        Double total = 0.00;
        String[] colunas = new String[]{"avg(" + VALOR + ")"};
        // The description is bound as a ? parameter, so it needs no escapar.
        String descricaoWhere = " AND trim(" + DESCRICAO + ") = ?";
        Cursor c = getWritableDatabase().query(TABELA, colunas,
                WHERE_DELETE + descricaoWhere, new String[]{"" + descricao.trim()},
                null, null, null, null);
        if (c.moveToFirst()) {
            do {
                total = total + c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();
        return new BigDecimal(total);
    }

    /**
     * Adds up the values of the given list in memory, with no database access.
     */
    @Override
    public BigDecimal getSaldoTotal(List<Despesa> list) {
        double valorTotal = 0.00;
        Despesa despesa;
        for (Iterator<Despesa> iterator = list.iterator(); iterator.hasNext(); ) {
            despesa = iterator.next();
            valorTotal = valorTotal + despesa.getValor().doubleValue();
        }
        return new BigDecimal(valorTotal);
    }

    /**
     * Total of all visible rows dated in the current month.
     */
    @Override
    public BigDecimal getSaldoTotalNoMes() {
        // Calendar.MONTH is passed directly, so the mes handed to DateUtils here is zero-based,
        // January being 0.
        int mes = Calendar.getInstance().get(Calendar.MONTH);
        int ano = Calendar.getInstance().get(Calendar.YEAR);

        Double total = 0.00;
        String[] colunas = new String[]{"sum(" + VALOR + ")"};
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);
        Cursor c = getWritableDatabase().query(TABELA, colunas,
                WHERE_DELETE_AND + periodo, null,
                VALOR, null, null, null);
        if (c.moveToFirst()) {
            do {
                total = total + c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();
        return new BigDecimal(total);
    }

    @Override
    public BigDecimal getValorData(Calendar calendar, String situacao, String capital, String tipoDespesa) {
        Double total = 0.00;
        String[] colunas = new String[]{"sum(" + VALOR + ")"};
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getCalendarInstanceBeginDay(calendar).getTimeInMillis() + " AND " +
                DateUtils.getCalendarInstanceFinishDay(calendar).getTimeInMillis();
        String situacaoWhere = "";
        String capitalWhere = "";
        String tipoDespesaWhere = "";

        if (situacao != null && !situacao.equals(context.getString(R.string.todos))) {
            if (situacao.equals(context.getString(R.string.efetuadas))) {
                situacaoWhere = " AND " + PAGO + " = 0";
            } else if (situacao.equals(context.getString(R.string.pendentes))) {
                situacaoWhere = " AND " + PAGO + " = 1";
            }
        }
        if (capital != null && !capital.equals(context.getString(R.string.todos))) {
            Capital cap = capitalDao.getPorNome(capital);
            capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
        }
        if (tipoDespesa != null && !tipoDespesa.equals(context.getResources().getString(R.string.todos))) {
            tipoDespesaWhere = tipoDespesaWhere + " AND " + TIPO_DESPESA + " = " + escapar(tipoDespesa);
        }

        Cursor c = getWritableDatabase().query(TABELA, colunas,
                WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere + tipoDespesaWhere,
                null, VALOR, null, null, null);

        if (c.moveToFirst()) {
            do {
                total = total + c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();
        return new BigDecimal(total);
    }

    /**
     * Rows of one day ordered by value in SQL, then the day's fixed expenses. The final
     * Collections.sort reorders everything by Despesa.ORDENAR_POR, replacing the SQL order. No
     * header flags are set.
     */
    @Override
    public List<Despesa> getDespesasData(Calendar calendar, String situacao, String capital, String tipoDespesa) {
        List<Despesa> list = new ArrayList<Despesa>();
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getCalendarInstanceBeginDay(calendar).getTimeInMillis() + " AND " +
                DateUtils.getCalendarInstanceFinishDay(calendar).getTimeInMillis();
        String situacaoWhere = "";
        String capitalWhere = "";
        String tipoDespesaWhere = "";

        if (situacao != null && !situacao.equals(context.getString(R.string.todos))) {
            if (situacao.equals(context.getString(R.string.efetuadas))) {
                situacaoWhere = " AND " + PAGO + " = 0";
            } else if (situacao.equals(context.getString(R.string.pendentes))) {
                situacaoWhere = " AND " + PAGO + " = 1";
            }
        }
        if (capital != null && !capital.equals(context.getString(R.string.todos))) {
            Capital cap = capitalDao.getPorNome(capital);
            capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
        }
        if (tipoDespesa != null && !tipoDespesa.equals(context.getResources().getString(R.string.todos))) {
            tipoDespesaWhere = tipoDespesaWhere + " AND " + TIPO_DESPESA + " = " + escapar(tipoDespesa);
        }

        Cursor c = getWritableDatabase().query(TABELA, getColunas(),
                WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere + tipoDespesaWhere,
                null, null, null, VALOR + " DESC");
        if (c.moveToFirst()) {
            do {

                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa((new Date(c.getLong(5))));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                list.add(d);
            } while (c.moveToNext());
        }
        c.close();

        /**
         * DESPESAS FIXAS
         */
        int mes = calendar.get(Calendar.MONTH);
        // Fixed-expense ids come from the whole month of that day, through getIdsDespesasFixas.
        int ano = calendar.get(Calendar.YEAR);
        despesaFixaDao = DespesaFixaDAOImpl.getInstancia(context);
        List<Despesa> listFixas = despesaFixaDao.getDespesasData(calendar, situacao, capital, tipoDespesa,
                getIdsDespesasFixas(mes, ano));
        list.addAll(listFixas);
        // Sorts table rows and fixed expenses together, with the key last stored in the static
        // ORDENAR_POR.
        Collections.sort(list);

        return list;
    }

    /**
     * Sums per Pago value for the month: 0 becomes the efetuadas item in green, 1 the pendentes
     * item in red, 2 the credit-card item. Groups with any other Pago value are dropped.
     */
    @Override
    public List<ItemExtrato> getDespesasPorSituacao(int mes, int ano) {
        capitalDao = CapitalDAOImpl.getInstancia(context);
        List<ItemExtrato> list = new ArrayList<ItemExtrato>();
        String[] colunas = new String[]{PAGO, "sum(" + VALOR + ")"};
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);
        Cursor c = getWritableDatabase().query(TABELA, colunas,
                WHERE_DELETE_AND + periodo, null,
                PAGO, null, null, null);

        if (c.moveToFirst()) {
            do {
                ItemExtrato itemExtrato = new ItemExtrato();
                int situacao = c.getInt(0);
                // The group's Pago value decides both the label and the color resource.
                if (situacao == 0) {
                    itemExtrato.setNome(context.getString(R.string.efetuadas));
                    itemExtrato.setValor(new BigDecimal(c.getDouble(1)));
                    itemExtrato.setColor(context.getResources().getColor(R.color.verde));
                    list.add(itemExtrato);
                } else if (situacao == 1) {
                    itemExtrato.setNome(context.getString(R.string.pendentes));
                    itemExtrato.setValor(new BigDecimal(c.getDouble(1)));
                    itemExtrato.setColor(context.getResources().getColor(R.color.vermelho));
                    list.add(itemExtrato);
                } else if (situacao == 2) {
                    itemExtrato.setNome(context.getString(R.string.cartao_credito));
                    itemExtrato.setValor(new BigDecimal(c.getDouble(1)));
                    itemExtrato.setColor(context.getResources().getColor(R.color.color1));
                    list.add(itemExtrato);
                }
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * One item per account with its total over the inclusive date range. Accounts that cannot be
     * resolved by id, or whose name is null, are dropped together with their sums.
     */
    @Override
    public List<ItemExtrato> getDespesasPorConta(Date dataDe, Date dataAte, String situacao, String capital) {
        capitalDao = CapitalDAOImpl.getInstancia(context);
        List<ItemExtrato> list = new ArrayList<ItemExtrato>();
        String[] colunas = new String[]{ID_CAPITAL, "sum(" + VALOR + ")"};
        String periodo = " " + DATA + " BETWEEN " + dataDe.getTime() + " AND " + dataAte.getTime();
        String situacaoWhere = "";
        String capitalWhere = "";

        if (!situacao.equals(context.getString(R.string.todos))) {
            if (situacao.equals(context.getString(R.string.efetuadas))) {
                situacaoWhere = " AND " + PAGO + " = 0";
            } else if (situacao.equals(context.getString(R.string.pendentes))) {
                situacaoWhere = " AND " + PAGO + " = 1";
            }
        }
        if (!capital.equals(context.getString(R.string.todos))) {
            Capital cap = capitalDao.getPorNome(capital);
            capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
        }
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere,
                null, ID_CAPITAL, null, null, null);

        if (c.moveToFirst()) {
            do {
                // Only groups whose idCapital maps to a named Capital produce an item.
                if (capitalDao.getPorId(c.getInt(0)) != null && capitalDao.getPorId(c.getInt(0)).getNome() != null) {
                    ItemExtrato itemExtrato = new ItemExtrato();
                    itemExtrato.setNome(capitalDao.getPorId(c.getInt(0)).getNome());
                    itemExtrato.setValor(new BigDecimal(c.getDouble(1)));
                    // The color comes from a second lookup by name. An item without a resolved
                    // Capital keeps ItemExtrato's default color.
                    Capital cap = capitalDao.getPorNome(itemExtrato.getNome());
                    if (cap != null && cap.getNome() != null) {
                        itemExtrato.setColor(CoresUtils.getColorResource(cap.getCor(), context));
                    }
                    list.add(itemExtrato);
                }
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Same as the date-range version, then merged with the month's fixed-expense totals per
     * account through ItemExtrato.mergeLists.
     */
    @Override
    public List<ItemExtrato> getDespesasPorConta(int mes, int ano, String situacao, String capital) {
        capitalDao = CapitalDAOImpl.getInstancia(context);
        List<ItemExtrato> list = new ArrayList<ItemExtrato>();
        String[] colunas = new String[]{ID_CAPITAL, "sum(" + VALOR + ")"};
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);
        String situacaoWhere = "";
        String capitalWhere = "";

        if (!situacao.equals(context.getString(R.string.todos))) {
            if (situacao.equals(context.getString(R.string.efetuadas))) {
                situacaoWhere = " AND " + PAGO + " = 0";
            } else if (situacao.equals(context.getString(R.string.pendentes))) {
                situacaoWhere = " AND " + PAGO + " = 1";
            }
        }
        if (!capital.equals(context.getString(R.string.todos))) {
            Capital cap = capitalDao.getPorNome(capital);
            capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
        }
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere,
                null, ID_CAPITAL, null, null, null);

        if (c.moveToFirst()) {
            do {
                if (capitalDao.getPorId(c.getInt(0)) != null && capitalDao.getPorId(c.getInt(0)).getNome() != null) {
                    ItemExtrato itemExtrato = new ItemExtrato();
                    itemExtrato.setNome(capitalDao.getPorId(c.getInt(0)).getNome());
                    itemExtrato.setValor(new BigDecimal(c.getDouble(1)));
                    Capital cap = capitalDao.getPorNome(itemExtrato.getNome());
                    if (cap != null && cap.getNome() != null) {
                        itemExtrato.setColor(CoresUtils.getColorResource(cap.getCor(), context));
                    }
                    list.add(itemExtrato);
                }
            } while (c.moveToNext());

        }
        c.close();
        despesaFixaDao = DespesaFixaDAOImpl.getInstancia(context);
        // The fixed-expense totals are limited by the ids of every row in the month, from
        // getIdsDespesasFixas.
        return ItemExtrato.mergeLists(list, despesaFixaDao.getDespesasPorConta(mes, ano, situacao, capital, getIdsDespesasFixas(mes, ano)));
    }

    /**
     * Totals per type name for the month, ascending by sum, each colored from its TipoDespesa when
     * one is found. Fixed-expense totals per type are merged in through ItemExtrato.mergeLists.
     */
    @Override
    public List<ItemExtrato> getDespesasPorTipo(int mes, int ano, String situacao, String capital) {
        tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(context);
        despesaFixaDao = DespesaFixaDAOImpl.getInstancia(context);
        List<ItemExtrato> list = new ArrayList<ItemExtrato>();
        String[] colunas = new String[]{TIPO_DESPESA, "sum(" + VALOR + ")"};
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);
        String situacaoWhere = "";
        String capitalWhere = "";

        if (situacao != null && !situacao.equals(context.getString(R.string.todos))) {
            if (situacao.equals(context.getString(R.string.efetuadas))) {
                situacaoWhere = " AND " + PAGO + " = 0";
            } else if (situacao.equals(context.getString(R.string.pendentes))) {
                situacaoWhere = " AND " + PAGO + " = 1";
            }
        }
        if (capital != null && !capital.equals(context.getString(R.string.todos))) {
            Capital cap = capitalDao.getPorNome(capital);
            capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
        }
        // ORDER BY sum(valor) without a direction sorts from the smallest total up.
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere,
                null, TIPO_DESPESA, null, "sum(" + VALOR + ")", null);

        if (c.moveToFirst()) {
            do {
                ItemExtrato itemExtrato = new ItemExtrato();
                itemExtrato.setNome(c.getString(0));
                itemExtrato.setValor(new BigDecimal(c.getDouble(1)));
                TipoDespesa tipoDespesa = tipoDespesaDAO.getPorNome(itemExtrato.getNome());
                if (tipoDespesa != null && tipoDespesa.getTipoDespesa() != null) {
                    itemExtrato.setColor(CoresUtils.getColorResource(tipoDespesa.getCor(), context));
                }
                list.add(itemExtrato);
            } while (c.moveToNext());
        }
        c.close();
        return ItemExtrato.mergeLists(list, despesaFixaDao.getDespesasPorTipo(mes, ano, situacao, capital, getIdsDespesasFixas(mes, ano)));
    }

    /**
     * Same as getDespesasPorTipo for the month, but ordered by sum descending before the merge.
     */
    @Override
    public List<ItemExtrato> getDespesasPorTipoCrescente(int mes, int ano, String situacao, String capital) {
        tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(context);
        despesaFixaDao = DespesaFixaDAOImpl.getInstancia(context);
        List<ItemExtrato> list = new ArrayList<ItemExtrato>();
        String[] colunas = new String[]{TIPO_DESPESA, "sum(" + VALOR + ")"};
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);
        String situacaoWhere = "";
        String capitalWhere = "";

        if (situacao != null && !situacao.equals(context.getString(R.string.todos))) {
            if (situacao.equals(context.getString(R.string.efetuadas))) {
                situacaoWhere = " AND " + PAGO + " = 0";
            } else if (situacao.equals(context.getString(R.string.pendentes))) {
                situacaoWhere = " AND " + PAGO + " = 1";
            }
        }
        if (capital != null && !capital.equals(context.getString(R.string.todos))) {
            Capital cap = capitalDao.getPorNome(capital);
            capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
        }
        // The desc here puts the largest type total first in the table part of the result.
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere,
                null, TIPO_DESPESA, null, "sum(" + VALOR + ") desc", null);

        if (c.moveToFirst()) {
            do {
                ItemExtrato itemExtrato = new ItemExtrato();
                itemExtrato.setNome(c.getString(0));
                itemExtrato.setValor(new BigDecimal(c.getDouble(1)));
                TipoDespesa tipoDespesa = tipoDespesaDAO.getPorNome(itemExtrato.getNome());
                if (tipoDespesa != null && tipoDespesa.getTipoDespesa() != null) {
                    itemExtrato.setColor(CoresUtils.getColorResource(tipoDespesa.getCor(), context));
                }
                list.add(itemExtrato);
            } while (c.moveToNext());
        }
        c.close();
        return ItemExtrato.mergeLists(list, despesaFixaDao.getDespesasPorTipo(mes, ano, situacao, capital, getIdsDespesasFixas(mes, ano)));
    }

    /**
     * Type totals over an inclusive date range, with no fixed-expense merge and no ORDER BY.
     */
    @Override
    public List<ItemExtrato> getDespesasPorTipo(Date dataDe, Date dataAte, String situacao, String capital) {
        tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(context);
        List<ItemExtrato> list = new ArrayList<ItemExtrato>();
        String[] colunas = new String[]{TIPO_DESPESA, "sum(" + VALOR + ")"};
        String periodo = " " + DATA + " BETWEEN " + dataDe.getTime() + " AND " + dataAte.getTime();
        String situacaoWhere = "";
        String capitalWhere = "";

        if (!situacao.equals(context.getString(R.string.todos))) {
            if (situacao.equals(context.getString(R.string.efetuadas))) {
                situacaoWhere = " AND " + PAGO + " = 0";
            } else if (situacao.equals(context.getString(R.string.pendentes))) {
                situacaoWhere = " AND " + PAGO + " = 1";
            }
        }
        if (!capital.equals(context.getString(R.string.todos))) {
            Capital cap = capitalDao.getPorNome(capital);
            capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
        }
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere,
                null, TIPO_DESPESA, null, null, null);

        if (c.moveToFirst()) {
            do {
                ItemExtrato itemExtrato = new ItemExtrato();
                itemExtrato.setNome(c.getString(0));
                itemExtrato.setValor(new BigDecimal(c.getDouble(1)));
                TipoDespesa tipoDespesa = tipoDespesaDAO.getPorNome(itemExtrato.getNome());
                if (tipoDespesa != null && tipoDespesa.getTipoDespesa() != null) {
                    itemExtrato.setColor(CoresUtils.getColorResource(tipoDespesa.getCor(), context));
                }
                list.add(itemExtrato);
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Paid (Pago 0) total from the start of dataInicial's day up to the end that DateUtils.getDate
     * derives from the period label and dataInicial.
     */
    @Override
    public BigDecimal getValorPorTipo(String periodo, Calendar dataInicial, String tipoDespesa) {
        double valor = 0;
        String[] colunas = new String[]{"sum(" + VALOR + ")"};
        Calendar inicial = DateUtils.getCalendarInstanceBeginDay(dataInicial.get(Calendar.DAY_OF_MONTH),
                dataInicial.get(Calendar.MONTH),
                dataInicial.get(Calendar.YEAR));
        String periodoWhere = " " + DATA + " BETWEEN " + inicial.getTimeInMillis() + " AND " +
                DateUtils.getDate(periodo, dataInicial);
        String tipoDespesaWhere = "";
        // Grouping by type is set only when one type is selected. There is still just one group,
        // and the loop sums any rows returned.
        String groupBy = null;
        if (!tipoDespesa.equals(context.getResources().getString(R.string.todos))) {
            tipoDespesaWhere = tipoDespesaWhere + " AND " + TIPO_DESPESA + " = " + escapar(tipoDespesa);
            groupBy = TIPO_DESPESA;
        }
        String situacaoWhere = " AND " + PAGO + " = 0";

        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodoWhere + tipoDespesaWhere + situacaoWhere,
                null, groupBy, null, null, null);

        if (c.moveToFirst()) {
            do {
                valor += c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();
        return new BigDecimal(valor);
    }

    /**
     * Here the end is derived from the start-of-day copy inicial, not from dataInicial.
     */
    @Override
    public BigDecimal getValorPorTipo(String periodo, Calendar dataInicial, String tipoDespesa, String situacao) {
        String[] colunas = new String[]{"sum(" + VALOR + ")"};
        Calendar inicial = DateUtils.getCalendarInstanceBeginDay(dataInicial.get(Calendar.DAY_OF_MONTH),
                dataInicial.get(Calendar.MONTH),
                dataInicial.get(Calendar.YEAR));
        String periodoWhere = " " + DATA + " BETWEEN " + inicial.getTimeInMillis() + " AND " +
                DateUtils.getDate(periodo, inicial);
        String situacaoWhere = "";
        String tipoDespesaWhere = "";
        String groupBy = null;
        if (!tipoDespesa.equals(context.getResources().getString(R.string.todos))) {
            tipoDespesaWhere = tipoDespesaWhere + " AND " + TIPO_DESPESA + " = " + escapar(tipoDespesa);
            groupBy = TIPO_DESPESA;
        }
        if (!situacao.equals(context.getString(R.string.todos))) {
            if (situacao.equals(context.getString(R.string.efetuadas))) {
                situacaoWhere = " AND " + PAGO + " = 0";
            } else if (situacao.equals(context.getString(R.string.pendentes))) {
                // The pendentes label matches Pago 1 or 0, so it covers both paid and pending
                // rows, while efetuadas keeps only Pago 0.
                situacaoWhere = " AND " + PAGO + " in (1,0)";
            }
        }

        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodoWhere + tipoDespesaWhere + situacaoWhere,
                null, groupBy, null, null, null);
        double valor = 0;
        if (c.moveToFirst()) {
            do {
                valor += c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();
        return new BigDecimal(valor);
    }

    /**
     * Visible rows of one type in the month, newest date first.
     */
    @Override
    public List<Despesa> getListaPorTipo(String tipo, int mes, int ano) {
        List<Despesa> lista = new ArrayList<Despesa>();
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);
        String s = " AND " + TIPO_DESPESA + " = " + escapar(tipo);
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + periodo + s,
                null, null,
                null, DATA + " DESC");
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                lista.add(d);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    /**
     * Total of one type in the month, using the same GROUP BY valor summing as the other totals.
     */
    @Override
    public BigDecimal getValorPorTipo(String tipo, int mes, int ano) {
        Double total = 0.00;
        String[] colunas = new String[]{"sum(" + VALOR + ")"};
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);
        String s = " AND " + TIPO_DESPESA + " = " + escapar(tipo);
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo + s,
                null, VALOR, null, null, null);

        if (c.moveToFirst()) {
            do {
                total = total + c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();
        return new BigDecimal(total);
    }

    /**
     * Up to 50 distinct descriptions of visible rows, in alphabetical order, as an array.
     */
    @Override
    public String[] getDistincDescricoes() {
        List<String> list = new ArrayList<String>();
        String[] campos = new String[]{"distinct(" + DESCRICAO + ")"};
        Cursor c = getWritableDatabase().query(TABELA, campos, WHERE_DELETE,
                null, null, null, DESCRICAO, "50");
        if (c.moveToFirst()) {
            do {
                list.add(c.getString(0));
            } while (c.moveToNext());
        }
        String[] array = list.toArray(new String[list.size()]);
        c.close();
        return array;
    }

    /**
     * Month total across every situation.
     */
    @Override
    public BigDecimal getSaldoTotal(int mes, int ano) {
        Double total = 0.00;
        String[] colunas = new String[]{"sum(" + VALOR + ")"};
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo,
                null, VALOR, null, null, null);
        if (c.moveToFirst()) {
            do {

                total = total + c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();
        return new BigDecimal(total);

    }

    /**
     * Total over an inclusive date range across every situation.
     */
    @Override
    public BigDecimal getSaldoTotal(Date dataDe, Date dataAte) {
        Double total = 0.00;
        String[] colunas = new String[]{"sum(" + VALOR + ")"};
        String periodo = " " + DATA + " BETWEEN " + dataDe.getTime() + " AND " + dataAte.getTime();
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo,
                null, VALOR, null, null, null);
        if (c.moveToFirst()) {
            do {
                total = total + c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();
        return new BigDecimal(total);

    }

    /**
     * Paid total over an inclusive date range, optionally for one account given by name.
     */
    @Override
    public BigDecimal getValor(Date data1, Date data2, String capital) {
        Double total = 0.00;
        String[] colunas = new String[]{"sum(" + VALOR + ")"};
        String periodo = " " + DATA + " BETWEEN " + data1.getTime() + " AND " + data2.getTime();
        String situacao = " AND " + PAGO + " =0";
        String capitalWhere = "";
        if (!capital.equals(context.getString(R.string.todos))) {
            Capital cap = capitalDao.getPorNome(capital);
            capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
        }
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo + situacao
                        + capitalWhere, null,
                VALOR, null, null, null);
        if (c.moveToFirst()) {
            do {
                total = total + c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();
        return new BigDecimal(total);

    }

    /**
     * Pending total dated before the end of the month, including every earlier month, optionally
     * for one account.
     */
    @Override
    public BigDecimal getValorPendentes(int mes, int ano, String capital) {
        Double total = 0.00;
        String[] colunas = new String[]{"sum(" + VALOR + ")"};
        String periodo = " " + DATA + " < " + DateUtils.getDateFinalMes(mes, ano);
        String situacao = " AND " + PAGO + " =1";
        String capitalWhere = "";
        if (!capital.equals(context.getString(R.string.todos))) {
            Capital cap = capitalDao.getPorNome(capital);
            capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
        }
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo + situacao + capitalWhere, null,
                VALOR, null, null, null);
        if (c.moveToFirst()) {
            do {
                total = total + c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();
        return new BigDecimal(total);

    }

    /**
     * situacao is the raw Pago value. The fragment starts with a tab, which SQL treats as plain
     * whitespace.
     */
    @Override
    public BigDecimal getSaldoTotal(int mes, int ano, int situacao) {
        Double total = 0.00;
        String[] colunas = new String[]{"sum(" + VALOR + ")"};
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " +
                DateUtils.getDateFinalMes(mes, ano);
        String situacaoWhere = "	and " + PAGO + "=" + situacao;
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo + situacaoWhere,
                null, VALOR, null, null, null);
        if (c.moveToFirst()) {
            do {
                total = total + c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();
        return new BigDecimal(total);

    }

    /**
     * Total for one Pago value over everything dated before the end of the month.
     */
    @Override
    public BigDecimal getSaldoTotalAnterior(int mes, int ano, int situacao) {
        Double total = 0.00;
        String[] colunas = new String[]{"sum(" + VALOR + ")"};
        String periodo = " " + DATA + " < " + DateUtils.getDateFinalMes(mes, ano);
        String situacaoWhere = "	and " + PAGO + "=" + situacao;
        // Rows linked to a card expense are left out of this running total.
        String cartaoWhere = " and " + ID_DESPESA_CARTAO + " = 0";
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo +
                        situacaoWhere + cartaoWhere, null,
                VALOR, null, null, null);
        if (c.moveToFirst()) {
            do {
                total = total + c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();
        return new BigDecimal(total);
    }

    /**
     * Month total with label filters, using the same SQL summing as the other totals.
     */
    @Override
    public BigDecimal getSaldoTotal(int mes, int ano, String situacao, String capital) {
        Double total = 0.00;
        String[] colunas = new String[]{"sum(" + VALOR + ")"};
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " +
                DateUtils.getDateFinalMes(mes, ano);
        String situacaoWhere = "";
        String capitalWhere = "";
        if (!situacao.equals(context.getString(R.string.todos))) {
            if (situacao.equals(context.getString(R.string.efetuadas))) {
                situacaoWhere = " AND " + PAGO + " = 0";
            } else if (situacao.equals(context.getString(R.string.pendentes))) {
                situacaoWhere = " AND " + PAGO + " = 1";
            }
        }
        if (!capital.equals(context.getString(R.string.todos))) {
            Capital cap = capitalDao.getPorNome(capital);
            capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
        }
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere,
                null, VALOR, null, null, null);
        if (c.moveToFirst()) {
            do {
                total = total + c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();

        if (situacao.equals(context.getString(R.string.todos)) ||
                situacao.equals(context.getString(R.string.pendentes))) {
            despesaFixaDao = DespesaFixaDAOImpl.getInstancia(context);
            total = total + despesaFixaDao.getSomaFixasUnicoMes(mes, ano, capital);
        }
        return new BigDecimal(total);

    }

    /**
     * Sums rows dated strictly after the given instant; idCapital 0 means all accounts.
     */
    @Override
    public BigDecimal getTotalPorConta(int idCapital, int situacao, Calendar calendar) {
        Double total = 0.00;
        String[] colunas = new String[]{"sum(" + VALOR + ")"};
        String periodo = DATA + "  > " + calendar.getTimeInMillis();

        String situacaoWhere = "";
        String capitalWhere = "";
        // situacao 4 takes every Pago value. Any other value, 1 included, keeps only Pago 0.
        if (situacao != 4) {
            situacaoWhere = " AND " + PAGO + " = 0";
        }
        if (idCapital != 0) {
            capitalWhere = " AND " + ID_CAPITAL + " =" + idCapital;
        }
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere,
                null, VALOR, null, null, null);
        if (c.moveToFirst()) {
            do {
                total = total + c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();
        return new BigDecimal(total);
    }

    /**
     * Same situation and account rules, over all dates, under WHERE_DELETE.
     */
    @Override
    public BigDecimal getTotalPorContaSemDataAtualizacao(int idCapital, int situacao) {
        Double total = 0.00;
        String[] colunas = new String[]{"sum(" + VALOR + ")"};

        String situacaoWhere = "";
        String capitalWhere = "";
        if (situacao != 4) {
            situacaoWhere = " AND " + PAGO + " = 0";
        }
        if (idCapital != 0) {
            capitalWhere = " AND " + ID_CAPITAL + " =" + idCapital;
        }
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE + situacaoWhere + capitalWhere,
                null, VALOR, null, null, null);
        if (c.moveToFirst()) {
            do {
                total = total + c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();
        return new BigDecimal(total);
    }

    /**
     * Sums rows dated before the end of the month, with the same situation and account rules.
     */
    @Override
    public BigDecimal getTotalPorContaSemDataAtualizacao(int idCapital,
                                                         int situacao, int mes, int ano) {
        Double total = 0.00;
        String[] colunas = new String[]{"sum(" + VALOR + ")"};

        String situacaoWhere = "";
        String capitalWhere = "";
        String periodoWhere = " " + DATA + " < " + DateUtils.getDateFinalMes(mes, ano);
        if (situacao != 4) {
            situacaoWhere = " AND " + PAGO + " = 0";
        }
        if (idCapital != 0) {
            capitalWhere = " AND " + ID_CAPITAL + " =" + idCapital;
        }
        Cursor c = getWritableDatabase().query(TABELA, colunas,
                WHERE_DELETE_AND + periodoWhere + situacaoWhere + capitalWhere, null,
                VALOR, null, null, null);
        if (c.moveToFirst()) {
            do {
                total = total + c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();

        // With situacao 4 or 1, the fixed-expense total from getSomaFixas is added; with 1, the
        // table part still counts only Pago 0. If that lookup throws, the table total is returned
        // alone.
        if (situacao == 4 || situacao == 1) {
            try {
                despesaFixaDao = DespesaFixaDAOImpl.getInstancia(context);
                total = total + despesaFixaDao.getSomaFixas(mes, ano, idCapital);
            } catch (Exception e) {
            }
        }
        return new BigDecimal(total);
    }

    @Override
    public BigDecimal getSaldoTotal(int mes, int ano, String situacao, String capital, String tipoDespesa) {
        Double total = 0.00;
        String[] colunas = new String[]{"sum(" + VALOR + ")"};
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " +
                DateUtils.getDateFinalMes(mes, ano);
        String situacaoWhere = "";
        String capitalWhere = "";
        String tipoWhere = "";
        if (situacao != null && !situacao.equals(context.getString(R.string.todos))) {
            if (situacao.equals(context.getString(R.string.efetuadas))) {
                situacaoWhere = " AND " + PAGO + " = 0";
            } else if (situacao.equals(context.getString(R.string.pendentes))) {
                situacaoWhere = " AND " + PAGO + " = 1";
            }
        }
        if (capital != null && !capital.equals(context.getString(R.string.todos))) {
            Capital cap = capitalDao.getPorNome(capital);
            capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
        }
        if (tipoDespesa != null && !tipoDespesa.equals(context.getString(R.string.todos))) {
            tipoWhere = " AND " + TIPO_DESPESA + " = " + escapar(tipoDespesa);
        }
        Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo
                        + situacaoWhere + capitalWhere + tipoWhere,
                null, VALOR, null, null, null);
        if (c.moveToFirst()) {
            do {
                total = total + c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();
        return new BigDecimal(total);

    }

    /**
     * Returns the context used for labels and DAO lookups.
     */
    public Context getContext() {
        return context;
    }

    /**
     * Replacing the context changes the labels that later filter comparisons read.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * True if any pending row falls today. It selects every column, although only the row's
     * existence is tested.
     */
    @Override
    public boolean temDespesaPendenteHoje() {
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getCalendarInstanceBeginDay(Calendar.getInstance()).getTimeInMillis() + " AND " +
                DateUtils.getCalendarInstanceFinishDay(Calendar.getInstance()).getTimeInMillis();
        String situacaoWhere = " AND " + PAGO + " = 1";
        Cursor c = getWritableDatabase().query(TABELA, getColunas(),
                WHERE_DELETE_AND + periodo + situacaoWhere,
                null, null, null, null);
        boolean tem = c.moveToFirst();
        c.close();
        return tem;
    }

    /**
     * Existence check for one day with label filters. It selects only id with LIMIT 1, and finally
     * closes the cursor on both return paths.
     */
    @Override
    public boolean temDespesa(Calendar calendar, String situacao, String capital) {
        Cursor c = null;
        try {
            String periodo = " " + DATA + " BETWEEN " + DateUtils.getCalendarInstanceBeginDay(calendar).getTimeInMillis() + " AND " +
                    DateUtils.getCalendarInstanceFinishDay(calendar).getTimeInMillis();
            String situacaoWhere = "";
            String capitalWhere = "";

            if (situacao != null && !situacao.equals(context.getString(R.string.todos))) {
                if (situacao.equals(context.getString(R.string.efetuadas))) {
                    situacaoWhere = " AND " + PAGO + " = 0";
                } else if (situacao.equals(context.getString(R.string.pendentes))) {
                    situacaoWhere = " AND " + PAGO + " = 1";
                }
            }
            if (capital != null && !capital.equals(context.getString(R.string.todos))) {
                Capital cap = capitalDao.getPorNome(capital);
                capitalWhere = " AND " + ID_CAPITAL + " = " + cap.getId();
            }

            c = getWritableDatabase().query(TABELA, new String[]{ID},
                    WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere, null, null, null, null, "1");
            if (c.moveToFirst()) {
                return true;
            }
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }

    }

    /**
     * Suggests descriptions that repeat at about the same time of day, day of the week or day of
     * the month, skipping those already entered today. Three samples are gathered. Within each
     * sample, a description seen more than once is suggested once, using its first occurrence.
     */
    @Override
    public List<Despesa> getSugestaoDespesas() {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        // Daily windows run one hour either side of now and move back one day per pass, covering
        // the same hour on each of the previous 7 days. At 08:30, the first window is yesterday
        // 07:30 to 09:30.
        calendar1.add(Calendar.HOUR_OF_DAY, -1);
        calendar2.add(Calendar.HOUR_OF_DAY, +1);
        List<Despesa> despesasDiarias = new ArrayList<Despesa>();
        List<Despesa> despesasSemanais = new ArrayList<Despesa>();
        List<Despesa> despesasMensais = new ArrayList<Despesa>();
        List<Despesa> sugestao = new ArrayList<Despesa>();
        List<String> nomes = new ArrayList<String>();
        // nomes starts with today's descriptions, so nothing already entered today is suggested.
        // It grows with each suggestion, so a description is suggested at most once across all
        // three samples.
        nomes.addAll(getDistincDescricoesHoje());

        for (int i = 1; i <= 7; i++) {
            calendar1.add(Calendar.DAY_OF_YEAR, -1);
            calendar2.add(Calendar.DAY_OF_YEAR, -1);
            despesasDiarias.addAll(getDespesas(calendar1, calendar2));
        }
        calendar1 = Calendar.getInstance();
        calendar2 = Calendar.getInstance();
        // Weekly windows run two hours either side of now and move back 7 days per pass: the same
        // weekday and time in each of the previous 4 weeks.
        calendar1.add(Calendar.HOUR_OF_DAY, -2);
        calendar2.add(Calendar.HOUR_OF_DAY, 2);

        for (int i = 0; i < 4; i++) {
            calendar1.add(Calendar.DAY_OF_YEAR, -7);
            calendar2.add(Calendar.DAY_OF_YEAR, -7);
            despesasSemanais.addAll(getDespesas(calendar1, calendar2));
        }
        calendar1 = Calendar.getInstance();
        calendar2 = Calendar.getInstance();
        // Both calendars move back one month per pass, and getDespesasMes widens them to the whole
        // day: the same day of the month in each of the previous 6 months.
        for (int i = 0; i < 6; i++) {
            calendar1.add(Calendar.MONTH, -1);
            calendar2.add(Calendar.MONTH, -1);
            despesasMensais.addAll(getDespesasMes(calendar1, calendar2));
        }
        // A description counts when it appears more than once in its sample. One entered around
        // 08:15 on three of the last seven days gets recorrente 3, and the entry found first is
        // suggested; it comes from the most recent of those days, because windows are added newest
        // first.
        for (int i = 0; i < despesasDiarias.size(); i++) {
            Despesa despesaCorrente = despesasDiarias.get(i);
            int recorrente = 0;
            if (!nomes.contains(despesaCorrente.getDescricao())) {
                for (Despesa despesa : despesasDiarias) {
                    if (despesa.getDescricao().equals(despesaCorrente.getDescricao())) {
                        recorrente++;
                    }
                }
                if (recorrente > 1) {
                    sugestao.add(despesaCorrente);
                    nomes.add(despesaCorrente.getDescricao());
                }
            }
        }
        for (int i = 0; i < despesasSemanais.size(); i++) {
            Despesa despesaCorrente = despesasSemanais.get(i);
            int recorrente = 0;
            if (!nomes.contains(despesaCorrente.getDescricao())) {
                for (Despesa despesa : despesasSemanais) {
                    if (despesa.getDescricao().equals(despesaCorrente.getDescricao())) {
                        recorrente++;
                    }
                }
                if (recorrente > 1) {
                    sugestao.add(despesaCorrente);
                    nomes.add(despesaCorrente.getDescricao());
                }
            }
        }
        for (int i = 0; i < despesasMensais.size(); i++) {
            Despesa despesaCorrente = despesasMensais.get(i);
            int recorrente = 0;
            if (!nomes.contains(despesaCorrente.getDescricao())) {
                for (Despesa despesa : despesasMensais) {
                    if (despesa.getDescricao().equals(despesaCorrente.getDescricao())) {
                        recorrente++;
                    }
                }
                if (recorrente > 1) {
                    sugestao.add(despesaCorrente);
                    nomes.add(despesaCorrente.getDescricao());
                }
            }
        }
        return sugestao;
    }

    /**
     * Visible rows between the two instants, both inclusive, newest id first.
     */
    private List<Despesa> getDespesas(Calendar calendar1, Calendar calendar2) {
        List<Despesa> lista;
        String periodo = " " + DATA + " BETWEEN " + calendar1.getTimeInMillis() + " AND " +
                calendar2.getTimeInMillis();
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + periodo,
                null, null,
                null, ID + " DESC, " + DATA + " Desc");
        lista = new ArrayList<Despesa>();
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                lista.add(d);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    /**
     * Widens calendar1 to the start of its day and calendar2 to the end of its day before
     * querying.
     */
    private List<Despesa> getDespesasMes(Calendar calendar1, Calendar calendar2) {
        List<Despesa> lista;
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getCalendarInstanceBeginDay(calendar1).getTimeInMillis()
                + " AND " + DateUtils.getCalendarInstanceFinishDay(calendar2).getTimeInMillis();
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE_AND + periodo,
                null, null,
                null, ID + " DESC, " + DATA + " Desc");
        lista = new ArrayList<Despesa>();
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                lista.add(d);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    /**
     * Up to 100 distinct descriptions of visible rows dated today, in alphabetical order.
     */
    private List<String> getDistincDescricoesHoje() {
        String periodo = " " + DATA + " BETWEEN " + DateUtils.getCalendarInstanceBeginDay(Calendar.getInstance())
                .getTimeInMillis() + " AND " +
                DateUtils.getCalendarInstanceFinishDay(Calendar.getInstance())
                        .getTimeInMillis();
        List<String> list = new ArrayList<String>();
        String[] campos = new String[]{"distinct(" + DESCRICAO + ")"};
        Cursor c = getWritableDatabase().query(TABELA, campos, WHERE_DELETE_AND + periodo,
                null, null, null, DESCRICAO, "100");
        if (c.moveToFirst()) {
            do {
                list.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Builds and queues one Volley request on SincronizacaoService's queue, with the base retry
     * policy. The reply goes to teste and errors to the base erroListener. synchronized covers
     * only building and queueing; the reply is handled later, outside this lock.
     */
    @Override
    public synchronized void sincronizarDespesa(final Despesa despesa, final boolean isDelete) {
        int method = Request.Method.POST;
        String url;
        url = "https://app.gerenciador.example/api/DespesasRest/";

        // A row with a server id is updated with PUT, or removed with DELETE, at the resource
        // address ending in that id. A row without one goes by POST to the collection address.
        if (despesa.getIdWeb() > 0 && !isDelete) {
            method = Request.Method.PUT;
            url = "https://app.gerenciador.example/api/DespesasRest/" + despesa.getIdWeb();
        } else if (despesa.getIdWeb() > 0 && isDelete) {
            method = Request.Method.DELETE;
            url = "https://app.gerenciador.example/api/DespesasRest/" + despesa.getIdWeb();
        }
        // Assigned here because getParams reads it later, when Volley builds the request body.
        despesaFixaDao = DespesaFixaDAOImpl.getInstancia(context);
        MyStringRequest postRequest = new MyStringRequest(method,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        teste(response, despesa);
                    }
                },
                erroListener) {
            // Volley calls this when it builds the body, after queueing, so the row is re-read by
            // id and the stored values are sent. Only the date is taken from the passed object,
            // formatted as yyyy-MM-dd'T'HH:mm:ss in the default time zone. For deletes it returns
            // null, so no form parameters are sent.
            @Override
            protected Map<String, String> getParams() {
                if (isDelete) {
                    return null;
                } else {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    String dataFormatada = df.format(despesa.getDataDaDespesa());
                    // getPorId ignores the base filter, so a row that was soft-deleted after
                    // queueing is still found.
                    Despesa d = getPorId(despesa.getId());
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("descricao", d.getDescricao());
                    params.put("valor", String.valueOf(d.getValor()));
                    params.put("dataDespesa", dataFormatada);
                    // A type the server already knows is sent by its id; otherwise its JSON
                    // description from getJsonTipoDespesa is sent.
                    if (d.getTipoDespesa().getIdWeb() > 0) {
                        params.put("tipoDespesaId", String.valueOf(d.getTipoDespesa().getIdWeb()));
                    } else {
                        params.put("tipoDespesaJson", getJsonTipoDespesa(d.getTipoDespesa()));
                    }
                    // An account without a server id is sent as contaId -1. The local idCapital
                    // must resolve to a Capital.
                    int idConta = capitalDao.getPorId(d.getIdCapital()).getIdWeb();
                    if (idConta != 0) {
                        params.put("contaId", String.valueOf(idConta));
                    } else {
                        params.put("contaId", String.valueOf(-1));
                    }
                    params.put("status", String.valueOf(d.getPago()));

                    // despesaFixaId is sent only when idDespesaFixa resolves to a DespesaFixa.
                    DespesaFixa despesaFixa = despesaFixaDao.getPorId(d.getIdDespesaFixa());
                    if (despesaFixa != null) {
                        params.put("despesaFixaId", String.valueOf(despesaFixa.getIdWeb()));
                    }

                    // A local ativo of 0 is sent as ativo=true and any other value as false. The
                    // value comes from the passed object, not from the re-read row.
                    if (despesa.getAtivo() == 0) {
                        params.put("ativo", String.valueOf(true));
                    } else {
                        params.put("ativo", String.valueOf(false));
                    }

                    if (despesa.getIdDespesaCartaoWeb() != 0) {
                        params.put("despesaCartaoId", String.valueOf(despesa.getIdDespesaCartaoWeb()));
                    }
                    params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
                    // The id parameter is added only for rows that already have a server id.
                    if (d.getIdWeb() > 0) {
                        params.put("id", String.valueOf(d.getIdWeb()));
                    }

                    return params;
                }
            }
        };

        // mDefaultRetryPolicy comes from the base class and applies to every request this DAO
        // queues.
        postRequest.setRetryPolicy(mDefaultRetryPolicy);
        SincronizacaoService.getInstance(context).
                getmRequestQueue().add(postRequest);
    }

    /**
     * Builds a JSON object with the type's name, its color as a hex string from CoresUtils, and
     * the user id from BaseAtividade.ID_USUARIO. Returns null if a put throws JSONException.
     */
    protected String getJsonTipoDespesa(TipoDespesa tipoDespesa) {
        try {
            JSONObject item = new JSONObject();
            item.put("nome", tipoDespesa.getTipoDespesa());
            item.put("cor", CoresUtils.getColorIntHexa(tipoDespesa.getCor(), context));
            item.put("usuarioId", BaseAtividade.ID_USUARIO);
            return item.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handles the server reply. It reads the required id and tipoDespesaId fields, marks the
     * object synchronized with the new server id, takes over the server's type id when the type
     * had none and saves it, then writes sincronizado and idWeb to the row. A reply missing either
     * field throws before any change, so nothing is stored.
     */
    public void teste(String response, Despesa despesa) {
        try {
            JSONObject object = new JSONObject(response);
            int idWeb = object.getInt("id");
            int idTipoDespesa = object.getInt("tipoDespesaId");
            despesa.setSincronizado(1);
            despesa.setIdWeb(idWeb);
            // The type's server id is stored only when the type had none, through the
            // tipoDespesaDAO field.
            if (despesa.getTipoDespesa().getIdWeb() == 0) {
                despesa.getTipoDespesa().setIdWeb(idTipoDespesa);
                tipoDespesaDAO.atualizarSincronizacao(despesa.getTipoDespesa());
            }
            atualizarSincronizacao(despesa);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates only sincronizado and idWeb. Unlike alterar, it leaves dataAlteracao and every other
     * column as they are.
     */
    public void atualizarSincronizacao(Despesa despesa) {
        ContentValues values = new ContentValues();
        values.put("sincronizado", despesa.getSincronizado());
        values.put("idWeb", despesa.getIdWeb());
        getWritableDatabase().update(TABELA, values, ID + "=?",
                new String[]{"" + despesa.getId()});
    }

    /**
     * Highest-id row in the whole table, deleted or not. Returns null when the table is empty or
     * reading the row throws.
     */
    @Override
    public Despesa getUltimoAdd() {
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), null, null,
                null, null, ID + " DESC", "1");
        Despesa d = null;
        try {
            if (c.moveToFirst()) {
                d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return d;

    }

    /**
     * Highest id in the table, or 0 when the table is empty or the query throws.
     */
    @Override
    public int getUltimoId() {
        int id = 0;
        try {
            Cursor c = getWritableDatabase().query(TABELA, new String[]{ID},
                    null, null,
                    null, null, ID + " DESC", "1");
            if (c.moveToFirst()) {
                id = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {

        }
        return id;
    }

    /**
     * Largest paid value, optionally for one type. max returns a single row.
     */
    @Override
    public BigDecimal getMaiorValor(String tipoDespesa, int mes, int ano) {
        double valor = 0;
        String[] colunas = new String[]{"max(" + VALOR + ")"};
        String tipoDespesaWhere = "";
        String periodoWhere = "";
        String situacaoWhere = " AND " + PAGO + " = 0";
        if (!tipoDespesa.equals(context.getResources().getString(R.string.todos))) {
            tipoDespesaWhere = tipoDespesaWhere + " AND " + TIPO_DESPESA + " = " + escapar(tipoDespesa);

        }
        // When ano is 0, no period filter is added, so the maximum covers every date.
        if (ano != 0) {
            periodoWhere = " AND " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " +
                    DateUtils.getDateFinalMes(mes, ano);
        }
        Cursor c = getWritableDatabase().query(TABELA, colunas,
                WHERE_DELETE + situacaoWhere + tipoDespesaWhere + periodoWhere,
                null, null, null, null, null);

        if (c.moveToFirst()) {
            do {
                valor += c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();
        return new BigDecimal(valor);
    }

    /**
     * Average paid value, with the same type and period rules as getMaiorValor; ano 0 means all
     * dates.
     */
    @Override
    public BigDecimal getMediaValor(String tipoDespesa, int mes, int ano) {
        double valor = 0;
        String[] colunas = new String[]{"avg(" + VALOR + ")"};
        String tipoDespesaWhere = "";
        String periodoWhere = "";
        String situacaoWhere = " AND " + PAGO + " = 0";
        if (!tipoDespesa.equals(context.getResources().getString(R.string.todos))) {
            tipoDespesaWhere = tipoDespesaWhere + " AND " + TIPO_DESPESA + " = " + escapar(tipoDespesa);

        }
        if (ano != 0) {
            periodoWhere = " AND " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " +
                    DateUtils.getDateFinalMes(mes, ano);
        }
        Cursor c = getWritableDatabase().query(TABELA, colunas,
                WHERE_DELETE + situacaoWhere + tipoDespesaWhere + periodoWhere,
                null, null, null, null, null);

        if (c.moveToFirst()) {
            do {
                valor += c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();
        return new BigDecimal(valor);
    }

    /**
     * Paid total over all dates, optionally for one type, using the GROUP BY valor summing.
     */
    @Override
    public BigDecimal getValorTotalEfetividas(String tipoDespesa) {
        Double total = 0.00;
        String[] colunas = new String[]{"sum(" + VALOR + ")"};
        String situacaoWhere = " AND " + PAGO + " = 0";
        String tipoDespesaWhere = "";
        if (!tipoDespesa.equals(context.getResources().getString(R.string.todos))) {
            tipoDespesaWhere = tipoDespesaWhere + " AND " + TIPO_DESPESA + " = " + escapar(tipoDespesa);

        }
        Cursor c = getWritableDatabase().query(TABELA, colunas,
                WHERE_DELETE + situacaoWhere + tipoDespesaWhere, null,
                VALOR, null, null, null);
        if (c.moveToFirst()) {
            do {
                total = total + c.getDouble(0);
            } while (c.moveToNext());
        }
        c.close();


        return new BigDecimal(total);
    }

    /**
     * Finds up to 200 rows written with the token from the sync error, newest first, and clears
     * their synchronized flag and server id. Each row is saved through alterar, which also
     * refreshes dataAlteracao and rewrites the other columns from the loaded object.
     */
    @Override
    public void atualizarByToken(ErroSincronizacao erroSincronizacao) {
        List<Despesa> lista = new ArrayList<Despesa>();
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_TOKEN,
                new String[]{erroSincronizacao.getToken()}, null,
                null, ID + " DESC, " + DATA + " Desc", "200");
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                lista.add(d);
            } while (c.moveToNext());
        }
        c.close();
        // The empty check only skips the loop; an empty result changes nothing.
        if (!lista.isEmpty()) {
            for (Despesa despesa : lista) {
                despesa.setSincronizado(0);
                despesa.setIdWeb(0);
                alterar(despesa);
            }
        }

    }

    /**
     * Pending rows linked to a card expense, newest 200 by id, with anexo loaded.
     */
    @Override
    public List<Despesa> getDespesasCartao() {
        List<Despesa> lista = new ArrayList<Despesa>();
        String whereCartao = " AND " + ID_DESPESA_CARTAO + " > 0";
        String whereSituacao = "  AND " + PAGO + " = 1";
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE + whereCartao + whereSituacao,
                null, null, null, ID + " DESC, " + DATA + " Desc", "200");
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                lista.add(d);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }

    /**
     * Rows with the given ids under the base filter, ordered by description, each with its account
     * name, followed by the fixed expenses for the same ids.
     */
    @Override
    public List<Despesa> getLista(List<Integer> ids) {
        List<Despesa> lista = new ArrayList<Despesa>();
        listaIds = new ArrayList<String>();

        String in = "";
        // Same hand-built IN list as in the month overloads. A null or empty list drops it, so
        // every row passing the base filter comes back.
        if (ids != null && ids.size() > 0) {
            in = " and id in(";
            for (int i = 0; i < ids.size(); i++) {
                if (ids.size() - 1 == i) {
                    in += String.valueOf(ids.get(i)) + ")";
                } else {
                    in += String.valueOf(ids.get(i)) + ",";
                }
            }
        }
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE + in + " ", null,
                null, null,
                DESCRICAO);
        if (c.moveToFirst()) {
            do {
                Despesa d = new Despesa();
                d.setId(c.getInt(0));
                d.setDescricao(c.getString(1));
                d.setValor(new BigDecimal(c.getDouble(2)));
                d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
                d.setFormaPagamento(new FormaPagamento("Dinheiro"));
                d.setDataDaDespesa(new Date(c.getLong(5)));
                d.setIdCapital(c.getInt(6));
                Capital conta = capitalDao.getPorId(d.getIdCapital());
                d.setNomeConta(conta.getNome());
                d.setPago(c.getInt(7));
                d.setRecorrente(c.getInt(8));
                d.setIdDespesaCartao(c.getInt(9));
                d.setSincronizado(c.getInt(10));
                d.setIdWeb(c.getInt(11));
                d.setAtivo(c.getInt(12));
                d.setIdDespesaFixa(c.getInt(13));
                d.setIdProxima(c.getInt(14));
                d.setIdAnterior(c.getInt(15));
                d.setFavorita(c.getInt(16));
                d.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
                d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
                lista.add(d);

            } while (c.moveToNext());
        }
        // Fixed expenses are appended after the table rows without re-sorting or header flags.
        adicionarDespesasFixas(lista, ids);
        c.close();
        return lista;
    }

}
