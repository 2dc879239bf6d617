/*
 * Lists report rows in a RecyclerView, all using one layout held by ColorItemViewHolder. Each bind
 * passes the row at that position together with the listener, which may be null; the holder
 * receives it either way.
 */
package app.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.ReportRow
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import dashboard.cards.ColorItemViewHolder

class ExpensesByCategoryAdapter(
		context: Context,
		private val data: List<ReportRow>,
		private val listener: ItemClickListener?
	) : RecyclerView.Adapter<ColorItemViewHolder>() {
  private val inflater: LayoutInflater = LayoutInflater.from(context)

  override fun onBindViewHolder(holder: ColorItemViewHolder, position: Int) {
    holder.bind(data[position], listener)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorItemViewHolder {
    // attachToRoot is false because RecyclerView adds the row view to the parent itself; attaching
    // it here as well would give the view a second parent.
    val view = inflater.inflate(R.layout.recycler_item_expenses_by_category, parent, false)

    return ColorItemViewHolder(view)
  }

  override fun getItemCount(): Int {
    return data.size
  }
}
