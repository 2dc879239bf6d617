/*
 * Declares the operations the pie chart fragment calls on its presenter: month navigation, card
 * selection, slice and expense clicks, and loading; results come back through CreditCardPieView.
 */
package app.creditcard.pie

import app.util2.BasePresenter
import app.model.ReportRow

/**
 * Implemented by CreditCardPieChartPresenter. The fragment calls attachView, setCardId and
 * setMonthYear before the first loadData.
 */
abstract class CardPiePresenter : BasePresenter<CreditCardPieView>() {
    /**
     * The fragment passes false here when the chart reports that no slice is selected.
     */
    abstract fun clearSelection(clearHistory: Boolean)
    abstract fun setCardId(cardId: Int)
    abstract fun setExpanded(expanded: Boolean)
    abstract fun setMonthYear(month: Int, year: Int)
    abstract fun goToNextMonth()
    abstract fun goToPreviousMonth()
    abstract fun onMonthPickerClick()
    abstract fun onSliceSelected(transaction: ReportRow)
    abstract fun onExpenseClick(transaction: ReportRow)
    abstract fun onFilterClick()
    abstract fun loadData()
}
