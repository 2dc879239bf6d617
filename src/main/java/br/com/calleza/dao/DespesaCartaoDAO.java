/*
 * Stores credit-card expenses in a local SQLite table and rebuilds DespesaCartao objects from it,
 * resolving each row's expense type by name and its card by id through the other DAOs. Queries
 * select rows by card, type, stored month and year, a billing-date window or sync state, and
 * several aggregate sum(valor) into BigDecimal totals, including open-bill totals worked out from
 * a card's closing and payment days. Each card expense can be mirrored as a Despesa, and deletions
 * and sync results are passed on to that mirror through DespesaDAOImpl. Changes are pushed to a
 * REST service through a Volley request queue, whose response writes back the server id and the
 * synced flag. A sync error token resets matching rows so they are sent again as new.
 */
package br.com.calleza.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.dao.impl.BaseDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaCartao;
import br.com.brivirix.model.ErroSincronizacao;
import br.com.brivirix.model.FormaPagamento;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.sync.SincronizacaoService;
import br.com.brivirix.utils.DateUtils;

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
 * One shared instance is obtained through getInstancia. Every read method maps cursor columns by
 * position, so the column order set in the constructor is part of the contract for all mapping
 * code.
 */
public class DespesaCartaoDAO extends BaseDAOImpl {
	
	/**
	 * Schema version handed to the base helper. onUpgrade adds columns step by step up to this
	 * value, so a new column needs both a bump here and a new oldVersion block there.
	 */
	private static final int VERSION = 5;
	
	/**
	 * Table name, also passed to the BaseDAOImpl constructor in place of the unused name argument.
	 */
	private static String TABELA = "DespesaCartao";
	
	/**
	 * Column names shared by the create statement, the upgrade steps, the column list and every
	 * ContentValues write.
	 */
	private final String ID_PROXIMA = "idProxima";
	private final String ID_ANTERIOR = "idAnterior";
 	private final String OBSERVACAO = "observacao";
	
	/**
	 * Resolves the idCartao column into a CartaoCredito for every row read.
	 */
	private CartaoCreditoDAO cartaoCreditoDAO;

	/**
	 * Supplies the month and year keys and the paid totals used by the open-balance queries.
	 */
	private FaturaDAO faturaDAO;

	/**
	 * Assigned on each getTipoDespesaPorNome call rather than in the constructor.
	 */
	private TipoDespesaDAO tipoDespesaDAO;
	
	/**
	 * Context kept from the first getInstancia call; DespesaDAOImpl lookups and the sync queue use
	 * it.
	 */
	private Context context;
	
	private static DespesaCartaoDAO instancia;
		
	/**
	 * Creates the instance on the first call only; a context passed on any later call is ignored.
	 */
	public static DespesaCartaoDAO getInstancia(Context context) {
		if (instancia == null) {
			instancia = new DespesaCartaoDAO(context, null, null, VERSION);
		}
		return instancia;		
	}
	
	/**
	 * The name parameter is not used. The column order set here fixes indices 0 to 14 read by all
	 * mapping code, with observacao fetched by name. The token column is written by the insert and
	 * update methods but is absent from this list, so reads never return it.
	 */
	private DespesaCartaoDAO(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, TABELA, factory, version);
		cartaoCreditoDAO = CartaoCreditoDAO.getInstancia(context);
		faturaDAO = FaturaDAO.getInstancia(context);
		this.context = context;
		setColunas(new String[] { "id", "descricao", "valor", "data", "tipoDespesa", "dia", "mes", "ano", "recorrente", "idCartao", 
				ID_PROXIMA, ID_ANTERIOR, "ativo", "sincronizado", "idWeb", OBSERVACAO });
	}
	
	/**
	 * Looks the type up by the name text stored in the row's tipoDespesa column.
	 */
	public TipoDespesa getTipoDespesaPorNome(String descricao){
		tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(context);
		return tipoDespesaDAO.getPorNome(descricao);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Resets the same column list as the constructor before building the table. data holds
		// epoch milliseconds and valor a REAL, so amounts lose BigDecimal precision on storage.
		setColunas(new String[] { "id", "descricao", "valor", "data", "tipoDespesa", "dia", "mes", "ano", "recorrente", "idCartao", 
				ID_PROXIMA, ID_ANTERIOR, "ativo", "sincronizado", "idWeb", OBSERVACAO });
		String sql = "CREATE TABLE "
				+ TABELA
				+ " (id INTEGER PRIMARY KEY autoincrement, descricao TEXT NOT NULL, valor REAL NOT NULL, data REAL NOT NULL,  tipoDespesa TEXT NOT NULL, "
				+ "dia INTEGER NOT NULL,  mes INTEGER NOT NULL,  ano INTEGER NOT NULL,  recorrente INTEGER,   idCartao INTEGER NOT NULL, \tidProxima INTEGER, "
				+ "\tidAnterior INTEGER, \tativo INTEGER,  sincronizado INTEGER, idWeb INTEGER,\t observacao TEXT,\t"+ CAMPO_TOKEN +" TEXT);";
		db.execSQL(sql);

	}

	/**
	 * Inserts a new row and lets SQLite assign id; callers needing it read it back with
	 * getUltimoId or getUltimaDespesaAdd. Throws if valor, the date, the type or the card object
	 * is null.
	 */
	public void adicionar(DespesaCartao despesa) {
		ContentValues values = new ContentValues();
		values.put("descricao", despesa.getDescricao());
		values.put("valor", despesa.getValor().doubleValue());
		values.put("data", despesa.getDataDespesa().getTime());
		values.put("tipoDespesa", despesa.getTipoDespesa().getTipoDespesa());
		values.put("dia", despesa.getDia());
		values.put("mes", despesa.getMes());
		values.put("ano", despesa.getAno());
		values.put("recorrente", despesa.getRecorrente());
		// A card object without id is stored as idCartao 0, the same value getCartaoId returns for
		// a miss.
		if (despesa.getCartaoCredito().getId() == null) {
			values.put("idCartao", 0);
		} else {
			values.put("idCartao", despesa.getCartaoCredito().getId());
		}
		values.put(ID_PROXIMA, despesa.getIdProxima());
		values.put(ID_ANTERIOR, despesa.getIdAnterior());
		values.put("ativo", despesa.getAtivo());
		values.put("sincronizado", despesa.getSincronizado());
		values.put("idWeb", despesa.getIdWeb());
		values.put(OBSERVACAO, despesa.getObservacao());
		values.put(CAMPO_TOKEN, despesa.getTokenSincronizacao());
		
		getWritableDatabase().insert(TABELA, null, values);
	}
	
	/**
	 * Writes exactly the same columns as adicionar; neither method starts a network request
	 * itself.
	 */
	public void adicionarSemSync(DespesaCartao despesa) {
		ContentValues values = new ContentValues();
		values.put("descricao", despesa.getDescricao());
		values.put("valor", despesa.getValor().doubleValue());
		values.put("data", despesa.getDataDespesa().getTime());
		values.put("tipoDespesa", despesa.getTipoDespesa().getTipoDespesa());
		values.put("dia", despesa.getDia());
		values.put("mes", despesa.getMes());
		values.put("ano", despesa.getAno());
		values.put("recorrente", despesa.getRecorrente());
		if (despesa.getCartaoCredito().getId() == null) {
			values.put("idCartao", 0);
		} else {
			values.put("idCartao", despesa.getCartaoCredito().getId());
		}
		values.put(ID_PROXIMA, despesa.getIdProxima());
		values.put(ID_ANTERIOR, despesa.getIdAnterior());
		values.put("ativo", despesa.getAtivo());
		values.put("sincronizado", despesa.getSincronizado());
		values.put("idWeb", despesa.getIdWeb());
		values.put(OBSERVACAO, despesa.getObservacao());
		values.put(CAMPO_TOKEN, despesa.getTokenSincronizacao());
		
		getWritableDatabase().insert(TABELA, null, values);
	}
	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each block runs when the stored version is below its target, so a database at version 1
		// receives every column in order, while one at version 4 only gets observacao. Existing
		// rows take DEFAULT 0 for the integer columns and null for the text ones.
		if (oldVersion < 2) {			
			String ALTER_TBL1 = "ALTER TABLE " + TABELA + " ADD COLUMN "+ ID_PROXIMA +" INTEGER DEFAULT 0;";
			db.execSQL(ALTER_TBL1);
			
			String ALTER_TBL2 = "ALTER TABLE " + TABELA + " ADD COLUMN "+ ID_ANTERIOR +" INTEGER DEFAULT 0;";
			db.execSQL(ALTER_TBL2);
			
			String ALTER_TBL3 = "ALTER TABLE " + TABELA + " ADD COLUMN ativo INTEGER DEFAULT 0;";
			db.execSQL(ALTER_TBL3);
		}
		
		if (oldVersion < 3) {
			String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN sincronizado INTEGER DEFAULT 0;";
			db.execSQL(ALTER_TBL);
			
			String ALTER_TBL2 = "ALTER TABLE " + TABELA + " ADD COLUMN idWeb INTEGER DEFAULT 0;";
			db.execSQL(ALTER_TBL2);
		}
		
		if (oldVersion < 4) {
			String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN " + CAMPO_TOKEN + " TEXT;";
			db.execSQL(ALTER_TBL);
		}
		
		if (oldVersion < 5) {
			String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN " + OBSERVACAO + " TEXT;";
			db.execSQL(ALTER_TBL);
		}

	}
	
	public List<String> getListaAutoComplete() {
		List<String> lista = new ArrayList<String>();
		// COLLATE NOCASE inside distinct makes descriptions that differ only in letter case, such
		// as Mercado and mercado, come back as a single entry.
		String[] colunas = { "distinct(descricao COLLATE NOCASE)" };
		Cursor c = getWritableDatabase().query(TABELA, colunas, WHERE_DELETE,
				null, null, null, "descricao");

		if (c.moveToFirst()) {
			do {
				String descricao = c.getString(0);
				lista.add(descricao);
			} while (c.moveToNext());
		}

		c.close();
		return lista;
	}
	
	/**
	 * Filters on the type's name as stored in the tipoDespesa column and returns the newest data
	 * first.
	 */
	public List<DespesaCartao> getLista(TipoDespesa tipoDespesa) {
		List<DespesaCartao> lista = new ArrayList<DespesaCartao>();
		Cursor c = getWritableDatabase().query(TABELA, getColunas(),
				WHERE_DELETE_AND + "tipoDespesa = ?", new String[] { String.valueOf(tipoDespesa.getTipoDespesa()) }, null, null,
				"data DESC");

		if (c.moveToFirst()) {
			do {
				DespesaCartao despesa = new DespesaCartao();
				despesa.setId(c.getInt(0));
				despesa.setDescricao(c.getString(1));
				// The REAL is wrapped with new BigDecimal(double), so the exact binary value of
				// the stored double becomes the amount.
				despesa.setValor(new BigDecimal(c.getDouble(2)));
				despesa.setDataDespesa(new Date(c.getLong(3)));
				despesa.setTipoDespesa(getTipoDespesaPorNome(c.getString(4)));
				despesa.setDia(c.getInt(5));
				despesa.setMes(c.getInt(6));
				despesa.setAno(c.getInt(7));
				despesa.setRecorrente(c.getInt(8));
				despesa.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(9)));
				despesa.setIdProxima(c.getInt(10));
				despesa.setIdAnterior(c.getInt(11));
				despesa.setAtivo(c.getInt(12));
				despesa.setSincronizado(c.getInt(13));
				despesa.setIdWeb(c.getInt(14));
				// observacao is located by name rather than by position.
				despesa.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(despesa);
			} while (c.moveToNext());
		}

		c.close();
		return lista;
	}

	public List<DespesaCartao> getLista() {
		List<DespesaCartao> lista = new ArrayList<DespesaCartao>();
		Cursor c = getWritableDatabase().query(TABELA, getColunas(),
				WHERE_DELETE, null, null, null, "data DESC");

		if (c.moveToFirst()) {
			do {
				DespesaCartao despesa = new DespesaCartao();
				despesa.setId(c.getInt(0));
				despesa.setDescricao(c.getString(1));
				despesa.setValor(new BigDecimal(c.getDouble(2)));
				despesa.setDataDespesa(new Date(c.getLong(3)));
				despesa.setTipoDespesa(getTipoDespesaPorNome(c.getString(4)));
				despesa.setDia(c.getInt(5));
				despesa.setMes(c.getInt(6));
				despesa.setAno(c.getInt(7));
				despesa.setRecorrente(c.getInt(8));
				despesa.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(9)));
				despesa.setIdProxima(c.getInt(10));
				despesa.setIdAnterior(c.getInt(11));
				despesa.setAtivo(c.getInt(12));
				despesa.setSincronizado(c.getInt(13));
				despesa.setIdWeb(c.getInt(14));
				despesa.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(despesa);
			} while (c.moveToNext());
		}

		c.close();
		return lista;
	}
	
	/**
	 * Uses the base-class WHERE_PARA_SINCRONIZAR filter and orders by id, so rows are returned in
	 * insertion order.
	 */
	public List<DespesaCartao> getListaParaSincronizar() {
		List<DespesaCartao> lista = new ArrayList<DespesaCartao>();
		Cursor c = getWritableDatabase().query(TABELA, getColunas(),
				WHERE_PARA_SINCRONIZAR, null, null, null, "id");

		if (c.moveToFirst()) {
			do {
				DespesaCartao despesa = new DespesaCartao();
				despesa.setId(c.getInt(0));
				despesa.setDescricao(c.getString(1));
				despesa.setValor(new BigDecimal(c.getDouble(2)));
				despesa.setDataDespesa(new Date(c.getLong(3)));
				despesa.setTipoDespesa(getTipoDespesaPorNome(c.getString(4)));
				despesa.setDia(c.getInt(5));
				despesa.setMes(c.getInt(6));
				despesa.setAno(c.getInt(7));
				despesa.setRecorrente(c.getInt(8));
				despesa.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(9)));
				despesa.setIdProxima(c.getInt(10));
				despesa.setIdAnterior(c.getInt(11));
				despesa.setAtivo(c.getInt(12));
				despesa.setSincronizado(c.getInt(13));
				despesa.setIdWeb(c.getInt(14));
				despesa.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(despesa);
			} while (c.moveToNext());
		}

		c.close();
		return lista;
	}

	public List<DespesaCartao> getLista(CartaoCredito cartaoCredito) {
		// The card id is concatenated into the SQL text. A card with a null id produces idCartao =
		// null, which matches no row.
		String cartaoWhere = " idCartao = " + cartaoCredito.getId();
		List<DespesaCartao> lista = new ArrayList<DespesaCartao>();
		Cursor c = getWritableDatabase().query(TABELA, getColunas(),
				WHERE_DELETE_AND + cartaoWhere, null, null, null, "data DESC");

		if (c.moveToFirst()) {
			do {
				DespesaCartao despesa = new DespesaCartao();
				despesa.setId(c.getInt(0));
				despesa.setDescricao(c.getString(1));
				despesa.setValor(new BigDecimal(c.getDouble(2)));
				despesa.setDataDespesa(new Date(c.getLong(3)));
				despesa.setTipoDespesa(getTipoDespesaPorNome(c.getString(4)));
				despesa.setDia(c.getInt(5));
				despesa.setMes(c.getInt(6));
				despesa.setAno(c.getInt(7));
				despesa.setRecorrente(c.getInt(8));
				despesa.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(9)));
				despesa.setIdProxima(c.getInt(10));
				despesa.setIdAnterior(c.getInt(11));
				despesa.setAtivo(c.getInt(12));
				despesa.setSincronizado(c.getInt(13));
				despesa.setIdWeb(c.getInt(14));
				despesa.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(despesa);
			} while (c.moveToNext());
		}

		c.close();
		return lista;
	}

	public List<DespesaCartao> getListaEmAberto(CartaoCredito cartaoCredito) {
		String cartaoWhere = " idCartao = " + cartaoCredito.getId();
		// getDatasFaturas returns a comma-separated list of quoted keys; stripping the quotes and
		// splitting gives one bind argument per key.
		String[] datasFaturas = faturaDAO.getDatasFaturas(cartaoCredito).replace("'", "").split(",");
		// mes || ano joins the two integers as text, so mes 3 of ano 2014 compares as 32014. Rows
		// whose key appears among the keys from faturaDAO are excluded, and one placeholder is
		// generated per key.
		String whereFatura = " and mes || ano not in (" + TextUtils.join(",", Collections.nCopies(datasFaturas.length, "?")) + ")";
		List<DespesaCartao> lista = new ArrayList<DespesaCartao>();
		Cursor c = getWritableDatabase().query(TABELA, getColunas(),
				WHERE_DELETE_AND + cartaoWhere + whereFatura, datasFaturas, null, null, "data DESC");

		if (c.moveToFirst()) {
			do {
				DespesaCartao despesa = new DespesaCartao();
				despesa.setId(c.getInt(0));
				despesa.setDescricao(c.getString(1));
				despesa.setValor(new BigDecimal(c.getDouble(2)));
				despesa.setDataDespesa(new Date(c.getLong(3)));
				despesa.setTipoDespesa(getTipoDespesaPorNome(c.getString(4)));
				despesa.setDia(c.getInt(5));
				despesa.setMes(c.getInt(6));
				despesa.setAno(c.getInt(7));
				despesa.setRecorrente(c.getInt(8));
				despesa.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(9)));
				despesa.setIdProxima(c.getInt(10));
				despesa.setIdAnterior(c.getInt(11));
				despesa.setAtivo(c.getInt(12));
				despesa.setSincronizado(c.getInt(13));
				despesa.setIdWeb(c.getInt(14));
				despesa.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(despesa);
			} while (c.moveToNext());
		}

		c.close();
		return lista;
	}

	/**
	 * When no row has this id, reading the empty cursor throws and the catch returns a
	 * DespesaCartao with no fields set. deletarDespesasSemCartao relies on this and checks getId()
	 * to detect a miss. No ativo filter is applied here.
	 */
	public DespesaCartao getPorId(int posicao) {
		Cursor c = getWritableDatabase().query(TABELA, getColunas(), "id=?",
				new String[] { "" + posicao }, null, null, null);

		try {
			c.moveToFirst();
			DespesaCartao cartao = new DespesaCartao();
			cartao.setId(c.getInt(0));
			cartao.setDescricao(c.getString(1));
			cartao.setValor(new BigDecimal(c.getDouble(2)));
			cartao.setDataDespesa(new Date(c.getLong(3)));
			cartao.setTipoDespesa(getTipoDespesaPorNome(c.getString(4)));
			cartao.setDia(c.getInt(5));
			cartao.setMes(c.getInt(6));
			cartao.setAno(c.getInt(7));
			cartao.setRecorrente(c.getInt(8));
			cartao.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(9)));
			cartao.setIdProxima(c.getInt(10));
			cartao.setIdAnterior(c.getInt(11));
			cartao.setAtivo(c.getInt(12));
			cartao.setSincronizado(c.getInt(13));
			cartao.setIdWeb(c.getInt(14));
			cartao.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
			return cartao;
		} catch (Exception e) {
			return new DespesaCartao();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * Reads only the idCartao column. A missing row and any error both yield 0.
	 */
	public int getCartaoId(int id) {
		Cursor c = getWritableDatabase().query(TABELA, new String[] { "idCartao"}, "id=?",
				new String[] { "" + id }, null, null, null);
		
		try {
			if (c.moveToFirst()) {
				int cartaoId = c.getInt(0);
				return cartaoId;
			}

			return 0;
		} catch (Exception e) {
			return 0;
		} finally {
			if (c != null) {
				c.close();
			}
		}		
	}
	
	/**
	 * Looks a row up by its server-side id. Returns null when nothing matches or reading fails,
	 * unlike getPorId, which returns a blank object.
	 */
	public DespesaCartao getDespesaCartaoPorIdWeb(int posicao) {
		Cursor c = getWritableDatabase().query(TABELA, getColunas(), "idWeb=?",
				new String[] { "" + posicao }, null, null, null);

		DespesaCartao despesa = null;
		
		try {
			if (c.moveToFirst()) {
				despesa = new DespesaCartao();
				despesa.setId(c.getInt(0));
				despesa.setDescricao(c.getString(1));
				despesa.setValor(new BigDecimal(c.getDouble(2)));
				despesa.setDataDespesa(new Date(c.getLong(3)));
				despesa.setTipoDespesa(getTipoDespesaPorNome(c.getString(4)));
				despesa.setDia(c.getInt(5));
				despesa.setMes(c.getInt(6));
				despesa.setAno(c.getInt(7));
				despesa.setRecorrente(c.getInt(8));
				despesa.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(9)));
				despesa.setIdProxima(c.getInt(10));
				despesa.setIdAnterior(c.getInt(11));
				despesa.setAtivo(c.getInt(12));
				despesa.setSincronizado(c.getInt(13));
				despesa.setIdWeb(c.getInt(14));
				despesa.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
			}
			return despesa;
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
	 * Matches the recorrente column against the text 9999 followed by the bill id, so idFatura 12
	 * searches for 999912. Only the first matching row is returned, and null when none matches.
	 */
	public DespesaCartao getDespesaPorFatura(int idFatura) {
		Cursor c = getWritableDatabase().query(TABELA, getColunas(), "recorrente=?",
				new String[] { "9999" + idFatura }, null, null, null);
		
		DespesaCartao despesa = null;
		
		try {
			if (c.moveToFirst()) {
				despesa = new DespesaCartao();
				despesa.setId(c.getInt(0));
				despesa.setDescricao(c.getString(1));
				despesa.setValor(new BigDecimal(c.getDouble(2)));
				despesa.setDataDespesa(new Date(c.getLong(3)));
				despesa.setTipoDespesa(getTipoDespesaPorNome(c.getString(4)));
				despesa.setDia(c.getInt(5));
				despesa.setMes(c.getInt(6));
				despesa.setAno(c.getInt(7));
				despesa.setRecorrente(c.getInt(8));
				despesa.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(9)));
				despesa.setIdProxima(c.getInt(10));
				despesa.setIdAnterior(c.getInt(11));
				despesa.setAtivo(c.getInt(12));
				despesa.setSincronizado(c.getInt(13));
				despesa.setIdWeb(c.getInt(14));
				despesa.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
			}
			return despesa;
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Takes the row with the highest id whatever its ativo state. Returns null for an empty table
	 * or on any error.
	 */
	public DespesaCartao getUltimoAdd() {
		
		DespesaCartao cartao = null;
		
		Cursor c = null;
		try {
			c = getWritableDatabase().query(TABELA, getColunas(), null,
					null, null, null, "id DESC", "1");

			if (c.moveToFirst()) {

				cartao = new DespesaCartao();
				cartao.setId(c.getInt(0));
				cartao.setDescricao(c.getString(1));
				cartao.setValor(new BigDecimal(c.getDouble(2)));
				cartao.setDataDespesa(new Date(c.getLong(3)));
				cartao.setTipoDespesa(getTipoDespesaPorNome(c.getString(4)));
				cartao.setDia(c.getInt(5));
				cartao.setMes(c.getInt(6));
				cartao.setAno(c.getInt(7));
				cartao.setRecorrente(c.getInt(8));
				cartao.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(9)));
				cartao.setIdProxima(c.getInt(10));
				cartao.setIdAnterior(c.getInt(11));
				cartao.setAtivo(c.getInt(12));
				cartao.setSincronizado(c.getInt(13));
				cartao.setIdWeb(c.getInt(14));
				cartao.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
			}
		} catch (Exception e) {
			cartao = null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return cartao;
	}

	/**
	 * Overwrites every column, including the sync token, of the row whose id equals the object's
	 * id. An id with no matching row updates nothing.
	 */
	public void alterar(DespesaCartao despesa) {
		ContentValues values = new ContentValues();
		values.put("descricao", despesa.getDescricao());
		values.put("valor", despesa.getValor().doubleValue());
		values.put("data", despesa.getDataDespesa().getTime());
		values.put("tipoDespesa", despesa.getTipoDespesa().getTipoDespesa());
		values.put("dia", despesa.getDia());
		values.put("mes", despesa.getMes());
		values.put("ano", despesa.getAno());
		values.put("recorrente", despesa.getRecorrente());
		if (despesa.getCartaoCredito().getId() == null) {
			values.put("idCartao", 0);
		} else {
			values.put("idCartao", despesa.getCartaoCredito().getId());
		}
		values.put(ID_PROXIMA, despesa.getIdProxima());
		values.put(ID_ANTERIOR, despesa.getIdAnterior());
		values.put("ativo", despesa.getAtivo());
		values.put("sincronizado", despesa.getSincronizado());
		values.put("idWeb", despesa.getIdWeb());
		values.put(OBSERVACAO, despesa.getObservacao());
		values.put(CAMPO_TOKEN, despesa.getTokenSincronizacao());
		
		getWritableDatabase().update(TABELA, values, "id=?",
				new String[] { "" + despesa.getId() });
	}
	
	/**
	 * Same as alterar, except that a type whose name is null is stored as Outros, because the
	 * tipoDespesa column is NOT NULL.
	 */
	public void alterarSemSync(DespesaCartao despesa) {
		ContentValues values = new ContentValues();
		values.put("descricao", despesa.getDescricao());
		values.put("valor", despesa.getValor().doubleValue());
		values.put("data", despesa.getDataDespesa().getTime());
		if (despesa.getTipoDespesa().getTipoDespesa() != null) {
			values.put("tipoDespesa", despesa.getTipoDespesa().getTipoDespesa());	
		} else {
			values.put("tipoDespesa", "Outros");
		}
		
		values.put("dia", despesa.getDia());
		values.put("mes", despesa.getMes());
		values.put("ano", despesa.getAno());
		values.put("recorrente", despesa.getRecorrente());
		if (despesa.getCartaoCredito().getId() == null) {
			values.put("idCartao", 0);
		} else {
			values.put("idCartao", despesa.getCartaoCredito().getId());
		}
		values.put(ID_PROXIMA, despesa.getIdProxima());
		values.put(ID_ANTERIOR, despesa.getIdAnterior());
		values.put("ativo", despesa.getAtivo());
		values.put("sincronizado", despesa.getSincronizado());
		values.put("idWeb", despesa.getIdWeb());
		values.put(OBSERVACAO, despesa.getObservacao());
		values.put(CAMPO_TOKEN, despesa.getTokenSincronizacao());
		
		getWritableDatabase().update(TABELA, values, "id=?",
				new String[] { "" + despesa.getId() });
	}

	@Override
	public void close() {
		super.close();
	}

	/**
	 * Returns the first row passing WHERE_DELETE_AND whose description is exactly this text. When
	 * none matches it follows the same catch path as getPorId and returns a blank DespesaCartao.
	 */
	public DespesaCartao getPorNome(String descricao) {

		DespesaCartao cartao = null;

		Cursor c = null;
		try {
			c = getWritableDatabase().query(TABELA, getColunas(),
					WHERE_DELETE_AND + "descricao=?",
					new String[] { "" + descricao }, null, null, null);

			c.moveToFirst();
			cartao = new DespesaCartao();
			cartao.setId(c.getInt(0));
			cartao.setDescricao(c.getString(1));
			cartao.setValor(new BigDecimal(c.getDouble(2)));
			cartao.setDataDespesa(new Date(c.getLong(3)));
			cartao.setTipoDespesa(getTipoDespesaPorNome(c.getString(4)));
			cartao.setDia(c.getInt(5));
			cartao.setMes(c.getInt(6));
			cartao.setAno(c.getInt(7));
			cartao.setRecorrente(c.getInt(8));
			cartao.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(9)));
			cartao.setIdProxima(c.getInt(10));
			cartao.setIdAnterior(c.getInt(11));
			cartao.setAtivo(c.getInt(12));
			cartao.setSincronizado(c.getInt(13));
			cartao.setIdWeb(c.getInt(14));
			cartao.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));

		} catch (Exception e) {
			return new DespesaCartao();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return cartao;
	}

	/**
	 * Groups by valor, so each cursor row is the sum of one distinct amount. Adding the rows gives
	 * the overall sum: amounts 10, 10 and 5 yield groups 20 and 5 and a total of 25.
	 */
	public BigDecimal getTotalFatura(CartaoCredito cartao, int mes, int ano) {
		Double total = 0.0;
		String[] colunas = { "sum(valor)" };
		String periodo = " mes=" + mes + " and ano=" + ano;
		String whereCartao = " and idCartao=" + cartao.getId();
		Cursor c = getWritableDatabase().query(TABELA, colunas,
				WHERE_DELETE_AND + periodo + whereCartao, null, "valor", null,
				"Data DESC");

		if (c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while (c.moveToNext());
		}

		c.close();

		return new BigDecimal(total.doubleValue());
	}

	/**
	 * For every card and each month index 0 to 11 of 2013, takes the expenses in that getFatura
	 * window. It sets mes to the loop index and dia to the card's payment day, then saves each one
	 * through alterar.
	 */
	public void atualizaBD() {
		
		List<CartaoCredito> listaCards = cartaoCreditoDAO.getLista();
		for (CartaoCredito cartaoCredito : listaCards) {
			for (int i = 0; i < 12; i++) {
				List<DespesaCartao> list = getFatura(cartaoCredito, i, 2013);
				for (DespesaCartao despesaCartao : list) {
					despesaCartao.setMes(i);
					despesaCartao.setDia(cartaoCredito.getDiaPagamento());
					alterar(despesaCartao); 
				}
			}
		}
		
	}
	
	/**
	 * Selects by timestamp window instead of the stored mes and ano. When the card's
	 * getDiaVencimento day is after its getDiaPagamento day, the window runs from that day in
	 * mes-2 to the same day in mes-1; otherwise it runs from mes-1 to mes. With day 25, payment 5
	 * and mes 6, the bounds come from DateUtils.getCalendarInstance(25, 4, ano) and (25, 5, ano).
	 */
	public List<DespesaCartao> getFatura(CartaoCredito cartao, int mes, int ano) {
		List<DespesaCartao> lista = new ArrayList<DespesaCartao>();
		int mesCurrent;
		int mesAteCurrent;
		Calendar fechamento = null;
		Calendar proximoFechamento = null;
		if (cartao.getDiaVencimento() > cartao.getDiaPagamento()) {
			mesCurrent = mes - 2;
			mesAteCurrent = mes - 1;
			fechamento = DateUtils.getCalendarInstance(cartao.getDiaVencimento(), mesCurrent, ano);
			proximoFechamento = DateUtils.getCalendarInstance(cartao.getDiaVencimento(), mesAteCurrent, ano);
		} else {
			mesCurrent = mes - 1;
			fechamento = DateUtils.getCalendarInstance(cartao.getDiaVencimento(), mesCurrent, ano);
			proximoFechamento = DateUtils.getCalendarInstance(cartao.getDiaVencimento(), mes, ano);
		}
		
		// SQL BETWEEN includes both bounds, so an expense stamped exactly at the boundary instant
		// matches the windows on both sides of it.
		String periodo = " Data BETWEEN "
				+ fechamento.getTimeInMillis() + " AND " + proximoFechamento.getTimeInMillis();
		String whereCartao = " and idCartao=" + cartao.getId();
		Cursor c = getWritableDatabase().query(TABELA, getColunas(),
				WHERE_DELETE_AND + periodo + whereCartao, null, null, null,
				"Data DESC");

		if (c.moveToFirst()) {
			do {
				DespesaCartao despesa = new DespesaCartao();
				despesa.setId(c.getInt(0));
				despesa.setDescricao(c.getString(1));
				despesa.setValor(new BigDecimal(c.getDouble(2)));
				despesa.setDataDespesa(new Date(c.getLong(3)));
				despesa.setTipoDespesa(getTipoDespesaPorNome(c.getString(4)));
				despesa.setDia(c.getInt(5));
				despesa.setMes(c.getInt(6));
				despesa.setAno(c.getInt(7));
				despesa.setRecorrente(c.getInt(8));
				despesa.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(9)));
				despesa.setIdProxima(c.getInt(10));
				despesa.setIdAnterior(c.getInt(11));
				despesa.setAtivo(c.getInt(12));
				despesa.setSincronizado(c.getInt(13));
				despesa.setIdWeb(c.getInt(14));
				despesa.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(despesa);
			} while (c.moveToNext());
		}

		c.close();
		return lista;
	}
	
	/**
	 * Unlike getFatura, this filters on the stored mes and ano columns. A null card drops the card
	 * filter, so every card's expenses for that month are returned.
	 */
	public List<DespesaCartao> getLista(CartaoCredito cartao, int mes, int ano) {
		List<DespesaCartao> lista = new ArrayList<DespesaCartao>();
		String periodo = " mes=" + mes + " and ano=" + ano;
		String whereCartao = "";
		if (cartao!=null) whereCartao = " and idCartao=" + cartao.getId();
		Cursor c = getWritableDatabase().query(TABELA, getColunas(),
				WHERE_DELETE_AND + periodo + whereCartao, null, null, null,
				"Data DESC");

		if (c.moveToFirst()) {
			do {
				DespesaCartao despesa = new DespesaCartao();
				despesa.setId(c.getInt(0));
				despesa.setDescricao(c.getString(1));
				despesa.setValor(new BigDecimal(c.getDouble(2)));
				despesa.setDataDespesa(new Date(c.getLong(3)));
				despesa.setTipoDespesa(getTipoDespesaPorNome(c.getString(4)));
				despesa.setDia(c.getInt(5));
				despesa.setMes(c.getInt(6));
				despesa.setAno(c.getInt(7));
				despesa.setRecorrente(c.getInt(8));
				despesa.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(9)));
				despesa.setIdProxima(c.getInt(10));
				despesa.setIdAnterior(c.getInt(11));
				despesa.setAtivo(c.getInt(12));
				despesa.setSincronizado(c.getInt(13));
				despesa.setIdWeb(c.getInt(14));
				despesa.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(despesa);
			} while (c.moveToNext());
		}

		c.close();
		
		//Marca o header
		Date dataAnterior = null;
		// Rows arrive newest first. The first row, and each row that DateUtils.datasSaoIguais says
		// differs from the last header's date, gets setHeader(true). Dates A, A, B mark the first
		// and third rows.
		for (DespesaCartao d : lista) {
			if (dataAnterior != null && DateUtils.datasSaoIguais(dataAnterior, d.getDataDespesa())) {
				continue;
			}
			
			dataAnterior = d.getDataDespesa();
			d.setHeader(true);
		}
		
		return lista;
	}

	/**
	 * Without grouping, the query yields a single row holding the total. A null card sums all
	 * cards for the month.
	 */
	public BigDecimal getValorFatura(CartaoCredito cartao, int mes, int ano) {
		String periodo = " mes=" + mes + " and ano=" + ano;
		String whereCartao = "";
		if (cartao!=null) whereCartao = " and idCartao=" + cartao.getId();
		double total = 0;
		Cursor c = getWritableDatabase().query(TABELA,
				new String[] { "sum(valor)" },
				WHERE_DELETE_AND + periodo + whereCartao, null, null, null, "id");

		if (c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while (c.moveToNext());
		}

		c.close();
		return new BigDecimal(total);
	}

	/**
	 * Soft delete: the row stays, with ativo set to 1 and sincronizado to 0, so a later sync of
	 * the row sends ativo false. The mirrored Despesa is deleted first, but only when it exists
	 * and its pago is not 0. Always returns true.
	 */
	public boolean deletar(DespesaCartao despesaCartao) {
		Despesa despesa = DespesaDAOImpl.getInstancia(context).getDespesa(despesaCartao);
		if (despesa!=null && despesa.getPago()!=0) {
			DespesaDAOImpl.getInstancia(context).deletar(despesa);
		}
		
		ContentValues values = new ContentValues();
		values.put("ativo", 1);
		values.put("sincronizado", 0);

		getWritableDatabase().update(TABELA, values, "id=?",
				new String[] { "" + despesaCartao.getId() });

		return true;
	}
	
	/**
	 * Removes the row itself, unlike deletar, and does nothing to the mirrored Despesa.
	 */
	public void deletarFisicamente(DespesaCartao despesa) {
		 getWritableDatabase().delete(TABELA, "id=?",
				new String[] { despesa.getId().toString() });
	}

	/**
	 * Empties the table without touching mirrored Despesa rows.
	 */
	@Override
	public void deleteAll() {
		getWritableDatabase().delete(TABELA, null, null);
	}

	/**
	 * Sums the card's expenses whose mes || ano key is not in the getDatasFaturas list. Here that
	 * list is pasted into the SQL as returned, quotes included, rather than bound as in
	 * getListaEmAberto.
	 */
	public BigDecimal getSaldoTotal(CartaoCredito cartaoCredito) {
		Double total = 0.0;
		String[] colunas = { "sum(valor)" };
		String whereCartao = "idCartao=" + cartaoCredito.getId();
		String whereFatura = " and mes || ano not in (" + faturaDAO.getDatasFaturas(cartaoCredito) + ")";
	
		Cursor c = getWritableDatabase().query(TABELA, colunas,
				WHERE_DELETE_AND + whereCartao + whereFatura, null, "valor", null, null, null);

		if (c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while (c.moveToNext());
		}

		c.close();
		return new BigDecimal(total.doubleValue());
	}
	
	/**
	 * Total of all rows passing WHERE_DELETE, minus faturaDAO.getValorFaturas(). For example, 500
	 * in expenses and 300 from the bills gives 200.
	 */
	public BigDecimal getSaldoTotal() {
		Double total = 0.0;
		String[] colunas = { "sum(valor)" };
		Cursor c = getWritableDatabase().query(TABELA, colunas,
				WHERE_DELETE, null, "valor", null, null, null);

		if (c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while (c.moveToNext());
		}
		c.close();
		BigDecimal totalPago = faturaDAO.getValorFaturas();
		total -= totalPago.doubleValue();
		return new BigDecimal(total.doubleValue());
	}
	
	/**
	 * For each card, finds the next open bill from the current moment and adds that month's total
	 * from getSaldoTotal(card, mes, ano). The month is read with Calendar.MONTH, so it is
	 * zero-based, as the returned Calendar reports it.
	 */
	public BigDecimal getTotalFaturasAbertas() {
		Double total = 0.0;

		List<CartaoCredito> list = cartaoCreditoDAO.getLista();
		
		Calendar calendar = Calendar.getInstance();

		for (CartaoCredito cartaoCredito : list) {
		    Calendar dataFatura = getProximaFaturaAberta(cartaoCredito, calendar);
			BigDecimal valorFaturaAberta = getSaldoTotal(cartaoCredito, dataFatura.get(Calendar.MONTH), dataFatura.get(Calendar.YEAR));
			total += valorFaturaAberta.doubleValue();
		}
		
		return new BigDecimal(total.doubleValue());
	}
	
	/**
	 * Single-card form of the loop in getTotalFaturasAbertas, using the current moment as the
	 * purchase date.
	 */
	public BigDecimal getTotalFaturasAbertas(CartaoCredito cartaoCredito) {
		Double total = 0.0;

        Calendar calendar = Calendar.getInstance();

        Calendar dataFatura = getProximaFaturaAberta(cartaoCredito, calendar);
        BigDecimal valorFaturaAberta = getSaldoTotal(cartaoCredito, dataFatura.get(Calendar.MONTH), dataFatura.get(Calendar.YEAR));
        total += valorFaturaAberta.doubleValue();

		return new BigDecimal(total.doubleValue());
	}
	
	/**
	 * Month total across every card, using the stored mes and ano columns.
	 */
	public BigDecimal getSaldoTotal(int mes, int ano) {
		Double total = 0.0;
		String[] colunas = { "sum(valor)" };
		String periodo = " mes=" + mes + " and ano=" + ano;
		Cursor c = getWritableDatabase().query(TABELA, colunas,
				WHERE_DELETE_AND + periodo, null, "valor", null, null, null);

		if (c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while (c.moveToNext());
		}

		c.close();
		return new BigDecimal(total.doubleValue());
	}
	
	/**
	 * Month total for one card. The rows grouped by valor are added up as in getTotalFatura.
	 */
	public BigDecimal getSaldoTotal(CartaoCredito cartaoCredito, int mes, int ano) {
		Double total = 0.0;
		String[] colunas = { "sum(valor)" };
		String cartao = " idCartao = " + cartaoCredito.getId();
		String periodo = " and mes=" + mes + " and ano=" + ano;
		Cursor c = getWritableDatabase().query(TABELA, colunas,
					WHERE_DELETE_AND + cartao + periodo, null, "valor", null, null, null);
			
		if (c.moveToFirst()) {
			do {
				total += c.getDouble(0);
			} while (c.moveToNext());
		}

		c.close();
		return new BigDecimal(total.doubleValue());
	}
	
	/**
	 * Descriptions in getLista order, newest first, with duplicates kept.
	 */
	public List<String> getListNome() {
		List<DespesaCartao> list = getLista();
		List<String> listString = new ArrayList<String>();
		for (DespesaCartao despesa : list) {
			listString.add(despesa.getDescricao());
		}
		
		return listString;
	}
	
	/**
	 * Same content as getListNome, returned as an array sized to the list.
	 */
	public String[] getArrayNome() {
		
		List<DespesaCartao> list = getLista();
		
		String[] listString = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			listString[i] = list.get(i).getDescricao();
		}
		
		return listString;
	}

	/**
	 * Highest id in the table whatever its ativo state. Returns 0 when the table is empty or the
	 * query fails.
	 */
	public int getUltimoId() {

		int ultimoId = 0;

		try {
			Cursor c = getWritableDatabase().query(TABELA, new String[] { "id" }, null, null, null, null, "id DESC", "1");

			if (c.moveToFirst()) {

				ultimoId = c.getInt(0);
			}
			c.close();
		} catch (Exception e) {
			ultimoId = 0;
		}

		return ultimoId;
	}

	/**
	 * Like getUltimoAdd, but returns a blank DespesaCartao instead of null for an empty table, and
	 * lets exceptions propagate.
	 */
	public DespesaCartao getUltimaDespesaAdd() {				
		Cursor c = getWritableDatabase().query(TABELA, getColunas(), null,
				null, null, null, "id DESC", "1");

		DespesaCartao cartao;
		
		if (c.moveToFirst()) {
			
			cartao = new DespesaCartao();
			cartao.setId(c.getInt(0));
			cartao.setDescricao(c.getString(1));
			cartao.setValor(new BigDecimal(c.getDouble(2)));
			cartao.setDataDespesa(new Date(c.getLong(3)));
			cartao.setTipoDespesa(getTipoDespesaPorNome(c.getString(4)));
			cartao.setDia(c.getInt(5));
			cartao.setMes(c.getInt(6));
			cartao.setAno(c.getInt(7));
			cartao.setRecorrente(c.getInt(8));
			cartao.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(9)));
			cartao.setIdProxima(c.getInt(10));
			cartao.setIdAnterior(c.getInt(11));
			cartao.setAtivo(c.getInt(12));
			cartao.setSincronizado(c.getInt(13));
			cartao.setIdWeb(c.getInt(14));
			cartao.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
		} else {
			cartao = new DespesaCartao();
		}
		c.close();
		
		return cartao;
	}
	
	/**
	 * Builds a mirror Despesa through criarDespesa for each row from getLista and saves it. Any
	 * exception silently stops the loop, and the Despesa rows already added remain.
	 */
	public void atualizarBanco() {		
		try {
			List<DespesaCartao> list = getLista();
			
			for (DespesaCartao despesaCartao : list) {
				Despesa despesa = criarDespesa(despesaCartao);
				DespesaDAOImpl.getInstancia(context).adicionar(despesa);
			}
		} catch (Exception e) {}
	}
	
	/**
	 * First soft-deletes card expenses whose card could not be resolved. It then deletes each
	 * card-linked Despesa whose idDespesaCartao no longer finds a row. getPorId ignores ativo, so
	 * only physically removed rows count as missing. Any exception silently ends both passes.
	 */
	public void deletarDespesasSemCartao() {
		try {
			List<DespesaCartao> list = getLista();
			for (DespesaCartao despesaCartao : list) {
				if (despesaCartao.getCartaoCredito() == null) {
					deletar(despesaCartao);
				}
			}
			
			//Deleta despesas de cartão sem vinculo
			List<Despesa> despesas = DespesaDAOImpl.getInstancia(context).getListaCartao();
			for (Despesa despesa : despesas) {
				DespesaCartao despesaCartao = getPorId(despesa.getIdDespesaCartao());
				if (despesaCartao == null || despesaCartao.getId() == null) {
					DespesaDAOImpl.getInstancia(context).deletar(despesa);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds, without saving, a Despesa mirroring the card expense: same date, description, type
	 * and value, payment form Dinheiro, idCapital 9999, pago 2 and recorrente 0. It links back to
	 * the card expense through idDespesaCartao.
	 */
	public Despesa criarDespesa(DespesaCartao despesaCartao) {
		Despesa despesa = new Despesa();
		
		despesa.setDataDaDespesa(despesaCartao.getDataDespesa());
		despesa.setDescricao(despesaCartao.getDescricao());
		despesa.setFormaPagamento(new FormaPagamento("Dinheiro"));
		despesa.setIdCapital(9999);
		despesa.setPago(2);
		despesa.setRecorrente(0);
		despesa.setTipoDespesa(despesaCartao.getTipoDespesa());
		despesa.setValor(despesaCartao.getValor());
		despesa.setIdDespesaCartao(despesaCartao.getId());
		
		return despesa;
	}
	
	/**
	 * Writes only sincronizado and idWeb, leaving the other columns and the token unchanged.
	 */
	public void atualizarSincronizacao(DespesaCartao despesa) {
		ContentValues values = new ContentValues();
		values.put("sincronizado", despesa.getSincronizado());
		values.put("idWeb", despesa.getIdWeb());
		
		getWritableDatabase().update(TABELA, values, "id=?", 
								new String[] {""+ despesa.getId()});
	}
	
	/**
	 * Picks the HTTP method from the server id: POST when idWeb is 0, PUT to the id's resource
	 * when it is set, and DELETE when it is set and isDelete is true. With idWeb 0 and isDelete
	 * true the request stays a POST, and getParams returns null. synchronized covers only building
	 * and queuing the request; the response runs later in the listener.
	 */
	public synchronized void sincronizarDespesa(final DespesaCartao despesa, final boolean isDelete) {
		int method = MyStringRequest.Method.POST;
		String url = "http://app.gerenciador.example/api/DespesaCartaosRest/";
		
		if (despesa.getIdWeb() > 0 && !isDelete) {
			method = MyStringRequest.Method.PUT;
			url = "http://app.gerenciador.example/api/DespesaCartaosRest/" + despesa.getIdWeb();
		} else if (despesa.getIdWeb() > 0 && isDelete) {
			method = MyStringRequest.Method.DELETE;
			url = "http://app.gerenciador.example/api/DespesaCartaosRest/" + despesa.getIdWeb();
		}
		
		MyStringRequest postRequest = new MyStringRequest(method, url,
	            new Response.Listener<String>() {
	                @Override
	                public void onResponse(String response) {
	                	
	                	try {
							// On success, the server id is stored, the mirror Despesa is re-synced
							// with it, and then the local row's sincronizado and idWeb are
							// written. A body without id throws JSONException before any of this,
							// which is only printed, so the local row is left unchanged.
							JSONObject json = new JSONObject(response);
							int idWeb = json.getInt("id");
							
							despesa.setSincronizado(1);
							despesa.setIdWeb(idWeb);;
							adicionarDepesaCartao(despesa);
							atualizarSincronizacao(despesa);							
						} catch (JSONException e) {
							e.printStackTrace();
						}
	                }
	            }, erroListener) {
	            	// Description, amount, type, card and id come from a fresh getPorId read of
	            	// the row. The date, dia, mes, ano and ativo come from the object passed in.
	            	// tipoDespesaId is omitted when the type has no server id, while
	            	// cartaoCreditoId is sent even when the card's idWeb is 0.
	            	@Override
	    			protected Map<String, String> getParams() {
	    				
	            		Map<String, String> params;
	            		
	            		if (isDelete){
	            			params = null;
	            		} else {
	            			// Formatted in the device's default time zone, with no offset in the
	            			// text.
	            			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		    				String dataFormatada = df.format(despesa.getDataDespesa());
		    				
		    				DespesaCartao d = getPorId(despesa.getId());
		    				
		    				params = new HashMap<String, String>();
		    				params.put("descricao", d.getDescricao());
		    				params.put("valor", String.valueOf(d.getValor()));
		    				params.put("dataDespesa", dataFormatada);
		    				if (d.getTipoDespesa().getIdWeb() > 0) {
		    					params.put("tipoDespesaId", String.valueOf(d.getTipoDespesa().getIdWeb()));
		    				}
		    				params.put("cartaoCreditoId", String.valueOf(d.getCartaoCredito().getIdWeb()));
		    				params.put("dia", String.valueOf(despesa.getDia()));
		    				params.put("mes", String.valueOf(despesa.getMes()));
		    				params.put("ano", String.valueOf(despesa.getAno()));
		    				// ativo 0 is sent as true and any other value, including the 1 set by
		    				// deletar, as false.
		    				if (despesa.getAtivo() == 0) {
		    					params.put("ativo", String.valueOf(true));	
		    				} else {
		    					params.put("ativo", String.valueOf(false));
		    				}
		    				params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
		    				if (d.getIdWeb() > 0) {
		    					params.put("id", String.valueOf(d.getIdWeb()));
		    				}
	            		}    				
	    				return params;
	    			}
	            	
		};
		
		// mDefaultRetryPolicy comes from the base class; the request is sent through the shared
		// SincronizacaoService queue.
		postRequest.setRetryPolicy(mDefaultRetryPolicy);
	    SincronizacaoService.getInstance(context).getmRequestQueue().add(postRequest);
	}

	/**
	 * Copies the server id onto the Despesa linked to this card expense and starts that Despesa's
	 * own sync. Does nothing when no linked Despesa exists.
	 */
	protected void adicionarDepesaCartao(DespesaCartao despesa) {
		DespesaDAO despesaDAO = DespesaDAOImpl.getInstancia(context);
		Despesa despesaCartao = despesaDAO.getDespesa(despesa);
		if (despesaCartao == null) {
			return;
		}
		despesaCartao.setIdDespesaCartaoWeb(despesa.getIdWeb());
		despesaDAO.sincronizarDespesa(despesaCartao, false);
	}

	/**
	 * Rows carrying the failed request's token get sincronizado 0 and idWeb 0, so a later
	 * sincronizarDespesa sends them as new POSTs. alterar also writes the token column from the
	 * object, which was not filled from the cursor.
	 */
	@Override
	public void atualizarByToken(ErroSincronizacao erroSincronizacao) {
		List<DespesaCartao> lista = new ArrayList<DespesaCartao>();
		Cursor c = getWritableDatabase().query(TABELA, getColunas(),
				WHERE_TOKEN, new String[]{erroSincronizacao.getToken()}, null, null, "data DESC");

		if (c.moveToFirst()) {
			do {
				DespesaCartao despesa = new DespesaCartao();
				despesa.setId(c.getInt(0));
				despesa.setDescricao(c.getString(1));
				despesa.setValor(new BigDecimal(c.getDouble(2)));
				despesa.setDataDespesa(new Date(c.getLong(3)));
				despesa.setTipoDespesa(getTipoDespesaPorNome(c.getString(4)));
				despesa.setDia(c.getInt(5));
				despesa.setMes(c.getInt(6));
				despesa.setAno(c.getInt(7));
				despesa.setRecorrente(c.getInt(8));
				despesa.setCartaoCredito(cartaoCreditoDAO.getPorId(c.getInt(9)));
				despesa.setIdProxima(c.getInt(10));
				despesa.setIdAnterior(c.getInt(11));
				despesa.setAtivo(c.getInt(12));
				despesa.setSincronizado(c.getInt(13));
				despesa.setIdWeb(c.getInt(14));
				despesa.setObservacao(c.getString(c.getColumnIndex(OBSERVACAO)));
				lista.add(despesa);
			} while (c.moveToNext());
		}

		c.close();
		
		if (!lista.isEmpty()) {
			for (DespesaCartao despesaCartao : lista) {
				despesaCartao.setSincronizado(0);
				despesaCartao.setIdWeb(0);
				alterar(despesaCartao);
			}
		}
	}
	
	/**
	 * Returns the payment date of the bill that a purchase made on data falls into, taking the
	 * closing day from getDiaVencimento. A purchase after the closing day moves one bill later,
	 * and a payment day not after the closing day adds one more month. With closing 20 and payment
	 * 5, day 25 of Calendar month 2 gives getCalendarInstance(5, 4, year), and day 10 gives (5, 3,
	 * year).
	 */
	public Calendar getProximaFaturaAberta(CartaoCredito cartaoCredito, Calendar data) {
		int diaFechamento = cartaoCredito.getDiaVencimento();
		int diaPagamento = cartaoCredito.getDiaPagamento();
		int diaData = data.get(Calendar.DAY_OF_MONTH);
		int mesData = data.get(Calendar.MONTH);
		int anoData = data.get(Calendar.YEAR);
		Calendar paraFatura;

		if (diaData > diaFechamento) {
			if (diaPagamento > diaFechamento) {
				paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesData + 1, anoData);
			} else {
				paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesData + 2, anoData);
			}
		} else {
			if (diaPagamento > diaFechamento) {
				paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesData, anoData);
			} else {
				paraFatura = DateUtils.getCalendarInstance(diaPagamento, mesData + 1, anoData);
			}
		}

		return paraFatura;
	}
}
