package app.util;

import app.util.l0_2;
import ht.a_2;
import ht.e_2;

public abstract class NullaryCallableBase extends CallableMemberBase implements e_2 {
    @Override
    protected a_2 c() {
        return l0_2.d(this);
    }

    /**
     * Zero-argument invocation delegates to get(), so both always return the same value.
     */
    @Override
    public Object invoke() {
        return get();
    }
}
