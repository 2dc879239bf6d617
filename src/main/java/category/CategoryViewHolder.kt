/*
 * Binds one category mapping to a row. When a lanvato category is present, it builds the display
 * name, color and icon onto a chip. It then fills the integrated category name and wires the row
 * click. For subcategories the name needs a lookup of the parent through the DAO on every bind.
 */
package category

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.associate.AssociateCategoryDTO
import app.extensions.hide
import app.extensions.show
import app.repository.AccountBalanceDao
import app.res.ViewIds
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import com.google.android.material.chip.Chip

class CategoryViewHolder(
    itemView: View,
    private val tipoDespesaDao: AccountBalanceDao
) : BaseViewHolder<AssociateCategoryDTO>(itemView) {

    private fun notifyClick(listener: ItemClickListener?, item: AssociateCategoryDTO, view: View) {
        // Only a CategoryListener is notified, and the view argument goes unused.
        if (listener is CategoryAdapter.CategoryListener) {
            listener.onCategoryClick(
                item = item
            )
        }
    }

    override fun bindView(item: AssociateCategoryDTO, listener: ItemClickListener?) {
        super.bindView(item, listener)

        item.lanvatoCategory?.let { category ->
            val categoryName = run {
                val subcategoria = if(category.isSubCategoria) {
                    // Looks up the parent by subcategoryId. If found, parent Food and child Market
                    // give "Food > Market"; if not found, just "Market" is shown.
                    val despesa = tipoDespesaDao.findByIdOrNull(category.subcategoryId)

                    if (despesa != null) "${despesa.nome} > ${category.nome}" else category.nome
                } else {
                    category.nome
                }
                subcategoria
            }
            // Maps the category's color index to a color resource, which is used for both the chip
            // stroke and the icon tint.
            val colorRes = ColorPalette.colorResIdForIndex(category.cor)
            val icon = CardFlagIcons.getIconResId(context, category.icon)

            // The chip takes the place of the plain name text only when a lanvato category is
            // mapped. Otherwise both views keep their layout state.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryName).hide()
            itemView.findViewById<Chip>(ViewIds.cpCategory).show()

            itemView.findViewById<Chip>(ViewIds.cpCategory).text = categoryName
            // A zero id is not a valid resource, so in that case the chip keeps whatever icon its
            // layout had.
            if(icon != 0) {
                itemView.findViewById<Chip>(ViewIds.cpCategory).setChipIconResource(icon)
            }
            itemView.findViewById<Chip>(ViewIds.cpCategory).setChipStrokeColorResource(colorRes)
            itemView.findViewById<Chip>(ViewIds.cpCategory).setChipIconTintResource(colorRes)
        }

        // This is filled independently of the lanvato category, so either, both or neither may be
        // set.
        item.integrateCategory?.let { integrateCategory ->
            itemView.findViewById<AppCompatTextView>(ViewIds.tvIntegrateCategoryName).text = integrateCategory.categoryDefaultName

        }

        // Replaces any earlier click listener on the container. The lambda captures the item from
        // this bind.
        itemView.findViewById<View>(ViewIds.itemContainer).setOnClickListener { view ->
            notifyClick(listener, item, view)
        }
    }
}
