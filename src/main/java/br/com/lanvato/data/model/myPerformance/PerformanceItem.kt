/*
 * Common contract for rows of a performance list, each reporting one of the six distinct integer
 * type codes below.
 */
package br.com.lanvato.data.model.myPerformance

interface PerformanceItem {
    val type: Int

    companion object {
        const val EMPTY = 0
        const val LOADING = 1
        const val SAVINGS = 2
        const val CATEGORY_MOST_USED = 3
        const val CATEGORY_OTHERS = 4
        const val BALANCE = 5
    }
}
