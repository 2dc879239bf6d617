/*
 * Renders the dashboard's credit card group card for a delegating RecyclerView adapter, looking up
 * each child view through ViewIds on every bind. bindView first sets which containers and status
 * panels are visible from the group's state and orientation, and wires the view-all, orientation
 * and title taps. It fills in content only while the state is LoadingState. Orientation 1 builds a
 * vertical list with open/closed invoice chips, a date chip and the summed invoice total; other
 * values build a horizontal snapping carousel. User actions never change the views directly: they
 * log an interaction event and then either call CreditCardListener or start CreditCardListActivity
 * with the invoice type and date.
 */
package br.com.lanvato.dashboard.delegate

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.recyclerview.widget.LinearSnapHelper
import app.adapter2.CreditCardHorizontalAdapter
import app.adapter2.CreditCardVerticalAdapter
import app.creditcard.CreditCardListener
import app.dashboard.cards.AdapterDelegate
import app.dashboard.item.ErrorState
import app.dashboard.item.LoadingState
import app.dashboard.item.SuccessState
import app.dashboard.item.ViewTypeMarker
import app.dashboard.items.CreditCardGroup
import app.dashboard.items.DashboardItem
import app.data.CurrencyUtils
import app.extensions.inflate
import app.ui3.gone
import app.extensions.logEvent
import app.extensions.setVisible
import app.ui3.visible
import res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.isSameMonth
import app.util2.DateUtils
import br.com.galdator.controller.R
import br.com.lanvato.creditcard.list.CreditCardListActivity
import br.com.lanvato.dto.InvoiceStatusDTO
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import java.math.BigDecimal
import java.util.Calendar

class CreditCardDelegateAdapter(private val listenerCreditCard: CreditCardListener) : AdapterDelegate {

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, group: DashboardItem) {
        // Holders of any other type are ignored. The cast assumes only CreditCardGroup items reach
        // this delegate; any other item throws ClassCastException.
        if (holder is CreditCardGroupViewHolder) {
            holder.bindView(group as CreditCardGroup)
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        CreditCardGroupViewHolder(parent.inflate(R.layout.content_card_credit_card, false))

    inner class CreditCardGroupViewHolder(itemView: View) : BaseViewHolder<CreditCardGroup>(itemView) {

        override fun bindView(
            item: CreditCardGroup,
            itemClickListener: ItemClickListener?
        ) {
            // Runs for every state before the early return below, so error and success states
            // still get their panels set and their click handlers attached.
            updateCardVisibility(item.state, item.orientation)

            itemView.findViewById<MaterialButton>(ViewIds.btnViewAll)
                .setOnClickListener { onViewAllClick(this@CreditCardDelegateAdapter, it) }

            itemView.findViewById<AppCompatImageButton>(ViewIds.btnActionOrientation)
                .setOnClickListener { onOrientationToggle(item, this@CreditCardDelegateAdapter, it) }

            itemView.findViewById<AppCompatTextView>(ViewIds.tvCardTitle)
                .setOnClickListener { openCreditCardListFromTitle(this, item, it) }

            // Only LoadingState has content to draw; every other state stops here with just the
            // visibility and click wiring done.
            if (item.state !is LoadingState)
                return

            if (item.orientation == 1) {
                bindVerticalView(item)
            } else {
                bindHorizontalView(item)
            }
        }

        private fun bindVerticalView(item: CreditCardGroup) {
            // While the vertical content is rebuilt, progressHorizontal is shown and contentRoot
            // is made invisible but keeps its space in the layout. Both are reversed at the end of
            // this method.
            itemView.findViewById<ProgressBar>(ViewIds.progressHorizontal).visibility = View.VISIBLE
            itemView.findViewById<ConstraintLayout>(ViewIds.contentRoot).visibility = View.INVISIBLE

            itemView.findViewById<AppCompatImageButton>(ViewIds.btnActionOrientation)
                .setImageResource(R.drawable.ic_orientation_horizontal_outlined)

            itemView.findViewById<FrameLayout>(ViewIds.contentHorizontal).gone()
            itemView.findViewById<MaterialCardView>(ViewIds.contentVertical).visible()

            val invoiceStatus = item.invoiceStatus
            val invoiceDate = invoiceStatus.invoiceDate
            // invoiceType 0 checks the open chip and 1 checks the closed chip. Any other value
            // falls back to open, the same default onInvoiceTypeChecked uses for unknown chip ids.
            when (invoiceStatus.invoiceType) {
                0 -> {
                    itemView.findViewById<Chip>(ViewIds.chipOpen).isChecked = true
                }
                1 -> {
                    itemView.findViewById<Chip>(ViewIds.chipClosed).isChecked = true
                }
                else -> itemView.findViewById<Chip>(ViewIds.chipOpen).isChecked = true
            }
            // Each bind replaces the group's listener, so only the latest one reports the choice
            // to CreditCardListener.
            itemView.findViewById<ChipGroup>(ViewIds.invoiceChipGroup)
                .setOnCheckedChangeListener { _, checkedId ->
                    onInvoiceTypeChecked(this@CreditCardDelegateAdapter, checkedId)
                }

            // The following block handles visibility for the date chip based on date and calendar filter state
            val isSystemTimeMonth = Calendar.getInstance().isSameMonth(invoiceDate)
            val invoiceCalendarFilter = invoiceStatus.invoiceCalendarFilter
            // With the calendar filter on, updateInvoiceChip decides by month. With it off, the
            // date chip is always shown and the open/closed chips are hidden, the same result as
            // the other-month case.
            if (invoiceCalendarFilter) {
                updateInvoiceChip(isSystemTimeMonth, invoiceStatus)
            } else {
                itemView.findViewById<Chip>(ViewIds.invoiceDateChip).apply {
                    text = DateUtils.formatMonthYear(invoiceStatus.invoiceDate, itemView.context)
                    visibility = View.VISIBLE
                }
                itemView.findViewById<ChipGroup>(ViewIds.invoiceChipGroup).visibility = View.GONE
            }

            // A new adapter and layout manager are built on every bind, so the list always
            // reflects the item.list passed in here.
            itemView.findViewById<RecyclerView>(ViewIds.rvCardsVertical).adapter =
                CreditCardVerticalAdapter(context, item.list, listenerCreditCard)
            itemView.findViewById<RecyclerView>(ViewIds.rvCardsVertical).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

            // Adds each card's amountInvoice starting from BigDecimal.ZERO. For example, invoices
            // of 100, 250.30 and 0 total 350.30, and an empty list shows zero.
            val total = item.list.fold(BigDecimal.ZERO) { acc, current ->
                acc.add(current.amountInvoice)
            }

            itemView.findViewById<AppCompatTextView>(ViewIds.tvTotal).text =
                CurrencyUtils.formatWithOptionalSymbol(total)

            // A tap anywhere on the vertical card opens the list screen with the current invoice
            // type and date, just like a tap on the title.
            itemView.findViewById<MaterialCardView>(ViewIds.contentVertical)
                .setOnClickListener {
                    openCreditCardListFromCard(this@CreditCardGroupViewHolder, item, it)
                }

            itemView.findViewById<ProgressBar>(ViewIds.progressHorizontal).visibility = View.GONE
            itemView.findViewById<ConstraintLayout>(ViewIds.contentRoot).visibility = View.VISIBLE
        }

        private fun bindHorizontalView(item: CreditCardGroup) {
            // Mirrors the vertical path: progressVertical is shown and the carousel is made
            // invisible while it is rebuilt, then both are swapped back at the end.
            itemView.findViewById<ProgressBar>(ViewIds.progressVertical).visibility = View.VISIBLE
            itemView.findViewById<RecyclerView>(ViewIds.rvCardsHorizontal).visibility = View.INVISIBLE

            itemView.findViewById<AppCompatImageButton>(ViewIds.btnActionOrientation)
                .setImageResource(R.drawable.ic_orientation_vertical_outlined)

            itemView.findViewById<MaterialCardView>(ViewIds.contentVertical).gone()
            itemView.findViewById<FrameLayout>(ViewIds.contentHorizontal).visible()

            itemView.findViewById<RecyclerView>(ViewIds.rvCardsHorizontal).adapter =
                CreditCardHorizontalAdapter(context, item.list, listenerCreditCard)
            itemView.findViewById<RecyclerView>(ViewIds.rvCardsHorizontal).layoutManager =
                object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
                    // If width is 1080, each card gets 900, leaving 180 for the start of the
                    // next one.
                    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
                        lp?.width = (width / 1.2).toInt() // Shrinks each item so part of the next one stays visible
                        return true
                    }
                }
            val snapHelper: SnapHelper = LinearSnapHelper()
            // attachToRecyclerView throws IllegalStateException if a fling listener is already
            // present, so a rebound holder keeps the snap helper from its first bind.
            if (itemView.findViewById<RecyclerView>(ViewIds.rvCardsHorizontal).onFlingListener == null) {
                snapHelper.attachToRecyclerView(itemView.findViewById(ViewIds.rvCardsHorizontal))
            }

            itemView.findViewById<ProgressBar>(ViewIds.progressVertical).visibility = View.GONE
            itemView.findViewById<RecyclerView>(ViewIds.rvCardsHorizontal).visibility = View.VISIBLE
        }

        // When the invoice date falls in the same month as the device clock, the open/closed chips
        // are offered. Any other month shows the formatted month and year instead.
        private fun updateInvoiceChip(
            isSystemTimeMonth: Boolean,
            invoiceStatus: InvoiceStatusDTO
        ) {
            if (isSystemTimeMonth) {
                itemView.findViewById<Chip>(ViewIds.invoiceDateChip).visibility = View.GONE
                itemView.findViewById<ChipGroup>(ViewIds.invoiceChipGroup).visibility = View.VISIBLE
            } else {
                itemView.findViewById<Chip>(ViewIds.invoiceDateChip).apply {
                    text = DateUtils.formatMonthYear(invoiceStatus.invoiceDate, itemView.context)
                    visibility = View.VISIBLE
                }
                itemView.findViewById<ChipGroup>(ViewIds.invoiceChipGroup).visibility = View.GONE
            }
        }

        // Each flag is computed on its own. The content containers appear only under LoadingState,
        // with orientation exactly 1 or 0; cardEmpty follows SuccessState and cardLoading follows
        // ErrorState. For orientation 2, contentHorizontal is hidden here, but bindHorizontalView
        // shows it again.
        private fun updateCardVisibility(cardState: ViewTypeMarker, cardOrientation: Int) {
            itemView.findViewById<View>(ViewIds.cardEmpty).setVisible(cardState is SuccessState)
            itemView.findViewById<View>(ViewIds.cardLoading).setVisible(cardState is ErrorState)
            itemView.findViewById<View>(ViewIds.contentVertical).setVisible(cardState is LoadingState && cardOrientation == 1)
            itemView.findViewById<View>(ViewIds.contentHorizontal).setVisible(cardState is LoadingState && cardOrientation == 0)
            itemView.findViewById<View>(ViewIds.btnActionOrientation).setVisible(cardState is LoadingState)
        }
    }

    /**
     * Maps the checked chip id to a position: the closed chip gives 1, and the open chip or any
     * other id gives 0.
     */
    private fun onInvoiceTypeChecked(adapter: CreditCardDelegateAdapter, checkedId: Int) {
        logEvent("DASH_CARD_CREDIT_INTERACTED")
        when (checkedId) {
            R.id.open_invoices_chip_vertical -> adapter.listenerCreditCard.onSelectPosition(0)
            R.id.closed_invoices_chip_vertical -> adapter.listenerCreditCard.onSelectPosition(1)
            else -> adapter.listenerCreditCard.onSelectPosition(0)
        }
    }

    private fun openCreditCardListFromCard(
        holder: CreditCardDelegateAdapter.CreditCardGroupViewHolder,
        item: CreditCardGroup,
        it: View?,
    ) {
        // The invoice type and date go under the keys invoiceType and calendar; a title tap sends
        // the same pair.
        logEvent("DASH_CARD_CREDIT_INTERACTED")
        val intent = Intent(holder.context, CreditCardListActivity::class.java)
        intent.putExtra("invoiceType", item.invoiceStatus.invoiceType)
        intent.putExtra("calendar", item.invoiceStatus.invoiceDate)
        holder.context.startActivity(intent, null)
    }

    /**
     * Logs the interaction and hands the tap to the listener's onAddCard; no activity is started
     * here.
     */
    private fun onViewAllClick(adapter: CreditCardDelegateAdapter, it: View?) {
        logEvent("DASH_CARD_CREDIT_INTERACTED")
        adapter.listenerCreditCard.onAddCard()
    }

    private fun onOrientationToggle(item: CreditCardGroup, adapter: CreditCardDelegateAdapter, it: View?) {
        // Flips 1 to 0 and any other value to 1, then reports it through onIndexChanged. The card
        // changes layout only when the host rebinds it with the new orientation.
        val newOrientation = if (item.orientation == 1) 0 else 1
        adapter.listenerCreditCard.onIndexChanged(newOrientation)
    }

    private fun openCreditCardListFromTitle(
        holder: CreditCardDelegateAdapter.CreditCardGroupViewHolder,
        item: CreditCardGroup,
        it: View?
    ) {
        // Matches the card tap, so both entry points log one event name and open the same screen
        // with the same extras.
        logEvent("DASH_CARD_CREDIT_INTERACTED")
        val intent = Intent(holder.context, CreditCardListActivity::class.java)
        intent.putExtra("invoiceType", item.invoiceStatus.invoiceType)
        intent.putExtra("calendar", item.invoiceStatus.invoiceDate)
        holder.context.startActivity(intent, null)
    }
}
