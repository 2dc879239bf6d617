/*
 * Binds the invoice menu items into RecyclerView rows, showing each item's icon and title and
 * greying out disabled items. Each row click goes to the callback with the item and the tapped
 * view, which the sheet uses as the banner anchor.
 */
package app.creditcard.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.extensions.setTintRes
import app.state.ColorPalette
import app.ui.binding.CreditCardOverflowItemBinding
import br.com.galdator.controller.R

class MenuAdapter(
    val context: Context,
    private val data: List<InvoiceMenuItem>,
    private val onClickListener: (InvoiceMenuItem, View) -> Unit
) : RecyclerView.Adapter<MenuAdapter.MenuViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuViewHolder {
        val binding = CreditCardOverflowItemBinding.inflate(inflater, parent, false)
        return MenuViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
        holder.bind(data[position], onClickListener)
    }

    override fun getItemCount(): Int = data.size

    inner class MenuViewHolder(private val binding: CreditCardOverflowItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * These are captured from the freshly inflated row before bind ever tints it, so a
         * recycled holder that showed a disabled item can go back to the layout's own colors.
         */
        private val defaultIconTint = binding.imageIcon.imageTintList
        private val defaultIconColorFilter = binding.imageIcon.colorFilter
        private val defaultTextColors = binding.textTitle.textColors

        fun bind(
            item: InvoiceMenuItem,
            onClickListener: (InvoiceMenuItem, View) -> Unit
        ) {
            binding.imageIcon.setImageResource(item.iconRes)
            binding.textTitle.setText(item.titleRes)
            // The listener is replaced on every bind, so a recycled row reports the item it now
            // shows.
            binding.root.setOnClickListener { view -> onClickListener(item, view) }

            // Disabled items are still shown, but greyed out
            if (!item.enabled) {
                binding.imageIcon.setTintRes(R.color.color18)
                binding.textTitle.setTextColor(
                    ColorPalette.getPaletteColor(18, context)
                )
            } else {
                // Restores all three captured values so that no greyed look carries over from an
                // item this holder showed earlier.
                binding.imageIcon.imageTintList = defaultIconTint
                binding.imageIcon.colorFilter = defaultIconColorFilter
                binding.textTitle.setTextColor(defaultTextColors)
            }
        }
    }
}
