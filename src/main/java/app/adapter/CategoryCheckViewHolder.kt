/*
 * Binds one category row for a pick list: the category name, a circle bitmap in its palette color,
 * and a check button that mirrors the DTO's checked flag. Tapping the row or the button flips the
 * flag on the DTO itself. When the flag turns on, the adapter's checkCategory is called; when it
 * turns off, only the button changes.
 */
package app.adapter

import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import app.res.ViewIds
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.lanvato.dto.budget.CategoryCheckDTO

internal class CategoryCheckViewHolder(
    private val adapter: CategoryAdapter,
    itemView: View
) : BaseViewHolder<CategoryCheckDTO>(itemView) {

    override fun bindView(item: CategoryCheckDTO, listener: ItemClickListener?) {
        super.bindView(item, listener)

        val category = item.category
        val color = ColorPalette.getPaletteColor(category.cor, context)

        itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryName).text = category.nome
        itemView.findViewById<View>(ViewIds.viewCategoryColor).background = BitmapDrawable(
            resources,
            ColorPalette.createCircleBitmap(color)
        )

        itemView.findViewById<AppCompatImageButton>(ViewIds.btnCheck).isActivated = item.checked
        itemView.findViewById<AppCompatImageButton>(ViewIds.btnCheck).setOnClickListener { view ->
            onCheckClick(view)
        }
        itemView.setOnClickListener { view -> toggleItem(item, view) }
    }

    private fun toggleItem(item: CategoryCheckDTO, view: View) {
        item.checked = item.checked.not()
        if (item.checked) {
            adapter.checkCategory(item)
        }

        itemView.findViewById<AppCompatImageButton>(ViewIds.btnCheck).isActivated = item.checked
    }

    private fun onCheckClick(view: View) {
        // Sends button taps through the row's click listener set in bindView, so each tap flips
        // the flag once, by the same path as a row tap.
        itemView.performClick()
    }
}
