/*
 * Binds one archived credit card row: it shows the card name and a logo, and wires a "more" button
 * to a popup menu whose items call the unarchive or delete lambdas passed to the constructor. Each
 * bind sets a new click listener that holds the current item, so a recycled holder acts on the
 * card it now shows.
 */
package app.adapters

import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import app.extensions.loadImage
import app.ui.binding.ArchivedCreditCardItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import br.com.galdator.controller.R
import br.com.lanvato.dto.CreditCardDTO

class CreditCardArchivedViewHolder(private val binding: ArchivedCreditCardItemBinding,
                                   private val onUnarchivedPressed: (creditCard: CreditCardDTO) -> Unit,
                                   private val onDeletePressed: (creditCard: CreditCardDTO) -> Unit)
    : BaseViewHolder<CreditCardDTO>(binding.root) {

    override fun bindView(item: CreditCardDTO, itemClickListener: ItemClickListener?) {
        binding.tvCreditCardName.text = item.name
        // Always resolved, but used only when neither logo URL gives text.
        val flagIconRes = CardFlagIcons.getCardFlagIcon(item.flag)
        // An empty issuer logo falls back to the institution logo. Only an empty result falls
        // back to the flag icon.
        val flagLogoUrl = item.issuerLogo?.takeIf { it.isNotEmpty() } ?: item.institutionLogo ?: ""

        if (flagLogoUrl.isNotEmpty()) {
            binding.ivCardFlag.loadImage(flagLogoUrl)
        } else {
            binding.ivCardFlag.setImageResource(flagIconRes)
        }

        binding.btnActionMore.setOnClickListener { showCardMenu(item, it) }
    }

    private fun showCardMenu(item: CreditCardDTO, view: View) {
        val popupMenu = PopupMenu(context, view)

        popupMenu.menuInflater.inflate(R.menu.menu_credit_card_archived, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener { menuItem: MenuItem -> onMenuItemClick(item, menuItem) }

        // Any exception from showing the menu is caught and dropped, so the tap then has no
        // effect.
        runCatching { popupMenu.show() }
    }

    private fun onMenuItemClick(item: CreditCardDTO, menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menu_item_delete  -> onDeletePressed(item)
            R.id.menu_item_unarchived -> onUnarchivedPressed(item)
        }

        // Returns true for every menu item, even an id matched by neither branch, so the click
        // counts as handled.
        return true
    }
}
