/*
 * Row carrying only a status code, always reported as the EMPTY type.
 */
package br.com.lanvato.data.model.myPerformance

class StatusItem(val status: Int) : PerformanceItem {
    override val type: Int
        get() = PerformanceItem.EMPTY
}
