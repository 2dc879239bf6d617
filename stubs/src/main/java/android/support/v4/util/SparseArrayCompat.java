// Stand-in for the support library's SparseArrayCompat (android.support.v4, not served by the registry),
// MaterialCalendarView 1.4.3's day cache: the androidx SparseArrayCompat under the old name.
package android.support.v4.util;

public class SparseArrayCompat<E> extends androidx.collection.SparseArrayCompat<E> {
}
