/*
 * Runs a card checkout screen. It reads product, email and discount from its launching intent,
 * builds a PagarMeCheckoutPresenter over a lazily assembled PagarMePurchase, and serves as that
 * presenter's CheckoutView. The presenter drives the screen through callbacks that show prices,
 * move to the end layout with animated transitions, flag invalid fields, toggle loading and finish
 * with a result. MaskTextWatcher reformats the card number and expiry inputs as the user types,
 * choosing its behaviour from a sealed FieldConfig; the holder and CVV inputs only copy their text
 * into preview labels. All views are reached through one cache map, and a main-dispatcher scope
 * runs the delayed finish after a successful payment; onDestroy cancels that scope together with
 * the presenter.
 */
package br.com.lanvato.subscription.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView

import analytics.events.CriteoEmailHashEvent
import app.tracking.AnalyticsTrack
import app.billing.PagarMeProduct
import app.billing.SubscriptionPeriod
import app.checkout.CheckoutPresenter
import app.checkout.CheckoutView
import app.checkout.PagarMeCheckoutPresenter
import app.core.coroutines.CardBrand
import resources.ColorIds
import resources.DrawableIds
import app.di11.LayoutIds
import app.di11.OptInError
import app.di11.ViewIds
import app.payment.CardHashKeyApi
import app.payment.SubscriptionApi
import app.premium2.PagarmeConfig
import app.premium2.SubscriptionRepository
import app.ui3.formatDecimal
import app.data.CurrencyUtils.fromInt
import br.com.lanvato.subscription.domain.PagarMePurchase
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import base.ToolbarActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import payments.pagarme.PagarMeCardHashDataSource
import payments.pagarme.SubscriptionDataSourceRemote
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Implements CoroutineScope itself, so every launch inside the activity uses the coroutineContext
 * below and is tied to job.
 */
class PagarMeCheckoutActivity : ToolbarActivity(), CheckoutView, CoroutineScope {

    /**
     * Koin's inject() is lazy, so each dependency is resolved on its first access rather than at
     * construction.
     */
    private val analytics: AnalyticsTrack      by inject()
    private val paymentGateway: CardHashKeyApi by inject()
    private val session: SubscriptionRepository by inject()
    private val cardRepository: SubscriptionApi by inject()
    /**
     * These three lazy values form a chain: purchase needs purchaseService and cardService, which
     * in turn need the injected gateway and repository. Building the presenter in onCreate is the
     * first access and creates all of them.
     */
    private val cardService: SubscriptionDataSourceRemote by lazy { SubscriptionDataSourceRemote(cardRepository) }
    private val purchaseService: PagarMeCardHashDataSource by lazy { PagarMeCardHashDataSource(encryptionKey = PagarmeConfig.publicKey, endpoint = paymentGateway) }
    private val purchase: PagarMePurchase by lazy { PagarMePurchase(pagarMeSource = purchaseService, subscriptionSource = cardService) }

    /**
     * A SupervisorJob keeps one failed child from cancelling its siblings; onDestroy cancels it,
     * which also drops a pending delayed finish.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main
    /**
     * Stays null when onCreate finishes early on the force-hide check, which is why every use goes
     * through a safe call.
     */
    private var presenter: CheckoutPresenter? = null
    /**
     * newIntent always sets these extras. Product and email are cast to non-null String, so an
     * intent without them fails on first access, while a missing discount falls back to 0.
     */
    private val productName: String     by lazy { intent.getStringExtra(EXTRA_PRODUCT) as String }
    private val discountExtra: Int      by lazy { intent.getIntExtra(EXTRA_DISCOUNT, 0) }
    private val emailExtra: String      by lazy { intent.getStringExtra(EXTRA_EMAIL) as String }
    /**
     * Backing store for findViewCached, keyed by view id.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    companion object {
        private const val HIDDEN_VISIBILITY = View.GONE
        private const val EXTRA_EMAIL = "EXTRA_EMAIL"
        private const val EXTRA_PRODUCT = "EXTRA_PRODUCT"
        private const val EXTRA_DISCOUNT = "EXTRA_DISCOUNT"

        // Builds the intent this activity reads; discount defaults to 0, the same value the lazy
        // reader falls back to.
        @JvmStatic
        fun newIntent(
            context: Context,
            product: String,
            email: String,
            discount: Int = 0
        ) = Intent(context, PagarMeCheckoutActivity::class.java).also {
            it.putExtra(EXTRA_PRODUCT, product)
            it.putExtra(EXTRA_EMAIL, email)
            it.putExtra(EXTRA_DISCOUNT, discount)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning before setContentView means no layout, watcher or presenter is created when
        // the session forces this checkout hidden.
        if(session.isForceHidePagarme()) { return finish() }
        setContentView(LayoutIds.activity_checkout_pagarme_2)
        // Orientation stays unspecified on API 26 exactly; every other version is locked to
        // portrait.
        requestedOrientation = if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // attachView runs before loadProduct so that the view callbacks triggered by loading
        // already have a target.
        presenter = PagarMeCheckoutPresenter(productName, discountExtra, PagarmeConfig, purchase).apply {
            attachView(this@PagarMeCheckoutActivity)
        }.also { it.loadProduct() }

        // The card number input gets a CardNumberField strategy: masked grouping while typing,
        // plus brand image and preview label updates afterwards.
        viewCache.findViewCached<TextInputEditText>(ViewIds.inputCardNumber)
            .addTextChangedListener(
                MaskTextWatcher(
                    watcher = CardNumberField(
                        field = viewCache.findViewCached<TextInputEditText>(ViewIds.inputCardNumber),
                        imageCard = viewCache.findViewCached<AppCompatImageView>(ViewIds.ivCardFlag),
                        label = viewCache.findViewCached<MaterialTextView>(ViewIds.tvCardNumber),
                        placeHolder = getString(OptInError.text_placeholder_number_card)
                    )
                )
            )

        // Holder and CVV get the default PlainField watcher with no mask, so they are never
        // reformatted and only copy their text to their labels.
        viewCache.findViewCached<TextInputEditText>(ViewIds.inputCardHolder)
            .addTextChangedListener(
                MaskTextWatcher(
                    label = viewCache.findViewCached<MaterialTextView>(ViewIds.tvCardHolder),
                    placeholder = getString(OptInError.text_placeholder_holder_card)
                )
            )

        viewCache.findViewCached<TextInputEditText>(ViewIds.inputExpirationDate)
            .addTextChangedListener(
                MaskTextWatcher(
                    watcher = ExpiryField(
                        field = viewCache.findViewCached<TextInputEditText>(ViewIds.inputExpirationDate),
                        label = viewCache.findViewCached<MaterialTextView>(ViewIds.tvCardValidate),
                        placeHolder = getString(OptInError.text_placeholder_validate)
                    )
                )
            )

        viewCache.findViewCached<TextInputEditText>(ViewIds.inputCvv)
            .addTextChangedListener(
                MaskTextWatcher(
                    label = viewCache.findViewCached<MaterialTextView>(ViewIds.tvCardCvv),
                    placeholder = getString(OptInError.text_placeholder_cvv)
                )
            )

        // The click handler is attached to the button returned by apply, after its text is set.
        viewCache.findViewCached<MaterialButton>(ViewIds.btnPay).apply {
            // A null or empty configured button text falls back to the default pay string.
            val payNow = PagarmeConfig.buyButtonText?.let { it.ifEmpty { getString(OptInError.text_pay) } as? CharSequence } ?: getString(OptInError.text_pay)
            text = payNow

        }.setOnClickListener { submitPayment(it) }
    }

    private fun payByValue(cardNumber : String){
        // Product names containing _parc are charged in 12 installments and all others in one; the
        // price views use the same check to show a per-installment amount.
        val normal = productName.contains("_parc")
        // Card number and expiry are sent without spaces or slashes, so a masked expiry 12/34
        // becomes 1234. Holder name and CVV are sent as typed, and a null Editable becomes an
        // empty string.
        presenter?.onSubscribePressed(
            cardNumber = cardNumber.replace("[ ]".toRegex(), "").replace("[/]".toRegex(), ""),
            holderName = viewCache.findViewCached<TextInputEditText>(ViewIds.inputCardHolder).text?.toString() ?: "",
            expirationDate = (viewCache.findViewCached<TextInputEditText>(ViewIds.inputExpirationDate)
                .text?.toString() ?: "").replace("[ ]".toRegex(), "")
                .replace("[/]".toRegex(), ""),
            cvv = viewCache.findViewCached<TextInputEditText>(ViewIds.inputCvv).text?.toString() ?: "",
            email = emailExtra,
            installments = if(normal) 12 else 1
        )
    }

    /**
     * Pay button handler; the clicked view is not used.
     */
    private fun submitPayment(view: View) {
        val card: String = viewCache.findViewCached<TextInputEditText>(ViewIds.inputCardNumber).text?.toString() ?: ""
        payByValue(card)
    }

    override fun onDestroy() {
        super.onDestroy()
        // presenter may still be null here when onCreate returned early.
        presenter?.cancel()
        job.cancel()
    }

    override fun showProduct(product: PagarMeProduct?) {
        // The product is written into the activity's own launching intent, which is then returned
        // as the result data with RESULT_OK.
        intent.putExtra("product", product)
        setResult(Activity.RESULT_OK, intent)
        viewCache.findViewCached<ProgressBar>(ViewIds.progressBar).visibility = HIDDEN_VISIBILITY
        viewCache.findViewCached<Group>(ViewIds.groupSuccess).visibility = View.VISIBLE

        // Runs on the main dispatcher; cancelling job in onDestroy stops the pending finish.
        launch {
            viewCache.findViewCached<LottieAnimationView>(ViewIds.lottieSuccess).playAnimation()
            // The success animation gets 1.5 seconds before the activity closes.
            delay(1_500)
            finish()
        }
    }

    override fun showFullscreenPrice(
        total: BigDecimal,
        period: SubscriptionPeriod,
        hasOffer: Boolean,
        cardColor: String?
    ) {
        // For installment products the label shows total divided by fromInt(12). BigDecimal.divide
        // with a rounding mode keeps the scale of total and rounds HALF_EVEN.
        viewCache.findViewCached<MaterialTextView>(ViewIds.tvPrice).text =
            when {
               productName.contains("_parc") -> {
                    val installmentValue = total.divide(fromInt(12), RoundingMode.HALF_EVEN)
                    "12x R$ ${installmentValue.formatDecimal()}"
                }
                else -> "R$ ${total.formatDecimal()}"
            }
        // The configured promotionTitle is used only when the session has a non-empty premium plan
        // promo and the title itself is non-empty; otherwise the text comes from the period.
        viewCache.findViewCached<MaterialTextView>(ViewIds.tvPeriod).text =
            PagarmeConfig.promotionTitle.takeUnless {
                session.getPremiumPlanPromo().isNullOrEmpty() || it.isEmpty()
            } ?: when (period) {
                SubscriptionPeriod.YEARLY -> getString(OptInError.text_period_yearly)
                SubscriptionPeriod.MONTHLY -> getString(OptInError.text_period_monthly)
                else -> {
                    // Custom periods default to quantity 1. A quantity of 3 with period monthly
                    // yields 3 meses, and an unrecognised period string yields an empty name
                    // inside the custom text.
                    val number = period.quantity ?: 1
                    val finalName = when (period.period) {
                        "yearly" -> "$number anos"
                        "monthly" -> "$number meses"
                        else -> ""
                    }
                    getString(OptInError.text_period_custom, finalName)
                }
            }

        // A null or blank cardColor uses the default offer color; any other value must be
        // parseable by Color.parseColor, which throws IllegalArgumentException otherwise.
        viewCache.findViewCached<MaterialCardView>(ViewIds.cardOffer)
            .setCardBackgroundColor(parseColorOrDefault(cardColor, ColorIds.card_offer_default))
        viewCache.findViewCached<ConstraintLayout>(ViewIds.container).setBackgroundColor(
            ContextCompat.getColor(
                this,
                ColorIds.checkout_background
            )
        )

        // This transition animates the change to the end layout over 300 ms. When it starts, the
        // listener wires toolbar navigation, shows or hides the offer card and schedules a second
        // constraint change.
        val transitionSetToolbar = AutoTransition().apply {
            setDuration(300L)
            addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition) {}
                override fun onTransitionCancel(transition: Transition) {}
                override fun onTransitionPause(transition: Transition) {}
                override fun onTransitionResume(transition: Transition) {}

                override fun onTransitionStart(transition: Transition) {
                    viewCache.findViewCached<MaterialToolbar>(ViewIds.toolbar).apply {
                        setNavigationIcon(DrawableIds.ic_navigation)
                        setNavigationOnClickListener { this@PagarMeCheckoutActivity.finish() }
                    }

                    val card =
                        viewCache.findViewCached<MaterialCardView>(ViewIds.cardOffer).apply {
                            visibility = if (hasOffer) View.VISIBLE else HIDDEN_VISIBILITY
                        }
                    // Cloned from the live container at transition start, so it keeps the
                    // end-layout constraints and only adds a link from the offer card's end to the
                    // parent's end.
                    val constraintSet = ConstraintSet()
                    val constraintRoot =
                        viewCache.findViewCached<ConstraintLayout>(ViewIds.container)
                    constraintSet.apply {
                        clone(constraintRoot)
                        connect(card.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    }
                    constraintRoot.post {
                        // Running transitions on the container are ended first, so the posted
                        // second change is applied without animation.
                        TransitionManager.endTransitions(constraintRoot)
                        constraintSet.applyTo(constraintRoot)
                    }
                }
            })
        }

        // The end state comes from a separate layout resource. Posting to the container lets
        // beginDelayedTransition and applyTo run on a later main-thread message, after the current
        // callback returns.
        val constraintSet = ConstraintSet()
        constraintSet.clone(this, LayoutIds.activity_checkout_pagarme_2_end)
        viewCache.findViewCached<ConstraintLayout>(ViewIds.container).post {
            TransitionManager.beginDelayedTransition(
                viewCache.findViewCached<ConstraintLayout>(ViewIds.container) as ViewGroup,
                transitionSetToolbar
            )
            constraintSet.applyTo(viewCache.findViewCached<ConstraintLayout>(ViewIds.container))
        }
    }

    /**
     * Uses the same price, period and offer-card logic as showFullscreenPrice. The differences:
     * the transition start wires viewDismiss to finish instead of the toolbar, the end state
     * raises cardCheckout to elevation 16, and the container background is left unchanged.
     */
    override fun showBottomSheetPrice(
        total: BigDecimal,
        period: SubscriptionPeriod,
        hasOffer: Boolean,
        cardColor: String?
    ) {
        viewCache.findViewCached<MaterialTextView>(ViewIds.tvPrice).text =
            when {
                productName.contains("_parc") -> {
                    val installmentValue = total.divide(fromInt(12), RoundingMode.HALF_EVEN)
                    "12x R$ ${installmentValue.formatDecimal()}"
                }
                else -> "R$ ${total.formatDecimal()}"
            }
        viewCache.findViewCached<MaterialTextView>(ViewIds.tvPeriod).text =
            PagarmeConfig.promotionTitle.takeUnless { session.getPremiumPlanPromo().isNullOrEmpty() || it.isEmpty()
            } ?: when (period) {
                SubscriptionPeriod.YEARLY -> getString(OptInError.text_period_yearly)
                SubscriptionPeriod.MONTHLY -> getString(OptInError.text_period_monthly)
                else -> {
                    val number = period.quantity ?: 1
                    val finalName = when (period.period) {
                        "yearly" -> "$number anos"
                        "monthly" -> "$number meses"
                        else -> ""
                    }
                    getString(OptInError.text_period_custom, finalName)
                }
            }

        viewCache.findViewCached<MaterialCardView>(ViewIds.cardOffer)
            .setCardBackgroundColor(parseColorOrDefault(cardColor, ColorIds.card_offer_default))
        val transitionSetToolbar = AutoTransition().apply {
            setDuration(300L)
            addListener(object : Transition.TransitionListener {
                override fun onTransitionEnd(transition: Transition) {}
                override fun onTransitionCancel(transition: Transition) {}
                override fun onTransitionPause(transition: Transition) {}
                override fun onTransitionResume(transition: Transition) {}

                override fun onTransitionStart(transition: Transition) {
                    // The dismiss area closes the activity, but only once the transition has
                    // started and set this listener.
                    viewCache.findViewCached<View>(ViewIds.viewDismiss).setOnClickListener { this@PagarMeCheckoutActivity.finish() }

                    val card =
                        viewCache.findViewCached<MaterialCardView>(ViewIds.cardOffer).apply {
                            visibility = if (hasOffer) View.VISIBLE else HIDDEN_VISIBILITY
                        }
                    val constraintSet = ConstraintSet()
                    val constraintRoot =
                        viewCache.findViewCached<ConstraintLayout>(ViewIds.container)
                    constraintSet.apply {
                        clone(constraintRoot)
                        connect(card.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    }
                    constraintRoot.post {
                        TransitionManager.endTransitions(constraintRoot)
                        constraintSet.applyTo(constraintRoot)
                    }
                }
            })
        }

        val constraintSet = ConstraintSet()
        constraintSet.clone(this, LayoutIds.activity_checkout_pagarme_2_end)
        // Elevation is stored in the end constraint set, so it takes effect when that set is
        // applied in the posted block.
        constraintSet.setElevation(
            viewCache.findViewCached<MaterialCardView>(ViewIds.cardCheckout).id,
            16f
        )
        viewCache.findViewCached<ConstraintLayout>(ViewIds.container).post {
            TransitionManager.beginDelayedTransition(
                viewCache.findViewCached<ConstraintLayout>(ViewIds.container) as ViewGroup,
                transitionSetToolbar
            )
            constraintSet.applyTo(viewCache.findViewCached<ConstraintLayout>(ViewIds.container))
        }
    }

    override fun showGenericError() {
        Toast.makeText(this, OptInError.text_generic_error, Toast.LENGTH_SHORT).show()
    }

    /**
     * Unlike the other error callbacks, a missing product also closes the screen.
     */
    override fun showProductNotFound() {
        Toast.makeText(this, OptInError.text_product_not_found, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Loading and form states exclude each other. Loading hides the form, card and success groups;
     * hideLoading shows form and card again but keeps success hidden.
     */
    override fun showLoading() {
        viewCache.findViewCached<FrameLayout>(ViewIds.frameLoading).visibility = View.VISIBLE
        viewCache.findViewCached<Group>(ViewIds.groupForm).visibility = HIDDEN_VISIBILITY
        viewCache.findViewCached<Group>(ViewIds.groupCard).visibility = HIDDEN_VISIBILITY
        viewCache.findViewCached<Group>(ViewIds.groupSuccess).visibility = HIDDEN_VISIBILITY
    }

    override fun hideLoading() {
        viewCache.findViewCached<FrameLayout>(ViewIds.frameLoading).visibility = HIDDEN_VISIBILITY
        viewCache.findViewCached<Group>(ViewIds.groupForm).visibility = View.VISIBLE
        viewCache.findViewCached<Group>(ViewIds.groupCard).visibility = View.VISIBLE
        viewCache.findViewCached<Group>(ViewIds.groupSuccess).visibility = HIDDEN_VISIBILITY
    }

    override fun showPurchaseSuccess() {
        Toast.makeText(this, OptInError.text_purchase_success, Toast.LENGTH_SHORT).show()
    }

    override fun showInvalidCvvError() {
        // Each field error is set on the field's TextInputLayout, and all four field errors use
        // the same invalid-field text.
        viewCache.findViewCached<TextInputLayout>(ViewIds.layoutCvv)
            .setError(getString(OptInError.text_invalid_field))
    }

    override fun showInvalidHolderNameError() {
        viewCache.findViewCached<TextInputLayout>(ViewIds.layoutCardHolder)
            .setError(getString(OptInError.text_invalid_field))
    }

    override fun showInvalidCardNumberError() {
        viewCache.findViewCached<TextInputLayout>(ViewIds.layoutCardNumber)
            .setError(getString(OptInError.text_invalid_field))
    }

    override fun showInvalidExpirationError() {
        viewCache.findViewCached<TextInputLayout>(ViewIds.layoutExpirationDate)
            .setError(getString(OptInError.text_invalid_field))
    }

    override fun showPaymentReference(email: String) {
        // The email from the presenter is only forwarded to analytics as a CriteoEmailHashEvent;
        // no view changes here.
        analytics.track(CriteoEmailHashEvent(email))
    }

    /**
     * Parses the given color, falling back to the given color resource when it is blank
     */
    private fun parseColorOrDefault(color: String?, defaultColorRes: Int): Int =
        if (color.isNullOrBlank()) ContextCompat.getColor(this, defaultColorRes) else Color.parseColor(color)

    /**
     * Looks up a view by id, caching the result
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> MutableMap<Int, View?>.findViewCached(id: Int): T {
        // A cached view is reused. Otherwise findViewById is called, and the result is stored only
        // when found, so an absent id is searched again on every call.
        var view = this[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                this[id] = view
            }
        }
        // The cast is unchecked, so asking for the wrong type for an id fails only where the
        // returned value is used as T.
        return view as T
    }

    /**
     * Strategy to use for masking diff types of views
     */
    private sealed class FieldConfig(
        open val label: TextView? = null,
        open val mask: String? = null,
        open val placeholder: String? = null
    )

    /**
     * Used when MaskTextWatcher gets no explicit strategy; it is built from the watcher's label,
     * mask and placeholder arguments.
     */
    private class PlainField(
        label: TextView?,
        mask: String?,
        placeholder: String?
    ) : FieldConfig(
            label = label, mask = mask, placeholder = placeholder
        )

    /**
     * The mask has 19 # slots, so at most 19 characters are kept, grouped as four blocks of four
     * and one of three.
     */
    private class CardNumberField(
        val field: EditText,
        val imageCard: ImageView,
        label: TextView,
        placeHolder: String
    ) : FieldConfig(
            label = label,
            mask = "#### #### #### #### ###",
            placeholder = placeHolder
        )

    /**
     * The mask is two characters, a slash and two characters. Its length of 5 also caps the
     * preview label in afterTextChanged.
     */
    private class ExpiryField(
        val field: EditText,
        label: TextView,
        placeHolder: String
    ) : FieldConfig(
            label = label,
            mask = "##/##",
            placeholder = placeHolder
        )

    /**
     * One instance serves one field, because it keeps formatting state between calls.
     * onTextChanged rewrites masked fields through formatMask, and afterTextChanged copies the
     * text into a preview label.
     */
    private class MaskTextWatcher(
        label: TextView? = null,
        mask: String? = null,
        placeholder: String? = null,
        private val watcher: FieldConfig = PlainField(label, mask, placeholder)
    ) : TextWatcher {

        /**
         * Stripped text recorded right after the last reformat; formatMask compares against it to
         * tell typing from deleting.
         */
        private var lastFormatted = ""
        /**
         * Set after a reformat because setText calls back into onTextChanged synchronously; that
         * nested call is skipped and only records lastFormatted.
         */
        private var skipNextChange = false

        /**
         * Removes *, /, # and spaces, leaving only the characters the user typed.
         */
        private fun stripMaskChars(text: String) =
            text.replace("[*]".toRegex(), "").replace("[/]".toRegex(), "")
                .replace("[#]".toRegex(), "").replace("[ ]".toRegex(), "")

        /**
         * Walks the mask, taking the next typed character for each # slot and stopping when they
         * run out. For ##/##: with 1 shown, typing 2 gives 12/ and then typing 3 gives 12/3.
         * Deleting the 3 leaves stripped 12 against a recorded 123, so the slash is not re-added
         * and the result is 12.
         */
        private fun formatMask(mask: String, line: String): String? {
            val text = stripMaskChars(line)

            // This is the re-entrant call from setText: record the stripped text and leave the
            // field unchanged.
            if (skipNextChange) {
                skipNextChange = false
                lastFormatted = text
                return null
            }

            var countOfThisChar = 0
            var formattedT = ""

            for (c in mask) {
                // A literal is inserted when the text grew, or when it shrank and typed characters
                // remain. With equal lengths, a literal position takes a typed character instead.
                if (c != '#' && text.length > lastFormatted.length ||
                    c != '#' && text.length < lastFormatted.length && text.length != countOfThisChar
                ) {
                    formattedT += c.toString()
                } else {
                    // Reading past the typed text throws, which ends the loop. When shrinking, a
                    // literal right after the last typed character is dropped because text.length
                    // equals countOfThisChar at that point.
                    try {
                        formattedT += text[countOfThisChar].toString()
                        countOfThisChar++
                    } catch (exception: Exception) {
                        break
                    }
                }
            }

            // Marks the next onTextChanged, the one caused by setText, to be skipped.
            skipNextChange = true

            return formattedT
        }


        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        /**
         * Runs after every edit, including the reformat from setText, and shows the trimmed text
         * in the label or the placeholder when the text is blank.
         */
        override fun afterTextChanged(s: Editable?) {
            val input = s?.toString()?.trim()
            val placeHolder = watcher.placeholder
            when (watcher) {
                is PlainField -> {
                    watcher.label?.text = if (input.isNullOrBlank()) placeHolder else input
                }
                is CardNumberField -> {
                    val text = s?.toString().orEmpty()
                    // The brand is detected from the text as displayed, spaces included, and its
                    // length value is passed as the image resource.
                    val type = CardBrand.detect(text)
                    watcher.imageCard.setImageResource(type.length)
                    watcher.label?.text = if (input.isNullOrBlank()) placeHolder else input
                }

                is ExpiryField -> {
                    // The label is capped to the mask length, so a trimmed 12/345 shows 12/34; the
                    // length check uses the untrimmed text.
                    val maskLength = watcher.mask?.length ?: 5
                    watcher.label?.text = when {
                        input.isNullOrBlank() -> placeHolder
                        ((s?.length ?: 0) > maskLength) -> {
                            input.substring(0, maskLength)
                        }
                        else -> input
                    }
                }

            }
        }

        /**
         * According with the field applies the corresponding configuration
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Both stay null for PlainField, so plain inputs are never rewritten.
            var inputText: String? = null
            var input: EditText? = null
            when (watcher) {
                is ExpiryField -> {
                    input = watcher.field
                    val mask = watcher.mask ?: return
                    val text = s?.toString() ?: ""
                    inputText = formatMask(mask, text)
                }
                is CardNumberField -> {
                    input = watcher.field
                    val mask = watcher.mask ?: return
                    val text = s?.toString() ?: ""
                    inputText = formatMask(mask, text)
                }
                is PlainField -> Unit
            }

            // inputText is null on the skipped re-entrant call, which keeps setText from looping.
            if (inputText != null && input != null) {
                input.setText(inputText)
                try {
                    // Moves the cursor to the end of the formatted text; if that index is
                    // rejected, the position one earlier is used.
                    input.setSelection(inputText.length)
                } catch (e: IndexOutOfBoundsException) {
                    input.setSelection(inputText.length - 1)
                }
            }
        }
    }
}
