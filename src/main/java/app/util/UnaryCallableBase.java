/*
 * Base for one-argument Kotlin property references. invoke(receiver) forwards to get(receiver),
 * which subclasses supply. computeReflected asks Reflection.property1 for the reflected property,
 * and getGetter takes the getter from that result. Subclasses such as FieldGetterCallable read a
 * value by calling that getter with the receiver.
 */
package app.util;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KCallable;
import kotlin.reflect.KProperty1;

public abstract class UnaryCallableBase extends CallableMemberBase implements KProperty1 {
    public UnaryCallableBase(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }

    @Override
    protected KCallable computeReflected() {
        return Reflection.property1(this);
    }

    @Override
    public Object invoke(Object receiver) {
        return get(receiver);
    }

    /**
     * Casts the result of getReflected() to KProperty1 and throws ClassCastException if it is anything else.
     */
    @Override
    public KProperty1.Getter getGetter() {
        return ((KProperty1) getReflected()).getGetter();
    }
}
