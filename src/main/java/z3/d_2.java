/*
 * Wraps an Android SQLiteProgram behind the androidx SupportSQLiteProgram interface. Each bind and
 * close call is forwarded unchanged, with the same index and value.
 */
package z3;

import android.database.sqlite.SQLiteProgram;

class d_2 implements androidx.sqlite.db.SupportSQLiteProgram {
    /**
     * Also receives e_2's statement through super, so bind and close calls on e_2 act on it.
     */
    private final SQLiteProgram d;

    d_2(SQLiteProgram program) {
        d = program;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        d.bindBlob(index, value);
    }

    @Override
    public void close() {
        d.close();
    }

    @Override
    public void bindDouble(int index, double value) {
        d.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        d.bindLong(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        d.bindString(index, value);
    }

    @Override
    public void bindNull(int index) {
        d.bindNull(index);
    }
}
