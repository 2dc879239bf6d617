/*
 * Shows one tag's movements and total, switching between a list, an empty state and a progress
 * indicator. In onViewCreated it builds a presenter from three lazily created data sources,
 * attaches itself and loads the tag id from its arguments. Results come back through
 * showTransactionList. onDestroyView detaches the presenter, and item clicks go to a Koin-resolved
 * use case.
 */
package tags.info

import android.os.Bundle
import android.view.View
import app.adapter.TransactionsAdapter
import app.adapters.TransactionItemViewHolder
import app.affiliate.MovementListBuilder
import app.data.CurrencyUtils
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.database2.TagDatabase
import app.database2.TagTransactionDatabase
import app.chart2.animateMoney
import app.extensions.hide
import app.extensions.show
import app.extensions.showToastResource
import app.model.Tag
import br.com.galdator.controller.R
import app.ui.binding.TransactionsBinding2
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.models.Movement
import budget.BaseFragment
import java.math.BigDecimal
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.parametersOf
import transaction.click.TransactionClickUseCase

class TagInfoLifetimeFragment : BaseFragment(), TransactionItemViewHolder.OnItemClickListener, TagTransactionsView {

    companion object Factory {
        /**
         * Stores the id through the tagId setter, which replaces the fragment's arguments with a
         * new Bundle; the getter falls back to 0 when no arguments exist.
         */
        fun newInstance(tagId: Int) = TagInfoLifetimeFragment().apply {
            this.tagId = tagId
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_tag_info_lifetime

    /**
     * These lazy data sources call requireContext, so they must not be read before the fragment is
     * attached.
     */
    private val tagsDaoLazy = lazy { TagDatabase.getInstance(requireContext()) }
    private val tagsDAO: CardDataSource
        get() = tagsDaoLazy.value

    private val tagsTransactionDaoLazy = lazy { TagTransactionDatabase.getInstance(requireContext()) }
    private val tagsTransactionDAO: RecurrenceDataSource
        get() = tagsTransactionDaoLazy.value

    private val transactionsServiceLazy = lazy { MovementListBuilder.getInstance(requireContext()) }
    private val transactionsService: MovementListBuilder
        get() = transactionsServiceLazy.value

    private var presenter: TagInfoLifetimePresenter? = null

    /**
     * Unsynchronized lazy, resolved from Koin with a null parameter on the first click.
     */
    private val navigator: TransactionClickUseCase by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<TransactionClickUseCase>(null) { parametersOf(null) }
    }

    private val adapterLazy: Lazy<TransactionsAdapter> = lazy {
        TransactionsAdapter(
            requireContext(),
            ArrayList(),
            this
        )
    }

    private val adapter get() = adapterLazy.value
    private var tagId: Int
        get() = arguments?.getInt("tagId") ?: 0
        set(value) { arguments = Bundle().apply { putInt("tagId", value) } }
    /**
     * Last shown total and the start of the next animation: 0 to 150 on the first load, then 150
     * to the next value.
     */
    private var totalValue = CurrencyUtils.fromInt(0)

    private val binding by FragmentViewBindingProperty.Factory.create(this, TransactionsBinding2::class.java)

    /**
     * Each of these three state methods shows exactly one of list, empty state and progress.
     */
    fun showList() {
        binding.emptyState.hide()
        binding.layoutTag.show()
        binding.progress.hide()
    }

    fun showEmptyState() {
        binding.emptyState.show()
        binding.layoutTag.hide()
        binding.progress.hide()
    }

    override fun showLoading() {
        binding.emptyState.hide()
        binding.layoutTag.hide()
        binding.progress.show()
    }

    override fun showTransactionList(tag: Tag?, transactions: List<Movement>, totalValue: BigDecimal) {
        // A missing tag only shows an error toast, leaving the adapter, the total and the visible
        // state untouched.
        if (tag == null) {
            showToastResource(R.string.erro_default)
            return
        }

        // Items and total are updated before the empty check, so an empty result still clears the
        // list and animates the total.
        adapter.replaceItems(transactions)
        binding.totalValueText.animateMoney(this.totalValue, totalValue)
        this.totalValue = totalValue

        if (transactions.isEmpty()) {
            showEmptyState()
            return
        }

        showList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here stops the presenter from reaching a destroyed view; a fresh presenter is
        // built in onViewCreated.
        presenter?.detachView()
        presenter = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.transactionsRecycler.adapter = adapter

        // The view is attached before loadTagInfo so results have a target; the Context overload
        // is called only after loading starts.
        presenter = TagInfoLifetimePresenterImpl(
            tagsDAO,
            tagsTransactionDAO,
            transactionsService
        ).also { presenter ->
            presenter.attachView(this)
        }

        presenter?.loadTagInfo(tagId)
        presenter?.attachView(requireContext())
    }

    override fun onItemClick(transaction: Movement) {
        navigator.openTransaction(requireContext(), transaction)
    }
}
