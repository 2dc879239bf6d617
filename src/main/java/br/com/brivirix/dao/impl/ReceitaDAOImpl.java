package br.com.brivirix.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.ReceitaFixaDAO;
import br.com.brivirix.dao.TipoReceitaDAO;
import br.com.brivirix.model.Capital;
import br.com.brivirix.model.ErroSincronizacao;
import br.com.brivirix.model.ItemExtrato;
import br.com.brivirix.model.Receita;
import br.com.brivirix.model.ReceitaForm;
import br.com.brivirix.model.TipoReceita;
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so instances come only from the two getInstancia methods. The first
 * call builds the single object and keeps its context. Later calls return that same object and
 * ignore their arguments.
 */
public class ReceitaDAOImpl extends BaseDAOImpl implements ReceitaDAO {
	
	/**
	 * Reassigned from TipoReceitaDAOImpl.getInstance(context) right before each use, so its value
	 * between calls carries nothing a method relies on.
	 */
	private TipoReceitaDAO tipoReceitaDAO;
	
	/**
	 * Static and shared by every method. It is assigned in the constructor and again in
	 * getReceitasPorConta. It turns an account name into an id for the capital filters and an id
	 * into a Capital for account names and colors.
	 */
	private static CapitalDAO capitalDao;
	
	/**
	 * Holds the single instance. It stays null until the first getInstancia call and is never
	 * cleared afterwards.
	 */
	private static ReceitaDAO instancia;
	/**
	 * Shadows the inherited VERSION inside this class. The constructor always passes 8, and
	 * onUpgrade has one migration step for each version up to 8.
	 */
	private static final int VERSION = 8;
	/**
	 * Used to read the localized filter words through getString and to look up the other DAOs.
	 * Each filter method compares its String arguments against these resources.
	 */
	private Context context;
	/**
	 * Rebuilt at the start of each month-list method with the idReceitaFixa of every row read,
	 * then handed to the adicionarReceitasFixas call that follows. It therefore only reflects the
	 * most recent such call.
	 */
	List<String> listaIds;
	
	/**
	 * Column names. The order given to setColunas fixes the cursor indexes the readers use: 0 id,
	 * 1 descricao, 2 valor, 3 tipoReceita, 4 dataReceita, 5 idCapital, 6 situacao, 7 sincronizado,
	 * 8 idWeb, 9 ativo, 10 idProxima, 11 idAnterior, 12 favorita, 13 dataAlteracao, 14
	 * idReceitaFixa, 15 anexo, 16 observacao.
	 */
	private final String ID = "id";
	private final String DESCRICAO = "descricao";
	private final String VALOR = "valor";
	private final String TIPO_RECEITA = "tipoReceita";
	private final String DATA_RECEITA = "dataReceita";
	private final String ID_CAPITAL = "idCapital";
	private final String SITUACAO = "situacao";
	private final String ID_RECEITA_FIXA = "idReceitaFixa";

	private final String ID_PROXIMA = "idProxima";
	private final String ID_ANTERIOR = "idAnterior";
	private final String TP_FAVORITA = "favorita";
	private final String DATA_ALTERACAO = "dataAlteracao";
	private final String ANEXO = "anexo";
	private final String OBSERVACAO = "observacao";
    /**
     * Used as the table name in every query, and passed as the name argument to the superclass
     * constructor.
     */
    private static String TABELA = "Receita";
	
	/**
	 * The name and version parameters are not read: TABELA and the class constant 8 are passed to
	 * super instead. The factory is passed through unchanged.
	 */
	private ReceitaDAOImpl(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, TABELA, factory, VERSION);
		this.setContext(context);
		// Overwrites the static capitalDao, so it is ready for the filter methods as soon as the
		// instance exists.
		capitalDao = CapitalDAOImpl.getInstancia(context);
		// The readers use positional getInt and getString calls for indexes 0 to 13. Any insertion
		// or reordering here shifts those reads, while the later columns are read by name through
		// getColumnIndex.
		super.setColunas( new String[] { ID, DESCRICAO, VALOR, 
				TIPO_RECEITA, DATA_RECEITA, ID_CAPITAL, 
				SITUACAO, "sincronizado", "idWeb", "ativo", 
				ID_PROXIMA, ID_ANTERIOR, TP_FAVORITA, DATA_ALTERACAO,
				ID_RECEITA_FIXA, ANEXO, OBSERVACAO});
	}

	/**
	 * Only the first call creates the instance. Name, factory and version from later calls are
	 * ignored, and so is a different context.
	 */
	public static ReceitaDAO getInstancia(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {

		if (instancia == null) {
			instancia = new ReceitaDAOImpl(context, name, factory, version);
		}

		return instancia;
	}

    /**
     * Passes BaseDAOImpl.VERSION, but the constructor replaces it with 8. Whichever getInstancia
     * overload runs first decides the context that is kept.
     */
    public static ReceitaDAO getInstancia(Context context) {
        if (instancia == null) {
            instancia = new ReceitaDAOImpl(context,null, null, BaseDAOImpl.VERSION);
        }

        return instancia;
    }

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Uses the same list and order as the constructor. The positional cursor reads depend on
		// the two lists staying identical.
		super.setColunas( new String[] { ID, DESCRICAO, VALOR, 
				TIPO_RECEITA, DATA_RECEITA, ID_CAPITAL, SITUACAO, 
				"sincronizado", "idWeb", "ativo", ID_PROXIMA, ID_ANTERIOR,
				TP_FAVORITA, DATA_ALTERACAO, ID_RECEITA_FIXA, ANEXO, OBSERVACAO});
		// dataReceita and dataAlteracao are REAL columns holding epoch milliseconds from
		// Date.getTime(). The CAMPO_TOKEN column exists in the table but is not in the column
		// list, so no reader loads it. The token is only written by insert and update and matched
		// through WHERE_TOKEN.
		String sql = "CREATE TABLE " 
				+ TABELA + " (" 
				+ ID + " INTEGER PRIMARY KEY autoincrement, " 
				+ DESCRICAO + " TEXT NOT NULL, " 
				+ VALOR + " REAL NOT NULL, "
				+ TIPO_RECEITA + " TEXT, " 
				+ DATA_RECEITA + " REAL, "
				+ ID_CAPITAL + "	INTEGER, "
				+ SITUACAO + "	INTEGER, "
				+ "sincronizado" + " INTEGER, "
				+ "idWeb" + " INTEGER, "
				+ "ativo" + "	INTEGER, "
				+ ID_PROXIMA + " 	INTEGER, "
				+ ID_ANTERIOR + " 	INTEGER, "
				+ TP_FAVORITA + " 	INTEGER, "
				+ DATA_ALTERACAO + " REAL, "
				+ CAMPO_TOKEN + " TEXT,"
				+ ID_RECEITA_FIXA + " INTEGER, "
				+ ANEXO + " TEXT,"
				+ OBSERVACAO + " TEXT"
				+ ");";

		db.execSQL(sql);
	}
	
	/**
	 * Resolves the stored type name to a TipoReceita. When the looked-up object has a null name, a
	 * new TipoReceita built from the stored string is returned, so callers still get the name that
	 * was saved.
	 */
	public TipoReceita getTipoReceitaPorNome(String descircao) {
		tipoReceitaDAO = TipoReceitaDAOImpl.getInstance(context);
		TipoReceita tr = tipoReceitaDAO.getPorNome(descircao);
		if(tr.getNome() == null) {
			tr = new TipoReceita(descircao);
		}
		return tr;
	}

	@Override
	public void adicionar(Receita receita) {
		ContentValues values = new ContentValues();
		values.put(DESCRICAO, receita.getDescricao());
		// doubleValue() converts the BigDecimal amount to binary floating point, so the column
		// holds the nearest double rather than the exact decimal.
		values.put(VALOR, receita.getValor().doubleValue());
		values.put(TIPO_RECEITA, receita.getTipoReceita().getNome());
		values.put(DATA_RECEITA, receita.getDataReceita().getTime());
		values.put(ID_CAPITAL, receita.getIdCapital());
		values.put(SITUACAO, receita.getSituacao());
		values.put("sincronizado", receita.getSincronizado());
		values.put("idWeb", receita.getIdWeb());
		values.put("ativo", receita.getAtivo());
		values.put(ID_PROXIMA, receita.getIdProxima());
		values.put(ID_ANTERIOR, receita.getIdAnterior());
		values.put(TP_FAVORITA, receita.getFavorita());
		values.put(DATA_ALTERACAO, new Date().getTime());
		// Writes the synchronization token, the one column the readers never load back into a
		// Receita.
		values.put(CAMPO_TOKEN, receita.getTokenSincronizacao());
		values.put(ID_RECEITA_FIXA, receita.getIdReceitaFixa());
		values.put(ANEXO, receita.getAnexo());
		values.put(OBSERVACAO, receita.getObservacao());
		
		this.getWritableDatabase().insert(TABELA, null, values);
	}
	
	@Override
	public void adicionarSemSync(Receita receita) {
		ContentValues values = new ContentValues();
		values.put(DESCRICAO, receita.getDescricao());
		values.put(VALOR, receita.getValor().doubleValue());
		values.put(TIPO_RECEITA, receita.getTipoReceita().getNome());
		values.put(DATA_RECEITA, receita.getDataReceita().getTime());
		values.put(ID_CAPITAL, receita.getIdCapital());
		values.put(SITUACAO, receita.getSituacao());
		values.put("sincronizado", receita.getSincronizado());
		values.put("idWeb", receita.getIdWeb());
		values.put("ativo", receita.getAtivo());
		values.put(ID_PROXIMA, receita.getIdProxima());
		values.put(ID_ANTERIOR, receita.getIdAnterior());
		values.put(TP_FAVORITA, receita.getFavorita());
		values.put(DATA_ALTERACAO, new Date().getTime());
		values.put(CAMPO_TOKEN, receita.getTokenSincronizacao());
		values.put(ID_RECEITA_FIXA, receita.getIdReceitaFixa());
		values.put(ANEXO, receita.getAnexo());
		values.put(OBSERVACAO, receita.getObservacao());

		this.getWritableDatabase().insert(TABELA, null, values);
	}

	@Override
	public List<Receita> getLista() {
		List<Receita> lista = new ArrayList<Receita>();
		
		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(), WHERE_DELETE, null, null,
                null, DATA_RECEITA + " DESC");
		if(c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(0));
				receita.setDescricao(c.getString(1));
                // BigDecimal.valueOf uses the double's shortest decimal form, so a stored 0.1 reads
                // back as 0.1.
                receita.setValor(BigDecimal.valueOf(c.getDouble(2)));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(3)));
				receita.setDataReceita(new Date(c.getLong(4)));
				receita.setIdCapital(c.getInt(5));
				receita.setSituacao(c.getInt(6));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				// getColumnIndex looks the column up by name, so these reads keep working if the
				// later columns are reordered.
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(receita);
			} while(c.moveToNext());
		}
		c.close();
		return lista;
	}
	
	@Override
	public List<Receita> getLista(List<Integer> ids) {
		List<Receita> lista = new ArrayList<Receita>();
		String in = "";
		if(ids != null && ids.size() > 0) {
			in = " and "+ ID +" in(";
			for(int i =0; i <ids.size(); i++) {
				if(ids.size()-1 == i) {
					in += String.valueOf(ids.get(i)) + ")";
				} else {
					in += String.valueOf(ids.get(i)) + ",";
				}
			}
		}
		
		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(),
				WHERE_DELETE + in , null, null,
                null, DATA_RECEITA + " DESC");
		if(c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(0));
				receita.setDescricao(c.getString(1));
                // new BigDecimal(double) keeps the double's exact binary value. A stored 0.1
                // becomes 0.1000000000000000055511151231257827021181583404541015625, unlike the
                // BigDecimal.valueOf read in getLista().
                receita.setValor(new BigDecimal(c.getDouble(2)));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(3)));
				receita.setDataReceita(new Date(c.getLong(4)));
				receita.setIdCapital(c.getInt(5));
				receita.setSituacao(c.getInt(6));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(receita);
			} while(c.moveToNext());
		}

		// Appends the fixed entries for the same id list after the table rows. This overload does
		// not sort, so they come after the date-descending rows.
		adicionarReceitasFixas(lista, ids);

		c.close();
		return lista;
	}
	

	@Override
	public List<Receita> getLista(int id) {
		List<Receita> lista = new ArrayList<Receita>();
		String capitalWhere = " AND idCapital = " + id;
		
		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(),
				WHERE_DELETE + capitalWhere, null, null,
                null, null);
		if(c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(0));
				receita.setDescricao(c.getString(1));
                receita.setValor(new BigDecimal(c.getDouble(2)));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(3)));
				receita.setDataReceita(new Date(c.getLong(4)));
				receita.setIdCapital(c.getInt(5));
				receita.setSituacao(c.getInt(6));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(receita);
			} while(c.moveToNext());
		}
		c.close();
		return lista;
	}
	

	@Override
	public List<Receita> getListaParaSincronizar() {
		List<Receita> lista = new ArrayList<Receita>();
		
		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(), WHERE_PARA_SINCRONIZAR, null, null,
                null, DATA_RECEITA + " DESC");
		if(c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(0));
				receita.setDescricao(c.getString(1));
                receita.setValor(new BigDecimal(c.getDouble(2)));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(3)));
				receita.setDataReceita(new Date(c.getLong(4)));
				receita.setIdCapital(c.getInt(5));
				receita.setSituacao(c.getInt(6));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				// Index 13 is dataAlteracao in the column order. A stored 0 is turned into a null
				// date rather than the 1970 epoch.
				if(c.getLong(13) == 0){
					receita.setDataAlteracao(null);
				} else {
					receita.setDataAlteracao(new Date(c.getLong(13)));
				}
				lista.add(receita);
			} while(c.moveToNext());
		}
		c.close();
		return lista;
	}
	
	
	@Override
	public List<Receita> getLista(int mes, int ano, String ordenar) {
		List<Receita> lista = new ArrayList<Receita>();
		listaIds = new ArrayList<String>();
		
		// BETWEEN includes both ends. The bounds are the epoch-millisecond values DateUtils
		// returns for the start and end of the month.
		String periodo = " "+DATA_RECEITA+" BETWEEN "
						+ DateUtils.getDateInicioMes(mes, ano) + " AND "
						+ DateUtils.getDateFinalMes(mes, ano);
		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(),
				periodo, null, null, null, ordenar);
		if(c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(c.getColumnIndex(ID)));
				receita.setDescricao(c.getString(c.getColumnIndex(DESCRICAO)));
                receita.setValor(new BigDecimal(c.getDouble(c.getColumnIndex(VALOR))));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(c.getColumnIndex(TIPO_RECEITA))));
				receita.setDataReceita(new Date(c.getLong(c.getColumnIndex(DATA_RECEITA))));
				receita.setIdCapital(c.getInt(c.getColumnIndex(ID_CAPITAL)));
				receita.setSituacao(c.getInt(c.getColumnIndex(SITUACAO)));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				// Only rows with ativo 0 are kept. A row marked by deletar has ativo 1 and is
				// skipped.
				if(receita.getAtivo() == 0) {
					lista.add(receita);
				}
				
				// Collected for every row, including inactive ones, so the fixed-income DAO is
				// also told about entries that were deleted this month.
				if(receita.getIdReceitaFixa() != 0) {
					listaIds.add(String.valueOf(receita.getIdReceitaFixa()));
				}
			} while(c.moveToNext());
		}
		// Matches the seven-argument overload: tipoReceita and capital are null, so the fixed
		// entries are not narrowed by type or account.
		adicionarReceitasFixas(lista, listaIds, mes, ano, null, null, ordenar);
		c.close();
		return lista;
	}
	
	@Override
	public List<Receita> getLista(int mes, int ano, String tipo, String situacao, String ordenar) {
		List<Receita> lista = new ArrayList<Receita>();
		listaIds = new ArrayList<String>();
		String periodo = " "+DATA_RECEITA+" BETWEEN "
						+ DateUtils.getDateInicioMes(mes, ano) + " AND "
						+ DateUtils.getDateFinalMes(mes, ano);
		String tipoWhere = "";
		if(!tipo.equals(context.getString(R.string.todos))) {
			// sqlEscapeString wraps the value in single quotes and doubles any quote inside it.
			// For example, it's becomes 'it''s', so the name stays one SQL string literal.
			tipoWhere = " AND " + TIPO_RECEITA + " = " + DatabaseUtils.sqlEscapeString(tipo);
		}
		
		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(),
				periodo+tipoWhere, null, null, null, ordenar);

		Date dataAnterior = null;
		Date data;

		if(c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(c.getColumnIndex(ID)));
				receita.setDescricao(c.getString(c.getColumnIndex(DESCRICAO)));
                receita.setValor(new BigDecimal(c.getDouble(c.getColumnIndex(VALOR))));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(c.getColumnIndex(TIPO_RECEITA))));

				// marca a primeira receita de cada dia como cabeçalho
				data = new Date(c.getLong(c.getColumnIndex(DATA_RECEITA)));
				if(dataAnterior == null || !DateUtils.datasSaoIguais(dataAnterior, data)) {
					dataAnterior = data;
					receita.setHeader(true);
				}

				receita.setDataReceita(new Date(c.getLong(c.getColumnIndex(DATA_RECEITA))));
				receita.setIdCapital(c.getInt(c.getColumnIndex(ID_CAPITAL)));
				// Runs one Capital lookup for each row to fill the account name shown with the
				// entry.
				Capital conta = capitalDao.getPorId(receita.getIdCapital());
				receita.setNomeConta(conta.getNome());
				receita.setSituacao(c.getInt(c.getColumnIndex(SITUACAO)));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				if(receita.getAtivo() == 0) {
					lista.add(receita);
				}
				
				if(receita.getIdReceitaFixa() != 0) {
					listaIds.add(String.valueOf(receita.getIdReceitaFixa()));
				}
			} while(c.moveToNext());
		}
		// Here tipo narrows the fixed entries by type, and capital is passed as null. The merged
		// list is sorted by Receita's natural ordering.
		adicionarReceitasFixas(lista, listaIds, mes, ano, tipo, null, ordenar);
		// Recomputes the header flags on the sorted list. Sorting can move rows, so the flags set
		// while reading may no longer mark the first entry of each day. For days [5, 5, 6] the
		// flags become true, false, true.
		dataAnterior = null;
		for(Receita r : lista) {
			r.setHeader(dataAnterior == null || !DateUtils.datasSaoIguais(dataAnterior, r.getDataReceita()));
			dataAnterior = r.getDataReceita();
		}
		c.close();
		return lista;
	}
	
	@Override
	public List<Receita> getLista(int mes, int ano, String situacao, String capital, String tipoReceita, String ordenar) {
		List<Receita> lista = new ArrayList<Receita>();
		listaIds = new ArrayList<String>();
		
		String periodo = " "+ DATA_RECEITA +" BETWEEN "
						+ DateUtils.getDateInicioMes(mes, ano) + " AND "
						+ DateUtils.getDateFinalMes(mes, ano);
		String situacaoWhere = "";
		String capitalWhere = "";
		String tipoWhere = "";
		if(!capital.equals(context.getString(R.string.todos))) {
			// Turns the chosen account name into its id through CapitalDAO and compares idCapital
			// with that number.
			capitalWhere = " AND " + ID_CAPITAL + " = " + 
					capitalDao.getPorNome(capital).getId();
		}
		
		if(!tipoReceita.equals(context.getString(R.string.todos))) {
			tipoWhere = " AND "+ TIPO_RECEITA + " = " + DatabaseUtils.sqlEscapeString(tipoReceita);
		}
		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(),
				periodo + situacaoWhere + capitalWhere + tipoWhere, null, null, null,
				 DATA_RECEITA + " DESC" + ", " + DESCRICAO);
			
		if(c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(c.getColumnIndex(ID)));
				receita.setDescricao(c.getString(c.getColumnIndex(DESCRICAO)));
                receita.setValor(new BigDecimal(c.getDouble(c.getColumnIndex(VALOR))));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(c.getColumnIndex(TIPO_RECEITA))));
				receita.setDataReceita(new Date(c.getLong(c.getColumnIndex(DATA_RECEITA))));
				receita.setIdCapital(c.getInt(c.getColumnIndex(ID_CAPITAL)));
				Capital conta = capitalDao.getPorId(receita.getIdCapital());
				receita.setNomeConta(conta.getNome());
				receita.setSituacao(c.getInt(c.getColumnIndex(SITUACAO)));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				if(!situacao.equals(context.getString(R.string.todos)) && receita.getAtivo() == 0) {
					if(situacao.equals(context.getString(R.string.efetuadas))) {
						if(receita.getSituacao() == 0){
							lista.add(receita);
						}
					} else if(situacao.equals(context.getString(R.string.pendentes))) {
						if(receita.getSituacao() == 1){
							lista.add(receita);
						}
					}
				} else if(receita.getAtivo() == 0) {
					lista.add(receita);
				}
				
				if(receita.getIdReceitaFixa() != 0) {
					listaIds.add(String.valueOf(receita.getIdReceitaFixa()));
				}
			} while(c.moveToNext());
		}
		// Goes to the eight-argument overload, which adds no fixed entries when situacao is
		// "efetuadas".
		adicionarReceitasFixas(lista, listaIds, mes, ano, situacao, tipoReceita, capital, ordenar);
		c.close();
		return lista;
	}



	@Override
	public List<Receita> getLista(int mes, int ano, String situacao, String capital, String tipoReceita, String ordenar, List<Integer> ids) {
		List<Receita> lista = new ArrayList<Receita>();
		listaIds = new ArrayList<String>();

		String periodo = " "+ DATA_RECEITA +" BETWEEN "
				+ DateUtils.getDateInicioMes(mes, ano) + " AND "
				+ DateUtils.getDateFinalMes(mes, ano);
		String situacaoWhere = "";
		String capitalWhere = "";
		String tipoWhere = "";
		if(!capital.equals(context.getString(R.string.todos))) {
			capitalWhere = " AND " + ID_CAPITAL + " = " +
					capitalDao.getPorNome(capital).getId();
		}

		if(!tipoReceita.equals(context.getString(R.string.todos))) {
			tipoWhere = " AND "+ TIPO_RECEITA + " = " + DatabaseUtils.sqlEscapeString(tipoReceita);
		}

        // Built as in getLista(List): for [4, 9] it gives " and id in(4,9)", and a null or empty
        // list adds no filter.
        String in = "";
        if(ids != null && ids.size() > 0) {
            in = " and " + ID + " in(";
            for(int i =0; i <ids.size(); i++) {
                if(ids.size()-1 == i) {
                    in += String.valueOf(ids.get(i)) + ")";
                } else {
                    in += String.valueOf(ids.get(i)) + ",";
                }
            }
        }

		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(),
				periodo + situacaoWhere + capitalWhere + tipoWhere + in, null, null, null,
				DATA_RECEITA + " DESC" + ", " + DESCRICAO);

		if(c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(c.getColumnIndex(ID)));
				receita.setDescricao(c.getString(c.getColumnIndex(DESCRICAO)));
                receita.setValor(new BigDecimal(c.getDouble(c.getColumnIndex(VALOR))));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(c.getColumnIndex(TIPO_RECEITA))));
				receita.setDataReceita(new Date(c.getLong(c.getColumnIndex(DATA_RECEITA))));
				receita.setIdCapital(c.getInt(c.getColumnIndex(ID_CAPITAL)));
				Capital conta = capitalDao.getPorId(receita.getIdCapital());
				receita.setNomeConta(conta.getNome());
				receita.setSituacao(c.getInt(c.getColumnIndex(SITUACAO)));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				if(!situacao.equals(context.getString(R.string.todos)) && receita.getAtivo() == 0) {
					if(situacao.equals(context.getString(R.string.efetuadas))) {
						if(receita.getSituacao() == 0){
							lista.add(receita);
						}
					} else if(situacao.equals(context.getString(R.string.pendentes))) {
						if(receita.getSituacao() == 1){
							lista.add(receita);
						}
					}
				} else if(receita.getAtivo() == 0) {
					lista.add(receita);
				}

				if(receita.getIdReceitaFixa() != 0) {
					listaIds.add(String.valueOf(receita.getIdReceitaFixa()));
				}
			} while(c.moveToNext());
		}
		// Passes ids on, so the fixed-income DAO also limits its generated entries to the same
		// ids.
		adicionarReceitasFixas(lista, listaIds, mes, ano, situacao, tipoReceita, capital, ordenar, ids);
		c.close();
		return lista;
	}

	/**
	 * Hands the collected fixed-income ids to ReceitaFixaDAO as a String array, appends what it
	 * returns, and sorts the whole list by Receita's natural ordering. ordenar is not read, and
	 * header flags are not touched here.
	 */
	public void adicionarReceitasFixas(List<Receita> lista, List<String> listaIds, int mes, int ano, String tipoReceita, String capital, String ordenar ) {
		String[] retorno = new String [listaIds.size()];
		listaIds.toArray(retorno);
		ReceitaFixaDAO receitaFixaDAO = ReceitaFixaDAOImpl.getInstancia(context);
		lista.addAll(receitaFixaDAO.getListaReceitasFixas(mes, ano, tipoReceita, capital, retorno));
		Collections.sort(lista);
	}

	/**
	 * Does nothing when situacao is the localized "efetuadas". Otherwise it merges and sorts like
	 * the seven-argument overload, then sets header to true on the first entry of each day. It
	 * never sets it to false, so flags already true stay true.
	 */
	public void adicionarReceitasFixas(List<Receita> lista, List<String> listaIds, int mes, int ano, String situacao, String tipoReceita, String capital, String ordenar) {
		if(!situacao.equals(context.getString(R.string.efetuadas))) {
			String[] retorno = new String [listaIds.size()];
			listaIds.toArray(retorno);
			ReceitaFixaDAO receitaFixaDAO = ReceitaFixaDAOImpl.getInstancia(context);
			lista.addAll(receitaFixaDAO.getListaReceitasFixas(mes, ano, tipoReceita, capital, retorno));
			Collections.sort(lista);

			// Consecutive entries on the same day as dataAnterior are skipped. For days [3, 3, 4]
			// only the first and third entries are flagged.
			Date dataAnterior = null;

			for(Receita r : lista) {
				if(dataAnterior == null || !DateUtils.datasSaoIguais(dataAnterior, r.getDataReceita())) {
					dataAnterior = r.getDataReceita();
					r.setHeader(true);
				}
			}
		}
	}

    /**
     * Same as the eight-argument overload, except that ids is passed on so the fixed-income DAO
     * restricts the generated entries to those ids.
     */
    public void adicionarReceitasFixas(List<Receita> lista, List<String> listaIds, int mes, int ano, String situacao, String tipoReceita, String capital, String ordenar, List<Integer> ids) {
        if(!situacao.equals(context.getString(R.string.efetuadas))) {
            String[] retorno = new String [listaIds.size()];
            listaIds.toArray(retorno);
            ReceitaFixaDAO receitaFixaDAO = ReceitaFixaDAOImpl.getInstancia(context);
            lista.addAll(receitaFixaDAO.getListaReceitasFixas(mes, ano, tipoReceita, capital, retorno, ids));
            Collections.sort(lista);

            Date dataAnterior = null;

            for(Receita r : lista) {
                if(dataAnterior == null || !DateUtils.datasSaoIguais(dataAnterior, r.getDataReceita())) {
                    dataAnterior = r.getDataReceita();
                    r.setHeader(true);
                }
            }
        }
    }

	/**
	 * Appends the fixed entries for the given ids as they are, without sorting or setting headers.
	 */
	public void adicionarReceitasFixas(List<Receita> lista, List<Integer> ids ) {
		ReceitaFixaDAO receitaFixaDAO = ReceitaFixaDAOImpl.getInstancia(context);
		lista.addAll(receitaFixaDAO.getListaReceitasFixas(ids));
	}

	@Override
	public List<Receita> getLista(int mes, int ano, String situacao, String capital) {
		List<Receita> lista = new ArrayList<Receita>();
		listaIds = new ArrayList<String>();
		
		String periodo = " "+ DATA_RECEITA +" BETWEEN "
						+ DateUtils.getDateInicioMes(mes, ano) + " AND "
						+ DateUtils.getDateFinalMes(mes, ano);
		String situacaoWhere = "";
		String capitalWhere = "";
		if(!situacao.equals(context.getString(R.string.todos))) {
			if(situacao.equals(context.getString(R.string.efetuadas))) {
				situacaoWhere = " AND " + SITUACAO + " = 0" ;
			} else {
				situacaoWhere = " AND " + SITUACAO + " = 1" ;
			}
		}
		
		if(!capital.equals(context.getString(R.string.todos))) {
			capitalWhere = " AND " + ID_CAPITAL + " = " + 
					capitalDao.getPorNome(capital).getId();
		}
		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(),
				periodo + situacaoWhere + capitalWhere, null, null, null,
				 DATA_RECEITA + " DESC");
		if(c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(0));
				receita.setDescricao(c.getString(1));
                receita.setValor(new BigDecimal(c.getDouble(2)));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(3)));
				receita.setDataReceita(new Date(c.getLong(4)));
				receita.setIdCapital(c.getInt(5));
				receita.setSituacao(c.getInt(6));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				if(receita.getAtivo() == 0) {
					lista.add(receita);
				}
				
				if(receita.getIdReceitaFixa() != 0) {
					listaIds.add(String.valueOf(receita.getIdReceitaFixa()));
				}
			} while(c.moveToNext());
		}
		// Passes a null type, so the fixed entries are narrowed only by situation and account.
		// DATA_RECEITA is passed as ordenar, which the merge step does not read.
		adicionarReceitasFixas(lista, listaIds, mes, ano, situacao, null, capital, DATA_RECEITA);
		c.close();
		return lista;
	}

	@Override
	public List<Receita> getLista(TipoReceita tipoReceita) {
		List<Receita> lista = new ArrayList<Receita>();
		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(),
				WHERE_DELETE_AND + TIPO_RECEITA + " = " + DatabaseUtils.sqlEscapeString(tipoReceita.getNome()), null, null,
                null, ID + " DESC");
		if(c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(0));
				receita.setDescricao(c.getString(1));
                receita.setValor(new BigDecimal(c.getDouble(2)));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(3)));
				receita.setDataReceita(new Date(c.getLong(4)));
				receita.setIdCapital(c.getInt(5));
				receita.setSituacao(c.getInt(6));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(receita);
			} while(c.moveToNext());
		}
		c.close();
		return lista;
	}
	
	@Override
	public List<ReceitaForm> getListaPendentes(int mes, int ano) {
		List<ReceitaForm> lista = new ArrayList<ReceitaForm>();
		List<Receita> listaFixas = new ArrayList<Receita>();

		String periodo = " "+ DATA_RECEITA +" BETWEEN "
						+ DateUtils.getDateInicioMes(mes, ano) + " AND "
						+ DateUtils.getDateFinalMes(mes, ano);
		String situacao = " and "+SITUACAO+" = 1";
		
		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(),
				WHERE_DELETE_AND + periodo + situacao, null, null,
                null, DATA_RECEITA);
		if(c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(0));
				receita.setDescricao(c.getString(1));
                receita.setValor(new BigDecimal(c.getDouble(2)));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(3)));
				receita.setDataReceita(new Date(c.getLong(4)));
				receita.setIdCapital(c.getInt(5));
				receita.setSituacao(c.getInt(6));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));

				ReceitaForm receitaForm = new ReceitaForm();
				receitaForm.setReceita(receita);
				receitaForm.setChecked(false);
				lista.add(receitaForm);
			} while(c.moveToNext());
		}

		// The ids come from getIdsReceitasFixas, which includes "0" and soft-deleted rows, not
		// from listaIds. "Data" fills the ordenar slot, which this overload ignores.
		adicionarReceitasFixas(listaFixas, getIdsReceitasFixas(mes, ano), mes, ano, null, null, "Data");
		for(Receita r : listaFixas) {
			ReceitaForm rF = new ReceitaForm();
			rF.setReceita(r);
			rF.setChecked(false);
			lista.add(rF);
		}

		c.close();
		return lista;
	}

	@Override
	public List<Receita> getListaPendentesHoje() {
		Calendar inicioDia = DateUtils.getCalendarInstanceBeginDay(Calendar.getInstance());
		Calendar finalDia = DateUtils.getCalendarInstanceFinishDay(Calendar.getInstance());

		List<Receita> lista = new ArrayList<Receita>();

		String periodo = " "+ DATA_RECEITA +" between "
				+ inicioDia.getTimeInMillis() + " and "
				+ finalDia.getTimeInMillis();
		String situacao = " and "+SITUACAO+" = 1";

		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(),
				WHERE_DELETE_AND + periodo + situacao, null, null,
				null, DATA_RECEITA);
		if(c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(0));
				receita.setDescricao(c.getString(1));
				receita.setValor(new BigDecimal(c.getDouble(2)));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(3)));
				receita.setDataReceita(new Date(c.getLong(4)));
				receita.setIdCapital(c.getInt(5));
				receita.setSituacao(c.getInt(6));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(receita);
			} while(c.moveToNext());
		}
		c.close();
		return lista;
	}
	
	@Override
	public Receita getPorId(int posicao) {
        String filter = ID + "=?";
		Cursor c = this.getWritableDatabase().query(TABELA,
				this.getColunas(), filter, new String[]{"" + posicao}, null, null,
				null);
		Receita receita = null;
		if(c.moveToFirst()) {
			receita = new Receita();
			receita.setId(c.getInt(0));
			receita.setDescricao(c.getString(1));
            receita.setValor(new BigDecimal(c.getDouble(2)));
			receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(3)));
			receita.setDataReceita(new Date(c.getLong(4)));
			receita.setIdCapital(c.getInt(5));
			receita.setSituacao(c.getInt(6));
			receita.setSincronizado(c.getInt(7));
			receita.setIdWeb(c.getInt(8));
			receita.setAtivo(c.getInt(9));
			receita.setIdProxima(c.getInt(10));
			receita.setIdAnterior(c.getInt(11));
			receita.setFavorita(c.getInt(12));
			receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
			receita.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
			receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
		}
		c.close();
		return receita;
	}
	
	@Override
	public Receita getReceitaPorIdWeb(int idWeb) {
        String filter = "idWeb" + "=?";
		Cursor c = this.getWritableDatabase().query(TABELA,
				this.getColunas(), filter, new String[]{"" + idWeb}, null, null,
				null);
		Receita receita = null;
		try {
			if (c.moveToFirst()) {
				receita = new Receita();
				receita.setId(c.getInt(0));
				receita.setDescricao(c.getString(1));
				receita.setValor(new BigDecimal(c.getDouble(2)));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(3)));
				receita.setDataReceita(new Date(c.getLong(4)));
				receita.setIdCapital(c.getInt(5));
				receita.setSituacao(c.getInt(6));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setAnexo(c.getString(c.getColumnIndex(ANEXO)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
			}
		} finally {
            // c comes straight from query(), so the finally block closes it even when a getter
            // throws while the row is read.
            if(c!=null)
			    c.close();
		}

		return receita;
	}

	@Override
	public void alterar(Receita receita) {
		ContentValues values = new ContentValues();
		values.put(DESCRICAO, receita.getDescricao());
		values.put(VALOR, receita.getValor().doubleValue());
		values.put(TIPO_RECEITA, receita.getTipoReceita().getNome());
		values.put(DATA_RECEITA, receita.getDataReceita().getTime());
		values.put(ID_CAPITAL, receita.getIdCapital());
		values.put(SITUACAO, receita.getSituacao());
		values.put("sincronizado", receita.getSincronizado());
		values.put("idWeb", receita.getIdWeb());
		values.put("ativo", receita.getAtivo());
		values.put(ID_PROXIMA, receita.getIdProxima());
		values.put(ID_ANTERIOR, receita.getIdAnterior());
		values.put(TP_FAVORITA, receita.getFavorita());
		values.put(DATA_ALTERACAO, new Date().getTime());
		values.put(CAMPO_TOKEN, receita.getTokenSincronizacao());
		values.put(ID_RECEITA_FIXA, receita.getIdReceitaFixa());
		values.put(ANEXO, receita.getAnexo());
		values.put(OBSERVACAO, receita.getObservacao());

		this.getWritableDatabase().update(TABELA, values, ID+"=?",
				new String[] { "" + receita.getId() });
	}
	
	@Override
	public void alterarSemSync(Receita receita) {
		ContentValues values = new ContentValues();
		values.put(DESCRICAO, receita.getDescricao());
		values.put(VALOR, receita.getValor().doubleValue());
		values.put(TIPO_RECEITA, receita.getTipoReceita().getNome());
		values.put(DATA_RECEITA, receita.getDataReceita().getTime());
		values.put(ID_CAPITAL, receita.getIdCapital());
		values.put(SITUACAO, receita.getSituacao());
		values.put("sincronizado", receita.getSincronizado());
		values.put("idWeb", receita.getIdWeb());
		values.put("ativo", receita.getAtivo());
		values.put(ID_PROXIMA, receita.getIdProxima());
		values.put(ID_ANTERIOR, receita.getIdAnterior());
		values.put(TP_FAVORITA, receita.getFavorita());
		values.put(DATA_ALTERACAO, new Date().getTime());
		values.put(CAMPO_TOKEN, receita.getTokenSincronizacao());
		values.put(ID_RECEITA_FIXA, receita.getIdReceitaFixa());
		values.put(ANEXO, receita.getAnexo());
		values.put(OBSERVACAO, receita.getObservacao());

		this.getWritableDatabase().update(TABELA, values, ID+"=?",
				new String[] { "" + receita.getId() });
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Adds situacao and sets it to 0 on every existing row, so rows from version 1 read as
		// situation 0.
		if(oldVersion < 2) {
			String ALTER_TBL = "ALTER TABLE " + TABELA
		            + " ADD COLUMN " + SITUACAO + " INTEGER;";
		     db.execSQL(ALTER_TBL);
		     String UPDATE = "UPDATE " + TABELA
		     		+ " set " + SITUACAO + " = 0";
		     db.execSQL(UPDATE);
		}
		// Adds the six synchronization, link and favorite columns with DEFAULT 0, so existing rows
		// read 0 instead of NULL.
		if(oldVersion < 3) {
			String ALTER_TBL = "ALTER TABLE " + TABELA
		            + " ADD COLUMN " + "sincronizado" + " INTEGER DEFAULT 0;";
		     db.execSQL(ALTER_TBL);
		     
		     String ALTER_TBL2 = "ALTER TABLE " + TABELA
			            + " ADD COLUMN " + "idWeb" + " INTEGER DEFAULT 0;";
			     db.execSQL(ALTER_TBL2);
			     
			 String ALTER_TBL3 = "ALTER TABLE " + TABELA
				            + " ADD COLUMN " + "ativo" + " INTEGER DEFAULT 0;";
			     db.execSQL(ALTER_TBL3);
			     
			 String ALTER_TBL4 = "ALTER TABLE " + TABELA
				            + " ADD COLUMN " + ID_PROXIMA + " INTEGER DEFAULT 0;";
			     db.execSQL(ALTER_TBL4);
			     
			 String ALTER_TBL5 = "ALTER TABLE " + TABELA
				            + " ADD COLUMN " + ID_ANTERIOR + " INTEGER DEFAULT 0;";
			     db.execSQL(ALTER_TBL5);
			     
			 String ALTER_TBL6 = "ALTER TABLE " + TABELA
				            + " ADD COLUMN " + TP_FAVORITA + " INTEGER DEFAULT 0;";
			     db.execSQL(ALTER_TBL6);
		}
		// No default here, so rows that existed before the upgrade hold NULL in dataAlteracao
		// until they are next written.
		if(oldVersion < 4) {
			String ALTER_TBL = "ALTER TABLE " + TABELA
		            + " ADD COLUMN " + DATA_ALTERACAO + " REAL;";
		     db.execSQL(ALTER_TBL);	     
		}
		// Adds the token column that WHERE_TOKEN and atualizarByToken rely on.
		if(oldVersion < 5) {
			String ALTER_TBL = "ALTER TABLE " + TABELA
		            + " ADD COLUMN " + CAMPO_TOKEN + " TEXT;";
		     db.execSQL(ALTER_TBL);	
		}
		// Defaults to 0, the value the list methods treat as "not generated from a fixed income".
		if(oldVersion < 6) {
			String ALTER_TBL = "ALTER TABLE " + TABELA
					+ " ADD COLUMN " + ID_RECEITA_FIXA + " INTEGER DEFAULT 0;";
			db.execSQL(ALTER_TBL);
		}
		if(oldVersion < 7) {
			String ALTER_TBL = "ALTER TABLE " + TABELA
					+ " ADD COLUMN " + ANEXO + " TEXT;";
			db.execSQL(ALTER_TBL);
		}
		if(oldVersion < 8) {
			String ALTER_TBL = "ALTER TABLE " + TABELA
					+ " ADD COLUMN " + OBSERVACAO + " TEXT;";
			db.execSQL(ALTER_TBL);
		}
	}
	@Override
	public void close() {
		super.close();		
	}
	@Override
	public void deletar(Receita receita) {
		ContentValues values = new ContentValues();
		values.put("ativo", 1);
		values.put("sincronizado", 0);
		this.getWritableDatabase().update(TABELA, values, ID+"=?", new String[] {
				"" + receita.getId() });
	}
	
	@Override
	public void deletarFisicamente(Receita receita) {
		getWritableDatabase().delete(TABELA, ID + "=?", new String[] { receita.getId().toString() });
	}
	
	@Override
	public void deletarFisicamenteDeletadas() {
		getWritableDatabase().delete(TABELA, "ativo = 1", null);
	}

	@Override
	public void deleteAll() {
		getWritableDatabase().delete(TABELA, null, null);
	}
	
	@Override
	public BigDecimal getSaldoTotal() {
		Double total = 0.0;
		
		List<Receita> list = getLista();
		
		for(Receita receita : list) {
			total += receita.getValor().doubleValue();
		}
		return new BigDecimal(total);
	}
	
	@Override
	public BigDecimal getSaldoTotalNoMes() {
		int mes = Calendar.getInstance().get(Calendar.MONTH);
		int ano = Calendar.getInstance().get(Calendar.YEAR);
		Double total = 0.0;
		
		String[] colunas = {"sum("+VALOR+")"};
		String periodo = " "+ DATA_RECEITA +" BETWEEN "
					+ DateUtils.getDateInicioMes(mes, ano) + " AND "
					+ DateUtils.getDateFinalMes(mes, ano);
		// The query is grouped by VALOR, so it returns one partial sum per distinct amount, and
		// the loop adds them up. Amounts 10, 10 and 5 give rows 20 and 5, for a total of 25. No
		// matching rows gives no groups and a total of 0.
		Cursor c = this.getWritableDatabase().query(TABELA, colunas
				, WHERE_DELETE_AND + periodo, 
				null, VALOR, null, null, null);
		if(c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while(c.moveToNext());
		}
		c.close();
		return new BigDecimal(total);
	}
	
	@Override
	public BigDecimal getValor(Date data1, Date data2, String capital) {
		Double total = 0.0;
		String[] colunas = {"sum("+VALOR+")"};
		String periodo = " "+ DATA_RECEITA +" BETWEEN "
					+ data1.getTime() + " AND "
					+ data2.getTime();
		String situacao = " AND " +SITUACAO+ " = 0";
		String capitalWhere = "";
		
		if(!capital.equals(context.getString(R.string.todos))) {
			capitalWhere = " AND " + ID_CAPITAL + " = " + 
					capitalDao.getPorNome(capital).getId();
		}

		Cursor c = this.getWritableDatabase().query(TABELA, colunas
				, WHERE_DELETE_AND + periodo + situacao + capitalWhere, null, VALOR,
				null, null, null);
		if(c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while(c.moveToNext());
		}
		c.close();
		return new BigDecimal(total);
	}
	
	@Override
	public BigDecimal getValorPendentes(int mes, int ano, String capital) {
		Double total = 0.0;
		String[] colunas = {"sum("+VALOR+")"};
		String periodo = " "+ DATA_RECEITA +" < "
					+ DateUtils.getDateFinalMes(mes, ano);
		String situacao = " AND " +SITUACAO+ " = 1";
		String capitalWhere = "";
		
		if(!capital.equals(context.getString(R.string.todos))) {
			capitalWhere = " AND " + ID_CAPITAL + " = " + 
					capitalDao.getPorNome(capital).getId();
		}

		Cursor c = this.getWritableDatabase().query(TABELA, colunas
				, WHERE_DELETE_AND + periodo + situacao + capitalWhere, null, VALOR,
				null, null, null);
		if(c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while(c.moveToNext());
		}
		c.close();
		return new BigDecimal(total);
	}
	
	@Override
	public BigDecimal getSaldoTotal(int mes, int ano) {
		Double total = 0.0;
		
		String[] colunas = {"sum("+VALOR+")"};
		String periodo = " "+ DATA_RECEITA +" BETWEEN "
					+ DateUtils.getDateInicioMes(mes, ano) + " AND "
					+ DateUtils.getDateFinalMes(mes, ano);
		
		Cursor c = this.getWritableDatabase().query(TABELA, colunas
				, WHERE_DELETE_AND + periodo, 
				null, VALOR, null, null, null);
		if(c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while(c.moveToNext());
		}
		c.close();
		return new BigDecimal(total);
	}
	
	@Override
	public BigDecimal getSaldoTotal(int mes, int ano, int situacao) {
		Double total = 0.0;
		
		String[] colunas = {"sum("+VALOR+")"};
		String periodo = " "+ DATA_RECEITA +" BETWEEN "
					+ DateUtils.getDateInicioMes(mes, ano) + " AND "
					+ DateUtils.getDateFinalMes(mes, ano);
		
		String situacaoWhere= " and situacao="+ situacao;
		
		Cursor c = this.getWritableDatabase().query(TABELA, colunas
				, WHERE_DELETE_AND + periodo + situacaoWhere, 
				null, VALOR, null, null, null);
		if(c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while(c.moveToNext());
		}
		c.close();
		return new BigDecimal(total);
	}
	
	@Override
	public BigDecimal getSaldoTotalAnterior(int mes, int ano, int situacao) {
		Double total = 0.0;
		
		String[] colunas = {"sum("+VALOR+")"};
		String periodo = " "+ DATA_RECEITA +" < "
					+ DateUtils.getDateFinalMes(mes, ano);
		
		String situacaoWhere= " and situacao="+ situacao;
		
		Cursor c = this.getWritableDatabase().query(TABELA, colunas
				, WHERE_DELETE_AND + periodo + situacaoWhere, 
				null, VALOR, null, null, null);
		if(c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while(c.moveToNext());
		}
		c.close();
		return new BigDecimal(total);
	}
	
	@Override
	public BigDecimal getSaldoTotal(int mes, int ano, 
			String situacao, String capital) {
		Double total = 0.0;
		
		String[] colunas = {"sum("+VALOR+")"};
		String periodo = " "+ DATA_RECEITA +" BETWEEN "
					+ DateUtils.getDateInicioMes(mes, ano) + " AND "
					+ DateUtils.getDateFinalMes(mes, ano);
		String situacaoWhere = "";
		String capitalWhere = "";
		
		if(!situacao.equals(context.getString(R.string.todos))) {
			if(situacao.equals(context.getString(R.string.efetuadas))) {
				situacaoWhere = " AND " + SITUACAO + " = 0" ;
			} else {
				situacaoWhere = " AND " + SITUACAO + " = 1" ;
			}
		}
		
		if(!capital.equals(context.getString(R.string.todos))) {
			capitalWhere = " AND " + ID_CAPITAL + " = " + 
					capitalDao.getPorNome(capital).getId();
		}
		Cursor c = this.getWritableDatabase().query(TABELA, colunas
				, WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere, 
				null, VALOR, null, null, null);
		if(c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while(c.moveToNext());
		}
		c.close();
		if(situacao.equals(context.getString(R.string.todos)) || situacao.equals(context.getString(R.string.pendentes))) {
			// getSomaFixasUnicoMes returns a number that is added straight to the double total
			// before it is wrapped in a BigDecimal.
			total += ReceitaFixaDAOImpl.getInstancia(context).getSomaFixasUnicoMes(mes, ano, capital);
		}
		return new BigDecimal(total);
	}

	@Override
	public BigDecimal getSaldoTotal(int mes, int ano,
	                                String situacao, String capital, String tipoReceita) {
		Double total = 0.0;
		String[] colunas = {"sum(" + VALOR + ")"};
		String periodo = " " + DATA_RECEITA + " BETWEEN "
				+ DateUtils.getDateInicioMes(mes, ano) + " AND "
				+ DateUtils.getDateFinalMes(mes, ano);
		String situacaoWhere = "";
		String capitalWhere = "";
		String tipoReceitaWhere = "";

		if (situacao != null && !situacao.equals(context.getString(R.string.todos))) {
			if (situacao.equals(context.getString(R.string.efetuadas))) {
				situacaoWhere = " AND " + SITUACAO + " = 0";
			} else if (situacao.equals(context.getString(R.string.pendentes))) {
				situacaoWhere = " AND " + SITUACAO + " = 1";
			}
		}

		if (capital != null && !capital.equals(context.getString(R.string.todos))) {
			capitalWhere = " AND " + ID_CAPITAL + " = " +
					capitalDao.getPorNome(capital).getId();
		}

		if(tipoReceita != null && !tipoReceita.equals(context.getResources().getString(R.string.todos))) {
			tipoReceitaWhere = tipoReceitaWhere + " AND tipoReceita = " + DatabaseUtils.sqlEscapeString(tipoReceita);
		}

		Cursor c = this.getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere + tipoReceitaWhere,
				null, VALOR, null, null, null);
		if (c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while (c.moveToNext());
		}
		c.close();

		return new BigDecimal(total);
	}

	@Override
	public BigDecimal getTotalPorConta(int idCapital, int situacao, Calendar calendar) {
		Double total = 0.0;

		String[] colunas = {"sum("+VALOR+")"};
		String periodo = " " + DATA_RECEITA + " > "
				+ calendar.getTimeInMillis();
		String situacaoWhere = "";
		String capitalWhere = "";

		if(situacao != 4) {
			situacaoWhere = " AND " + SITUACAO + " = 0" ;
		}

		if(idCapital != 0) {
			capitalWhere = " AND " + ID_CAPITAL + " =" + idCapital;
		}

		Cursor c = this.getWritableDatabase().query(TABELA, colunas
				, WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere,
				null, VALOR, null, null, null);
		if(c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while(c.moveToNext());
		}
		c.close();

		return new BigDecimal(total);
	}

	@Override
	public BigDecimal getTotalPorContaSemDataAtualizacao(int idCapital, int situacao) {
		Double total = 0.0;

		String[] colunas = {"sum("+VALOR+")"};
		String situacaoWhere = "";
		String capitalWhere = "";

		if(situacao != 4) {
			situacaoWhere = " AND " + SITUACAO + " = 0" ;
		}

		if(idCapital != 0) {
			capitalWhere = " AND " + ID_CAPITAL + " =" + idCapital;
		}

		Cursor c = this.getWritableDatabase().query(TABELA, colunas
				, WHERE_DELETE + situacaoWhere + capitalWhere,
				null, VALOR, null, null, null);
		if(c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while(c.moveToNext());
		}
		c.close();

		return new BigDecimal(total);
	}

	@Override
	public BigDecimal getTotalPorContaSemDataAtualizacao(int idCapital, int situacao, int mes, int ano) {
		Double total = 0.0;

		String[] colunas = {"sum(" + VALOR + ")"};
		String situacaoWhere = "";
		String capitalWhere = "";
		// SQLite column names are case-insensitive, so DataReceita here matches the dataReceita
		// column.
		String periodoWhere = " DataReceita < " + DateUtils.getDateFinalMes(mes, ano);

		if (situacao != 4) {
			situacaoWhere = " AND " + SITUACAO + " = 0";
		}

		if (idCapital != 0) {
			capitalWhere = " AND " + ID_CAPITAL + " =" + idCapital;
		}

		Cursor c = this.getWritableDatabase().query(TABELA, colunas
				, WHERE_DELETE_AND + periodoWhere + situacaoWhere + capitalWhere,
				null, VALOR, null, null, null);
		if (c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while (c.moveToNext());
		}
		c.close();

		// The fixed-income sum up to this month is added for situacao 4 or 1. For any other
		// situacao only the stored paid rows count.
		if(situacao == 4 || situacao == 1) {
            total += ReceitaFixaDAOImpl.getInstancia(context).getSomaFixas(mes, ano, idCapital);
        }

		return new BigDecimal(total);
	}

	
	@Override
	public List<ItemExtrato> getReceitasPorTipo(int mes, int ano, 
			String situacao, String capital) {
		List<ItemExtrato> list = new ArrayList<ItemExtrato>();
		tipoReceitaDAO = TipoReceitaDAOImpl.getInstance(context);
		String[] colunas = {TIPO_RECEITA,"sum("+VALOR+")"};
		String periodo = " "+ DATA_RECEITA +" BETWEEN "
							+ DateUtils.getDateInicioMes(mes, ano) + " AND "
							+ DateUtils.getDateFinalMes(mes, ano);
		String situacaoWhere = "";
		String capitalWhere = "";
		
		if(!situacao.equals(context.getString(R.string.todos))) {
			if(situacao.equals(context.getString(R.string.efetuadas))) {
				situacaoWhere = " AND " + SITUACAO + " = 0" ;
			} else {
				situacaoWhere = " AND " + SITUACAO + " = 1" ;
			}
		}
		
		if(!capital.equals(context.getString(R.string.todos))) {
			capitalWhere = " AND " + ID_CAPITAL + " = " + 
					capitalDao.getPorNome(capital).getId();
		}
		Cursor c = this.getWritableDatabase().query(TABELA, colunas, 
				WHERE_DELETE_AND + periodo + capitalWhere + situacaoWhere, null, 
				TIPO_RECEITA, null, null, null);
		if (c.moveToFirst()) {
			do {
				ItemExtrato itemExtrato = new ItemExtrato();
				itemExtrato.setNome(c.getString(0));
                itemExtrato.setValor(new BigDecimal(c.getDouble(1)));
				// A type name with no matching TipoReceita leaves the item without a color instead
				// of skipping it.
				TipoReceita tipoReceita = tipoReceitaDAO.getPorNome(itemExtrato.getNome());
				if (tipoReceita != null)
					itemExtrato.setColor(CoresUtils.getColorResource(tipoReceita.getCor(),context));
				list.add(itemExtrato);
			} while (c.moveToNext());
		}
		c.close();
		// soma das receitas fixas do mês
		return ItemExtrato.mergeLists(list, ReceitaFixaDAOImpl.getInstancia(context).getReceitasPorTipo(mes, ano, situacao, capital, getIdsReceitasFixas(mes, ano)));
	}

	@Override
	public List<ItemExtrato> getReceitasPorTipo(Date dataDe, Date dataAte,
			String situacao, String capital)  {
		List<ItemExtrato> list = new ArrayList<ItemExtrato>();
		tipoReceitaDAO = TipoReceitaDAOImpl.getInstance(context);
		String[] colunas = {TIPO_RECEITA,"sum("+VALOR+")"};
		String periodo = " "+ DATA_RECEITA +" BETWEEN "
							+ dataDe.getTime() + " AND "
							+ dataAte.getTime();
		String situacaoWhere = "";
		String capitalWhere = "";
		
		if(!situacao.equals(context.getString(R.string.todos))) {
			if(situacao.equals(context.getString(R.string.efetuadas))) {
				situacaoWhere = " AND " + SITUACAO + " = 0" ;
			} else {
				situacaoWhere = " AND " + SITUACAO + " = 1" ;
			}
		}
		
		if(!capital.equals(context.getString(R.string.todos))) {
			capitalWhere = " AND " + ID_CAPITAL + " = " + 
					capitalDao.getPorNome(capital).getId();
		}
		Cursor c = this.getWritableDatabase().query(TABELA, colunas, 
				WHERE_DELETE_AND + periodo + capitalWhere + situacaoWhere, null, 
				TIPO_RECEITA, null, null, null);
		if (c.moveToFirst()) {
			do {
				ItemExtrato itemExtrato = new ItemExtrato();
				itemExtrato.setNome(c.getString(0));
                itemExtrato.setValor(new BigDecimal(c.getDouble(1)));
				TipoReceita tipoReceita = tipoReceitaDAO.getPorNome(itemExtrato.getNome());
				if (tipoReceita != null)
					itemExtrato.setColor(CoresUtils.getColorResource(tipoReceita.getCor(),context));
				list.add(itemExtrato);
			} while (c.moveToNext());
		}
		c.close();
		
		return list;
	}
	
	@Override
	public List<ItemExtrato> getReceitasPorConta(int mes, int ano,
			String situacao, String capital) {
		List<ItemExtrato> list = new ArrayList<ItemExtrato>();
		capitalDao = CapitalDAOImpl.getInstancia(context); 
		String[] colunas = {ID_CAPITAL,"sum("+VALOR+")"};
		String periodo = " "+ DATA_RECEITA +" BETWEEN "
							+ DateUtils.getDateInicioMes(mes, ano) + " AND "
							+ DateUtils.getDateFinalMes(mes, ano);
		String situacaoWhere = "";
		String capitalWhere = "";
		
		if(!situacao.equals(context.getString(R.string.todos))) {
			if(situacao.equals(context.getString(R.string.efetuadas))) {
				situacaoWhere = " AND " + SITUACAO + " = 0" ;
			} else {
				situacaoWhere = " AND " + SITUACAO + " = 1" ;
			}
		}
		
		if(!capital.equals(context.getString(R.string.todos))) {
			capitalWhere = " AND " + ID_CAPITAL + " = " + 
					capitalDao.getPorNome(capital).getId();
		}
		
		Cursor c = this.getWritableDatabase().query(TABELA, colunas, 
				WHERE_DELETE_AND + periodo + capitalWhere + situacaoWhere, null, 
				ID_CAPITAL, null, null, null);
		if (c.moveToFirst()) {
			do {
				// c.getInt(0) is the idCapital of the group, because it is the first column of the
				// aggregate select.
				Capital cap = capitalDao.getPorId(c.getInt(0));
				if(cap != null && cap.getNome() != null) {
					ItemExtrato itemExtrato = new ItemExtrato();
					itemExtrato.setNome(cap.getNome());
                    itemExtrato.setValor(new BigDecimal(c.getDouble(1)));
					itemExtrato.setColor(CoresUtils.getColorResource(cap.getCor(), context));
					list.add(itemExtrato);
				}
			} while (c.moveToNext());
		}
		c.close();
		return ItemExtrato.mergeLists(list, ReceitaFixaDAOImpl.getInstancia(context).getReceitasPorConta(mes, ano, situacao, capital, getIdsReceitasFixas(mes, ano)));
	}
	
	@Override
	public List<ItemExtrato> getReceitasPorConta(Date dataDe, Date dataAte,
			String situacao, String capital) {
		List<ItemExtrato> list = new ArrayList<ItemExtrato>();
		capitalDao = CapitalDAOImpl.getInstancia(context); 
		String[] colunas = {ID_CAPITAL,"sum("+VALOR+")"};
		String periodo = " "+ DATA_RECEITA +" BETWEEN "
							+ dataDe.getTime() + " AND "
							+ dataAte.getTime();
		String situacaoWhere = "";
		String capitalWhere = "";
		
		if(!situacao.equals(context.getString(R.string.todos))) {
			if(situacao.equals(context.getString(R.string.efetuadas))) {
				situacaoWhere = " AND " + SITUACAO + " = 0" ;
			} else {
				situacaoWhere = " AND " + SITUACAO + " = 1" ;
			}
		}
		
		if(!capital.equals(context.getString(R.string.todos))) {
			capitalWhere = " AND " + ID_CAPITAL + " = " + 
					capitalDao.getPorNome(capital).getId();
		}
		
		Cursor c = this.getWritableDatabase().query(TABELA, colunas, 
				WHERE_DELETE_AND + periodo + capitalWhere + situacaoWhere, null, 
				ID_CAPITAL, null, null, null);
		if (c.moveToFirst()) {
			do {
				Capital cap = capitalDao.getPorId(c.getInt(0));
				if(cap != null && cap.getNome() != null) {
					ItemExtrato itemExtrato = new ItemExtrato();
					itemExtrato.setNome(cap.getNome());
                    itemExtrato.setValor(new BigDecimal(c.getDouble(1)));
					itemExtrato.setColor(CoresUtils.getColorResource(cap.getCor(), context));
					list.add(itemExtrato);
				}
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}
	
	@Override
	public List<Receita> getListaPorConta(int mes, int ano,
			String situacao, String capital) {
		List<Receita> lista = new ArrayList<Receita>();
		String periodo = " "+ DATA_RECEITA +" BETWEEN "
						+ DateUtils.getDateInicioMes(mes, ano) + " AND "
						+ DateUtils.getDateFinalMes(mes, ano);
		
		String situacaoWhere = "";
		String capitalWhere = "";
		
		if(!situacao.equals(context.getString(R.string.todos))) {
			if(situacao.equals(context.getString(R.string.efetuadas))) {
				situacaoWhere = " AND " + SITUACAO + " = 0" ;
			} else {
				situacaoWhere = " AND " + SITUACAO + " = 1" ;
			}
		}
		
		if(!capital.equals(context.getString(R.string.todos))) {
			capitalWhere = " AND " + ID_CAPITAL + " = " + 
					capitalDao.getPorNome(capital).getId();
		}
		
		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(),
				WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere, null, null,
                null, DATA_RECEITA + " DESC");
		if(c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(0));
				receita.setDescricao(c.getString(1));
                receita.setValor(new BigDecimal(c.getDouble(2)));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(3)));
				receita.setDataReceita(new Date(c.getLong(4)));
				receita.setIdCapital(c.getInt(5));
				receita.setSituacao(c.getInt(6));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(receita);
			} while(c.moveToNext());
		}

		adicionarReceitasFixas(lista, getIdsReceitasFixas(mes, ano), mes, ano, situacao, null, capital, DATA_RECEITA);
		c.close();
		return lista;
	}
	
	@Override
	public List<Receita> getListaPorTipo(String tipo, int mes, int ano, String situacao,
			String capital) {
		List<Receita> lista = new ArrayList<Receita>();
		listaIds = new ArrayList<String>();
		
		String periodo = " dataReceita BETWEEN "
						+ DateUtils.getDateInicioMes(mes, ano) + " AND "
						+ DateUtils.getDateFinalMes(mes, ano);
		String tipoWhere = " AND " + TIPO_RECEITA + " = " + DatabaseUtils.sqlEscapeString(tipo);
		
		String situacaoWhere = "";
		String capitalWhere = "";
		
		if(!situacao.equals(context.getString(R.string.todos))) {
			if(situacao.equals(context.getString(R.string.efetuadas))) {
				situacaoWhere = " AND " + SITUACAO + " = 0" ;
			} else {
				situacaoWhere = " AND " + SITUACAO + " = 1" ;
			}
		}
		
		if(!capital.equals(context.getString(R.string.todos))) {
			capitalWhere = " AND " + ID_CAPITAL + " = " + 
					capitalDao.getPorNome(capital).getId();
		}
		
		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(),
				WHERE_DELETE_AND + periodo + tipoWhere
				+ situacaoWhere + capitalWhere, null, null,
                null, DATA_RECEITA + " DESC");
		if(c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(0));
				receita.setDescricao(c.getString(1));
                receita.setValor(new BigDecimal(c.getDouble(2)));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(3)));
				receita.setDataReceita(new Date(c.getLong(4)));
				receita.setIdCapital(c.getInt(5));
				receita.setSituacao(c.getInt(6));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(receita);
			} while(c.moveToNext());
		}

		adicionarReceitasFixas(lista, getIdsReceitasFixas(mes, ano), mes, ano, situacao, tipo, capital, DATA_RECEITA);
		c.close();
		return lista;
	}
	
	@Override
	public BigDecimal getValorData(Calendar calendar, String situacao,
			String capital, String tipoReceita) {
		Double total = 0.0;
		
		String[] colunas = {"sum("+VALOR+")"};
		String periodo = " "+ DATA_RECEITA +" BETWEEN "
					+ DateUtils.getCalendarInstanceBeginDay(calendar).getTimeInMillis() + " AND "
					+ DateUtils.getCalendarInstanceFinishDay(calendar).getTimeInMillis();
		
		String situacaoWhere = "";
		String capitalWhere = "";
		String tipoReceitaWhere = "";
		
		if(situacao != null && !situacao.equals(context.getString(R.string.todos))) {
			if(situacao.equals(context.getString(R.string.efetuadas))) {
				situacaoWhere = " AND " + SITUACAO + " = 0" ;
			} else if(situacao.equals(context.getString(R.string.pendentes))) {
				situacaoWhere = " AND " + SITUACAO + " = 1" ;
			}
		}
		
		if(capital != null && !capital.equals(context.getString(R.string.todos))) {
			capitalWhere = " AND " + ID_CAPITAL + " = " + 
					capitalDao.getPorNome(capital).getId();
		}
		
		if(tipoReceita != null && !tipoReceita.equals(context.getResources().getString(R.string.todos))) {
			tipoReceitaWhere = tipoReceitaWhere + " AND "+ TIPO_RECEITA + " = " + DatabaseUtils.sqlEscapeString(tipoReceita);
		}

		Cursor c = this.getWritableDatabase().query(TABELA, colunas, 
				WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere + tipoReceitaWhere, 
				null, VALOR, null, null, null);
		if (c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while (c.moveToNext());
		}
		
		c.close();
		return new BigDecimal(total);
	}
	
	@Override
	public List<Receita> getReceitasData(Calendar calendar, String situacao,
			String capital, String tipoReceita) {
		List<Receita> list = new ArrayList<Receita>();
		String periodo = " "+ DATA_RECEITA +" BETWEEN "
					+ DateUtils.getCalendarInstanceBeginDay(calendar).getTimeInMillis() + " AND "
					+ DateUtils.getCalendarInstanceFinishDay(calendar).getTimeInMillis();
		
		String situacaoWhere = "";
		String capitalWhere = "";
		String tipoReceitaWhere = "";
		
		if(situacao != null && !situacao.equals(context.getString(R.string.todos))) {
			if(situacao.equals(context.getString(R.string.efetuadas))) {
				situacaoWhere = " AND " + SITUACAO + " = 0" ;
			} else if(situacao.equals(context.getString(R.string.pendentes))) {
				situacaoWhere = " AND " + SITUACAO + " = 1" ;
			}
		}
		
		if(capital != null && !capital.equals(context.getString(R.string.todos))) {
			capitalWhere = " AND " + ID_CAPITAL + " = " + 
					capitalDao.getPorNome(capital).getId();
		}
		
		if(tipoReceita != null && !tipoReceita.equals(context.getResources().getString(R.string.todos))) {
			tipoReceitaWhere = tipoReceitaWhere + " AND "+ TIPO_RECEITA + " = " + DatabaseUtils.sqlEscapeString(tipoReceita);
		}

		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(), 
				WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere + tipoReceitaWhere, 
				null, null,	null, VALOR + " DESC");
		if (c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(0));
				receita.setDescricao(c.getString(1));
                receita.setValor(new BigDecimal(c.getDouble(2)));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(3)));
				receita.setDataReceita(new Date(c.getLong(4)));
				receita.setIdCapital(c.getInt(5));
				receita.setSituacao(c.getInt(6));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				list.add(receita);
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}

	@Override
	public int getUltimoId() {
		int i = 0;
		try{		
			Cursor c = this.getWritableDatabase().query(TABELA, new String[] {ID}, null
					, null, null, null, ID + " DESC", "1");
			if(!c.moveToFirst()) {
				c.close();
			} else {
				i = c.getInt(0);
				c.close();
			} 
		}catch (Exception e) {
			i = 0;
		}
		
		return i;
	}
	
	@Override
	public Date getDataUltimaReceita() {
		Date date = new Date();
		Cursor c = this.getWritableDatabase().query(TABELA, 
				new String[] {DATA_RECEITA}, null, null, null, null, DATA_RECEITA + " Desc", "1");
		if(c.moveToFirst()) {
			date = new Date(c.getLong(0));
		} 
		c.close();
		return date;
	}
	
	@Override
	public boolean temReceitaPendenteHoje() {
		String periodo = " "+ DATA_RECEITA +" BETWEEN "
				+ DateUtils.getCalendarInstanceBeginDay(Calendar.getInstance()).getTimeInMillis() + " AND "
				+ DateUtils.getCalendarInstanceFinishDay(Calendar.getInstance()).getTimeInMillis();
		
		String situacaoWhere = " AND " + SITUACAO + " = 1" ;
		
		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(), 
				WHERE_DELETE_AND + periodo + situacaoWhere, 
				null, null,	null, null);
		if (c.moveToFirst()) {
			c.close();
			return true;
		} else {
			c.close();
			return false;
		}
	}
	
	@Override
	public boolean temReceita(Calendar calendar, String situacao, String capital) {
		String  periodo = " "+ DATA_RECEITA +" BETWEEN "
				+ DateUtils.getCalendarInstanceBeginDay(calendar).getTimeInMillis() + " AND "
				+ DateUtils.getCalendarInstanceFinishDay(calendar).getTimeInMillis();
		
		String situacaoWhere = "";
		String capitalWhere = "";
		
		if(situacao != null && !situacao.equals(context.getString(R.string.todos))) {
			if(situacao.equals(context.getString(R.string.efetuadas))) {
				situacaoWhere = " AND " + SITUACAO + " = 0" ;
			} else {
				situacaoWhere = " AND " + SITUACAO + " = 1" ;
			}
		}
		
		if(capital != null && !capital.equals(context.getString(R.string.todos))) {
			capitalWhere = " AND " + ID_CAPITAL + " = " + 
					capitalDao.getPorNome(capital).getId();
		}

		Cursor c = this.getWritableDatabase().query(TABELA, new String[]{ID}, 
				WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere, 
				null, null,	null, null, "1");
		if (c.moveToFirst()) {
			c.close();
			return true;
		} else {
			c.close();
			return false;
		}
	}
	
	@Override
	public int getNumPendentesAlerta(int mes, int ano) {
		int num = 0;
		String periodo = " "+ DATA_RECEITA +" < "
				+ DateUtils.getDateFinalMes(mes, ano);
		String situacao = " and "+SITUACAO+" = 1";
		String[] colunas = {"count(*)"};
		
		Cursor c = this.getWritableDatabase().query(TABELA, colunas,
				WHERE_DELETE_AND + periodo + situacao, null, null,
                null, DATA_RECEITA);
		if(c.moveToFirst()) {
			num = c.getInt(0);
			c.close();
		} else {
			c.close();
		}
		return num;
	}

	/**
	 * Sends one row to the REST API and returns once the request is queued; the answer arrives
	 * later through the listener. synchronized only covers building and queueing the request, not
	 * the response.
	 */
	public synchronized void sincronizarReceita( final Receita receita, final boolean isDelete) {
		// An idWeb of 0 or less selects POST to the collection URL, and a delete of such a row
		// sends nothing. A positive idWeb selects PUT, or DELETE when isDelete, on the item URL.
		if(isDelete && receita.getIdWeb() <= 0) {
			return;
		}
		// POST to the collection URL is the default. It is kept when idWeb is 0 or less and the
		// call is not a delete, which has already returned above in that case.
		int method = Request.Method.POST;
		String url = "https://app.financas.example/api/ReceitasRest/";
		if(receita.getIdWeb() > 0 && !isDelete) {
			method = Request.Method.PUT;
			url ="https://app.financas.example/api/ReceitasRest/"
					+ receita.getIdWeb();
			
		} else if(receita.getIdWeb() > 0 && isDelete) {
			method = Request.Method.DELETE;
			url ="https://app.financas.example/api/ReceitasRest/" 
					+ receita.getIdWeb();
		}

		// The response listener reads "id" from the JSON body, stores it with sincronizado 1 and
		// writes only those two columns. When the JSON cannot be read, the stack trace is printed
		// and the row keeps its old sync state.
		MyStringRequest postRequest = new MyStringRequest(method, url,
			    new Response.Listener<String>()
			    {
			        @Override
			        public void onResponse(String response) {
			        	try {
							// This also runs for DELETE responses, so those must carry an "id"
							// field as well; otherwise the row is not marked as synced.
							JSONObject jsonObject = new JSONObject(response);
							int idWeb = jsonObject.getInt("id");
							receita.setSincronizado(1);
							receita.setIdWeb(idWeb);
							atualizarSincronizacao(receita);
						} catch (JSONException e) {
							e.printStackTrace();
						}
			        }
			    },			    
			    erroListener)
			{
			    @Override
			    protected Map<String, String> getParams()
			    {
		    		// A delete sends no form parameters, so params stays null.
		    		Map<String, String> params = null;
		    		if (!isDelete) {
					    // The pattern has no zone field, so the time is written in the formatter's
					    // default zone with no offset in the text.
					    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					    String dataFormatada = df.format(receita.getDataReceita());
			            // The values, except the date, are re-read from the table by id, so they
			            // reflect the stored row rather than the object passed in.
			            Receita r = getPorId(receita.getId());
			            params = new HashMap<String, String>();
				        params.put("descricao",r.getDescricao());
				        params.put("valor", String.valueOf(r.getValor()));
				        params.put("dataReceita", dataFormatada);
				        // The server expects ids from its own side, so the type and the account
				        // are sent as their idWeb, not their local ids.
				        params.put("tipoReceitaId", String.valueOf(r.getTipoReceita().getIdWeb()));
				        params.put("contaId", String.valueOf(capitalDao.getPorId(r.getIdCapital()).getIdWeb()));
				        params.put("status", String.valueOf(r.getSituacao()));
				        params.put("recorrente", "0");
				        params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
				        // Only an update carries its server id in the body; a POST leaves "id" out
				        // so the server assigns one.
				        if(receita.getIdWeb() > 0) {
				        	params.put("id",String.valueOf(r.getIdWeb()));
				        }
		        	}
			        return params;
			    }
			};
			// The retry policy and the error listener come from the base DAO, so failed sends are
			// handled there.
			postRequest.setRetryPolicy(mDefaultRetryPolicy);
			SincronizacaoService.getInstance(context).
					getmRequestQueue().add(postRequest);
	}
	
	/**
	 * Writes only sincronizado and idWeb for the row's id and leaves dataAlteracao and the other
	 * columns unchanged.
	 */
	public void atualizarSincronizacao(Receita receita) {
		ContentValues values = new ContentValues();
		values.put("sincronizado", receita.getSincronizado());
		values.put("idWeb", receita.getIdWeb());
		
		this.getWritableDatabase().update(TABELA, values, ID+"=?",
				new String[] { "" + receita.getId() });
	}

	@Override
	public Receita getUltimoAdd() {
		Receita receita = null;
		try{		
			Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(), null
					, null, null, null, "id DESC", "1");
			try {
			if(c.moveToFirst()) {
				receita = new Receita();
				receita.setId(c.getInt(0));
				receita.setDescricao(c.getString(1));
                receita.setValor(new BigDecimal(c.getDouble(2)));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(3)));
				receita.setDataReceita(new Date(c.getLong(4)));
				receita.setIdCapital(c.getInt(5));
				receita.setSituacao(c.getInt(6));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
			} 
			} finally {
				c.close();
			}
		}catch (Exception e) {
			receita = null;
		}
		
		return receita;
	}

	@Override
	public List<Receita> getLista(Date dataDe, Date dataAte, String situacao,
			String capital) {
		List<Receita> lista = new ArrayList<Receita>();
		
		String periodo = " "+DATA_RECEITA+" BETWEEN "
						+ dataDe.getTime() + " AND "
						+ dataAte.getTime();
		String situacaoWhere = "";
		String capitalWhere = "";
		
		// situacao and capital must be non-null, because equals is called on them.
		if(!situacao.equals(context.getString(R.string.todos))) {
			if(situacao.equals(context.getString(R.string.efetuadas))) {
				situacaoWhere = " AND " + SITUACAO + " = 0" ;
			} else if(situacao.equals(context.getString(R.string.pendentes))) {
				situacaoWhere = " AND " + SITUACAO + " = 1" ;
			}
		}
		
		if(!capital.equals(context.getString(R.string.todos))) {
			capitalWhere = " AND " + ID_CAPITAL + " = " + 
					capitalDao.getPorNome(capital).getId();
		}
		
		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(),
				WHERE_DELETE_AND + periodo + situacaoWhere + capitalWhere, null, null,
                null, DATA_RECEITA);
		if(c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(0));
				receita.setDescricao(c.getString(1));
                receita.setValor(new BigDecimal(c.getDouble(2)));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(3)));
				receita.setDataReceita(new Date(c.getLong(4)));
				receita.setIdCapital(c.getInt(5));
				receita.setSituacao(c.getInt(6));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(receita);
			} while(c.moveToNext());
		}
		c.close();
		return lista;
	}

	@Override
	public void atualizarByToken(ErroSincronizacao erroSincronizacao) {
		List<Receita> lista = new ArrayList<Receita>();
		
		// The token is bound as a "?" argument, so its text is never put into the SQL.
		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(), WHERE_TOKEN, new String[] {erroSincronizacao.getToken()}, null,
                null, DATA_RECEITA + " DESC", "200");
		if(c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(0));
				receita.setDescricao(c.getString(1));
                receita.setValor(new BigDecimal(c.getDouble(2)));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(3)));
				receita.setDataReceita(new Date(c.getLong(4)));
				receita.setIdCapital(c.getInt(5));
				receita.setSituacao(c.getInt(6));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(receita);
			} while(c.moveToNext());
		}
		c.close();
		if(!lista.isEmpty()) {
			for(Receita receita : lista) {
				receita.setSincronizado(0);
				receita.setIdWeb(0);
				alterar(receita);
			}
		}
	}

	@Override
	public List<String> getIdsReceitasFixas(int mes, int ano) {
		List<String> list = new ArrayList<String>();
		String[] campos = {"distinct("+ ID_RECEITA_FIXA +")"};
		String periodo = " DataReceita BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND "
				+ DateUtils.getDateFinalMes(mes, ano);
		Cursor c = this.getWritableDatabase().query(TABELA, campos, periodo, null, null, null, null);
		if(c.moveToFirst()) {
			do {
				list.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}

	@Override
	public boolean existeReceitaFixa(int id, int mes, int ano) {
		String[] campos = {"distinct("+ ID_RECEITA_FIXA +")"};
		String periodo = " DataReceita BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND "
				+ DateUtils.getDateFinalMes(mes, ano);
		String idWhere = " and " + ID_RECEITA_FIXA + " = " + id;
		Cursor c = this.getWritableDatabase().query(TABELA, campos, periodo + idWhere, null, null, null, null);
		boolean resposta = false;
		if(c.moveToFirst()) {
			resposta = true;
		}
		c.close();
		return resposta;
	}

	@Override
	public List<Receita> getFavoritas() {
		List<Receita> lista = new ArrayList<Receita>();
		Cursor c = this.getWritableDatabase().query(TABELA, this.getColunas(), WHERE_DELETE_AND + TP_FAVORITA + "=1", null, null,
                null, ID + " DESC, " + DATA_RECEITA + " Desc", "20");

		if(c.moveToFirst()) {
			do {
				Receita receita = new Receita();
				receita.setId(c.getInt(0));
				receita.setDescricao(c.getString(1));
                receita.setValor(new BigDecimal(c.getDouble(2)));
				receita.setTipoReceita(this.getTipoReceitaPorNome(c.getString(3)));
				receita.setDataReceita(new Date(c.getLong(4)));
				receita.setIdCapital(c.getInt(5));
				receita.setSituacao(c.getInt(6));
				receita.setSincronizado(c.getInt(7));
				receita.setIdWeb(c.getInt(8));
				receita.setAtivo(c.getInt(9));
				receita.setIdProxima(c.getInt(10));
				receita.setIdAnterior(c.getInt(11));
				receita.setFavorita(c.getInt(12));
				receita.setIdReceitaFixa(c.getInt(c.getColumnIndex(ID_RECEITA_FIXA)));
				receita.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(receita);
			} while(c.moveToNext());
		}
		c.close();
		return lista;
	}
	
}
