/*
 * Lists goal entries in a RecyclerView, one row per GoalInsert, showing its creation date and
 * either a start label or its value formatted as an amount. The adapter owns a mutable list that
 * replaceItems swaps out wholesale, and binding reads rows from it by position. The locale is read
 * once, when the adapter is built, so later setting changes reach only adapters created
 * afterwards.
 */
package goalinsert

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.lanvato.goals.data.GoalInsert
import app.data.formatWithOptionalSymbol
import app.state.DateUtils
import goaldatabinding.GoalItemBinding
import goalres.StringResources
import app.settings.AppSettings
import java.math.BigDecimal
import java.util.Calendar

class GoalInsertAdapter(
    private val context: Context,
    private val items: MutableList<GoalInsert> = mutableListOf(),
) : RecyclerView.Adapter<GoalInsertAdapter.GoalViewHolder>() {

    private val locale = AppSettings.currentLocale()

    /**
     * Clears and refills the same list, then redraws every row, since no per-item difference is
     * computed.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(newItems: List<GoalInsert>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): GoalViewHolder = GoalViewHolder.create(parent = parent)

    override fun onBindViewHolder(
        holder: GoalViewHolder,
        position: Int,
    ) = with(receiver = holder) {
        val item = items[position]
        // created_at is taken as epoch milliseconds and turned into a Date for the localized
        // formatter.
        val date = Calendar.getInstance().apply { timeInMillis = item.created_at }
        binding.tvDateGoal.text = DateUtils.formatDateLocalized(date.time, locale)
        // An entry whose goalId is "start" shows the start label instead of an amount.
        if (item.goalId == "start") {
            binding.tvGoalBalance.text = context.getString(StringResources.startValueLabel)
        } else {
            // Going through toString keeps the digits as the value prints them, e.g. 10.1 stays
            // 10.1 before formatting.
            binding.tvGoalBalance.text = BigDecimal(item.value.toString())
                .formatWithOptionalSymbol()
        }
    }

    override fun getItemCount(): Int = items.size

    class GoalViewHolder(val binding: GoalItemBinding) :
        RecyclerView.ViewHolder(
            binding.root
        ) {
        companion object {
            fun create(parent: ViewGroup): GoalViewHolder {
                // attachToParent is false because RecyclerView adds the row view itself.
                val views = GoalItemBinding.inflate(
                    /* inflater = */ LayoutInflater.from(parent.context),
                    /* parent = */ parent,
                    /* attachToParent = */ false
                )
                return GoalViewHolder(
                    binding = views
                )
            }
        }
    }
}
