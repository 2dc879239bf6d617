/*
 * Keeps a selected month, year and list filter and loads the receipts of that month for the view.
 * The month-stepping and month-setting calls change the period, tell the view the new period and
 * reload through onDestroy. onSearch switches between the expense and income lists. Each load
 * launches a coroutine on the main dispatcher. It turns every record into a ReceiptDTO with joined
 * tags, a file type and a file path, then sorts the list and hands it, or an empty state, to the
 * view.
 */
package app.receipts

import br.com.lanvato.dto.ReceiptDTO
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.ui3.month
import app.ui3.year
import app.ui3.today
import app.extensions.currentFirebaseUserEmail
import extensions.joinTags
import app.extensions.toCalendar
import app.ui3.toCalendar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.repository.MovementDao
import app.repository.ReportDao

class ReceiptsPresenterImpl(
    private val tagsDAO: CardDataSource,
    private val tagsTransactionDAO: RecurrenceDataSource,
    private val despesaDAO: MovementDao,
    private val receitaDAO: ReportDao
) : ReceiptsPresenter, CoroutineScope {

    companion object

    private var view: ReceiptsView? = null
    /**
     * With a SupervisorJob, one failing load does not cancel the other loads; detachView cancels
     * them all together.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    /**
     * Month is 0-based (0..11), as the wrap-around values in the stepping methods show.
     */
    private var month = today().month
    private var year = today().year
    /**
     * "expenses" selects the expense list; any other value selects incomes.
     */
    private var filter = "expenses"

    /**
     * Once the job is cancelled, later launches on this scope are cancelled at once, so loads stop
     * after detaching.
     */
    override fun detachView() {
        job.cancel()
        view = null
    }

    override fun loadReceipts() {
        // January (0) steps back to December (11) of the previous year.
        if (month > 0) {
            month--
        } else {
            month = 11
            year--
        }
        onDestroy()
        view?.showError(month, year)
    }

    override fun refreshReceipts() {
        // December (11) steps forward to January (0) of the next year.
        if (month < 11) {
            month++
        } else {
            month = 0
            year++
        }
        onDestroy()
        view?.showError(month, year)
    }

    override fun onReceiptChanged(month: Int, year: Int) {
        this.month = month
        this.year = year
        view?.showError(month, year)
        onDestroy()
    }

    /**
     * The filter is stored so that later month changes reload the same list.
     */
    override fun onSearch(filter: String) {
        this.filter = filter
        if (filter == "expenses") {
            loadExpenses()
        } else {
            loadIncomes()
        }
    }

    /**
     * Reloads the list for the stored month, year and filter; every period change ends up here.
     */
    override fun onDestroy() {
        if (filter == "expenses") {
            loadExpenses()
        } else {
            loadIncomes()
        }
    }

    /**
     * For example, uniqueId "abc" and attachment "r.jpg" give "<user email>/despesas/abc/r.jpg".
     */
    private fun buildExpenseFilePath(expense: Expense): String {
        return currentFirebaseUserEmail +
            "/despesas/" +
            expense.uniqueId +
            "/" +
            expense.anexo
    }

    private fun buildIncomeFilePath(income: Receita): String {
        return currentFirebaseUserEmail +
            "/receitas/" +
            income.uniqueId +
            "/" +
            income.anexo
    }

    override fun attachView(view: ReceiptsView) {
        this.view = view
    }

    fun loadExpenses() {
        launch {
            view?.showProgress()
            val result = despesaDAO.findByMonthYear(month, year)

            val expenseDTOs: MutableList<ReceiptDTO> = mutableListOf<ReceiptDTO>()
            for (expense in result) {
                // The second argument 0 marks expense transactions; loadIncomes passes 1.
                val cards = tagsTransactionDAO.findByTransaction(expense.id, 0)
                val tags = joinTags(cards, tagsDAO)
                val isPdf = expense.anexo.endsWith(".pdf")
                // Type 2 means PDF and 1 means anything else, judged only by a case-sensitive
                // ".pdf" suffix.
                val pdfType = if (isPdf) 2 else 1

                // Attachments stored on the device keep their own path
                val filePath = if (expense.anexo.startsWith("storage/")) {
                    expense.anexo
                } else {
                    if (expense.anexo.startsWith("data/")) {
                        expense.anexo
                    } else {
                        // Any other attachment name gets the per-user path under "despesas".
                        buildExpenseFilePath(expense)
                    }
                }

                val dto = ReceiptDTO(
                    name = expense.descricao,
                    value = expense.valor,
                    image = expense.anexo,
                    type = pdfType,
                    date = expense.dataDaDespesa.toCalendar(),
                    filePath = filePath,
                    tags = tags,
                    description = expense.observacao ?: ""
                )
                expenseDTOs.add(dto)
            }

            // Newest day first, with same-day receipts ordered by name.
            val response = expenseDTOs
                .sortedWith(ExpenseNameComparator(ExpenseDateComparator()))

            // A month with no records shows the empty state instead of an empty list.
            if (response.isEmpty()) {
                view?.showEmptyState()
            } else {
                view?.showReceipts(response.toMutableList())
            }
        }
    }

    fun loadIncomes() {
        launch {
            view?.showProgress()
            val result = receitaDAO.findByMonthYear(month, year)

            val incomeDTOs: MutableList<ReceiptDTO> = mutableListOf<ReceiptDTO>()
            for (income in result) {
                // The second argument 1 marks income transactions.
                val cards = tagsTransactionDAO.findByTransaction(income.id, 1)
                val tags = joinTags(cards, tagsDAO)
                val isPdf = income.anexo.endsWith(".pdf")
                val pdfType = if (isPdf) 2 else 1

                // Attachments stored on the device keep their own path
                val filePath = if (income.anexo.startsWith("storage/")) {
                    income.anexo
                } else {
                    if (income.anexo.startsWith("data/")) {
                        income.anexo
                    } else {
                        // Any other attachment name gets the per-user path under "receitas".
                        buildIncomeFilePath(income)
                    }
                }

                val dto = ReceiptDTO(
                    name = income.descricao,
                    value = income.valor,
                    image = income.anexo,
                    type = pdfType,
                    date = income.dataReceita.toCalendar(),
                    filePath = filePath,
                    tags = tags,
                    description = income.observacao ?: ""
                )
                incomeDTOs.add(dto)
            }

            // Same ordering as expenses: newest day first, then by name.
            val response = incomeDTOs
                .sortedWith(IncomeNameComparator(IncomeDateComparator()))

            if (response.isEmpty()) {
                view?.showEmptyState()
            } else {
                view?.showReceipts(response.toMutableList())
            }
        }
    }

    override fun onStop() {
        // Passes the currently selected month and year to the view's count display.
        view?.showReceiptsCount(month, year)
    }
}
