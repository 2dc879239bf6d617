/*
 * Shows one tag's transactions and their total for a period, driven by a presenter that calls back
 * through the TagInfoView methods. onViewCreated builds the presenter from three lazily created
 * data sources, attaches this fragment, sets the tag id from the stored position and starts
 * loading; refreshForPeriod later asks it for another month and year. showTagInfo fills the
 * adapter, animates the total from the previous value and picks the empty state or the content.
 * The presenter is detached and dropped in onDestroyView.
 */
package tags.info

import android.os.Bundle
import android.view.View
import app.adapter.TransactionsAdapter
import app.adapters.TransactionItemViewHolder
import app.affiliate.MovementListBuilder
import app.data.CurrencyUtils
import app.database2.TagDatabase
import app.database2.TagTransactionDatabase
import app.chart2.animateMoney
import app.extensions.hide
import app.extensions.show
import app.extensions.showToastResource
import app.model.Tag
import br.com.galdator.controller.R
import app.ui.binding.TransactionListBinding
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.models.Movement as Transaction
import budget.BaseFragment
import java.math.BigDecimal
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import transaction.click.TransactionClickUseCase

class TagInfoMonthlyFragment : BaseFragment(), TransactionItemViewHolder.OnItemClickListener, TagInfoView {

    private val binding by FragmentViewBindingProperty.Factory.create(this, TransactionListBinding::class.java)

    /**
     * Lazy because requireContext() throws until the fragment is attached; the other lazy fields
     * below follow the same rule.
     */
    private val tagsDaoLazy = lazy { TagDatabase.getInstance(requireContext()) }
    private val getTagsDao by tagsDaoLazy

    private val tagsTransactionDaoLazy = lazy { TagTransactionDatabase.getInstance(requireContext()) }
    private val getTagsTransactionDao by tagsTransactionDaoLazy

    private val transactionsServiceLazy = lazy { MovementListBuilder.getInstance(requireContext()) }
    private val getTransactionsService by transactionsServiceLazy

    // Resolved from the root Koin scope with a single null parameter
    private val getTransactionActions: TransactionClickUseCase by inject { parametersOf(null) }

    /**
     * Starts empty and is filled only through replaceItems in showTagInfo; this fragment receives
     * its item clicks.
     */
    private val tagsAdapterLazy = lazy { TransactionsAdapter(requireContext(), ArrayList<Transaction>(), this) }
    private val getTagsAdapter by tagsAdapterLazy

    /**
     * Null before onViewCreated and after onDestroyView, so refreshForPeriod does nothing in those
     * windows.
     */
    private var presenter: TagInfoLifetimeBasePresenter? = null

    /**
     * Last total shown, kept as the start of the next animation; the first load counts up from
     * zero.
     */
    private var totalValue: BigDecimal = CurrencyUtils.fromInt(0)
    /**
     * Defaults to 0 when arguments or the key are missing; the setter replaces the whole arguments
     * bundle, dropping any other keys.
     */
    private var position: Int
        get() = arguments?.getInt("position") ?: 0
        set(value) { arguments = Bundle().apply { putInt("position", value) } }

    override fun getLayoutId(): Int = R.layout.fragment_tag_info_monthly

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.transactionsRecycler.adapter = getTagsAdapter

        // attachView runs before loadTag so the view is set when loading starts.
        presenter = TagInfoMonthlyPresenter(getTagsDao, getTagsTransactionDao, getTransactionsService).apply {
            attachView(this@TagInfoMonthlyFragment)
            setTagId(position)
            loadTag(requireContext())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter?.detachView()
        presenter = null
    }

    override fun onItemClick(transaction: Transaction) {
        getTransactionActions.openTransaction(requireContext(), transaction)
    }

    override fun showTagInfo(tag: Tag?, transactions: List<Transaction>, totalValue: BigDecimal) {
        // A null tag only raises a toast, leaving the list, the total and the visibility of each
        // view as they were.
        if (tag == null) {
            showToastResource(R.string.erro_default)
            return
        }

        getTagsAdapter.replaceItems(transactions)

        // Animates from the old total before storing the new one, so totals of 10 then 25 animate
        // from 10 to 25.
        binding.totalValueText.animateMoney(this.totalValue, totalValue)
        this.totalValue = totalValue

        if (transactions.isEmpty()) {
            showEmptyState()
        } else {
            showContent()
        }
    }

    override fun showLoading() {
        binding.emptyState.hide()
        binding.layoutTag.hide()
        binding.progress.show()
    }

    /**
     * showLoading, showEmptyState and showContent each show one of the three views and hide the
     * other two.
     */
    fun showEmptyState() {
        binding.emptyState.show()
        binding.layoutTag.hide()
        binding.progress.hide()
    }

    fun showContent() {
        binding.emptyState.hide()
        binding.layoutTag.show()
        binding.progress.hide()
    }
    fun refreshForPeriod(month: Int, year: Int) {
        // Throws through requireContext() if the fragment is no longer attached while a presenter
        // still exists.
        presenter?.loadPeriod(requireContext(), month, year)
    }

    companion object Factory {

        /**
         * The position is kept in the arguments, so it survives recreation, and is passed to
         * setTagId as the tag id.
         */
        fun create(position: Int): TagInfoMonthlyFragment {
            val fragment = TagInfoMonthlyFragment()
            // Goes through the position setter, which writes a new arguments bundle.
            fragment.position = position

            return fragment
        }
    }
}
