/*
 * Shows savings goals in a RecyclerView using one of two bound layouts chosen by the constructor's
 * viewType, and fills both the same way. Each holder formats the saved amount and the target, then
 * computes a completion percentage and sets a progress bar from the two amounts. It also paints a
 * colored circle with the goal's icon and opens GoalDetailActivity on tap. The two holders differ
 * only in their binding classes and view names, so a change to one usually has to be copied to the
 * other.
 */
package app.adapter2

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.data.CurrencyUtils
import app.state.ColorPalette
import app.ui.binding.GoalItemBinding2
import app.ui.binding.GoalVerticalItemBinding
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.logEvent
import app.util2.CardFlagIcons
import app.util2.StringUtils
import br.com.galdator.controller.R
import br.com.lanvato.goals.data.Goal
import br.com.lanvato.goals.presentation.detail.GoalDetailActivity
import java.math.BigDecimal
import java.util.Calendar

class GoalAdapter(
    context: Context,
    private val goals: List<Goal>,
    private val viewType: Int
) : RecyclerView.Adapter<GoalAdapter.GoalBaseHolder>() {

    private val inflater = LayoutInflater.from(context)

    /**
     * Uses view binding instead of findViewById. attachToRoot is false because RecyclerView
     * attaches the row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, itemViewType: Int): GoalBaseHolder {
        // viewType 1 usa o layout vertical
        return if (viewType == 1) {
            val binding = GoalVerticalItemBinding.inflate(inflater, parent, false)
            GoalVerticalHolder(binding)
        } else {
            val binding = GoalItemBinding2.inflate(inflater, parent, false)
            GoalHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: GoalBaseHolder, position: Int) {
        holder.bindView(goals[position])
    }

    override fun getItemCount(): Int = goals.size

    /**
     * Shared parent so that both binding-based holders fit the adapter's single holder type.
     */
    open class GoalBaseHolder(itemView: View) : BaseViewHolder<Goal>(itemView)

    class GoalVerticalHolder(private val binding: GoalVerticalItemBinding) : GoalBaseHolder(binding.root) {
        override fun bindView(item: Goal, listener: ItemClickListener?) {
            super.bindView(item, listener)
            val currentData = Calendar.getInstance().apply { timeInMillis = item.date.toLong() }
            binding.goalName.text = item.name
            // Each amount passes through Double and its printed string before becoming a
            // BigDecimal. So the formatter gets the Double's digits; for example, 1500 arrives as
            // 1500.0.
            val alreadySaved = CurrencyUtils.formatWithOptionalSymbol(
                item.already_saved.toDouble().toString().toBigDecimal()
            )
            val value = CurrencyUtils.formatWithOptionalSymbol(
                item.value.toDouble().toString().toBigDecimal()
            )
            binding.goalTotalOf.text = context.getString(R.string.valor_de_total, alreadySaved, value)

            // Any exception from the division or the BigDecimal construction is printed, for
            // example with a goal value of zero. The percentage then falls back to zero instead of
            // breaking the bind.
            val percentCompletion = try {
                BigDecimal((item.already_saved / item.value) * 100)
            } catch (e: Exception) {
                e.printStackTrace()
                BigDecimal.ZERO
            }
            // The bar works in whole units because both amounts are truncated to Int. So 999.99 of
            // 1000.50 becomes progress 999 of max 1000, and amounts beyond Int range clamp to
            // Int.MAX_VALUE.
            binding.progressBarGoal.max = item.value.toDouble().toInt()
            binding.progressBarGoal.progress = item.already_saved.toDouble().toInt()

            binding.goalPercent.text = StringUtils.formatPercent(percentCompletion)
            val color = ColorPalette.getPaletteColor(item.color, context)
            val img = ColorPalette.createCircleBitmap(color)
            // A new circle bitmap in the goal's palette color is created on every bind and set as
            // the icon's background.
            binding.bgCategoryColor.background = BitmapDrawable(resources, img)
            binding.ivCategoryIcon.setImageResource(CardFlagIcons.getIconResId(context, item.icon))

            // The click listener is replaced on every bind, so a recycled row opens the goal it
            // currently shows.
            binding.root.setOnClickListener { goalView ->
                openGoalDetail(item, goalView)
            }
        }

        private fun openGoalDetail(item: Goal, itemView: View) {
            // Both layouts log the same event name before navigating.
            logEvent("DASH_CARD_GOALS_INTERACTED")

            val intent = Intent(context, GoalDetailActivity::class.java)
            // The whole Goal goes into the "goal" extra, so Goal must be a type putExtra accepts,
            // such as Parcelable or Serializable. The detail screen has to read it back under the
            // same key.
            intent.putExtra("goal", item)
            context.startActivity(intent, null)
        }
    }

    class GoalHolder(private val binding: GoalItemBinding2) : GoalBaseHolder(binding.root) {
        override fun bindView(item: Goal, listener: ItemClickListener?) {
            super.bindView(item, listener)
            val currentData = Calendar.getInstance().apply { timeInMillis = item.date.toLong() }
            binding.tvGoalName.text = item.name
            val alreadySaved = CurrencyUtils.formatWithOptionalSymbol(
                item.already_saved.toDouble().toString().toBigDecimal()
            )
            val value = CurrencyUtils.formatWithOptionalSymbol(
                item.value.toDouble().toString().toBigDecimal()
            )
            binding.tvGoalTotalOf.text = context.getString(R.string.valor_de_total, alreadySaved, value)

            val percentCompletion = try {
                BigDecimal((item.already_saved / item.value) * 100)
            } catch (e: Exception) {
                e.printStackTrace()
                BigDecimal.ZERO
            }
            // The same truncation rules for the bar and the zero fallback for the percentage apply
            // as in the vertical holder.
            binding.progressBarGoal.max = item.value.toDouble().toInt()
            binding.progressBarGoal.progress = item.already_saved.toDouble().toInt()

            binding.tvGoalPercent.text = StringUtils.formatPercent(percentCompletion)
            val color = ColorPalette.getPaletteColor(item.color, context)
            val img = ColorPalette.createCircleBitmap(color)
            binding.bgCategoryColor.background = BitmapDrawable(resources, img)
            binding.ivCategoryIcon.setImageResource(CardFlagIcons.getIconResId(context, item.icon))

            binding.root.setOnClickListener { goalView ->
                openGoalDetail(item, goalView)
            }
        }

        private fun openGoalDetail(item: Goal, itemView: View) {
            logEvent("DASH_CARD_GOALS_INTERACTED")

            val intent = Intent(context, GoalDetailActivity::class.java)
            intent.putExtra("goal", item)
            context.startActivity(intent, null)
        }
    }
}
