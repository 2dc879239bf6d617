/*
 * Supplies the twelve months of one year to a list or grid, with position used as the zero-based
 * month index. The month and year chosen at construction stay fixed, while the year being
 * displayed starts equal to them and can be changed with setDisplayYear. A row is enabled only
 * when both its month and the displayed year match the chosen ones.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.util2.DateUtils
import br.com.galdator.controller.R
import java.util.Calendar

class MonthArrayAdapter(
    context: Context,
    private val selectedMonth: Int,
    private val selectedYear: Int
) : BaseAdapter() {

    private var displayYear = selectedYear
    private val inflater = LayoutInflater.from(context)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: MonthViewHolder
        val view: View

        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_month, null)
            viewHolder = MonthViewHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = convertView.tag as MonthViewHolder
        }

        // Builds a Calendar for this position's month in the displayed year, used here only to
        // format the month name.
        val monthDate = DateUtils.createEndOfDay(1, position, displayYear)
        // With month 4 chosen in year Y, position 4 is enabled only while Y is displayed; browsing
        // to any other year leaves every row disabled.
        val isCurrentMonth = selectedMonth == position && selectedYear == displayYear
        viewHolder.bind(monthDate, isCurrentMonth)

        return view
    }

    override fun getCount(): Int = 12

    override fun getItem(position: Int): Any = position

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * Only stores the year; rows show it after the view is asked to redraw.
     */
    fun setDisplayYear(year: Int) {
        displayYear = year
    }

    /**
     * ViewHolder de cada mês da lista
     */
    class MonthViewHolder(itemView: View) {
        private val textView: TextView = itemView.findViewById(R.id.textView)

        fun bind(monthDate: Calendar, isSelectedMonth: Boolean) {
            textView.text = DateUtils.formatMonthName(monthDate.time)
            textView.isEnabled = isSelectedMonth
        }
    }
}
