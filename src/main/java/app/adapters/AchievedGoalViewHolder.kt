/*
 * Binds a reached Goal into a list row: the icon background and the progress bar's layer at index
 * 2 both take the goal's palette colour, the bar is animated to 100 with "100%" beside it, and the
 * reached date is shown only when the goal has one. Clicks go through GoalActionListener: a tap on
 * the row opens the goal, and the more button opens a popup whose edit and delete entries call the
 * matching listener methods. Because the listener passed in is cast with as?, any other
 * ItemClickListener turns every tap into a no-op.
 */
package app.adapters

import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import app.data.CurrencyUtils
import app.extensions.animateProgressTo
import app.extensions.toDate
import app.extensions.setVisible
import resources.ViewIds
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.goals.data.Goal
import com.google.android.material.textview.MaterialTextView
import app.util2.CardFlagIcons
import app.util2.DateUtils

class AchievedGoalViewHolder(itemView: View) : BaseViewHolder<Goal>(itemView) {

    override fun bindView(item: Goal, listener: ItemClickListener?) {
        super.bindView(item, listener)

        // Null when the caller passed a listener of another type; every later actionListener?.
        // call then does nothing.
        val actionListener = listener as? GoalActionListener

        val bitmap = ColorPalette.createCircleBitmap(ColorPalette.getPaletteColor(item.color, context))

        val progressBar = itemView.findViewById<ProgressBar>(ViewIds.progress)
        val layerDrawable = progressBar.progressDrawable as LayerDrawable
        // Only this layer is tinted with the goal colour below, so the progress drawable is
        // expected to have a layer at index 2.
        val imageDrawable = layerDrawable.getDrawable(2)

        itemView.findViewById<View>(ViewIds.icon_background).background =
            BitmapDrawable(itemView.context.resources, bitmap)

        itemView.findViewById<AppCompatImageView>(ViewIds.icon).setImageResource(
            CardFlagIcons.getIconResId(itemView.context, item.icon)
        )

        itemView.findViewById<MaterialTextView>(ViewIds.title).text = item.name

        imageDrawable.setColorFilter(
            ColorPalette.getPaletteColor(item.color, itemView.context),
            PorterDuff.Mode.MULTIPLY,
        )

        progressBar.animateProgressTo(100)
        itemView.findViewById<MaterialTextView>(ViewIds.percentage).text = "100%"

        // The same formatted value fills both placeholders, so the row reads as saved amount equal
        // to target, which suits a goal already reached.
        itemView.findViewById<MaterialTextView>(ViewIds.amount).text = itemView.context.getString(
            R.string.valor_de_total,
            CurrencyUtils.formatWithOptionalSymbol(CurrencyUtils.fromDouble(item.value.toDouble())),
            CurrencyUtils.formatWithOptionalSymbol(CurrencyUtils.fromDouble(item.value.toDouble()))
        )

        // The text is set only when there is a date; the visibility call below hides the view
        // otherwise, so a recycled row shows no earlier goal's date.
        item.date?.let {
          itemView.findViewById<MaterialTextView>(ViewIds.days_left).text =
            "${itemView.context.getString(R.string.objetivo_alcancado_em)}: ${DateUtils.formatDayMonth(it.toDate())}"
        }

        itemView.findViewById<MaterialTextView>(ViewIds.days_left).setVisible(item.date != null)
        itemView.findViewById<AppCompatImageView>(ViewIds.more_button).setOnClickListener { anchor ->
          showGoalMenu(anchor, item, actionListener)
        }
        itemView.setOnClickListener { actionListener?.onGoalOpened(item) }
    }

    private fun showGoalMenu(anchor: View, goal: Goal, actionListener: GoalActionListener?) {
      val popup = PopupMenu(context, anchor)
      popup.menuInflater.inflate(br.com.galdator.controller.R.menu.achieved_goal_menu, popup.menu)
      // Returns true for every menu item, so a tap is consumed even for ids other than edit and
      // delete.
      popup.setOnMenuItemClickListener { menuItem ->
        when (menuItem.itemId) {
          br.com.galdator.controller.R.id.edit_goal -> actionListener?.onGoalEditRequested(goal)
          br.com.galdator.controller.R.id.delete_goal -> actionListener?.onGoalDeleteRequested(goal)
        }
        true
      }
      popup.show()
    }

    /**
     * A listener must implement this for row taps and menu actions to reach it.
     */
    interface GoalActionListener : ItemClickListener {
      fun onGoalOpened(goal: Goal)
      fun onGoalEditRequested(goal: Goal)
      fun onGoalDeleteRequested(goal: Goal)
    }
}
