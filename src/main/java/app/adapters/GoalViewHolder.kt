/*
 * Binds a Goal into a list row: it computes the saved percentage from already_saved over value,
 * paints the color swatch and one progress layer with the goal's palette color, and shows the
 * icon, name, saved-of-total amounts and an optional stopped date. The listener is cast to
 * GoalActionListener, so a listener of another type becomes null and every click then does
 * nothing. The card click reports onGoalClicked, and the options button always opens the
 * paused-goal menu, whose items map to delete, edit and activate callbacks.
 */
package app.adapters

import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LayerDrawable
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import app.data.CurrencyUtils
import app.extensions.animateProgressTo
import app.extensions.toDate
import app.extensions.setVisible
import app.res.ViewIds
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import app.util2.DateUtils
import br.com.galdator.controller.R
import br.com.lanvato.goals.data.Goal
import com.google.android.material.textview.MaterialTextView
import java.math.BigDecimal

class GoalViewHolder(itemView: View) : BaseViewHolder<Goal>(itemView) {

    /**
     * Callbacks the row sends back; the listener passed to bindView must implement this to receive
     * them.
     */
    interface GoalActionListener : ItemClickListener {
        fun onGoalClicked(goal: Goal)

        fun onActivateGoal(goal: Goal)

        fun onDeleteGoal(goal: Goal)

        fun onEditGoal(goal: Goal)
    }

    /**
     * Calls the base bind first, then fills the views.
     */
    override fun bindView(item: Goal, listener: ItemClickListener?) {
        super.bindView(item, listener)

        val actionListener = listener as? GoalActionListener

        val bitmap = ColorPalette.getPaletteColor(item.color, context).let { color ->
            ColorPalette.createCircleBitmap(color)
        }
        // A zero target gives 0 instead of dividing by zero; otherwise, e.g., 250 saved of 1000
        // gives 25.0, and toInt later truncates, so 99.9 shows 99%.
        val progress = if (item.value.toDouble() == 0.0) 0.0
        else item.already_saved.toDouble() / item.value.toDouble() * 100
        val porcentagem = BigDecimal(progress)

        // The cast requires the bar's drawable to be a LayerDrawable with at least three layers;
        // the layer at index 2 is the one tinted below.
        val progressDrawable = (itemView.findViewById<ProgressBar>(ViewIds.progress)
            .progressDrawable as LayerDrawable).getDrawable(2)

        itemView.findViewById<View>(ViewIds.viewGoalColor)
            .background = BitmapDrawable(itemView.context.resources, bitmap)
        itemView.findViewById<AppCompatImageView>(ViewIds.ivGoalIcon)
            .setImageResource(CardFlagIcons.getIconResId(itemView.context, item.icon))
        itemView.findViewById<MaterialTextView>(ViewIds.tvGoalName)
            .text = item.name
        progressDrawable.setColorFilter(
            ColorPalette.getPaletteColor(item.color, itemView.context),
            PorterDuff.Mode.SRC_ATOP
        )
        // The integer percent is passed to animateProgressTo as is, with no cap here when savings
        // exceed the target.
        itemView.findViewById<ProgressBar>(ViewIds.progress)
            .animateProgressTo(porcentagem.toInt())
        itemView.findViewById<MaterialTextView>(ViewIds.tvGoalPercent)
            .text = "${porcentagem.toInt()}%"

        itemView.findViewById<MaterialTextView>(ViewIds.tvGoalValue).text =
            itemView.context.getString(
                R.string.valor_de_total,
                CurrencyUtils.formatWithOptionalSymbol(CurrencyUtils.toBigDecimal(item.already_saved.toDouble())),
                CurrencyUtils.formatWithOptionalSymbol(CurrencyUtils.toBigDecimal(item.value.toDouble()))
            )

        // The stopped date text is set only when actionDate exists; the visibility call below
        // hides any stale text left by a previous goal.
        item.actionDate?.let { date ->
            itemView.findViewById<MaterialTextView>(ViewIds.days_left)
                .text =
                itemView.context.getString(
                    R.string.stopped_in,
                    DateUtils.formatDayMonth(date.toDate())
                )
        }

        itemView.findViewById<MaterialTextView>(ViewIds.days_left)
            .setVisible(item.actionDate != null)

        // Re-set on each bind so the menu acts on the goal now shown.
        itemView.findViewById<AppCompatImageView>(ViewIds.btnOptions)
            .setOnClickListener { view -> onOptionsClicked(item, actionListener, view) }

        itemView.setOnClickListener { view -> onCardClicked(actionListener, item, view) }
    }

    /**
     * Inflates paused_goal_menu on every click; unlike the budget row, an exception from show() is
     * not caught.
     */
    private fun showPausedMenu(
        view: View,
        goal: Goal,
        listener: GoalActionListener?
    ) {
        val pm = PopupMenu(context, view)
        pm.menuInflater.inflate(R.menu.paused_goal_menu, pm.menu)
        pm.setOnMenuItemClickListener { menuItem -> onPausedMenuItemClicked(listener, goal, menuItem) }
        pm.show()
    }

    /**
     * Returns true for every id so the popup treats each click as handled; with a null listener
     * the chosen action is dropped.
     */
    private fun onPausedMenuItemClicked(
        listener: GoalActionListener?,
        goal: Goal,
        item: MenuItem
    ): Boolean {
        when (item.itemId) {
            R.id.delete_goal -> {
                listener?.onDeleteGoal(goal)
            }

            R.id.edit_goal -> {
                listener?.onEditGoal(goal)
            }

            R.id.activate_goal -> {
                listener?.onActivateGoal(goal)
            }

        }
        return true
    }

    /**
     * Every options click opens the paused-goal menu, whatever the goal's state.
     */
    private fun onOptionsClicked(
        goal: Goal,
        listener: GoalActionListener?,
        view: View
    ) {
        showPausedMenu(view, goal, listener)
    }

    /**
     * Reports the tapped goal to onGoalClicked when a GoalActionListener is present.
     */
    private fun onCardClicked(
        listener: GoalActionListener?,
        goal: Goal,
        view: View
    ) {
        listener?.onGoalClicked(goal)
    }
}
