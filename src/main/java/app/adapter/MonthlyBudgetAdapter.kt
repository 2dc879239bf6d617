/*
 * Shows monthly budgets in three row kinds: top-level category, subcategory, and a
 * remaining-budget row flagged isRemaining. setItems splits the given list into items, which are
 * the visible rows, and hiddenItems, which hold all subcategories, then appends the remaining row
 * last. On each category row, the toggle inserts that category's subcategories just after it or
 * removes them. setItems reads expandAll, and binding reads showRemaining, so changing either
 * takes effect only on the next setItems or rebind.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BudgetItemViewHolder
import app.adapters.SubcategoryBudgetViewHolder
import app.adapters.RemainingBudgetViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.models.Budget

class MonthlyBudgetAdapter(
    context: Context,
    val items: MutableList<Budget> = mutableListOf(),
    private val listener: MonthlyBudgetItemListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds every subcategory budget from the last setItems. Expanding copies entries from here
     * into items and leaves them in this list.
     */
    private val hiddenItems = mutableListOf<Budget>()

    private companion object {
        const val VIEW_TYPE_CATEGORY = 0
        const val VIEW_TYPE_SUBCATEGORY = 1
        const val VIEW_TYPE_GOAL = 2
    }

    private val inflater = LayoutInflater.from(context)

    var expandAll: Boolean = false

    var showRemaining: Boolean = false

    /**
     * isRemaining is checked first, so a remaining row uses the goal layout even when its
     * tipoDespesa is a subcategory.
     */
    override fun getItemViewType(position: Int): Int {
        val budget = items[position]
        return when {
            budget.isRemaining -> VIEW_TYPE_GOAL
            budget.tipoDespesa.isSubCategoria -> VIEW_TYPE_SUBCATEGORY
            else -> VIEW_TYPE_CATEGORY
        }
    }

    /**
     * Compares each hidden subcategory's parentId with the given value. It is called with a
     * category id and is true when at least one subcategory belongs to that category.
     */
    private fun hasHiddenType(type: Int): Boolean =
        hiddenItems.any { it.tipoDespesa.parentId == type }

    /**
     * Changes the caller's list by removing its first isRemaining entry and setting every budget's
     * isExpanded to expandAll. It does not notify the adapter. For example, with [A, a1 (sub of
     * A), R (remaining)] and expandAll false, items becomes [A, R] and hiddenItems [a1]. With
     * expandAll true, items becomes [A, a1, R].
     */
    fun setItems(list: MutableList<Budget>) {
        items.clear()
        hiddenItems.clear()

        val goal = list.firstOrNull { it.isRemaining }
        if (goal != null) list.remove(goal)

        val result = list.map {
            it.apply { isExpanded = expandAll }
        }.groupBy {
            it.tipoDespesa.isSubCategoria
        }

        // When expanded, the whole list keeps its order. The subcategories are still recorded in
        // hiddenItems so that a later collapse can find and remove them.
        if (expandAll) {
            items.addAll(list)
            hiddenItems.addAll(result[true].orEmpty())
            if (goal != null) {
                items.add(goal)
            }
        } else {
            items.addAll(result[false].orEmpty())
            hiddenItems.addAll(result[true].orEmpty())
            if (goal != null) {
                items.add(goal)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_SUBCATEGORY -> SubcategoryBudgetViewHolder(
                inflater.inflate(
                    R.layout.recycler_item_monthly_budget_sub,
                    parent,
                    false
                )
            )
            VIEW_TYPE_GOAL -> RemainingBudgetViewHolder(
                inflater.inflate(
                    R.layout.recycler_item_remaining_budget,
                    parent,
                    false
                )
            )
            else -> BudgetItemViewHolder(inflater.inflate(R.layout.recycler_item_monthly_budget, parent, false))
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * with makes this the Budget at position, so the bare isExpanded and tipoDespesa below refer
     * to it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = with(items[position]) {
        when (holder) {
            is BudgetItemViewHolder -> {
                holder.setHighlighted(showRemaining)
                holder.bind(this, listener)
                // The toggle is shown only for categories that own at least one hidden
                // subcategory.
                holder.setDeleteVisible(hasHiddenType(this.tipoDespesa.id))
                // Shows or hides the subcategories of this category right below it
                holder.setOnDeleteClickListener {
                    // For example, with items [A, B, R], tapping A at position 0 gives [A, a1, a2,
                    // B, R], and tapping again removes a1 and a2. notifyDataSetChanged rebinds
                    // every row, so the position each toggle captured is refreshed after rows
                    // shift.
                    isExpanded = !isExpanded
                    val subs = hiddenItems.filter { it.tipoDespesa.parentId == this.tipoDespesa.id }
                    if (isExpanded) {
                        items.addAll(position + 1, subs)
                    } else {
                        items.removeAll(subs)
                    }
                    notifyDataSetChanged()
                }
            }
            is SubcategoryBudgetViewHolder -> {
                holder.setHighlighted(showRemaining)
                holder.bind(this, listener)
            }
            is RemainingBudgetViewHolder -> {
                // showValues is set before bind, so bind sees the current showRemaining.
                holder.showValues = showRemaining
                holder.bind(this, listener)
            }
        }
    }

    /**
     * Every holder's bind gets this listener (or null). It adds a Budget-typed onItemClick to
     * ItemClickListener.
     */
    interface MonthlyBudgetItemListener : ItemClickListener {
        fun onItemClick(budget: Budget)
    }
}
