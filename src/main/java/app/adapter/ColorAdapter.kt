/*
 * Shows a list of color values as circular swatches in a RecyclerView and marks one of them as
 * selected with a check image. Each bind turns the value into a palette color through
 * ColorPalette, draws it as a circle bitmap behind the swatch, and shows the check only when the
 * holder's position equals selectedPosition. Both selectColor and a tap on a row change
 * selectedPosition. A tap also rebinds the row that was selected before, so its check goes away,
 * and then reports the new position to the listener.
 */
package app.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.res.ViewIds
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R

class ColorAdapter(
    context: Context,
    private val colors: List<Int>,
    private val listener: ItemClickListener?
) : RecyclerView.Adapter<ColorAdapter.ColorViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The index into colors of the selected swatch. -1 means nothing is selected, which is also
     * what indexOf returns for a color that is not in the list.
     */
    private var selectedPosition = -1

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onBindViewHolder(holder: ColorViewHolder, i: Int) {
        val color = colors[i]
        // Every row gets the adapter-wide listener, which bindColor attaches as the row's click
        // handler.
        holder.bindColor(color, listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ColorViewHolder {
        val view: View = parent.inflate(
            inflater,
            R.layout.recycler_item_color
        )
        return ColorViewHolder(view)
    }

    fun selectColor(color: Int) {
        // Uses the first matching entry, or -1 when the color is missing. This only changes state
        // and notifies no rows, so the check moves when the affected rows are next bound.
        selectedPosition = colors.indexOf(color)
    }

    inner class ColorViewHolder(itemView: View) :
        BaseViewHolder<Int>(itemView) {

        /**
         * Sends the generic BaseViewHolder bind path to the same logic as onBindViewHolder.
         */
        override fun bindView(item: Int, clickListener: ItemClickListener?) {
            bindColor(item,clickListener)
        }

        fun bindColor(color: Int, clickListener: ItemClickListener?) {
            val paletteColor = ColorPalette.getPaletteColor(
                color,
                context
            )
            val icon =
                ColorPalette.createCircleBitmap(paletteColor)
            itemView.findViewById<AppCompatImageView>(ViewIds.colorSwatch).background =
                BitmapDrawable(
                    resources,
                    icon
                )
            // Resource 0 clears the image. Without it, a recycled holder would keep a check from
            // the row it showed before.
            itemView.findViewById<AppCompatImageView>(ViewIds.colorSwatch).setImageResource(
                if (selectedPosition == bindingAdapterPosition)
                    R.drawable.answer_check
                else
                    0
            )

            // The check is drawn on the tapped view at once, without waiting for a rebind.
            itemView.setOnClickListener { view ->
                itemView.findViewById<AppCompatImageView>(ViewIds.colorSwatch).setImageResource(R.drawable.answer_check)
                if (selectedPosition != bindingAdapterPosition) {
                    // This must run before selectedPosition is reassigned, so that the old index
                    // is the one refreshed and loses its check.
                    notifyItemChanged(selectedPosition)
                    selectedPosition = bindingAdapterPosition
                }
                // After the update, selectedPosition equals this holder's position, so the
                // listener receives the tapped index.
                clickListener?.onItemClicked(view, selectedPosition)
            }
        }

    }
}
