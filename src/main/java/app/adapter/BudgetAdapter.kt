package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BudgetViewHolder
import app.model.Category
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.models.CustomBudget

/**
 * The custom budgets list: one BudgetViewHolder row per budget. The rows report their menu
 * actions and their categories to the BudgetListener.
 */
class BudgetAdapter(
    context: Context,
    private val budgets: MutableList<CustomBudget>,
    private val listener: BudgetListener?
) : RecyclerView.Adapter<BudgetViewHolder>() {

    interface BudgetListener : ItemClickListener {
        /** Edit was picked in a row's menu. */
        fun onBudgetAction(customBudget: CustomBudget)

        /** Remove was picked in a row's menu. */
        fun onBudgetSelected(customBudget: CustomBudget)

        /** A row's "view more" asked for all of its categories. */
        fun onBudgetsChanged(categories: List<Category>)
    }

    private val inflater = LayoutInflater.from(context)

    private var showValues = false

    /** Whether the rows show their values; rows bound from now on follow it. */
    fun setCompact(showValues: Boolean) {
        this.showValues = showValues
    }

    fun setBudgets(list: List<CustomBudget>) {
        budgets.clear()
        budgets.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BudgetViewHolder =
        BudgetViewHolder(inflater.inflate(R.layout.recycler_item_custom_budget, parent, false))

    override fun onBindViewHolder(holder: BudgetViewHolder, position: Int) {
        holder.setShowValues(showValues)
        holder.bindView(budgets[position], listener)
    }

    override fun getItemCount(): Int = budgets.size
}
