package app.util;

import app.util.e_2;

public class FieldGetterCallable extends UnaryCallableBase {
    /**
     * Always binds e_2.j as the receiver, so callers pass only owner, name, signature and flags.
     */
    public FieldGetterCallable(Class owner, String name, String signature, int flags) {
        super(e_2.j, owner, name, signature, flags);
    }

    // Reads the value through the reflected accessor.
    @Override
    public Object get(Object receiver) {
        return o().a(receiver);
    }
}
