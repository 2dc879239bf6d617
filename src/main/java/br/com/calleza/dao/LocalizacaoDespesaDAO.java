/*
 * Stores the places attached to expenses in a local SQLite table and moves them between rows and
 * Local objects. A single shared instance comes from getInstancia and opens the database through
 * BaseDAOImpl. Every read asks for the columns given to setColunas and reads cursor positions 0 to
 * 12 in that same order, so the column list and the index reads must change together. Deletion has
 * two forms: deletar only flags the row, while deletarDaBase and deleteAll remove rows. The sync
 * code uses getListaParaSincronizar to find pending rows, and atualizarByToken to reset rows that
 * match an error token.
 */
package br.com.calleza.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import br.com.brivirix.dao.impl.BaseDAOImpl;
import br.com.brivirix.model.ErroSincronizacao;
import br.com.brivirix.model.Local;

import java.util.ArrayList;
import java.util.List;

public class LocalizacaoDespesaDAO extends BaseDAOImpl {

	/**
	 * Schema version handed to the helper; raising it runs onUpgrade with the old number so the
	 * new columns can be added.
	 */
	private static final int VERSION = 2;
	private static LocalizacaoDespesaDAO instancia;
	/**
	 * Serves as both the table name and the database name, because the constructor passes it to
	 * super instead of the name argument.
	 */
	private static String TABELA = "LocalizacaoDespesa";
	
	/**
	 * Private so that all callers go through getInstancia; the name parameter is ignored.
	 */
	private LocalizacaoDespesaDAO(Context context, String name, CursorFactory factory, int version) {
		super(context, TABELA, factory, version);

		// The order of these names sets the cursor indexes that every read method uses, from id at
		// 0 to pais at 12.
		setColunas(new String[] {
			"id", 
			"descricao", 
			"descricaoCategoria", 
			"latitude", 
			"longitude", 
			"idFoursquare", 
			"idDespesa", 
			"sincronizado",
			"idWeb", 
			"ativo", 
			"cidade", 
			"estado", 
			"pais"});
	}

	/**
	 * Builds the instance on the first call and returns that same object afterwards, so the first
	 * Context passed in is the one kept. Two threads making the first call at the same time are
	 * not guarded against.
	 */
	public static LocalizacaoDespesaDAO getInstancia(Context context) {
		if (instancia != null)
			return instancia;
		else {
			instancia = new LocalizacaoDespesaDAO(context, null, null, VERSION);
			instancia.setColunas(new String[] { 
					"id", 
					"descricao", 
					"descricaoCategoria", 
					"latitude", 
					"longitude", 
					"idFoursquare", 
					"idDespesa", 
					"sincronizado",
					"idWeb", 
					"ativo",
					"cidade", 
					"estado", 
					"pais" });
			return instancia;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Uses the same column order as the constructor, so reads still line up when the helper
		// creates the table on a fresh install.
		setColunas(new String[] { 
				"id", 
				"descricao", 
				"descricaoCategoria", 
				"latitude", 
				"longitude", 
				"idFoursquare", 
				"idDespesa", 
				"sincronizado",
				"idWeb",
				"ativo",
				"cidade", 
				"estado", 
				"pais" });
		// pais is declared with no type, so SQLite gives it no type affinity; cidade, estado and
		// pais here match the columns that onUpgrade adds to older tables.
		String sql = "CREATE TABLE " + TABELA
				+ " (id INTEGER PRIMARY KEY autoincrement, descricao TEXT, "+
				" descricaoCategoria TEXT ,"+
				"   latitude REAL, "+
				" longitude REAL, "+
				" idFoursquare TEXT, "+
				" idDespesa REAL, "+
				"sincronizado INTEGER, "+
				"idWeb INTEGER,"+
				"\tativo INTEGER, "+
				"cidade TEXT, "+
				" estado TEXT, "+
				" pais );";

		db.execSQL(sql);
	}
	
	/**
	 * Omits id so that the autoincrement key assigns one; the object's own id is not used.
	 */
	public void adicionar(Local local) {
		ContentValues values = new ContentValues();
		values.put("descricao", local.getDescricao());
		values.put("descricaoCategoria", local.getDescricaoCategoria());
		values.put("latitude", local.getLatitude());
		values.put("longitude", local.getLongitude());
		values.put("idFoursquare", local.getIdFoursquare());
		values.put("idDespesa", local.getIdDespesa());
		values.put("sincronizado", local.getSincronizado());
		values.put("idWeb", local.getIdWeb());
		values.put("ativo", local.getAtivo());
		values.put("cidade", local.getCidade());
		values.put("estado", local.getEstado());
		values.put("pais", local.getPais());

		getWritableDatabase().insert(TABELA, null, values);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// A database at version 1 lacks the three location columns; each ALTER adds one, and
		// existing rows get NULL in them.
		if(oldVersion < 2){
			String ALTER_TBL1 = "ALTER TABLE " + TABELA + " ADD COLUMN cidade TEXT;";
	        db.execSQL(ALTER_TBL1);
	        String ALTER_TBL2 = "ALTER TABLE " + TABELA + " ADD COLUMN estado TEXT;";
	        db.execSQL(ALTER_TBL2);
	        String ALTER_TBL3 = "ALTER TABLE " + TABELA + " ADD COLUMN pais TEXT;";
	        db.execSQL(ALTER_TBL3);
		}
	}

	/**
	 * Returns rows that pass the base class's WHERE_DELETE filter, sorted by descricao; an empty
	 * result gives an empty list, not null.
	 */
	public List<Local> getLista() {
		List<Local> lista = new ArrayList<Local>();
		final Cursor c = getWritableDatabase().query(TABELA, getColunas(), WHERE_DELETE , null, null, null, "descricao");
		try {
			if (c.moveToFirst()) {
				do {
					final Local local = new Local();
					local.setId(c.getInt(0));
					local.setDescricao(c.getString(1));
					local.setDescricaoCategoria(c.getString(2));
					local.setLatitude(c.getDouble(3));
					local.setLongitude(c.getDouble(4));
					local.setIdFoursquare(c.getString(5));
					local.setIdDespesa(c.getInt(6));
					local.setSincronizado(c.getInt(7));
					local.setIdWeb(c.getInt(8));
					local.setAtivo(c.getInt(9));
					local.setCidade(c.getString(10));
					local.setEstado(c.getString(11));
					local.setPais(c.getString(12));
					lista.add(local);
				} while (c.moveToNext());
			}
		} finally {
			// The finally block closes the cursor even if a getter throws partway through the
			// loop.
			if (c != null) {
				c.close();
			}
		}
		return lista;
	}

	/**
	 * Uses the same mapping as getLista but with the base WHERE_PARA_SINCRONIZAR filter; the
	 * cursor is closed only after the loop finishes normally.
	 */
	public List<Local> getListaParaSincronizar() {
		List<Local> lista = new ArrayList<Local>();
		final Cursor c = getWritableDatabase().query(TABELA, getColunas(),	
				WHERE_PARA_SINCRONIZAR, null, null, null, "descricao");
		if (c.moveToFirst()) {
			do {
				final Local local = new Local();
				local.setId(c.getInt(0));
				local.setDescricao(c.getString(1));
				local.setDescricaoCategoria(c.getString(2));
				local.setLatitude(c.getDouble(3));
				local.setLongitude(c.getDouble(4));
				local.setIdFoursquare(c.getString(5));
				local.setIdDespesa(c.getInt(6));
				local.setSincronizado(c.getInt(7));
				local.setIdWeb(c.getInt(8));
				local.setAtivo(c.getInt(9));
				local.setCidade(c.getString(10));
				local.setEstado(c.getString(11));
				local.setPais(c.getString(12));
				lista.add(local);
			} while (c.moveToNext());
		}
		c.close();
		return lista;
	}

	/**
	 * Looks up by primary key even though the parameter is named posicao. It returns null when no
	 * row matches and an empty Local when the query throws, so callers must handle both cases.
	 */
	public Local getPorId(int posicao) {
		Local local;
		Cursor c = null;
		try {
			c = getWritableDatabase().query(TABELA, getColunas(), "id=?", new String[] { "" + posicao }, null, null, null);
			local = null;
			if (c.moveToFirst()) {
				local = new Local();
				local.setId(c.getInt(0));
				local.setDescricao(c.getString(1));
				local.setDescricaoCategoria(c.getString(2));
				local.setLatitude(c.getDouble(3));
				local.setLongitude(c.getDouble(4));
				local.setIdFoursquare(c.getString(5));
				local.setIdDespesa(c.getInt(6));
				local.setSincronizado(c.getInt(7));
				local.setIdWeb(c.getInt(8));
				local.setAtivo(c.getInt(9));
				local.setCidade(c.getString(10));
				local.setEstado(c.getString(11));
				local.setPais(c.getString(12));
			}
		} catch (Exception e) {
			local = new Local();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return local;
	}

	/**
	 * WHERE_DELETE_AND is prefixed to the idDespesa test, so rows that filter excludes are never
	 * returned. It returns null for no match and for any exception.
	 */
	public Local getPorIdDespesa(int posicao) {
		Local local = null;
		Cursor c = null;
		try {
			c = getWritableDatabase().query(TABELA, getColunas(), 
					WHERE_DELETE_AND + " idDespesa=?", new String[] { "" + posicao },
					 null, null, null);
			if (c.moveToFirst()) {
				local = new Local();
				local.setId(c.getInt(0));
				local.setDescricao(c.getString(1));
				local.setDescricaoCategoria(c.getString(2));
				local.setLatitude(c.getDouble(3));
				local.setLongitude(c.getDouble(4));
				local.setIdFoursquare(c.getString(5));
				local.setIdDespesa(c.getInt(6));
				local.setSincronizado(c.getInt(7));
				local.setIdWeb(c.getInt(8));
				local.setAtivo(c.getInt(9));
				local.setCidade(c.getString(10));
				local.setEstado(c.getString(11));
				local.setPais(c.getString(12));
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return local;
	}

	/**
	 * Sorting by id descending makes the newest matching row the one that is returned when several
	 * places share a Foursquare id. A null argument becomes the text "null" through string
	 * concatenation.
	 */
	public Local getPorIdFoursquare(String idFoursquare) {
		Local local = null;
		Cursor c = null;
		
		try {
			c = getWritableDatabase().query(TABELA, getColunas(),
					WHERE_DELETE_AND + " idFoursquare=?", new String[] { "" + idFoursquare },
                    null, null, "id desc");
			if (c.moveToFirst()) {
				local = new Local();
				local.setId(c.getInt(0));
				local.setDescricao(c.getString(1));
				local.setDescricaoCategoria(c.getString(2));
				local.setLatitude(c.getDouble(3));
				local.setLongitude(c.getDouble(4));
				local.setIdFoursquare(c.getString(5));
				local.setIdDespesa(c.getInt(6));
				local.setSincronizado(c.getInt(7));
				local.setIdWeb(c.getInt(8));
				local.setAtivo(c.getInt(9));
				local.setCidade(c.getString(10));
				local.setEstado(c.getString(11));
				local.setPais(c.getString(12));
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return local;
	}

	/**
	 * Unlike getPorIdDespesa, no delete filter is applied, so rows flagged by deletar can still be
	 * found by their server id. Both no match and an error give null.
	 */
	public Local getLocalPorIdWeb(int posicao) {
		Local local = null;
		Cursor c = null;
		try {
			c = getWritableDatabase().query(	TABELA, getColunas(), "idWeb=?", new String[] { "" + posicao },
					null, null, null);
			if (c.moveToFirst()) {
				local = new Local();
				local.setId(c.getInt(0));
				local.setDescricao(c.getString(1));
				local.setDescricaoCategoria(c.getString(2));
				local.setLatitude(c.getDouble(3));
				local.setLongitude(c.getDouble(4));
				local.setIdFoursquare(c.getString(5));
				local.setIdDespesa(c.getInt(6));
				local.setSincronizado(c.getInt(7));
				local.setIdWeb(c.getInt(8));
				local.setAtivo(c.getInt(9));
				local.setCidade(c.getString(10));
				local.setEstado(c.getString(11));
				local.setPais(c.getString(12));
			}
		} catch (Exception e) {
			local = null;
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return local;
	}
	/**
	 * Overwrites every non-key column of the row whose id equals local.getId(); a Local with no
	 * stored row updates nothing.
	 */
	public void alterar(Local local) {
		ContentValues values = new ContentValues();
		values.put("descricao", local.getDescricao());
		values.put("descricaoCategoria", local.getDescricaoCategoria());
		values.put("latitude", local.getLatitude());
		values.put("longitude", local.getLongitude());
		values.put("idFoursquare", local.getIdFoursquare());
		values.put("idDespesa", local.getIdDespesa());
		values.put("sincronizado", local.getSincronizado());
		values.put("idWeb", local.getIdWeb());
		values.put("ativo", local.getAtivo());
		values.put("cidade", local.getCidade());
		values.put("estado", local.getEstado());
		values.put("pais", local.getPais());

		getWritableDatabase().update(TABELA, values, "id=?" , new String[] { "" + local.getId() });
	}
	
	@Override
	public void close() {
		super.close();
	}

	/**
	 * The result of moveToFirst is not checked, so when no row matches, the getInt call throws and
	 * the catch returns an empty Local. This method therefore never returns null.
	 */
	public Local getPorNome(String descricao) {
		Local local = null;
		Cursor c = null;
		try {
			c = getWritableDatabase().query(TABELA, getColunas(), 
					WHERE_DELETE_AND + "descricao=?", 
					new String[] { "" + descricao }, null, null, null);
			c.moveToFirst();
			local = new Local();
			local.setId(c.getInt(0));
			local.setDescricao(c.getString(1));
			local.setDescricaoCategoria(c.getString(2));
			local.setLatitude(c.getDouble(3));
			local.setLongitude(c.getDouble(4));
			local.setIdFoursquare(c.getString(5));
			local.setIdDespesa(c.getInt(6));
			local.setSincronizado(c.getInt(7));
			local.setIdWeb(c.getInt(8));
			local.setAtivo(c.getInt(9));
			local.setCidade(c.getString(10));
			local.setEstado(c.getString(11));
			local.setPais(c.getString(12));
		} catch (Exception e) {
			local = new Local();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return local;
	}
	
	/**
	 * Performs a soft delete: the row stays in the table with ativo set to 1 and sincronizado
	 * cleared to 0. It returns true even if no row had that id.
	 */
	public boolean deletar(Local local) {
		ContentValues values = new ContentValues();
		values.put("ativo", 1);
		values.put("sincronizado", 0);
		getWritableDatabase().update(TABELA, values, "id=?" , new String[] { "" + local.getId() });	
        return true;
	}
	/**
	 * Removes the row for good; getId().toString() throws if the id is null.
	 */
	public boolean deletarDaBase(Local local) {
		getWritableDatabase().delete(TABELA, "id=?", new String[]{local.getId().toString()});
		return true;
	}
	
	@Override
	public void deleteAll(){
		// A null where clause makes SQLite delete every row of the table.
		getWritableDatabase().delete(TABELA, null,null);
	}
	
	@Override
	public void atualizarByToken(ErroSincronizacao erroSincronizacao) {
		List<Local> lista = new ArrayList<Local>();
		final Cursor c = getWritableDatabase().query(TABELA, getColunas(),
				WHERE_TOKEN, 
				new String[]{erroSincronizacao.getToken()}, 
				null, null, 
				"id DESC");
		try {
			if (c.moveToFirst()) {
				do {
					final Local local = new Local();
					local.setId(c.getInt(0));
					local.setDescricao(c.getString(1));
					local.setDescricaoCategoria(c.getString(2));
					local.setLatitude(c.getDouble(3));
					local.setLongitude(c.getDouble(4));
					local.setIdFoursquare(c.getString(5));
					local.setIdDespesa(c.getInt(6));
					local.setSincronizado(c.getInt(7));
					local.setIdWeb(c.getInt(8));
					local.setAtivo(c.getInt(9));
					local.setCidade(c.getString(10));
					local.setEstado(c.getString(11));
					local.setPais(c.getString(12));
					lista.add(local);
				} while (c.moveToNext());
			}
			// The rows are rewritten only after the whole cursor has been read into the list, so
			// the updates do not interleave with the reads.
			if (!lista.isEmpty()) {
				for (Local local : lista) {
					local.setSincronizado(0);
					local.setIdWeb(0);
					alterar(local);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
