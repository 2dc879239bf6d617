/*
 * Shows budget goals per category in a RecyclerView, with one row layout for top-level categories
 * and another for subcategories. getItemViewType picks the type from the DTO's category,
 * onCreateViewHolder inflates the matching layout into one of two holders, and onBindViewHolder
 * passes the item and the shared click callback to that holder's bind. Both holders fill a
 * coloured circle, the name, a previous-month spend line that is hidden unless above zero, and the
 * goal text prefixed with AppSettings.currency. Row clicks go to the callback. The item list is
 * set in the constructor, and no method here replaces it.
 */
package app.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.data.CurrencyUtils
import app.extensions.setVisible
import app.res.ViewIds
import app.settings.AppSettings
import app.state.ColorPalette
import app.util2.CardFlagIcons
import app.util2.StringUtils
import br.com.galdator.controller.R
import br.com.lanvato.dto.budget.BudgetCategoryGoalDTO
import java.math.BigDecimal

/**
 * items is read by index in getItemViewType and onBindViewHolder, so its size must match what the
 * adapter was last told. If onItemClickListener is null, row clicks do nothing.
 */
class BudgetCategoryGoalAdapter(
    private val context: Context,
    private val items: List<BudgetCategoryGoalDTO>,
    private var onItemClickListener: ((BudgetCategoryGoalDTO) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType returns these values and onCreateViewHolder checks them; any type other than
     * VIEW_TYPE_CATEGORY gets the subcategory layout.
     */
    companion object {
        private const val VIEW_TYPE_CATEGORY = 0
        private const val VIEW_TYPE_SUBCATEGORY = 1
    }

    private val inflater = LayoutInflater.from(context)

    /**
     * Binds top-level category rows, finding views through ViewIds. Each bind sets the text,
     * visibility and click listener it touches both ways, so a recycled row does not keep state
     * from an earlier item.
     */
    private inner class CategoryGoalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(budgetCategoryGoalDTO: BudgetCategoryGoalDTO, listener: ((BudgetCategoryGoalDTO) -> Unit)?) {
            val category = budgetCategoryGoalDTO.category

            val categoryColor = ColorPalette.getPaletteColor(category.cor, context)
            val iconRes = CardFlagIcons.getIconResId(context, category.icon)

            // A new circle bitmap in the category's palette colour is built on each bind and used
            // as the background.
            itemView.findViewById<View>(ViewIds.categoryColorBackground).background =
                BitmapDrawable(context.resources, ColorPalette.createCircleBitmap(categoryColor))
            itemView.findViewById<AppCompatTextView>(ViewIds.categoryName).text = category.nome
            itemView.findViewById<AppCompatTextView>(ViewIds.categoryInitials).text = category.sigla
            itemView.findViewById<AppCompatImageView>(ViewIds.categoryIcon).setImageResource(iconRes)

            val previousMonthSpend = budgetCategoryGoalDTO.previousMonthSpend
            // Visible only when the spend is strictly greater than zero, so zero or a negative
            // amount hides the line, although its text is still filled in below.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvPreviousMonthSpends)
                .setVisible(previousMonthSpend > BigDecimal.ZERO)
            itemView.findViewById<AppCompatTextView>(ViewIds.tvPreviousMonthSpends).text =
                context.getString(R.string.gastos_mes_anterior, CurrencyUtils.formatWithOptionalSymbol(previousMonthSpend))

            // The initials are only shown when the category has no icon
            if (category.icon > 0) {
                // Clears the initials set earlier in bind, because the icon takes their place. The
                // else branch must make them visible again, since a recycled view may have been
                // hidden by an earlier row with an icon.
                itemView.findViewById<AppCompatTextView>(ViewIds.categoryInitials).text = ""
                itemView.findViewById<AppCompatTextView>(ViewIds.categoryInitials).visibility = View.GONE
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.categoryInitials).visibility = View.VISIBLE
            }

            // The text is the currency string, one space, then whatever StringUtils.formatAmount
            // returns for the goal. For example, a currency of "R$" gives "R$ " followed by the
            // formatted amount.
            itemView.findViewById<TextView>(R.id.editGoal).text =
                AppSettings.currency + " " + StringUtils.formatAmount(budgetCategoryGoalDTO.goal)

            // The listener is replaced on every bind, so a click reports the DTO bound now and not
            // one from an earlier use of this view.
            itemView.setOnClickListener { handleClick(listener, budgetCategoryGoalDTO, it) }
        }

        // Passes the bound DTO to the callback. With a null callback, the click is ignored.
        private fun handleClick(listener: ((BudgetCategoryGoalDTO) -> Unit)?, budgetCategoryGoalDTO: BudgetCategoryGoalDTO, view: View) {
            listener?.invoke(budgetCategoryGoalDTO)
        }
    }

    /**
     * Binds subcategory rows. It works like the category holder but looks views up through R.id
     * and has no icon or initials.
     */
    private inner class SubcategoryGoalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(budgetCategoryGoalDTO: BudgetCategoryGoalDTO, listener: ((BudgetCategoryGoalDTO) -> Unit)?) {
            val category = budgetCategoryGoalDTO.category

            itemView.findViewById<TextView>(R.id.tvCategoryName).text = category.nome
            val previousMonthSpend = budgetCategoryGoalDTO.previousMonthSpend
            itemView.findViewById<TextView>(R.id.tvPreviousMonthSpends).setVisible(previousMonthSpend > BigDecimal.ZERO)
            itemView.findViewById<TextView>(R.id.tvPreviousMonthSpends).text =
                context.getString(R.string.gastos_mes_anterior, CurrencyUtils.formatWithOptionalSymbol(previousMonthSpend))

            val categoryColor = ColorPalette.getPaletteColor(category.cor, context)
            itemView.findViewById<View>(R.id.bgSubcategoryColor).background =
                BitmapDrawable(context.resources, ColorPalette.createCircleBitmap(categoryColor))

            itemView.findViewById<TextView>(R.id.editGoal).text =
                AppSettings.currency + " " + StringUtils.formatAmount(budgetCategoryGoalDTO.goal)

            itemView.setOnClickListener { handleClick(listener, budgetCategoryGoalDTO, it) }
        }

        private fun handleClick(listener: ((BudgetCategoryGoalDTO) -> Unit)?, budgetCategoryGoalDTO: BudgetCategoryGoalDTO, view: View) {
            listener?.invoke(budgetCategoryGoalDTO)
        }
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == VIEW_TYPE_CATEGORY) {
            CategoryGoalViewHolder(inflater.inflate(R.layout.item_budget_category_goal, parent, false))
        } else {
            SubcategoryGoalViewHolder(inflater.inflate(R.layout.item_budget_subcategory_goal, parent, false))
        }

    override fun getItemCount() = items.size

    /**
     * The category's isSubCategoria flag alone decides the layout for each position.
     */
    override fun getItemViewType(position: Int): Int =
        if (items[position].category.isSubCategoria) VIEW_TYPE_SUBCATEGORY else VIEW_TYPE_CATEGORY

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Reads the item through the holder's bindingAdapterPosition rather than the position
        // argument. The when has no else branch, so a holder of any other class would be left
        // unbound.
        val dto = items[viewHolder.bindingAdapterPosition]
        when (viewHolder) {
            is CategoryGoalViewHolder -> viewHolder.bind(dto, onItemClickListener)
            is SubcategoryGoalViewHolder -> viewHolder.bind(dto, onItemClickListener)
        }
    }
}
