package app.util;

import app.util.e0_2;

public abstract class CallableMemberBase extends e0_2 {

    public CallableMemberBase() {
    }

    /**
     * Passes receiver, owner, name, signature and flags to the superclass unchanged.
     */
    public CallableMemberBase(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
