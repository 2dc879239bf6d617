/*
 * Screen callbacks driven by PerformancePresenter: loading, the card list, and the selected month
 * and year.
 */
package performance

import app.util2.PresenterView
import br.com.lanvato.data.model.myPerformance.PerformanceItem

interface PerformanceView: PresenterView {
	fun showCards(cards: List<PerformanceItem>)
	fun showMonthYear(month: Int, year: Int)
	fun highlightMonth(month: Int, year: Int)
	fun showLoading()
}
