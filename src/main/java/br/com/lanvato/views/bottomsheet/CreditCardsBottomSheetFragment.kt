/*
 * Shows a bottom sheet that lists active credit-card wallets from the local database, lets the
 * user pick one, and passes the pick to a registered listener before dismissing. Callers set the
 * listener, title, selected card and integrated-card filter through the setters before the view is
 * built, because onViewCreated and onSetupSheet read those fields. onSetupSheet runs on the
 * main-thread scope, loads and converts cards on the IO dispatcher, preselects one, and switches
 * between progress, empty and list views. onResume calls it again, so the list reloads each time
 * the sheet resumes.
 */
package br.com.lanvato.views.bottomsheet

import app.adapter.CreditCardSelectionAdapter
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.galdator.controller.R
import br.com.lanvato.dto.CreditCardDTO
import app.database2.CreditCardDatabase
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.promo.FeatureFlags
import app.integration.IntegrationConfig
import kotlinx.android.synthetic.main.fragment_bottomsheet_cards.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui2.ItemClickListener
import app.model.Wallet
import kotlin.coroutines.CoroutineContext

class CreditCardsBottomSheetFragment : BaseBottomSheetFragment(), ItemClickListener, CoroutineScope {
    private var listener: OnCreditCardSelectedListener? = null
    /**
     * Zero means no card was chosen: setSelectedCard stores it for a null wallet, and onSetupSheet
     * then falls back to the first card.
     */
    private var selectedCardId: Int = 0
    private var title: String = ""
    private var hasTitle = false
    private var hideIntegrated: Boolean = false
    /**
     * The adapter holds this same list, so clearing and refilling it in onSetupSheet changes what
     * the adapter shows once notified.
     */
    private val creditCards = mutableListOf<CreditCardDTO>()
    private val creditCardDAO by lazy {
        CreditCardDatabase.getInstance(requireContext())
    }
    private val adapterLazy by lazy {
        CreditCardSelectionAdapter(requireContext(), creditCards, this)
    }

    private val job = SupervisorJob()
    /**
     * With a SupervisorJob, one failing child coroutine does not cancel the others; the Main
     * dispatcher lets launched blocks touch views.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    override val layoutId: Int get() {
        return R.layout.fragment_bottomsheet_cards
    }

    override fun onItemClicked(view: View, position: Int) {
        this.selectedCardId = creditCards[position].cardId
        // The wallet is looked up again by id because the listener takes a Wallet, not the DTO. A
        // missing wallet or empty name skips the callback, but the sheet still dismisses.
        val card = creditCardDAO.findById(creditCards.get(position).cardId)
        if (card != null) {
            val name: String? = card.nome
            if (!name.isNullOrEmpty()) {
                listener?.onCardSelected(card)
            }
        }
        // Any exception from dismiss is printed and swallowed, so the click handler does not
        // crash.
        try {
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onSetupSheet() {
        super.onSetupSheet()
        launch {
            rvCards.hide()
            contentEmpty.hide()
            contentProgress.show()
            creditCards.clear()
            // getCreditCards suspends here while it loads on the IO dispatcher.
            creditCards.addAll(getCreditCards())
            // Preselect the current card, falling back to the first one
            val creditCard = withContext(Dispatchers.IO) {
                // Example: with selectedCardId 7 and cards [3, 7], card 7 is chosen. With 0 or an
                // absent id, card 3 is chosen. An empty list gives null.
                creditCards.firstOrNull { it.cardId == selectedCardId } ?: creditCards.firstOrNull()
            }
            if (creditCard != null && creditCard.name.isNotEmpty()) {
                adapterLazy.setSelectedCard(creditCard)
            } else {
                // Reached when the list is empty or the chosen card has an empty name.
                adapterLazy.setSelectedPosition(0) // Inicializa o card
            }
            adapterLazy.notifyDataSetChanged()
            rvCards.setVisible(creditCards.isNotEmpty())
            contentEmpty.setVisible(creditCards.isEmpty())
            contentProgress.hide()
        }
    }

    override fun onDestroyView() {
        // Cancelling the job stops an unfinished load from touching views that are being
        // destroyed.
        job.cancel()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        this.onSetupSheet()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvCards.adapter = adapterLazy
        rvCards.layoutManager = LinearLayoutManager(context)
        rvCards.overScrollMode = View.OVER_SCROLL_NEVER
        rvCards.setHasFixedSize(true)

        // The title is shown only if setTitle was called before the view was created.
        if (hasTitle) {
            tvTitle?.show()
            tvTitle?.text = title
        }

    }

    fun setListener(listener: OnCreditCardSelectedListener) {
        this.listener = listener
    }

    fun setHideIntegrated(hideIntegrated: Boolean) {
        this.hideIntegrated = hideIntegrated
    }

    fun setSelectedCard(selectedCard: Wallet?) {
        this.selectedCardId = selectedCard?.id ?: 0
    }

    private suspend fun getCreditCards(): List<CreditCardDTO> {
        return withContext(Dispatchers.IO) {
            val activeCreditCards = creditCardDAO.getActive()
            val availableCards = activeCreditCards.filter {
                // When hideIntegrated is false, every active card is kept. When it is true,
                // integrated cards are dropped.
                !hideIntegrated || !it.isIntegrated
            }
            availableCards.mapIndexed { index, card ->
                val isCreateEnabled = FeatureFlags.creditCardLimitBypass ||
                        index < IntegrationConfig.createCreditCardLimit
                val creditCard = card.toDto(isCreateEnabled)

                creditCard
            }
        }
    }

    private fun Wallet.toDto(isCreateEnabled: Boolean): CreditCardDTO {
        return CreditCardDTO(
            cardId = this.id,
            name = this.nome,
            isEnabled = isCreateEnabled
        )
    }

    fun setTitle(title: String) {
        this.title = title
        hasTitle = true
    }

    /**
     * Called only when the selected wallet exists in the database and has a non-empty name.
     */
    interface OnCreditCardSelectedListener {
        fun onCardSelected(card: Wallet)
    }

    companion object {
        private val tag: String = CreditCardsBottomSheetFragment::class.java.simpleName
        fun getTag(): String {
            return tag
        }
    }
}
