/*
 * Stores recurring incomes in one SQLite table and turns them into per-month Receita projections,
 * totals and alert counts. Writes fill every column from a ReceitaFixa and derive the dia column
 * from the stored date; reads map cursor positions back in the column order fixed in the
 * constructor. Most queries start from the inherited WHERE_DELETE condition, add a cut-off at the
 * end of a month, and exclude ids already posted as Receita by binding them to generated
 * placeholders. sincronizarReceitaFixa sends a row to a REST service through a Volley queue and,
 * on reply, stores the server id back with atualizarSincronizacao. The shared CapitalDAO is only
 * set by getInstancia(Context), so that overload must run before any method that filters or labels
 * by capital.
 */
package br.com.brivirix.dao.impl;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.ReceitaFixaDAO;
import br.com.brivirix.dao.TipoReceitaDAO;
import br.com.brivirix.model.AlertaItem;
import br.com.brivirix.model.Capital;
import br.com.brivirix.model.ErroSincronizacao;
import br.com.brivirix.model.ItemExtrato;
import br.com.brivirix.model.Receita;
import br.com.brivirix.model.ReceitaFixa;
import br.com.brivirix.model.TipoReceita;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.sync.SincronizacaoService;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.DateUtils;

import com.android.volley.Response;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers the SimpleDateFormat built without a Locale in getParams; the class is
 * reached only through getInstancia, and one instance holds the Context used for string resources
 * and the other DAOs.
 */
@SuppressLint("SimpleDateFormat")
public class ReceitaFixaDAOImpl extends BaseDAOImpl implements ReceitaFixaDAO {
	/**
	 * Schema version handed to the base constructor; raising it makes onUpgrade run with the
	 * device's older number, and each step there is gated on oldVersion.
	 */
	public static final int VERSION = 3;
	private static String TABELA = "ReceitaFixa";
	/**
	 * Single shared instance; both getInstancia overloads create it on first call and return it
	 * afterwards, so the Context of the first caller is the one kept.
	 */
	private static ReceitaFixaDAO instancia;
	/**
	 * Static and assigned only by getInstancia(Context), never by the four-argument overload;
	 * every query that resolves a capital name or id reads it.
	 */
	private static CapitalDAO capitalDao;
	private Context context;
	/**
	 * Fetched again in getTipoReceitaPorNome, getReceitasPorTipo and getReceitasPorConta before
	 * use, so it stays null until one of them runs.
	 */
	TipoReceitaDAO tipoReceitaDAO;

	public final String ID = "id";
	public final String DESCRICAO = "descricao";
	public final String VALOR = "valor";
	public final String TIPO_RECEITA = "tipoReceita";
	/**
	 * Used only as the ORDER BY of the count queries; SQLite matches column names without regard
	 * to case, so it resolves to the data column written as "data" elsewhere.
	 */
	public final String DATA = "Data";
	public final String DIA = "dia";
	public final String ID_CAPITAL = "idCapital";
	public final String OBSERVACAO = "observacao";

	@Override
	public void close() {
		super.close();
	}

	/**
	 * The name and version parameters are not used: the base constructor always gets TABELA as its
	 * name and VERSION as its version.
	 */
	private ReceitaFixaDAOImpl(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, TABELA, factory, VERSION);
		// This order fixes the cursor positions read everywhere below: 0 id, 1 descricao, 2 valor,
		// 3 tipoReceita, 4 data, 5 dia, 6 idCapital, 7 sincronizado, 8 idWeb, 9 ativo, with
		// observacao read by name. Reordering here shifts every positional getter in the mapping
		// code.
		setColunas(new String[] { ID, DESCRICAO, VALOR, TIPO_RECEITA, "data", DIA, ID_CAPITAL, "sincronizado", "idWeb",
				"ativo", OBSERVACAO });
		setContext(context);
	}

	public static ReceitaFixaDAO getInstancia(Context contexto, String nomeBanco, SQLiteDatabase.CursorFactory fabrica,
			int versao) {
		if (instancia == null) {
			instancia = new ReceitaFixaDAOImpl(contexto, nomeBanco, fabrica, versao);
		}
		return instancia;
	}

	/**
	 * The instance is created only once, but this assignment runs on every call, so capitalDao
	 * follows the latest context passed in.
	 */
	public static ReceitaFixaDAO getInstancia(Context contexto) {
		capitalDao = CapitalDAOImpl.getInstancia(contexto);
		if (instancia == null) {
			instancia = new ReceitaFixaDAOImpl(contexto, null, null, VERSION);
		}
		return instancia;
	}

	@Override
	public void adicionar(ReceitaFixa receita) {
		try {
			// The insert runs in a transaction ended in the finally block, so an exception thrown
			// while building the values, for example from a null valor or date, still ends the
			// transaction without committing.
			getWritableDatabase().beginTransaction();
			ContentValues values = new ContentValues();
			values.put(DESCRICAO, receita.getDescricao());
			values.put(VALOR, receita.getValor().doubleValue());
			values.put(TIPO_RECEITA, receita.getTipoReceita().getNome());
			// Dates are stored as epoch milliseconds; the dia column repeats the day of month of
			// that instant in the device's default time zone, and the per-day queries match on it.
			values.put("data", receita.getDataReceitaFixa().getTime());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(receita.getDataReceitaFixa());
			values.put(DIA, calendar.get(Calendar.DAY_OF_MONTH));
			values.put(ID_CAPITAL, receita.getIdCapital());
			values.put("sincronizado", receita.getSincronizado());
			values.put("idWeb", receita.getIdWeb());
			values.put("ativo", receita.getAtivo());
			values.put(OBSERVACAO, receita.getObservacao());

			// CAMPO_TOKEN is inherited from the base class; atualizarByToken later finds rows by
			// this value.
			values.put(CAMPO_TOKEN, receita.getTokenSincronizacao());

			getWritableDatabase().insert(TABELA, null, values);
			getWritableDatabase().setTransactionSuccessful();
		} finally {
			getWritableDatabase().endTransaction();
		}
	}

	@Override
	public void adicionarSemSync(ReceitaFixa receita) {
		try {
			getWritableDatabase().beginTransaction();
			ContentValues values = new ContentValues();
			values.put(DESCRICAO, receita.getDescricao());
			values.put(VALOR, receita.getValor().doubleValue());
			values.put(TIPO_RECEITA, receita.getTipoReceita().getNome());
			values.put("data", receita.getDataReceitaFixa().getTime());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(receita.getDataReceitaFixa());
			values.put(DIA, calendar.get(Calendar.DAY_OF_MONTH));
			values.put(ID_CAPITAL, receita.getIdCapital());
			values.put("sincronizado", receita.getSincronizado());
			values.put("idWeb", receita.getIdWeb());
			values.put("ativo", receita.getAtivo());
			values.put(OBSERVACAO, receita.getObservacao());

			values.put(CAMPO_TOKEN, receita.getTokenSincronizacao());

			getWritableDatabase().insert(TABELA, null, values);
			getWritableDatabase().setTransactionSuccessful();
		} finally {
			getWritableDatabase().endTransaction();
		}
	}

	@Override
	public List<ReceitaFixa> getListaParaSincronizar() {
		List<ReceitaFixa> lista = new ArrayList<ReceitaFixa>();
		// WHERE_PARA_SINCRONIZAR is inherited and decides which rows come back; no ordering is
		// applied.
		Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_PARA_SINCRONIZAR, null, null, null, null,
				null);
		if (c.moveToFirst()) {
			do {
				ReceitaFixa d = new ReceitaFixa();
				d.setId(c.getInt(0));
				d.setDescricao(c.getString(1));
				// new BigDecimal(double) keeps the exact binary value of the REAL, so a stored 0.1
				// reads back as 0.1000000000000000055511151231257827..., and callers that compare
				// or display values see that expansion.
				d.setValor(new BigDecimal(c.getDouble(2)));
				// Never null: an unknown type name falls back to a new TipoReceita carrying just
				// that name.
				d.setTipoReceita(getTipoReceitaPorNome(c.getString(3)));
				d.setDataReceitaFixa(new Date(c.getLong(4)));
				d.setDia(c.getInt(5));
				d.setIdCapital(c.getInt(6));
				d.setSincronizado(c.getInt(7));
				d.setIdWeb(c.getInt(8));
				d.setAtivo(c.getInt(9));
				d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(d);
			} while (c.moveToNext());
		}
		c.close();
		return lista;
	}

	@Override
	public List<ReceitaFixa> getLista(int id) {
		List<ReceitaFixa> lista = new ArrayList<ReceitaFixa>();
		String capitalWhere = "";
		// The capital id is an int, so it is appended directly to the condition rather than bound
		// as an argument.
		capitalWhere = " AND idCapital = " + id;
		Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE + capitalWhere, null, null, null,
				null, null);
		if (c.moveToFirst()) {
			do {
				ReceitaFixa d = new ReceitaFixa();

				d.setId(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoReceita(getTipoReceitaPorNome(c.getString(3)));
				d.setDataReceitaFixa(new Date(c.getLong(4)));
				d.setDia(c.getInt(5));
				d.setIdCapital(c.getInt(6));
				d.setSincronizado(c.getInt(7));
				d.setIdWeb(c.getInt(8));
				d.setAtivo(c.getInt(9));
				d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));

				lista.add(d);
			} while (c.moveToNext());
		}
		c.close();
		return lista;
	}

	@Override
	public List<ReceitaFixa> getLista(TipoReceita tipoReceita) {
		List<ReceitaFixa> lista = new ArrayList<ReceitaFixa>();
		String tipoWhere = "";
		// DatabaseUtils.sqlEscapeString wraps the type name in single quotes and doubles any quote
		// inside it, so names with apostrophes still form valid SQL.
		tipoWhere = " AND tipoReceita = " + DatabaseUtils.sqlEscapeString(tipoReceita.getNome());
		Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE + tipoWhere, null, null, null, null,
				null);
		if (c.moveToFirst()) {
			do {
				ReceitaFixa d = new ReceitaFixa();
				d.setId(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoReceita(getTipoReceitaPorNome(c.getString(3)));
				d.setDataReceitaFixa(new Date(c.getLong(4)));
				d.setDia(c.getInt(5));
				d.setIdCapital(c.getInt(6));
				d.setSincronizado(c.getInt(7));
				d.setIdWeb(c.getInt(8));
				d.setAtivo(c.getInt(9));
				d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));

				lista.add(d);
			} while (c.moveToNext());
		}
		c.close();
		return lista;
	}

	/**
	 * Resolves the type stored by name; when the lookup returns null a bare TipoReceita is built
	 * from the name, so every mapped row has a type object. The TipoReceitaDAO singleton is
	 * fetched on each call.
	 */
	public TipoReceita getTipoReceitaPorNome(String descricao) {
		tipoReceitaDAO = TipoReceitaDAOImpl.getInstance(context);
		TipoReceita tp = tipoReceitaDAO.getPorNome(descricao);
		if (tp == null)
			tp = new TipoReceita(descricao);

		return tp;
	}

	@Override
	public ReceitaFixa getUltimaReceitaFixaAdd() {

		// Newest row by id among those passing WHERE_DELETE; with no match an empty ReceitaFixa is
		// returned rather than null.
		Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE, null, null, null, ID + " DESC", "1");

		ReceitaFixa receita;
		if (c.moveToFirst()) {
			receita = new ReceitaFixa();
			receita.setId(c.getInt(0));
			receita.setDescricao(c.getString(1));
			receita.setValor(new BigDecimal(c.getDouble(2)));
			receita.setTipoReceita(getTipoReceitaPorNome(c.getString(3)));
			receita.setDataReceitaFixa(new Date(c.getLong(4)));
			receita.setDia(c.getInt(5));
			receita.setIdCapital(c.getInt(6));
			receita.setSincronizado(c.getInt(7));
			receita.setIdWeb(c.getInt(8));
			receita.setAtivo(c.getInt(9));
			receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
		} else
			receita = new ReceitaFixa();
		c.close();

		return receita;
	}

	@Override
	public ReceitaFixa getPorId(int posicao) {
		// Returns null when no row has this id; the cursor is closed in finally even if mapping
		// throws.
		Cursor c = getWritableDatabase().query(TABELA, getColunas(), ID + "=?", new String[] { posicao + "" }, null,
				null, null);
		ReceitaFixa d = null;
		try {
			if (c.moveToFirst()) {
				d = new ReceitaFixa();
				d.setId(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoReceita(getTipoReceitaPorNome(c.getString(3)));
				d.setDataReceitaFixa(new Date(c.getLong(4)));
				d.setDia(c.getInt(5));
				d.setIdCapital(c.getInt(6));
				d.setSincronizado(c.getInt(7));
				d.setIdWeb(c.getInt(8));
				d.setAtivo(c.getInt(9));
				d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
			}
		} finally {
			if (c != null)
				c.close();
		}

		return d;
	}

	@Override
	public ReceitaFixa getReceitaFixaPorIdWeb(int id) {
		// Looks a row up by its server-side id; with id 0 it can match any row never synced, and
		// the first one the cursor yields is returned.
		Cursor c = getWritableDatabase().query(TABELA, getColunas(), "idWeb=?", new String[] { id + "" }, null,
				null, null);
		ReceitaFixa d = null;
		try {
			if (c.moveToFirst()) {
				d = new ReceitaFixa();
				d.setId(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoReceita(getTipoReceitaPorNome(c.getString(3)));
				d.setDataReceitaFixa(new Date(c.getLong(4)));
				d.setDia(c.getInt(5));
				d.setIdCapital(c.getInt(6));
				d.setSincronizado(c.getInt(7));
				d.setIdWeb(c.getInt(8));
				d.setAtivo(c.getInt(9));
				d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
			}
		} finally {
			if (c != null)
				c.close();
		}
		return d;
	}

	@Override
	public void alterar(ReceitaFixa receita) {
		// Rewrites every column, including dia recomputed from the date, for the row with the
		// object's id; no transaction is used, and an id that matches nothing updates zero rows.
		ContentValues values = new ContentValues();
		values.put(DESCRICAO, receita.getDescricao());
		values.put(VALOR, receita.getValor().doubleValue());
		values.put(TIPO_RECEITA, receita.getTipoReceita().getNome());
		values.put("data", receita.getDataReceitaFixa().getTime());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(receita.getDataReceitaFixa());
		values.put(DIA, calendar.get(Calendar.DAY_OF_MONTH));
		values.put(ID_CAPITAL, receita.getIdCapital());
		values.put("sincronizado", receita.getSincronizado());
		values.put("idWeb", receita.getIdWeb());
		values.put("ativo", receita.getAtivo());
		values.put(OBSERVACAO, receita.getObservacao());

		values.put(CAMPO_TOKEN, receita.getTokenSincronizacao());

		getWritableDatabase().update(TABELA, values, ID + "=?", new String[] { receita.getId() + "" });
	}

	@Override
	public void alterarSemSync(ReceitaFixa receita) {
		ContentValues values = new ContentValues();
		values.put(DESCRICAO, receita.getDescricao());
		values.put(VALOR, receita.getValor().doubleValue());
		values.put(TIPO_RECEITA, receita.getTipoReceita().getNome());
		values.put("data", receita.getDataReceitaFixa().getTime());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(receita.getDataReceitaFixa());
		values.put(DIA, calendar.get(Calendar.DAY_OF_MONTH));
		values.put(ID_CAPITAL, receita.getIdCapital());
		values.put("sincronizado", receita.getSincronizado());
		values.put("idWeb", receita.getIdWeb());
		values.put("ativo", receita.getAtivo());
		values.put(OBSERVACAO, receita.getObservacao());
		values.put(CAMPO_TOKEN, receita.getTokenSincronizacao());

		getWritableDatabase().update(TABELA, values, ID + "=?", new String[] { receita.getId() + "" });
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Fresh installs get the full current schema here, token and observacao included, so
		// onUpgrade only runs for databases created at an older VERSION.
		String sql = "CREATE TABLE " + TABELA
				+ " (id INTEGER PRIMARY KEY autoincrement, descricao TEXT NOT NULL, valor REAL NOT NULL, tipoReceita TEXT, formaPagamento REAL, data REAL, dia INTEGER, idCapital INTEGER, sincronizado INTEGER, idWeb INTEGER, "
				+ "	ativo INTEGER, " + "	observacao TEXT, " + CAMPO_TOKEN + " TEXT);";

		db.execSQL(sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The steps are independent ifs, not else-ifs, so a database at version 1 gets both ALTERs
		// in order while one at version 2 gets only the observacao column.
		if (oldVersion < 2) {
			String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN " + CAMPO_TOKEN + " TEXT;";
			db.execSQL(ALTER_TBL);
		}

		if (oldVersion < 3) {
			String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN observacao TEXT;";
			db.execSQL(ALTER_TBL);
		}

	}

	@Override
	public void deletar(ReceitaFixa receita) {
		// The row is not removed; only ativo is set to 1 and sincronizado to 0, and every other
		// column keeps its value.
		ContentValues values = new ContentValues();
		values.put("ativo", 1);
		values.put("sincronizado", 0);
		getWritableDatabase().update(TABELA, values, ID + "=?", new String[] { receita.getId() + "" });

	}

	@Override
	public void deletar(int idReceitaFixa) {
		// The id must exist, because the loaded row is passed on to deletar and getPorId returns
		// null for an unknown id.
		deletar(getPorId(idReceitaFixa));
	}

	/**
	 * synchronized on this instance, so concurrent callers build and enqueue one request at a
	 * time; the reply is handled later by the Volley listener, outside this lock.
	 */
	@Override
	public synchronized void sincronizarReceitaFixa(final ReceitaFixa receitaFixa, final boolean isDelete) {

		String url;

		/**
		 * Se o idWeb for 0, o registro nunca foi cadastrado online e é
		 * inserido no servidor.
		 * 
		 * Se o idWeb for maior que 0, é atualizado no servidor ou, se for
		 * exclusão, deletado no servidor.
		 */
		url = "https://sync.example/api/DespesaFixasRest/";

		// Rows with an idWeb above 0 switch to PUT, or to DELETE when isDelete, both addressed by
		// idWeb in the path; all other rows keep POST to the collection.
		int method = com.android.volley.Request.Method.POST;
		if (receitaFixa.getIdWeb() > 0 && !isDelete) {
			method = MyStringRequest.Method.PUT;
			url = "https://sync.example/api/DespesaFixasRest/" + receitaFixa.getIdWeb();
		} else if (receitaFixa.getIdWeb() > 0 && isDelete) {
			method = MyStringRequest.Method.DELETE;
			url = "https://sync.example/api/DespesaFixasRest/" + receitaFixa.getIdWeb();
		}

		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				try {
					// The reply must be a JSON object with an integer id; that id becomes idWeb
					// and the row is marked sincronizado 1. A reply that is not such JSON only
					// prints the stack trace, leaving the stored sync columns as they were.
					JSONObject json = new JSONObject(response);
					int idWeb = json.getInt("id");
					receitaFixa.setSincronizado(1);
					receitaFixa.setIdWeb(idWeb);
					atualizarSincronizacao(receitaFixa);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};

		// Volley calls getParams when it performs the request, so the parameters reflect the row
		// as stored at that moment rather than when this method ran.
		MyStringRequest postRequest = new MyStringRequest(method, url, listener, erroListener) {

			@Override
			protected Map<String, String> getParams() {
				// Deletes send no body parameters.
				if (isDelete)
					return null;

				// The pattern has no zone, so the date is formatted in the device's default time
				// zone; the date comes from the passed object while the other fields are re-read
				// from the database by id.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				String dataFormatada = df.format(receitaFixa.getDataReceitaFixa());

				ReceitaFixa d = getPorId(receitaFixa.getId());
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("descricao", d.getDescricao());
				params.put("valor", String.valueOf(d.getValor()));
				params.put("dataReceitaFixa", dataFormatada);
				// Server-side ids are sent for the type and the account; contaId goes through
				// capitalDao, so getInstancia(Context) must have run.
				params.put("tipoReceitaId", String.valueOf(d.getTipoReceita().getIdWeb()));
				params.put("contaId", String.valueOf(capitalDao.getPorId(d.getIdCapital()).getIdWeb()));
				params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
				// The id parameter is added only for rows the server already knows.
				if (d.getIdWeb() > 0)
					params.put("id", String.valueOf(d.getIdWeb()));

				return params;
			}
		};

		// Retry policy and error listener are inherited from the base class.
		postRequest.setRetryPolicy(mDefaultRetryPolicy);

		// Adding request to volley request queue
		SincronizacaoService.getInstance(context).getmRequestQueue().add(postRequest);

	}

	/**
	 * Writes only the two sync columns, leaving the rest of the row untouched; the Volley success
	 * listener calls it after a reply.
	 */
	public void atualizarSincronizacao(ReceitaFixa receita) {
		ContentValues values = new ContentValues();
		values.put("sincronizado", receita.getSincronizado());
		values.put("idWeb", receita.getIdWeb());
		getWritableDatabase().update(TABELA, values, ID + "=?", new String[] { receita.getId() + "" });
	}

	@Override
	public ReceitaFixa getUltimoAdd() {

		// Unlike getUltimaReceitaFixaAdd, no WHERE_DELETE filter is applied, so the highest id of
		// any row is returned; null comes back when the table is empty or mapping throws.
		Cursor c = getWritableDatabase().query(TABELA, getColunas(), null, null, null, null, ID + " DESC", "1");

		ReceitaFixa receita = null;

		try {
			if (c.moveToFirst()) {
				receita = new ReceitaFixa();
				receita.setId(c.getInt(0));
				receita.setDescricao(c.getString(1));
				receita.setValor(new BigDecimal(c.getDouble(2)));
				receita.setTipoReceita(getTipoReceitaPorNome(c.getString(3)));
				receita.setDataReceitaFixa(new Date(c.getLong(4)));
				receita.setDia(c.getInt(5));
				receita.setIdCapital(c.getInt(6));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
			}

			// The finally block closes the cursor on both the normal and the exception path.
			return receita;
		} catch (Exception e) {
			if (c != null)
				c.close();

			return null;
		} finally {
			if (c != null)
				c.close();
		}

	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public List<Receita> getListaReceitasFixas(int mes, int ano, String tipoReceita, String capital,
			String[] idsExistentes) {
		List<Receita> lista = new ArrayList<Receita>();
		String capitalWhere = "";
		String tipoWhere = "";

		// DateUtils.getDateFinalMes gives the cut-off compared with the stored milliseconds, so
		// only incomes starting before it are projected.
		String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);

		// The capital name is turned into its id through capitalDao; the name must exist there,
		// since getPorNome's result is dereferenced.
		if (capital != null && !capital.equals(context.getString(R.string.todos)))
			capitalWhere = " AND idCapital = " + capitalDao.getPorNome(capital).getId();

		if (tipoReceita != null && !tipoReceita.equals(context.getString(R.string.todos)))
			tipoWhere = " AND tipoReceita = " + DatabaseUtils.sqlEscapeString(tipoReceita);
		String notIn = "";
		// One placeholder per id, matched by position to idsExistentes passed as selection
		// arguments: three ids give " and id not in(?,?,?)". capitalWhere and tipoWhere carry no
		// placeholders, so the argument count stays equal to the placeholder count.
		if (idsExistentes != null && idsExistentes.length > 0) {
			notIn = " and id not in(";
			for (int i = 1; i <= idsExistentes.length; i++) {
				if (idsExistentes.length == i)
					notIn += ("?)");
				else
					notIn += "?,";
			}

		}

		Cursor c = getWritableDatabase().query(TABELA, getColunas(),
				WHERE_DELETE + periodo + notIn + capitalWhere + tipoWhere, idsExistentes, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Receita d = new Receita();
				// The Receita is linked to its source through idReceitaFixa; its own id is left
				// unset.
				d.setIdReceitaFixa(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoReceita(getTipoReceitaPorNome(c.getString(3)));
				Calendar data = Calendar.getInstance();
				data.setTimeInMillis(c.getLong(4));
				// The day is clamped before the month is changed, because a lenient Calendar would
				// otherwise roll an overflowing day into the next month. February uses its actual
				// length in ano: a stored day 30 becomes 29 in a leap year and 28 otherwise. Other
				// months clamp only day 31, and only when DateUtils.numeroDiasMes reports 30 or
				// fewer days.
				if (mes == Calendar.FEBRUARY) {
					int diasFevereiro = new GregorianCalendar(ano, mes, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
					if (data.get(Calendar.DAY_OF_MONTH) > diasFevereiro)
						data.set(Calendar.DAY_OF_MONTH, diasFevereiro);
				} else {
					if ((DateUtils.numeroDiasMes(mes) <= 30) && (data.get(Calendar.DAY_OF_MONTH) == 31))
						data.set(Calendar.DAY_OF_MONTH, DateUtils.numeroDiasMes(mes));

				}
				// Month and year are replaced while the time of day from the stored instant is
				// kept.
				data.set(Calendar.MONTH, mes);
				data.set(Calendar.YEAR, ano);

				d.setDataReceita(data.getTime());
				d.setIdCapital(c.getInt(6));
				d.setSituacao(3);
				d.setSincronizado(c.getInt(7));
				d.setAtivo(c.getInt(9));
				d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(d);
			} while (c.moveToNext());
		}
		c.close();

		return lista;
	}

	/**
	 * Same projection as the String[] overload, further restricted to the ids in ids when that
	 * list is non-empty.
	 */
	@Override
	public List<Receita> getListaReceitasFixas(int mes, int ano, String tipoReceita, String capital,
			String[] idsExistentes, List<Integer> ids) {
		List<Receita> lista = new ArrayList<Receita>();
		String capitalWhere = "";
		String tipoWhere = "";

		String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);

		if (capital != null && !capital.equals(context.getString(R.string.todos)))
			capitalWhere = " AND idCapital = " + capitalDao.getPorNome(capital).getId();

		if (tipoReceita != null && !tipoReceita.equals(context.getString(R.string.todos)))
			tipoWhere = " AND tipoReceita = " + DatabaseUtils.sqlEscapeString(tipoReceita);
		String notIn = "";
		if (idsExistentes != null && idsExistentes.length > 0) {
			notIn = " and id not in(";
			for (int i = 1; i <= idsExistentes.length; i++) {
				if (idsExistentes.length == i)
					notIn += ("?)");
				else
					notIn += "?,";
			}
		}

		String in = "";

		// These Integer values are concatenated as literals: [4, 7] gives " and id in(4,7)". The
		// clause is appended after the not-in part and has no placeholders, so the binding of
		// idsExistentes is unaffected.
		if (ids != null && ids.size() > 0) {
			in = " and id in(";
			for (int i = 0; i < ids.size(); i++) {
				if ((ids.size() - 1) == i)
					in += ids.get(i) + ")";
				else
					in += ids.get(i) + ",";
			}
		}

		Cursor c = getWritableDatabase().query(TABELA, getColunas(),
				WHERE_DELETE + periodo + notIn + capitalWhere + tipoWhere + in, idsExistentes, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Receita d = new Receita();
				d.setIdReceitaFixa(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoReceita(getTipoReceitaPorNome(c.getString(3)));
				Calendar data = Calendar.getInstance();
				data.setTimeInMillis(c.getLong(4));
				if (mes == Calendar.FEBRUARY) {
					int diasFevereiro = new GregorianCalendar(ano, mes, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
					if (data.get(Calendar.DAY_OF_MONTH) > diasFevereiro)
						data.set(Calendar.DAY_OF_MONTH, diasFevereiro);
				} else {
					if ((DateUtils.numeroDiasMes(mes) <= 30) && (data.get(Calendar.DAY_OF_MONTH) == 31))
						data.set(Calendar.DAY_OF_MONTH, DateUtils.numeroDiasMes(mes));

				}
				data.set(Calendar.MONTH, mes);
				data.set(Calendar.YEAR, ano);

				d.setDataReceita(data.getTime());
				d.setIdCapital(c.getInt(6));
				d.setSituacao(3);
				d.setSincronizado(c.getInt(7));
				d.setAtivo(c.getInt(9));
				d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(d);
			} while (c.moveToNext());
		}
		c.close();

		return lista;
	}

	/**
	 * Returns the listed rows with their stored dates unchanged: no month projection, no day
	 * clamping and no date cut-off. A null or empty list applies no id filter and returns every
	 * row passing WHERE_DELETE.
	 */
	@Override
	public List<Receita> getListaReceitasFixas(List<Integer> ids) {
		List<Receita> lista = new ArrayList<Receita>();
		String in = "";

		if (ids != null && ids.size() > 0) {
			in = " and id in(";
			for (int i = 0; i < ids.size(); i++) {
				if ((ids.size() - 1) == i)
					in += ids.get(i) + ")";
				else
					in += ids.get(i) + ",";
			}
		}

		Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE + in, null, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Receita d = new Receita();

				d.setIdReceitaFixa(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoReceita(getTipoReceitaPorNome(c.getString(3)));
				Calendar data = Calendar.getInstance();
				data.setTime(new Date(c.getLong(4)));
				d.setDataReceita(data.getTime());
				d.setIdCapital(c.getInt(6));
				d.setSituacao(3);
				d.setSincronizado(c.getInt(7));
				d.setAtivo(c.getInt(9));
				d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(d);
			} while (c.moveToNext());
		}
		c.close();

		return lista;
	}

	/**
	 * Counts pending fixed incomes up to the month's end and builds one AlertaItem with that
	 * count, a label and the summed value. idsExistentes must not be null, since its size is read
	 * unconditionally.
	 */
	@Override
	public AlertaItem getListaPendentesAlerta(int mes, int ano, List<String> idsExistentes) {
		AlertaItem d = new AlertaItem();
		String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);
		String notIn = "";
		if (idsExistentes != null && idsExistentes.size() > 0) {
			notIn = " and id not in(";
			for (int i = 1; i <= idsExistentes.size(); i++) {
				if (idsExistentes.size() == i)
					notIn += ("?)");
				else
					notIn += "?,";
			}

		}
		String[] colunas = { "count(*)" };
		String[] retorno = new String[idsExistentes.size()];
		retorno = idsExistentes.toArray(retorno);
		Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE + periodo + notIn, retorno, null, null,
				DATA);
		if (c.moveToFirst()) {
			// A zero count returns null before any field is set, so callers must handle a null
			// result.
			if (c.getInt(0) == 0) {
				c.close();
				return null;
			}
			do {
				d.setId(1);
				d.setQuantidade(c.getInt(0));
				d.setDescricao(c.getInt(0) + " " + context.getString(R.string.numero_despesas_fixas_pendentes));
			} while (c.moveToNext());
		}
		// The value comes from the two-filter getSaldoTotal overload with the same month and the
		// same exclusions as the count.
		d.setValor(getSaldoTotal(mes, ano, idsExistentes));
		c.close();
		return d;
	}
	
	/**
	 * Same count as getListaPendentesAlerta, returned as a plain int; 0 when the cursor is empty.
	 */
	@Override
	public int getNumPendentesAlerta(int mes, int ano, List<String> idsExistentes) {
		String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);
		String notIn = "";
		if (idsExistentes != null && idsExistentes.size() > 0) {
			notIn = " and id not in(";
			for (int i = 1; i <= idsExistentes.size(); i++) {
				if (idsExistentes.size() == i)
					notIn += ("?)");
				else
					notIn += "?,";
			}

		}
		String[] colunas = { "count(*)" };
		String[] retorno = new String[idsExistentes.size()];
		retorno = idsExistentes.toArray(retorno);
		Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE + periodo + notIn, retorno, null, null,
				DATA);
		
		int i = 0;
		if (c.moveToFirst()) {
			i = c.getInt(0);
			c.close();
		}else{
			 c.close();
		}
		return i;
	}

	/**
	 * Sum of valor for rows up to the month's end that are not in idsExistentes. Any exception,
	 * including a null list reaching size(), yields zero.
	 */
	@Override
	public BigDecimal getSaldoTotal(int mes, int ano, List<String> idsExistentes) {
		Cursor c = null;
		try {
			Double total = 0d;
			String[] colunas = { "sum(valor)" };
			String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);
			String notIn = "";
			if (idsExistentes != null && idsExistentes.size() > 0) {
				notIn = " and id not in(";
				for (int i = 1; i <= idsExistentes.size(); i++) {
					if (idsExistentes.get(i - 1) != null) {
						if (idsExistentes.size() == i)
							notIn += ("?)");
						else
							notIn += "?,";
					}
				}

			}
			String[] retorno = new String[idsExistentes.size()];
			retorno = idsExistentes.toArray(retorno);
			// Grouping by valor returns one partial sum per distinct value and the loop adds them:
			// values 100, 100 and 50 give groups 200 and 50, total 250, the same as an ungrouped
			// sum.
			c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE + periodo + notIn, retorno, "valor", null,
					null, null);
			if (c.moveToFirst()) {
				do {
					total += c.getDouble(0);
				} while (c.moveToNext());
			}
			c.close();
			return new BigDecimal(total);
		} catch (Exception e) {
			return new BigDecimal(0);
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * Same projection as the String[] overload, taking the excluded ids as a list; here capital,
	 * tipoReceita and idsExistentes must be non-null because equals and size are called on them
	 * directly.
	 */
	@Override
	public List<Receita> getListaReceitasFixas(int mes, int ano, String tipoReceita, String capital,
			List<String> idsExistentes) {
		List<Receita> lista = new ArrayList<Receita>();
		String capitalWhere = "";
		String tipoWhere = "";

		String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);

		if (!capital.equals(context.getString(R.string.todos)))
			capitalWhere = " AND idCapital = " + capitalDao.getPorNome(capital).getId();

		if (!tipoReceita.equals(context.getString(R.string.todos)))
			tipoWhere = " AND tipoReceita = " + DatabaseUtils.sqlEscapeString(tipoReceita);
		String notIn = "";
		if (idsExistentes != null && idsExistentes.size() > 0) {
			notIn = " and id not in(";
			for (int i = 1; i <= idsExistentes.size(); i++) {
				if (idsExistentes.size() == i)
					notIn += ("?)");
				else
					notIn += "?,";
			}

		}

		String[] retorno = new String[idsExistentes.size()];
		retorno = idsExistentes.toArray(retorno);
		Cursor c = getWritableDatabase().query(TABELA, getColunas(),
				WHERE_DELETE + periodo + notIn + capitalWhere + tipoWhere, retorno, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Receita d = new Receita();

				d.setIdReceitaFixa(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoReceita(getTipoReceitaPorNome(c.getString(3)));
				Calendar data = Calendar.getInstance();
				data.setTimeInMillis(c.getLong(4));
				if (mes == Calendar.FEBRUARY) {
					int diasFevereiro = new GregorianCalendar(ano, mes, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
					if (data.get(Calendar.DAY_OF_MONTH) > diasFevereiro)
						data.set(Calendar.DAY_OF_MONTH, diasFevereiro);
				} else {
					if ((DateUtils.numeroDiasMes(mes) <= 30) && (data.get(Calendar.DAY_OF_MONTH) == 31))
						data.set(Calendar.DAY_OF_MONTH, DateUtils.numeroDiasMes(mes));

				}
				data.set(Calendar.MONTH, mes);
				data.set(Calendar.YEAR, ano);

				d.setDataReceita(data.getTime());
				d.setIdCapital(c.getInt(6));
				d.setSituacao(3);
				d.setSincronizado(c.getInt(7));
				d.setAtivo(c.getInt(9));
				d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(d);
			} while (c.moveToNext());
		}
		c.close();

		return lista;
	}

	@Override
	public BigDecimal getValorPendentes(int mes, int ano, String capital, List<String> idsExistentes) {
		Double total = 0d;
		String[] colunas = { "sum(valor)" };
		String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);
		String capitalWhere = "";
		if (!capital.equals(context.getString(R.string.todos)))
			capitalWhere = " AND idCapital = " + capitalDao.getPorNome(capital).getId();
		String notIn = "";
		if (idsExistentes != null && idsExistentes.size() > 0) {
			notIn = " and id not in(";
			for (int i = 1; i <= idsExistentes.size(); i++) {
				if (idsExistentes.size() == i)
					notIn += ("?)");
				else
					notIn += "?,";
			}

		}

		String[] retorno = new String[idsExistentes.size()];
		retorno = idsExistentes.toArray(retorno);
		// As in getSaldoTotal, per-value groups are summed in the loop, giving the same total as a
		// plain sum(valor).
		Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE + periodo + capitalWhere + notIn, retorno,
				"valor", null, null, null);
		if (c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while (c.moveToNext());
		}
		c.close();
		return new BigDecimal(total);
	}

	/**
	 * Same as the two-filter getSaldoTotal with an optional type filter; unlike it, exceptions are
	 * not caught here and propagate to the caller.
	 */
	@Override
	public BigDecimal getSaldoTotal(int mes, int ano, String tipoReceita, List<String> idsExistentes) {
		Double total = 0d;
		String[] colunas = { "sum(valor)" };
		String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);

		String tipoWhere = "";
		if (tipoReceita != null && !tipoReceita.equals(context.getString(R.string.todos)))
			tipoWhere = " AND tipoReceita = " + DatabaseUtils.sqlEscapeString(tipoReceita);
		String notIn = "";
		if (idsExistentes != null && idsExistentes.size() > 0) {
			notIn = " and id not in(";
			for (int i = 1; i <= idsExistentes.size(); i++) {
				if (idsExistentes.size() == i)
					notIn += ("?)");
				else
					notIn += "?,";
			}
		}
		String[] retorno = new String[idsExistentes.size()];
		retorno = idsExistentes.toArray(retorno);
		Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE + periodo + tipoWhere + notIn, retorno,
				"valor", null, null, null);
		if (c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while (c.moveToNext());
		}
		c.close();
		return new BigDecimal(total);
	}

	/**
	 * Expands each fixed income into one Receita per month between dataDe and dataAte rather than
	 * projecting into a single month; capital and tipoReceita must be non-null.
	 */
	@Override
	public List<Receita> getListaReceitasFixas(Date dataDe, Date dataAte, String tipoReceita, String capital,
			String[] idsExistentes) {
		List<Receita> lista = new ArrayList<Receita>();
		String capitalWhere = "";
		String tipoWhere = "";

		if (!capital.equals(context.getString(R.string.todos)))
			capitalWhere = " AND idCapital = " + capitalDao.getPorNome(capital).getId();

		if (!tipoReceita.equals(context.getString(R.string.todos)))
			tipoWhere = " AND tipoReceita = " + DatabaseUtils.sqlEscapeString(tipoReceita);
		String notIn = "";
		if (idsExistentes != null && idsExistentes.length > 0) {
			notIn = " and id not in(";
			for (int i = 1; i <= idsExistentes.length; i++) {
				if (idsExistentes.length == i)
					notIn += ("?)");
				else
					notIn += "?,";
			}
		}
		// Only the end bound goes into SQL, since a row starting after dataAte can yield nothing;
		// dataDe is applied per row in the loop.
		String periodo = " AND data <= " + dataAte.getTime();
		Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE + periodo + notIn + capitalWhere + tipoWhere,
				idsExistentes, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				Calendar data = Calendar.getInstance();
				data.setTimeInMillis(c.getLong(4));
				// one income per month of the range, on its day, from its start date on
				Calendar inicio = Calendar.getInstance();
				// The start is the later of the stored start and dataDe, so no month before the
				// range or before the income began is emitted.
				inicio.setTime(data.getTime().after(dataDe) ? data.getTime() : dataDe);
				inicio = DateUtils.getCalendarInstanceBeginDay(inicio);
				// Iteration begins at the first day of the start month; comparing that month start
				// with dataAte ends the loop once a whole month lies past the range.
				Calendar mes = DateUtils.getCalendarInstanceBeginDay(1, inicio.get(Calendar.MONTH), inicio.get(Calendar.YEAR));
				while (!mes.getTime().after(dataAte)) {
					// The stored day is clamped to the month's length, giving 30 in a 30-day month
					// and 28 or 29 in February. For a day-31 income over a range from day 10 of
					// one month to day 20 two months later, the first two months are emitted and
					// the third is dropped because its due day lands after dataAte.
					int dia = Math.min(data.get(Calendar.DAY_OF_MONTH), mes.getActualMaximum(Calendar.DAY_OF_MONTH));
					Calendar vencimento = DateUtils.getCalendarInstanceBeginDay(dia, mes.get(Calendar.MONTH), mes.get(Calendar.YEAR));
					// The month is advanced before the skip test so that continue cannot repeat
					// the same month forever.
					mes.add(Calendar.MONTH, 1);
					// Drops a due date before the start day in the first month and one after
					// dataAte in the last month.
					if (vencimento.before(inicio) || vencimento.getTime().after(dataAte))
						continue;
					Receita d = new Receita();

					d.setIdReceitaFixa(c.getInt(0));
					d.setDescricao(c.getString(1));
					d.setValor(new BigDecimal(c.getDouble(2)));
					d.setTipoReceita(getTipoReceitaPorNome(c.getString(3)));
					d.setDataReceita(vencimento.getTime());
					d.setIdCapital(c.getInt(6));
					d.setSituacao(3);
					d.setSincronizado(c.getInt(7));
					d.setAtivo(c.getInt(9));
					d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
					lista.add(d);
				}
			} while (c.moveToNext());
		}
		c.close();

		return lista;
	}

	/**
	 * Sums pending fixed incomes per type name for the month; when situacao equals the
	 * R.string.efetuadas text nothing is queried and the list is empty.
	 */
	@Override
	public List<ItemExtrato> getReceitasPorTipo(int mes, int ano, String situacao, String capital,
			List<String> idsExistentes) {
		tipoReceitaDAO = TipoReceitaDAOImpl.getInstance(context);
		List<ItemExtrato> list = new ArrayList<ItemExtrato>();

		if (!situacao.equals(context.getString(R.string.efetuadas))) {
			String[] colunas = { "tipoReceita", "sum(valor)" };
			String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);
			String notIn = "";
			if (idsExistentes != null && idsExistentes.size() > 0) {
				notIn = " and id not in(";
				for (int i = 1; i <= idsExistentes.size(); i++) {
					if (idsExistentes.size() == i)
						notIn += ("?)");
					else
						notIn += "?,";
				}

			}
			String[] retorno = new String[idsExistentes.size()];
			retorno = idsExistentes.toArray(retorno);
			String capitalWhere = "";
			if (!capital.equals(context.getString(R.string.todos)))
				capitalWhere = " AND idCapital = " + capitalDao.getPorNome(capital).getId();
			// Grouped by type name, so each ItemExtrato holds one type's summed pending value; a
			// type name that TipoReceitaDAO cannot find leaves the item without a colour.
			Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE + periodo + capitalWhere + notIn,
					retorno, "tipoReceita", null, null, null);
			if (c.moveToFirst()) {
				do {
					ItemExtrato itemExtrato = new ItemExtrato();
					itemExtrato.setNome(c.getString(0));
					itemExtrato.setValor(new BigDecimal(c.getDouble(1)));
					TipoReceita tipoReceita = tipoReceitaDAO.getPorNome(itemExtrato.getNome());
					if (tipoReceita != null && tipoReceita.getNome() != null) {
						itemExtrato.setColor(CoresUtils.getColorResource(tipoReceita.getCor(), context));
					}
					list.add(itemExtrato);
				} while (c.moveToNext());
			}
			c.close();
		}
		return list;
	}

	/**
	 * Same as getReceitasPorTipo but grouped by idCapital; groups whose capital is missing or has
	 * no name are dropped, and the colour comes from the Capital found again by that name.
	 */
	@Override
	public List<ItemExtrato> getReceitasPorConta(int mes, int ano, String situacao, String capital,
			List<String> idsExistentes) {
		tipoReceitaDAO = TipoReceitaDAOImpl.getInstance(context);
		List<ItemExtrato> list = new ArrayList<ItemExtrato>();

		if (!situacao.equals(context.getString(R.string.efetuadas))) {
			String[] colunas = { "idCapital", "sum(valor)" };
			String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);
			String notIn = "";
			if (idsExistentes != null && idsExistentes.size() > 0) {
				notIn = " and id not in(";
				for (int i = 1; i <= idsExistentes.size(); i++) {
					if (idsExistentes.size() == i)
						notIn += ("?)");
					else
						notIn += "?,";
				}

			}
			String[] retorno = new String[idsExistentes.size()];
			retorno = idsExistentes.toArray(retorno);
			String capitalWhere = "";
			if (!capital.equals(context.getString(R.string.todos)))
				capitalWhere = " AND idCapital = " + capitalDao.getPorNome(capital).getId();
			Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE + periodo + capitalWhere + notIn,
					retorno, "idCapital", null, null, null);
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
		}
		return list;
	}

	/**
	 * Total of pending fixed incomes due on one day: rows whose dia equals the calendar's day of
	 * month and that began before that month's end. Returns zero when situacao equals the
	 * R.string.efetuadas text.
	 */
	@Override
	public BigDecimal getValorData(Calendar calendar, String situacao, String capital, String tipoReceita,
			List<String> idsExistentes) {
		BigDecimal valor;
		Double total = 0d;
		if (situacao.equals(context.getString(R.string.efetuadas)))
			valor = new BigDecimal(0);
		else {
			String[] colunas = { "sum(valor)" };
			// No leading AND here, because this condition is appended to WHERE_DELETE_AND instead
			// of WHERE_DELETE.
			String periodo = "  data < " + DateUtils.getDateFinalMes(calendar.get(Calendar.MONTH), calendar
					.get(Calendar.YEAR)) + " and dia = " + calendar.get(Calendar.DAY_OF_MONTH);

			String notIn = "";
			if (idsExistentes != null && idsExistentes.size() > 0) {
				notIn = " and id not in(";
				for (int i = 1; i <= idsExistentes.size(); i++) {
					if (idsExistentes.size() == i)
						notIn += ("?)");
					else
						notIn += "?,";
				}

			}

			String capitalWhere = "";
			String tipoReceitaWhere = "";

			if (capital != null && !capital.equals(context.getString(R.string.todos)))
				capitalWhere = " AND idCapital = " + capitalDao.getPorNome(capital).getId();

			if (tipoReceita != null && !tipoReceita.equals(context.getResources().getString(R.string.todos)))
				tipoReceitaWhere += " AND tipoReceita = " + DatabaseUtils.sqlEscapeString(tipoReceita);

			// idsExistentes must be non-null on this path, since its size sizes the argument
			// array.
			String[] retorno = new String[idsExistentes.size()];
			retorno = idsExistentes.toArray(retorno);

			Cursor c = getWritableDatabase().query(TABELA, colunas,
					WHERE_DELETE_AND + periodo + capitalWhere + tipoReceitaWhere + notIn, retorno, "valor", null,
					null, null);
			if (c.moveToFirst()) {
				do {
					total += c.getDouble(0);
				} while (c.moveToNext());
			}
			c.close();
			valor = new BigDecimal(total);
		}
		return valor;
	}

	/**
	 * Lists the fixed incomes due on the calendar's day, projected into its month with the same
	 * day clamping as getListaReceitasFixas; empty when situacao equals the R.string.efetuadas
	 * text.
	 */
	@Override
	public List<Receita> getReceitasData(Calendar calendar, String situacao, String capital, String tipoReceita,
			List<String> idsExistentes) {
		int mes = calendar.get(Calendar.MONTH);
		int ano = calendar.get(Calendar.YEAR);
		List<Receita> lista = new ArrayList<Receita>();
		if (!situacao.equals(context.getString(R.string.efetuadas))) {
			String capitalWhere = "";
			String tipoWhere = "";
			// Matching is on the stored dia column, so a row is found only for the exact day of
			// month it was saved with.
			String periodo = "  and data < " + DateUtils.getDateFinalMes(mes, ano) + " and dia = "
					+ calendar.get(Calendar.DAY_OF_MONTH);

			if (!capital.equals(context.getString(R.string.todos)))
				capitalWhere = " AND idCapital = " + capitalDao.getPorNome(capital).getId();

			if (!tipoReceita.equals(context.getString(R.string.todos)))
				tipoWhere = " AND tipoReceita = " + DatabaseUtils.sqlEscapeString(tipoReceita);
			String notIn = "";
			if (idsExistentes != null && idsExistentes.size() > 0) {
				notIn = " and id not in(";
				for (int i = 1; i <= idsExistentes.size(); i++) {
					if (idsExistentes.size() == i)
						notIn += ("?)");
					else
						notIn += "?,";
				}

			}

			String[] retorno = new String[idsExistentes.size()];
			retorno = idsExistentes.toArray(retorno);
			Cursor c = getWritableDatabase().query(TABELA, getColunas(),
					WHERE_DELETE + periodo + notIn + capitalWhere + tipoWhere, retorno, null, null, null, null);
			if (c.moveToFirst()) {
				do {
					Receita d = new Receita();

					d.setIdReceitaFixa(c.getInt(0));
					d.setDescricao(c.getString(1));
					d.setValor(new BigDecimal(c.getDouble(2)));
					d.setTipoReceita(getTipoReceitaPorNome(c.getString(3)));
					Calendar data = Calendar.getInstance();
					data.setTimeInMillis(c.getLong(4));
					if (mes == Calendar.FEBRUARY) {
						int diasFevereiro = new GregorianCalendar(ano, mes, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
						if (data.get(Calendar.DAY_OF_MONTH) > diasFevereiro)
							data.set(Calendar.DAY_OF_MONTH, diasFevereiro);
					} else {
						if ((DateUtils.numeroDiasMes(mes) <= 30) && (data.get(Calendar.DAY_OF_MONTH) == 31))
							data.set(Calendar.DAY_OF_MONTH, DateUtils.numeroDiasMes(mes));

					}
					data.set(Calendar.MONTH, mes);
					data.set(Calendar.YEAR, ano);

					d.setDataReceita(data.getTime());
					d.setIdCapital(c.getInt(6));
					d.setSituacao(3);
					d.setSincronizado(c.getInt(7));
					d.setAtivo(c.getInt(9));
					d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
					lista.add(d);
				} while (c.moveToNext());
			}
			c.close();
		}
		return lista;
	}

	/**
	 * True when any fixed income due today that began before this month's end has no Receita
	 * posted for this month; the exclusions come from ReceitaDAOImpl.getIdsReceitasFixas, whose
	 * result must be non-null.
	 */
	@Override
	public boolean temReceitaPendenteHoje() {
		Calendar calendar = Calendar.getInstance();
		int mes = calendar.get(Calendar.MONTH);
		int ano = calendar.get(Calendar.YEAR);
		String periodo = "  and data < " + DateUtils.getDateFinalMes(mes, ano) + " and dia = "
				+ calendar.get(Calendar.DAY_OF_MONTH);

		List<String> idsExistentes = ReceitaDAOImpl.getInstancia(context).getIdsReceitasFixas(mes, ano);
		String notIn = "";
		if (idsExistentes != null && idsExistentes.size() > 0) {
			notIn = " and id not in(";
			for (int i = 1; i <= idsExistentes.size(); i++) {
				if (idsExistentes.size() == i)
					notIn += ("?)");
				else
					notIn += "?,";
			}

		}

		String[] retorno = new String[idsExistentes.size()];
		retorno = idsExistentes.toArray(retorno);
		Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE + periodo + notIn, retorno, null,
				null, null);

		// Only whether a first row exists matters, so none of the returned columns is mapped.
		boolean tem = c.moveToFirst();
		c.close();
		return tem;
	}

	/**
	 * Rows carrying the token of a failed sync get sincronizado 0 and idWeb 0 written back through
	 * alterar; with idWeb 0, the next sincronizarReceitaFixa sends them as a POST.
	 */
	@Override
	public void atualizarByToken(ErroSincronizacao erroSincronizacao) {
		List<ReceitaFixa> lista = new ArrayList<ReceitaFixa>();
		Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_TOKEN,
				new String[] { erroSincronizacao.getToken() }, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				ReceitaFixa d = new ReceitaFixa();
				d.setId(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoReceita(getTipoReceitaPorNome(c.getString(3)));
				d.setDataReceitaFixa(new Date(c.getLong(4)));
				d.setDia(c.getInt(5));
				d.setIdCapital(c.getInt(6));
				d.setSincronizado(c.getInt(7));
				d.setIdWeb(c.getInt(8));
				d.setAtivo(c.getInt(9));
				d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(d);
			} while (c.moveToNext());
		}
		c.close();
		// All matching rows are collected and the cursor closed before the updates run.
		if (!lista.isEmpty())
			for (ReceitaFixa receitaFixa : lista) {
				receitaFixa.setSincronizado(0);
				receitaFixa.setIdWeb(0);
				alterar(receitaFixa);
			}

	}

	/**
	 * Total still owed up to the month: each fixed income adds its valor once for every month from
	 * its start to (mes, ano) that has no Receita posted. A capital of 0 or less means all
	 * capitals.
	 */
	@Override
	public double getSomaFixas(int mes, int ano, int capital) {
		String capitalWhere = "";
		double valorTotal = 0;

		String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);

		if (capital > 0)
			capitalWhere = " AND idCapital = " + capital;

		Cursor c = getWritableDatabase().query(TABELA, new String[] { ID, VALOR, "data" },
				WHERE_DELETE + periodo + capitalWhere, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				int id = c.getInt(0);
				double valor = c.getDouble(1);
				Date data = new Date(c.getLong(2));

				Calendar startCalendar = Calendar.getInstance();
				startCalendar.setTime(data);
				Calendar endCalendar = Calendar.getInstance();
				endCalendar.setTime(new Date(DateUtils.getDateFinalMes(mes, ano)));

				// The month distance counts both ends: a start in November of the previous year
				// and a request for February give diffYear 1 and diffMonth 12 + 1 - 10 = 3, so the
				// loop checks four months.
				int diffYear = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
				int diffMonth = diffYear * 12 + endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);

				// Soma o valor de cada mes, do inicio da receita fixa ate o mes pedido, ainda sem receita lançada
				Calendar calendar = DateUtils.getCalendarInstance(1, mes, ano);
				// Walks backward one month per step from (mes, ano), calling
				// ReceitaDAOImpl.existeReceitaFixa each time, so cost grows with rows times
				// months. With valor 100 and none of those four months posted, the row adds 400.
				for (int i = 0; i <= diffMonth; i++) {
					if (!ReceitaDAOImpl.getInstancia(context).existeReceitaFixa(id, calendar.get(Calendar.MONTH),
							calendar.get(Calendar.YEAR)))
						valorTotal += valor;

					calendar.add(Calendar.MONTH, -1);
				}

			} while (c.moveToNext());
		}
		c.close();

		return valorTotal;
	}

	@Override
	public double getSomaFixasUnicoMes(int mes, int ano, String capital) {
		String capitalWhere = "";
		double valorTotal = 0;

		String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);

		if (capital != null && !capital.equals(context.getString(R.string.todos)))
			capitalWhere = " AND idCapital = " + capitalDao.getPorNome(capital).getId();

		Cursor c = getWritableDatabase().query(TABELA, new String[] { ID, VALOR, "data" },
				WHERE_DELETE + periodo + capitalWhere, null, null, null, null);
		if (c.moveToFirst()) {
			do {
				int id = c.getInt(0);
				double valor = c.getDouble(1);

				Calendar calendar = DateUtils.getCalendarInstance(1, mes, ano);
				if (!ReceitaDAOImpl.getInstancia(context).existeReceitaFixa(id, calendar.get(Calendar.MONTH),
						calendar.get(Calendar.YEAR)))
					valorTotal += valor;

			} while (c.moveToNext());
		}
		c.close();

		return valorTotal;
	}

	/**
	 * Answers whether some fixed income due on the calendar's day is still unposted for its month;
	 * any situacao other than null or the R.string.pendentes text returns false without a query.
	 * No start-date cut-off is applied in this method.
	 */
	@Override
	public boolean temReceita(Calendar calendar, String situacao, String capital) {
		Cursor c = null;
		try {

			String periodo = " dia = " + calendar.get(Calendar.DAY_OF_MONTH);
			String capitalWhere = "";

			if (situacao == null || situacao.equals(context.getString(R.string.pendentes))) {
				if (capital != null && !capital.equals(context.getString(R.string.todos)))
					capitalWhere = " AND idCapital = " + capitalDao.getPorNome(capital).getId();

				// Each row on that day is checked for a posted Receita in the given month.
				c = getWritableDatabase().query(TABELA, new String[] { ID },
						WHERE_DELETE_AND + periodo + capitalWhere, null, null, null, null, null);

				if (c.moveToFirst()) {
					do {
						if (!ReceitaDAOImpl.getInstancia(context).existeReceitaFixa(c.getInt(0),
								calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)))
							return true;
					} while (c.moveToNext());
				}
				// Returning from inside try still runs finally, so the cursor is closed on every
				// exit.
				return false;

			}
			return false;
		} finally {
			if (c != null)
				c.close();

		}

	}

}
