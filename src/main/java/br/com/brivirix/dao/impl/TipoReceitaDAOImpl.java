/*
 * Keeps the local SQLite table of income types and pushes its changes to a remote REST service. A
 * single shared instance is built through the static factories, which also refresh the ReceitaDAO
 * used when renaming or deleting a type. Rows are read back into TipoReceita by column position,
 * so every reader depends on the column order set in onCreate. Deletion is a soft flag that
 * cascades to the type's Receita and ReceitaFixa rows. Changed rows are sent over Volley, and the
 * server's id is stored in idWeb.
 */
package br.com.brivirix.dao.impl;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.ReceitaFixaDAO;
import br.com.brivirix.dao.TipoReceitaDAO;
import br.com.brivirix.model.ErroSincronizacao;
import br.com.brivirix.model.Receita;
import br.com.brivirix.model.ReceitaFixa;
import br.com.brivirix.model.TipoReceita;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.sync.SincronizacaoService;
import br.com.brivirix.utils.CoresUtils;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class TipoReceitaDAOImpl extends BaseDAOImpl implements TipoReceitaDAO {

	Context context;
	ReceitaFixaDAO receitaFixaDAO;

	/**
	 * Process-wide singleton: the first caller's Context is the one kept, and later calls return
	 * the same object.
	 */
	private static TipoReceitaDAO instancia;
	private static ReceitaDAO receitaDao;
	private static String TABELA = "TipoReceita";

	private final static int VERSION = 4;

	private TipoReceitaDAOImpl(Context context, String nome,
			SQLiteDatabase.CursorFactory factory, int versao) {
		// The nome and versao arguments are ignored; the database name is always TABELA and the
		// schema version is always VERSION.
		super(context, TABELA, factory, VERSION);
		this.context = context;
	}

	public static TipoReceitaDAO getInstancia(Context context, String nome,
			SQLiteDatabase.CursorFactory factory, int versao) {
		// Reassigned on every factory call, even when the singleton already exists, so alterar and
		// deletar use the DAO from the latest Context.
		receitaDao = ReceitaDAOImpl.getInstancia(context);
		// Só cria a Instância caso ela seja nula
		if (instancia == null) {
			instancia = new TipoReceitaDAOImpl(context, nome, factory, versao);
		}
		return instancia;
	}

	public static TipoReceitaDAO getInstance(Context context) {
		receitaDao = ReceitaDAOImpl.getInstancia(context);
		// Só cria a Instância caso ela seja nula
		if (instancia == null) {
			instancia = new TipoReceitaDAOImpl(context, null, null, 4);
		}
		return instancia;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// This order fixes the cursor indexes 0–6 that every reader below uses with getInt and
		// getString.
		setColunas(new String[] { "id", "nome",
				"cor", "sigla",
				"sincronizado", "idWeb",
				"ativo" });
		final String sql = "CREATE TABLE " + TABELA
				+ " (id INTEGER PRIMARY KEY autoincrement, nome TEXT NOT NULL,  cor INTEGER,  sigla TEXT,  sincronizado INTEGER, idWeb INTEGER,\tativo INTEGER, "
				+ CAMPO_TOKEN + " TEXT);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The steps add to each other: from version 1, all three blocks run and add cor, sigla,
		// sincronizado, idWeb, ativo and the token column. From version 3, only the token column
		// is added.
		if (oldVersion < 2) {
			final String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN "
					+ "cor INTEGER;";
			db.execSQL(ALTER_TBL);

			final String ALTER_TBL2 = "ALTER TABLE " + TABELA + " ADD COLUMN "
					+ "sigla TEXT;";
			db.execSQL(ALTER_TBL2);

		}

		if (oldVersion < 3) {
			final String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN "
					+ "sincronizado INTEGER DEFAULT 0;";
			db.execSQL(ALTER_TBL);

			final String ALTER_TBL2 = "ALTER TABLE " + TABELA + " ADD COLUMN "
					+ "idWeb INTEGER DEFAULT 0;";
			db.execSQL(ALTER_TBL2);

			final String ALTER_TBL3 = "ALTER TABLE " + TABELA + " ADD COLUMN "
					+ "ativo INTEGER DEFAULT 0;";
			db.execSQL(ALTER_TBL3);

		}

		if (oldVersion < 4) {
			final String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN "
					+ CAMPO_TOKEN + " TEXT;";
			db.execSQL(ALTER_TBL);

		}

	}

	@Override
	public void adicionar(TipoReceita tipoReceita) {

		ContentValues values = new ContentValues();
		// nome must not be null, because trim() is called on it; the stored name has no leading or
		// trailing spaces.
		values.put("nome", tipoReceita.getNome().trim());
		values.put("cor", tipoReceita.getCor());
		values.put("sigla", tipoReceita.getSigla());
		values.put("sincronizado",
				tipoReceita.getSincronizado());
		values.put("idWeb", tipoReceita.getIdWeb());
		values.put("ativo", tipoReceita.getAtivo());
		values.put(CAMPO_TOKEN, tipoReceita.getTokenSincronizacao());

		getWritableDatabase().insert(TABELA, null, values);

	}

    @Override
    public void adicionarSemSync(TipoReceita tipoReceita) {

        ContentValues values = new ContentValues();
        values.put("nome", tipoReceita.getNome().trim());
        values.put("cor", tipoReceita.getCor());
        values.put("sigla", tipoReceita.getSigla());
        values.put("sincronizado",
                tipoReceita.getSincronizado());
        values.put("idWeb", tipoReceita.getIdWeb());
        values.put("ativo", tipoReceita.getAtivo());
        values.put(CAMPO_TOKEN, tipoReceita.getTokenSincronizacao());

        getWritableDatabase().insert(TABELA, null, values);

    }

	@Override
	public List<TipoReceita> getLista() {
		List<TipoReceita> lista = new ArrayList<TipoReceita>();

		// Only rows that pass WHERE_DELETE are read, sorted by name; the cursor is closed in the
		// finally block even if mapping fails.
		Cursor c = getWritableDatabase().query(TABELA,
				getColunas(), WHERE_DELETE, null, null, null, "nome");

		try {
			if (c.moveToFirst()) {
				do {

					TipoReceita tipoReceita = new TipoReceita();
					tipoReceita.setId(c.getInt(0));
					tipoReceita.setNome(c.getString(1));
					tipoReceita.setCor(c.getInt(2));
					tipoReceita.setSigla(c.getString(3));
					tipoReceita.setSincronizado(c.getInt(4));
					tipoReceita.setIdWeb(c.getInt(5));
					tipoReceita.setAtivo(c.getInt(6));

					lista.add(tipoReceita);

				} while (c.moveToNext());
			}

		} finally {

			if (c != null)
				c.close();

		}
		return lista;
	}

	@Override
	public List<String> getListaString() {
		List<String> lista = new ArrayList<String>();

		// Unlike getLista, there is no delete filter here, so every stored name is returned in
		// alphabetical order.
		Cursor c = getWritableDatabase().query(TABELA,
				new String[] { "nome" }, null,
				null, null, null, "nome");

		if (c.moveToFirst()) {
			do {

				lista.add(c.getString(0));

			} while (c.moveToNext());
		}
		c.close();
		return lista;
	}

	@Override
	public TipoReceita getPorId(int posicao) {
		TipoReceita tipoReceita;
		try {
			Cursor c = getWritableDatabase().query(TABELA, getColunas(),
					"id=?", new String[] { "" + posicao },
					null, null, null);

			try {
			// With no matching id the cursor is empty and getInt throws; the catch below then
			// returns a blank TipoReceita instead of null.
			c.moveToFirst();

			tipoReceita = new TipoReceita();
			tipoReceita.setId(c.getInt(0));
			tipoReceita.setNome(c.getString(1));
			tipoReceita.setCor(c.getInt(2));
			tipoReceita.setSigla(c.getString(3));
			tipoReceita.setSincronizado(c.getInt(4));
			tipoReceita.setIdWeb(c.getInt(5));
			tipoReceita.setAtivo(c.getInt(6));

			} finally {
				c.close();
			}
		} catch (Exception e) {
			tipoReceita = new TipoReceita();
		}
		return tipoReceita;
	}

	@Override
	public void alterar(TipoReceita tipoReceita) {
		ContentValues values = new ContentValues();

		// The stored row is read first so a rename can be detected. When the name changed, each
		// Receita linked to the old type is re-pointed to the new object and saved without sync
		// before this row is updated.
		TipoReceita tipoReceitaAux = getPorId(tipoReceita.getId());
		if (!tipoReceitaAux.getNome().equals(tipoReceita.getNome())) {
			List<Receita> lista = receitaDao.getLista(tipoReceitaAux);
			for (Receita despesa : lista) {
				despesa.setTipoReceita(tipoReceita);
				receitaDao.alterarSemSync(despesa);
			}
		}

		values.put("nome", tipoReceita.getNome());
		values.put("cor", tipoReceita.getCor());
		values.put("sigla", tipoReceita.getSigla());
		values.put("sincronizado",
				tipoReceita.getSincronizado());
		values.put("idWeb", tipoReceita.getIdWeb());
		values.put("ativo", tipoReceita.getAtivo());
		values.put(CAMPO_TOKEN, tipoReceita.getTokenSincronizacao());


		getWritableDatabase().update(TABELA, values,
				"id=?",
				new String[] { "" + tipoReceita.getId() });

	}

    @Override
    public void alterarSemSync(TipoReceita tipoReceita) {
        ContentValues values = new ContentValues();

        TipoReceita tipoReceitaAux = getPorId(tipoReceita.getId());
        if (!tipoReceitaAux.getNome().equals(tipoReceita.getNome())) {
            List<Receita> lista = receitaDao.getLista(tipoReceitaAux);
            for (Receita despesa : lista) {
                despesa.setTipoReceita(tipoReceita);
                receitaDao.alterarSemSync(despesa);
            }
        }

        values.put("nome", tipoReceita.getNome());
        values.put("cor", tipoReceita.getCor());
        values.put("sigla", tipoReceita.getSigla());
        values.put("sincronizado",
                tipoReceita.getSincronizado());
        values.put("idWeb", tipoReceita.getIdWeb());
        values.put("ativo", tipoReceita.getAtivo());
        values.put(CAMPO_TOKEN, tipoReceita.getTokenSincronizacao());

        getWritableDatabase().update(TABELA, values,
                "id=?",
                new String[] { "" + tipoReceita.getId() });

    }

	@Override
	public void close() {
		super.close();
	}

	@Override
	public boolean deletar(TipoReceita tipoReceita) {
		boolean result = true;
		// Refuses to delete the last remaining type: with one or zero listed types it changes
		// nothing and returns false.
		if (getLista().size() > 1) {
			List<Receita> lista = receitaDao.getLista(tipoReceita);
			for (Receita receita : lista) {
				// Dependent incomes and fixed incomes are removed before the type is flagged, so
				// no Receita is left pointing at a deleted type.
				receitaDao.deletar(receita);
			}

			receitaFixaDAO = ReceitaFixaDAOImpl.getInstancia(context);
			List<ReceitaFixa> listaReceitaFixa = receitaFixaDAO
					.getLista(tipoReceita);
			for (ReceitaFixa receitaFixa : listaReceitaFixa) {
				receitaFixaDAO.deletar(receitaFixa);
			}

			ContentValues values = new ContentValues();
			// Soft delete: ativo is set to 1 and sincronizado is reset to 0, so the row stays in
			// the table and is picked up again for sync.
			values.put("ativo", 1);
			values.put("sincronizado", 0);

			getWritableDatabase().update(TABELA, values,
					"id=?", new String[] { "" + tipoReceita.getId() });
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public boolean deletarSozinho(TipoReceita tipoReceita) {

		// Same soft-delete flags as deletar, but with no cascade and no last-type check; it always
		// reports success.
		ContentValues values = new ContentValues();
		values.put("ativo", 1);
		values.put("sincronizado", 0);

		getWritableDatabase().update(TABELA, values,
				"id=?", new String[] { "" + tipoReceita.getId() });

		return true;
	}

	@Override
	public void deleteAll() {

		getWritableDatabase().delete(TABELA, null, null);

	}

	@Override
	public void carregarTiposReceitas() {
		// Seeds the types from the resource array. A name is inserted only when getPorNome finds
		// no active row, which it signals with a blank object whose nome is null rather than with
		// null.
		String[] tipos = context.getResources().getStringArray(
				R.array.tipos_receita);
		for (String string : tipos) {
			if ((getPorNome(string) == null)
					|| (getPorNome(string).getNome() == null)) {
				TipoReceita tipoReceita = new TipoReceita();
				tipoReceita.setNome(string);
				adicionar(tipoReceita);
			}
		}

		// Colours and short codes are reassigned to every listed type in name order. For example,
		// sorted names "alpha" and "beta" get cor 1 "AL" and cor 2 "BE". Each name needs at least
		// two characters for substring.
		int i = 1;
		for (TipoReceita tipoReceita : getLista()) {
			tipoReceita.setCor(i);
			tipoReceita.setSigla(tipoReceita.getNome().substring(0, 2)
					.toUpperCase());
			alterar(tipoReceita);
			i++;
		}

	}

	@Override
	public TipoReceita getPorNome(String nome) {
		TipoReceita tipoReceita;
		try {
			// Matches the trimmed name among non-deleted rows, ignoring case. On no match or any
			// error it returns a blank object, never null.
			Cursor c = getWritableDatabase().query(TABELA, getColunas(),
					WHERE_DELETE_AND + "nome=? COLLATE NOCASE",
					new String[] { "" + nome.trim() }, null, null, null);

			if(c.moveToFirst()) {

				tipoReceita = new TipoReceita();
				tipoReceita.setId(c.getInt(0));
				tipoReceita.setNome(c.getString(1));
				tipoReceita.setCor(c.getInt(2));
				tipoReceita.setSigla(c.getString(3));
				tipoReceita.setSincronizado(c.getInt(4));
				tipoReceita.setIdWeb(c.getInt(5));
				tipoReceita.setAtivo(c.getInt(6));
				c.close();
			} else {
				c.close();
				tipoReceita = new TipoReceita();
			}

		} catch (Exception e) {
			e.printStackTrace();
			tipoReceita = new TipoReceita();
		}
		return tipoReceita;
	}

	@Override
	public TipoReceita getPorNomeInativo(String nome) {
		TipoReceita tipoReceita;
		try {
			// Exact, case-sensitive match without the delete filter, so a soft-deleted type can
			// also be found by name.
			Cursor c = getWritableDatabase().query(TABELA, getColunas(),
					"nome=?",
					new String[] { "" + nome.trim() }, null, null, null);

			if(c.moveToFirst()) {

				tipoReceita = new TipoReceita();
				tipoReceita.setId(c.getInt(0));
				tipoReceita.setNome(c.getString(1));
				tipoReceita.setCor(c.getInt(2));
				tipoReceita.setSigla(c.getString(3));
				tipoReceita.setSincronizado(c.getInt(4));
				tipoReceita.setIdWeb(c.getInt(5));
				tipoReceita.setAtivo(c.getInt(6));
				c.close();
			} else {
				c.close();
				tipoReceita = new TipoReceita();
			}

		} catch (Exception e) {
			e.printStackTrace();
			tipoReceita = new TipoReceita();
		}
		return tipoReceita;
	}

	@Override
	public void sincronizarTipoReceita(final TipoReceita tipoReceita, final boolean isDelete) {

		int method;
		String url;

		// 1 = POST, 2 = PUT, 3 = DELETE
		if (tipoReceita.getIdWeb() > 0 && !isDelete) {
			method = 2;
			url = "https://sync.example/api/TipoReceitasRest/" + tipoReceita.getIdWeb();
		} else if (tipoReceita.getIdWeb() > 0 && isDelete) {
			method = 3;
			url = "https://sync.example/api/TipoReceitasRest/" + tipoReceita.getIdWeb();
		} else {
			method = 1;
			url = "https://sync.example/api/TipoReceitasRest/";
		}
		MyStringRequest postRequest = new MyStringRequest(method,
				url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

						try {
							JSONObject responseData = new JSONObject(response);
							// The server's id for the record is stored and the row is marked as
							// synchronised. If the JSON cannot be parsed, the error is only
							// printed and the row stays unsynchronised for a later attempt.
							int idWeb = responseData.getInt("id");

							tipoReceita.setSincronizado(1);
							tipoReceita.setIdWeb(idWeb);
							atualizarSincronizacao(tipoReceita);

						} catch (JSONException e) {
							e.printStackTrace();
						}
                    }
                },erroListener){

			@Override
			protected Map<String, String> getParams(){
				// Delete requests send no form parameters. Otherwise the stored colour index is
				// turned into a colour value through CoresUtils, and the id is added only for rows
				// the server already knows.
				Map<String, String> params = null;
				if(!isDelete) {
					params = new HashMap<String, String>();
					params.put("nome", tipoReceita.getNome());
					params.put("cor", String.valueOf(CoresUtils.getColorIntHexa(tipoReceita.getCor(), context)));
					params.put("usuarioId", BaseAtividadeCompat.ID_USUARIO);
					if (tipoReceita.getIdWeb() > 0)
						params.put("id", String.valueOf(tipoReceita.getIdWeb()));
				}

				return params;
			}

		};
		postRequest.setRetryPolicy(mDefaultRetryPolicy);

		// Queued on the shared request queue, so the result arrives later and is written back
		// through atualizarSincronizacao.
		SincronizacaoService.getInstance(context).getmRequestQueue().add(postRequest);

	}

	@Override
	public void atualizarSincronizacao(TipoReceita tipoReceita) {

		ContentValues values = new ContentValues();
		// Only the two sync columns are written, so other fields edited since the request was
		// built are left as they are.
		values.put("sincronizado", tipoReceita.getSincronizado());
		values.put("idWeb", tipoReceita.getIdWeb());

		getWritableDatabase().update(TABELA, values,
				"id=?", new String[] { "" + tipoReceita.getId() });
	}

	@Override
	public List<TipoReceita> getListaParaSincronizar() {
		List<TipoReceita> lista = new ArrayList<TipoReceita>();

		// Row selection depends on WHERE_PARA_SINCRONIZAR from the base class; results come in
		// name order.
		Cursor c = getWritableDatabase().query(TABELA,
				getColunas(), WHERE_PARA_SINCRONIZAR, null, null,
				null, "nome");

		if (c.moveToFirst()) {
			do {

				TipoReceita tipoReceita = new TipoReceita();
				tipoReceita.setId(c.getInt(0));
				tipoReceita.setNome(c.getString(1));
				tipoReceita.setCor(c.getInt(2));
				tipoReceita.setSigla(c.getString(3));
				tipoReceita.setSincronizado(c.getInt(4));
				tipoReceita.setIdWeb(c.getInt(5));
				tipoReceita.setAtivo(c.getInt(6));

				lista.add(tipoReceita);

			} while (c.moveToNext());
		}
		c.close();

		return lista;
	}

	@Override
	public TipoReceita getTipoReceitaPorIdWeb(int id) {
		TipoReceita tipoReceita;
		try {
			Cursor c = getWritableDatabase().query(TABELA, getColunas(),
					"idWeb=?", new String[] { "" + id }, null, null, null);

			// Unlike getPorNome, this returns null both when no row has this idWeb and when the
			// query fails.
			tipoReceita = null;
			if (c.moveToFirst()) {

				tipoReceita = new TipoReceita();
				tipoReceita.setId(c.getInt(0));
				tipoReceita.setNome(c.getString(1));
				tipoReceita.setCor(c.getInt(2));
				tipoReceita.setSigla(c.getString(3));
				tipoReceita.setSincronizado(c.getInt(4));
				tipoReceita.setIdWeb(c.getInt(5));
				tipoReceita.setAtivo(c.getInt(6));

			}
			c.close();

		} catch (Exception e) {
			tipoReceita = null;
		}
		return tipoReceita;
	}

	public TipoReceita getUltimoAdd() {
		TipoReceita tipoReceita;
		try {
			// Takes the row with the highest id, with a limit of 1 and no delete filter. An empty
			// table makes getInt throw, so null is returned.
			Cursor c = getWritableDatabase().query(TABELA,
					getColunas(), null, null, null, null, "id DESC", "1");

			c.moveToFirst();

			tipoReceita = new TipoReceita();
			tipoReceita.setId(c.getInt(0));
			tipoReceita.setNome(c.getString(1));
			tipoReceita.setCor(c.getInt(2));
			tipoReceita.setSigla(c.getString(3));
			tipoReceita.setSincronizado(c.getInt(4));
			tipoReceita.setIdWeb(c.getInt(5));
			tipoReceita.setAtivo(c.getInt(6));

			c.close();
		} catch (Exception e) {
			tipoReceita = null;
		}
		return tipoReceita;
	}

	@Override
	public void atualizarByToken(ErroSincronizacao erroSincronizacao) {
		// Rows are first collected from the cursor and only then changed, so the updates do not
		// run while rows are still being read from it.
		List<TipoReceita> lista = new ArrayList<TipoReceita>();

		Cursor c = getWritableDatabase().query(TABELA,
				getColunas(), WHERE_TOKEN, new String[] {erroSincronizacao.getToken()}, null,
				null, "nome");

		try {
			if (c.moveToFirst()) {
				do {

					TipoReceita tipoReceita = new TipoReceita();
					tipoReceita.setId(c.getInt(0));
					tipoReceita.setNome(c.getString(1));
					tipoReceita.setCor(c.getInt(2));
					tipoReceita.setSigla(c.getString(3));
					tipoReceita.setSincronizado(c.getInt(4));
					tipoReceita.setIdWeb(c.getInt(5));
					tipoReceita.setAtivo(c.getInt(6));

					lista.add(tipoReceita);

				} while (c.moveToNext());
			}
			if (!lista.isEmpty()) {
				for (TipoReceita item : lista) {
					// Resetting idWeb to 0 together with sincronizado makes the next sync send
					// these rows as new records instead of updates.
					item.setSincronizado(0);
					item.setIdWeb(0);
					alterar(item);
				}

			}

		} finally {

			if (c != null) {
				c.close();
			}
		}
	}

}
