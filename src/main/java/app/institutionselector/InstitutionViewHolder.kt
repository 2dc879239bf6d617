/*
 * Binds one InstitutionSelectorItem to a row: an optional section header, the bank name and logo,
 * and a beta chip. A header reads manual when the item's integration mode is NONE and automatic
 * otherwise. The id "OTHERS" gets a fixed label and a dots icon instead of a remote logo. A click
 * reports the holder's adapter position to the listener.
 */
package app.institutionselector

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.extensions.ImageBindingAdapter
import app.extensions.hide
import app.extensions.setTintRes
import app.extensions.setVisible
import app.extensions.show
import app.ui.binding.InstitutionItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationMode

class InstitutionViewHolder(
    private val binding: InstitutionItemBinding
) : BaseViewHolder<InstitutionSelectorItem>(binding.root) {

    companion object {
        fun create(parent: ViewGroup): InstitutionViewHolder {
            // attachToParent is false because the RecyclerView adds the row itself.
            val binding = InstitutionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return InstitutionViewHolder(binding)
        }
    }

    override fun bindView(item: InstitutionSelectorItem, listener: ItemClickListener?) {
        super.bindView(item, listener)

        // Branch order matters: the second header case also matches NONE items, so the manual case
        // must be checked first.
        when {
            item.isHeader && item.integrationMode == IntegrationMode.NONE -> {
                binding.textHeader.setText(context.getString(R.string.manual))
                binding.textHeader.show()
            }
            item.isHeader -> {
                binding.textHeader.setText(context.getString(R.string.automatico))
                binding.textHeader.show()
            }
            else -> {
                binding.textHeader.hide()
            }
        }

        // This matches the default id of InstitutionSelectorItem, so an item built without an id
        // shows as the others entry.
        if (item.id == "OTHERS") {
            binding.textBank.setText(R.string.outros)
            binding.imageBank.background =
                ContextCompat.getDrawable(context, R.drawable.btn_shape_circle)
            binding.imageBank.setImageResource(R.drawable.ic_dots_horizontal_outlined)
            binding.imageBank.setTintRes(android.R.color.white)
        } else {
            binding.textBank.text = item.text
            // Rows are recycled, so the background, tint and image left by an earlier others row
            // are cleared before the logo loads. Without this, a bank row could keep the dots icon
            // or the white tint.
            binding.imageBank.background = null
            binding.imageBank.clearColorFilter()
            binding.imageBank.setImageResource(0)
            ImageBindingAdapter.loadLogo(binding.imageBank, item.logoUrl)
        }

        // This is set on every bind, so a recycled row shows the chip only if the current item has
        // isBeta set.
        binding.chip.setVisible(item.isBeta)

        binding.root.setOnClickListener {
            handleClick(listener, this, it)
        }
    }

    private fun handleClick(listener: ItemClickListener?, holder: InstitutionViewHolder, view: View) {
        // The position is read at click time, so it follows any moves made after binding.
        listener?.onItemClicked(view, holder.bindingAdapterPosition)
    }
}
