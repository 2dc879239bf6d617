/*
 * Keeps app notifications in a SQLite table named Notificacao behind one lazily created instance.
 * addItem and updateItem turn an AppNotification into ContentValues and write them. getAll reads
 * back a filtered set newest first and fills each object by cursor position. The schema is at
 * version 1, and onUpgrade has no steps.
 */
package app.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.data.dao.TransferDataSource;
import app.model.AppNotification;

public class NotificationDao extends SyncSQLiteHelper implements TransferDataSource
{
    /**
     * Passed to the constructor as the schema version. Because onUpgrade is empty, raising it
     * would make no column changes to existing databases.
     */
    protected static int version = 1;

    private static TransferDataSource instance;

    private NotificationDao(Context context)
    {
        super(context, "Notificacao", null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // sincronizado, idWeb, ativo and tokenSincronizacao are written by the value builders, but
        // getAll reads back only the first eight columns.
        String sql = "CREATE TABLE Notificacao (" +
                "id INTEGER PRIMARY KEY autoincrement, " +
                "titulo TEXT NOT NULL,  " +
                "subtitulo TEXT,  " +
                "icon INTEGER,  " +
                "tipo INTEGER,  " +
                "lida INTEGER,  " +
                "data REAL,  " +
                "param TEXT,  " +
                "sincronizado INTEGER, " +
                "idWeb INTEGER," +
                "\tativo INTEGER, " +
                "tokenSincronizacao TEXT);";

        db.execSQL(sql);
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {

    }

    private ContentValues toInsertValues(AppNotification notification)
    {
        // No id is put, so SQLite assigns one through AUTOINCREMENT. The priority is stored in the
        // lida column and the label in param.
        ContentValues notificationValues = new ContentValues();
        notificationValues.put("titulo", notification.getTitle());
        notificationValues.put("subtitulo", notification.getSubtitle());
        notificationValues.put("icon", notification.getIcon());
        notificationValues.put("tipo", notification.getTipo());
        notificationValues.put("lida", notification.getPriority());
        notificationValues.put("data", notification.getData().getTime());
        notificationValues.put("param", notification.getLabel());
        notificationValues.put("sincronizado", notification.getSincronizado());
        notificationValues.put("idWeb", notification.getIdWeb());
        notificationValues.put("ativo", notification.getAtivo());
        notificationValues.put("tokenSincronizacao", notification.getTokenSincronizacao());
        return notificationValues;
    }

    private ContentValues toUpdateValues(AppNotification notification)
    {
        // Same fields as the insert builder. updateItem picks the row by id, which is why id is
        // not among the values.
        ContentValues notificationValues = new ContentValues();
        notificationValues.put("titulo", notification.getTitle());
        notificationValues.put("subtitulo", notification.getSubtitle());
        notificationValues.put("icon", notification.getIcon());
        notificationValues.put("tipo", notification.getTipo());
        notificationValues.put("lida", notification.getPriority());
        notificationValues.put("data", notification.getData().getTime());
        notificationValues.put("param", notification.getLabel());
        notificationValues.put("sincronizado", notification.getSincronizado());
        notificationValues.put("idWeb", notification.getIdWeb());
        notificationValues.put("ativo", notification.getAtivo());
        notificationValues.put("tokenSincronizacao", notification.getTokenSincronizacao());
        return notificationValues;
    }

    public static TransferDataSource getInstance(Context context)
    {
        // The instance is created on the first call with the application context; the context
        // passed on later calls is ignored.
        if (instance == null)
            instance = new NotificationDao(context.getApplicationContext());
        return instance;
    }

    @Override
    public void addItem(AppNotification notification)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = toInsertValues(notification);
        // The row id returned by insert is not stored back on the notification.
        db.insert("Notificacao", null, values);
    }

    @Override
    public void updateItem(AppNotification notification)
    {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = toUpdateValues(notification);
        // Matches by id; a notification whose id has no row changes nothing.
        db.update("Notificacao", values, "id=?", new String[]{"" + notification.getId()});
    }

    @Override
    public List<AppNotification> getAll()
    {
        List<AppNotification> notifications = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();
        // Only rows with ativo = 0 and lida equal to AppNotification.STATE_0 are returned, newest first.
        try(Cursor cursor = db.query("Notificacao", getColumns(), "ativo = 0  and lida =" + AppNotification.STATE_0,
                null, null, null, "data DESC"))
        {
            if (cursor.moveToFirst())
            {
                do
                {
                    AppNotification notification = new AppNotification();
                    // Fields are read by position, so getColumns must keep id, titulo, subtitulo,
                    // icon, tipo, lida, data and param as its first eight entries, in this order.
                    notification.setId(cursor.getInt(0));
                    notification.setTitle(cursor.getString(1));
                    notification.setSubtitle(cursor.getString(2));
                    notification.setIcon(cursor.getInt(3));
                    notification.setTipo(cursor.getInt(4));
                    notification.setPriority(cursor.getInt(5));
                    notification.setData(new Date(cursor.getLong(6)));
                    notification.setLabel(cursor.getString(7));
                    notifications.add(notification);
                } while (cursor.moveToNext());
            }
        }
        return notifications;
    }

    @Override
    protected String getTableName()
    {
        return "Notificacao";
    }

    protected String[] getColumns()
    {
        // getAll's index reads depend on this order. Adding entries at the end keeps them valid,
        // but reordering the first eight breaks the mapping.
        return new String[]{"id", "titulo", "subtitulo", "icon", "tipo", "lida", "data", "param", "sincronizado",
                "idWeb", "ativo"};
    }

    @Override
    public void close()
    {
        super.close();
    }
}
