/*
 * Shows the import periods as a selectable RecyclerView list and reports taps to a listener. The
 * adapter keeps one selected period, starting at PRESENT. Each bound row is marked by comparing
 * its item with that selection. A tap moves the selection, redraws every row and then calls
 * onPeriodSelected.
 */
package period

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.ui2.ItemClickListener
import br.com.galdator.controller.R

class AutomaticPeriodAdapter(
        context: Context,
        private val listener: AutomaticPeriodListener
) : RecyclerView.Adapter<PeriodViewHolder>() {

    private val periods = mutableListOf<ImportPeriod>()
    private val layoutInflater = LayoutInflater.from(context)
    private val itemLayoutRes = R.layout.recycler_item_account_automatic_period
    private var selectedPeriod: ImportPeriod = ImportPeriod.PRESENT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PeriodViewHolder {
        val view = parent.inflate(layoutInflater, itemLayoutRes)
        return PeriodViewHolder(view)
    }

    override fun onBindViewHolder(holder: PeriodViewHolder, position: Int) {
        val item = periods[position]
        // This is set before bindView because the holder reads the flag while binding to choose
        // its colors and the card's checked state.
        holder.setSelected(item == selectedPeriod)
        holder.bindView(item, listener)
        holder.itemView.setOnClickListener {
            selectedPeriod = item
            // Rebinds all rows so that the row selected before loses its highlight.
            notifyDataSetChanged()
            listener.onPeriodSelected(item)
        }
    }

    override fun getItemCount(): Int = periods.size

    fun setPeriods(items: List<ImportPeriod>) {
        periods.clear()
        periods.addAll(items)
    }

    fun setSelectedPeriod(period: ImportPeriod) {
        selectedPeriod = period
    }

    interface AutomaticPeriodListener : ItemClickListener {
        fun onPeriodSelected(period: ImportPeriod)
    }
}
