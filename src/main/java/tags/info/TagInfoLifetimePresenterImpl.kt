/*
 * Builds a tag's lifetime transaction list and balance for a TagInfoView. loadTagInfo stores the
 * tag id. attachView then launches a coroutine that collects the tag's transaction ids by type,
 * turns them into Movement objects, sums a balance and hands the result to the view. The id must
 * be set before attachView runs.
 */
package tags.info

import android.content.Context
import app.affiliate.MovementListBuilder
import app.data.CurrencyUtils
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.util2.DispatcherProvider
import br.com.lanvato.models.Movement
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TagInfoLifetimePresenterImpl(
    private val tagsDAO: CardDataSource,
    private val tagsTransactionDAO: RecurrenceDataSource,
    private val transactionsService: MovementListBuilder,
    private val dispatchers: DispatcherProvider = DispatcherProvider()
) : TagInfoLifetimePresenter() {

    /**
     * 0 means no tag is set. Loading before loadTagInfo gives an empty list and a zero balance.
     */
    private var tagId: Int = 0

    /**
     * Every early return gives an empty list. The three id lookups and the final conversion run
     * one after another on the default dispatcher.
     */
    private suspend fun getTransactionsLifetimeList(context: Context): List<Movement> {
        if (tagId == 0) {
            return emptyList()
        }

        // If no tag is found, the method stops here and the view gets an empty list with a zero
        // balance.
        val tag = tagsDAO.findById(tagId) ?: return emptyList()

        // Ids of the tag's transactions, one list per transaction type code
        val expenses = withContext(dispatchers.getDefaultDispatcher()) { tagsTransactionDAO.getIndexesByCard(tag, 0) }
        val incomes = withContext(dispatchers.getDefaultDispatcher()) { tagsTransactionDAO.getIndexesByCard(tag, 1) }
        val transfers = withContext(dispatchers.getDefaultDispatcher()) { tagsTransactionDAO.getIndexesByCard(tag, 3) }

        // If only some of the lists are null or empty, they are still passed to getMovementsByIds
        // as they are.
        if (expenses.isNullOrEmpty() && incomes.isNullOrEmpty() && transfers.isNullOrEmpty()) {
            return emptyList()
        }

        return withContext(dispatchers.getDefaultDispatcher()) {
            transactionsService.getMovementsByIds(context, expenses, incomes, transfers)
        }
    }

    override fun loadTagInfo(id: Int) {
        // This only stores the id, and nothing is loaded until attachView runs.
        tagId = id
    }

    override fun attachView(context: Context) {
        launch {
            view?.showLoading()

            // This lookup runs without a dispatcher switch, and a null result is passed to the
            // view unchanged.
            val tag = tagsDAO.findById(tagId)
            val transactions = getTransactionsLifetimeList(context)

            // For example, a type 1 movement of 10 and a type 2 movement of 25 give a balance of
            // 15.
            var balance = CurrencyUtils.fromInt(0)

            // Type 1 lowers the balance, type 2 raises it, other types are ignored
            for (transaction in transactions) {
                when (transaction.tipo) {
                    1 -> balance = balance.subtract(transaction.valor)
                    2 -> balance = balance.add(transaction.valor)
                }
            }

            view?.showTransactionList(tag, transactions, balance)
        }
    }
}
