/*
 * Builds the gamification card entirely from GamificationRemoteConfig values on each bind. Four
 * colors are resolved from config, each with a theme color as fallback, then applied to the card,
 * texts, info icon and button along with the configured texts and image. Taps go to the
 * GamificationListener the delegate was built with: the info icon calls onInfoClicked, and both
 * the button and the whole card lead to onActionClicked.
 */
package app.dashboard.cards

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.items.DashboardItem
import app.dashboard.items.LoadingItem
import app.extensions.hide
import app.extensions.inflate
import app.extensions.loadUrl
import app.extensions.show
import app.gamification.GamificationRemoteConfig
import app.res.ViewIds
import app.state.resolveColor
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView

class GamificationDelegateAdapter(
    private val listener: GamificationListener
) : AdapterDelegate {

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, group: DashboardItem) {
        if (holder is GamificationViewHolder) {
            // The group is cast to LoadingItem, so only that item type may be routed here. The
            // delegate's own GamificationListener is always passed, whatever listener the caller
            // holds.
            holder.bindView(item = group as LoadingItem, listener = listener)
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return GamificationViewHolder(parent.inflate(R.layout.content_card_gamification))
    }

    inner class GamificationViewHolder(itemView: View) : BaseViewHolder<LoadingItem>(itemView) {
        override fun bindView(item: LoadingItem, listener: ItemClickListener?) {
            super.bindView(item, listener)

            val config = GamificationRemoteConfig
            // resolveColor takes the config value and a color resource to use as the default. The
            // same pattern repeats for all four colors.
            val buttonColor = context.resolveColor(
                input = config.gamificationCardButtonColor,
                defaultResId = R.color.color_primary
            )
            val buttonTextColor = context.resolveColor(
                input = config.gamificationCardButtonTextColor,
                defaultResId = R.color.color_on_primary
            )
            val cardBackgroundColor = context.resolveColor(
                input = config.gamificationCardBackgroundColor,
                defaultResId = R.color.color_surface
            )
            val cardContentTextColor = context.resolveColor(
                input = config.gamificationCardBackgroundTextColor,
                defaultResId = R.color.color_on_surface
            )

            itemView.findViewById<MaterialCardView>(ViewIds.cardGamification)
                .setCardBackgroundColor(cardBackgroundColor)

            // A tap anywhere on the card replays the button's click, so card and button share one
            // action path through onActionClicked.
            itemView.findViewById<MaterialCardView>(ViewIds.cardGamification).setOnClickListener {
                itemView.findViewById<MaterialButton>(ViewIds.btnGamification).performClick()
            }

            itemView.findViewById<AppCompatTextView>(ViewIds.labelTitleGamification).text =
                config.gamificationCardTitle

            itemView.findViewById<AppCompatTextView>(ViewIds.tvGamificationContentTitle).apply {
                text = config.gamificationCardContentTitle
                setTextColor(cardContentTextColor)
            }

            itemView.findViewById<AppCompatTextView>(ViewIds.tvGamificationContentDescription).apply {
                text = config.gamificationCardContentDescription
                setTextColor(cardContentTextColor)
            }

            try {
                // The card-specific URL wins when non-empty; for example, an empty card URL with a
                // set dashboard URL loads the dashboard image. If showing or loading throws, the
                // catch hides the image view and prints the stack trace instead of failing the
                // bind.
                val imageUrl = config.gamificationDashboardCardImageUrl.ifEmpty {
                    config.gamificationDashboardImageUrl
                }
                itemView.findViewById<AppCompatImageView>(ViewIds.ivGamification).show()
                itemView.findViewById<AppCompatImageView>(ViewIds.ivGamification).loadUrl(imageUrl)
            } catch (ex: Exception) {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivGamification).hide()
                ex.printStackTrace()
            }

            itemView.findViewById<AppCompatImageView>(ViewIds.ivGamificationInfo).apply {
                setColorFilter(cardContentTextColor)
                setOnClickListener {
                    // listener here is bindView's ItemClickListener? parameter, and the is check
                    // smart-casts it. A null value or another listener type is ignored. From this
                    // delegate it is always a GamificationListener.
                    if (listener is GamificationListener) listener.onInfoClicked()
                }
            }

            itemView.findViewById<MaterialButton>(ViewIds.btnGamification).apply {
                text = config.gamificationCardButtonTitle
                setTextColor(buttonTextColor)
                setBackgroundColor(buttonColor)
                setOnClickListener {
                    if (listener is GamificationListener)
                        listener.onActionClicked()
                }
            }
        }
    }

    /**
     * Extends ItemClickListener so it can travel through BaseViewHolder.bindView's listener
     * parameter.
     */
    interface GamificationListener : ItemClickListener {
        fun onInfoClicked()
        fun onActionClicked()
    }
}
