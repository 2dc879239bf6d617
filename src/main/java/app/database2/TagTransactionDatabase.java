/*
 * Keeps the links between tags and transactions in the EtiquetaTransacao table, one row per tag
 * id, transaction id and transaction type, with the transaction date in epoch milliseconds. Like
 * TagDatabase it is a singleton that soft-deletes by setting ativo to 1 with sincronizado 0, lists
 * unsent rows through getAll and writes synchronized ones through replaceAll. The query methods
 * return either the ids of linked transactions, filtered by tag, type and month range, or whole
 * links mapped to Reminder objects by TransactionTagMapper. Most filters are built by
 * concatenating the integer arguments into the SQL selection.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util2.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.data.dao.RecurrenceDataSource;

import app.mapper4.TransactionTagMapper;
import app.model.Reminder;
import app.model.Tag;

public class TagTransactionDatabase extends SyncSQLiteHelper implements RecurrenceDataSource {
	private static RecurrenceDataSource instance;

	public static RecurrenceDataSource getInstance(Context context){
		if(instance==null)
			instance=new TagTransactionDatabase(context.getApplicationContext());
		return instance;
	}

	private TagTransactionDatabase(Context context) {
		super(context, "EtiquetaTransacao", null, 2);
	}

	@Override
	protected String getTableName() {
		return "EtiquetaTransacao";
	}

	protected String[] getColumns() {
		// Columns read back by every full-row query; tokenSincronizacao is written but not
		// selected.
		return new String[] { "id", "idEtiqueta", "idTransacao",
				"tipoTransacao", "data", "sincronizado", "idWeb","ativo", "uniqueId" };
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE EtiquetaTransacao "
				+ "(id INTEGER PRIMARY KEY autoincrement, idEtiqueta INTEGER, "
				+ " idTransacao INTEGER,  tipoTransacao INTEGER, "
				+ " data REAL, sincronizado INTEGER, idWeb INTEGER, ativo INTEGER, "
				+ " uniqueId TEXT, tokenSincronizacao TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			// Only version 1 tables lack uniqueId; onCreate already includes it.
			db.execSQL("ALTER TABLE EtiquetaTransacao ADD COLUMN uniqueId TEXT;");
		}
	}

	@Override
	public List<Reminder> getAll() {
		List<Reminder> articles = new ArrayList<Reminder>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(getTableName(), getColumns(),
				"sincronizado = 0 ", null, null, null, "id");
		try {
			if (c.moveToFirst()) {
				do {
					Reminder a = readRow(c);
					articles.add(a);
				} while (c.moveToNext());
			}
		} finally {
			c.close();
		}
		return articles;
	}

	@Override
	public void replaceAll(List<? extends Reminder> models) {
		SQLiteDatabase db = getWritableDatabase();
		// One transaction for the whole list. An exception keeps none of it, and the exception is
		// printed and rethrown.
		db.beginTransaction();
		try {
			for (Reminder article : models) {
				// The flag is set on the caller's object as well, so the written row and the
				// object agree.
				article.setSincronizado(1);
				// A positive id updates the existing row by id; any other id inserts a new one.
				if (article.getId() > 0) {
					db.update(getTableName(), toUpdateValues(article),
							"id=?", new String[] { article.getId() + "" });
				} else {
					db.insert(getTableName(), null, toInsertValues(article));
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		finally {
			db.endTransaction();
		}
	}

	@Override
	public Reminder getAt(int idWeb) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(getTableName(), getColumns(), "idWeb=?",
				new String[] { idWeb + "" }, null, null, null);
		try {
			if (c.moveToFirst()) {
				return readRow(c);
			}
		} finally {
			c.close();
		}

		return null;
	}

	@Override
	public List<Integer> getIndexesByCard(Tag card, int typeId) {
		List<Integer> indexes = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		// The tag id and type are concatenated into the selection as numbers. Only active links
		// count, in link id order, and a transaction linked twice to the tag appears twice.
		String selection = "idEtiqueta = " + card.getId()
				+ " AND tipoTransacao= " + typeId;
		Cursor c = db.query(getTableName(), new String[]{"idTransacao"}, "ativo = 0 and " + selection,
                null, null, null, "id");
		try {
			if(c.moveToFirst()){
				do{
					indexes.add(c.getInt(0));
				}while ((c.moveToNext()));
			}
		}finally {
			c.close();
		}
		return indexes;
	}

	@Override
	public List<Integer> getIndexesByPeriod(Tag card, int typeId, int initialDate, int finalDate) {
		List<Integer> indexes = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		String selection = "idEtiqueta = " + card.getId()
				+ " AND tipoTransacao= " + typeId;
		// The bounds come from DateUtils applied to both int arguments, and BETWEEN includes both
		// ends. "Data" matches the data column because SQLite column names ignore case.
		long llInitialDate = DateUtils.startOfMonthMillis(initialDate, finalDate);
		long llFinalDate = DateUtils.endOfMonthMillis(initialDate, finalDate);
		selection += " AND Data BETWEEN " + llInitialDate + " AND " + llFinalDate;
		Cursor c = db.query(getTableName(), new String[]{"idTransacao"}, "ativo = 0 and " + selection,
				null, null, null, "id");
		try {
			if(c.moveToFirst()){
				do{
					indexes.add(c.getInt(0));
				}while ((c.moveToNext()));
			}
		}finally {
			c.close();
		}
		return indexes;
	}

	@Override
	public List<Integer> getIndexesByList(List<? extends Tag> tags, int currentType) {
		StringBuilder template= new StringBuilder();
		// A null or empty list leaves the condition empty, so every active link of the type
		// matches.
		if(tags!=null && !tags.isEmpty()) {
            template = new StringBuilder("AND idEtiqueta IN(");
            for (int i = 0; i < tags.size(); i++) {
                // Ids 3 and 7 give "AND idEtiqueta IN(3,7)", making the selection "ativo = 0 AND
                // idEtiqueta IN(3,7) AND tipoTransacao = 2" for type 2.
                if (tags.size() - 1 == i) {//last element in array.
                    template.append(tags.get(i).getId());
                    template.append(")");
                } else {
                    template.append(tags.get(i).getId());
                    template.append(",");
                }
            }
        }
		String condition=  template.toString();
		String filterByTransactionType=" AND tipoTransacao = "+currentType;
		String selection = "ativo = 0 " + condition + filterByTransactionType;
		List<Integer> indexes = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		// DISTINCT returns each transaction once even when several listed tags link to it, so the
		// result holds transactions carrying any of the tags.
		Cursor c = db.query(getTableName(), new String[]{"DISTINCT(idTransacao)"}, selection, null, null, null, "id");
		try {
			if(c.moveToFirst()){
				do{
					indexes.add(c.getInt(0));
				}while (c.moveToNext());
			}
		} finally {
			c.close();
		}
		return indexes;
	}

	@Override
	public boolean isLinked(int tagId, int t, int cod) {
		// t is the transaction id and cod the transaction type, matched together with the tag id.
		String selection= "idTransacao = " + t + " AND tipoTransacao = " + cod + " AND idEtiqueta = " + tagId;

		SQLiteDatabase db = getReadableDatabase();

		Cursor c = db.query(getTableName(), getColumns(),
				"ativo = 0 and " + selection, null, null, null, "id");
		try {
			// True when at least one active link matches; the finally block closes the cursor
			// after the result is taken.
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

    @Override
    public Reminder findLink(int tagId, int t, int cod) {
        String selection = "idTransacao = " + t + " AND tipoTransacao = " + cod + " and idEtiqueta = " + tagId;
		// Any exception while opening or querying is printed and reported as null, the same result
		// as no match.
		try{
			SQLiteDatabase db = getReadableDatabase();

			Cursor c = db.query(getTableName(), getColumns(),
					"ativo = 0 and " + selection, null, null, null, "id");
			try {
				// With several active matches, the one with the lowest id is returned.
				if (c.moveToFirst())
					return readRow(c);
			} finally {
				c.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
        return null;
    }

	@Override
	public List<Reminder> findByTagId(int tagId) {
		List<Reminder> transactions=new ArrayList<>();
		String selection="idEtiqueta = "+tagId;
		// Returns the active links of one tag; TagDatabase.remove deactivates each of them through
		// remove.
		SQLiteDatabase db=getWritableDatabase();
		Cursor c=db.query(getTableName(),getColumns(),"ativo = 0 and "+selection,null,null,null,"id");
		try {
			if(c.moveToFirst()){
				do{
					transactions.add(readRow(c));
				}while (c.moveToNext());
			}
		}finally{
			c.close();
		}
		return transactions;
	}

	// Marks the link as inactive and pending synchronization
	@Override
	public boolean remove(Reminder model) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put("ativo",1);
		values.put("sincronizado", 0);
		// True when a row with this id was changed.
		return db.update(getTableName(),values,"id=?",new String[]{model.getId() + ""})>0;
	}

	@Override
	public List<Reminder> findByTransaction(int transactionId, int typeId) {
		List<Reminder> tts = new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		// All active links of one transaction of the given type, in id order.
		String selection = "idTransacao = " + transactionId + " AND tipoTransacao = " + typeId;
		Cursor c = db.query(getTableName(), getColumns(), "ativo = 0 and " + selection, null, null,
				null, "id");
		try {
			if (c.moveToFirst()) {
				do {
					tts.add(readRow(c));
				} while (c.moveToNext());
			}
		} finally {
			c.close();
		}
		return tts;
	}

	private Reminder readRow(Cursor c) {
		return TransactionTagMapper.INSTANCE.map(c);
	}

	private ContentValues toInsertValues(Reminder model){
		ContentValues values = new ContentValues();

		// The Reminder getters map onto link columns: getDia to idEtiqueta, getMes to idTransacao,
		// getAno to tipoTransacao.
		values.put("idEtiqueta", model.getDia());
		values.put("idTransacao", model.getMes());
		values.put("tipoTransacao", model.getAno());
		// getData must not be null; its time is stored as epoch milliseconds, the unit
		// getIndexesByPeriod compares against.
		values.put("data", model.getData().getTime());
		values.put("sincronizado", model.getSincronizado());
		values.put("idWeb", model.getIdWeb());
		values.put("ativo", model.getAtivo());
		// A missing uniqueId is replaced by a random UUID, so each inserted link gets one.
		if (model.getUniqueId() != null) {
			values.put("uniqueId", model.getUniqueId());
		} else {
			values.put("uniqueId", UUID.randomUUID().toString());
		}
		values.put("tokenSincronizacao", model.getTokenSincronizacao());

		return values;
	}

	private ContentValues toUpdateValues(Reminder model){
		ContentValues values = new ContentValues();

		values.put("idEtiqueta", model.getDia());
		values.put("idTransacao", model.getMes());
		values.put("tipoTransacao", model.getAno());
		values.put("data", model.getData().getTime());
		values.put("sincronizado", model.getSincronizado());
		values.put("idWeb", model.getIdWeb());
		values.put("ativo", model.getAtivo());
		// uniqueId is written as held by the model, even when null, unlike on insert.
		values.put("uniqueId", model.getUniqueId());
		values.put("tokenSincronizacao", model.getTokenSincronizacao());

		return values;
	}

	@Override
	public boolean addItem(Reminder model) {
		// No existing-link check is made here, unlike TagDatabase.addItem; a failed insert returns
		// -1 and gives false.
		SQLiteDatabase db = getWritableDatabase();
		long id=db.insert(getTableName(), null, toInsertValues(model));
		return id>0;
	}

	@Override
	public boolean update(Reminder model) {
		SQLiteDatabase db=getWritableDatabase();
		ContentValues values=toUpdateValues(model);
		// update returns the count of rows changed, so true means the row with this id was
		// updated.
		long id=db.update(getTableName(),values, "id=?", new String[]{model.getId()+""});
		return id>0;
	}
}
