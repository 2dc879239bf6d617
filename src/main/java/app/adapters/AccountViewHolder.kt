/*
 * Binds one account row, showing either a drawn badge or the account's remote logo, plus the
 * account name and a check button. With no logo URL, a coloured circle holds a card-flag icon if
 * the account type has one, and the initials otherwise. With a URL, the circle is removed and the
 * logo is loaded into the institution image. The check button's activated state comes from
 * selectedPosition, which must be set through setSelectedPosition before bind. A press on the
 * button is forwarded to the row, so the listener from setOnItemClickListener handles both.
 */
package app.adapters

import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.extensions.hide
import app.extensions.loadImage
import app.extensions.setTintRes
import app.extensions.show
import app.res.ViewIds
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import br.com.galdator.controller.R
import br.com.lanvato.dto.AccountDTO

class AccountViewHolder(itemView: View) : BaseViewHolder<AccountDTO>(itemView) {

    /**
     * Read only inside bind, where getActive compares it with bindingAdapterPosition, so a change
     * takes effect only on the next bind.
     */
    private var selectedPosition = -1

    override fun bind(item: AccountDTO, listener: ItemClickListener?) {
        super.bind(item, listener)

        val account = item.account

        val accountColor = ColorPalette.getPaletteColor(account.cor, context)

        // A null or empty logo URL takes the drawn-badge branch; any other value loads the remote
        // logo.
        if (account.urlLogo.isNullOrEmpty()) {

            itemView.findViewById<View>(ViewIds.accountIconBackground).background = BitmapDrawable(
                resources,
                ColorPalette.createCircleBitmap(accountColor)
            )

            // The lookup returns a drawable resource id, and only a positive id means this account
            // type has a flag icon.
            if (CardFlagIcons.getCardFlagIconLegacy(account.tipo) > 0) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvAccountInitials).apply {
                    // Every branch resets each badge view, because a recycled holder may still
                    // show the previous account's initials, icon or logo.
                    text = null
                    hide()
                }
                itemView.findViewById<AppCompatImageView>(ViewIds.ivAccountIcon).apply {
                    show()
                    setTintRes(R.color.branco)
                    setImageResource(CardFlagIcons.getCardFlagIconLegacy(account.tipo))
                }
            } else {

                itemView.findViewById<AppCompatTextView>(ViewIds.tvAccountInitials).apply {
                    text = account.sigla
                    show()
                }
                itemView.findViewById<AppCompatImageView>(ViewIds.ivAccountIcon).apply {
                    hide()
                    // Clears the white tint that the flag branch may have left on this recycled
                    // view.
                    clearColorFilter()
                    setImageResource(0)
                }
            }

            // Clears any logo a recycled row loaded earlier, so it cannot show through behind the
            // badge.
            itemView.findViewById<AppCompatImageView>(ViewIds.ivAccountInstitution).apply {
                setImageResource(0)
            }

        } else {
            // Removes the circle drawn by the other branch so the logo is shown without it.
            itemView.findViewById<View>(ViewIds.accountIconBackground).background = null
            itemView.findViewById<AppCompatTextView>(ViewIds.tvAccountInitials).apply {
                text = null
                hide()
            }
            itemView.findViewById<AppCompatImageView>(ViewIds.ivAccountIcon).apply {
                hide()
                clearColorFilter()
                setImageResource(0)
            }
            itemView.findViewById<AppCompatImageView>(ViewIds.ivAccountInstitution).apply {
                loadImage(account.urlLogo)
            }


        }
        itemView.findViewById<AppCompatTextView>(ViewIds.tvAccountName).text = account.nome
        itemView.findViewById<AppCompatImageButton>(ViewIds.btnAccountCheck).apply {
            // The button is activated if this row is the selected position, or if the item is both
            // enabled and checked.
            isActivated = item.getActive(selectedPosition)
        }
        // Forwards the button press to itemView, so the row's own click listener runs for both.
        itemView.findViewById<AppCompatImageButton>(ViewIds.btnAccountCheck).setOnClickListener { view ->
            performItemClick(view)
        }

    }

    fun setOnItemClickListener(listener: () -> Unit) {
        // The listener is attached only if the row is enabled at the time of this call, and
        // enabling the row later does not attach it.
        if (itemView.isEnabled) {
            itemView.setOnClickListener { view ->
                invokeListener(listener, view)
            }
        }
    }

    fun setChecked(checked: Boolean) {
        // Ignored while the row is disabled, and the next bind overwrites it with getActive.
        if (itemView.isEnabled) {
            itemView
                .findViewById<AppCompatImageButton>(ViewIds.btnAccountCheck).isActivated = checked
        }
    }

    private fun performItemClick(view: View) {
        itemView.performClick()
    }

    /**
     * For example, with selectedPosition 3 the row at position 3 is active whatever its flags, and
     * any other row is active only if isEnable and isChecked are both true.
     */
    private fun AccountDTO.getActive(position: Int) =
        bindingAdapterPosition == position || (this.isEnable && this.isChecked)

    private fun invokeListener(listener: () -> Unit, view: View) {
        listener()
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
    }

}
