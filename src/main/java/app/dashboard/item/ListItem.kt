/*
 * Pairs each dashboard row's DashboardItem with a factory for the AdapterDelegate that renders it,
 * so a list of ListItem values can yield its delegates without a separate lookup table. Every
 * subclass fixes exactly one delegate type and passes any listener or dependency it received at
 * construction straight into that delegate's constructor. Most subclasses take the item from the
 * caller, but FooterItem, CardPartnerItem and ActionItem build their own. The class names are not
 * a guide to what renders. For example, SpacerItem yields a CategoryChartDelegate, so read
 * createDelegate to trace which card a row shows.
 */
package app.dashboard.item

import app.adapter2.CitationAdapter
import app.adapter2.SelectionAdapter
import app.adapter2.TransactionsAdapter
import app.creditcard.CreditCardListener
import app.dashboard.cards.AdapterDelegate
import app.dashboard.cards.AlertsDelegateAdapter
import app.dashboard.cards.BlogCardAdapter
import app.dashboard.cards.BudgetCardAdapter
import app.dashboard.cards.CampaignCardAdapter
import app.dashboard.cards.CategoryChartDelegate
import app.dashboard.cards.CitationDelegateAdapter
import app.dashboard.cards.ConfirmEmailDelegateAdapter
import app.dashboard.cards.ContentCardExchangeDelegate
import app.dashboard.cards.ExpenseChartDelegate
import app.dashboard.cards.FirstStepsCardDelegate
import app.dashboard.cards.GamificationDelegateAdapter
import app.dashboard.cards.GoalsDelegate
import app.dashboard.cards.InvestmentCardDelegate
import app.dashboard.cards.LanvatoScoreCardAdapter
import app.dashboard.cards.MonthlyBalanceCardDelegate
import app.dashboard.cards.MonthlySavingsDelegate
import app.dashboard.cards.OrientationCardDelegate
import app.dashboard.cards.PartnerCardDelegate
import app.dashboard.cards.PremiumSaleDelegate
import app.dashboard.cards.StorylyDelegate
import app.dashboard.cards.SubscriptionStatusDelegate
import app.dashboard.cards.SuggestionsDelegate
import app.dashboard.items.DashboardItem
import app.dashboard.items.EmptyStateItem
import app.dashboard.items.ErrorItem
import app.dashboard.items.LoadingItem
import app.dashboard.items.SubscriptionStatusItem
import app.premium2.SubscriptionRepository
import br.com.lanvato.dashboard.delegate.AccountDelegateAdapter
import br.com.lanvato.dashboard.delegate.CreditCardDelegateAdapter

/**
 * Because the class is sealed, a when over ListItem must cover every nested subclass. The item is
 * the only public state, and the listeners each subclass keeps are private, reaching the outside
 * only through the delegate.
 */
sealed class ListItem(
    val item: DashboardItem,
) {
    /**
     * Each call builds a new delegate, so two calls on one ListItem give two delegate instances
     * sharing the same listener. Nothing here caches the result.
     */
    abstract fun createDelegate(): AdapterDelegate

    class CreditCardItem(item: DashboardItem, private val listenerCreditCard: CreditCardListener): ListItem(item){
        override fun createDelegate() = CreditCardDelegateAdapter(listenerCreditCard)
    }
    /**
     * This subclass and the others whose constructor takes only an item build delegates with no
     * constructor arguments, so those cards get no callbacks from here.
     */
    class BlankItem(item: DashboardItem): ListItem(item) {
        override fun createDelegate() = AlertsDelegateAdapter()
    }
    class SpacerItem(item: DashboardItem): ListItem(item) {
        override fun createDelegate() = CategoryChartDelegate()
    }
    /**
     * This nested name shadows the imported app.dashboard.items.LoadingItem inside ListItem. Any
     * reference to the dashboard item type therefore needs its full package name, as ActionItem's
     * constructor call shows.
     */
    class LoadingItem(item: DashboardItem): ListItem(item) {
        override fun createDelegate() = BudgetCardAdapter()
    }
    class HeaderItem(item: DashboardItem): ListItem(item) {
        override fun createDelegate() = BlogCardAdapter()
    }
    /**
     * The listener is typed by TransactionsAdapter yet handed unchanged to SuggestionsDelegate.
     */
    class TransactionItem(item: DashboardItem, private val onTransactionClickListener: TransactionsAdapter.TransactionListener): ListItem(item) {
        override fun createDelegate() = SuggestionsDelegate(onTransactionClickListener)
    }
    class CitationItem(item: DashboardItem, private val onCitationClickListener: CitationAdapter.CitationListener): ListItem(item) {
        override fun createDelegate(): AdapterDelegate = CitationDelegateAdapter(onCitationClickListener)
    }
    class OrientationItem(item: DashboardItem, private val listenerOrientation: OrientationCardDelegate.OrientationListener): ListItem(item) {
        override fun createDelegate(): AdapterDelegate = OrientationCardDelegate(listenerOrientation)
    }
    class SeparatorItem(item: DashboardItem): ListItem(item) {
        override fun createDelegate(): AdapterDelegate = MonthlyBalanceCardDelegate()
    }
    class OrientationDetailItem(item: DashboardItem, private val listenerOrientation: ContentCardExchangeDelegate.ExchangeOrientationListener): ListItem(item) {
        override fun createDelegate(): AdapterDelegate = ContentCardExchangeDelegate(listenerOrientation)
    }
    class AccountItem(item: DashboardItem, private val accountDelegateListener: AccountDelegateAdapter.AccountDelegateListener): ListItem(item) {
        override fun createDelegate(): AdapterDelegate = AccountDelegateAdapter(accountDelegateListener)
    }
    class PlaceholderItem(item: DashboardItem): ListItem(item) {
        override fun createDelegate(): AdapterDelegate = LanvatoScoreCardAdapter()
    }
    class CardListItem(item: DashboardItem, private val listener: GoalsDelegate.GoalsOrientationListener): ListItem(item) {
        override fun createDelegate(): AdapterDelegate = GoalsDelegate(listener)
    }
    class ShadowItem(item: DashboardItem): ListItem(item) {
        override fun createDelegate(): AdapterDelegate = MonthlySavingsDelegate()
    }
    class InvestmentItem(item: DashboardItem, private val onInvestmentClickListener: SelectionAdapter.SelectionListener):ListItem(item) {
        override fun createDelegate(): AdapterDelegate = InvestmentCardDelegate(onInvestmentClickListener)
    }
    class FrequencyExpensesItem(item: DashboardItem, private val onFrequencyExpensesClickListener: ExpenseChartDelegate.FrequencyChangeListener):ListItem(item) {
        override fun createDelegate(): AdapterDelegate = ExpenseChartDelegate(onFrequencyExpensesClickListener)
    }
    class ReminderItem(item: DashboardItem, private val listener: CampaignCardAdapter.Listener) :ListItem(item){
        override fun createDelegate(): AdapterDelegate = CampaignCardAdapter(listener)
    }
    /**
     * This subclass takes no constructor arguments, because its item is always a fresh
     * ErrorItem built here (the item PremiumSaleDelegate binds).
     */
    class FooterItem: ListItem(ErrorItem()) {
        override fun createDelegate(): AdapterDelegate = PremiumSaleDelegate()
    }
    class CardPartnerItem(private val onCardPartnerListener: PartnerCardDelegate.PartnerCardListener):
        ListItem(EmptyStateItem()) {
        /**
         * The item is always a fresh EmptyStateItem, so callers supply only the partner listener.
         */
        override fun createDelegate(): AdapterDelegate = PartnerCardDelegate(onCardPartnerListener)
    }
    /**
     * The item is always a fresh LoadingItem (the item GamificationDelegateAdapter binds), and callers pass only the listener.
     */
    class ActionItem(private val listener: GamificationDelegateAdapter.GamificationListener):
        ListItem(app.dashboard.items.LoadingItem()) {
        override fun createDelegate(): AdapterDelegate = GamificationDelegateAdapter(listener)
    }

    /**
     * Takes the narrower SubscriptionStatusItem rather than any DashboardItem. It is the only
     * subclass here whose delegate receives two constructor arguments: the repository and the
     * listener.
     */
    class SubscriptionItem(
        private val subscriptionManager: SubscriptionRepository,
        private val listener: SubscriptionStatusDelegate.SubscriptionStatusListener,
        item: SubscriptionStatusItem
    ): ListItem(item) {
        override fun createDelegate(): AdapterDelegate = SubscriptionStatusDelegate(subscriptionManager, listener)
    }

    class ChoiceItem(item: DashboardItem, private val listener: FirstStepsCardDelegate.FirstStepsListener): ListItem(item) {
        override fun createDelegate(): AdapterDelegate = FirstStepsCardDelegate(listener)
    }

    class ProgressItem(item: DashboardItem) :
        ListItem(item) {
        override fun createDelegate(): AdapterDelegate = StorylyDelegate()
    }

    /**
     * sendEmailConfirmation reaches the delegate as an uncalled suspend function. ListItem never
     * runs it, so when and in which coroutine it runs is up to the delegate, and its outcome comes
     * back as a Result<Unit>.
     */
    class EmailConfirmationItem(item: DashboardItem, private val sendEmailConfirmation: suspend () -> Result<Unit>) :
        ListItem(item) {
        override fun createDelegate(): AdapterDelegate = ConfirmEmailDelegateAdapter(sendEmailConfirmation)
    }
}
