/*
 * Binds one row of a category list: a circle in the category's palette colour, the category name,
 * and a check button whose activated state marks selection. bindView sets the row's enabled flag
 * from the DTO. setOnItemClickListener and setSelected act only when that flag is on, so they must
 * be called after bindView. A tap on the check button is forwarded to the row's own click, so one
 * listener serves both.
 */
package app.adapters

import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.state.ColorPalette
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.lanvato.dto.budget.CategoryEnableDTO

class CategoryEnableViewHolder(itemView: View) : BaseViewHolder<CategoryEnableDTO>(itemView) {

    /**
     * Position to highlight. It stays NO_POSITION until setSelectedPosition is called, and it only
     * takes effect on the next bindView.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun bindView(item: CategoryEnableDTO, itemClickListener: ItemClickListener?) {
        val color = ColorPalette.getPaletteColor(item.color, this.context)
        itemView.findViewById<View>(ViewIds.categoryIcon)
            .setBackground(BitmapDrawable(this.resources, ColorPalette.createCircleBitmap(color)))
        itemView.findViewById<AppCompatTextView>(ViewIds.categoryName)
            .setText(item.name)

        itemView.findViewById<AppCompatImageButton>(ViewIds.checkButton).setActivated(
            isItemSelected(item, selectedPosition)
        )
        itemView.findViewById<AppCompatImageButton>(ViewIds.checkButton)
            .setOnClickListener(View.OnClickListener {
                // On disabled rows the check-button tap does nothing and is not forwarded.
                if (item.isEnabled) {
                    itemView.performClick()
                }
            })

        itemView.isEnabled = item.isEnabled
        itemView.alpha = if (item.isEnabled) 1.0f else 0.2f
    }

    fun setOnItemClickListener(listener: () -> Unit) {
        if (itemView.isEnabled) {
            itemView.setOnClickListener { listener.invoke() }
        }
    }

    fun setSelected(selected: Boolean) {
        if (itemView.isEnabled) {
            itemView.findViewById<AppCompatImageButton>(ViewIds.checkButton).setActivated(selected)
        }
    }

    private fun isItemSelected(dto: CategoryEnableDTO, position: Int): Boolean {
        // The button is activated if this holder sits at the chosen position, or if the category
        // is both enabled and already checked.
        return bindingAdapterPosition == position || (dto.isEnabled && dto.isChecked)
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }
}
