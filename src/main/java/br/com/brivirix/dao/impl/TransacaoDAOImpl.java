/*
 * Connects TransacaoDAO to the shared BaseDAOImpl helper, passing name, factory and version
 * through unchanged, with no table logic of its own.
 */
package br.com.brivirix.dao.impl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.brivirix.dao.TransacaoDAO;

public class TransacaoDAOImpl extends BaseDAOImpl implements TransacaoDAO {

    public TransacaoDAOImpl(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
