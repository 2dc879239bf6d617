/*
 * Builds and binds the premium-sale dashboard card, styled from promo values held in a
 * SubscriptionRepository that Koin injects. The delegate exposes each promo value as a getter that
 * queries the repository again, and its inner view holder reads them on every bind to pick colors,
 * texts, and either the discount badge or a remote banner image. Colors and the banner follow the
 * remote values only while the promo custom layout is active; otherwise resource defaults and the
 * badge are used. Clicks on the card or its button open SubscriptionActivity, and the check icon
 * stores a preference flag and hides the card in place.
 */
package app.dashboard.cards

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.billing.PremiumProduct
import app.promo.FeatureFlags
import app.dashboard.items.DashboardItem
import app.dashboard.items.ErrorItem
import app.extensions.hide
import app.extensions.inflate
import app.extensions.loadUrl
import app.util2.PreferencesHelper.putValue
import app.extensions.show
import app.premium2.SubscriptionRepository
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.fromHtml
import app.util2.PreferencesHelper
import app.util2.textOrDefault
import app.ui3.orStringRes
import br.com.galdator.controller.R
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * KoinComponent lets the delegate resolve SubscriptionRepository through inject, so it needs no
 * constructor arguments.
 */
class PremiumSaleDelegate : AdapterDelegate, KoinComponent {

    private val subscriptionManager by inject<SubscriptionRepository>()

    /**
     * Binds only PremiumSaleViewHolder instances, and the item must be an ErrorItem, because the
     * as cast throws ClassCastException for any other DashboardItem type.
     */
    override fun bindViewHolder(viewHolder: RecyclerView.ViewHolder, item: DashboardItem) {
        if (viewHolder is PremiumSaleViewHolder) {
            viewHolder.bindView(item as ErrorItem)
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return PremiumSaleViewHolder(parent)
    }

    /**
     * Each promo value is a custom getter, so every access reads the repository again and a bind
     * always sees the current values.
     */
    private val promoImageUrl: String?
        get() = subscriptionManager.getPromoBannerHeader()

    private val buttonText: String?
        get() = subscriptionManager.getPromoTextBtnSubscription()

    private val buttonColor: String?
        get() = subscriptionManager.getPromoCardColorButton()

    private val buttonTextColor: String?
        get() = subscriptionManager.getPromoCardColorOnButton()

    private val textColor: String?
        get() = subscriptionManager.getPromoCardColorOnSurface()

    private val cardColor: String?
        get() = subscriptionManager.getPromoCardColorSurface()

    /**
     * The value is read with the current FeatureFlags.isFreeAffiliateActivated, so the discount
     * source can change between binds when that flag changes.
     */
    private val discountValue: String?
        get() = subscriptionManager.getPromoProductIdForAudience(FeatureFlags.isFreeAffiliateActivated)

    private val description: String?
        get() = subscriptionManager.getPromoCardSubtitle()

    private val title: String?
        get() = subscriptionManager.getPromoCardTitle()

    /**
     * Gates the four remote colors and the banner image, but the title, description and button
     * text are applied whether or not it is true.
     */
    private val promoEnabled: Boolean
        get() = subscriptionManager.isPromoCustomLayoutActive()

    /**
     * Inner so that the holder can read the delegate's promo getters during bindView.
     */
    inner class PremiumSaleViewHolder(parent: ViewGroup, itemView: View = parent.inflate(R.layout.content_card_premium_sale, false)) : BaseViewHolder<ErrorItem>(itemView) {

        // The default preferences are fetched once per holder, on the first dismiss click.
        private val preferences by lazy {
            PreferencesHelper.getDefaultPreferences(context)
        }

        override fun bindView(errorItem: ErrorItem, listener: ItemClickListener?) {
            // Each color uses the remote hex string only when it is non-empty and promoEnabled is
            // true, and otherwise a resource color. For example, "#1E88E5" with the promo off
            // still yields R.color.color_card_premium_offer. A non-empty string that
            // Color.parseColor cannot read makes it throw IllegalArgumentException.
            val cardColor = cardColor.takeIf { it?.isNotEmpty() == true && promoEnabled }
                ?.let { Color.parseColor(it) }
                ?: ContextCompat.getColor(context, R.color.color_card_premium_offer)

            val textColor = textColor.takeIf { it?.isNotEmpty() == true && promoEnabled }
                ?.let { Color.parseColor(it) }
                ?: ContextCompat.getColor(context, R.color.branco)

            val buttonColor = buttonColor.takeIf { it?.isNotEmpty() == true && promoEnabled }
                ?.let { Color.parseColor(it) }
                ?: ContextCompat.getColor(context, R.color.orange_700)

            val buttonTextColor = buttonTextColor.takeIf { it?.isNotEmpty() == true && promoEnabled }
                ?.let { Color.parseColor(it) }
                ?: ContextCompat.getColor(context, R.color.branco)

            itemView.findViewById<MaterialButton>(R.id.action_button)
                .setBackgroundColor(buttonColor)
            itemView.findViewById<MaterialButton>(R.id.action_button).setTextColor(buttonTextColor)

            // Listeners are set on every bind, and setOnClickListener replaces the previous one,
            // so recycled holders do not stack handlers. The button forwards its click to the
            // card.
            itemView.findViewById<MaterialButton>(R.id.action_button).setOnClickListener(::onActionButtonClick)
            itemView.setOnClickListener(::onCardClick)

            itemView.findViewById<MaterialCardView>(R.id.cardPremiumSale)
                .setCardBackgroundColor(cardColor)

            itemView.findViewById<MaterialCardView>(R.id.cardPremiumSale)
                .findViewById<AppCompatTextView>(R.id.offer_title)
                .setTextColor(textColor)
            itemView.findViewById<MaterialCardView>(R.id.cardPremiumSale)
                .findViewById<AppCompatTextView>(R.id.offer_description)
                .setTextColor(textColor)

            // A null promo value is replaced by an empty string before it reaches
            // PremiumProduct.getDiscount.
            val discount = PremiumProduct.getDiscount(discountValue ?: "")

            // A positive discount replaces the button label: for example, 25 gives the
            // economize_porcentagem string with "25%". Zero or less falls back to the remote
            // button text, which is used as is.
            if(discount > 0)
                itemView.findViewById<MaterialButton>(R.id.action_button)
                    .text = resources.getString(R.string.economize_porcentagem, "$discount%")
            else
                itemView.findViewById<MaterialButton>(R.id.action_button)
                    .text = buttonText

            // The badge text is set on every bind, even for a zero discount ("-0%"); whether it
            // shows depends on the banner branch below.
            itemView.findViewById<MaterialCardView>(R.id.cardPremiumSale)
                .findViewById<ConstraintLayout>(R.id.contentPromoDiscount)
                .findViewById<AppCompatTextView>(R.id.tv_discount_value)
                .text = "-$discount%"
            // The subtitle and title are not gated by promoEnabled. Each goes through a fallback
            // helper and then fromHtml, and the default description embeds the same discount
            // string.
            itemView.findViewById<MaterialCardView>(R.id.cardPremiumSale)
                .findViewById<AppCompatTextView>(R.id.offer_description)
                .text = textOrDefault(description, resources.getString(R.string.oferta_card_description, "$discount%"))?.fromHtml()
            itemView.findViewById<MaterialCardView>(R.id.cardPremiumSale)
                .findViewById<AppCompatTextView>(R.id.offer_title)
                .text = context.orStringRes(title, R.string.oferta_card_title)?.fromHtml()

            // A non-empty banner URL with the promo active swaps the discount badge for the image.
            // Every other case shows the badge and hides the image, so a recycled holder is reset
            // either way. The getter is read twice here, once for the test and once for loading.
            if (promoImageUrl?.isNotEmpty() == true && promoEnabled) {
                itemView.findViewById<MaterialCardView>(R.id.cardPremiumSale)
                    .findViewById<ConstraintLayout>(R.id.contentPromoDiscount).hide()
                itemView.findViewById<MaterialCardView>(R.id.cardPremiumSale)
                    .findViewById<AppCompatImageView>(R.id.ivPromo).show()
                itemView.findViewById<MaterialCardView>(R.id.cardPremiumSale)
                    .findViewById<AppCompatImageView>(R.id.ivPromo).loadUrl(promoImageUrl)
            } else {
                itemView.findViewById<MaterialCardView>(R.id.cardPremiumSale)
                    .findViewById<ConstraintLayout>(R.id.contentPromoDiscount).show()
                itemView.findViewById<MaterialCardView>(R.id.cardPremiumSale)
                    .findViewById<AppCompatImageView>(R.id.ivPromo).hide()
            }

            // The check icon is tinted with the same resolved text color as the title and
            // description.
            itemView.findViewById<AppCompatImageView>(R.id.ivItemCheck)
                .setColorFilter(textColor)

            itemView.findViewById<AppCompatImageView>(R.id.ivItemCheck).setOnClickListener(::onPromoDismissClick)
        }

        // Hands the click to the card's own listener, so both targets share one navigation path.
        private fun onActionButtonClick(view: View) {
            itemView.performClick()
        }

        // Opens the subscription screen with both extra arguments null.
        private fun onCardClick(view: View) {
            SubscriptionActivity.start(context, null, null)
        }

        // Stores false under show_card_general_promotion_key and hides the card and its label in
        // this holder only; nothing here removes the item from the adapter.
        private fun onPromoDismissClick(view: View) {
            preferences.putValue("show_card_general_promotion_key", false)
            itemView.findViewById<MaterialCardView>(R.id.cardPremiumSale).hide()
            itemView.findViewById<AppCompatTextView>(R.id.labelTitlePremiumSale).hide()
        }
    }
}
