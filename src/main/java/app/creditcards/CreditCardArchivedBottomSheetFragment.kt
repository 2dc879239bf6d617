/*
 * Shows the user's archived credit cards in a bottom sheet list. The host activity must implement
 * the adapter's listener: delete and unarchive actions go to it, the sheet then closes, and the
 * host is asked to refresh once the view is destroyed. The list is fetched again on every resume.
 * While the fetch runs, a progress state is shown; afterwards, either the list or an empty state
 * is shown.
 */
package app.creditcards

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.CreditCardAdapter
import app.data.dao.AccountDataSource
import app.database2.CreditCardDatabase
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.state.Analytics
import app.usecase.FetchByIdUseCase
import br.com.galdator.controller.R
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import creditcard.domain.GetArchivedCreditCardsUseCase
import kotlinx.android.synthetic.main.fragment_bottomsheet_archived_credit_cards.*
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class CreditCardArchivedBottomSheetFragment : BaseBottomSheetFragment() {

    private val cardService: FetchByIdUseCase by inject()

    /**
     * Built lazily because requireContext needs the fragment to be attached, which is not yet true
     * when properties are initialised.
     */
    private val creditCardDAO: AccountDataSource by lazy {
        CreditCardDatabase.getInstance(requireContext())
    }

    private val presenter: GetArchivedCreditCardsUseCase by lazy {
        GetArchivedCreditCardsUseCase(creditCardDAO, cardService)
    }

    /**
     * Assigned in onAttach. Any use before that throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: CreditCardAdapter.CreditCardListener

    private val adapter: CreditCardAdapter by lazy {
        // Each callback forwards the card to the host listener and then dismisses the sheet. That
        // dismissal leads to onDestroyView, which asks the host to refresh.
        CreditCardAdapter(requireContext(),
            { creditCardDTO ->
                listener.onDelete(creditCardDTO)
                this@CreditCardArchivedBottomSheetFragment.dismiss()

            }, { creditCardDTO ->
                listener.onUnarchive(creditCardDTO)
                this@CreditCardArchivedBottomSheetFragment.dismiss()
            })
    }


    override val layoutId: Int get() {
        return R.layout.fragment_bottomsheet_archived_credit_cards
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must implement CreditCardListener. Otherwise attaching fails with a
        // RuntimeException that names the host.
        listener = context as? CreditCardAdapter.CreditCardListener
            ?: throw RuntimeException(
                context.toString() + " must implemented " +
                    "CreditCardArchivedBottomSheetFragment"
            )

    }

    override fun onDestroyView() {
        // Runs whenever the view is torn down, including after a delete or unarchive, so the host
        // can reload its own card list.
        listener.onRefreshRequested()
        super.onDestroyView()

    }

    override fun onResume() {
        super.onResume()

        // The list is reloaded on every resume, not only the first time, so it also picks up
        // changes made while the sheet was in the background.
        onRefresh()
        Analytics.logScreenView("ARCHIVED_CARDS", this.javaClass.simpleName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.setHasFixedSize(true)
    }

    fun onRefresh() {

        // lifecycleScope cancels this work when the fragment is destroyed. The view updates run on
        // the main thread.
        lifecycleScope.launch {

            // The content and empty views are hidden before loading, so only the progress view
            // shows while the fetch suspends.
            contentMain.hide()
            contentEmpty.hide()
            contentProgress.show()

            val cards = presenter.getArchivedCreditCards()

            adapter.replaceItems(cards)

            contentProgress.hide()
            // Exactly one of the two views becomes visible. With zero cards, contentEmpty is shown
            // and contentMain stays hidden.
            contentMain.setVisible(cards.isNotEmpty())
            contentEmpty.setVisible(cards.isEmpty())

        }
    }
}
