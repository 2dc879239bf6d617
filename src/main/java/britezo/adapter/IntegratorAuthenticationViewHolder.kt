/*
 * Binds one integrator authentication item to its data-binding layout and styles its card to show
 * whether it is selected. The adapter builds holders through create and calls bind on every
 * redraw, so the card's look follows item.isChecked alone.
 */
package britezo.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import app.ui3.dpToPx
import app.ui3.resolveThemeAttribute
import app.ui.binding.IntegratorAuthenticationBinding
import br.com.lanvato.integration.britezo.model.IntegratorAuthentication
import br.com.galdator.controller.R

class IntegratorAuthenticationViewHolder(private val binding: IntegratorAuthenticationBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun bind(item: IntegratorAuthentication) {
        binding.setIntegratorAuthentication(item)
        // Applies the new item to the views right away, not on the next frame.
        binding.executePendingBindings()

        val isChecked = item.isChecked
        // Selected cards use the theme's primary variant color and others the on-surface color.
        val color = binding.root.context.resolveThemeAttribute(if (isChecked) R.attr.colorPrimaryVariant else R.attr.colorOnSurface)
        binding.card.let {
            it.isChecked = isChecked
            it.strokeWidth = binding.root.context.resources.dpToPx(1.5f).toInt()
            // Unselected strokes get alpha 153 of 255, about 60% opacity, while selected ones keep
            // the full color.
            it.strokeColor = if (!isChecked) ColorUtils.setAlphaComponent(color, 153) else color
        }
    }

    companion object {
        fun create(parent: ViewGroup): IntegratorAuthenticationViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding = IntegratorAuthenticationBinding.inflate(layoutInflater, parent, false)
            return IntegratorAuthenticationViewHolder(binding)
        }
    }
}
