/*
 * View contract for a lifetime summary: four BigDecimal totals, a tag, report rows, and month and
 * year values for totals and period.
 */
package tags.info

import app.model.Tag
import app.model.ReportRow
import app.util2.BaseView
import java.math.BigDecimal

interface LifetimeSummaryView : BaseView {

    fun showSummary(total: BigDecimal, earning: BigDecimal, spending: BigDecimal, gains: BigDecimal)
    fun showTag(cards: Tag)
    fun showTransactions(transactions: List<ReportRow>)
    fun showMonthTotals(month: Int, year: Int)
    fun showPeriod(month: Int, year: Int)
}
