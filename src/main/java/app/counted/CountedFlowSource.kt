/*
 * Pairs a Sequence of items with a separately exposed count.
 */
package app.counted

public interface CountedFlowSource<out T> {
    public val count: Int
    public val flow: Sequence<T>
}
