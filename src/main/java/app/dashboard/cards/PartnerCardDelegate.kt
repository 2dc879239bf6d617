/*
 * Shows a partner card whose text, image, link and colours all come from AppSettings at bind time.
 * The bound DashboardItem is never passed to the holder. The inner view holder reads each value
 * through the outer delegate's private helpers, sets text, image and tints, and routes taps to the
 * PartnerCardListener given to the delegate. The button and the whole card report the link
 * together with the partner status, and the close icon reports the status alone. Every colour
 * setting goes through Color.parseColor, so each must be a string that method accepts, or bind
 * throws IllegalArgumentException.
 */
package app.dashboard.cards

import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.items.DashboardItem
import app.extensions.inflate
import app.extensions.loadUrl
import app.settings.AppSettings
import app.util2.PreferencesHelper
import br.com.galdator.controller.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import model2.ProviderType

class PartnerCardDelegate(
    private val onCardPartnerListener: PartnerCardListener
) : AdapterDelegate {

    /**
     * onPartnerLinkClick receives the link and the resolved partner status. onPartnerStatusClick
     * receives only the status. The status is nullable in both.
     */
    interface PartnerCardListener {
        fun onPartnerLinkClick(link: String, status: ProviderType?)
        fun onPartnerStatusClick(status: ProviderType?)
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return PartnerCardViewHolder(parent)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, group: DashboardItem) {
        if (holder is PartnerCardViewHolder) {
            holder.bind()
        }
    }

    /**
     * The holder is declared inner so it can reach onCardPartnerListener and the read* helpers of
     * the delegate instance that created it.
     */
    inner class PartnerCardViewHolder(
        parent: ViewGroup,
        itemView: View = parent.inflate(R.layout.content_card_partner, false)
    ) : RecyclerView.ViewHolder(itemView) {

        private val sharedPreferences: SharedPreferences by lazy {
            PreferencesHelper.getDefaultPreferences(itemView.context)
        }


        /**
         * Values are read from AppSettings again on every bind, so a changed setting appears the
         * next time the card is bound.
         */
        fun bind() {
            itemView.findViewById<AppCompatTextView>(R.id.tv_title).text = readTitle()
            itemView.findViewById<AppCompatTextView>(R.id.tv_details).text = readSubtitle()
            itemView.findViewById<AppCompatImageView>(R.id.ivPartner).loadUrl(readPartnerImage())
            itemView.findViewById<MaterialButton>(R.id.btn).text = readButtonText()
            itemView.findViewById<MaterialButton>(R.id.btn).setOnClickListener { onButtonClick(it) }
            itemView.setOnClickListener { onItemClick(it) }
            // The button and card backgrounds each get a single-colour tint list, so the same
            // colour applies in every view state.
            ViewCompat.setBackgroundTintList(
                itemView.findViewById<MaterialButton>(R.id.btn),
                ColorStateList.valueOf(
                    Color.parseColor(
                        readButtonColor()
                    )
                )
            )
            ViewCompat.setBackgroundTintList(
                itemView.findViewById<MaterialCardView>(R.id.card),
                ColorStateList.valueOf(
                    Color.parseColor(
                        readCardColor()
                    )
                )
            )
            itemView.findViewById<AppCompatTextView>(R.id.tv_title).setTextColor(Color.parseColor(readTextColor()))
            itemView.findViewById<AppCompatTextView>(R.id.tv_details).setTextColor(Color.parseColor(
                readTextColor()
            ))
            // btn_close is looked up twice, once as AppCompatImageView for the colour filter and
            // once as ImageView for the click. Both lookups resolve to the same view.
            itemView.findViewById<AppCompatImageView>(R.id.btn_close).setColorFilter(Color.parseColor(readAccentColor()))
            itemView.findViewById<ImageView>(R.id.btn_close).setOnClickListener {
                onImageClick(it)
            }

        }

        /**
         * Button taps and whole-card taps do the same thing. The link and status are read at tap
         * time, not when the card is bound.
         */
        private fun onButtonClick(view: View) {
            onCardPartnerListener.onPartnerLinkClick(readPartnerLink(), readPartnerStatus())
        }

        private fun onItemClick(view: View) {
            onCardPartnerListener.onPartnerLinkClick(readPartnerLink(), readPartnerStatus())

        }

        private fun onImageClick(view: View) {
            onCardPartnerListener.onPartnerStatusClick(readPartnerStatus())
        }
    }

    /**
     * Each helper returns a raw AppSettings value. bind passes the colour ones to
     * Color.parseColor.
     */
    private fun readCardColor(): String {
        return AppSettings.cardPartnerBgColor
    }

    private fun readAccentColor(): String {
        return AppSettings.cardPartnerCloseButtonColor
    }

    private fun readButtonColor(): String {
        return AppSettings.cardPartnerButtonColor
    }

    private fun readPartnerImage(): String {
        return AppSettings.cardPartnerImage
    }

    private fun readPartnerLink(): String {
        return AppSettings.cardPartnerLink
    }

    /**
     * The source setting is converted with toInt() and looked up through ProviderType.fromCode.
     * The nullable result goes straight to the listener on each tap.
     */
    private fun readPartnerStatus(): ProviderType? {
        return ProviderType.fromCode(AppSettings.cardPartnerSource.toInt())
    }

    private fun readTextColor(): String {
        return AppSettings.cardPartnerTextColor
    }

    private fun readButtonText(): String {
        return AppSettings.cardPartnerButtonText
    }

    private fun readSubtitle(): String {
        return AppSettings.cardPartnerDesc
    }

    private fun readTitle(): String {
        return AppSettings.cardPartnerTitle
    }
}
