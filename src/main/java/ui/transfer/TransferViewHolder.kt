/*
 * Binds one TransferMatchItem into a row: card icon over a palette-coloured circle, formatted
 * amount, texts, date and checked state. The click handler passes the holder's current adapter
 * position to the given ItemClickListener.
 */
package ui.transfer

import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.settings.AppSettings
import app.state.ColorPalette
import app.state.DateUtils
import app.ui.binding.TransactionMatchItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.setOnSafeClickListener
import app.util2.CardFlagIcons
import app.util2.StringUtils
import br.com.galdator.controller.R

class TransferViewHolder(private val binding: TransactionMatchItemBinding) : BaseViewHolder<TransferMatchItem>(binding.root) {

    /**
     * The view is inflated with attachToParent false because RecyclerView attaches the row itself.
     */
    companion object Factory {
        fun create(parent: ViewGroup): TransferViewHolder {
            return TransferViewHolder(TransactionMatchItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    override fun bindView(item: TransferMatchItem, itemClickListener: ItemClickListener?) {
        // CONFIGURA O ICONE DO CARTÃO
        binding.transactionIcon.setImageResource(CardFlagIcons.getIconResId(context, item.icon))
        // The stored colour is mapped to a palette index and back to a colour resource, which
        // fills the circle bitmap drawn behind the icon.
        val colorIndex = ColorPalette.indexOfColor(item.color)
        binding.transactionIcon.background = BitmapDrawable(resources,
                ColorPalette.createCircleBitmap(ContextCompat.getColor(context, ColorPalette.colorResIdForIndex(colorIndex))))

        // CONFIGURA OS TEXTOS
        binding.valueText.text = AppSettings.currency + ' '.toString() + StringUtils.formatAmount(item.value)
        binding.titleText.text = item.title
        binding.subtitleText.text = item.subtitle
        binding.checkButton.isActivated = item.isChecked

        // Configura a cor do valor de acordo a transação
        val valueColor = item.valueColor
        // valueColor is read as a colour resource id, and 0 falls back to the on-surface colour.
        // Setting a colour on both branches stops a recycled row from keeping the previous item's
        // colour.
        if (valueColor != 0) {
            binding.valueText.setTextColor(ContextCompat.getColor(context, valueColor))
        } else {
            binding.valueText.setTextColor(ContextCompat.getColor(context, R.color.color_on_surface))
        }

        // CONFIGURA A DATA
        binding.dateText.text = DateUtils.formatDateShort(item.date)
        // bindingAdapterPosition is read when the click happens, not at bind time, so the reported
        // position stays correct after rows move.
        binding.root.setOnSafeClickListener { v -> itemClickListener?.onItemClicked(v, bindingAdapterPosition) }
    }
}
