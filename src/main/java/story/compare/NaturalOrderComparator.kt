/*
 * Singleton comparator that uses each value's own compareTo; reversing it gives the reverse-order
 * singleton.
 */
package story.compare

internal object NaturalOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)
    override fun reversed(): Comparator<Comparable<Any>> = ReverseOrderComparator
}
