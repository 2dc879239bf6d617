package z3;

import android.database.sqlite.SQLiteProgram;

/**
 * Forwards each bind to the wrapped program. Indexes start at 1, as SQLite numbers its parameters.
 */
class d_2 implements y3.d_2 {
    private final SQLiteProgram d;

    d_2(SQLiteProgram program) {
        d = program;
    }

    @Override
    public void F5(int index, byte[] value) {
        d.bindBlob(index, value);
    }

    /**
     * Closes the wrapped program, so no further binds work after this.
     */
    @Override
    public void close() {
        d.close();
    }

    @Override
    public void n1(int index, double value) {
        d.bindDouble(index, value);
    }

    @Override
    public void p5(int index, long value) {
        d.bindLong(index, value);
    }

    @Override
    public void v4(int index, String value) {
        d.bindString(index, value);
    }

    @Override
    public void w6(int index) {
        d.bindNull(index);
    }
}
