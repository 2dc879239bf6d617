/*
 * Binds one category choice with a colored circle, a name, initials or a card logo, and a check
 * button whose activated state marks selection. Selection comes from the holder's own
 * selectedPosition or from the item's checked flag, and disabled items are faded and disabled.
 * bindView must run before bindClickListener and setSelectedState, because both read the isEnabled
 * value it sets.
 */
package app.adapters

import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.extensions.setVisible
import app.res.ViewIds
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import br.com.lanvato.dto.budget.CategoryEnableDTO

class ParentCategoryViewHolder(itemView: View) : BaseViewHolder<CategoryEnableDTO>(itemView) {
    /**
     * -1 stands for no selected position; set it with setSelectedPosition before bindView for it
     * to affect the check button.
     */
    private var selectedPosition: Int = -1
    override fun bindView(item: CategoryEnableDTO, listener: ItemClickListener?) {
        val color = ColorPalette.getPaletteColor(item.color, context)
        val realCardLogo = CardFlagIcons.getIconResId(context, item.icon)

        itemView.findViewById<View>(ViewIds.viewCategoryBackground).background = BitmapDrawable(
            resources,
            ColorPalette.createCircleBitmap(color)
        )
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryName).text = item.name
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryInitials).text = item.initials
        // Initials show only when no logo resource was found, that is, when the id is 0 or less.
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryInitials).setVisible(realCardLogo <= 0)

        itemView.findViewById<AppCompatImageView>(ViewIds.ivCategoryIcon).setImageResource(realCardLogo)
        itemView.findViewById<AppCompatImageButton>(ViewIds.btnCategoryCheck).isActivated = isItemSelected(item, selectedPosition)

        // The check button does not select directly; for enabled items it forwards to the row's
        // click, reaching the listener set by bindClickListener.
        itemView.findViewById<AppCompatImageButton>(ViewIds.btnCategoryCheck).setOnClickListener({ view: View ->
                if (item.isEnabled)
                    itemView.performClick()

            })
        itemView.isEnabled = item.isEnabled
        itemView.alpha = if (item.isEnabled) 1f else 0.2f
    }

    private fun isItemSelected(item: CategoryEnableDTO, selectedPosition: Int): Boolean {
        return this.bindingAdapterPosition == selectedPosition || (item.isEnabled && item.isChecked)
    }

    fun bindClickListener(listener: () -> Unit) {
        if (itemView.isEnabled) {
            itemView.setOnClickListener { view ->
                listener.invoke()
            }
        }
    }

    fun setSelectedState(selected: Boolean) {
        if (itemView.isEnabled) {
            itemView.findViewById<AppCompatImageButton>(ViewIds.btnCategoryCheck).setActivated(selected)
        }
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }


}
