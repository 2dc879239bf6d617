/*
 * Keeps earned medals, each with the date it was reached and a type, in a SQLite table through one
 * shared instance that getInstancia and getInstance both return. onCreate defines the schema and
 * the column list, and getLista maps every row by position, ordered by tipo.
 */
package br.com.brivirix.dao.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.brivirix.dao.MedalhaDAO;
import br.com.brivirix.model.Medalha;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MedalhaDAOImpl extends BaseDAOImpl implements MedalhaDAO {

    /**
     * The instance is created on the first call to either accessor; later arguments are ignored.
     */
    private static MedalhaDAO instancia;
    private static String TABELA = "Medalha";

    /**
     * Construtor
     *
     * @param context - Contexto da tela
     * @param name    - Nome da database
     * @param factory - CursorFactory
     * @param version - Versão do app
     */
    private MedalhaDAOImpl(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // TABELA is used as the database name and the inherited VERSION as the version, so the
        // name and version arguments go unused.
        super(context, TABELA, factory, VERSION);
    }

    public static MedalhaDAO getInstancia(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (instancia == null) {
            instancia = new MedalhaDAOImpl(context, name, factory, version);
        }
        return instancia;
    }

    public static MedalhaDAO getInstance(Context context) {
        if (instancia == null) {
            instancia = new MedalhaDAOImpl(context, null, null, BaseDAOImpl.VERSION);
        }
        return instancia;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column list is set only here, and its order gives the indexes getLista reads: 0 id,
        // 1 dataAlcancada, 2 tipo.
        String[] colunas = {"id", "dataAlcancada", "tipo"};
        setColunas(colunas);
        String sql = "CREATE TABLE " +
                TABELA + " (id INTEGER PRIMARY KEY autoincrement, dataAlcancada REAL NOT NULL, " +
                "\ttipo INTEGER NOT NULL );";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops and recreates the table, so upgrading discards every stored medal.
        db.execSQL("DROP TABLE IF EXISTS " + TABELA);
        onCreate(db);
    }

    @Override
    public List<Medalha> getLista() {
        List<Medalha> lista = new ArrayList<Medalha>();
        // No filter is applied, so every medal is returned, grouped in ascending tipo order.
        Cursor c = getWritableDatabase().query(TABELA, getColunas(), null, null, null, null, "tipo");
        if (c.moveToFirst()) {
            do {
                Medalha medalha = new Medalha();
                medalha.setId(c.getInt(0));
                medalha.setDataAlcancada(new Date(c.getLong(1)));
                medalha.setTipo(c.getInt(2));
                lista.add(medalha);
            } while (c.moveToNext());
        }
        c.close();
        return lista;
    }
}
