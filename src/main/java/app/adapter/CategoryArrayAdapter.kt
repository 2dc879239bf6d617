/*
 * Supplies ArrayAdapter rows for a list of Category items, reusing each inflated row through a
 * CategoryViewHolder kept in the view's tag. The holder draws one of two layouts on the same
 * views. Plain categories get a colored circle plus either an icon or their sigla. Subcategories
 * are drawn as an arrow row when their parent is also in this adapter's list, or otherwise as a
 * "parent > child" label whose parent is fetched from the repository.
 */
package app.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.model.Category
import app.repository.AccountBalanceDao
import app.database2.ExpenseTypeDao
import app.state.ColorPalette
import app.res.ViewIds
import app.util2.CardFlagIcons
import br.com.galdator.controller.R

/**
 * Passes 0 as the resource id because getView inflates its own layout; the list is also kept in
 * categories so the holder can search it by id.
 */
class CategoryArrayAdapter(context: Context, items: List<Category>) : ArrayAdapter<Category>(context, 0, items) {
    private val categories: List<Category> = items
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val repository: AccountBalanceDao = ExpenseTypeDao.getInstance(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Only a freshly inflated row gets a new holder; a recycled convertView keeps its first
        // holder, so bind must reset every view it touches.
        val view = convertView ?: inflater.inflate(R.layout.list_item_category_simple, parent, false)
            .also { it.tag = CategoryViewHolder(context, it) }

        (view.tag as? CategoryViewHolder)?.bind(categories[position])
        return view
    }

    /**
     * A linear scan of this adapter's own list, telling whether a parent category also has a row
     * here.
     */
    private fun containsId(id: Int) = categories.any { it.id == id }

    inner class CategoryViewHolder(private val context: Context, private val itemView: View) {
        fun bind(item: Category) {
            // Each branch sets the visibility of the views it uses, so a row recycled from the
            // other branch is redrawn rather than mixed.
            if (item.isSubCategoria) bindSubcategory(item) else bindSimple(item)
        }

        private fun bindSimple(category: Category) {
            val paletteColor = ColorPalette.getPaletteColor(category.cor, context)
            val iconResId = CardFlagIcons.getIconResId(context, category.icon)

            itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryName).text = category.nome
            itemView.findViewById<View>(ViewIds.categoryColor).visibility = View.VISIBLE
            itemView.findViewById<View>(ViewIds.categoryColor).background = BitmapDrawable(context.resources, ColorPalette.createCircleBitmap(paletteColor))

            // Tests the raw icon number rather than the resolved resource id; with no icon,
            // setImageResource(0) clears any image left from a recycled row.
            if (category.icon > 0) {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivCategoryIcon).setImageResource(iconResId)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivCategoryIcon).setColorFilter(Color.argb(255, 255, 255, 255))
                itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryInitials).visibility = View.INVISIBLE
                itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryInitials).text = null
            } else {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivCategoryIcon).setImageResource(0)
                itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryInitials).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryInitials).text = category.sigla
            }
        }

        private fun bindSubcategory(category: Category) {
            val paletteColor = ColorPalette.getPaletteColor(category.cor, context)
            val iconResId = CardFlagIcons.getIconResId(context, category.icon)

            // Fetch parent category only if the current category is a subcategory
            val parentCategory = repository.findByIdOrNull(category.subcategoryId)

            // The parent already has its own row in this list, so this row shows only its name
            // with a grey arrow and hides the circle and initials; e.g. with categories 3 and 7
            // where 7 has subcategoryId 3, row 7 is an arrow row.
            if (containsId(category.subcategoryId)) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryName).text = category.nome
                itemView.findViewById<AppCompatImageView>(ViewIds.ivCategoryIcon).setImageResource(R.drawable.subdirectory_arrow_right_grey600)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivCategoryIcon).setColorFilter(ContextCompat.getColor(context, R.color.grey_600), PorterDuff.Mode.SRC_IN)
                itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryInitials).visibility = View.INVISIBLE
                itemView.findViewById<View>(ViewIds.categoryColor).visibility = View.INVISIBLE
            } else {
                // The parent has no row here, so its name is prefixed when the repository finds
                // it, e.g. "Food > Lunch"; a null lookup leaves just the category name.
                itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryName).text = if (parentCategory != null) "${parentCategory.nome} > ${category.nome}" else category.nome
                itemView.findViewById<View>(ViewIds.categoryColor).visibility = View.VISIBLE
                itemView.findViewById<View>(ViewIds.categoryColor).background = BitmapDrawable(context.resources, ColorPalette.createCircleBitmap(paletteColor))

                // Tests the resolved id from CardFlagIcons, where bindSimple tests the raw icon
                // number; 0 or less shows the sigla.
                if (iconResId > 0) {
                    itemView.findViewById<AppCompatImageView>(ViewIds.ivCategoryIcon).setImageResource(iconResId)
                    itemView.findViewById<AppCompatImageView>(ViewIds.ivCategoryIcon).setColorFilter(Color.argb(255, 255, 255, 255))
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryInitials).visibility = View.INVISIBLE
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryInitials).text = null
                } else {
                    itemView.findViewById<AppCompatImageView>(ViewIds.ivCategoryIcon).setImageResource(0)
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryInitials).visibility = View.VISIBLE
                    itemView.findViewById<AppCompatTextView>(ViewIds.tvCategoryInitials).text = category.sigla
                }
            }
        }
    }
}
