/*
 * Base for zero-argument Kotlin property references: invoke delegates to get, and
 * Reflection.property0 produces the reflected form.
 */
package app.util;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KCallable;
import kotlin.reflect.KProperty0;

public abstract class NullaryCallableBase extends CallableMemberBase implements KProperty0 {
    @Override
    protected KCallable computeReflected() {
        return Reflection.property0(this);
    }

    @Override
    public Object invoke() {
        return get();
    }
}
