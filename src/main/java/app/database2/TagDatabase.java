/*
 * Stores tags in the Etiqueta SQLite table as a process-wide singleton and serves them through the
 * CardDataSource interface. Rows are never deleted: remove sets ativo to 1, so the lookups meant
 * for the user filter on ativo = 0. getAll returns rows whose sincronizado flag is 0, the value
 * remove writes, while replaceAll stores every row it gets with the flag set to 1. Each row is
 * turned into a Tag by LabelMapper, and removing a tag first deactivates its links through
 * TagTransactionDatabase.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.data.dao.CardDataSource;
import app.data.dao.RecurrenceDataSource;

import app.mapper4.LabelMapper;
import app.model.Reminder;
import app.model.Tag;

public class TagDatabase extends SyncSQLiteHelper implements CardDataSource {
	/**
	 * Shared instance, created on the first getInstance call and then returned by every later
	 * call.
	 */
	private static CardDataSource instance;

	public static CardDataSource getInstance(Context context){
		if(instance==null)
			instance=new TagDatabase(context.getApplicationContext());
		return instance;
	}

	private TagDatabase(Context context) {
		// Version 2 pairs with onUpgrade, which adds the uniqueId column to tables created at
		// version 1.
		super(context, "Etiqueta",null, 2);
	}

	@Override
	protected String getTableName() {
		return "Etiqueta";
	}

	/**
	 * Columns read back by every full-row query; tokenSincronizacao is written on insert and
	 * update but is not selected here.
	 */
	protected String[] getColumns() {
		return new String[] {"id", "nome", "sincronizado", "idWeb", "ativo", "uniqueId" };
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Etiqueta " +
				"( id INTEGER PRIMARY KEY autoincrement, nome TEXT NOT NULL,  sincronizado "+
				"INTEGER, idWeb INTEGER, ativo INTEGER,  uniqueId TEXT, tokenSincronizacao TEXT);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			// Tables created by this onCreate already have uniqueId, so only version 1 tables need
			// the column added.
			db.execSQL("ALTER TABLE Etiqueta ADD COLUMN uniqueId TEXT;");
		}
	}

	@Override
	public List<Tag> getAll() {
		List<Tag> articles = new ArrayList<Tag>();
		// Only rows with sincronizado 0 are returned, inactive ones included, ordered by name.
		Cursor c = getReadableDatabase().query(getTableName(), getColumns(),
				"sincronizado = 0 ", null, null, null, "nome");
		try {
			if (c.moveToFirst()) {
				do {
					Tag a = readRow(c);
					articles.add(a);
				} while (c.moveToNext());
			}
		} finally {
			c.close();
		}

		return articles;
	}

	@Override
	public void replaceAll(List<? extends Tag> models) {
		SQLiteDatabase db = getWritableDatabase();
		// All rows go in one transaction. An exception is printed and not rethrown; because
		// setTransactionSuccessful is then skipped, endTransaction rolls the whole list back and
		// the caller sees no error.
		db.beginTransaction();
		try {
			for (Tag article : models) {
				// The flag is set on the caller's object too, so the same value is written and the
				// object reads as synchronized afterwards.
				article.setSincronizado(1);
				// A positive id means the row exists locally and is updated by id; an id of 0 or
				// less inserts a new row.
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
		}
		finally {
			db.endTransaction();
		}
	}

	@Override
	public Tag findByIdWeb(int idWeb) {
		Cursor c = getReadableDatabase().query(getTableName(), getColumns(),
				"idWeb=?", new String[] { idWeb + "" }, null, null, null);
		try {
			if (c.moveToFirst()) {
				return readRow(c);
			}
		} finally {
			c.close();
		}

		return null;
	}

	private Tag readRow(Cursor c) {
		return LabelMapper.INSTANCE.map(c);
	}

	private ContentValues toInsertValues(Tag tag){
		ContentValues values = new ContentValues();

		// Names are stored trimmed and lower-cased in the device locale, so " Food " becomes
		// "food"; toUpdateValues does not do this.
		values.put("nome",
				tag.getNome().trim().toLowerCase(Locale.getDefault()));

		values.put("sincronizado", tag.getSincronizado());
		values.put("idWeb", tag.getIdWeb());
		values.put("ativo", tag.getAtivo());

		// A missing uniqueId is replaced by a random UUID, so each inserted row gets one.
		if (tag.getUniqueId() != null) {
			values.put("uniqueId", tag.getUniqueId());
		} else {
			values.put("uniqueId", UUID.randomUUID().toString());
		}
		values.put("tokenSincronizacao", tag.getTokenSincronizacao());

		return values;
	}

	private ContentValues toUpdateValues(Tag tag){
		ContentValues values = new ContentValues();

		// The name is written as given, and uniqueId is written even when null, unlike on insert.
		values.put("nome", tag.getNome());
		values.put("sincronizado", tag.getSincronizado());
		values.put("idWeb", tag.getIdWeb());
		values.put("ativo", tag.getAtivo());
		values.put("uniqueId", tag.getUniqueId());
		values.put("tokenSincronizacao", tag.getTokenSincronizacao());

		return values;
	}

	@Override
	public List<Tag> getActive() {
		List<Tag> tags=new ArrayList<>();
		SQLiteDatabase db = getReadableDatabase();
		// Active tags sorted ignoring case, so "apple" comes before "Banana".
		Cursor c = db.query(getTableName(), getColumns(), "ativo = 0 ", null, null, null, "nome COLLATE NOCASE");
		try {
			if (c.moveToFirst()) {
				do {
					Tag tag = readRow(c);
					tags.add(tag);
				} while (c.moveToNext());
			}
		} finally {
			c.close();
		}
		return tags;
	}

	@Override
	public List<String> getNames() {
		List<String> names=new ArrayList<>();
		SQLiteDatabase db=getReadableDatabase();
		// Names of active tags only, in plain binary order of the nome column.
		Cursor c=db.query(getTableName(), new String[]{ "nome"}, "ativo = 0 ", null, null, null, "nome");
		try {
			if (c.moveToFirst()) {
				do {
					names.add(c.getString(0));
				} while (c.moveToNext());
			}
		} finally {
			c.close();
		}
		return names;
	}

	@Override
	public boolean addItem(Tag tag) {
		// An active tag whose name matches ignoring case makes this return false without writing
		// anything.
		if(findByName(tag.getNome())!=null)
			return false;
		SQLiteDatabase db = getWritableDatabase();
		long id = db.insert(getTableName(), null, toInsertValues(tag));

		// SQLiteDatabase.insert returns -1 on failure, so only a new row id gives true.
		return id > 0;
	}

	@Override
	public Tag getNewest() {
		SQLiteDatabase db=getReadableDatabase();
		// Highest id first with limit "1" gives the most recently inserted row, active or not;
		// null on an empty table.
		Cursor c=db.query(getTableName(), getColumns(), null, null, null, null,"id DESC","1");
		try {
			if(c.moveToFirst()){
				return readRow(c);
			}
		} finally {
			c.close();
		}
		return null;
	}

	@Override
	public Tag findById(int id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = db.query(getTableName(), getColumns(), "id=?",
				new String[] { id + "" }, null, null, null);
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
	public Tag findByName(String name){
		SQLiteDatabase db=getReadableDatabase();
		// Both sides are upper-cased, so "food " finds a stored "Food"; the argument is trimmed
		// after upper-casing and inactive tags are ignored.
		Cursor c=db.query(getTableName(),getColumns(),"ativo = 0  and UPPER(nome)=? ", new String[]{name.toUpperCase(Locale.US).trim()+""},null,null,null);
		try{
			if (c.moveToFirst())
				return readRow(c);
		}finally{
			c.close();
		}
		return null;
	}

	// Deactivates every link of the tag to transactions, then the tag itself
	@Override
	public boolean remove(Context context, Tag tag) {
		// Each link is deactivated by its own update, and no transaction wraps these steps
		// together with the tag update.
		RecurrenceDataSource dataSource= TagTransactionDatabase.getInstance(context);
		List<Reminder> tagTransactions= dataSource.findByTagId(tag.getId());

		for(Reminder tagTransaction:tagTransactions)
			dataSource.remove(tagTransaction);

		ContentValues values = new ContentValues();
		values.put("ativo", 1);
		// sincronizado 0 puts the removed tag back into getAll so the deactivation can be sent.
		values.put("sincronizado", 0);

		SQLiteDatabase db=getWritableDatabase();
		return db.update(getTableName(),values,"id=?",new String[]{tag.getId()+""})>0;
	}

	// Returns true when no active tag has exactly this name
	@Override
	public boolean isNameAvailable(String name) {
		SQLiteDatabase db = getReadableDatabase();
		// Unlike findByName this comparison is exact and case-sensitive, so "Food" counts as
		// available when only "food" exists.
		Cursor c = db.query(getTableName(), getColumns(),
				"ativo = 0 and nome=?", new String[] { name + "" }, null, null, null);
		try {
			if (!c.moveToFirst())
				return true;
		} finally {
			c.close();
		}
		return false;
	}

	@Override
	public boolean update(Tag model) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values=toUpdateValues(model);
		// True when at least one row with this id was changed.
		return db.update(getTableName(), values, "id=?",
				new String[] { model.getId() + "" })>0;
	}
}
