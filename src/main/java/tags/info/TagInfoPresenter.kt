/*
 * Drives a view for one tag: it holds the tag id and a month/year period, loads the tag and its
 * linked movements, and pushes totals and chart rows to the attached view. Each movement list
 * comes from id lists fetched for kinds 0, 1 and 3 on the IO dispatcher, then resolved by the
 * movement builder, either for the tag's whole lifetime or for the current period. Callers set the
 * id with showEmptyMessage before attachView; the period methods change month and year and reload
 * the tag. All work runs in main-dispatcher coroutines tied to one job that detachView cancels.
 */
package tags.info

import android.content.Context
import app.affiliate.MovementListBuilder
import app.data.CurrencyUtils
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.model.ReportRow as ChartItem
import app.model.Tag
import app.state.ColorPalette
import app.ui3.month
import app.ui3.year
import app.ui3.today
import br.com.lanvato.models.Movement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

internal class TagInfoPresenter(
        private val tagsDAO: CardDataSource,
        private val tagsTransactionDAO: RecurrenceDataSource,
        private val transactionsService: MovementListBuilder
) : TagInfoLifetimeView, CoroutineScope{

    /**
     * Null before attachView and after detachView; every callback uses a safe call, so results
     * that arrive with no view are dropped.
     */
    private var view: LifetimeSummaryView? = null
    /**
     * Stays 0 until showEmptyMessage sets it; both movement loaders return an empty list for 0.
     */
    private var tagId : Int = 0
    /**
     * The stepping methods keep month in 0..11, so stepping forward from 11 gives 0 of the next
     * year.
     */
    private var month = today().month
    private var year = today().year

    private val job = SupervisorJob()

    /**
     * Results are handled on the main thread; as a SupervisorJob, one failing child does not
     * cancel its siblings.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun attachView(view: LifetimeSummaryView) {
        this.view = view

        getTag()

    }

    override fun detachView() {
        view = null
        // Once this job is cancelled, any later launch in this scope is cancelled at once, so the
        // presenter does no more work after detach.
        job.cancel()
    }

    // Steps back one month, wrapping to December of the previous year
    override fun showLoading() {
        if ( month > 0){
            month--
        } else {
            month = 11
            year--
        }
        showTotals(month, year)
    }

    // Steps forward one month, wrapping to January of the next year
    override fun hideLoading() {
        if ( month < 11 ){
            month++
        } else {
            month = 0
            year++
        }
        showTotals(month, year)
    }

    override fun showTotals(month: Int, year : Int) {

        launch {

            // The fields are written inside the coroutine, so getTransactionsList sees this period
            // only after this block has run.
            this@TagInfoPresenter.month = month
            this@TagInfoPresenter.year = year
            view?.showMonthTotals(month, year)

            getTag()


        }
    }

    override fun showAd(context: Context, lifetime: Boolean) {


        launch {

            // Read only to stop early when no tag matches; the value is not otherwise used.
            val tag = tagsDAO.findById(tagId)

            if (tag == null){
                return@launch
            }

            var incomeZero = CurrencyUtils.fromInt(0)
            var incomeOther = CurrencyUtils.fromInt(0)
            var expenseZero = CurrencyUtils.fromInt(0)
            var expenseOther = CurrencyUtils.fromInt(0)

            val transactions = if (lifetime) getTransactionsLifetimeList(context) else  getTransactionsList(context)

            // Type 1 adds to the income pair and type 2 to the expense pair, each split by status
            // 0 versus any other status; other types are skipped. For example, income 10 with
            // status 0 and income 5 with status 2 give 10 and 5.
            for ( x in transactions){

                if (x.tipo == 1){
                    if ( x.status == 0){
                        incomeZero = incomeZero.add(CurrencyUtils.fromDouble(x.valor.toDouble()))
                    } else {
                        incomeOther = incomeOther.add(CurrencyUtils.fromDouble(x.valor.toDouble()))
                    }
                } else if (x.tipo == 2) {
                    if ( x.status == 0){
                        expenseZero = expenseZero.add(CurrencyUtils.fromDouble(x.valor.toDouble()))
                    } else {
                        expenseOther = expenseOther.add(CurrencyUtils.fromDouble(x.valor.toDouble()))
                    }
                }

            }

            view?.showSummary(incomeZero, incomeOther, expenseZero, expenseOther)

        }
    }

    override fun showBanner(context: Context, lifetime: Boolean) {

        launch {

            val transactions = if (lifetime) getTransactionsLifetimeList(context) else  getTransactionsList(context)

            var total = 0.0
            val map = HashMap<String, ChartItem>()

            for ( x in transactions){

                // The total sums every type, so each percentage is a share of all movements in the
                // list.
                total += x.valor.toDouble()

                // Rows are grouped by movement type name; the first movement with a name fixes
                // that row's color and position.
                if (map.containsKey(x.tipoMovimentacao)){

                    val info = map[x.tipoMovimentacao]

                    info?.apply {
                        this.value = value?.add(x.valor)
                    }

                } else {

                    val info = ChartItem()

                    info.name = x.tipoMovimentacao
                    info.value = x.valor
                    info.order = ColorPalette.getPaletteColor(x.cor, context)
                    info.position = x.tipo

                    map[info.name] = info
                }

            }

            val response = ArrayList(map.values)

            // For example, groups worth 30 and 70 give a total of 100 and percentages 30 and 70,
            // stored in each row's total field.
            for ( x in response){
                val value = x.value.toDouble()
                x.total = CurrencyUtils.fromDouble(( value / total) * 100)
            }

            // Sorted by value, largest first.
            view?.showTransactions(response.sortedWith { o1, o2 -> compareValues(o2.value, o1.value) })

        }


    }

    private suspend fun getTransactionsLifetimeList(context: Context): List<Movement> {

        if (tagId == 0){
            return emptyList()
        }

        val tag = tagsDAO.findById(tagId) ?: return emptyList()

        // Each id query runs on the IO dispatcher; kinds 0, 1 and 3 are read one after another.
        val idsExpenses = withContext(Dispatchers.IO){
            tagsTransactionDAO.getIndexesByCard(tag, 0)
        }

        val idsIncomes = withContext(Dispatchers.IO){
            tagsTransactionDAO.getIndexesByCard(tag, 1)
        }

        val idsTransfers = withContext(Dispatchers.IO){
            tagsTransactionDAO.getIndexesByCard(tag, 3)
        }

        // Skips the builder call only when all three lists are null or empty; one non-empty list
        // is enough to go on.
        if (idsExpenses.isNullOrEmpty() && idsIncomes.isNullOrEmpty() && idsTransfers.isNullOrEmpty()){
            return emptyList();
        }

        return withContext(Dispatchers.IO){
            transactionsService.getMovementsByIds(context, idsExpenses, idsIncomes, idsTransfers)
        }

    }

    private suspend fun getTransactionsList(context: Context): List<Movement> {

        if (tagId == 0){
            return emptyList()
        }

        val tag = tagsDAO.findById(tagId) ?: return emptyList()

        val idsExpenses = withContext(Dispatchers.IO){
            // Uses the presenter's current month and year, as last set by showTotals or the
            // stepping methods.
            tagsTransactionDAO.getIndexesByPeriod(tag, 0, month, year)
        }

        val idsIncomes = withContext(Dispatchers.IO){
            tagsTransactionDAO.getIndexesByPeriod(tag, 1, month, year)
        }

        val idsTransfers = withContext(Dispatchers.IO){
            tagsTransactionDAO.getIndexesByPeriod(tag, 3, month, year)
        }

        if (idsExpenses.isNullOrEmpty() && idsIncomes.isNullOrEmpty() && idsTransfers.isNullOrEmpty()){
            return emptyList();
        }

        return withContext(Dispatchers.IO){
            transactionsService.getMovementsByIds(context, idsExpenses, idsIncomes, idsTransfers)
        }

    }

    override fun showEmptyMessage(tagId: Int) {
        this.tagId = tagId
    }

    override fun showError() {
        // Reports the stored period without changing it.
        view?.showPeriod(month, year)
    }

    override fun getTag(){


        launch {

            // Stops silently when no tag matches the id.
            val table: Tag = tagsDAO.findById(tagId) ?: return@launch

            view?.showTag(table)

        }


    }

}
