/*
 * Supplies string titles to a spinner, using layoutRes for the closed view and a separate dropdown
 * layout for the open list. Views are tagged by role, so a recycled view of the other kind is
 * never rebound and a fresh one is inflated instead.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import br.com.galdator.controller.R

/**
 * JvmOverloads gives Java callers constructors taking only context, context plus titles, or all
 * three arguments.
 */
class ToolbarSpinnerAdapter @JvmOverloads constructor(
    context: Context,
    private val titles: MutableList<String> = mutableListOf(),
    private val layoutRes: Int = R.layout.toolbar_spinner_item
) : BaseAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getCount(): Int = titles.size

    override fun getItem(position: Int): Any = titles[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView ?: inflater.inflate(layoutRes, parent, false)
        // Any view without the tag, including one just inflated on the line above, is replaced by
        // a new view tagged NON_DROPDOWN, so only views this method made get reused.
        if (view.tag?.toString() != "NON_DROPDOWN") {
            val inflatedView =
                inflater.inflate(layoutRes, parent, false)
            inflatedView.tag = "NON_DROPDOWN"
            view = inflatedView
        }
        // Both layouts must contain a TextView with id android.R.id.text1 for this assignment to
        // work.
        view.findViewById<TextView>(android.R.id.text1).text = titles[position]
        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView ?: inflater.inflate(
            R.layout.toolbar_spinner_dropdown_item,
            parent,
            false
        )
        if (view.tag?.toString() != "DROPDOWN") {
            val inflatedView =
                inflater.inflate(R.layout.toolbar_spinner_dropdown_item, parent, false)
            inflatedView.tag = "DROPDOWN"
            view = inflatedView
        }
        view.findViewById<TextView>(android.R.id.text1).text = titles[position]
        return view
    }

    /**
     * Appends without notifying; the spinner shows the new title only after notifyDataSetChanged
     * is called.
     */
    fun addTitle(title: String) {
        titles.add(title)
    }


}
