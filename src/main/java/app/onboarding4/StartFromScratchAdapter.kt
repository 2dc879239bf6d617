/*
 * Shows a fixed set of onboarding options as selectable cards in a RecyclerView, keeping each
 * option's selected and locked flags on the shared OptionItem objects. Tapping a card or its
 * button goes through ItemViewHolder, which toggles selection, redraws that card with
 * updateCardState and then asks the adapter to rebind every row. Because selecting option 2 or 4
 * sets the lock on another item object, only that full rebind makes the other card show it.
 * Tapping a locked card opens a caution dialog instead of toggling. Callers read the outcome
 * through isItemActive or getVisibleItems.
 */
package app.onboarding4

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dialog.CustomAlertDialogBuilder
import app.extensions.hide
import app.extensions.inflate
import app.extensions.resolveThemeAttribute
import app.extensions.setVisible
import app.extensions.show
import app.model.options.OptionItem
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.LanguageIndex
import br.com.galdator.controller.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

class StartFromScratchAdapter(context: Context) :
    RecyclerView.Adapter<StartFromScratchAdapter.ItemViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Only ids 1 and 3 have a message, and they are also the only ids updateCardState can lock; a
     * locked card with any other id does nothing when tapped.
     */
    private fun showItemError(context: Context, item: OptionItem) {
        when (item.id) {
            1 -> showErrorDialog(
                context = context,
                message = context.getString(R.string.credit_card_accounts_error)
            )
            3 -> showErrorDialog(
                context = context,
                message = context.getString(R.string.categories_budget_error)
            )
        }
    }

    /**
     * The dialog is built and shown at once with a caution title and a single acknowledgement
     * label, so each tap on a locked card opens a new dialog.
     */
    private fun showErrorDialog(context: Context, message: String) {
        CustomAlertDialogBuilder(context).apply {
            title = context.getString(R.string.caution)
            this.message = message
            okText = context.getString(R.string.entendi)
            show()
        }
    }

    /**
     * showItemError, visibleItems and the lock rules in updateCardState all match on these ids, so
     * renumbering an item changes which card locks which.
     */
    private val allItems: List<OptionItem> =
        listOf(
            OptionItem(
                id = 1,
                title = R.string.accounts,
                description = R.string.accounts_scratch_message
            ),
            OptionItem(
                id = 2,
                title = R.string.cartoes_de_credito,
                description = R.string.credit_cards_scratch_message
            ),
            OptionItem(
                id = 3,
                title = R.string.categorias,
                description = R.string.categories_scratch_message
            ),
            OptionItem(
                id = 4,
                title = R.string.planejamento,
                description = R.string.budget_scratch_message
            ),
            OptionItem(
                id = 5,
                title = R.string.tags,
                description = R.string.tags_scratch_message
            ),
            OptionItem(
                id = 6,
                title = R.string.objetivos,
                description = R.string.goals_scratch_message
            ),
            OptionItem(
                id = 7,
                title = R.string.investimentos,
                description = R.string.investments_scratch_message
            )
        )
    /**
     * Chosen once at construction: for any language index other than 0, take(6) drops id 7, so six
     * rows show. A later language change does not alter an existing adapter.
     */
    private val visibleItems: List<OptionItem> =
        if (LanguageIndex.getLanguageIndex() != 0) allItems.take(6) else allItems

    // An item counts as active when it is locked or selected
    fun isItemActive(itemId: Int): Boolean {
        // An id that is not visible, such as 7 when only six rows show, gives null, which falls
        // through to false.
        val item = visibleItems.find { it.id == itemId }
        return if (item?.isLocked == true) {
            true
        } else {
            item?.isSelected ?: false
        }
    }

    /**
     * This is the same list whose items the holders mutate, so callers see the current selected
     * and locked flags.
     */
    fun getVisibleItems(): List<OptionItem> {
        return visibleItems
    }

    override fun getItemCount(): Int {
        return visibleItems.size
    }

    /**
     * Positions index visibleItems directly, which keeps binding in step with getItemCount.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindView(visibleItems[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflatedView =
            parent.inflate(
                inflater,
                R.layout.recycler_item_start_from_sratch
            )
        return ItemViewHolder(inflatedView)
    }

    inner class ItemViewHolder(itemView: View) : BaseViewHolder<OptionItem>(itemView) {
        override fun bindView(item: OptionItem, listener: ItemClickListener?) {
            super.bindView(item, listener)
            // Bind item data to the ViewHolder
            itemView.findViewById<MaterialTextView>(ViewIds.title).text =
                itemView.context.getString(item.title)
            itemView.findViewById<MaterialTextView>(ViewIds.description).text =
                itemView.context.getString(item.description)
            // The lambda captures the item bound now; each rebind installs a new listener for the
            // item then in this row.
            itemView.findViewById<MaterialCardView>(ViewIds.cardView).setOnClickListener {
                if (item.isLocked) {
                    showItemError(itemView.context, item)
                } else {
                    // Worked case: tapping card 2 sets its isSelected to true, updateCardState
                    // then sets item 1's isLocked to true, and notifyDataSetChanged rebinds row 1
                    // with the lock icon and no button.
                    item.isSelected = !item.isSelected
                    updateCardState(item) // Update card state
                    notifyDataSetChanged()
                }
            }
            // Delegating to the card keeps the locked check and the toggle in one place;
            // performClick runs the card's listener synchronously before the rebind request.
            itemView.findViewById<AppCompatImageButton>(ViewIds.card_selected_button).setOnClickListener {
                itemView.findViewById<MaterialCardView>(ViewIds.cardView).performClick()
                notifyDataSetChanged()
            }

            itemView.findViewById<AppCompatImageButton>(ViewIds.card_selected_button).setVisible(!item.isLocked)
            itemView.findViewById<AppCompatImageView>(ViewIds.ic_locked).setVisible(item.isLocked)

            // This runs on every bind, so the locks on items 1 and 3 are derived again from items
            // 2 and 4 whenever those rows bind.
            updateCardState(item) // Initial state
        }

        private fun updateCardState(item: OptionItem) {
            // Update the card stroke, the select button and the lock icon; selecting items 2 or 4 locks items 1 or 3
            val cardView = itemView.findViewById<MaterialCardView>(ViewIds.cardView)
            // A locked card takes the same accent stroke as a selected one. The early return skips
            // the lock rules below, which act only for ids 2 and 4, and this code never locks
            // those.
            if (item.isLocked) {
                val context = itemView.context
                val strokeColor =
                    context.resolveThemeAttribute(
                        br.com.galdator.controller.R.attr.colorSecondary
                    )
                cardView.strokeColor = strokeColor

                // Bloqueado: esconde o botão, mostra ícone trancado
                itemView.findViewById<AppCompatImageButton>(ViewIds.card_selected_button).hide()
                itemView.findViewById<AppCompatImageView>(ViewIds.ic_locked).show()
                return
            } else {
                // Desbloqueado: mostra botão, esconde ícone trancado
                itemView.findViewById<AppCompatImageButton>(ViewIds.card_selected_button).show()
                itemView.findViewById<AppCompatImageView>(ViewIds.ic_locked).hide()

                if (item.isSelected) {
                    val context = itemView.context
                    val strokeColor =
                        context.resolveThemeAttribute(
                            br.com.galdator.controller.R.attr.colorSecondary
                        )
                    cardView.strokeColor = strokeColor
                    // isActivated switches the button's drawable state, so the same button image
                    // can show selected and unselected.
                    itemView.findViewById<AppCompatImageButton>(ViewIds.card_selected_button).isActivated = true
                } else {
                    cardView.strokeColor = ContextCompat.getColor(
                        itemView.context,
                        R.color.grey_600
                    )
                    itemView.findViewById<AppCompatImageButton>(ViewIds.card_selected_button).isActivated = false
                }
            }

            // Deselecting item 2 sets item 1's isLocked back to false. Item 1's own isSelected is
            // left unchanged, so if it was selected before, isItemActive still reports it active
            // while it is locked.
            if (item.id == 2) {
                getVisibleItems().find { it.id == 1 }?.isLocked = item.isSelected
            }

            if (item.id == 4) {
                getVisibleItems().find { it.id == 3 }?.isLocked = item.isSelected
            }
        }
    }
}
