/*
 * Drives a pie chart of one card's spending for a month. It loads category breakdowns off the main
 * thread and splits them into positive and negative rows for the view. It also lets the user drill
 * into one category's subcategories. Mutable state (month, year, cardId, selected,
 * waitingLongClick, selectedItem) decides which query runs and which expenses match. Queries use
 * cardId 0 until setCardId is called. A slice tap either drills down or sets waitingLongClick,
 * after which onFilterClick opens a dialog of the matching expenses.
 */
package app.creditcard.pie

import app.data.CurrencyUtils
import app.database2.CardExpenseDao
import app.model.ReportRow
import app.model.Wallet
import app.repository.AccountBalanceDao
import app.repository.MovementDao
import app.ui3.month
import app.ui3.year
import app.ui3.today
import app.util2.DispatcherProvider
import br.com.lanvato.models.Expense
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreditCardPieChartPresenter(
    private val cardExpenseDAO: CardExpenseDao,
    private val expenseDAO: MovementDao,
    private val expenseCategoryDAO: AccountBalanceDao,
    private val dispatchers: DispatcherProvider = DispatcherProvider()
) : CardPiePresenter() {

    /**
     * True while drilled into one category's subcategories; it switches getItemList from matching
     * categories to matching subcategories.
     */
    private var selected = false
    /**
     * Set when a tapped slice cannot be drilled into, so the next onFilterClick opens its
     * transactions dialog.
     */
    private var waitingLongClick = false
    private var cardId = 0

    private var selectedItem = ReportRow()

    /**
     * Months are zero-based here, 0 to 11, as the wrap-around in the navigation methods shows.
     */
    private var month = today().month
    private var year = today().year

    override fun onFilterClick() {
        if (waitingLongClick) {
            onExpenseClick(selectedItem)
        }
    }

    override fun setExpanded(isSelected: Boolean) {
        selected = isSelected
        view?.showPath(selected, selectedItem.name ?: "")
        loadData()
    }

    /**
     * Resets the drill-down state but does not reload, unlike the two navigation methods.
     */
    override fun setMonthYear(pMonth: Int, pYear: Int) {
        month = pMonth
        year = pYear
        selected = false
        waitingLongClick = false
        view?.showPath(selected, selectedItem.name ?: "")
    }

    /**
     * Moves month forward with wrap-around: month 11 of year Y becomes month 0 of Y+1.
     */
    override fun goToPreviousMonth() {
        if (month < 11) {
            month++
        } else {
            month = 0
            year++
        }
        selected = false
        waitingLongClick = false
        view?.showPath(selected, selectedItem.name ?: "")

        loadData()
    }

    /**
     * Moves month back with wrap-around: month 0 of year Y becomes month 11 of Y-1.
     */
    override fun goToNextMonth() {
        if (month > 0) {
            month--
        } else {
            month = 11
            year--
        }
        selected = false
        waitingLongClick = false
        view?.showPath(selected, selectedItem.name ?: "")
        loadData()
    }

    override fun onSliceSelected(item: ReportRow) {
        selectedItem = item
        // Drills down only from the top level; a tap while already drilled down, or on a category
        // without subcategories, instead arms the dialog.
        if (expenseCategoryDAO.hasSubcategories(item.name) && !selected) {
            waitingLongClick = false
            selected = true
            view?.showSelectedItem(item)
            loadSubcategoryList(item)
            view?.showPath(selected, item.name ?: "")
        } else {
            waitingLongClick = true
            view?.showSelectedItem(item)
        }
    }

    override fun setCardId(id: Int) {
        cardId = id
    }

    override fun clearSelection(dontCallDialog: Boolean) {
        waitingLongClick = dontCallDialog
    }

    override fun onMonthPickerClick() {
        view?.showMonthTitle(month, year)
    }

    private suspend fun getItemList(item: ReportRow): List<Expense> {
        val list = withContext(dispatchers.getDefaultDispatcher()) {
            val card = Wallet()
            card.id = cardId
            val myList = cardExpenseDAO.getLista(card, month, year)
            // Positive card expenses whose subcategory (when drilled down) or category matches the item
            val mHashList = myList.filter { it.valor > CurrencyUtils.fromInt(0) }.filter {
                if (selected && !item.isPaid) it.subtipoDespesa.let { sub -> sub != null && sub.nome == item.name }
                else it.tipoDespesa.let { type -> type != null && type.nome == item.name }
            }
            // Each matching card expense is fetched again by its id, so the list keeps the
            // filtered order.
            mHashList.map { cardExpense ->
                expenseDAO.findByIdForEdit(cardExpense.id)
            }
        }

        return list
    }

    fun loadSubcategoryList(item: ReportRow) {
        launch {
            val mList = withContext(dispatchers.getDefaultDispatcher()) {
                cardExpenseDAO.getSubtypeBreakdown(month, year, cardId, item.name, true)
            }

            val mHashList = mList.filter { it.value > CurrencyUtils.fromInt(0) }.sortedByDescending { it.value }
            // Negative rows sorted descending put those closest to zero first, e.g. -5 before -20.
            val mExpenseHashList = mList.filter { it.value < CurrencyUtils.fromInt(0) }.sortedByDescending { it.value }

            view?.updateChart(mHashList)
            view?.showTransactions(mHashList, mExpenseHashList)
        }
    }

    override fun loadData() {
        launch {
            val mList = withContext(dispatchers.getDefaultDispatcher()) {
                cardExpenseDAO.getCategoryBreakdown(month, year, cardId, true)
            }
            view?.showMonthTotal(month, year)
            view?.updateTotals(mList)
            val mHashList = mList.filter { it.value > CurrencyUtils.fromInt(0) }.sortedByDescending { it.value }
            val mExpenseHashList = mList.filter { it.value < CurrencyUtils.fromInt(0) }.sortedByDescending { it.value }
            view?.updateChart(mHashList)
            view?.showTransactions(mHashList, mExpenseHashList)
        }
    }

    override fun onExpenseClick(item: ReportRow) {
        launch {
            // Top-level categories that have subcategories are only highlighted; the dialog opens
            // for leaf items or while drilled down.
            if (expenseCategoryDAO.hasSubcategories(item.name) && !selected) {
                view?.highlightItem(item)
                return@launch
            }
            view?.highlightItem(item)
            view?.let { currentView ->
                val list = getItemList(item)

                currentView.openTransactionsDialog(item, list, month, year)
            }
        }
    }
}
