/*
 * Extends d_2 with SupportSQLiteStatement's execute calls. Binds go through the superclass;
 * updates and inserts go to the same statement, kept here.
 */
package z3;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

class e_2 extends d_2 implements SupportSQLiteStatement {
    private final SQLiteStatement e;

    e_2(SQLiteStatement statement) {
        super(statement);
        e = statement;
    }

    @Override
    public int executeUpdateDelete() {
        return e.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        return e.executeInsert();
    }
}
