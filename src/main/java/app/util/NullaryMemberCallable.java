/*
 * Concrete zero-argument property reference, created through its public no-argument constructor.
 */
package app.util;

public class NullaryMemberCallable extends NullaryCallableBase {
    public NullaryMemberCallable() {
    }
}
