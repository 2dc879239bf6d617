/*
 * Keeps a log of synchronization errors (date, token, user id, active flag and type) in an
 * ErroSincronizacao table of its own SQLite database, through one shared instance. Schema version
 * 2 has the tipo column: fresh databases get it from onCreate and version-1 databases from
 * onUpgrade. Readers map cursor indices to the column order set by setColunas, getLista lists only
 * rows with ativo = 0, and deletar soft-deletes by setting ativo to INATIVO. The lookups by user
 * and token or by id return null when nothing matches or a read fails.
 */
package br.com.brivirix.dao.impl;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.brivirix.model.ErroSincronizacao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ErroSincronizacaoDAOImpl extends BaseDAOImpl {

	private static ErroSincronizacaoDAOImpl instancia;
	private static String TABELA = "ErroSincronizacao";
	/**
	 * Hides BaseDAOImpl.VERSION; passing 2 to SQLiteOpenHelper makes an existing version-1
	 * database run onUpgrade(1, 2).
	 */
	protected static int VERSION = 2;
	/**
	 * Hides the package-level context field of BaseDAOImpl; the constructor sets both to the same
	 * value.
	 */
	Context context;
	
	private ErroSincronizacaoDAOImpl(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, TABELA, factory, VERSION);
		this.setColunas(new String[]{ "id", "data", "token"
				, "idUsuario", "ativo", "tipo" });
		this.context = context;
	}

	public static ErroSincronizacaoDAOImpl getInstancia(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		if (instancia == null){
			instancia = new ErroSincronizacaoDAOImpl(context, name, factory, version);
		}
		return instancia;
	}
	
	public static ErroSincronizacaoDAOImpl getInstancia(Context context){
		if (instancia == null){
			instancia = new ErroSincronizacaoDAOImpl(context, null, null, VERSION);
		}
		// Unlike the other overload, this one resets the column order on every call.
		instancia.setColunas(new String[]{ "id", "data", "token"
				, "idUsuario", "ativo", "tipo" });
		return instancia;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// No IF NOT EXISTS here: SQLiteOpenHelper runs this only when the database file is first
		// created.
		String SQL_CREATE_TABLE = "CREATE TABLE " + TABELA + " ("
				+ "id INTEGER PRIMARY KEY autoincrement, "
				+ "data REAL,  "
				+ "token TEXT,  "
				+ "idUsuario TEXT, \t"
				+ "ativo INTEGER, \t"
				+ "tipo TEXT );";
		db.execSQL(SQL_CREATE_TABLE);

	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// For example, a database at version 1 gets tipo added, with NULL in existing rows; one
		// already at version 2 is left as is.
		if (oldVersion < 2){
			String ALTER_TBL = "ALTER TABLE " + TABELA + " ADD COLUMN "
					+ "tipo" + " TEXT;";
					db.execSQL(ALTER_TBL);
		}

	}
    /**
     * Onde o erro de sincronização será armazenado.
     */
	public void adicionar(ErroSincronizacao erroSincronizacao) {
		ContentValues newValues = new ContentValues();
		// getData must be non-null; it is stored as epoch milliseconds in the REAL column and read
		// back with getLong.
		newValues.put("data", erroSincronizacao.getData().getTime());
		newValues.put("token", erroSincronizacao.getToken());
		newValues.put("idUsuario", erroSincronizacao.getIdUsuario());
		newValues.put("ativo", erroSincronizacao.getAtivo());
		newValues.put("tipo", erroSincronizacao.getTipo());
		
		this.getWritableDatabase().insert(TABELA, null, newValues);
	}

	public List<ErroSincronizacao> getLista() {
		List<ErroSincronizacao> lista = new ArrayList<ErroSincronizacao>();

		SQLiteDatabase db = this.getWritableDatabase();
		// Only rows with ativo = 0, ordered by data ascending; finally closes the cursor even if
		// mapping throws.
		Cursor cursor = db.query(TABELA, getColunas(), WHERE_DELETE , null, null, null, "data");
		try{
			if (cursor.moveToFirst()) {
				do {
					ErroSincronizacao erroSincronizacao = new ErroSincronizacao();
					erroSincronizacao.setId(cursor.getInt(0));
					erroSincronizacao.setData(new Date(cursor.getLong(1)));
					erroSincronizacao.setToken(cursor.getString(2));
					erroSincronizacao.setIdUsuario(cursor.getString(3));
					erroSincronizacao.setAtivo(cursor.getInt(4));
					erroSincronizacao.setTipo(cursor.getString(5));
					lista.add(erroSincronizacao);
				} while (cursor.moveToNext());
			}
		}finally{
			if( cursor != null)
				cursor.close();
		}
		
		return lista;
	}

	public ErroSincronizacao getPorErroSincronizacao(String idUsuario, String token){
		ErroSincronizacao erroSincronizacao = null;
		// Null arguments return null without touching the database.
		if( idUsuario == null || token == null)
			return erroSincronizacao;
		
		String where = "idUsuario = ? AND  token = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		// When several rows share user and token only the first is returned, whatever its ativo;
		// any error gives null while finally still closes the cursor.
		Cursor cursor = db.query(TABELA, getColunas(), where, new String[] { idUsuario, token }, null, null, null);
		try{
			if (cursor.moveToFirst()) {
				erroSincronizacao = new ErroSincronizacao();
				erroSincronizacao.setId(cursor.getInt(0));
				erroSincronizacao.setData(new Date(cursor.getLong(1)));
				erroSincronizacao.setToken(cursor.getString(2));
				erroSincronizacao.setIdUsuario(cursor.getString(3));
				erroSincronizacao.setAtivo(cursor.getInt(4));
				erroSincronizacao.setTipo(cursor.getString(5));
			}
		}catch(Exception e){
			return null;
		}finally{
			if( cursor != null)
				cursor.close();
		}
		
		return erroSincronizacao;
	}

	public ErroSincronizacao getPorId(int posicao) {
    	ErroSincronizacao erroSincronizacao = null;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABELA, getColunas(), "id=?",
                new String[] {posicao+""}, null, null, null);
	    try {
	        if(cursor.moveToFirst()) {
				erroSincronizacao = new ErroSincronizacao();
				erroSincronizacao.setId(cursor.getInt(0));
				erroSincronizacao.setData(new Date(cursor.getLong(1)));
				erroSincronizacao.setToken(cursor.getString(2));
				erroSincronizacao.setIdUsuario(cursor.getString(3));
				erroSincronizacao.setAtivo(cursor.getInt(4));
				erroSincronizacao.setTipo(cursor.getString(5));
	        }
			// Null both when no row has this id and on error; soft-deleted rows are returned too.
			return erroSincronizacao;
	    } catch( Exception e ){
	    	return null;
	    } finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	@Override
	public void close(){
		super.close();
	}

	public boolean deletar(ErroSincronizacao erroSincronizacao) {
		// Returns false only for a null object or id; otherwise true even when no row matches,
		// after setting ativo to INATIVO so getLista skips the row.
		if( erroSincronizacao == null ||  erroSincronizacao.getId() == null)
			return false;
		
		ContentValues newValues = new ContentValues();
		newValues.put("ativo", INATIVO);
	    // Criando o where
	    this.getWritableDatabase().update(TABELA, newValues,	"id=?", 
	    new String[] { erroSincronizacao.getId() + "" }); 
		return true;
	}

}
