/*
 * Placeholder row whose type is always PerformanceItem.LOADING, with no data.
 */
package br.com.lanvato.data.model.myPerformance

class LoadingItem : PerformanceItem {
    override val type: Int
        get() = PerformanceItem.LOADING
}
