/*
 * Common base for Kotlin property references; it passes the receiver, owner class, name, signature
 * and flags to PropertyReference unchanged.
 */
package app.util;

import kotlin.jvm.internal.PropertyReference;

public abstract class CallableMemberBase extends PropertyReference {

    public CallableMemberBase() {
    }

    public CallableMemberBase(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}
