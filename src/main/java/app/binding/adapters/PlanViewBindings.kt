/*
 * Extension functions that fill subscription plan widgets from a PremiumProduct, and most of them
 * accept a null product. Prices are built from spannable pieces joined by concatAll, while card
 * and button styling reads colors and texts from SubscriptionConfig. Several bindings run their
 * body inside runSafely. The JvmName makes Java and binding code see these functions under
 * PlanViewBindings.
 */
@file:JvmName("PlanViewBindings")

package app.binding.adapters

import android.content.res.ColorStateList
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import app.billing.PremiumProduct
import app.billing.SubscriptionAdvantage
import app.premium2.SubscriptionConfig
import br.com.galdator.controller.R
import app.ui3.boldRange
import app.ui3.concatAll
import app.ui3.loadImageUrl
import app.ui3.relativeSize
import app.ui3.removeWhitespace
import app.ui3.runSafely
import app.ui3.setVisible
import app.ui3.toSpannable
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

/**
 * The text is the label plus a space, followed by the price passed through removeWhitespace and
 * made bold; a null product or price leaves the label and an empty bold part.
 */
fun MaterialTextView.bindPrice(product: PremiumProduct?) {
    val price = listOf(
        "${context.getString(R.string.lbl_for_only)} ".toSpannable(),
        (product?.price?.removeWhitespace().orEmpty()).boldRange(),
    ).concatAll()

    text = price
}

/**
 * The label is drawn at 0.4 of the normal size and the price at 0.8, so the label is half the
 * price's size.
 */
fun MaterialTextView.bindIntroductoryPrice(product: PremiumProduct?) {
    val price = listOf(
        "${context.getString(R.string.label_starting_at)} ".toSpannable().relativeSize(.4f),
        (product?.introductoryPrice?.removeWhitespace().orEmpty())
            .toSpannable().relativeSize(.8f),
    ).concatAll()

    text = price
}

fun MaterialTextView.bindFreeTrialText(product: PremiumProduct?) {

    // A null product hides the view and returns without touching its text.
    if (product == null) {
        visibility = View.GONE
        return
    } else {
        visibility = View.VISIBLE
    }


    // The cases are checked in order, so a yearly product that has both a free trial and a
    // discount shows the trial text.
    val text = when {

        product.freeTrial && product.isYearly -> context.getString(
            R.string.plan_item_can_have_trial_then,
            product.freeTrialPeriod,
            product.price
        )

        product.isYearly && product.hasDiscount() -> context.getString(
            R.string.plan_item_description_subscribe_now_with_discount_for,
            product.price
        )

        else -> {
            // This branch overrides the VISIBLE set above, so only the two yearly cases stay
            // shown.
            visibility = View.GONE
            ""
        }
    }

    // This runs for every non-null product, so the empty case also clears text left from an
    // earlier binding.
    setText(text)
}

fun AppCompatImageView.bindAdvantageImage(advantage: SubscriptionAdvantage) = runSafely {
    // A null or empty image URL falls back to the bundled imageRes; any other value is loaded as a
    // URL.
    when (advantage.image == null || advantage.image?.isEmpty() == true) {
        true -> setImageResource(advantage.imageRes)
        else -> loadImageUrl(advantage.image)
    }
}

fun MaterialButton.bindDiscount(product: PremiumProduct?) {
    // A null product passes null as the format argument.
    text = context.getString(R.string.lbl_discount_format, product?.discount)
}

fun MaterialCardView.bindPlanCard(
    product: PremiumProduct?,
    isCustomStyle: Boolean
) = runSafely {
    val productTitle = findViewById<TextView>(R.id.tvPlanTitle)
    // Any non-yearly product, and a null one, gets the lifetime label.
    productTitle?.text = when {
        product?.isYearly == true -> context.getString(R.string.lbl_billing_yearly)
        else -> context.getString(R.string.lbl_billing_lifetime)
    }

    // A non-empty productTitle replaces the default label; the null check covers a card layout
    // without tvPlanTitle.
    if (!product?.productTitle.isNullOrEmpty() && productTitle != null) {
        productTitle.text = product?.productTitle
    }

    val tvPlanDesc = findViewById<TextView>(R.id.tvPlanDesc)
    // The in-app checks come first, so an in-app product that is also yearly gets the
    // unique-payment text.
    tvPlanDesc?.text = if (product?.isInAppProduct == true
        || product?.isInAppProductWithDiscount == true
    ) {
        context.getString(R.string.plan_item_description_unique_payment)
    } else if (product?.isYearly == true) {
        context.getString(R.string.plan_item_description_auto_renewable)
    } else {
        context.getString(R.string.plan_item_description_lifetime)
    }

    // Selected cards take the configured stroke color, and all other cards take the neutral color.
    strokeColor = if (product?.isSelected == true) {
        SubscriptionConfig.getCardStrokeColor(context, isCustomStyle)
    } else {
        ContextCompat.getColor(context, R.color.neutral_color)
    }
}

fun MaterialButton.bindTopTitle(product: PremiumProduct?) = runSafely {

    // When a custom top title is set, the setVisible call after VISIBLE decides the final
    // visibility from isSelected, and a null product counts as not selected.
    if (!product?.productTopTitle.isNullOrEmpty()) {
        visibility = View.VISIBLE
        backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(context, R.color.colorSecondary)
        )
        setVisible(product?.isSelected ?: false)

        text = product?.productTopTitle
    } else {

        // Otherwise the button is the trial badge: freeTrial drives its visibility, and its colors
        // follow the global isCustomStyleEnabled flag rather than a parameter.
        setVisible(product?.freeTrial ?: false)
        text = SubscriptionConfig.getTrialButtonText(context, product)

        backgroundTintList = ColorStateList.valueOf(
            SubscriptionConfig.getPrimaryColor(context, SubscriptionConfig.isCustomStyleEnabled)
        )

        setTextColor(
            SubscriptionConfig.getButtonTextColor(context, SubscriptionConfig.isCustomStyleEnabled)
        )
    }
}
