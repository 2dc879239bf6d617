/*
 * Stores saved report filters (SavedFilter) in one SQLite table, Filtro, through a single lazily
 * created instance. toContentValues maps a filter to named columns for insert. fromCursor rebuilds
 * a filter by position from a row read with the getColumns projection. The ativo column is stored
 * inverted, with 0 meaning active: findByType keeps only ativo = 0 rows, and markAsSynced writes
 * 1, which drops that row from findByType's results.
 */
package app.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database2.SyncSQLiteHelper;
import br.com.lanvato.models.SavedFilter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FilterDao extends SyncSQLiteHelper {

    private static FilterDao instance;

    public static FilterDao getInstance( Context context ){
        if( instance == null ){
            // Uses the application context rather than the caller's, since the static instance
            // lives for the whole process. Later calls return this first instance, whatever
            // context they pass.
            instance = new FilterDao( context.getApplicationContext() );
        }
        return instance;
    }

    private FilterDao(Context context) {
        super(context, "Filtro", null, 1);
    }

    @Override
    protected String getTableName() {
        return "Filtro";
    }

    public void insert(SavedFilter relatorio) {
        // No id is put in the values, so the autoincrement key assigns it. The new id is not
        // written back into the filter object.
        getWritableDatabase().insert("Filtro", null, toContentValues(relatorio));
    }

    protected String[] getColumns() {
        // fromCursor reads this array by index, for example 9 is dataDe and 13 is idWeb, so
        // reordering entries here breaks that mapping. The table's tokenSincronizacao column is
        // not projected.
        return new String[] {"id", "nome", "situacao", "capital", "categoria", "ordenar", "tipo", "etiquetas", "personalizado", "dataDe", "dataAte", "ativo", "sincronizado", "idWeb"};
    }

    private ContentValues toContentValues( SavedFilter relatorio ) {
        ContentValues values = new ContentValues();
        values.put( "nome", relatorio.getNome() );
        values.put( "situacao", relatorio.getSituacao() );
        values.put( "capital", relatorio.getCapital() );
        values.put( "categoria", relatorio.getCategoria() );
        values.put( "ordenar", relatorio.getOrdenar() );
        values.put( "tipo", relatorio.getTipo() );
        values.put( "etiquetas", relatorio.getEtiquetas() );
        values.put( "personalizado", relatorio.getPersonalizado() );
        // Dates are stored only for a custom range (personalizado == 1), as epoch milliseconds
        // from Date.getTime. For any other value both date columns are left out of the values and
        // the inserted row has them NULL.
        if( relatorio.getPersonalizado() == 1 ){
            values.put( "dataDe", relatorio.getDataDe().getTime() );
            values.put( "dataAte", relatorio.getDataAte().getTime() );
        }
        // The "ativo" column stores 0 for active filters
        values.put( "ativo", relatorio.isActive() ? 0 : 1 );
        values.put( "sincronizado", relatorio.getSincronizado() );
        values.put( "idWeb", relatorio.getIdWeb() );
        return values;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here matches getColumns up to idWeb, so a row's positions line up with
        // fromCursor's indexes.
        db.execSQL("CREATE TABLE Filtro (id INTEGER PRIMARY KEY autoincrement, nome TEXT NOT NULL, situacao TEXT, capital TEXT, categoria TEXT, ordenar INTEGER, tipo INTEGER, etiquetas TEXT, personalizado INTEGER, dataDe REAL, dataAte REAL, ativo INTEGER, sincronizado INTEGER, idWeb INTEGER, tokenSincronizacao TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // Flags the row as inactive (ativo = 1) and pending synchronisation
    public boolean markAsSynced( SavedFilter onSyncRelatorio ) {
        ContentValues values = new ContentValues();
        values.put("ativo", 1);
        values.put("sincronizado", 0);
        SQLiteDatabase database = this.getWritableDatabase();
        // The id is bound as a string to the id=? placeholder. With no matching row, affectedRows
        // is 0 and the method returns false.
        int affectedRows  = database.update("Filtro", values, "id=?", new String[]{ onSyncRelatorio.getId()+"" } );
        return affectedRows > 0;
    }

    public List<SavedFilter> findByType(int i) {
        List<SavedFilter> lista = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // ativo = 0 selects active rows, given the inverted storage. The int is concatenated in
        // directly, so it needs no quoting.
        String sql = "ativo = 0 and tipo = " + i;
        String order = "nome";
        try ( Cursor cursor = db.query("Filtro", getColumns(), sql, null, null, null, order ))
        {
            // With no rows, moveToFirst is false and an empty list, never null, is returned.
            // try-with-resources closes the cursor on every path.
            if (cursor.moveToFirst()) {
                do {
                    lista.add( fromCursor( cursor ) );
                } while (cursor.moveToNext());
            }
        }
        return lista;
    }

    private SavedFilter fromCursor( Cursor cursor ) {
        SavedFilter relatorio = new SavedFilter();
        relatorio.setId(cursor.getInt(0));
        relatorio.setNome(cursor.getString(1));
        relatorio.setSituacao(cursor.getString(2));
        relatorio.setCapital(cursor.getString(3));
        relatorio.setCategoria(cursor.getString(4));
        relatorio.setOrdenar(cursor.getInt(5));
        relatorio.setTipo(cursor.getInt(6));
        relatorio.setEtiquetas(cursor.getString(7));
        relatorio.setPersonalizado(cursor.getInt(8));
        // Mirrors toContentValues: the dates are read back as longs only when personalizado is 1.
        // Otherwise the filter keeps whatever dataDe and dataAte a new SavedFilter starts with.
        if( relatorio.getPersonalizado() == 1 ){
            relatorio.setDataDe(new Date(cursor.getLong(9)));
            relatorio.setDataAte(new Date(cursor.getLong(10)));
        }
        // The raw stored value is passed to setAtivo, so 0 here means active.
        relatorio.setAtivo(cursor.getInt(11));
        relatorio.setSincronizado(cursor.getInt(12));
        relatorio.setIdWeb(cursor.getInt(13));
        return relatorio;
    }
}
