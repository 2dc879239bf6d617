/*
 * Base SQLite helper for table-backed DAOs, where the name given to the constructor serves both as
 * the database file name and as the table every helper here queries, so each subclass opens its
 * own database named after its table. Shared helpers map between local id and server idWeb, count
 * rows with sincronizado = 0, reset the sync fields of all rows and delete every row. Subclasses
 * create the table and supply the column order through setColunas. The WHERE fragments and flag
 * constants are reused by subclasses to leave out soft-deleted rows, and erroListener closes pd
 * when a Volley request fails.
 */
package br.com.brivirix.dao.impl;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.com.brivirix.dao.BaseDAO;
import br.com.brivirix.model.ErroSincronizacao;
import util.keys.ConnectionChecker;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.UnsupportedEncodingException;

@SuppressLint("NewApi")
public class BaseDAOImpl extends SQLiteOpenHelper implements BaseDAO {

	protected static int VERSION = 1;
	/**
	 * Selects rows whose ativo equals ATIVO (0), so soft-deleted rows, which hold INATIVO (1), are
	 * left out.
	 */
	public static String WHERE_DELETE = "ativo = 0 ";
	public static String WHERE_DELETE_AND = "ativo = 0 and ";
	public static String WHERE_PARA_SINCRONIZAR = "sincronizado = 0 ";
	public static String WHERE_TOKEN = "tokenSincronizacao = ? ";
	public static String CAMPO_TOKEN = "tokenSincronizacao";
	public static final int NAO_SINCRONIZADO = 0;
	public static final int SINCRONIZADO = 1;
	public static final int ATIVO = 0;
	public static final int INATIVO = 1;
	protected ConnectionChecker conexao;
	Context context;
	ProgressDialog pd;

	private String tabela;
	private String[] colunas;
	protected DefaultRetryPolicy mDefaultRetryPolicy;

	public BaseDAOImpl(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.conexao = new ConnectionChecker(context);
		this.context = context;
		this.tabela = name;
		// Volley policy with a 2500 ms initial timeout, no retries and backoff multiplier 1, so a
		// request that times out fails at once.
		this.mDefaultRetryPolicy = new DefaultRetryPolicy(2500, 0, 1);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static int getVERSION() {
		return VERSION;
	}

	public static void setVERSION(int vERSION) {
		VERSION = vERSION;
	}

	public String[] getColunas() {
		return colunas;
	}

	public void setColunas(String[] colunas) {
		this.colunas = colunas;
	}

	@Override
	public String getDB() {
		return this.getDatabaseName();
	}

	@Override
	public int getPorIdWeb(int idWeb) {
		// idWeb 0 marks a row with no server record (desincronizar writes 0), so 0 is returned
		// without querying rather than matching every unsynced row.
		if (idWeb == 0) {
			return 0;
		}
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(this.tabela, new String[] { "id" }, "idWeb=?", new String[] { idWeb + "" }, null, null, null);
		try {
			// Only the first match is used; 0 means not found, including on any exception, since
			// autoincrement ids start at 1.
			if (c.moveToFirst()) {
				return c.getInt(0);
			}
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}
		return 0;
	}

	@Override
	public int getNumSincronizacao() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(this.tabela, new String[] { "count(id)" }, WHERE_PARA_SINCRONIZAR, null, null, null, null);
		try {
			if (c.moveToFirst()) {
				return c.getInt(0);
			}
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}
		return 0;
	}

	/**
	 * Método para zerar o campo sincronizado para nao sincronizado
	 */
	public void lougout() {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("sincronizado", NAO_SINCRONIZADO);
		args.put("idWeb", 0);
		// A null where clause updates every row, so afterwards getNumSincronizacao counts the
		// whole table and getPorIdWeb finds nothing.
		db.update(this.tabela, args, null, null);
	}

	@Override
	public void desincronizar() {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("sincronizado", NAO_SINCRONIZADO);
		args.put("idWeb", 0);
		db.update(this.tabela, args, null, null);
	}

	@Override
	public int getIdWeb(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor c = db.query(this.tabela, new String[] { "idWeb" }, "id=?", new String[] { String.valueOf(id) }, null, null, null);
		try {
			if (c.moveToFirst()) {
				return c.getInt(0);
			}
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}
		// 0 is returned both when no row has this id and when the row exists with idWeb 0.
		return 0;
	}
	@Override
	public void atualizarByToken(ErroSincronizacao erroSincronizacao) {
	};
	
	/**
	 * Fecha o diálogo de progresso quando a requisição falha
	 */
	protected Response.ErrorListener erroListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// pd may be null when no dialog was shown, hence the check before dismissing.
			if( pd != null )
				pd.dismiss();
			try{
				if (error.networkResponse != null) {
					new String(error.networkResponse.data, "utf-8");
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	@Override
	public void deleteAll() {
		SQLiteDatabase db = this.getWritableDatabase();
	    // Removes rows physically, unlike the soft delete that sets ativo to INATIVO.
	    db.delete(this.tabela, null, null);
	}
}
