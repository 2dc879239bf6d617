package app.util;

import app.util.l0_2;
import ht.a_2;
import ht.f_2;
import ht.h_2;

public abstract class UnaryCallableBase extends CallableMemberBase implements f_2 {
    public UnaryCallableBase(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    protected a_2 c() {
        return l0_2.e(this);
    }

    /**
     * One-argument invocation delegates directly to get(receiver).
     */
    @Override
    public Object invoke(Object receiver) {
        return get(receiver);
    }

    /**
     * Casts the result of i() to f_2 and throws ClassCastException if it is anything else.
     */
    @Override
    public h_2.a_2 o() {
        return ((f_2) i()).o();
    }
}
