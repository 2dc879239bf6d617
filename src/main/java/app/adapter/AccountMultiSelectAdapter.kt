/*
 * Shows accounts in a RecyclerView and lets the user toggle several of them into one shared
 * selection list. The adapter owns that list, and each view holder reads it while binding to set
 * the select button's activated state. Clicking a row writes to the same list. Rows with no logo
 * URL get a palette-colored circle plus either a card-flag icon or the sigla text, while rows with
 * a logo load it into the institution image and clear the other views. Callers read the result
 * through getSelected.
 */
package app.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.hide
import app.extensions.loadImage
import app.extensions.setTintRes
import app.extensions.show
import app.model.Account
import app.res.ViewIds
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import br.com.galdator.controller.R

class AccountMultiSelectAdapter(context: Context, private val accounts : List<Account>) :
    RecyclerView.Adapter<AccountMultiSelectAdapter.AccountViewHolder>() {

    private val inflater : LayoutInflater = LayoutInflater.from(context)

    /**
     * Current selection shared by all rows; setSelected replaces it wholesale, and row clicks
     * change it in place.
     */
    private var selected: MutableList<Account> = mutableListOf()

    /**
     * Returns the live list, not a copy, so anything the caller changes in it shows up the next
     * time rows are bound.
     */
    fun getSelected() = selected

    /**
     * The caller's list becomes the adapter's own, so later clicks add to and remove from that
     * same list object.
     */
    fun setSelected(value : MutableList<Account>) {

        this.selected = value

        // Rebinds every row so each select button reflects the new selection.
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {

        // Only the item is passed, so no external click listener reaches the holder; clicks are
        // handled inside the holder.
        holder.bindView(accounts[position])
    }

    override fun getItemCount() = accounts.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {

        return AccountViewHolder(inflater.inflate(R.layout.recycler_item_account, parent, false))
    }

    inner class AccountViewHolder (itemView : View) : BaseViewHolder<Account>(itemView){

        override fun bindView(item: Account, listener: ItemClickListener?) {

            super.bindView(item, listener)

            // The color is computed on every bind but only used in the no-logo branch below.
            val color = ColorPalette.getPaletteColor(item.cor, context)

            // A null or empty urlLogo takes the drawn path; any other value is loaded as an image.
            if(item.urlLogo.isNullOrEmpty()) {

                val circleBitmap = ColorPalette.createCircleBitmap(color)

                itemView.findViewById<View>(ViewIds.accountColorView).background = BitmapDrawable(resources, circleBitmap)

                // A positive result is treated as a drawable resource id and set on the icon
                // below; zero or less falls back to showing the sigla.
                if(CardFlagIcons.getCardFlagIconLegacy(item.tipo) > 0){

                    // Each branch resets the views it does not use because holders are recycled: a
                    // row last bound with a flag icon must lose that icon and its tint when
                    // rebound with initials.
                    itemView.findViewById<AppCompatTextView>(ViewIds.accountInitials).text = null
                    itemView.findViewById<AppCompatTextView>(ViewIds.accountInitials).hide()
                    itemView.findViewById<AppCompatImageView>(ViewIds.accountIcon).show()
                    itemView.findViewById<AppCompatImageView>(ViewIds.accountIcon).setTintRes(R.color.branco)
                    itemView.findViewById<AppCompatImageView>(ViewIds.accountIcon).setImageResource(CardFlagIcons.getCardFlagIconLegacy(item.tipo))
                }
                else {

                    itemView.findViewById<AppCompatTextView>(ViewIds.accountInitials).text = item.sigla
                    itemView.findViewById<AppCompatTextView>(ViewIds.accountInitials).show()
                    itemView.findViewById<AppCompatImageView>(ViewIds.accountIcon).hide()
                    itemView.findViewById<AppCompatImageView>(ViewIds.accountIcon).clearColorFilter()
                    itemView.findViewById<AppCompatImageView>(ViewIds.accountIcon).setImageResource(0)

                }

                // Clears any logo left in the institution image from an earlier bind of this
                // recycled row.
                itemView.findViewById<AppCompatImageView>(ViewIds.accountInstitution).setImageResource(0)
            }
            else {

                itemView.findViewById<View>(ViewIds.accountColorView).background = null

                itemView.findViewById<AppCompatTextView>(ViewIds.accountInitials).text = null
                itemView.findViewById<AppCompatTextView>(ViewIds.accountInitials).hide()
                itemView.findViewById<AppCompatImageView>(ViewIds.accountIcon).hide()
                itemView.findViewById<AppCompatImageView>(ViewIds.accountIcon).clearColorFilter()
                itemView.findViewById<AppCompatImageView>(ViewIds.accountIcon).setImageResource(0)
                itemView.findViewById<AppCompatImageView>(ViewIds.accountInstitution).loadImage(item.urlLogo)

            }

            itemView.findViewById<AppCompatTextView>(ViewIds.accountName).text = item.nome
            // The activated state drives the button's look and is recomputed from the shared
            // selection on each bind.
            itemView.findViewById<AppCompatImageButton>(ViewIds.selectButton).isActivated = isSelected(item)

            // The listener is set again on every bind so the closure captures the account
            // currently shown, not one from an earlier bind.
            itemView.setOnClickListener { v : View -> onAccountClick(this@AccountViewHolder, this@AccountMultiSelectAdapter, item, v)  }

        }

        private fun isSelected(account : Account) : Boolean {

            // Matches by id, so a different Account instance with the same id still counts as
            // selected.
            return this@AccountMultiSelectAdapter.selected.any { it.id == account.id }
        }


        /**
         * Decides from the button's current activated state rather than from the list, and updates
         * only this row's button directly, without notifying the adapter.
         */
        private fun onAccountClick(holder: AccountViewHolder, adapter: AccountMultiSelectAdapter, item: Account, v: View) {

            if (holder.itemView.findViewById<AppCompatImageButton>(ViewIds.selectButton).isActivated) {

                holder.itemView.findViewById<AppCompatImageButton>(ViewIds.selectButton).isActivated = false

                adapter.selected.remove(item)
            }
            else {

                holder.itemView.findViewById<AppCompatImageButton>(ViewIds.selectButton).isActivated = true
                adapter.selected.add(item)
            }
        }
    }
}
