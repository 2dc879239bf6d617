/*
 * Fills one list row with a goal: a circle and progress bar in the goal's palette color, its icon
 * and name, a percentage, saved and target amounts, and either the days left or the due date. The
 * click listener from the adapter is cast to GoalActionListener once per bind. That cast listener
 * then receives row taps (details) and the overflow menu choices (pause, edit, delete). Callers
 * are expected to call bindView on each rebind, since every view and handler is reset there.
 */
package app.adapters

import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import app.data.CurrencyUtils
import app.extensions.animateProgressTo
import app.extensions.toDate
import app.res.ViewIds
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.daysUntil
import app.ui3.toCalendar
import app.util2.CardFlagIcons
import app.util2.DateUtils
import br.com.galdator.controller.R
import br.com.lanvato.goals.data.Goal
import com.google.android.material.textview.MaterialTextView
import java.math.BigDecimal

class ActiveGoalViewHolder(itemView: View) :
    BaseViewHolder<Goal>(itemView) {

    /**
     * Extends ItemClickListener so an adapter can pass it through the generic bindView parameter,
     * where it is recovered by a cast.
     */
    interface GoalActionListener : ItemClickListener {
        fun onPause(item: Goal)
        fun onEdit(item: Goal)
        fun onDelete(item: Goal)
        fun onDetails(item: Goal)
    }

    override fun bindView(item: Goal, clickListener: ItemClickListener?) {
        super.bindView(item, clickListener)
        // Any listener that is not a GoalActionListener becomes null here, so row taps and menu
        // choices then do nothing.
        val listener = clickListener as? GoalActionListener

        val bitmap = ColorPalette.createCircleBitmap(
            ColorPalette.getPaletteColor(
                item.color,
                context
            )
        )
        // A zero value gives 0, since the division would give NaN or Infinity, which BigDecimal
        // rejects. Example: 250 saved of 1000 gives 25.0.
        val progress = if (item.value.toDouble() == 0.0) 0.0
        else item.already_saved.toDouble() / item.value.toDouble() * 100
        // The percentage is not capped: 1500 saved of 1000 gives 150, and a negative saved amount
        // gives a negative value.
        val decimalProgress = BigDecimal(progress)

        val progressBar = itemView.findViewById<ProgressBar>(ViewIds.progressBar)
        val layerDrawable = progressBar.progressDrawable as LayerDrawable
        // Layer index 2 is taken as the progress layer, so the progress drawable must have at
        // least three layers or this call fails.
        val progressDrawable = layerDrawable.getDrawable(2)

        itemView.findViewById<View>(ViewIds.icon_bg).setBackground(
            BitmapDrawable(itemView.context.resources, bitmap)
        )

        itemView.findViewById<AppCompatImageView>(ViewIds.icon).setImageResource(
            CardFlagIcons.getIconResId(itemView.context, item.icon)
        )
        itemView.findViewById<MaterialTextView>(ViewIds.name).text = item.name

        // MULTIPLY tints the progress layer with the same palette color used for the icon circle
        // above.
        progressDrawable.setColorFilter(
            ColorPalette.getPaletteColor(item.color, itemView.context),
            PorterDuff.Mode.MULTIPLY
        )

        // toInt truncates rather than rounds, so 33.9 becomes 33 for both the bar and the status
        // text.
        progressBar.animateProgressTo(decimalProgress.toInt())

        itemView.findViewById<MaterialTextView>(ViewIds.status).text =
            "${decimalProgress.toInt()}%"
        itemView.findViewById<TextView>(ViewIds.details).text =
            itemView.context.getString(
                R.string.valor_de_total,
                CurrencyUtils.formatWithOptionalSymbol(CurrencyUtils.toMoney(item.already_saved.toDouble())),
                CurrencyUtils.formatWithOptionalSymbol(CurrencyUtils.toMoney(item.value.toDouble()))
            )

        // A null calendar leaves daysUntilDue null, which the branch below treats as expired.
        val daysUntilDue = item.date.toLong().toCalendar()?.let { calendar ->
            calendar.daysUntil()
        }

        // Only a strictly positive count shows days remaining; a due date of today (0) or earlier
        // shows the expired text with the stored date.
        if (daysUntilDue != null && daysUntilDue > 0) {
            itemView.findViewById<MaterialTextView>(ViewIds.expiration).text =
                "${itemView.context.getString(R.string.restam)}: $daysUntilDue ${itemView.context.getString(R.string.dias)}"
        } else {
            itemView.findViewById<MaterialTextView>(ViewIds.expiration).text =
                "${itemView.context.getString(R.string.expired_in)}: ${
                    DateUtils.formatDayMonth(
                        item.date.toLong().toDate()
                    )
                }"
        }

        // Handlers are set again on every bind so a recycled row acts on the goal it currently
        // shows.
        itemView.findViewById<AppCompatImageView>(ViewIds.menu).setOnClickListener { view ->
            showGoalMenu(view, item, listener)
        }

        itemView.setOnClickListener {
            listener?.onDetails(item)
        }

    }

    /**
     * Mostra o menu de opções (Pause, Editar, Deletar) para uma meta específica.
     *
     * @param anchor  View na qual o menu será ancorado (o ImageView do menu).
     * @param goal    A meta selecionada para a qual as ações serão aplicadas.
     * @param listener Objeto que implementa GoalActionListener para delegar os cliques.
     */
    private fun showGoalMenu(anchor: View, goal: Goal, listener: GoalActionListener?) {
        // A new popup is built for each tap on the menu icon, anchored to that icon.
        val popup = PopupMenu(context, anchor)
        popup.menuInflater.inflate(R.menu.active_goal_menu, popup.menu)

        // Each branch returns true, including unknown ids, so every menu click counts as handled
        // even when the listener is null.
        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.pause_goal -> {
                    listener?.onPause(goal)
                    true
                }
                R.id.edit_goal -> {
                    listener?.onEdit(goal)
                    true
                }
                R.id.delete_goal -> {
                    listener?.onDelete(goal)
                    true
                }
                else -> true
            }
        }
        popup.show()
    }
}
