/*
 * Lists budgets in a RecyclerView, each row a BudgetViewHolder over the budget item binding.
 * onBindViewHolder binds only when the holder is a BudgetViewHolder, which is the only kind
 * onCreateViewHolder builds, so every row is filled with the budget at its position.
 */
package app.adapter2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerItemBudgetBinding
import dashboard.cards.BudgetViewHolder
import finance.BudgetDto

class ItemListAdapter(
		context: Context,
		private val list: List<BudgetDto>
	) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
  private val inflater: LayoutInflater = LayoutInflater.from(context)

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is BudgetViewHolder) {
      holder.bindView(list[position])
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val itemBinding = RecyclerItemBudgetBinding.inflate(inflater, parent, false)

    return BudgetViewHolder(itemBinding)
  }

  override fun getItemCount(): Int {
    return list.size
  }
}
