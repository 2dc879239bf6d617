/*
 * Binds a category row that shows a colored circle, the name, short initials or an icon, and a
 * check button reflecting the DTO's checked flag. CardFlagIcons looks up the icon resource from
 * the category's icon key. Row and button taps both go through the row's click listener, which
 * flips the flag. Unchecking calls the adapter's uncheckSameCategory, while checking only updates
 * the button.
 */
package app.adapter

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
import br.com.lanvato.dto.budget.CategoryCheckDTO

internal class CategoryIconViewHolder(
    private val adapter: CategoryAdapter,
    itemView: View,
) : BaseViewHolder<CategoryCheckDTO>(itemView) {

    override fun bindView(item: CategoryCheckDTO, listener: ItemClickListener?) {
        super.bindView(item, listener)

        val category = item.category
        val color = ColorPalette.getPaletteColor(category.cor, context)
        val iconRes = CardFlagIcons.getIconResId(context, category.icon)

        itemView.findViewById<View>(ViewIds.viewCategoryBackground).background = BitmapDrawable(
            resources,
            ColorPalette.createCircleBitmap(color)
        )

        itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryName).text = category.nome
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryInitials).text = category.sigla
        // Initials show only for a negative resource id: -1 makes them visible, while 0 or any
        // larger id hides them.
        itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryInitials).setVisible(iconRes < 0)
        itemView.findViewById<AppCompatImageView>(ViewIds.ivCategoryIcon).setImageResource(iconRes)
        itemView.findViewById<AppCompatImageButton>(ViewIds.btnCheck).isActivated = item.checked
        itemView.findViewById<AppCompatImageButton>(ViewIds.btnCheck).setOnClickListener { view ->
            onCheckClick(view)
        }
        itemView.setOnClickListener { view -> toggleItem(item, view) }
    }

    /**
     * The adapter is told only when the flag goes from checked to unchecked.
     */
    private fun toggleItem(item: CategoryCheckDTO, view: View) {
        item.checked = item.checked.not()
        if (item.checked.not()) {
            adapter.uncheckSameCategory(item)
        }

        itemView.findViewById<AppCompatImageButton>(ViewIds.btnCheck).isActivated = item.checked
    }

    private fun onCheckClick(view: View) {
        // Replays the button tap as a row click so toggleItem runs once.
        itemView.performClick()
    }
}
