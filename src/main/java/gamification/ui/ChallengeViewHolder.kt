/*
 * Binds one challenge row. It shows the day label and image, colours the label and the button from
 * remote config with theme fallbacks, and unlocks the row only for active challenges. Each bind
 * first resets the row to its locked state, because recycled views may still hold the enabled
 * state and click handler from an earlier item.
 */
package gamification.ui

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import app.extensions.hide
import app.extensions.show
import app.gamification.GamificationRemoteConfig
import app.res.ViewIds
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import br.com.galdator.controller.R
import br.com.lanvato.dto.gamification.GamificationChallenge
import com.google.android.material.textview.MaterialTextView

class ChallengeViewHolder(itemView: View) : BaseViewHolder<GamificationChallenge>(itemView) {

    override fun bindView(item: GamificationChallenge, listener: ItemClickListener?) = with(itemView) {
        super.bindView(item, listener)

        val textBackground = findViewById<MaterialTextView>(ViewIds.tvChallengeDay)
        // The day text depends on the row's adapter position, not only on the item.
        textBackground.text = item.getChallengeDay(bindingAdapterPosition)
        textBackground.setTextColor(
            ColorPalette.resolveColor(
                this@ChallengeViewHolder.context, GamificationRemoteConfig.gamificationButtonTextColor, R.color.color_on_primary))

        findViewById<AppCompatImageView>(ViewIds.ivChallenge).setImageDrawable(item.getChallengeImage(this@ChallengeViewHolder.context))

        // Challenges start disabled and are only unlocked when active
        findViewById<FrameLayout>(ViewIds.contentDisabled).show()
        // Clearing the handler and disabling the row stop a recycled view from keeping an earlier
        // active item's click.
        findViewById<LinearLayout>(ViewIds.contentChallenge).setOnClickListener(null)
        findViewById<LinearLayout>(ViewIds.contentChallenge).isEnabled = false
        val background = findViewById<FrameLayout>(ViewIds.contentButton).background
        // The button colour is applied only when its background is a GradientDrawable; other
        // drawables keep their own colour.
        if (background is GradientDrawable) {
            background.setColor(ColorPalette.resolveColor(
                this@ChallengeViewHolder.context, GamificationRemoteConfig.gamificationButtonColor, R.color.color_primary))
        }
        if (item.active) {
            findViewById<FrameLayout>(ViewIds.contentDisabled).hide()
            findViewById<LinearLayout>(ViewIds.contentChallenge).isEnabled = true
            findViewById<LinearLayout>(ViewIds.contentChallenge).setOnClickListener {
                // A listener that is not a ChallengeListener, or a null listener, makes the click
                // do nothing.
                when (listener) {
                    is ChallengeAdapter.ChallengeListener -> {
                        // The image view is passed with the item and the position at click time.
                        listener.onChallengeImageClicked(
                            findViewById<AppCompatImageView>(ViewIds.ivChallenge), item, bindingAdapterPosition)
                    }
                }
            }
        }
    }
}
