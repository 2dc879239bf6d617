/*
 * One-argument Kotlin property reference with no bound receiver; get hands the caller's receiver
 * to the getter that UnaryCallableBase obtains through Reflection.property1.
 */
package app.util;

import kotlin.jvm.internal.CallableReference;

public class FieldGetterCallable extends UnaryCallableBase {
    public FieldGetterCallable(Class owner, String name, String signature, int flags) {
        super(CallableReference.NO_RECEIVER, owner, name, signature, flags);
    }

    // Reads the value through the reflected accessor.
    @Override
    public Object get(Object receiver) {
        return getGetter().call(receiver);
    }
}
