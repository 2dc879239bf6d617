/*
 * Stores expenses in a DespesaSMS table held in a SQLite database of the same name, through one
 * shared instance returned by getInstancia or getInstance. Writers turn valor into a double and
 * Data into epoch milliseconds, and readers rebuild BigDecimal and Date from them by column index.
 * Listing and counting skip rows whose ativo is not 0, deletar only flips ativo to INATIVO, and
 * deleteAll removes rows for good. The month filters combine WHERE_DELETE_AND with bounds from
 * DateUtils.
 */
package br.com.brivirix.dao.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.brivirix.dao.DespesaSMSDAO;
import br.com.brivirix.model.DespesaSMS;
import br.com.brivirix.utils.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DespesaSMSDAOImpl extends BaseDAOImpl implements DespesaSMSDAO {

	/**
	 * Single shared instance; only the first call's arguments take effect, and later calls return
	 * it unchanged.
	 */
	private static DespesaSMSDAO instancia;
	private static String TABELA = "DespesaSMS";
	protected static int VERSION = 1;

	private final String ID = "id";
	private final String DESCRICAO = "descricao";
	private final String VALOR = "valor";
	private final String DATA = "Data";
	private final String ID_SMS = "idSms";
	private final String DESCRICAO_SMS = "descricaoSMS";
	private final String STATUS = "ativo";

	private DespesaSMSDAOImpl(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// The name and version arguments are ignored: TABELA and this class's VERSION, which hides
		// the one in BaseDAOImpl, are passed instead.
		super(context, TABELA, factory, VERSION);
		// This order defines the cursor indices 0 to 6 read in every query method, so adding or
		// moving a column means updating each reader.
		this.setColunas(new String[] { ID, DESCRICAO, VALOR, DATA, ID_SMS, DESCRICAO_SMS, STATUS });
	}

	public static DespesaSMSDAO getInstancia(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		if (instancia == null) {
			instancia = new DespesaSMSDAOImpl(context, name, factory, version);
		}
		return instancia;
	}

	public static DespesaSMSDAO getInstance(Context context) {
		if (instancia == null) {
			instancia = new DespesaSMSDAOImpl(context, null, null, VERSION);
		}
		return instancia;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets onUpgrade rerun this without error on an existing table; Data is
		// declared REAL but holds epoch milliseconds, which a double stores exactly, so getLong
		// reads them back unchanged.
		String SQL_CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABELA + " ("
				+ ID + " INTEGER PRIMARY KEY autoincrement,"
				+ DESCRICAO + "  \tTEXT, "
				+ VALOR + "\tREAL,"
				+ DATA + "\tREAL,"
				+ ID_SMS + " \tINTEGER,"
				+ DESCRICAO_SMS + "\tTEXT,"
				+ STATUS + "\tINTEGER);";
		db.execSQL(SQL_CREATE_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Because the create is conditional, an upgrade leaves an existing table and its columns
		// untouched.
		onCreate(db);
	}

	@Override
	public void adicionar(DespesaSMS despesaSMS) {
		ContentValues newValues = new ContentValues();
		// Atribui valores de cada campo
		newValues.put(DESCRICAO, despesaSMS.getDescricao());
		// Valor and data must be non-null; valor is stored as a double and read back through
		// BigDecimal.valueOf.
		newValues.put(VALOR, despesaSMS.getValor().doubleValue());
		newValues.put(DATA, despesaSMS.getData().getTime());
		newValues.put(ID_SMS, despesaSMS.getIdSms());
		newValues.put(DESCRICAO_SMS, despesaSMS.getDescricaoSMS());
		// New rows need getAtivo equal to ATIVO (0) to appear in getLista.
		newValues.put(STATUS, despesaSMS.getAtivo());

		this.getWritableDatabase().insert(TABELA, null, newValues);

	}

	@Override
	public List<DespesaSMS> getLista() {
		List<DespesaSMS> lista = new ArrayList<DespesaSMS>();

		SQLiteDatabase db = this.getWritableDatabase();
		// Only rows with ativo = 0, oldest Data first.
		Cursor cursor = db.query(TABELA, getColunas(), WHERE_DELETE, null, null, null, DATA);
		if (cursor.moveToFirst()) {
			do {
				DespesaSMS despesaSMS = new DespesaSMS();
				despesaSMS.setId(cursor.getInt(0));
				despesaSMS.setDescricao(cursor.getString(1));
				// BigDecimal.valueOf(double) uses the double's shortest decimal form, so a stored
				// 0.1 reads back as 0.1.
				despesaSMS.setValor(BigDecimal.valueOf(cursor.getDouble(2)));
				despesaSMS.setData(new Date(cursor.getLong(3)));
				despesaSMS.setIdSms(cursor.getInt(4));
				despesaSMS.setDescricaoSMS(cursor.getString(5));
				despesaSMS.setAtivo(cursor.getInt(6));
				lista.add(despesaSMS);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return lista;
	}

	@Override
	public List<DespesaSMS> getLista(int mes, int ano) {

		List<DespesaSMS> lista = new ArrayList<DespesaSMS>();

		// The month bounds are concatenated into the SQL text, and BETWEEN includes both ends.
		String periodo = " " + DATA + " BETWEEN " + DateUtils.getDateInicioMes(mes, ano) + " AND " + DateUtils.getDateFinalMes(mes, ano);

		SQLiteDatabase db = this.getWritableDatabase();
		// WHERE_DELETE_AND ends with "and ", giving "ativo = 0 and  Data BETWEEN start AND end".
		Cursor cursor = db.query(TABELA, getColunas(), WHERE_DELETE_AND + periodo, null, null, null, DATA);
		if (cursor.moveToFirst()) {
			do {
				DespesaSMS despesaSMS = new DespesaSMS();
				despesaSMS.setId(cursor.getInt(0));
				despesaSMS.setDescricao(cursor.getString(1));
				despesaSMS.setValor(BigDecimal.valueOf(cursor.getDouble(2)));
				despesaSMS.setData(new Date(cursor.getLong(3)));
				despesaSMS.setIdSms(cursor.getInt(4));
				despesaSMS.setDescricaoSMS(cursor.getString(5));
				despesaSMS.setAtivo(cursor.getInt(6));
				lista.add(despesaSMS);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return lista;
	}

	@Override
	public DespesaSMS getPorId(int posicao) {

		DespesaSMS despesaSMS;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// With no matching row, getInt throws and the catch closes the cursor and returns an
			// empty DespesaSMS, so the result is never null.
			cursor = db.query(TABELA, getColunas(), "id=?", new String[] { posicao + "" }, null, null, null);
			cursor.moveToFirst();
			despesaSMS = new DespesaSMS();
			despesaSMS.setId(cursor.getInt(0));
			despesaSMS.setDescricao(cursor.getString(1));
			despesaSMS.setValor(BigDecimal.valueOf(cursor.getDouble(2)));
			despesaSMS.setData(new Date(cursor.getLong(3)));
			despesaSMS.setIdSms(cursor.getInt(4));
			despesaSMS.setDescricaoSMS(cursor.getString(5));
			despesaSMS.setAtivo(cursor.getInt(6));

			cursor.close();
			return despesaSMS;
		} catch (Exception e) {
			if (cursor != null) {
				cursor.close();
			}
			despesaSMS = new DespesaSMS();
		}

		return despesaSMS;
	}

	@Override
	public DespesaSMS getUltimoAdd() {
		DespesaSMS despesaSMS = null;
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Highest id first with limit 1 returns the newest row by autoincrement, ignoring
			// ativo, so a soft-deleted row can be returned; the result is null when the table is
			// empty and an empty object on error.
			Cursor cursor = db.query(TABELA, getColunas(), null, null, null, null, ID + " DESC", "1");
			if (cursor.moveToFirst()) {
				despesaSMS = new DespesaSMS();
				despesaSMS.setId(cursor.getInt(0));
				despesaSMS.setDescricao(cursor.getString(1));
				despesaSMS.setValor(BigDecimal.valueOf(cursor.getDouble(2)));
				despesaSMS.setData(new Date(cursor.getLong(3)));
				despesaSMS.setIdSms(cursor.getInt(4));
				despesaSMS.setDescricaoSMS(cursor.getString(5));
				despesaSMS.setAtivo(cursor.getInt(6));
			}
			cursor.close();
		} catch (Exception e) {
			despesaSMS = new DespesaSMS();
		}
		return despesaSMS;
	}

	@Override
	public void alterar(DespesaSMS despesaSMS) {
		ContentValues updateValues = new ContentValues();

		updateValues.put(DESCRICAO, despesaSMS.getDescricao());
		updateValues.put(VALOR, despesaSMS.getValor().doubleValue());
		updateValues.put(DATA, despesaSMS.getData().getTime());
		updateValues.put(ID_SMS, despesaSMS.getIdSms());
		updateValues.put(DESCRICAO_SMS, despesaSMS.getDescricaoSMS());
		updateValues.put(STATUS, despesaSMS.getAtivo());

		// Every column is overwritten for the row whose id matches, so the object must carry its
		// id and full data.
		this.getWritableDatabase().update(TABELA, updateValues, ID + "=?", new String[] { despesaSMS.getId() + "" });
	}

	@Override
	public int getNumPendenteSms(int mes, int ano) {
		int num = 0;
		// Only an upper bound, strictly before the month's end value, so active rows from all
		// earlier months are counted as well.
		String periodo = " " + DATA + " < " + DateUtils.getDateFinalMes(mes, ano);
		String[] colunas = { "count(*)" };
		Cursor cursor = this.getWritableDatabase().query(TABELA, colunas, WHERE_DELETE_AND + periodo, null, null, null, DATA);
		if (cursor.moveToFirst()) {
			num = cursor.getInt(0);
			cursor.close();
		} else
			cursor.close();
		return num;
	}

	@Override
	public void close() {
		super.close();
	}

	@Override
	public boolean deletar(DespesaSMS despesaSMS) {
		ContentValues newValues = new ContentValues();
		newValues.put(STATUS, INATIVO);
		// Criando o where
		this.getWritableDatabase().update(TABELA, newValues, ID + "=?", new String[] { despesaSMS.getId() + "" });
		return true;
	}

	@Override
	public boolean deletar(int id) {
		ContentValues newValues = new ContentValues();
		newValues.put(STATUS, INATIVO);
		// Criando o where
		this.getWritableDatabase().update(TABELA, newValues, ID + "=?", new String[] { id + "" });
		return true;
	}

	@Override
	public void deleteAll() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABELA, null, null);
	}

	public static String getTABELA() {
		return TABELA;
	}

	public static void setTABELA(String tABELA) {
		// Queries in this class use TABELA, but BaseDAOImpl helpers keep the table name given at
		// construction, so a change here splits them.
		TABELA = tABELA;
	}

	public static int getVERSION() {
		return VERSION;
	}

	public static void setVERSION(int vERSION) {
		VERSION = vERSION;
	}

	public String getID() {
		return ID;
	}

	public String getDESCRICAO() {
		return DESCRICAO;
	}

	public String getVALOR() {
		return VALOR;
	}

	public String getDATA() {
		return DATA;
	}

	public String getID_SMS() {
		return ID_SMS;
	}

	public String getDESCRICAO_SMS() {
		return DESCRICAO_SMS;
	}

}
