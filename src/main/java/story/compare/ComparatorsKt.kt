/*
 * Builds multi-key comparators: each selector extracts a key from both values, and the first pair
 * of keys that compares unequal decides the order, with null keys placed before non-null ones.
 */
package story.compare

public fun <T> comparatorOf(vararg selectors: (T) -> Comparable<*>): Comparator<T> {
    // At least one selector is required, so an empty call throws IllegalArgumentException.
    require(selectors.size > 0)
    return Comparator<T> { a, b -> compareBySelectors(a, b, selectors = selectors) }
}

public fun <T> compareBySelectors(a: T, b: T, selectors: Array<out (T) -> Comparable<*>>): Int =
    compareWithSelectors(a, b, selectors)

private fun <T> compareWithSelectors(a: T, b: T, selectors: Array<out (T) -> Comparable<*>>): Int {
    for (selector in selectors) {
        val result = compareNullable(selector(a), selector(b))
        if (result != 0) return result
    }
    return 0
}

public fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
    // Identical references, including two nulls, compare equal; for example keys null and 3 yield
    // -1.
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    @Suppress("UNCHECKED_CAST")
    return (a as Comparable<Any>).compareTo(b)
}

/**
 * Returns a comparator that uses the *natural order* of values.
 *
 * The comparator throws a [ClassCastException] when comparing non-`Comparable` values.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Comparable<T>> naturalOrder(): Comparator<T> =
    NaturalOrderComparator as Comparator<T>
