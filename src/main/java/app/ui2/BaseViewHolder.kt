package app.ui2

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val context: Context = itemView.context
    val resources: Resources = context.resources

    /**
     * Does nothing by default; subclasses fill the views. listener may be null.
     */
    open fun bindView(item: T, listener: ItemClickListener? = null) {

    }

    /** The adapters' name for binding a row; a holder overrides either this or bindView. */
    open fun bind(element: T, listener: ItemClickListener? = null) = bindView(element, listener)

    /** Shows the view (VISIBLE) when flag is true, else removes it from the layout (GONE). */
    fun setVisible(view: View?, flag: Boolean) {
        view?.visibility = if (flag) View.VISIBLE else View.GONE
    }

    fun show(view: View?) = setVisible(view, true)

    fun hide(view: View?) = setVisible(view, false)
}
