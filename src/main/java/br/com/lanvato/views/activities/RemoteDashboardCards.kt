package br.com.lanvato.views.activities

import androidx.lifecycle.lifecycleScope
import app.adapter2.TransactionsAdapter
import app.backup.UserCloudStore
import app.dashboard.cards.ContentCardExchangeDelegate
import app.dashboard.cards.GoalsDelegate
import app.dashboard.cards.OrientationCardDelegate
import app.dashboard.item.EmptyState
import app.dashboard.item.ErrorState
import app.dashboard.item.IndexedState
import app.dashboard.item.ListItem
import app.dashboard.item.LoadingState
import app.dashboard.item.SuccessState
import app.dashboard.items.BlogPostsItem
import app.dashboard.items.FeedCardsItem
import app.dashboard.items.FeedPostsItem
import app.dashboard.items.GoalsItem
import app.dashboard.items.SuggestionsItem
import app.dashboard.items.TransactionsItem
import app.database2.ExpenseSqliteRepository
import app.database2.IncomeDao
import app.database2.TagTransactionDatabase
import app.result.Result
import app.settings.AppSettings
import app.user.UserManager
import br.com.galdator.controller.R
import br.com.lanvato.dto.BlogPost
import br.com.lanvato.goals.data.Goal
import br.com.lanvato.models.AccountEntry
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import economy.ExchangeItem
import economy.FeedPost
import indexes.IndexRepository
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import marketindex.MarketIndex

/**
 * The home screen's cards whose figures come from the favourites, the app's server (market indexes,
 * points), the user's goals and the blog: favourites (8), indicators (10), exchange (11), points (12),
 * goals (13) and articles (17). Each card is built with what its source last answered, loading until
 * then; a source is asked once, when its card is first built, and its answer builds the cards again
 * while its card is on the dashboard.
 */
class RemoteDashboardCards(private val home: MainActivity) : TransactionsAdapter.TransactionListener,
    OrientationCardDelegate.OrientationListener, ContentCardExchangeDelegate.ExchangeOrientationListener,
    GoalsDelegate.GoalsOrientationListener {

    /** The favourite expenses and incomes, as the favourites screen reads them (refreshCards loads them). */
    private var favorites: List<AccountEntry> = emptyList()

    /** The cards built since the dashboard was last read: a source's answer rebuilds them only while its card is there. */
    private val shown: MutableList<ListItem> = java.util.Collections.synchronizedList(mutableListOf())

    private fun shown(card: ListItem): ListItem = card.also { shown.add(it) }

    private fun refreshIfShown(isCard: (ListItem) -> Boolean) {
        if (synchronized(shown) { shown.any(isCard) }) home.refreshCards(false)
    }

    /** Loads the favourites as the dashboard is read again; called off the main thread. */
    fun loadFavorites() {
        shown.clear()
        favorites = ExpenseSqliteRepository.getInstance(home).findAll().map { AccountEntry(it) } +
            IncomeDao.getInstance(home).findAll().map { AccountEntry(it) }
    }

    /** Card 8: the favourites, each with its category; no card body while there are none. */
    fun favoritesCard(): ListItem =
        ListItem.TransactionItem(SuggestionsItem(favorites, if (favorites.isEmpty()) SuccessState else LoadingState), this)

    /** A favourite's button: registers it again, dated today, with its tags (as the favourites list does). */
    override fun onDeleteExpense(expense: Expense) {
        val tags = TagTransactionDatabase.getInstance(home).findByTransaction(expense.id, 0)
        expense.id = 0
        expense.dataDaDespesa = Date()
        expense.favorita = 0
        expense.sincronizado = 0
        expense.uniqueId = UUID.randomUUID().toString()
        expense.idWeb = 0
        val store = ExpenseSqliteRepository.getInstance(home)
        store.insert(expense)
        val id = store.countAll()
        tags.forEach { it.mes = id; it.data = expense.dataDaDespesa; TagTransactionDatabase.getInstance(home).addItem(it) }
        home.showToastText(home, home.getString(R.string.despesa_cadastrada_sucesso))
        home.refreshCards(false)
    }

    override fun onDeleteIncome(income: Receita) {
        val tags = TagTransactionDatabase.getInstance(home).findByTransaction(income.id, 1)
        income.id = 0
        income.dataReceita = Date()
        income.favorita = 0
        income.sincronizado = 0
        income.uniqueId = UUID.randomUUID().toString()
        income.idWeb = 0
        val store = IncomeDao.getInstance(home)
        store.insert(income)
        val id = store.countAll()
        tags.forEach { it.mes = id; it.data = income.dataReceita; TagTransactionDatabase.getInstance(home).addItem(it) }
        home.showToastText(home, home.getString(R.string.receita_cadastrada_sucesso))
        home.refreshCards(false)
    }

    /** A favourite's long press, confirmed: it is no longer a favourite. */
    override fun onEditExpense(expense: Expense) {
        expense.favorita = 0
        expense.sincronizado = 0
        ExpenseSqliteRepository.getInstance(home).update(expense)
        home.refreshCards(false)
    }

    override fun onEditIncome(income: Receita) {
        income.favorita = 0
        income.sincronizado = 0
        IncomeDao.getInstance(home).update(income)
        home.refreshCards(false)
    }

    // ---- Cards 10 and 11: the market indexes of the app's server ----

    private var indexes: Map<String, List<MarketIndex>>? = null
    private var indexesFailed = false
    private var indexesRequested = false
    private var indicatorsOrientation = 1
    private var exchangeOrientation = 1

    private fun requestIndexes() {
        if (indexesRequested) return
        indexesRequested = true
        IndexRepository.getInstance().load(object : IndexRepository.InvestmentCallback<Map<String, List<MarketIndex>>> {
            override fun onComplete(indexes: Map<String, List<MarketIndex>>?) {
                this@RemoteDashboardCards.indexes = indexes
                indexesFailed = indexes == null
                refreshIfShown { OrientationItemPredicate(it) || OrientationDetailFilter(it) }
            }

            override fun onError(error: String) {
                indexesFailed = true
                refreshIfShown { OrientationItemPredicate(it) || OrientationDetailFilter(it) }
            }
        })
    }

    /** Card 10: the indicators ("indicadores"); its delegate shows them in SuccessState. */
    fun indicatorsCard(): ListItem {
        requestIndexes()
        val list = indexes?.get("indicadores").orEmpty().filterIsInstance<FeedPost>().toMutableList()
        val state = when {
            indexesFailed -> ErrorState
            indexes == null -> LoadingState
            else -> SuccessState
        }
        return shown(ListItem.OrientationItem(FeedPostsItem(list, indicatorsOrientation, state), this))
    }

    /** Card 11: the exchange rates ("cambio"); its delegate shows them in LoadingState. */
    fun exchangeCard(): ListItem {
        requestIndexes()
        val list = indexes?.get("cambio").orEmpty().filterIsInstance<ExchangeItem>().toMutableList()
        val state = when {
            indexesFailed -> IndexedState()
            indexes == null -> ErrorState
            else -> LoadingState
        }
        return shown(ListItem.OrientationDetailItem(FeedCardsItem(list, exchangeOrientation, state), this))
    }

    override fun setOrientation(index: Int) {
        indicatorsOrientation = index
        home.refreshCards(false)
    }

    override fun onOrientationChanged2(spanCount: Int) {
        exchangeOrientation = spanCount
        home.refreshCards(false)
    }

    // ---- Card 12: the user's points, from the server's history ----

    private var points: TransactionsItem? = null
    private var pointsRequested = false

    /** Card 12: the points and their history; loading (ErrorState) until the server answers. */
    fun pointsCard(): ListItem {
        if (!pointsRequested) {
            pointsRequested = true
            home.lifecycleScope.launch {
                val history = CardServiceProvider.Store(home, null, null).invoke().getHistory()
                points = if (history is Result.Success) {
                    val list = history.data.historyList.orEmpty()
                    val count = history.data.points
                    TransactionsItem(list.toMutableList(), count,
                        if (list.isEmpty() && count == 0) SuccessState else LoadingState)
                } else {
                    TransactionsItem(dashboardState = if (history is Result.NetworkError) EmptyState else IndexedState())
                }
                refreshIfShown(PlaceholderItemFilter)
            }
        }
        return shown(ListItem.PlaceholderItem(points ?: TransactionsItem(dashboardState = ErrorState)))
    }

    // ---- Card 13: the user's goals ----

    private var goals: List<Goal>? = null
    private var goalsRequested = false
    private var goalsOrientation = 1

    /** Card 13: the signed-in user's goals, as the goals list reads them; loading (ErrorState) until they come. */
    fun goalsCard(): ListItem {
        if (!goalsRequested) {
            goalsRequested = true
            home.lifecycleScope.launch {
                val userId = withContext(Dispatchers.IO) { runCatching { UserManager.getUserId() }.getOrNull() }
                if (userId == null) {
                    goals = emptyList()
                    refreshIfShown(CardListItemPredicate)
                    return@launch
                }
                // The store answers again whenever the goals change, also once the card is switched off.
                val ref = java.lang.ref.WeakReference(this@RemoteDashboardCards)
                UserCloudStore.getInstance(home).loadGoals(userId) { loaded ->
                    val cards = ref.get() ?: return@loadGoals
                    if (cards.home.isDestroyed) return@loadGoals
                    cards.goals = loaded.orEmpty()
                    cards.refreshIfShown(CardListItemPredicate)
                }
            }
        }
        val list = goals
        val state = when {
            list == null -> ErrorState
            list.isEmpty() -> SuccessState
            else -> LoadingState
        }
        return shown(ListItem.CardListItem(GoalsItem(list.orEmpty().toMutableList(), goalsOrientation, state), this))
    }

    override fun onOrientationChanged(spanCount: Int) {
        goalsOrientation = spanCount
        home.refreshCards(false)
    }

    // ---- Card 17: the blog's latest articles ----

    private var articles: BlogPostsItem? = null
    private var articlesRequested = false

    /** Card 17: the blog's articles (GetBlogPostsUseCase); loading (ErrorState) until the feed answers. */
    fun articlesCard(): ListItem {
        if (!articlesRequested) {
            articlesRequested = true
            home.lifecycleScope.launch {
                val posts: List<BlogPost>? = runCatching {
                    KoinLookupFifth(home, null, null).invoke().fetchBlogPosts(false, AppSettings.userId.orEmpty())
                }.getOrNull()
                articles = when {
                    posts == null -> BlogPostsItem(dashboardState = IndexedState())
                    posts.isEmpty() -> BlogPostsItem(dashboardState = SuccessState)
                    else -> BlogPostsItem(posts, LoadingState)
                }
                refreshIfShown(IsHeaderItemPredicate)
            }
        }
        return shown(ListItem.HeaderItem(articles ?: BlogPostsItem(dashboardState = ErrorState)))
    }
}
