/*
 * Lists categories and subcategories in one RecyclerView and picks a layout and holder for each
 * row from isSubCategoria. Both holders fill a colored circle through ColorPalette. Category rows
 * also show an icon from CardFlagIcons, or the abbreviation text when icon is not positive. Click
 * handling is wired only when the listener is an OnExpenseTypeClickListener. It sends row taps,
 * the action button and the overflow PopupMenu to its callbacks.
 */
package app.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.model.Category
import app.res.ViewIds
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import br.com.galdator.controller.R

class ExpenseCategoryAdapter(
    context: Context,
    private val items: MutableList<Category>,
    private val listener: OnExpenseTypeClickListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * View type 0 inflates the category layout, and any other type inflates the subcategory
     * layout, matching the values from getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): BaseViewHolder<Category> =
        if (i == 0) {
            val view: View = inflater.inflate(
                R.layout.item_manager_category,
                parent,
                false
            )
            CategoryViewHolder(view)
        } else {
            val view: View = inflater.inflate(
                R.layout.item_manager_subcategory,
                parent,
                false
            )
            SubcategoryViewHolder(view)
        }

    /**
     * items is the same MutableList the caller passed in, so this also changes the caller's list.
     * It does not notify the adapter.
     */
    fun replaceItems(list: List<Category>) {
        items.clear()
        items.addAll(list)

    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // Reads by bindingAdapterPosition instead of i. During a normal bind the two are the same
        // index.
        val category = items[viewHolder.bindingAdapterPosition]
        if (viewHolder is CategoryViewHolder) {
            viewHolder.bindView(category, listener)
        } else if (viewHolder is SubcategoryViewHolder) {
            viewHolder.bindView(category, listener)
        }
    }

    override fun getItemCount() = items.size

    /**
     * For example, an item with isSubCategoria true yields 1 and gets a SubcategoryViewHolder.
     * Otherwise it yields 0 and gets a CategoryViewHolder.
     */
    override fun getItemViewType(i: Int) =
        if (items[i].isSubCategoria) {
            1
        } else {
            0
        }

    private inner class SubcategoryViewHolder(itemView: View) :
        BaseViewHolder<Category>(itemView) {
        override fun bindView(
            item: Category,
            clickListener: ItemClickListener?
        ) {
            itemView.findViewById<TextView>(R.id.tvCategoryName).text =
                item.nome
            val color =
                ColorPalette.getPaletteColor(
                    item.cor,
                    context
                )
            itemView.findViewById<View>(R.id.bgSubcategoryColor).background =
                BitmapDrawable(
                    context.resources,
                    ColorPalette.createCircleBitmap(color)
                )
            // A tap reports the subcategory only when the listener implements the richer
            // interface.
            if (clickListener is OnExpenseTypeClickListener) {
                itemView.setOnClickListener {
                    clickListener.onSubcategoryClick(item)
                }
            }
        }
    }

    private inner class CategoryViewHolder(itemView: View) :
        BaseViewHolder<Category>(itemView) {
        override fun bindView(
            item: Category,
            clickListener: ItemClickListener?
        ) {
            val color =
                ColorPalette.getPaletteColor(
                    item.cor,
                    context
                )
            // Looked up before any views are touched, and applied to the icon view below.
            val iconResId = CardFlagIcons.getIconResId(context, item.icon)
            itemView.findViewById<View>(ViewIds.categoryColorBackground).background = BitmapDrawable(
                context.resources,
                ColorPalette.createCircleBitmap(color)
            )
            itemView.findViewById<AppCompatTextView>(ViewIds.categoryName).text = item.nome
            itemView.findViewById<AppCompatTextView>(ViewIds.categoryAbbreviation).text = item.sigla
            itemView.findViewById<AppCompatImageView>(ViewIds.categoryIcon).setImageResource(iconResId)
            // A positive icon hides the abbreviation. Visibility is set in both branches because
            // holders are reused across rows.
            if (item.icon > 0) {
                itemView.findViewById<AppCompatTextView>(ViewIds.categoryAbbreviation).text = ""
                itemView.findViewById<AppCompatTextView>(ViewIds.categoryAbbreviation).visibility = View.GONE
            } else itemView.findViewById<AppCompatTextView>(ViewIds.categoryAbbreviation).visibility = View.VISIBLE
            // Without an OnExpenseTypeClickListener, no click handlers are set on the row, the
            // action icon or the overflow icon.
            if (clickListener !is OnExpenseTypeClickListener) return
            // A tap on the row means edit, the action icon means open the category, and the
            // overflow icon shows the menu.
            itemView.setOnClickListener { clickListener.onEdit(item) }
            itemView.findViewById<AppCompatImageView>(ViewIds.categoryAction).setOnClickListener {
                clickListener.onCategoryClick(
                    item
                )
            }
            itemView.findViewById<AppCompatImageView>(ViewIds.categoryOverflow)
                .setOnClickListener { showCategoryMenu(it, item, clickListener) }
        }

    }

    private fun showCategoryMenu(
        view: View,
        category: Category,
        listener: OnExpenseTypeClickListener
    ) {
        val menuPopup = PopupMenu(
            view.context,
            view
        )
        menuPopup.getMenuInflater().inflate(
            R.menu.overflow_categoria_item,
            menuPopup.getMenu()
        )

        // Works on positions 0 and 1 of the inflated menu, so it depends on the item order in
        // overflow_categoria_item. A category with icon 0 hides the second item; any other value
        // retitles the first item.
        if (category.icon == 0) menuPopup.menu.getItem(1).isVisible = false
        else menuPopup.menu.getItem(0).setTitle(R.string.editar_icone)

        menuPopup.show()
        // Setting the listener after show still catches every selection, because a menu click can
        // only come from a later user tap.
        menuPopup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.adicionar_icone -> listener.onAddIcon(category)
                    R.id.arquivar -> listener.onArchive(category)
                    R.id.editar -> listener.onEdit(category)
                    R.id.mover -> listener.onMove(category)
                }
                // Returns true for any item, so a click is treated as handled even when its id
                // matches no branch.
                return true
            }
        })
    }

    /**
     * Extends ItemClickListener so that it can be passed through BaseViewHolder.bindView and
     * recognised there with an is-check.
     */
    interface OnExpenseTypeClickListener : ItemClickListener {
        fun onEdit(category: Category)
        fun onAddIcon(category: Category)
        fun onCategoryClick(category: Category)
        fun onMove(category: Category)
        fun onSubcategoryClick(category: Category)
        fun onArchive(category: Category)
    }
}
