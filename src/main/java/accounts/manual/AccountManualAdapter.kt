/*
 * Shows a list of accounts as rows, each with a title and a round badge, and passes row clicks to
 * an ItemClickListener. The owner fills the list with setAccounts and then notifies the adapter.
 * Each bind picks one of four badge looks. An entry whose tipo is 70 gets a grey circle with a
 * white add icon and a fixed title. Other entries get a remote logo from urlLogo, a legacy card
 * icon, or their sigla initials on a palette-coloured circle. Holders are reused, so every branch
 * resets the initial, icon and banner views it does not use.
 */
package accounts.manual

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.extensions.hide
import app.extensions.inflate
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

class AccountManualAdapter(
    private val context: Context,
    private val listener: ItemClickListener
) : RecyclerView.Adapter<AccountManualAdapter.AccountViewHolder>() {

    /**
     * Owned by this adapter and only changed through setAccounts; getItemCount and bind positions
     * index into it.
     */
    private val accounts = mutableListOf<Account>()
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)
    private val layoutRes: Int = R.layout.recycler_item_account_manual

    /**
     * Copies the given items into the adapter's own list but sends no change notification, so the
     * caller must call notifyDataSetChanged afterwards, as AccountsManualPicker does.
     */
    fun setAccounts(list: List<Account>) {
        accounts.clear()
        accounts.addAll(list)
    }

    /**
     * Returns null for a position outside the list instead of throwing, so click handlers can bail
     * out.
     */
    fun getItem(position: Int) = accounts.getOrNull(position)

    override fun getItemCount() = accounts.size

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        holder.bindView(accounts[position])
        // The listener is set again on every bind and captures the bind-time position. It reports
        // that index, not the item, so callers resolve it through getItem.
        holder.itemView.setOnClickListener {
            onItemClicked(position, it)
        }
    }

    private fun onItemClicked(position: Int, view: View) {
        // Note the argument order flips here: the listener receives the view first, then the
        // position.
        listener.onItemClicked(view, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AccountViewHolder {
        val view = parent.inflate(layoutInflater, layoutRes, false)
        return AccountViewHolder(view)
    }

    inner class AccountViewHolder(itemView: View) : BaseViewHolder<Account>(itemView) {
        override fun bindView(item: Account, listener: ItemClickListener?) {
            super.bindView(item, listener)
            // Entries with tipo 70 are the add option that the picker inserts. This branch draws
            // it, then returns early so name, logo and colour fields, which that entry never sets,
            // are not read.
            if (item.tipo == 70) {
                // OPTION ADD NEW ITEM
                itemView.findViewById<AppCompatTextView>(ViewIds.bannerTitle)
                    .setText(R.string.adicionar_nova_conta)
                val bgColor = ContextCompat.getColor(context, R.color.grey_600)

                // Setup Background Color
                itemView.findViewById<AppCompatImageView>(ViewIds.bannerView)
                    .background = BitmapDrawable(resources, ColorPalette.createCircleBitmap(bgColor))
                // Clears any logo a recycled holder loaded earlier so the grey circle background
                // shows through.
                itemView.findViewById<AppCompatImageView>(ViewIds.bannerView).setImageResource(0)

                val textInitial = itemView.findViewById<AppCompatTextView>(ViewIds.bannerInitial)
                textInitial.hide()
                itemView.findViewById<AppCompatImageView>(ViewIds.bannerIcon).setImageResource(R.drawable.ic_add_outlined)
                itemView.findViewById<AppCompatImageView>(ViewIds.bannerIcon).setTintRes(R.color.branco)
                itemView.findViewById<AppCompatImageView>(ViewIds.bannerIcon).show()
                return
            }
            itemView.findViewById<AppCompatTextView>(ViewIds.bannerTitle)
                .text = item.nome

            // Has logo url
            val logoUrl: String? = item.urlLogo
            // A null or empty urlLogo selects a locally drawn badge; otherwise the else branch
            // loads the remote logo.
            if (logoUrl.isNullOrEmpty()) {
                val iconLegacy = CardFlagIcons.getCardFlagIconLegacy(item.tipo)
                // A positive value is used as a drawable resource; zero or less means the tipo has
                // no legacy icon, so the sigla initials are shown instead.
                if (iconLegacy > 0) {
                    itemView.findViewById<AppCompatTextView>(ViewIds.bannerInitial)
                        .text = null
                    itemView.findViewById<AppCompatTextView>(ViewIds.bannerInitial).hide()
                    itemView.findViewById<AppCompatImageView>(ViewIds.bannerIcon).show()
                    itemView.findViewById<AppCompatImageView>(ViewIds.bannerIcon).setTintRes(R.color.branco)
                    itemView.findViewById<AppCompatImageView>(ViewIds.bannerIcon).setImageResource(iconLegacy)
                } else {
                    itemView.findViewById<AppCompatTextView>(ViewIds.bannerInitial)
                        .text = item.sigla
                    itemView.findViewById<AppCompatTextView>(ViewIds.bannerInitial).show()
                    itemView.findViewById<AppCompatImageView>(ViewIds.bannerIcon).hide()
                    // Clears the white tint the icon path or add-row path may have left on this
                    // reused view.
                    itemView.findViewById<AppCompatImageView>(ViewIds.bannerIcon).clearColorFilter()
                    itemView.findViewById<AppCompatImageView>(ViewIds.bannerIcon)
                        .setImageResource(0)
                }
                // Both local badge styles share a circle filled with the palette colour chosen by
                // item.cor.
                val bgColor = ColorPalette.getPaletteColor(item.cor, context)
                itemView.findViewById<AppCompatImageView>(ViewIds.bannerView)
                    .background = BitmapDrawable(resources, ColorPalette.createCircleBitmap(bgColor))
                itemView.findViewById<AppCompatImageView>(ViewIds.bannerView).setImageResource(0)

            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.bannerInitial)
                    .text = null
                itemView.findViewById<AppCompatTextView>(ViewIds.bannerInitial).hide()

                // Clear has icon
                itemView.findViewById<AppCompatImageView>(ViewIds.bannerIcon).hide()
                itemView.findViewById<AppCompatImageView>(ViewIds.bannerIcon).clearColorFilter()
                itemView.findViewById<AppCompatImageView>(ViewIds.bannerIcon)
                    .setImageResource(0)
                // The background is removed so only the loaded logo is visible, with no coloured
                // circle left from an earlier bind.
                itemView.findViewById<AppCompatImageView>(ViewIds.bannerView)
                    .background = null
                itemView.findViewById<AppCompatImageView>(ViewIds.bannerView).loadImage(logoUrl)
            }
        }

    }
}
