/*
 * Renders Nubank authentications as selectable cards and highlights the one equal to
 * selectedAuthentication with a checked state and a full-color theme stroke. Each row shows the
 * logo, a label that depends on whether the entry has a card, the name, and the login. A login
 * that validates as a CPF is formatted with a mask. Taps are forwarded to the ItemClickListener
 * with the row's adapter position. The adapter never reassigns selectedAuthentication, so moving
 * the highlight requires a new adapter.
 */
package app.nubank.args2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import app.extensions.loadImage
import app.ui.binding.NubankAuthenticationItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.extensions.dpToPx
import app.ui3.resolveThemeAttribute
import app.util2.AppUtils
import app.util2.CpfValidator
import br.com.lanvato.integration.nubank.data.model.NubankAuthentication
import br.com.galdator.controller.R

class NubankAccountsAdapter(
    context: Context,
    authentications: List<NubankAuthentication>,
    private var selectedAuthentication: NubankAuthentication?,
    private val onSelectListener: ItemClickListener?
) : RecyclerView.Adapter<NubankAccountsAdapter.AccountViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * toMutableList makes a new list, so later changes to the caller's list do not add or remove
     * rows. The copy still holds the same authentication objects.
     */
    private val authentications: List<NubankAuthentication> = authentications.toMutableList()

    inner class AccountViewHolder(private val binding: NubankAuthenticationItemBinding) :
        BaseViewHolder<NubankAuthentication>(binding.root) {

        override fun bindView(item: NubankAuthentication, listener: ItemClickListener?) {
            val isSelected = item == selectedAuthentication
            // Selected rows resolve colorPrimaryVariant from the current theme, and other rows
            // resolve colorOnSurface.
            @ColorInt val color = context.resolveThemeAttribute(if (isSelected) R.attr.colorPrimaryVariant else R.attr.colorOnSurface)

            binding.cardView.isChecked = isSelected
            binding.cardView.strokeWidth = resources.dpToPx(1.5f).toInt()
            // Unselected strokes keep the hue but get alpha 153 of 255, which is 60% opacity.
            binding.cardView.strokeColor = if (isSelected) color else ColorUtils.setAlphaComponent(color, 153)

            binding.bankImage.loadImage(item.logoUrl)
            binding.titleLabelText.setText(
                if (item.card != null) br.com.galdator.controller.R.string.cartao_credito
                else br.com.galdator.controller.R.string.conta
            )
            binding.titleText.text = item.name
            // A login that passes CPF validation is passed to fillPlaceholders with the
            // ###.###.###-## pattern. Any other login is shown as stored.
            if (CpfValidator.isValid(item.login)) {
                binding.subtitleText.text = AppUtils.fillPlaceholders("###.###.###-##", item.login)
            } else {
                binding.subtitleText.text = item.login
            }
            binding.root.setOnClickListener { onItemClicked(listener, it) }
        }

        private fun onItemClicked(listener: ItemClickListener?, view: View) {
            // The position is read at click time, not bind time, so it follows later moves. It is
            // RecyclerView.NO_POSITION (-1) when the row is no longer bound to an adapter
            // position, for example while being removed.
            listener?.onItemClicked(view, bindingAdapterPosition)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        return AccountViewHolder(NubankAuthenticationItemBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        // The same listener is passed to every row on each bind.
        holder.bindView(authentications[position], onSelectListener)
    }

    override fun getItemCount(): Int = authentications.size
}
