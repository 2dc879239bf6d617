package z3;

import android.database.sqlite.SQLiteStatement;

import y3.f_2;

class e_2 extends d_2 implements f_2 {
    private final SQLiteStatement e;

    /**
     * The same statement also backs the superclass, so binds and executes act on one object.
     */
    e_2(SQLiteStatement statement) {
        super(statement);
        e = statement;
    }

    @Override
    public int W0() {
        return e.executeUpdateDelete();
    }

    @Override
    public long Z3() {
        return e.executeInsert();
    }
}
