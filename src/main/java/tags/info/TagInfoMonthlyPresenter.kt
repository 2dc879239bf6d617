/*
 * Loads a tag's movements for one selected month and year and sends them to the view with a total.
 * loadPeriod stores the period and calls loadTag, which cancels any earlier load, shows loading,
 * fetches the list through getTransactionsList and then reports the tag, list and total.
 */
package tags.info

import android.content.Context
import app.affiliate.MovementListBuilder
import app.data.CurrencyUtils
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.ui3.month
import app.ui3.year
import app.ui3.today
import app.util2.DispatcherProvider
import br.com.lanvato.models.Movement
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TagInfoMonthlyPresenter(
    private val tagsDAO: CardDataSource,
    private val tagsTransactionDAO: RecurrenceDataSource,
    private val transactionsService: MovementListBuilder,
    private val dispatchers: DispatcherProvider = DispatcherProvider()
) : TagInfoLifetimeBasePresenter() {

    private var tagId: Int = 0
    private var month: Int = today().month
    private var year: Int = today().year
    private var loadJob: Job? = null

    suspend fun getTransactionsList(context: Context): List<Movement> {
        // A tag id of 0, the initial value before setTagId is called, returns an empty list at
        // once.
        if (tagId == 0)
            return emptyList()
        val tag = tagsDAO.findById(tagId) ?: return emptyList()
        // Copied into locals before the suspending calls, so all three index queries use the same
        // period even if loadPeriod changes the fields in the meantime.
        val month = this.month
        val year = this.year
        val expensesIds = withContext(dispatchers.defaultDispatcher) {
            tagsTransactionDAO.getIndexesByPeriod(tag, 0, month, year)
        }
        val incomeIds = withContext(dispatchers.defaultDispatcher) {
            tagsTransactionDAO.getIndexesByPeriod(tag, 1, month, year)
        }
        val transfersIds = withContext(dispatchers.defaultDispatcher) {
            tagsTransactionDAO.getIndexesByPeriod(tag, 3, month, year)
        }
        // The service is called only when at least one query returned indexes; null or empty
        // results from all three give an empty list.
        return if (expensesIds.isNullOrEmpty() && incomeIds.isNullOrEmpty() && transfersIds.isNullOrEmpty())
            emptyList()
        else
            withContext(Dispatchers.IO) {
                transactionsService.getMovementsByIds(
                    context,
                    expensesIds,
                    incomeIds,
                    transfersIds
                )
            }

    }

    override fun setTagId(id: Int) {
        this.tagId = id
    }

    override fun loadTag(context: Context) {
        // The previous job is cancelled so only the latest load stays active.
        loadJob?.cancel()
        loadJob = launch {
            view?.showLoading()
            val tag = tagsDAO.findById(tagId)
            val list = getTransactionsList(context)
            // Starts at zero; for example a tipo 1 of 30 and a tipo 2 of 50 give 20, and any other
            // tipo leaves the total unchanged.
            var total = CurrencyUtils.fromInt(0)
            for (item in list) {
                when (item.tipo) {
                    1 -> total = total.subtract(item.valor)
                    2 -> total = total.add(item.valor)
                }//No caso das transferência ele não entra
            }
            view?.showTagInfo(tag, list, total)
        }
    }

    override fun loadPeriod(context: Context, month: Int, year: Int) {
        launch {
            // The period is stored before loadTag runs, so the new load queries it.
            this@TagInfoMonthlyPresenter.month = month
            this@TagInfoMonthlyPresenter.year = year
            loadTag(context)
        }
    }

}
