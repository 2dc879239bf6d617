/*
 * Binds an archived account row, showing its name, an icon and an overflow button. The icon is the
 * account-type icon when there is no logo URL, and the remote logo otherwise. The overflow button
 * opens a popup menu whose delete and unarchive items call the two callbacks given to the
 * constructor, each with the bound account.
 */
package app.adapters

import android.view.MenuItem
import android.view.View
import app.extensions.loadImage
import app.model.Account
import app.ui.binding.ArchivedAccountItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import androidx.appcompat.widget.PopupMenu
import accounttype.getAccountTypeIcon
import br.com.galdator.controller.R

class ArchivedAccountViewHolder(
    private val binding: ArchivedAccountItemBinding,
    private val onDeletePressed: (Account) -> Unit,
    private val onUnarchivedPressed: (Account) -> Unit,
) : BaseViewHolder<Account>(binding.root) {

    override fun bind(item: Account, listener: ItemClickListener?) {
        binding.accountName.text = item.nome

        if (item.urlLogo.isNullOrEmpty()) {
            // A null category type gives 0, and setImageResource(0) then clears the icon.
            val accountTypeIcon = item.categoryType?.let { type ->
                type.getAccountTypeIcon()
            } ?: 0

            binding.accountIcon.setImageResource(accountTypeIcon)
        } else {
            // Removes any colour filter before the remote logo is drawn, so the filter does not
            // tint it.
            binding.accountIcon.clearColorFilter()
            binding.accountIcon.loadImage(item.urlLogo)
        }

        binding.moreButton.setOnClickListener { view -> showMenu(item, view) }
    }

    private fun showMenu(account: Account, view: View) {
        val popupMenu = PopupMenu(context, view).apply {
            menuInflater.inflate(R.menu.menu_account_archived, menu)
            // Captures the account bound at click time, so the menu acts on the row the user
            // pressed.
            setOnMenuItemClickListener { menuItem -> onMenuItemClick(account, menuItem) }
        }
        // Any exception thrown while showing the popup is swallowed, so the press does nothing
        // rather than crash.
        runCatching { popupMenu.show() }
    }

    private fun onMenuItemClick(account: Account, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_delete -> {
                onDeletePressed(account)
            }

            R.id.menu_item_unarchived -> {
                onUnarchivedPressed(account)
            }

        }
        // Reports every item as handled, including ids that match neither branch.
        return true
    }
}
