/*
 * Supplies the rows of a list menu from a list of strings and bypasses the ArrayAdapter's own item
 * storage. Count, items and ids all come from items, and each row's id is its position. Rows are
 * reused through a holder kept in the view's tag. Each row's icon is chosen by its index, not by
 * its text.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import br.com.galdator.controller.R

class MenuAdapter(context: Context?, private val items: List<String>) : ArrayAdapter<String>(context!!, 0) {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private var hideFirst = false

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: MenuViewHolder
        // A new row is inflated without a parent and stores its holder in its tag. A recycled row
        // reads the holder back from its tag, so every convertView passed in must have been
        // created here.
        if (convertView == null) {
            view = inflater.inflate(R.layout.menu_lista_transacao, null)
            holder = MenuViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as MenuViewHolder
        }
        holder.bind(items[position], position)
        return view
    }

    override fun getItem(position: Int): String = items[position]

    override fun getCount(): Int = items.size

    override fun getItemId(position: Int): Long = position.toLong()

    private inner class MenuViewHolder internal constructor(val rootView: View) {
        private val icon: ImageView = rootView.findViewById(R.id.row_icon)
        private val title: TextView = rootView.findViewById(R.id.row_title)
        private val layout: RelativeLayout = rootView.findViewById(R.id.layoutMenu)

        fun bind(text: String?, index: Int) {
            title.text = text
            layout.visibility = View.VISIBLE
            // Indexes 0 to 8 each map to one fixed icon, and any higher index sets no icon.
            when (index) {
                0 -> icon.setImageResource(R.drawable.ic_copy_outlined)
                1 -> icon.setImageResource(R.drawable.ic_trending_up_outlined)
                2 -> icon.setImageResource(R.drawable.ic_invoice_outlined)
                3 -> icon.setImageResource(R.drawable.ic_file_written_outlined)
                4 -> icon.setImageResource(R.drawable.ic_start_outlined)
                5 -> icon.setImageResource(R.drawable.ic_list_outlined)
                6 -> icon.setImageResource(R.drawable.ic_lamp_outlined)
                7 -> icon.setImageResource(R.drawable.ic_settings_outlined)
                8 -> icon.setImageResource(R.drawable.ic_help_outlined)
            }
            // When hideFirst is set, the first row is collapsed with GONE. Each row also gets its
            // own transition name, such as "transition3" for index 3.
            rootView.visibility = if (hideFirst && index == 0) View.GONE else View.VISIBLE
            layout.transitionName = "transition$index"
        }
    }

    companion object
}
