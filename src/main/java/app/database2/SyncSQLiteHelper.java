/*
 * Abstract SQLiteOpenHelper that each table helper extends by naming its table through
 * getTableName. The shared queries assume that table has the columns id, idWeb, uniqueId,
 * sincronizado and ativo. The counts and lookups return 0 when no row matches, and the flag
 * helpers, hasUpdates and refresh, rewrite every row of the table. createUniqueIndex is meant to
 * be called with the database handed to a schema callback and runs only when a remote config flag
 * allows it.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.UUID;

import app.data.dao.BaseDataAccess;

public abstract class SyncSQLiteHelper extends SQLiteOpenHelper implements BaseDataAccess {
  /**
   * Every query in this class runs against this table, so a subclass must return the name used in
   * its CREATE TABLE.
   */
  protected abstract String getTableName();

  @Override
  public boolean isReady() {
    // True when at least one row is still unsynchronized. An empty table gives false.
    return (getSize() > 0);
  }

  @Override
  public void deleteAll() {
    getWritableDatabase().delete(getTableName(), null, null);
  }

  // Marks every row as not synchronized and clears its web id.
  @Override
  public boolean hasUpdates() {
    ContentValues values = new ContentValues();
    values.put("sincronizado", Integer.valueOf(0));
    values.put("idWeb", Integer.valueOf(0));
    // Returns false when the table is empty, since no row is updated.
    return (getWritableDatabase().update(getTableName(), values, null, null) > 0);
  }

  // Number of rows not yet synchronized.
  @Override
  public int getSize() {
    Cursor cursor = getReadableDatabase().query(getTableName(), new String[]{"count(id)"}, "sincronizado = 0 ", null, null, null, null);
    try {
      if (cursor.moveToFirst()) {
        int i = cursor.getInt(0);
        cursor.close();
        return i;
      }
      cursor.close();
      return 0;
    } catch (Throwable e) {
      cursor.close();
      throw e;
    }
  }

  @Override
  public int getVersion() {
    // Counts the rows with ativo 0, which deactivate flips to 1.
    Cursor cursor = getReadableDatabase().query(getTableName(), new String[]{"count(id)"}, "ativo = 0 ", null, null, null, null);
    try {
      if (cursor.moveToFirst()) {
        int i = cursor.getInt(0);
        cursor.close();
        return i;
      }
      cursor.close();
      return 0;
    } catch (Throwable e) {
      cursor.close();
      throw e;
    }
  }

  @Override
  public int getStatus(int idWeb) {
    // A web id of 0 is the value hasUpdates writes to every row, so it returns 0 at once instead
    // of matching those rows.
    if (idWeb == 0)
      return 0;
    Cursor cursor = getReadableDatabase().query(getTableName(), new String[]{"id"}, "idWeb=?", new String[]{"" + idWeb}, null, null, null);
    try {
      if (cursor.moveToFirst()) {
        int i = cursor.getInt(0);
        cursor.close();
        return i;
      }
      cursor.close();
      return 0;
    } catch (Throwable e) {
      cursor.close();
      throw e;
    }
  }

  @Override
  public int getIdByName(String ex) {
    // Both null and the literal text "null" return 0 without querying. Any other value returns the
    // local id of the first row with that uniqueId, or 0.
    if (ex == null || ex.equals("null"))
      return 0;
    Cursor cursor = getReadableDatabase().query(getTableName(), new String[]{"id"}, "uniqueId=?", new String[]{"" + ex}, null, null, null);
    try {
      if (cursor.moveToFirst()) {
        int i = cursor.getInt(0);
        cursor.close();
        return i;
      }
      cursor.close();
      return 0;
    } catch (Throwable e) {
      cursor.close();
      throw e;
    }
  }

  @Override
  public int getTypeCode(int id) {
    // Returns the idWeb stored for a local id, or 0 when the id is absent or the row has not been
    // synchronized.
    Cursor cursor = getReadableDatabase().query(getTableName(), new String[]{"idWeb"}, "id=?", new String[]{"" + id}, null, null, null);
    try {
      if (cursor.moveToFirst()) {
        int i = cursor.getInt(0);
        cursor.close();
        return i;
      }
      cursor.close();
      return 0;
    } catch (Throwable e) {
      cursor.close();
      throw e;
    }
  }

  protected SyncSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
    super(context, name, factory, version);
  }

  // Creates the index only when enabled by remote config.
  public void createUniqueIndex(SQLiteDatabase database, String indexName, String columns) {
    // For example, index "idx_uid" with columns "uniqueId" on TransferenciaFixa yields "CREATE
    // UNIQUE INDEX idx_uid ON TransferenciaFixa (uniqueId)".
    String sql = String.format("CREATE UNIQUE INDEX %s ON %s (%s)", indexName, getTableName(), columns);
    FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
    if (FirebaseRemoteConfig.getInstance().getBoolean("create_table_index_enabled"))
      try {
        database.execSQL(sql);
        return;
      } catch (Exception exception) {
        // Failures such as an existing index of the same name, or duplicate values, are recorded
        // in Crashlytics and not rethrown, so the schema setup goes on.
        firebaseCrashlytics.recordException(exception);
      }
  }

  // Gives every row a new random uniqueId.
  @Override
  public void refresh() {
    // Reads all local ids, then writes inside a single transaction so that every row gets its new
    // uniqueId in one commit.
    Cursor cursor = getReadableDatabase().query(getTableName(), new String[]{"id"}, null, null, null, null, null);
    try {
      SQLiteDatabase database = getWritableDatabase();
      database.beginTransaction();
      if (cursor.moveToFirst()) {
        do {
          // Each row gets its own random UUID. The id comes straight from the cursor as an
          // integer.
          database.execSQL("UPDATE " + getTableName() + " SET uniqueId='" + UUID.randomUUID().toString() + "' WHERE id = " + cursor.getInt(0));
        } while (cursor.moveToNext());
      }
      database.setTransactionSuccessful();
      database.endTransaction();
      return;
    } finally {
      if (cursor != null)
        cursor.close();
    }
  }
}
