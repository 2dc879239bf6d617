/*
 * Shows drawable resource ids in a RecyclerView and lets one of them be selected at a time. The
 * selection is the adapter's selectedPosition, which all holders share. A holder counts as
 * selected when its bindingAdapterPosition matches that value. On click, a holder paints a circle
 * behind its icon, redraws the old selection and reports the new position to the listener.
 */
package app.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.res.ViewIds
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R

class IconAdapter(
    context: Context,
    private val icons: List<Int>,
    private val listener: ItemClickListener?
) : RecyclerView.Adapter<IconAdapter.IconViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * -1 means no item is selected, because no adapter position equals it.
     */
    private var selectedPosition = -1
    private var iconSize = ColorPalette.getPaletteColor(1, context)

    override fun getItemCount(): Int {
        return icons.size
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        holder.bindIcon(icons[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val view = parent.inflate(inflater, R.layout.recycler_item_icon)
        return IconViewHolder(view)
    }

    fun setIconSize(size: Int) {
        iconSize = size
    }

    /**
     * Takes a 1-based position, so passing 3 selects the item at index 2 and passing 0 selects
     * nothing. It does not redraw any rows by itself.
     */
    fun setSelectedPositionOffset(position: Int) {
        selectedPosition = position - 1
    }

    inner class IconViewHolder(itemView: View) : BaseViewHolder<Int>(itemView) {

        fun bindIcon(icon: Int, itemClickListener: ItemClickListener?) {
            // Drawable shown behind the icon when it is selected
            val mutableMainBitmap = ColorPalette.createCircleBitmap(iconSize)
            val circularMainDrawable = BitmapDrawable(resources, mutableMainBitmap)

            val primaryColor = ContextCompat.getColor(context, R.color.color_on_surface)
            // A selected icon is tinted with branco, and every other icon uses color_on_surface.
            val iconColor = if (isSelected())
                ContextCompat.getColor(context, R.color.branco) else primaryColor

            itemView.findViewById<AppCompatImageView>(ViewIds.imageIcon).background =
                if (isSelected()) circularMainDrawable else null
            itemView.findViewById<AppCompatImageView>(ViewIds.imageIcon).setImageResource(icon)

            // Tint the icon based on selection state
            ImageViewCompat.setImageTintList(
                itemView.findViewById<AppCompatImageView>(ViewIds.imageIcon),
                ColorStateList.valueOf(iconColor)
            )

            // The handler sets the circle on this row directly, while notifyItemChanged rebinds
            // only the previously selected row so that its circle and tint are redrawn as
            // unselected. Clicking the row that is already selected skips the redraw but still
            // calls the listener with the same position.
            itemView.setOnClickListener { view ->
                itemView.findViewById<AppCompatImageView>(ViewIds.imageIcon).background =
                    circularMainDrawable
                if (selectedPosition != bindingAdapterPosition) {
                    notifyItemChanged(selectedPosition)
                    selectedPosition = bindingAdapterPosition
                }
                itemClickListener?.onItemClicked(view, selectedPosition)
            }
        }

        fun isSelected(): Boolean = selectedPosition == bindingAdapterPosition

        override fun bindView(item: Int, itemClickListener: ItemClickListener?) {
            bindIcon(item, itemClickListener)
        }
    }
}
