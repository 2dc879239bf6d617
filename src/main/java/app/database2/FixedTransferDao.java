/*
 * Stores capital transfer records in the SQLite table TransferenciaFixa and tracks their
 * synchronization through the sincronizado, idWeb and ativo flags. The first getInstance call
 * creates one shared instance on the application context. Reads go through fromCursor, which
 * builds each object with FixedTransferMapper and then resolves the source and target capitals by
 * id through a TransactionDataAccess injected by Koin. Inserts build their values with
 * toContentValues, which creates a uniqueId when none is set. Updates build theirs with
 * toUpdateValues, which keeps the stored tokenSincronizacao when the object has none. A row with
 * ativo 0 is active, and deactivate sets it to 1 instead of deleting the row.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.mapper4.FixedTransferMapper;

import br.com.lanvato.models.CapitalTransfer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.repository.RecordRepository;

import org.koin.java.KoinJavaComponent;

import kotlin.Lazy;

import app.data.dao.TransactionDataAccess;

public class FixedTransferDao extends SyncSQLiteHelper implements RecordRepository {
  /**
   * Koin resolves this lazily on the first getValue call inside fromCursor, so the
   * TransactionDataAccess binding only has to exist once a row is read.
   */
  private final Lazy<TransactionDataAccess> capitalRepository = KoinJavaComponent.<TransactionDataAccess>inject(TransactionDataAccess.class);
  
  /**
   * Shared instance created by the first getInstance call and reused for every later call,
   * whatever context is passed.
   */
  private static RecordRepository instance;
  
  private FixedTransferDao(Context context) {
    super(context, "TransferenciaFixa", null, 1);
  }
  
  /**
   * Wraps the application context rather than the caller's context, so the shared helper does not
   * hold on to an activity.
   */
  public static RecordRepository getInstance(Context context) {
    if (instance == null)
      instance = new FixedTransferDao(context.getApplicationContext()); 
    return instance;
  }
  
  @Override
  public void onCreate(SQLiteDatabase database) {
    // The table keeps the local autoincrement id apart from idWeb, the server-side id, and from
    // uniqueId, the random text key given on insert.
    database.execSQL("CREATE TABLE TransferenciaFixa (id INTEGER PRIMARY KEY autoincrement,dia INTEGER NOT NULL, deCapital INTEGER NOT NULL, paraCapital INTEGER NOT NULL, valor REAL, sincronizado INTEGER, idWeb INTEGER, ativo INTEGER, uniqueId TEXT, observacao TEXT, tokenSincronizacao TEXT);");
  }
  
  /**
   * The schema is at version 1, so no migration steps run here.
   */
  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}
  
  @Override
  protected String getTableName() {
    return "TransferenciaFixa";
  }
  
  /**
   * tokenSincronizacao is left out of this list, so queries that use it do not select that column.
   */
  protected String[] getColumns() {
    return new String[] { 
        "id", "dia", "deCapital", "paraCapital", "valor", "sincronizado", "idWeb", "ativo", "uniqueId", "observacao" };
  }

  // Values for an insert; a missing uniqueId gets a new random one.
  private ContentValues toContentValues(CapitalTransfer transfer) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("dia", Integer.valueOf(transfer.getDia()));
    // deCapital, paraCapital and valor must be non-null, because their ids and double value are
    // read here directly.
    contentValues.put("deCapital", Integer.valueOf(transfer.getDeCapital().getId()));
    contentValues.put("paraCapital", Integer.valueOf(transfer.getParaCapital().getId()));
    contentValues.put("valor", Double.valueOf(transfer.getValor().doubleValue()));
    contentValues.put("sincronizado", Integer.valueOf(transfer.getSincronizado()));
    contentValues.put("idWeb", Integer.valueOf(transfer.getIdWeb()));
    contentValues.put("ativo", Integer.valueOf(transfer.getAtivo()));
    contentValues.put("observacao", transfer.getObservacao());
    if (transfer.getUniqueId() != null) {
      contentValues.put("uniqueId", transfer.getUniqueId());
    } else {
      contentValues.put("uniqueId", UUID.randomUUID().toString());
    } 
    // The token is written as given, including null, which stores SQL NULL.
    contentValues.put("tokenSincronizacao", transfer.getTokenSincronizacao());
    return contentValues;
  }

  private CapitalTransfer fromCursor(Cursor cursor) {
    // The mapper fills in only the capital ids, and the two lookups below replace them with full
    // capital objects from the injected data access.
    CapitalTransfer capitalTransfer = FixedTransferMapper.INSTANCE.map(cursor);
    capitalTransfer.setDeCapital(this.capitalRepository.getValue().getByIndex(capitalTransfer.getIdDeCapital()));
    capitalTransfer.setParaCapital(this.capitalRepository.getValue().getByIndex(capitalTransfer.getIdParaCapital()));
    return capitalTransfer;
  }

  @Override
  public CapitalTransfer getByIdWeb(int idWeb) {
    // Returns the first row with a matching idWeb, or null when none matches.
    Cursor cursor = getReadableDatabase().query("TransferenciaFixa", getColumns(), "idWeb=?", new String[] { "" + idWeb }, null, null, null);
    try {
      if (cursor.moveToFirst()) {
        CapitalTransfer capitalTransfer = fromCursor(cursor);
        cursor.close();
        return capitalTransfer;
      } 
      cursor.close();
    } catch (Throwable e) {
      cursor.close();
      throw e;
    } 
    return null;
  }

  // Stores the transfers as synchronized, updating existing rows and inserting new ones.
  @Override
  public void saveAll(List<CapitalTransfer> transfers) {
    SQLiteDatabase database = getWritableDatabase();
    database.beginTransaction();
    try {
      for (CapitalTransfer capitalTransfer : transfers) {
        // Set before the values are built so that every stored row carries sincronizado 1.
        capitalTransfer.setSincronizado(1);
        // A positive id means the row already exists locally. For example, id 7 updates row 7,
        // while id 0 inserts a new row with a fresh uniqueId. An update whose id matches no row
        // changes nothing and raises no error.
        if (capitalTransfer.getId() > 0) {
          database.update("TransferenciaFixa", toUpdateValues(capitalTransfer), "id=?", new String[] { "" + capitalTransfer.getId() });
        } else {
          database.insert("TransferenciaFixa", null, toContentValues(capitalTransfer));
        } 
      } 
      database.setTransactionSuccessful();
    } catch (Exception exception) {
      // setTransactionSuccessful was not reached, so endTransaction rolls back the whole batch
      // before the wrapped exception reaches the caller.
      exception.printStackTrace();
      throw new RuntimeException(exception);
    } finally {
      database.endTransaction();
    } 
  }
  
  @Override
  public List<CapitalTransfer> getAll() {
    ArrayList<CapitalTransfer> arrayList = new ArrayList<>();
    // Lists only the rows not yet synchronized, newest id first. The list is empty when there are
    // none.
    Cursor cursor = getReadableDatabase().query("TransferenciaFixa", getColumns(), "sincronizado = 0 ", null, null, null, "id DESC");
    try {
      if (cursor.moveToFirst())
        do {
          arrayList.add(fromCursor(cursor));
        } while (cursor.moveToNext()); 
      cursor.close();
      return arrayList;
    } catch (Throwable e) {
      cursor.close();
      throw e;
    } 
  }

  @Override
  public CapitalTransfer getAt(int id) {
    Cursor cursor = getReadableDatabase().query("TransferenciaFixa", getColumns(), "id=?", new String[] { "" + id }, null, null, null);
    try {
      if (cursor.moveToFirst()) {
        CapitalTransfer capitalTransfer = fromCursor(cursor);
        cursor.close();
        return capitalTransfer;
      } 
      cursor.close();
    } catch (Throwable e) {
      cursor.close();
      throw e;
    } 
    // A missing id returns a new empty CapitalTransfer rather than null, unlike getByIdWeb.
    return new CapitalTransfer();
  }

  @Override
  public List<CapitalTransfer> getPending() {
    ArrayList<CapitalTransfer> arrayList = new ArrayList<>();
    // Selects the active rows, those with ativo 0, newest first.
    Cursor cursor = getReadableDatabase().query("TransferenciaFixa", getColumns(), "ativo = 0 ", null, null, null, "id DESC");
    try {
      if (cursor.moveToFirst())
        do {
          arrayList.add(fromCursor(cursor));
        } while (cursor.moveToNext()); 
      cursor.close();
      return arrayList;
    } catch (Throwable e) {
      cursor.close();
      throw e;
    } 
  }

  @Override
  public List<CapitalTransfer> getByMonth(int day) {
    ArrayList<CapitalTransfer> arrayList = new ArrayList<>();
    // For example, day 15 gives the filter "ativo = 0 and dia <= 15", which returns every active
    // transfer whose day falls between the start of the month and the 15th.
    String str = " dia <= " + day;
    Cursor cursor = getReadableDatabase().query("TransferenciaFixa", getColumns(), "ativo = 0 and " + str, null, null, null, "id DESC");
    try {
      if (cursor.moveToFirst())
        do {
          arrayList.add(fromCursor(cursor));
        } while (cursor.moveToNext()); 
      cursor.close();
      return arrayList;
    } catch (Throwable e) {
      cursor.close();
      throw e;
    } 
  }

  @Override
  public boolean insert(CapitalTransfer transfer) {
    // SQLiteDatabase.insert returns -1 on failure, so true means the row was written.
    return (getWritableDatabase().insert("TransferenciaFixa", null, toContentValues(transfer)) > 0L);
  }

  // Soft delete: flags the row inactive and pending synchronization.
  @Override
  public boolean deactivate(CapitalTransfer transfer) {
    ContentValues contentValues = new ContentValues();
    // Only these two flags change. Setting sincronizado to 0 puts the row back into getAll so the
    // deactivation is sent on the next synchronization.
    contentValues.put("ativo", Integer.valueOf(1));
    contentValues.put("sincronizado", Integer.valueOf(0));
    return (getWritableDatabase().update("TransferenciaFixa", contentValues, "id=?", new String[] { "" + transfer.getId() }) > 0);
  }

  private ContentValues toUpdateValues(CapitalTransfer transfer) {
    ContentValues contentValues = new ContentValues();
    contentValues.put("dia", Integer.valueOf(transfer.getDia()));
    contentValues.put("deCapital", Integer.valueOf(transfer.getDeCapital().getId()));
    contentValues.put("paraCapital", Integer.valueOf(transfer.getParaCapital().getId()));
    contentValues.put("valor", Double.valueOf(transfer.getValor().doubleValue()));
    contentValues.put("sincronizado", Integer.valueOf(transfer.getSincronizado()));
    contentValues.put("idWeb", Integer.valueOf(transfer.getIdWeb()));
    contentValues.put("ativo", Integer.valueOf(transfer.getAtivo()));
    // Unlike the insert path, uniqueId is written as is, so a null here clears the stored value.
    contentValues.put("uniqueId", transfer.getUniqueId());
    contentValues.put("observacao", transfer.getObservacao());
    // Leaving the key out of the values keeps the stored token when the object carries none.
    if (transfer.getTokenSincronizacao() != null)
      contentValues.put("tokenSincronizacao", transfer.getTokenSincronizacao());
    return contentValues;
  }

  @Override
  public boolean update(CapitalTransfer transfer) {
    // Returns true when at least one row with this id was changed.
    return (getWritableDatabase().update("TransferenciaFixa", toUpdateValues(transfer), "id=?", new String[] { transfer.getId() + "" }) > 0);
  }
}
