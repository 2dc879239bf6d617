/*
 * Renders one raffle key row and handles its click. bindView tints the key icon green when the key
 * counts as done, sets the title and installs a click handler. A click writes the key's
 * consumedPref flag to SharedPreferences and, for link keys, asks the listener to open the content
 * URL.
 */
package raffle

import android.content.SharedPreferences
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.graphics.drawable.DrawableCompat
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.dto.gamification.GamificationRaffleKey
import br.com.lanvato.dto.gamification.GamificationRaffleKeyTypeEnum
import com.google.android.material.textview.MaterialTextView

class RaffleKeyViewHolder(
    itemView: View,
    private val pref: SharedPreferences
) : BaseViewHolder<GamificationRaffleKey>(itemView) {

    override fun bindView(item: GamificationRaffleKey, clickListener: ItemClickListener?) {
        super.bindView(item, clickListener)

        val ivItemCondition = itemView.findViewById<AppCompatImageView>(ViewIds.ivIconKey)
        // mutate gives this view its own drawable state, so tinting here doesn't recolor other
        // views sharing the same drawable.
        val iconDrawable = DrawableCompat.wrap(ivItemCondition.drawable).mutate()

        // A null type becomes an empty string, so the key comparisons below need no null checks.
        val type = item.type ?: ""
        // If the click listener is not a RaffleKeyListener, this is null and a click only records
        // consumption.
        val raffleKeyListener = clickListener as? RaffleKeyListener

        if (type == GamificationRaffleKeyTypeEnum.CHECKED_ITEM.key
            || (type == GamificationRaffleKeyTypeEnum.LINK.key  && item.consumed)
        ) {
            DrawableCompat.setTint(
                iconDrawable,
                ContextCompat.getColor(context, R.color.verde500)
            )
        } else {
            DrawableCompat.setTint(
                iconDrawable,
                ContextCompat.getColor(context, R.color.color_on_surface,)
            )
        }

        val tvConditionName = itemView.findViewById<MaterialTextView>(ViewIds.tvTitle)
        tvConditionName.text = item.title

        itemView.setOnClickListener { view ->
            onKeyClicked(item, type, raffleKeyListener, view)
        }
    }

    private fun onKeyClicked(
        item: GamificationRaffleKey,
        actionType: String,
        listener: RaffleKeyListener?,
        view: View
    ) {
        pref.edit {
            putBoolean(item.consumedPref, true)
        }

        // Only link keys open anything; a missing contentUrl is passed on as an empty string.
        if (actionType == GamificationRaffleKeyTypeEnum.LINK.key) {
            listener?.openUrl(item?.contentUrl ?:"")
        }
    }
}
