/*
 * Binds one category row: a circle in the category's palette color, its name, an icon or its
 * initials, and a menu button. Tapping the button opens a popup whose choices go back through the
 * ItemClickListener given to bindView, so the click handler exists only after a bind.
 */
package app.adapters

import android.graphics.drawable.BitmapDrawable
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.CategoryEnableDTO
import app.adapter.CategoryEnableAdapter
import app.state.ColorPalette
import app.extensions.setVisible
import app.util2.CardFlagIcons
import views.ViewIds

class CategoryItemViewHolder(itemView: View) : BaseViewHolder<CategoryEnableDTO>(itemView) {

    private fun showCategoryMenu(clickListener: ItemClickListener?, item: CategoryEnableDTO, v: View) {

        // The popup is anchored to the tapped button; a failure in show() is only printed, so the
        // row stays usable.
        val popup = PopupMenu(context, v)
        popup.menuInflater.inflate(R.menu.menu_category_archived, popup.menu)

        popup.setOnMenuItemClickListener { menuItem -> onMenuItemSelected(clickListener, item, menuItem) }

        try {
            popup.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onMenuItemSelected(clickListener: ItemClickListener?, item: CategoryEnableDTO, menuItem: MenuItem?): Boolean {

        // menuItem!! throws on null. Each entry is forwarded only when the listener is a
        // CategoryEnableListener; otherwise the tap does nothing, yet true still marks it handled.
        when (menuItem!!.itemId) {
            R.id.menu_item_delete -> if (clickListener is CategoryEnableAdapter.CategoryEnableListener) {
                clickListener.onCategoryEnabled(item)
            }

            R.id.menu_item_unarchived -> if (clickListener is CategoryEnableAdapter.CategoryEnableListener) {
                clickListener.onCategoryDisabled(item)
            }
        }

        return true
    }

    override fun bindView(item: CategoryEnableDTO, clickListener: ItemClickListener?) {

        val color = item.color
        val iconId = item.icon
        val colorInt = ColorPalette.getPaletteColor(color, context)

        val iconResId = CardFlagIcons.getIconResId(context, iconId)

        val roundColor = ColorPalette.createCircleBitmap(colorInt)

        itemView.findViewById<View>(ViewIds.viewCategoryColor).background = BitmapDrawable(resources, roundColor)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryName).text = item.name
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryInitials).text = item.initials
        // Initials show only when no icon resource was resolved (id 0 or below).
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryInitials).setVisible(iconResId <= 0)
        itemView.findViewById<AppCompatImageView>(ViewIds.ivCategoryIcon).setImageResource(iconResId)

        // Set again on every bind so a recycled row's button acts on the current item.
        itemView.findViewById<AppCompatImageView>(ViewIds.ivCategoryMenu).setOnClickListener {
            showCategoryMenu(clickListener, item, it)
        }
    }
}
