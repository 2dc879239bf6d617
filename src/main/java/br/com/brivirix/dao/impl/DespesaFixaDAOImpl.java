/*
 * Keeps fixed expenses that recur each month in a local SQLite table and turns them into per-month
 * Despesa entries for listings, totals, charts and alerts. One shared instance from getInstancia
 * owns the table, creates and upgrades it, and maps rows to DespesaFixa or Despesa through the
 * column order set in the constructor. Most queries build their WHERE clause by appending
 * fragments to inherited filters: a date bound from DateUtils, optional capital and expense-type
 * filters, and a caller-supplied list of ids to leave out, bound as query arguments. Changes go to
 * a REST service through a Volley request queue, and the response writes the remote id and sync
 * flag back to the row. Capital names, expense types and already recorded Despesa entries are
 * looked up through the other DAO singletons.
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
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.model.AlertaItem;
import br.com.brivirix.model.Capital;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaFixa;
import br.com.brivirix.model.ErroSincronizacao;
import br.com.brivirix.model.ItemExtrato;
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
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning for the SimpleDateFormat built without an explicit Locale in the
 * sync request parameters.
 */
@SuppressLint("SimpleDateFormat")
public class DespesaFixaDAOImpl extends BaseDAOImpl implements DespesaFixaDAO{

	/**
	 * Passed to the base helper as the schema version; onUpgrade has one step for each version
	 * below this value, so the two must be raised together.
	 */
	public static final int VERSION = 3;
	/**
	 * Used both as the table name and as the database name handed to the base helper, so this DAO
	 * has its own database under that name.
	 */
	private static String TABELA = "DespesaFixa";
	/**
	 * Process-wide single instance, created on the first getInstancia call and reused afterwards,
	 * so the first Context passed in stays with it.
	 */
	private static DespesaFixaDAO instancia = null;
	/**
	 * Context used for string resources and for reaching the other DAO singletons.
	 */
	private Context context;
	
	// Colunas da despesa fixa
	public final String ID = "id";
	public final String DESCRICAO = "descricao";
	public final String VALOR = "valor";
	public final String TIPO_DESPESA = "tipoDespesa";
	/**
	 * Not used by the SQL below, which writes the literal "data"; the "Data" ordering in the count
	 * queries still reaches the same column because SQLite compares column names
	 * case-insensitively.
	 */
	public final String DATA = "Data";
	/**
	 * Holds only the day of the month taken from the start date, so the per-day queries can match
	 * a calendar day without date arithmetic in SQL.
	 */
	public final String DIA = "dia";
	public final String ID_CAPITAL = "idCapital";
	public final String OBSERVACAO = "observacao";

	/**
	 * Assigned on each lookup through TipoDespesaDAOImpl.getInstancia rather than once in the
	 * constructor.
	 */
	TipoDespesaDAO tipoDespesaDAO;
	/**
	 * Static and set only by getInstancia(Context); methods that filter or resolve by capital need
	 * that overload to have run at least once.
	 */
	private static CapitalDAO capitalDao;
	
	
	
	/**
	 * The name and version arguments are not used: the helper is always opened with TABELA as the
	 * name and VERSION as the version.
	 */
	private DespesaFixaDAOImpl(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, TABELA, factory, VERSION);
		// Every cursor reader relies on this order by position: 0 id, 1 descricao, 2 valor, 3
		// tipoDespesa, 4 data, 5 dia, 6 idCapital, 7 sincronizado, 8 idWeb, 9 ativo; only
		// observacao is read by name. Inserting a column before the end would shift all those
		// indexes.
		this.setColunas(new String[]{ID, DESCRICAO, VALOR, TIPO_DESPESA, "data", DIA, ID_CAPITAL, "sincronizado", "idWeb", "ativo", OBSERVACAO});
		this.setContext(context);
	}

	/**
	 * Retorna a instancia
	 */
	public static DespesaFixaDAO getInstancia (Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
		// Creates the instance only when none exists; later calls get the same object whatever
		// arguments they pass, and capitalDao is left untouched.
		if (instancia == null){
			instancia = new DespesaFixaDAOImpl(context, name, factory, version);
		}
		return instancia;
	}
	
	/**
	 * Retorna a instancia
	 */
	public static DespesaFixaDAO getInstancia (Context context){
		// Refreshes the shared capitalDao on every call, before the instance check, so the capital
		// lookups used in filters and sync parameters are available.
		capitalDao = CapitalDAOImpl.getInstancia(context);
		if (instancia == null){
			instancia = new DespesaFixaDAOImpl(context, null, null, VERSION);
		}
			
		return instancia;
	}

	
	/**
	 * Inserts a new row inside a transaction; the sync flag, remote id, active flag and token are
	 * stored exactly as they are set on the object.
	 */
	public void adicionar (DespesaFixa despesa){
		try{
			// The commit only happens if setTransactionSuccessful is reached; any exception in
			// between makes endTransaction in the finally block roll the insert back.
			getWritableDatabase().beginTransaction();
			ContentValues values = new ContentValues();
			values.put(DESCRICAO, despesa.getDescricao());
			// Stored as a double, so reading it back with new BigDecimal(double) gives the exact
			// binary value rather than the original decimal scale.
			values.put(VALOR, despesa.getValor().doubleValue());
			values.put(TIPO_DESPESA, despesa.getTipoDespesa().getTipoDespesa());
			// The start date is stored as epoch milliseconds, which is what every "data <"
			// comparison and cursor read of column 4 expects.
			values.put("data", despesa.getDataDespesaFixa().getTime());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(despesa.getDataDespesaFixa());
			// Example: a start date of 15 March stores dia 15, which is the value later matched
			// against a calendar day in the per-day queries.
			values.put(DIA, calendar.get(Calendar.DAY_OF_MONTH));
			values.put(ID_CAPITAL, despesa.getIdCapital());
			values.put("sincronizado", despesa.getSincronizado());
			values.put("idWeb", despesa.getIdWeb());
			values.put("ativo", despesa.getAtivo());
			values.put(OBSERVACAO, despesa.getObservacao());
			// CAMPO_TOKEN is not in getColunas, so it is written here but never read back into the
			// object; atualizarByToken looks rows up by it.
			values.put(CAMPO_TOKEN, despesa.getTokenSincronizacao());
			getWritableDatabase().insert(TABELA, null, values);
			getWritableDatabase().setTransactionSuccessful();
		}finally{
			getWritableDatabase().endTransaction();
		}
	}
	
	/**
	 * Writes exactly the same columns as adicionar, inside the same transaction pattern.
	 */
	public void adicionarSemSync (DespesaFixa despesa){
		try{
			getWritableDatabase().beginTransaction();
			ContentValues values = new ContentValues();
			values.put(DESCRICAO, despesa.getDescricao());
			values.put(VALOR, despesa.getValor().doubleValue());
			values.put(TIPO_DESPESA, despesa.getTipoDespesa().getTipoDespesa());
			values.put("data", despesa.getDataDespesaFixa().getTime());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(despesa.getDataDespesaFixa());
			values.put(DIA, calendar.get(Calendar.DAY_OF_MONTH));
			values.put(ID_CAPITAL, despesa.getIdCapital());
			values.put("sincronizado", despesa.getSincronizado());
			values.put("idWeb", despesa.getIdWeb());
			values.put("ativo", despesa.getAtivo());
			values.put(OBSERVACAO, despesa.getObservacao());
			values.put(CAMPO_TOKEN, despesa.getTokenSincronizacao());
			getWritableDatabase().insert(TABELA, null, values);
			getWritableDatabase().setTransactionSuccessful();
		}finally{
			getWritableDatabase().endTransaction();
		}
	}
	
	
	//Metodos utilizados na sincronizacao
	public List<DespesaFixa> getListaParaSincronizar(){
		// Returns the rows matched by the inherited WHERE_PARA_SINCRONIZAR filter, fully mapped to
		// DespesaFixa, for the sync service to send; an empty table gives an empty list.
		DespesaFixa d;
		List<DespesaFixa> lista = new ArrayList<DespesaFixa>();
		// Reads through the writable database handle, as every query in this class does.
		Cursor c = getWritableDatabase().query (TABELA, getColunas(),  WHERE_PARA_SINCRONIZAR, null, null, null, null, null);
		if (c.moveToFirst()){
			do {
				d = new DespesaFixa();
				d.setId(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
				d.setDataDespesaFixa(new Date(c.getLong(4)));
				d.setDia(c.getInt(5));
				d.setIdCapital(c.getInt(6));
				d.setSincronizado(c.getInt(7));
				d.setIdWeb(c.getInt(8));
				d.setAtivo(c.getInt(9));
				// Observacao is read by name because it is the last column added by the upgrades,
				// while the earlier columns keep fixed positions.
				d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(d);
			} while (c.moveToNext());
		}
		c.close();

		return lista;
		
	}
	
	
	
	/**
	 * Lists the rows of one capital under the WHERE_DELETE filter; an unknown id simply yields an
	 * empty list.
	 */
	public List<DespesaFixa> getLista (int id){
		List<DespesaFixa> lista = new ArrayList<DespesaFixa>();
		DespesaFixa d;

		// The int id is concatenated straight into the SQL; being an int it cannot add any other
		// text to the clause.
		String capitalWhere = " AND " + ID_CAPITAL + " = " + id;
		Cursor c = getWritableDatabase().query (TABELA, getColunas(),  WHERE_DELETE + capitalWhere, null, null, null, null, null);
		if (c.moveToFirst()){
			do {
				
				d = new DespesaFixa();
				d.setId(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
				d.setDataDespesaFixa(new Date(c.getLong(4)));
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
	 * Lists the rows of one expense type, matched by its name string as stored in the tipoDespesa
	 * column.
	 */
	public List<DespesaFixa> getLista (TipoDespesa tipoDespesa){
		List<DespesaFixa> lista = new ArrayList<DespesaFixa>();
		DespesaFixa d;

		// sqlEscapeString quotes the name, so a type such as O'Neil becomes 'O''Neil' and stays a
		// single SQL literal.
		String tipoWhere = " AND " + TIPO_DESPESA + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(tipoDespesa.getTipoDespesa()));
		Cursor c = getWritableDatabase().query (TABELA, getColunas(),  WHERE_DELETE + tipoWhere, null, null, null, null, null);
		if (c.moveToFirst()){
			do {

				d = new DespesaFixa();
				d.setId(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
				d.setDataDespesaFixa(new Date(c.getLong(4)));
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
	 * Retorna o tipo da despesa a partir do nome
	 */
	public TipoDespesa getTipoDespesaPorNome(String descricao){
		// Never returns null: when no stored type has this name it returns a new, unsaved
		// TipoDespesa carrying only the name, so its remote id and color are whatever the model
		// defaults to.
		tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(context);
		TipoDespesa tp = tipoDespesaDAO.getPorNome(descricao);
		if (tp == null)
			tp = new TipoDespesa(descricao);
		return tp;
	}
	
	
	/**
	 * Returns the row with the highest id under WHERE_DELETE; when none matches it returns an
	 * empty DespesaFixa rather than null, unlike getUltimoAdd.
	 */
	public DespesaFixa getUltimaDespesaFixaAdd(){
		// Ordering by id descending with limit 1 picks the most recent insert because id is an
		// autoincrement key.
		Cursor c = getWritableDatabase().query (TABELA, getColunas(),  WHERE_DELETE, null, null, null, ID + " DESC", "1");
		DespesaFixa fixa;
		
		if (c.moveToFirst()){
			fixa = new DespesaFixa();
			fixa.setId(c.getInt(0));
			fixa.setDescricao(c.getString(1));
			fixa.setValor(new BigDecimal(c.getDouble(2)));
			fixa.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
			fixa.setDataDespesaFixa(new Date(c.getLong(4)));
			fixa.setDia(c.getInt(5));
			fixa.setIdCapital(c.getInt(6));
			fixa.setSincronizado(c.getInt(7));
			fixa.setIdWeb(c.getInt(8));
			fixa.setAtivo(c.getInt(9));
			fixa.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
			c.close();
		}
		else {
			fixa = new DespesaFixa();
			c.close();
		}
		
		
		return fixa;
	}
	
	/**
	 * Looks up one row by local id; returns null when the id does not exist, so callers must check
	 * before using the result.
	 */
	public DespesaFixa getPorId(int posicao){
		DespesaFixa d = null;
		
		// The id is passed as a bound argument, so it is compared as text against the integer key,
		// which SQLite converts for the comparison.
		Cursor c = getWritableDatabase().query (TABELA, getColunas(), 
				ID + "=?", new String[]{""+posicao},
				null, null, null);
		try {
			if (c.moveToFirst()){
				d = new DespesaFixa();
				d.setId(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
				d.setDataDespesaFixa(new Date(c.getLong(4)));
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
	
	/**
	 * Same mapping as getPorId, but keyed on the server id; returns null when no row has been
	 * synced with that id.
	 */
	public DespesaFixa getDespesaFixaPorIdWeb(int id){
		DespesaFixa d = null;
		Cursor c = getWritableDatabase().query (TABELA, getColunas(),
				"idWeb" +"=?", new String[]{""+id},
				null, null, null);
		try {
			if (c.moveToFirst()){
				d = new DespesaFixa();
				d.setId(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
				d.setDataDespesaFixa(new Date(c.getLong(4)));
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


	/**
	 * Rewrites every column of the row with the object's id, including idWeb and the token; an id
	 * that matches no row updates nothing and raises no error.
	 */
	public void alterar(DespesaFixa despesa) {
		ContentValues values = new ContentValues();
		values.put(DESCRICAO, despesa.getDescricao());
		values.put(VALOR, despesa.getValor().doubleValue());
		values.put(TIPO_DESPESA, despesa.getTipoDespesa().getTipoDespesa());
		values.put("data", despesa.getDataDespesaFixa().getTime());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(despesa.getDataDespesaFixa());
		values.put(DIA, calendar.get(Calendar.DAY_OF_MONTH));
		values.put(ID_CAPITAL, despesa.getIdCapital());
		values.put("sincronizado", despesa.getSincronizado());
		values.put("idWeb", despesa.getIdWeb());
		values.put("ativo", despesa.getAtivo());
		values.put(OBSERVACAO, despesa.getObservacao());
		values.put(CAMPO_TOKEN, despesa.getTokenSincronizacao());
		getWritableDatabase().update(TABELA, values, ID + "=?", new String[]{""+despesa.getId()});
	}
	
	/**
	 * Same column set and update as alterar.
	 */
	public void alterarSemSync(DespesaFixa despesa) {
		ContentValues values = new ContentValues();
		values.put(DESCRICAO, despesa.getDescricao());
		values.put(VALOR, despesa.getValor().doubleValue());
		values.put(TIPO_DESPESA, despesa.getTipoDespesa().getTipoDespesa());
		values.put("data", despesa.getDataDespesaFixa().getTime());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(despesa.getDataDespesaFixa());
		values.put(DIA, calendar.get(Calendar.DAY_OF_MONTH));
		values.put(ID_CAPITAL, despesa.getIdCapital());
		values.put("sincronizado", despesa.getSincronizado());
		values.put("idWeb", despesa.getIdWeb());
		values.put("ativo", despesa.getAtivo());
		values.put(OBSERVACAO, despesa.getObservacao());
		values.put(CAMPO_TOKEN, despesa.getTokenSincronizacao());
		getWritableDatabase().update(TABELA, values, ID + "=?", new String[]{""+despesa.getId()});
	}

	
	public void onCreate(SQLiteDatabase db) {
		// The schema includes a formaPagamento column that getColunas never reads or writes; the
		// token and observacao columns appear here for fresh installs and are added by onUpgrade
		// for older databases.
		String sql = "CREATE TABLE " + TABELA + " ("
				+ ID + " INTEGER PRIMARY KEY autoincrement, "
				+ DESCRICAO + " TEXT NOT NULL, "
				+ VALOR	+ " REAL NOT NULL, "
				+ TIPO_DESPESA + " TEXT, "
				+ "formaPagamento" + " REAL, "
				+ "data" + " REAL, "
				+ DIA + " INTEGER, "
				+ ID_CAPITAL + " INTEGER, "
				+ "sincronizado" + " INTEGER, "
				+ "idWeb" + " INTEGER,\t"
				+ "ativo" + " INTEGER, "
				+ OBSERVACAO + " TEXT,"
				+ CAMPO_TOKEN + " TEXT"
				+ ");";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Steps run in sequence with no early return, so a database at version 1 gets both the
		// token and observacao columns, while one at version 2 gets only observacao.
		if (oldVersion < 2) {
			String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN " + CAMPO_TOKEN + " TEXT;";
			db.execSQL(ALTER_TBL);
		}
		if (oldVersion < 3) {
			String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN " + OBSERVACAO + " TEXT;";
			db.execSQL(ALTER_TBL);
		}
	}

	/**
	 * Delegates to the base helper, which closes the underlying database.
	 */
	@Override
	public void close() {
		super.close();
	}


	/**
	 * The id must exist: getPorId returns null for an unknown id, and the overload below reads the
	 * id from the object it receives.
	 */
	public void deletar(int idDespesaFixa) {
		deletar(getPorId(idDespesaFixa));
	}	
	
	/**
	 * Soft delete: the row stays in the table, its ativo flag is set to 1 and sincronizado to 0 so
	 * that the change is picked up for the next upload.
	 */
	public void deletar(DespesaFixa despesa) {

		ContentValues values = new ContentValues();
		values.put("ativo", 1);
		values.put("sincronizado", 0);
		getWritableDatabase().update(TABELA, values, ID + "=?", new String[]{""+despesa.getId()});
	}
	
	
	
	/**
	 * Sincroniza despesa fixa
	 */
	public synchronized void sincronizarDespesaFixa(final DespesaFixa despesaFixa, final boolean isDelete) {
		// A delete for a row that never reached the server needs no request; the row is just
		// marked as synced locally and the method returns.
		if (isDelete && despesaFixa.getIdWeb() <= 0) {
			despesaFixa.setSincronizado(1);
			atualizarSincronizacao(despesaFixa);
			return;
		}
		// Defaults to creating the record with POST; the branches below switch to PUT for an
		// update and DELETE for a removal, appending the server id to the path.
		String url = "https://app.example/api/DespesaFixasRest/";
		int method = Request.Method.POST;
		// Decision table: idWeb 0 and not deleting gives POST; idWeb 42 and not deleting gives PUT
		// on .../42; idWeb 42 and deleting gives DELETE on .../42.
		if (despesaFixa.getIdWeb() > 0 && !isDelete) {
			method = Request.Method.PUT;
			url = "https://app.example/api/DespesaFixasRest/" + despesaFixa.getIdWeb();
		} else if (despesaFixa.getIdWeb() > 0 && isDelete) {
			method = Request.Method.DELETE;
			url = "https://app.example/api/DespesaFixasRest/" + despesaFixa.getIdWeb();
		}

		// The request is only queued here; onResponse runs later on the queue's delivery thread,
		// so synchronized only serializes building and queuing the request.
		MyStringRequest postRequest = new MyStringRequest(method, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {
							// Expects a JSON body with an integer "id"; on success the row is
							// marked synced and that id is stored, which later turns POSTs into
							// PUTs for this row.
							JSONObject jsonObj = new JSONObject(response);
							int idWeb = jsonObj.getInt("id");
							despesaFixa.setSincronizado(1);
							despesaFixa.setIdWeb(idWeb);
							atualizarSincronizacao(despesaFixa);
						} catch (JSONException ex) {
							// A body without a parseable "id" only prints the stack trace, so the
							// row keeps its previous sync flag and remote id and is sent again on
							// a later sync.
							ex.printStackTrace();
						}						

					}
				}, erroListener) {

			// Builds the form fields when Volley asks for the body; deletes send no parameters, so
			// this returns null for them.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = null;
				if (!isDelete) {
					// Formats the date without a zone or offset, in the device's default time
					// zone.
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					String dataFormatada = df.format(despesaFixa.getDataDespesaFixa());
					// Re-reads the row from the database at send time, so description, value, type
					// and capital come from the stored row, while the date comes from the object
					// passed in.
					DespesaFixa d = getPorId(despesaFixa.getId());

					params = new HashMap<String, String>();
					params.put("descricao", d.getDescricao());
					params.put("valor", String.valueOf(d.getValor()));
					params.put("dataDespesaFixa", dataFormatada);
					params.put("tipoDespesaId", String.valueOf(d.getTipoDespesa().getIdWeb()));
					// Maps the local capital id to its server id through capitalDao, which must
					// already be set by getInstancia(Context).
					params.put("contaId", String.valueOf(capitalDao.getPorId(d.getIdCapital()).getIdWeb()));
					params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
					if (d.getIdWeb() > 0) {
						params.put("id", String.valueOf(d.getIdWeb()));
					}
				}
				return params;
			}
		};
		// The retry policy and the error listener are shared fields of the base DAO, so every
		// request from this class retries and reports errors the same way.
		postRequest.setRetryPolicy(mDefaultRetryPolicy);
		// Adds the request to the app-wide queue owned by SincronizacaoService; nothing is sent
		// until that queue dispatches it.
		SincronizacaoService.getInstance(context).getmRequestQueue().add(postRequest);
	}	
	

	/**
	 * Updates only sincronizado and idWeb, leaving the other columns untouched, so a response
	 * cannot overwrite edits the user made meanwhile.
	 */
	public void atualizarSincronizacao(DespesaFixa despesa){
		ContentValues values = new ContentValues();
		values.put("sincronizado", despesa.getSincronizado()); 
		values.put("idWeb", despesa.getIdWeb());
		getWritableDatabase().update(TABELA, values, ID +"=?", new String[]{""+despesa.getId()});
	}
	
	/**
	 * Unlike getUltimaDespesaFixaAdd, this applies no filter at all, so soft-deleted rows count
	 * too, and it returns null both for an empty table and on any read error.
	 */
	public DespesaFixa getUltimoAdd(){
		DespesaFixa d = null;
		// No selection is passed, so the highest id in the whole table is returned.
		Cursor c = getWritableDatabase().query (TABELA, getColunas(),  null, null, null, null, ID + " DESC", "1");
		try {
			if (c.moveToFirst()){
				d = new DespesaFixa();
				d.setId(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
				d.setDataDespesaFixa(new Date(c.getLong(4)));
				d.setDia(c.getInt(5));
				d.setIdCapital(c.getInt(6));
				d.setSincronizado(c.getInt(7));
				d.setIdWeb(c.getInt(8));
				d.setAtivo(c.getInt(9));
				d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
			}	
			
		} catch (Exception ex){
			// Any exception during mapping discards the partly built object and the method returns
			// null.
			d =  null;
			
		} finally{
			if (c != null)
				c.close();
		}
		return d;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Projects each matching row onto month mes (zero-based, as in Calendar, so 1 is February) of
	 * year ano, returning one Despesa per row; rows whose ids are in idsExistentes are left out.
	 */
	public List<Despesa> getListaDespesasFixas(int mes, int ano, String tipoDespesa, String capital, String[] idsExistentes) {
		List<Despesa> lista = new ArrayList<Despesa>();
		Cursor c = null;

		try {
			
			Despesa d;
			String capitalWhere = "";
			String tipoWhere = "";
			// Keeps only rows whose start date lies before the bound DateUtils.getDateFinalMes
			// returns, so an expense starting after the month is not shown for it.
			String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);

			if (!capital.equals(context.getString(R.string.todos))){
				capitalWhere = " AND " + ID_CAPITAL + " = " + capitalDao.getPorNome(capital).getId();
			}

			if (!tipoDespesa.equals(context.getString(R.string.todos))){
				// The type name is quoted with sqlEscapeString before being appended, so names
				// containing quotes still compare as one literal.
				tipoWhere = " AND " + TIPO_DESPESA + " = " + DatabaseUtils.sqlEscapeString(tipoDespesa);
			}

			String notIn = "";

			// Builds one placeholder per excluded id, e.g. three ids give " and id not in(?,?,?)";
			// idsExistentes is passed as the selection arguments and these are the only
			// placeholders, so the counts line up.
			if (idsExistentes != null && idsExistentes.length > 0){
				notIn = " and id not in(" ;
				for (int i = 1; i <= idsExistentes.length; i++){
					if (idsExistentes.length == i)
						notIn= notIn + "?)";
					else
						notIn = notIn + "?,";
				}
			}

			// An empty idsExistentes adds no placeholders, and passing the empty array as
			// arguments is consistent with that.
			c = getWritableDatabase().query (TABELA, getColunas(),  WHERE_DELETE + periodo + notIn + capitalWhere + tipoWhere, idsExistentes, null, null, null, null);
			if (c.moveToFirst()){
				do {
					
					d = new Despesa();
					// The generated Despesa carries the fixed row's id in idDespesaFixa and keeps
					// no id of its own, since it is not stored in the expense table.
					d.setIdDespesaFixa(c.getInt(0));
					d.setDescricao(c.getString(1));
					d.setValor(new BigDecimal(c.getDouble(2)));
					d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));

					// altera a data da despesa fixa para o mes e ano consultados
					Calendar data = Calendar.getInstance();
					// Starts from the stored start date so that its day of the month is kept when
					// month and year are replaced below.
					data.setTimeInMillis(c.getLong(4));

					// se o mes e fevereiro e o dia passa do ultimo dia do mes atribui o maximo de dias
					if (mes == 1 && data.get(Calendar.DATE) >= 29) {
						// The day is clamped before the month is changed, because a lenient
						// Calendar would otherwise roll the date over: 31 January moved to April
						// would become 1 May. With the clamp it becomes 30 April, and a day 30
						// moved to February 2024 becomes the 29th.
						data.set(Calendar.DATE, new GregorianCalendar(ano, Calendar.FEBRUARY, 1).getActualMaximum(Calendar.DATE));
					} else if (DateUtils.numeroDiasMes(mes) <= 30 && data.get(Calendar.DATE) == 31) {
						data.set(Calendar.DATE, DateUtils.numeroDiasMes(mes));
					}
					// Setting month and year last keeps the original day and time of day while
					// placing the entry in the requested month.
					data.set(Calendar.MONTH, mes);
					data.set(Calendar.YEAR, ano);
					d.setDataDaDespesa(data.getTime());

					d.setIdCapital(c.getInt(6));
					// Every projected entry gets pago 3, recorrente 0 and no card id, which sets
					// them apart from rows read from the expense table.
					d.setPago(3);
					d.setRecorrente(0);
					d.setIdDespesaCartao(0);
					d.setSincronizado(c.getInt(7));
					d.setAtivo(c.getInt(9));
					d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
					lista.add(d);
					
				} while (c.moveToNext());
			}

			c.close();
		} catch (Exception ex){
			// An error ends the scan: it is printed, the cursor is closed and the entries gathered
			// so far are returned.
			ex.printStackTrace();
			if (c != null)
				c.close();
		}

		return lista;
	}

	/**
	 * Same projection as the String[] overload, restricted further to the ids in the ids list when
	 * that list is non-empty.
	 */
	public List<Despesa> getListaDespesasFixas(int mes, int ano, String tipoDespesa, String capital, String[] idsExistentes, List<Integer> ids) {
		List<Despesa> lista = new ArrayList<Despesa>();

		try {

			Despesa d;
			String capitalWhere = "";
			String tipoWhere = "";
			String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);

			if (!capital.equals(context.getString(R.string.todos))){
				capitalWhere = " AND " + ID_CAPITAL + " = " + capitalDao.getPorNome(capital).getId();
			}

			if (!tipoDespesa.equals(context.getString(R.string.todos))){
				tipoWhere = " AND " + TIPO_DESPESA + " = " + DatabaseUtils.sqlEscapeString(tipoDespesa);
			}

			String notIn = "";

			if (idsExistentes != null && idsExistentes.length > 0){
				notIn = " and id not in(" ;
				for (int i = 1; i <= idsExistentes.length; i++){
					if (idsExistentes.length == i)
						notIn= notIn + "?)";
					else
						notIn = notIn + "?,";
				}
			}

			String in = "";

			// The ids are written into the SQL as literal integers, e.g. [4, 9] gives " and id
			// in(4,9)"; they need no placeholders, so idsExistentes remain the only bound
			// arguments.
			if (ids != null && ids.size() > 0){
				in = " and id in(" ;
				for (int i = 0; i < ids.size(); i++){
					if (ids.size()-1 == i)
						in= in + String.valueOf(ids.get(i)) + ")";
					else
						in = in + String.valueOf(ids.get(i)) + ",";
				}
			}

			// The in clause comes last, after the filters that use placeholders, and contains none
			// itself, so argument binding is unchanged.
			Cursor c = getWritableDatabase().query (TABELA, getColunas(),  WHERE_DELETE + periodo + notIn + capitalWhere + tipoWhere + in, idsExistentes, null, null, null, null);
			if (c.moveToFirst()){
				do {

					d = new Despesa();
					d.setIdDespesaFixa(c.getInt(0));
					d.setDescricao(c.getString(1));
					d.setValor(new BigDecimal(c.getDouble(2)));
					d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));

					// altera a data da despesa fixa para o mes e ano consultados
					Calendar data = Calendar.getInstance();
					data.setTimeInMillis(c.getLong(4));

					// se o mes e fevereiro e o dia passa do ultimo dia do mes atribui o maximo de dias
					if (mes == 1 && data.get(Calendar.DATE) >= 29) {
						data.set(Calendar.DATE, new GregorianCalendar(ano, Calendar.FEBRUARY, 1).getActualMaximum(Calendar.DATE));
					} else if (DateUtils.numeroDiasMes(mes) <= 30 && data.get(Calendar.DATE) == 31) {
						data.set(Calendar.DATE, DateUtils.numeroDiasMes(mes));
					}
					data.set(Calendar.MONTH, mes);
					data.set(Calendar.YEAR, ano);
					d.setDataDaDespesa(data.getTime());

					d.setIdCapital(c.getInt(6));
					d.setPago(3);
					d.setRecorrente(0);
					d.setIdDespesaCartao(0);
					d.setSincronizado(c.getInt(7));
					d.setAtivo(c.getInt(9));
					d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
					lista.add(d);

				} while (c.moveToNext());
			}

			// Any exception before this point is swallowed without logging and the partial list is
			// returned.
			c.close();
		}catch (Exception ex){

		}

		return lista;
	}

	/**
	 * Builds the alert for pending fixed expenses of a month: null when no row qualifies,
	 * otherwise an item with the count, a localized text and the summed value.
	 */
	public AlertaItem getListaPendentesAlerta(int mes, int ano, List<String> idsExistentes) {
		AlertaItem d = new AlertaItem();

		String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);

		String notIn = "";

		if (idsExistentes != null && idsExistentes.size() > 0){
			notIn = " and id not in(" ;
			for (int i = 1; i <= idsExistentes.size(); i++){
				if (idsExistentes.size() == i)
					notIn= notIn + "?)";
				else
					notIn = notIn + "?,";
			}
		}

		// Selecting count(*) without grouping always yields exactly one row, so moveToFirst only
		// fails on an empty result that cannot occur here.
		String[] colunas = new String[]{ "count(*)"};
		String[] retorno = new String[idsExistentes.size()];
		String[] retorno1 = idsExistentes.toArray(retorno);
		// idsExistentes is dereferenced for the argument array, so it must be non-null here even
		// though the notIn block checks for null.
		Cursor c = getWritableDatabase().query (TABELA, colunas,  WHERE_DELETE + periodo + notIn, retorno1, null, null, "Data");
		if (c.moveToFirst()){

			// A zero count returns null rather than an empty AlertaItem, so callers must handle
			// null.
			if (c.getInt(0) == 0) {
				c.close();
				return null;
			}

			// The single count row means this loop body runs once.
			do {
				d.setId(1);
				d.setQuantidade(c.getInt(0));
				d.setDescricao(c.getInt(0) + " " + context.getString(R.string.numero_despesas_fixas_pendentes));
			} while (c.moveToNext());
		}
		// The value comes from getSaldoTotal with the same month and the same excluded ids, so
		// count and total describe the same rows.
		d.setValor(getSaldoTotal(mes, ano, idsExistentes));
		c.close();
		return d;
	}

	/**
	 * Returns the same count as getListaPendentesAlerta without building the alert; idsExistentes
	 * must be non-null.
	 */
	public int getNumPendentesAlerta(int mes, int ano, List<String> idsExistentes) {
		String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);

		String notIn = "";

		if (idsExistentes != null && idsExistentes.size() > 0){
			notIn = " and id not in(" ;
			for (int i = 1; i <= idsExistentes.size(); i++){
				if (idsExistentes.size() == i)
					notIn= notIn + "?)";
				else
					notIn = notIn + "?,";
			}
		}

		String[] colunas = new String[]{ "count(*)"};
		String[] retorno = new String[idsExistentes.size()];
		String[] retorno1 = idsExistentes.toArray(retorno);
		Cursor c = getWritableDatabase().query (TABELA, colunas,  WHERE_DELETE + periodo + notIn, retorno1, null, null, "Data");
		if (c.moveToFirst()){
			int i = c.getInt(0);
			c.close();
			return i;
		}
		c.close();
		return 0;
	}
	
	/**
	 * List-based variant of the month projection with no exception handling; idsExistentes must be
	 * non-null because its size is read for the argument array below.
	 */
	public List<Despesa> getListaDespesasFixas(int mes, int ano, String tipoDespesa, String capital, List<String> idsExistentes) {
		List<Despesa> lista = new ArrayList<Despesa>();

		Despesa d;
		String capitalWhere = "";
		String tipoWhere = "";
		String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);

		if (!capital.equals(context.getString(R.string.todos))){
			capitalWhere = " AND " + ID_CAPITAL + " = " + capitalDao.getPorNome(capital).getId();
		}

		if (!tipoDespesa.equals(context.getString(R.string.todos))){
			tipoWhere = " AND " + TIPO_DESPESA + " = " + DatabaseUtils.sqlEscapeString(tipoDespesa);
		}

		String notIn = "";

		if (idsExistentes != null && idsExistentes.size() > 0){
			notIn = " and id not in(" ;
			for (int i = 1; i <= idsExistentes.size(); i++){
				if (idsExistentes.size() == i)
					notIn= notIn + "?)";
				else
					notIn = notIn + "?,";
			}
		}
		

		// toArray fills the presized array, and the result is bound to the "?" placeholders built
		// above, one per id.
		String[] retorno = new String[idsExistentes.size()];
		String[] retorno1 = idsExistentes.toArray(retorno);
		Cursor c = getWritableDatabase().query (TABELA, getColunas(),  WHERE_DELETE + periodo + notIn + capitalWhere + tipoWhere, retorno1, null, null, null, null);
		if (c.moveToFirst()){
			do {

				d = new Despesa();
				d.setIdDespesaFixa(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));

				// altera a data da despesa fixa para o mes e ano consultados
				Calendar data = Calendar.getInstance();
				data.setTimeInMillis(c.getLong(4));

				// se o mes e fevereiro e o dia passa do ultimo dia do mes atribui o maximo de dias
				if (mes == 1 && data.get(Calendar.DATE) >= 29) {
					data.set(Calendar.DATE, new GregorianCalendar(ano, Calendar.FEBRUARY, 1).getActualMaximum(Calendar.DATE));
				} else if (DateUtils.numeroDiasMes(mes) <= 30 && data.get(Calendar.DATE) == 31) {
					data.set(Calendar.DATE, DateUtils.numeroDiasMes(mes));
				}
				data.set(Calendar.MONTH, mes);
				data.set(Calendar.YEAR, ano);
				d.setDataDaDespesa(data.getTime());

				d.setIdCapital(c.getInt(6));
				d.setPago(3);
				d.setRecorrente(0);
				d.setIdDespesaCartao(0);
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
	 * Totals the value of rows starting before the month bound, excluding idsExistentes; with no
	 * rows it returns zero.
	 */
	public BigDecimal getSaldoTotal(int mes, int ano, List<String> idsExistentes) {
		Double total = 0d;

		String[] colunas = new String[]{ "sum(valor)"};
		String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);

		String notIn = "";

		if (idsExistentes != null && idsExistentes.size() > 0){
			notIn = " and id not in(" ;
			for (int i = 1; i <= idsExistentes.size(); i++){
				if (idsExistentes.size() == i)
					notIn= notIn + "?)";
				else
					notIn = notIn + "?,";
			}
		}

		String[] retorno = new String[idsExistentes.size()];
		String[] retorno1 = idsExistentes.toArray(retorno);


		// Grouping by valor returns one row per distinct value holding the sum for that value; the
		// loop below adds those rows back into one total.
		Cursor c = getWritableDatabase().query (TABELA, colunas ,  WHERE_DELETE + periodo + notIn, retorno1, VALOR, null, null, null);
		// Example: values 100, 100 and 50 give rows 200 and 50, which add up to 250.
		if (c.moveToFirst()){
			do {
				total += c.getDouble(0);
			} while (c.moveToNext());
		}
		c.close();
		return new BigDecimal(total);
	}
	
	/**
	 * Same total as getSaldoTotal, optionally narrowed to one capital resolved by name;
	 * idsExistentes must be non-null.
	 */
	public BigDecimal getValorPendentes(int mes, int ano, String capital, List<String> idsExistentes){
		Double total = 0d;

		String[] colunas = new String[]{ "sum(valor)"};
		String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);
		String capitalWhere = "";
		if (!capital.equals(context.getString(R.string.todos))){
			capitalWhere = " AND " + ID_CAPITAL + " = " + capitalDao.getPorNome(capital).getId();
		}

		String notIn = "";

		if (idsExistentes != null && idsExistentes.size() > 0){
			notIn = " and id not in(" ;
			for (int i = 1; i <= idsExistentes.size(); i++){
				if (idsExistentes.size() == i)
					notIn= notIn + "?)";
				else
					notIn = notIn + "?,";
			}
		}

		String[] retorno = new String[idsExistentes.size()];
		String[] retorno1 = idsExistentes.toArray(retorno);


		Cursor c = getWritableDatabase().query (TABELA, colunas ,  WHERE_DELETE + periodo + capitalWhere + notIn, retorno1, VALOR, null, null, null);
		if (c.moveToFirst()){
			do {
				total += c.getDouble(0);
			} while (c.moveToNext());
		}
		c.close();
		return new BigDecimal(total);
	}

	public BigDecimal getSaldoTotal(int mes, int ano, String tipoDespesa, List<String> idsExistentes) {
		Double total = 0d;

		String[] colunas = new String[]{ "sum(valor)"};
		String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);
		String tipoWhere = "";

		// Unlike the other overloads, this one checks tipoDespesa for null before comparing it
		// with the resource string.
		if (tipoDespesa != null && !tipoDespesa.equals(context.getString(R.string.todos))){
			tipoWhere = " AND " + TIPO_DESPESA + " = " + DatabaseUtils.sqlEscapeString(tipoDespesa);
		}

		String notIn = "";

		if (idsExistentes != null && idsExistentes.size() > 0){
			notIn = " and id not in(" ;
			for (int i = 1; i <= idsExistentes.size(); i++){
				if (idsExistentes.size() == i)
					notIn= notIn + "?)";
				else
					notIn = notIn + "?,";
			}
		}

		String[] retorno = new String[idsExistentes.size()];

		String[] retorno1 = idsExistentes.toArray(retorno);
		Cursor c = getWritableDatabase().query (TABELA, colunas ,  WHERE_DELETE + periodo + tipoWhere + notIn, retorno1, VALOR, null, null, null);
		if (c.moveToFirst()){
			do {
				total += c.getDouble(0);
			} while (c.moveToNext());
		}
		c.close();
		return new BigDecimal(total);

	}
	
	
	/**
	 * Expands each matching row into one entry per month between dataDe and dataAte, skipping
	 * months for which DespesaDAOImpl already has a Despesa for that fixed id; the idsExistentes
	 * argument plays no part in this query.
	 */
	public List<Despesa> getListaDespesasFixas(Date dataDe, Date dataAte, String tipoDespesa, String capital, String[] idsExistentes) {
		List<Despesa> lista = new ArrayList<Despesa>();
		Despesa d;
		String capitalWhere = "";
		String tipoWhere = "";
		// Only the upper bound filters in SQL; the lower bound and the day-of-month checks are
		// applied month by month below.
		String periodo = " AND data < " + dataAte.getTime();

		if (!capital.equals(context.getString(R.string.todos))){
			capitalWhere = " AND " + ID_CAPITAL + " = " + capitalDao.getPorNome(capital).getId();
		}

		if (!tipoDespesa.equals(context.getString(R.string.todos))){
			tipoWhere = " AND " + TIPO_DESPESA + " = " + DatabaseUtils.sqlEscapeString(tipoDespesa);
		}

		Cursor c = getWritableDatabase().query (TABELA, getColunas(),  WHERE_DELETE + periodo + capitalWhere + tipoWhere, null, null, null, null, null);
		if (c.moveToFirst()){
			do {

				// Capturar todos os meses desde a data de/ate
				Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(dataDe);
				// The walk starts at the later of dataDe and the row's start date, so an expense
				// is never generated before it began.
				if (c.getLong(4) > dataDe.getTime())
					startCalendar.setTimeInMillis(c.getLong(4));
				
				Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(dataAte);
				
				int diffYear = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
				// Counts calendar months between start and end, e.g. 15 Jan to 5 Mar of the same
				// year gives 2, so the loop visits three months.
				int diffMonth = diffYear * 12 + endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);
				
				// A separate cursor month that advances once per iteration, used for the existence
				// check and the generated date.
				Calendar calendar = DateUtils.getCalendarInstanceBeginDay(startCalendar);
				
				for (int i = 0; i <= diffMonth; i++) {
					
					d = new Despesa();
					d.setIdDespesaFixa(c.getInt(0));
					d.setDescricao(c.getString(1));
					d.setValor(new BigDecimal(c.getDouble(2)));
					d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
					Calendar data = Calendar.getInstance();
                    data.setTime(new Date(c.getLong(4)));
					d.setDataDaDespesa(data.getTime());
					d.setIdCapital(c.getInt(6));
					d.setPago(3);
					d.setRecorrente(0);
					d.setIdDespesaCartao(0);
					d.setSincronizado(c.getInt(7));
					d.setAtivo(c.getInt(9));
					d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
					
					//se já existe uma despesa naquela data nao inclua
					if(DespesaDAOImpl.getInstancia(context).existeDespesaFixa(
							d.getIdDespesaFixa(), calendar.get(Calendar.MONTH),
							calendar.get(Calendar.YEAR))) {
						// The month must be advanced before continue, because continue skips the
						// increment at the end of the loop and the months would otherwise fall out
						// of step.
						calendar.add(Calendar.MONTH, 1);
						continue;
					}
					
					// altera a data da despesa fixa para o mes percorrido
                    d.setDataDaDespesa(DateUtils.getCalendarInstanceBeginDay(data.get(Calendar.DAY_OF_MONTH),
                            calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)).getTime());
					
					// Day checks cover partial edge months: a row on day 10 over 15 Jan to 5 Mar
					// is skipped in January (10 < 15) and in March (10 > 5), so only 10 February
					// is added.
					if(diffMonth == 0){
						if(startCalendar.get(Calendar.DAY_OF_MONTH) <= data.get(Calendar.DAY_OF_MONTH) && 
								endCalendar.get(Calendar.DAY_OF_MONTH) >= data.get(Calendar.DAY_OF_MONTH)){
							lista.add(d);
						}
					} else {
						// In a multi-month range only the first month is checked against the start
						// day and only the last against the end day; the months in between are
						// always added.
						if(i == 0){
							if(startCalendar.get(Calendar.DAY_OF_MONTH) <= data.get(Calendar.DAY_OF_MONTH)){
								lista.add(d);
							}
						} else if(i == diffMonth){
							if(endCalendar.get(Calendar.DAY_OF_MONTH) >= data.get(Calendar.DAY_OF_MONTH)){
								lista.add(d);
							}
						} else {
							lista.add(d);
						}
					}
					calendar.add(Calendar.MONTH, 1);
				}
			} while (c.moveToNext());
		}
		c.close();
		return lista;
	}
	
	/**
	 * Same month-by-month expansion as the overload above, limited to the given ids when the list
	 * is non-empty.
	 */
	public List<Despesa> getListaDespesasFixas(Date dataDe, Date dataAte, String tipoDespesa, String capital, String[] idsExistentes, List<Integer> ids) {
		List<Despesa> lista = new ArrayList<Despesa>();
		Despesa d;
		String capitalWhere = "";
		String tipoWhere = "";
		String periodo = " AND data < " + dataAte.getTime();

		if (!capital.equals(context.getString(R.string.todos))){
			capitalWhere = " AND " + ID_CAPITAL + " = " + capitalDao.getPorNome(capital).getId();
		}

		if (!tipoDespesa.equals(context.getString(R.string.todos))){
			tipoWhere = " AND " + TIPO_DESPESA + " = " + DatabaseUtils.sqlEscapeString(tipoDespesa);
		}

		String in = "";

		// Literal integers form the in list, so the query still needs no bound arguments.
		if (ids != null && ids.size() > 0){
			in = " and id in(" ;
			for (int i = 0; i < ids.size(); i++){
				if (ids.size()-1 == i)
					in= in + String.valueOf(ids.get(i)) + ")";
				else
					in = in + String.valueOf(ids.get(i)) + ",";
			}
		}

		Cursor c = getWritableDatabase().query (TABELA, getColunas(),  WHERE_DELETE + periodo + capitalWhere + tipoWhere + in, null, null, null, null, null);
		if (c.moveToFirst()){
			do {

				// Capturar todos os meses desde a data de/ate
				Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(dataDe);
				if (c.getLong(4) > dataDe.getTime())
					startCalendar.setTimeInMillis(c.getLong(4));

				Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(dataAte);

				int diffYear = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
				int diffMonth = diffYear * 12 + endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);

				Calendar calendar = DateUtils.getCalendarInstanceBeginDay(startCalendar);

				for (int i = 0; i <= diffMonth; i++) {

					d = new Despesa();
					d.setIdDespesaFixa(c.getInt(0));
					d.setDescricao(c.getString(1));
					d.setValor(new BigDecimal(c.getDouble(2)));
					d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
					Calendar data = Calendar.getInstance();
                    data.setTime(new Date(c.getLong(4)));
					d.setDataDaDespesa(data.getTime());
					d.setIdCapital(c.getInt(6));
					d.setPago(3);
					d.setRecorrente(0);
					d.setIdDespesaCartao(0);
					d.setSincronizado(c.getInt(7));
					d.setAtivo(c.getInt(9));
					d.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));

					//se já existe uma despesa naquela data nao inclua
					if(DespesaDAOImpl.getInstancia(context).existeDespesaFixa(
							d.getIdDespesaFixa(), calendar.get(Calendar.MONTH),
							calendar.get(Calendar.YEAR))) {
						calendar.add(Calendar.MONTH, 1);
						continue;
					}

					// altera a data da despesa fixa para o mes percorrido
                    d.setDataDaDespesa(DateUtils.getCalendarInstanceBeginDay(data.get(Calendar.DAY_OF_MONTH),
                            calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)).getTime());

					if(diffMonth == 0){
						if(startCalendar.get(Calendar.DAY_OF_MONTH) <= data.get(Calendar.DAY_OF_MONTH) &&
								endCalendar.get(Calendar.DAY_OF_MONTH) >= data.get(Calendar.DAY_OF_MONTH)){
							lista.add(d);
						}
					} else {
						if(i == 0){
							if(startCalendar.get(Calendar.DAY_OF_MONTH) <= data.get(Calendar.DAY_OF_MONTH)){
								lista.add(d);
							}
						} else if(i == diffMonth){
							if(endCalendar.get(Calendar.DAY_OF_MONTH) >= data.get(Calendar.DAY_OF_MONTH)){
								lista.add(d);
							}
						} else {
							lista.add(d);
						}
					}
					calendar.add(Calendar.MONTH, 1);
				}
			} while (c.moveToNext());
		}
		c.close();
		return lista;
	}

	/**
	 * Returns the rows with the given ids as Despesa entries dated on their stored start date,
	 * without moving them to any month; a null or empty list applies no id filter and returns
	 * every row under WHERE_DELETE.
	 */
	public List<Despesa> getListaDespesasFixas(List<Integer> ids) {
		List<Despesa> lista = new ArrayList<Despesa>();
		Despesa d;

		String in = "";

		// An empty list builds no clause at all, because "id in()" would not be valid SQL.
		if (ids != null && ids.size() > 0){
			in = " and id in(" ;
			for (int i = 0; i < ids.size(); i++){
				if (ids.size()-1 == i)
					in= in + String.valueOf(ids.get(i)) + ")";
				else
					in = in + String.valueOf(ids.get(i)) + ",";
			}
		}

		Cursor c = getWritableDatabase().query (TABELA, getColunas(),  WHERE_DELETE + in, null, null, null, null, null);
		if (c.moveToFirst()){
			do {

				d = new Despesa();
				d.setIdDespesaFixa(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
				Calendar data = Calendar.getInstance();
				data.setTime(new Date(c.getLong(4)));
				d.setDataDaDespesa(data.getTime());
				d.setIdCapital(c.getInt(6));
				d.setPago(3);
				d.setRecorrente(0);
				d.setIdDespesaCartao(0);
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
	 * Retorna a lista de despesas fixas agrupado por tipo de despesas
	 */
	public List<ItemExtrato> getDespesasPorTipo (int mes, int ano, String situacao, String capital, List<String> idsExistentes){
		if (situacao == null) 
			situacao = context.getString(R.string.todos);
		if (capital == null) 
			capital = context.getString(R.string.todos);

		tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(context);
		List<ItemExtrato> list = new ArrayList<ItemExtrato>();
		// Fixed expenses have no paid state in this table, so asking for "efetuadas" only returns
		// an empty list.
		if (!situacao.equals(context.getString(R.string.efetuadas))){


			String []colunas = new String[]{TIPO_DESPESA, "sum(valor)"};
			String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);

			String notIn = "";

			if (idsExistentes != null && idsExistentes.size() > 0){
				notIn = " and id not in(" ;
				for (int i = 1; i <= idsExistentes.size(); i++){
					if (idsExistentes.size() == i)
						notIn= notIn + "?)";
					else
						notIn = notIn + "?,";
				}
			}

			String[] retorno = new String[idsExistentes.size()];

			String[] retorno1 = idsExistentes.toArray(retorno);
			String capitalWhere = "";
			if (capital != null &&  !capital.equals(context.getString(R.string.todos))){
				capitalWhere = " AND " + ID_CAPITAL + " = " + capitalDao.getPorNome(capital).getId(); 
			}
			// Groups by the type name, giving one row per distinct tipoDespesa with its summed
			// value; idsExistentes must be non-null for the argument array above.
			Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE + periodo + capitalWhere + notIn, retorno1, TIPO_DESPESA, null, null);
			if (c.moveToFirst()){
				do {
					ItemExtrato itemExtrato = new ItemExtrato();
					itemExtrato.setNome(c.getString(0));
					itemExtrato.setValor(new BigDecimal(c.getDouble(1)));

					// The color is set only when the type name resolves to a stored type;
					// unresolved names keep the item's default color.
					TipoDespesa tipoDespesa = tipoDespesaDAO.getPorNome(itemExtrato.getNome());
					if (tipoDespesa != null && tipoDespesa.getTipoDespesa() != null) 
						itemExtrato.setColor(CoresUtils.getColorResource(tipoDespesa.getCor(), context));

					list.add(itemExtrato);
				} while (c.moveToNext());
			}
			c.close();		
		}
		return list;
	}
	
	/**
	 * Retorna a lista de despesas fixas agrupado por conta
	 */
	public List<ItemExtrato> getDespesasPorConta (int mes, int ano, String situacao, String capital, List<String> idsExistentes){
		// Same grouping as getDespesasPorTipo but by capital id, turning each id into the
		// capital's name and color.
		if (situacao == null) 
			situacao = context.getString(R.string.todos);
		if (capital == null) 
			capital = context.getString(R.string.todos);

		tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(context);
		List<ItemExtrato> list = new ArrayList<ItemExtrato>();
		if (!situacao.equals(context.getString(R.string.efetuadas))){

			String []colunas = new String[]{ID_CAPITAL, "sum(valor)"};
			String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);

			String notIn = "";

			if (idsExistentes != null && idsExistentes.size() > 0){
				notIn = " and id not in(" ;
				for (int i = 1; i <= idsExistentes.size(); i++){
					if (idsExistentes.size() == i)
						notIn= notIn + "?)";
					else
						notIn = notIn + "?,";
				}
			}

			String[] retorno = new String[idsExistentes.size()];

			String[] retorno1 = idsExistentes.toArray(retorno);
			String capitalWhere = "";
			if (!capital.equals(context.getString(R.string.todos))){
				capitalWhere = " AND " + ID_CAPITAL + " = " + capitalDao.getPorNome(capital).getId(); 
			}
			// Groups by idCapital, so each row holds one capital id and the sum for that capital.
			Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE + periodo + capitalWhere + notIn, retorno1, ID_CAPITAL, null, null);
			if (c.moveToFirst()){
				do {
					// Rows whose capital id no longer resolves, or resolves without a name, are
					// left out of the result, so their values do not show in the chart.
					if (capitalDao.getPorId(c.getInt(0)) != null && capitalDao.getPorId(c.getInt(0)).getNome() != null) {
						ItemExtrato itemExtrato = new ItemExtrato();
						itemExtrato.setNome(capitalDao.getPorId(c.getInt(0)).getNome());
						itemExtrato.setValor(new BigDecimal(c.getDouble(1)));

						// The color is read through a second lookup by the name just resolved, so
						// two capitals sharing a name would show the color of whichever getPorNome
						// returns.
						Capital cap = capitalDao.getPorNome(itemExtrato.getNome());
						if (cap != null && cap.getNome() != null)
							itemExtrato.setColor(CoresUtils.getColorResource(cap.getCor(), context));


						list.add(itemExtrato);
					}
				} while (c.moveToNext());
			}
			c.close();		
		}
		return list;
	}
	
	/**
	 * Retorna o valor da data
	 */
	public BigDecimal getValorData(Calendar calendar, String situacao, String capital, String tipoDespesa, List<String> idsExistentes) {
		if (situacao == null)
			situacao = context.getString(R.string.todos);
		if (capital == null)
			capital = context.getString(R.string.todos);
		if (tipoDespesa == null)
			tipoDespesa = context.getString(R.string.todos);

		Double total = 0d;
		// Asking for "efetuadas" returns zero at once, without any query.
		if (situacao.equals(context.getString(R.string.efetuadas))){
			return new BigDecimal(0);
		}

		String[] colunas = new String[]{ "sum(valor)"};
		// This fragment starts without "AND", which is why it is appended to WHERE_DELETE_AND
		// rather than WHERE_DELETE; it keeps rows started before the month bound whose stored day
		// equals the calendar's day.
		String periodo = "  data < " + DateUtils.getDateFinalMes(calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)) + 
				" and " + DIA + " = " + calendar.get(Calendar.DATE);

		String notIn = "";

		if (idsExistentes != null && idsExistentes.size() > 0){
			notIn = " and id not in(" ;
			for (int i = 1; i <= idsExistentes.size(); i++){
				if (idsExistentes.size() == i)
					notIn= notIn + "?)";
				else
					notIn = notIn + "?,";
			}
		}

		String capitalWhere = "";
		String tipoDespesaWhere = "";
		if (capital != null && !capital.equals(context.getString(R.string.todos))){
			capitalWhere = " AND " + ID_CAPITAL + " = " + capitalDao.getPorNome(capital).getId();
		}

		if (tipoDespesa != null && !tipoDespesa.equals(context.getResources().getString(R.string.todos))){
			tipoDespesaWhere = tipoDespesaWhere + " AND " + TIPO_DESPESA + " = " + DatabaseUtils.sqlEscapeString(tipoDespesa);
		}

		String[] retorno = new String[idsExistentes.size()];

		String[] retorno1 = idsExistentes.toArray(retorno);

		// Grouped by valor and summed again in the loop, as in getSaldoTotal; idsExistentes must
		// be non-null.
		Cursor c = getWritableDatabase().query (TABELA, colunas ,  WHERE_DELETE_AND + periodo +capitalWhere+ tipoDespesaWhere + notIn, retorno1, VALOR, null, null, null);
		if (c.moveToFirst()){
			do {
				total += c.getDouble(0);
			} while (c.moveToNext());
		}
		c.close();
		return new BigDecimal(total);
	}
	
	/**
	 * Retorna a lista de despesas fixas na data especificada
	 */
	public List<Despesa> getDespesasData(Calendar calendar, String situacao, String capital, String tipoDespesa, List<String> idsExistentes){
		// Lists the fixed expenses due on one calendar day, each moved into that calendar's month
		// and year with the same day clamping as the month projection.
		if (situacao == null) 
			situacao = context.getString(R.string.todos);
		if (capital == null) 
			capital = context.getString(R.string.todos);
		
		if(tipoDespesa == null)
			tipoDespesa = context.getString(R.string.todos);
		
		int mes = calendar.get(Calendar.MONTH);
		int ano = calendar.get(Calendar.YEAR);

		List<Despesa> lista = new ArrayList<Despesa>();
		Despesa d;
		
		if (!situacao.equals(context.getString(R.string.efetuadas))){
			String capitalWhere = "";
			String tipoWhere = "";
			// Matches the stored day exactly, so a row saved on day 31 is returned only when the
			// calendar's day is 31.
			String periodo = "  and data < " + DateUtils.getDateFinalMes(mes, ano) + " and dia = " + calendar.get(Calendar.DATE);

			if (!capital.equals(context.getString(R.string.todos))){
				capitalWhere = " AND " + ID_CAPITAL + " = " + capitalDao.getPorNome(capital).getId();
			}
			
			if (!tipoDespesa.equals(context.getString(R.string.todos))){
				tipoWhere = " AND " + TIPO_DESPESA + " = " + DatabaseUtils.sqlEscapeString(tipoDespesa);
			}			

			String notIn = "";

			if (idsExistentes != null && idsExistentes.size() > 0){
				notIn = " and id not in(" ;
				for (int i = 1; i <= idsExistentes.size(); i++){
					if (idsExistentes.size() == i)
						notIn= notIn + "?)";
					else
						notIn = notIn + "?,";
				}
			}
			
			String[] retorno = new String[idsExistentes.size()];

			String[] retorno1 = idsExistentes.toArray(retorno);
			// The notIn placeholders are the only "?" in the clause, so retorno1 binds to them in
			// order.
			Cursor c = getWritableDatabase().query (TABELA, getColunas(),  WHERE_DELETE + periodo + notIn + capitalWhere + tipoWhere, retorno1, null, null, null, null);
			if (c.moveToFirst()){
				do {
					d = new Despesa();
					d.setIdDespesaFixa(c.getInt(0));
					d.setDescricao(c.getString(1));
					d.setValor(new BigDecimal(c.getDouble(2)));
					d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
					
					// altera a data da despesa fixa para o mes e ano consultados
					Calendar data = Calendar.getInstance();
					data.setTimeInMillis(c.getLong(4));
					
					// se o mes e fevereiro e o dia passa do ultimo dia do mes atribui o maximo de dias
					if(mes == 1 && data.get(Calendar.DATE) >= 29){
						data.set(Calendar.DATE, new GregorianCalendar(ano, Calendar.FEBRUARY, 1).getActualMaximum(Calendar.DATE));
					} else if(DateUtils.numeroDiasMes(mes) <= 30 && data.get(Calendar.DATE) == 31){
						data.set(Calendar.DATE, DateUtils.numeroDiasMes(mes));
					}
					
					data.set(Calendar.MONTH, mes);
					data.set(Calendar.YEAR, ano);
					d.setDataDaDespesa(data.getTime());
					d.setIdCapital(c.getInt(6));
					d.setPago(3);
					d.setRecorrente(0);
					d.setIdDespesaCartao(0);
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
	 * Reports whether any fixed expense falls on today's day of the month, started before this
	 * month's bound, with no Despesa recorded for it this month.
	 */
	public boolean temDespesaPendenteHoje(){
		Calendar calendar = Calendar.getInstance();
		int mes = calendar.get(Calendar.MONTH);
		int ano = calendar.get(Calendar.YEAR);
		String periodo = "  and data < " + DateUtils.getDateFinalMes(mes, ano) + " and dia = " + calendar.get(Calendar.DATE);
		// Ids already recorded this month come from DespesaDAOImpl, which must not return null
		// here because its size is read below.
		List<String> idsExistentes = DespesaDAOImpl.getInstancia(context).getIdsDespesasFixas(mes, ano);
		
		String notIn = "";
		if (idsExistentes != null && idsExistentes.size() > 0){
			notIn = " and id not in(" ;
			for (int i = 1; i <= idsExistentes.size(); i++){
				if (idsExistentes.size() == i)
					notIn= notIn + "?)";
				else
					notIn = notIn + "?,";
			}
		}

		String[] retorno = new String[idsExistentes.size()];
		String[] retorno1 = idsExistentes.toArray(retorno);
		
		Cursor c = getWritableDatabase().query (TABELA, getColunas(), 
				WHERE_DELETE + periodo + notIn, retorno1, null, null, null);
		boolean temPendente = c.moveToFirst();
		c.close();
		return temPendente;
	}

	/**
	 * Finds the rows stamped with the failed sync's token and resets them to unsynced with no
	 * remote id, so the next sync sends them again as new records with POST.
	 */
	public void atualizarByToken(ErroSincronizacao erroSincronizacao){
		List<DespesaFixa> lista = new ArrayList<DespesaFixa>();
		Cursor c = getWritableDatabase().query(TABELA, getColunas(),
				WHERE_TOKEN, new String[]{erroSincronizacao.getToken()}, null, null, null, null);
		if (c.moveToFirst()){
			do {
				DespesaFixa d = new DespesaFixa();
				d.setId(c.getInt(0));
				d.setDescricao(c.getString(1));
				d.setValor(new BigDecimal(c.getDouble(2)));
				d.setTipoDespesa(getTipoDespesaPorNome(c.getString(3)));
				d.setDataDespesaFixa(new Date(c.getLong(4)));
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

		// Rows are collected and the cursor closed before updating, so the updates do not run
		// while the query is still open.
		if(!lista.isEmpty()) {
			for(DespesaFixa despesaFixa : lista) {
				despesaFixa.setSincronizado(0);
				despesaFixa.setIdWeb(0);
				alterar(despesaFixa);
			}
		}
	}

	/**
	 * Adds up the unpaid amount from every month between each row's start and month mes of ano,
	 * counting a month only when DespesaDAOImpl has no Despesa for it; capital 0 or less means all
	 * capitals.
	 */
	public double getSomaFixas(int mes, int ano, int capital) {

		String capitalWhere = "";
		double valorTotal = 0.0;
		String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);

		// Filters by the local capital id directly, with no name lookup.
		if (capital > 0){
			capitalWhere = " AND " + ID_CAPITAL + " = " + capital;
		}

		Cursor c = getWritableDatabase().query(TABELA, new String[]{ID, VALOR, "data"},
                WHERE_DELETE + periodo + capitalWhere, null, null, null, null);
		if (c.moveToFirst()){
			do {
				int id = c.getInt(0);
				double valor = c.getDouble(1);
				Date data = new Date(c.getLong(2));

				// Capturar todos os meses desde a data da despesa ate o mes consultado
				Calendar startCalendar = Calendar.getInstance();
				startCalendar.setTime(data);

				Calendar endCalendar = Calendar.getInstance();
				// The bound from DateUtils.getDateFinalMes is used here as epoch milliseconds, the
				// same unit as the data column.
				endCalendar.setTime(new Date(DateUtils.getDateFinalMes(mes, ano)));

				int diffYear = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
				int diffMonth = diffYear * 12 + endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);

				// Walks backwards from the queried month: a row started in January with mes 2
				// (March) gives diffMonth 2 and checks March, February and January, adding valor
				// up to three times.
				Calendar calendar = DateUtils.getCalendarInstance(1, mes, ano);
				for (int i = 0; i <= diffMonth; i++) {
					if (!DespesaDAOImpl.getInstancia(context).existeDespesaFixa(id, calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)))
						valorTotal += valor;
					// Steps one month back per iteration, so after diffMonth steps the check
					// reaches the row's start month.
					calendar.add(Calendar.MONTH, -1);
				}
			} while (c.moveToNext());
		}
		c.close();
		return valorTotal;

	}

	/**
	 * Adds valor once for each row started before the month bound that has no Despesa recorded in
	 * month mes of ano; earlier months are not counted.
	 */
	public double getSomaFixasUnicoMes(int mes, int ano, String capital){
		String capitalWhere = "";
		double valorTotal = 0.0;
		String periodo = " AND data < " + DateUtils.getDateFinalMes(mes, ano);

		if (capital != null && !capital.equals(context.getString(R.string.todos))){
			capitalWhere = " AND " + ID_CAPITAL + " = " + capitalDao.getPorNome(capital).getId();
		}

		Cursor c = getWritableDatabase().query(TABELA, new String[]{ID, VALOR, "data"},
				WHERE_DELETE + periodo + capitalWhere, null, null, null, null);
		if (c.moveToFirst()){
			do {
				int id = c.getInt(0);
				double valor = c.getDouble(1);

				// Only the month and year of this calendar reach existeDespesaFixa; the day
				// argument does not affect the check.
				Calendar calendar = DateUtils.getCalendarInstance(1, mes, ano);
				if (!DespesaDAOImpl.getInstancia(context).existeDespesaFixa(id, calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)))
					valorTotal += valor;
			} while (c.moveToNext());
		}
		c.close();
		return valorTotal;
	}

	/**
	 * Tells whether a calendar day has a pending fixed expense; only the "pendentes" situation is
	 * checked, every other situation returns false.
	 */
	public boolean temDespesa(Calendar calendar, String situacao, String capital) {
		if (situacao == null)
			situacao = context.getString(R.string.todos);
		if (capital == null)
			capital = context.getString(R.string.todos);


		Cursor c = null;

		try {

			// Only the stored day of the month is compared; no start-date bound is applied, so
			// rows starting in a later month also match.
			String periodo = " dia = " + calendar.get(Calendar.DATE);

			String capitalWhere = "";

			// Null checks here are redundant after the defaults above but leave the result
			// unchanged.
			if (situacao != null && situacao.equals(context.getString(R.string.pendentes))){
				if (capital != null && !capital.equals(context.getString(R.string.todos))){
					capitalWhere = " AND " + ID_CAPITAL + " = " + capitalDao.getPorNome(capital).getId();
				}

				c = getWritableDatabase().query(TABELA, new String[]{"id"},
                        WHERE_DELETE_AND + periodo + capitalWhere, null, null, null, null, null);
				if (c.moveToFirst()) {
					do {
						// Returns at the first row whose id has no Despesa in the calendar's month
						// and year; the finally block still closes the cursor on that early
						// return.
						if (!DespesaDAOImpl.getInstancia(context)
								.existeDespesaFixa(c.getInt(0), calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)))
							return true;
					} while (c.moveToNext());
				}

			}
		} finally {
			if (c != null)
				c.close();
		}
		return false;
	}
	
}
