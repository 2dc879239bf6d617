/*
 * Predicate whose test may throw any checked exception to its caller.
 */
package function;

public interface ThrowingPredicate<T> {

    boolean test(T t) throws Exception;
}
