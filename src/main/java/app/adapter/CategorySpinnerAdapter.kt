/*
 * Backs a spinner whose entries can be IncomeCategory or Category objects, drawing both through
 * one row layout. getView and getDropDownView both go through getRowView, which reuses a
 * convertView through the holder kept in its tag. getRowView then passes the item's name, color,
 * icon and subcategory flag to bindRow. Closed and drop-down rows differ only in that drop-down
 * rows show a colored circle label and an untinted icon.
 */
package app.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.extensions.setVisible
import app.model.Category
import app.res.ViewIds
import app.state.ColorPalette
import app.util2.CardFlagIcons
import br.com.galdator.controller.R
import br.com.lanvato.models.IncomeCategory
import com.google.android.material.textview.MaterialTextView

class CategorySpinnerAdapter(
    private val context: Context,
    categories: List<*>
) : BaseAdapter() {

    /**
     * Elements are untyped; their type is checked per row in getRowView.
     */
    private val items: List<Any?> = categories
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any? = items[position]

    /**
     * The position serves as the id.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return getRowView(position, convertView, parent, isDropDown = false)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return getRowView(position, convertView, parent, isDropDown = true)
    }

    private fun getRowView(
        position: Int,
        convertView: View?,
        parent: ViewGroup?,
        isDropDown: Boolean
    ): View {
        val holder: SpinnerViewHolder
        val row: View

        // A new row is inflated and its holder stored in the tag; a reused row must carry that
        // holder, or the cast below fails.
        if (convertView == null) {
            row = inflater.inflate(R.layout.spinner_item_tipo_despesa, parent, false)
            holder = SpinnerViewHolder(row)
            row.tag = holder
        } else {
            row = convertView
            holder = convertView.tag as SpinnerViewHolder
        }

        // No else branch: an entry of any other type leaves the row unbound, showing whatever it
        // held before.
        when (val item = items[position]) {
            is IncomeCategory -> bindRow(
                holder = holder,
                name = item.nome,
                colorValue = item.cor,
                iconRes = item.icon,
                isSubCategory = item.isSubCategoria,
                isDropDown = isDropDown
            )
            is Category -> bindRow(
                holder = holder,
                name = item.nome,
                colorValue = item.cor,
                iconRes = item.icon,
                isSubCategory = item.isSubCategoria,
                isDropDown = isDropDown
            )
        }

        return row
    }

    private fun bindRow(
        holder: SpinnerViewHolder,
        name: String?,
        colorValue: Int,
        iconRes: Int,
        isSubCategory: Boolean,
        isDropDown: Boolean
    ) {
        // Subcategories show selectedLayout in place of normalLayout.
        holder.normalLayout?.setVisible(!isSubCategory)
        holder.selectedLayout?.setVisible(isSubCategory)

        holder.nameView?.text = name
        holder.descriptionView?.text = name

        // The label is reset on every bind because one row view may be reused between closed and
        // drop-down calls; without this reset, a drop-down circle would stay on a closed view.
        holder.label?.visibility = View.INVISIBLE
        holder.label?.background = null

        // The icon is tinted with the palette color derived from the category's color value.
        holder.iconView?.setColorFilter(ColorPalette.getPaletteColor(colorValue, context))
        holder.iconView?.setImageResource(CardFlagIcons.getIconResId(context, iconRes))
        // A non-positive icon value is replaced by the grey circle; this call must come after the
        // first setImageResource so it overrides it.
        if (iconRes <= 0) {
            holder.iconView?.setImageResource(R.drawable.ic_checkbox_blank_circle_grey600_24dp)
        }

        // Drop-down rows show the color as a circle label instead, so the tint is removed and the
        // icon keeps its own colors.
        if (isDropDown) {
            val circle = ColorPalette.createCircleBitmap(
                ColorPalette.getPaletteColor(colorValue, context)
            )
            holder.label?.background = BitmapDrawable(context.resources, circle)
            holder.label?.visibility = View.VISIBLE
            holder.iconView?.clearColorFilter()
        }

    }

    /**
     * Every view is nullable and accessed with ?., so a layout without some of these ids binds
     * without crashing.
     */
    private class SpinnerViewHolder(itemView: View) {
        val label: TextView? = itemView.findViewById(ViewIds.label)
        val nameView: MaterialTextView? = itemView.findViewById(ViewIds.nameText)
        val descriptionView: MaterialTextView? = itemView.findViewById(ViewIds.descriptionText)
        val iconView: ImageView? = itemView.findViewById(ViewIds.icon)
        val normalLayout: RelativeLayout? = itemView.findViewById(ViewIds.normalLayout)
        val selectedLayout: RelativeLayout? = itemView.findViewById(ViewIds.selectedLayout)
    }
}
