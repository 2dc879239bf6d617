/*
 * Stores expense types in a local SQLite table and mirrors each change to a REST endpoint. One
 * shared instance comes from getInstancia, which also refreshes the static expense and
 * card-expense DAOs. alterar and deletar use those DAOs to carry a rename or a removal over to
 * dependent records. Reads map cursor columns by position in the order given to setColunas, so
 * that array, the CREATE statement and every setter sequence must stay aligned.
 * sincronizarTipoDespesa queues an asynchronous request whose response writes the server id back
 * through atualizarSincronizacao, and atualizarByToken clears that id again for rows whose token
 * matches a sync error.
 */
package br.com.brivirix.dao.impl;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaCartao;
import br.com.brivirix.model.DespesaFixa;
import br.com.brivirix.model.ErroSincronizacao;
import br.com.brivirix.model.Orcamento;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.sync.SincronizacaoService;
import br.com.brivirix.utils.CoresUtils;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TipoDespesaDAOImpl extends BaseDAOImpl implements TipoDespesaDAO {

	/**
	 * Table name; the constructor also passes it to the superclass in place of the name argument
	 * callers supply.
	 */
	private static String TABELA = "TipoDespesa";
	private static DespesaDAO despesaDao;
	/**
	 * Version handed to the superclass by the constructor; the last block in onUpgrade handles
	 * versions below 5, so a new migration block needs this raised as well.
	 */
	protected static int VERSION = 5;
	/**
	 * Single shared instance; once set, later getInstancia calls return it with the Context
	 * captured on the first call.
	 */
	private static TipoDespesaDAO instancia;
	Context context;
	/**
	 * Assigned only inside deletar, just before the fixed expenses are listed.
	 */
	DespesaFixaDAO despesaFixaDAO;
	/**
	 * Like despesaDao, reassigned on every getInstancia call even when the instance already
	 * exists, so alterar and deletar use the DAOs from the latest call.
	 */
	private  static DespesaCartaoDAO despesaCartaoDAO;

	/**
	 * Cria uma instancia TipoDespesa
	 * 
	 * @param context
	 */
	private TipoDespesaDAOImpl(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		// The name and version parameters are ignored; the helper is always built with TABELA and
		// this class's VERSION.
		super(context, TABELA, factory, VERSION);
		this.context = context;
		// Seven columns are read; the token column is left out, so cursor indices 0 to 6 follow
		// this order and no read ever loads the token into an object.
		setColunas(new String[] { "id", "tipoDespesa", "cor", "sigla",
				"sincronizado", "idWeb", "ativo" });
	}

	public static TipoDespesaDAO getInstancia(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		despesaDao = DespesaDAOImpl.getInstancia(context);
		despesaCartaoDAO = DespesaCartaoDAO.getInstancia(context);
		if (instancia == null) {
			instancia = new TipoDespesaDAOImpl(context, name, factory, version);
		}
		return instancia;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		setColunas(new String[] { "id", "tipoDespesa", "cor", "sigla",
				"sincronizado", "idWeb", "ativo" });
		// Creates at once every column that the onUpgrade steps add one at a time, including the
		// token column.
		String sql = "CREATE TABLE " + TABELA
				+ " (id INTEGER PRIMARY KEY autoincrement, "
				+ "tipoDespesa TEXT NOT NULL, "
				+ " cor INTEGER, "
				+ " sigla TEXT, "
				+ "sincronizado INTEGER, "
				+ "idWeb INTEGER,"
				+ "	ativo INTEGER, "
				+ CAMPO_TOKEN+" TEXT);";
		db.execSQL(sql);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The blocks are cumulative: from version 3 the below-4 and below-5 blocks both run, and
		// from version 1 all three run. No block is needed for version 3.
		if (oldVersion < 2) {
			String ALTER_TBL = "ALTER TABLE " + TABELA
					+ " ADD COLUMN cor INTEGER;";
			db.execSQL(ALTER_TBL);

			String ALTER_TBL2 = "ALTER TABLE " + TABELA
					+ " ADD COLUMN sigla TEXT;";
			db.execSQL(ALTER_TBL2);
		}

		if (oldVersion < 4) {
			String ALTER_TBL = "ALTER TABLE " + TABELA
					+ " ADD COLUMN sincronizado INTEGER DEFAULT 0;";
			db.execSQL(ALTER_TBL);

			String ALTER_TBL2 = "ALTER TABLE " + TABELA
					+ " ADD COLUMN idWeb INTEGER DEFAULT 0;";
			db.execSQL(ALTER_TBL2);

			String ALTER_TBL3 = "ALTER TABLE " + TABELA
					+ " ADD COLUMN ativo INTEGER DEFAULT 0;";
			db.execSQL(ALTER_TBL3);
		}
		
		if (oldVersion < 5) {

			String ALTER_TBL = "ALTER TABLE " + TABELA
					+ " ADD COLUMN " + CAMPO_TOKEN + " TEXT;";
			db.execSQL(ALTER_TBL);
		}

	}

	public static TipoDespesaDAO getInstancia(Context context) {
		despesaDao = DespesaDAOImpl.getInstancia(context);
		despesaCartaoDAO = DespesaCartaoDAO.getInstancia(context);
		if (instancia == null) {
			instancia = new TipoDespesaDAOImpl(context, null, null, BaseDAOImpl.VERSION);
		}
		return instancia;
	}

	@Override
	public void adicionar(TipoDespesa tipoDespesa) {
		ContentValues values = new ContentValues();
		// Leading and trailing spaces are stripped, and a null name throws NullPointerException
		// before anything is inserted.
		values.put("tipoDespesa", tipoDespesa.getTipoDespesa().trim());
		values.put("cor", tipoDespesa.getCor());
		values.put("sigla", tipoDespesa.getSigla());
		values.put("sincronizado", tipoDespesa.getSincronizado());
		values.put("idWeb", tipoDespesa.getIdWeb());
		values.put("ativo", tipoDespesa.getAtivo());
        values.put(CAMPO_TOKEN,tipoDespesa.getTokenSincronizacao());
		getWritableDatabase().insert(TABELA, null, values);
	}
	
	@Override
	public void adicionarSemSync(TipoDespesa tipoDespesa) {
		// Builds exactly the same values as adicionar, including the trimmed name and the token.
		ContentValues values = new ContentValues();
		values.put("tipoDespesa", tipoDespesa.getTipoDespesa().trim());
		values.put("cor", tipoDespesa.getCor());
		values.put("sigla", tipoDespesa.getSigla());
		values.put("sincronizado", tipoDespesa.getSincronizado());
		values.put("idWeb", tipoDespesa.getIdWeb());
		values.put("ativo", tipoDespesa.getAtivo());
		values.put(CAMPO_TOKEN,tipoDespesa.getTokenSincronizacao());
		getWritableDatabase().insert(TABELA, null, values);
	}

	@Override
	public List<TipoDespesa> getLista() {
		List<TipoDespesa> lista = new ArrayList<TipoDespesa>();
		// Rows come back sorted by name and restricted by the base class's WHERE_DELETE condition.
		Cursor c = getWritableDatabase().query(TABELA, getColunas(),
				WHERE_DELETE, null, null, null, "tipoDespesa");
		try {
			if (c.moveToFirst()) {
				do {
					TipoDespesa tipoDespesa = new TipoDespesa();
					// Indexes follow the setColunas order: id, name, color, sigla, sync flag,
					// server id, ativo.
					tipoDespesa.setId(c.getInt(0));
					tipoDespesa.setTipoDespesa(c.getString(1));
					tipoDespesa.setCor(c.getInt(2));
					tipoDespesa.setSigla(c.getString(3));
					tipoDespesa.setSincronizado(c.getInt(4));
					tipoDespesa.setIdWeb(c.getInt(5));
					tipoDespesa.setAtivo(c.getInt(6));
					lista.add(tipoDespesa);
				} while (c.moveToNext());
			}
		} finally {
			if (c != null)
				c.close();
		}
		return lista;
	}

	@Override
	public List<TipoDespesa> getListaParaSincronizar() {
		List<TipoDespesa> lista = new ArrayList<TipoDespesa>();
		Cursor c = getWritableDatabase().query(TABELA, getColunas(),
                WHERE_PARA_SINCRONIZAR, null, null, null, "tipoDespesa");
		if (c.moveToFirst()) {
			do {
				TipoDespesa tipoDespesa = new TipoDespesa();
				tipoDespesa.setId(c.getInt(0));
				tipoDespesa.setTipoDespesa(c.getString(1));
				tipoDespesa.setCor(c.getInt(2));
				tipoDespesa.setSigla(c.getString(3));
				tipoDespesa.setSincronizado(c.getInt(4));
				tipoDespesa.setIdWeb(c.getInt(5));
				tipoDespesa.setAtivo(c.getInt(6));
				lista.add(tipoDespesa);
			} while (c.moveToNext());
		}
		c.close();
		return lista;
	}

	@Override
	public List<String> getListaString() {
		List<String> lista = new ArrayList<String>();
		// Same filter and ordering as getLista, but only the name column is read.
		Cursor c = getWritableDatabase().query(TABELA,
				new String[] { "tipoDespesa" }, WHERE_DELETE, null, null, null,
				"tipoDespesa");
		if (c.moveToFirst()) {
			do {
				lista.add(c.getString(0));
			} while (c.moveToNext());
		}
		c.close();
		return lista;
	}

	@Override
	public TipoDespesa getPorId(int posicao) {
		TipoDespesa despesa;
		// The result of moveToFirst is not checked. When no row has this id, reading the cursor
		// throws and the catch returns an empty TipoDespesa, so callers never receive null.
		Cursor c = getWritableDatabase().query(TABELA, getColunas(), "id=?",
				new String[] { "" + posicao }, null, null, null);
		try {
			c.moveToFirst();

			despesa = new TipoDespesa();
			despesa.setId(c.getInt(0));
			despesa.setTipoDespesa(c.getString(1));
			despesa.setCor(c.getInt(2));
			despesa.setSigla(c.getString(3));
			despesa.setSincronizado(c.getInt(4));
			despesa.setIdWeb(c.getInt(5));
			despesa.setAtivo(c.getInt(6));
		} catch (Exception e) {
			despesa = new TipoDespesa();
		} finally {
			if (c != null)
				c.close();
		}
		return despesa;
	}

	@Override
	public TipoDespesa getTipoDespesaPorIdWeb(int id) {
		TipoDespesa despesa;
		try {
			Cursor c = getWritableDatabase().query(TABELA, getColunas(),
					"idWeb=?", new String[] { "" + id }, null, null, null);
			// Null is returned when no row has this idWeb or the query fails. Unsynced rows all
			// hold idWeb 0, so asking for 0 returns one of them.
			despesa = null;
			if (c.moveToFirst()) {
				despesa = new TipoDespesa();
				despesa.setId(c.getInt(0));
				despesa.setTipoDespesa(c.getString(1));
				despesa.setCor(c.getInt(2));
				despesa.setSigla(c.getString(3));
				despesa.setSincronizado(c.getInt(4));
				despesa.setIdWeb(c.getInt(5));
				despesa.setAtivo(c.getInt(6));
			}
			c.close();
		} catch (Exception e) {
			despesa = null;
		}
		return despesa;
	}

	@Override
	public void alterar(TipoDespesa tipoDespesa) {
		ContentValues values = new ContentValues();

		// The stored name is compared with the new one. When they differ, each Despesa and
		// DespesaCartao that the DAOs list for the stored type is pointed at the new object and
		// saved before this row is updated.
		TipoDespesa tipoDespesaAux = getPorId(tipoDespesa.getId());

		if (!tipoDespesaAux.getTipoDespesa().equals(
				tipoDespesa.getTipoDespesa())) {
			List<Despesa> list = despesaDao.getLista(tipoDespesaAux);
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Despesa despesa = (Despesa) iterator.next();
				despesa.setTipoDespesa(tipoDespesa);
				despesaDao.alterar(despesa);
			}
			
			List<DespesaCartao> list2 = despesaCartaoDAO.getLista(tipoDespesaAux);
			for (Iterator iterator = list2.iterator(); iterator.hasNext();) {
				DespesaCartao despesa = (DespesaCartao) iterator.next();
				despesa.setTipoDespesa(tipoDespesa);
				despesaCartaoDAO.alterar(despesa);
			}
		}

		// The name is written as given, without the trim adicionar applies. Every column is
		// overwritten, including the token taken from the object.
		values.put("tipoDespesa", tipoDespesa.getTipoDespesa());
		values.put("cor", tipoDespesa.getCor());
		values.put("sigla", tipoDespesa.getSigla());
		values.put("sincronizado", tipoDespesa.getSincronizado());
		values.put("idWeb", tipoDespesa.getIdWeb());
		values.put("ativo", tipoDespesa.getAtivo());
        values.put(CAMPO_TOKEN,tipoDespesa.getTokenSincronizacao());
        getWritableDatabase().update(TABELA, values, "id=?",
                new String[]{"" + tipoDespesa.getId()});
	}

	@Override
	public void alterarSemSync(TipoDespesa tipoDespesa) {
		ContentValues values = new ContentValues();

		TipoDespesa tipoDespesaAux = getPorId(tipoDespesa.getId());

		// Only Despesa records are reassigned here, through alterarSemSync; DespesaCartao records
		// keep the stored type.
		if (!tipoDespesaAux.getTipoDespesa().equals(
				tipoDespesa.getTipoDespesa())) {
			List<Despesa> list = despesaDao.getLista(tipoDespesaAux);
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Despesa despesa = (Despesa) iterator.next();
				despesa.setTipoDespesa(tipoDespesa);
				despesaDao.alterarSemSync(despesa);
			}
		}

		values.put("tipoDespesa", tipoDespesa.getTipoDespesa());
		values.put("cor", tipoDespesa.getCor());
		values.put("sigla", tipoDespesa.getSigla());
		values.put("sincronizado", tipoDespesa.getSincronizado());
		values.put("idWeb", tipoDespesa.getIdWeb());
		values.put("ativo", tipoDespesa.getAtivo());
		values.put(CAMPO_TOKEN,tipoDespesa.getTokenSincronizacao());
        getWritableDatabase().update(TABELA, values, "id=?",
                new String[]{"" + tipoDespesa.getId()});
	}

	@Override
	public void atualizarSincronizacao(TipoDespesa tipoDespesa) {
		ContentValues values = new ContentValues();
		// Writes only the sync flag and the server id, leaving name, color, sigla and token as
		// stored.
		values.put("sincronizado", tipoDespesa.getSincronizado());
		values.put("idWeb", tipoDespesa.getIdWeb());
		getWritableDatabase().update(TABELA, values, "id=?",
				new String[] { "" + tipoDespesa.getId() });
	}

	@Override
	public void close() {
		super.close();
	}

	@Override
	public boolean deletar(TipoDespesa tipoDespesa) {
		despesaFixaDAO = DespesaFixaDAOImpl.getInstancia(context);

		boolean z = false;

		// Removal is refused unless getLista returns more than one type. For example, with a
		// single listed type the method returns false and changes nothing.
		if (getLista().size() > 1) {

			// deletar todas as despesas com determinado tipo
			List<Despesa> list = despesaDao.getLista(tipoDespesa);

			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				Despesa despesa = (Despesa) iterator.next();
				despesaDao.deletar(despesa);
			}

			List<DespesaFixa> listDespesasFixa = despesaFixaDAO
					.getLista(tipoDespesa);

			for (Iterator iterator = listDespesasFixa.iterator(); iterator
					.hasNext();) {
				DespesaFixa despesa = (DespesaFixa) iterator.next();
				despesaFixaDAO.deletar(despesa);
			}

			// Budgets are looked up by the type's name rather than its id, so the name passed in
			// must match the stored one.
			List<Orcamento> listOrc = OrcamentoDAOImpl.getInstancia(context)
					.getLista(tipoDespesa.getTipoDespesa());

			for (Iterator iterator = listOrc.iterator(); iterator.hasNext();) {
				Orcamento orcamento = (Orcamento) iterator.next();
				OrcamentoDAOImpl.getInstancia(context).deletar(orcamento);
			}

			ContentValues values = new ContentValues();
			// The row is kept: ativo becomes 1 and sincronizado 0, after its dependent expenses,
			// fixed expenses and budgets were deleted.
			values.put("ativo", 1);
			values.put("sincronizado", 0);

			 getWritableDatabase().update(TABELA, values, "id=?",new String[] { "" + tipoDespesa.getId() });

			z = true;

		}
		return z;

	}
	
	@Override
	public boolean deletarSozinha(TipoDespesa tipoDespesa) {
		
			// Sets the same flags as deletar, without the count check or any cascading deletes,
			// and always returns true.
			ContentValues values = new ContentValues();
			values.put("ativo", 1);
			values.put("sincronizado", 0);
			getWritableDatabase().update(TABELA, values, "id=?",new String[] { "" + tipoDespesa.getId() });
			return true;
	}

	@Override
	public void deleteAll() {
		// Physically removes every row, whatever its ativo or sync state.
		getWritableDatabase().delete(TABELA, null, null);
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void carregarTiposDespesas() {
		String[] tipos = context.getResources().getStringArray(
				R.array.tipos_despesa);

		for (String s : tipos) {
			// getPorNome returns an empty object rather than null on no match, so the null name is
			// what detects a missing default. The lookup ignores case, so a stored "lazer" blocks
			// adding "Lazer".
			if (getPorNome(s) == null || getPorNome(s).getTipoDespesa() == null) {
				TipoDespesa tipoDespesa = new TipoDespesa();
				tipoDespesa.setTipoDespesa(s);
				adicionar(tipoDespesa);
			}
		}

		// Colors are renumbered 1 to n in getLista's name order, and sigla is the first two
		// characters uppercased in the default locale. For example, the third type "Lazer" gets
		// cor 3 and sigla "LA". A name shorter than two characters makes substring throw.
		int i = 1;
		for (TipoDespesa tipo : getLista()) {
			tipo.setCor(i);
			tipo.setSigla(tipo.getTipoDespesa().substring(0, 2).toUpperCase());
			alterar(tipo);
			i++;
		}
	}

	@Override
	public TipoDespesa getPorNome(String nome) {
		TipoDespesa tipoDespesa;
		try {
			Cursor c = getWritableDatabase().query
					(TABELA,
					getColunas(),
					WHERE_DELETE+" and tipoDespesa=? COLLATE NOCASE",
					new String[] { "" + nome.trim() }, null, null, null);
			if (c.moveToFirst()) {
				tipoDespesa = new TipoDespesa();
				tipoDespesa.setId(c.getInt(0));
				tipoDespesa.setTipoDespesa(c.getString(1));
				tipoDespesa.setCor(c.getInt(2));
				tipoDespesa.setSigla(c.getString(3));
				tipoDespesa.setSincronizado(c.getInt(4));
				tipoDespesa.setIdWeb(c.getInt(5));
				tipoDespesa.setAtivo(c.getInt(6));
				c.close();
			} else {
				c.close();
				tipoDespesa = new TipoDespesa();
			}
		} catch (Exception e) {
			// A null name or a failing query also ends here, returning an empty TipoDespesa.
			tipoDespesa = new TipoDespesa();
		}
		return tipoDespesa;
	}

	@Override
	public TipoDespesa getPorNomeInativo(String nome) {
		TipoDespesa tipoDespesa;
		try {
			// There is no WHERE_DELETE condition and the comparison keeps SQLite's default
			// case-sensitive collation, so this can find rows that getPorNome skips.
			Cursor c = getWritableDatabase().query(TABELA, getColunas(),
					" tipoDespesa=?", new String[] { "" + nome.trim() }, null,
					null, null);
			if (c.moveToFirst()) {
				tipoDespesa = new TipoDespesa();
				tipoDespesa.setId(c.getInt(0));
				tipoDespesa.setTipoDespesa(c.getString(1));
				tipoDespesa.setCor(c.getInt(2));
				tipoDespesa.setSigla(c.getString(3));
				tipoDespesa.setSincronizado(c.getInt(4));
				tipoDespesa.setIdWeb(c.getInt(5));
				tipoDespesa.setAtivo(c.getInt(6));
				c.close();
			} else {
				c.close();
				tipoDespesa = new TipoDespesa();
			}
		} catch (Exception e) {
			tipoDespesa = new TipoDespesa();
		}
		return tipoDespesa;
	}

	@SuppressLint("UseValueOf")
	@Override
	public List<Integer> getCoresNaoUdadas() {
		// copia modificavel, para poder remover as cores ja usadas
		List<Integer> list = new ArrayList<Integer>(Arrays.asList(CoresUtils.CORES));

		try {
			String[] coluna = { "distinct(cor)" };
			// Distinct colors are taken from every row with no filter, so colors of rows marked
			// ativo 1 also count as used.
			Cursor c = getWritableDatabase().query(TABELA, coluna, null, null,
					null, null, null);
			if (c.moveToFirst()) {
				do {
					// Boxing forces the remove(Object) overload, which removes by value. A plain
					// int would call remove(int) and drop the element at that position instead.
					list.remove(new Integer(c.getInt(0)));
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception e) {
			// A failure yields an empty list, not the full palette.
			list = new ArrayList<Integer>();
		}

		return list;
	}
	
	/**
	 * With an idWeb, PUT updates and DELETE removes that server id. Without one, the request is a
	 * POST, and a delete sends nothing.
	 */
	@Override
	public void sincronizarTipoDespesa(final TipoDespesa tipoDespesa, final boolean isDelete) {
		int method;
		String url = "https://sync.example/api/TipoDespesasRest/";
		
		if (tipoDespesa.getIdWeb()<=0 && isDelete) {
			return;
		}
		if (tipoDespesa.getIdWeb()>0 && !isDelete) {
			method = Request.Method.PUT;
			url = url + tipoDespesa.getIdWeb();
		} else if (tipoDespesa.getIdWeb()>0 && isDelete) {
			method = Request.Method.DELETE;
			url = url + tipoDespesa.getIdWeb();
		} else {
			method =  Request.Method.POST;
		}

		// The response must carry an "id" field. It is stored with sincronizado 1 through
		// atualizarSincronizacao, DELETE responses included. If id is absent or not numeric, only
		// a stack trace is printed and the row stays unsynced.
		MyStringRequest postRequest = new MyStringRequest(method, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject resp;
				try {
					resp = new JSONObject(response);
					int idWeb = resp.getInt("id");
					tipoDespesa.setSincronizado(1);
					tipoDespesa.setIdWeb(idWeb);
					atualizarSincronizacao(tipoDespesa);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, erroListener) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = null;
				// Delete requests send a null parameter map. Other requests send the name, the
				// color converted by CoresUtils, the user id, and the server id only when one is
				// known.
				if (!isDelete) {
					params = new HashMap<String, String>();
					params.put("nome", tipoDespesa.getTipoDespesa());
					params.put("cor", String.valueOf(CoresUtils.getColorIntHexa(tipoDespesa.getCor(), TipoDespesaDAOImpl.this.context)));
					params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
					if (tipoDespesa.getIdWeb()>0)
					params.put("id", String.valueOf(tipoDespesa.getIdWeb()));
				}
				return  params;
			}
		};

		// The retry policy and erroListener come from the base class. The queue sends
		// asynchronously, so this method returns before onResponse runs.
		postRequest.setRetryPolicy(mDefaultRetryPolicy);
		SincronizacaoService.getInstance(context).getmRequestQueue().add(postRequest);

	}

	/**
	 * Returns the row with the highest id, whatever its state, or null on an empty table, where
	 * reading the cursor throws and the catch applies.
	 */
	public TipoDespesa getUltimoAdd() {
		TipoDespesa despesa;
		try {
			Cursor c = getWritableDatabase().query(TABELA, getColunas(),
					null, null, null, null, "id DESC", "1");
			c.moveToFirst();
			despesa = new TipoDespesa();
			despesa.setId(c.getInt(0));
			despesa.setTipoDespesa(c.getString(1));
			despesa.setCor(c.getInt(2));
			despesa.setSigla(c.getString(3));
			despesa.setSincronizado(c.getInt(4));
			despesa.setIdWeb(c.getInt(5));
			despesa.setAtivo(c.getInt(6));
			c.close();
		} catch (Exception e) {
			despesa = null;
		}
		return despesa;
	}

	@Override
	public void atualizarByToken(ErroSincronizacao erroSincronizacao) {
		List<TipoDespesa> lista = new ArrayList<TipoDespesa>();
		// Matching rows are collected into the list first and altered afterwards, inside the same
		// try so the cursor is closed even if an alteration fails.
		Cursor c = getWritableDatabase().query(TABELA, getColunas(),
				WHERE_TOKEN, new String[] {erroSincronizacao.getToken()}, null, null, "tipoDespesa");
		try {
			if (c.moveToFirst()) {
				do {
					TipoDespesa tipoDespesa = new TipoDespesa();
					tipoDespesa.setId(c.getInt(0));
					tipoDespesa.setTipoDespesa(c.getString(1));
					tipoDespesa.setCor(c.getInt(2));
					tipoDespesa.setSigla(c.getString(3));
					tipoDespesa.setSincronizado(c.getInt(4));
					tipoDespesa.setIdWeb(c.getInt(5));
					tipoDespesa.setAtivo(c.getInt(6));
					lista.add(tipoDespesa);
				} while (c.moveToNext());
			}

			if (!lista.isEmpty()){
				for (TipoDespesa tipoDespesa: lista) {
					// With idWeb back to 0, the next sincronizarTipoDespesa call for this row
					// issues a POST. Because the token column was not read, alterar stores
					// whatever token the freshly built object holds.
					tipoDespesa.setSincronizado(0);
					tipoDespesa.setIdWeb(0);
					alterar(tipoDespesa);
				}
			}

		} finally {
			if (c != null)
				c.close();
		}
	}

}
