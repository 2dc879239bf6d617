/*
 * Binds one import period row: the title, a subtitle with a month and year, and a card whose
 * colors and checked state follow the selected flag. The adapter must call setSelected before
 * bindView, because bindView only reads the stored flag. Selected rows use the theme's
 * colorPrimary and other rows use colorOnSurface.
 */
package period

import android.view.View
import androidx.core.graphics.ColorUtils
import app.extensions.dpToPx
import app.extensions.resolveThemeAttribute
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.currentCalendar
import app.ui3.gone
import app.ui3.previousMonths
import app.util2.DateUtils
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import br.com.galdator.controller.R
import java.util.Date
import java.util.Locale

class PeriodViewHolder(
    itemView: View
) : BaseViewHolder<ImportPeriod>(itemView) {

    private var selected: Boolean = false

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    // Subtitle text with the given date's month and year in upper case
    private fun formatSubtitle(item: ImportPeriod, date: Date): String {
        val dateFormatted = DateUtils.formatWithPattern(date, "MMM/yyyy").uppercase(Locale.US)
        return context.getString(item.subTitleRes, dateFormatted)
    }

    override fun bindView(item: ImportPeriod, listener: ItemClickListener?) {
        super.bindView(item, listener)

        // This is a theme attribute, resolved to a concrete color in the next step and used for
        // the title text and the card stroke.
        val colorRes = if (selected) R.attr.colorPrimary else br.com.galdator.controller.R.attr.colorOnSurface
        val themedColor = context.resolveThemeAttribute(colorRes)

        itemView.findViewById<MaterialTextView>(ViewIds.PERIOD_TITLE_ID).apply {
            setText(item.titleRes)
            setTextColor(themedColor)
        }

        // PRESENT uses the current calendar date and LAST_THREE_MONTH uses the date three months
        // back. The when has no else branch, so a new enum value needs its own branch here.
        itemView.findViewById<MaterialTextView>(ViewIds.PERIOD_SUBTITLE_ID).text = when (item) {
            ImportPeriod.PRESENT -> formatSubtitle(item, currentCalendar.time)

            ImportPeriod.LAST_THREE_MONTH -> formatSubtitle(item, currentCalendar.previousMonths(3).time)
        }

        itemView.findViewById<MaterialCardView>(ViewIds.PERIOD_CARD_VIEW_ID).apply {
            isChecked = selected
            // Unselected cards get a translucent stroke (alpha 153 of 255)
            setStrokeColor(
                if (selected) themedColor else
                    ColorUtils.setAlphaComponent(themedColor, 153)
            )
            // The 1.5 dp stroke is converted to pixels for the device density and truncated to an
            // Int.
            strokeWidth = this@PeriodViewHolder.resources.dpToPx(1.5f).toInt()
        }

        // The button is hidden on every bind, so a recycled view never shows it.
        itemView.findViewById<MaterialButton>(ViewIds.btnActionCustomPeriod).gone()
    }
}
