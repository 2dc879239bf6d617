/*
 * Runs a card checkout screen. It masks card input, mirrors it onto a card preview and checks the
 * four card fields. It then drives a chain of asynchronous payment steps through the
 * PaymentProcessor callbacks that the activity itself implements. submitPayment dispatches a card
 * request, and onCardHashReady, onCardCreated, onTransactionApproved and onSubscriptionCreated
 * each dispatch or call a further step, passing state forward through the cardId, transactionId
 * and amount fields. Which step follows depends on the promoFiveYears, isAffiliate and
 * isBlackFriday flags read from intent extras in onCreate, and on
 * AppConfig.CHECKOUT_WITH_SUBSCRIPTION.
 */
package br.com.lanvato.views.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.base.data.checkout.CardFlag
import app.base.data.checkout.request.Customer
import app.base.data.checkout.request.SubscriptionPayload
import app.base.data.checkout.request.TransactionPayload
import app.base.data.config.ApiConfig
import app.base.data.model.SubscriptionData
import app.base.data.payment.PaymentProcessor
import app.base.data.payment.Payments
import app.base.data.util.PriceCalculator
import app.base.data.util.normalizeMoney
import app.base.res.view.ViewIds
import br.com.galdator.controller.R
import app.util2.AnalyticsTracker
import br.com.lanvato.utils.AppConfig
import br.com.lanvato.utils.MoneyFormatter
import br.com.lanvato.utils.ValidationException
import br.com.lanvato.views.customs.InviteDialog
import br.com.lanvato.widgets.Body2TextView
import com.airbnb.lottie.LottieAnimationView
import com.facebook.appevents.AppEventsLogger
import com.google.android.material.textfield.TextInputEditText
import crash.report.core.CrashReporter
import java.io.IOException
import java.math.BigDecimal
import java.util.Currency

class CheckoutActivity : BaseActivity(), View.OnClickListener, PaymentProcessor.PaymentCallback {

    /**
     * Cleared right after a card request is dispatched and set again only in onPaymentError; while
     * it is false, onBackPressed shows a warning dialog instead of leaving.
     */
    private var canExit = true
    /**
     * The three product flags are set once in onCreate from the mere presence of intent extras, so
     * more than one can be true, and each method checks them in its own order.
     */
    private var promoFiveYears = false
    private var isAffiliate = false
    private var isBlackFriday = false
    /**
     * Card token stored by onCardCreated; on the affiliate and Black Friday paths,
     * onTransactionApproved shows the failure dialog when it is null or empty.
     */
    private var cardId: String? = null
    /**
     * Set in onTransactionApproved and later passed, as text, into the subscription records built
     * in onSubscriptionCreated.
     */
    private var transactionId: String? = null
    /**
     * Purchase value in currency units (cents divided by 100), set in onCardCreated and reported
     * to AppEventsLogger in onTransactionApproved; only the promo, affiliate and Black Friday
     * branches assign it.
     */
    private var amount: BigDecimal? = null
    override val layoutId: Int
        get() = R.layout.activity_checkout

    /**
     * Describes what a MaskTextWatcher updates: the preview label, the mask pattern and the text
     * shown on the label when the input is blank.
     */
    private abstract class FieldTarget(
        open val label: TextView?,
        val mask: String?,
        open val placeholder: String?
    )

    /**
     * Target for fields that are only mirrored onto their label; onTextChanged has no branch for
     * this type, so these fields are never rewritten.
     */
    private class PlainFieldTarget (
        label: TextView? = null,
        mask: String? = null,
        placeholder: String? = null
    ): FieldTarget(label, mask, placeholder)

    /**
     * Card number target: each # in its fixed mask takes one character, giving up to 19 digits in
     * space-separated groups, and imageCard shows the brand found from the typed text.
     */
    private class CardFieldTarget(
        val field: EditText,
        val imageCard: ImageView,
        override val label: TextView,
        override val placeholder: String
    ) : FieldTarget(label, "#### #### #### #### ###", placeholder)

    /**
     * Expiry target with a fixed mask of two digits, a slash and two digits; its field is
     * rewritten with the masked text.
     */
    private class ExpiryFieldTarget(
        val field: EditText,
        override val label: TextView,
        override val placeholder: String
    ) : FieldTarget(label, "##/##", placeholder)

    /**
     * TextWatcher that mirrors a field onto its preview label and, for card and expiry targets,
     * reformats the field against the mask. Callers pass either a ready watcher or a label, mask
     * and placeholder, which are then wrapped in a PlainFieldTarget.
     */
    private class MaskTextWatcher (
        label: TextView? = null,
        mask: String? = null,
        placeholder: String? = null,
        private val watcher: FieldTarget = PlainFieldTarget(label, mask, placeholder)
    ) : TextWatcher {

        // Set after the watcher rewrites the field, so the change caused by setText is not masked again.
        private var skipNextChange = false
        /**
         * Raw text, without mask characters, as of the last rewrite; comparing against it tells
         * typing (longer) from deleting (shorter). It is updated only in the skip branch, that is,
         * on the echo of the watcher's own setText.
         */
        private var lastRawValue = ""

        /**
         * Removes asterisks, slashes, hash signs and spaces, leaving only the characters the user
         * entered.
         */
        private fun stripMask(text: String): String {
            return text
                .replace("[*]".toRegex(), "")
                .replace("[/]".toRegex(), "")
                .replace("[#]".toRegex(), "")
                .replace("[ ]".toRegex(), "")
        }

        // Lays the raw characters of the text over the mask; returns null when the change is skipped.
        private fun applyMask(mask: String?, text: String?): String? {
            var formatted = ""
            // Both callers pass orEmpty() text, so the !! does not throw here.
            val emptyMask = stripMask(text!!)
            // On the echo of a rewrite, record the new raw text as the baseline and return null so
            // onTextChanged does not set the text again, which would loop.
            if (skipNextChange) {
                skipNextChange = false
                lastRawValue = emptyMask
                return null
            }
            var index = 0
            // With mask ##/## and baseline 1, typing 2 gives raw 12, which is longer: the two #
            // slots take 1 and 2, the slash is copied because the text grew, and the last # runs
            // out of raw characters, giving 12/. Typing 3 then gives raw 123 and output 12/3.
            for (ch in mask!!.toCharArray()) {
                // When deleting, a separator is copied only if raw characters remain after it.
                // Deleting 3 from 12/3 leaves raw 12, and at the slash index equals 2, so the
                // slash is not copied and the result is 12 rather than 12/. When the length is
                // unchanged, no separator is copied and raw characters fill its place.
                if (ch != '#' && emptyMask.length > lastRawValue.length || ch != '#' && emptyMask.length < lastRawValue.length && emptyMask.length != index) {
                    formatted += ch
                } else {
                    try {
                        // Reading past the raw text throws; the catch ends the output at the first
                        // # slot with no raw character left.
                        formatted += emptyMask[index++]
                    } catch (e: Exception) {
                        break
                    }
                }
            }
            // Set so that the onTextChanged call caused by the coming setText is skipped.
            skipNextChange = true
            return formatted
        }

        /**
         * Mirrors the trimmed input onto the target's label, or its placeholder when the input is
         * blank; it never changes the field itself.
         */
        override fun afterTextChanged(editable: Editable?) {
            val input = editable?.toString()?.trim()
            val defaultPlaceholder = this.watcher.placeholder
            when (watcher) {
                is CardFieldTarget -> {
                    // The brand is looked up from the untrimmed text, and its image is updated on
                    // every change, including when the field is empty.
                    val PATTERNS = editable?.toString().orEmpty()
                    val flag = CardFlag.findCardFlag(PATTERNS)
                    watcher.imageCard.setImageResource(flag.imageResource)

                    watcher.label?.text = if (input == null || input.isBlank()) {
                        defaultPlaceholder
                    } else {
                        input
                    }
                }
                is ExpiryFieldTarget -> {
                    // Falls back to 5 only if no mask is set; ExpiryFieldTarget always supplies
                    // ##/##, so the label shows at most five characters.
                    val maxLen = watcher.mask?.length ?: 5
                    watcher.label?.let { label ->
                        label.text = when {
                            input == null || input.isBlank() -> defaultPlaceholder
                            editable?.length ?: 0 > maxLen -> input.substring(0, maxLen)
                            else -> input
                        }
                    }
                }
                else -> watcher.label?.text = if (input == null || input.isBlank()) {
                    defaultPlaceholder
                } else {
                    input
                }
            }
        }

        override fun beforeTextChanged(p0: CharSequence?, pos: Int, cut: Int, insert: Int) {}

        /**
         * Only card and expiry targets are reformatted; for any other target, value stays null and
         * nothing is written. A missing mask returns early.
         */
        override fun onTextChanged(editable: CharSequence?, p1: Int, p2: Int, p3: Int) {
            var textView: EditText? = null
            var value: String? = null
            when (watcher) {
                is ExpiryFieldTarget -> {
                    textView = watcher.field
                    value = this.applyMask(
                        watcher.mask ?: return,
                        editable?.toString().orEmpty()
                    )
                }
                is CardFieldTarget -> {
                    textView = watcher.field
                    value = this.applyMask(watcher.mask ?: return, editable?.toString().orEmpty())
                }
            }

            if (value != null && textView != null) {
                // setText fires this watcher again; the skipNextChange flag set by applyMask turns
                // that nested call into a no-op.
                textView.setText(value)
                // Moves the cursor to the end; if that position lies beyond the field's text, the
                // catch retries one position earlier.
                try {
                    textView.setSelection(value.length)
                } catch (e: IndexOutOfBoundsException) {
                    textView.setSelection(value.length - 1)
                }
            }
        }
    }

    /**
     * Reads the four card fields and stops at the first empty one, in the order number, holder
     * name, expiry, CVV, by focusing it and showing the fill-fields message; otherwise it hands
     * the card to PaymentProcessor. Spaces and slashes are removed from the number and expiry
     * first, so 1234 5678 becomes 12345678 and 12/30 becomes 1230.
     */
    private fun submitPayment() {
        val cardNumber = findViewById<TextInputEditText>(ViewIds.edtNumberCard).text?.toString().orEmpty()
        val validate = findViewById<TextInputEditText>(ViewIds.edtValidate).text?.toString().orEmpty()
        val name = findViewById<TextInputEditText>(ViewIds.edtTitularName).text?.toString().orEmpty()
        val ccv = findViewById<TextInputEditText>(ViewIds.edtCcv).text?.toString().orEmpty()

        val processedNumber = cardNumber.replace("[ ]".toRegex(), "").replace("[/]".toRegex(), "")
        val processedValidate = validate.replace("[ ]".toRegex(), "").replace("[/]".toRegex(), "")
        when {
            processedNumber.isBlank() -> {
                findViewById<TextInputEditText>(ViewIds.edtNumberCard).requestFocus()
                showMessage(R.string.text_message_fill_fields)
            }
            name.isBlank() -> {
                findViewById<TextInputEditText>(ViewIds.edtTitularName).requestFocus()
                showMessage(R.string.text_message_fill_fields)
            }
            processedValidate.isBlank() -> {
                findViewById<TextInputEditText>(ViewIds.edtValidate).requestFocus()
                showMessage(R.string.text_message_fill_fields)
            }
            ccv.isBlank() -> {
                findViewById<TextInputEditText>(ViewIds.edtCcv).requestFocus()
                showMessage(R.string.text_message_fill_fields)
            }
            else -> {
                // Switches to the progress layout and logs the checkout-filled event for the first
                // matching flag: affiliate before Black Friday before the five-year promo. No
                // event is logged on the default path.
                hideKeyboard()

                val data = PaymentProcessor.Request.CardRequest(numeroCartao = processedNumber, cvv = ccv, validade = processedValidate, nomeExposto = name)

                showProgress()

                setProgressStatus("Validando cartão...")

                val analyticsTracker = AnalyticsTracker.getInstance(this)
                if (this.isAffiliate) {
                    analyticsTracker.logEvent("PREENCHERCHECKOUT_AFFILIATE")
                } else if (this.isBlackFriday) {
                    analyticsTracker.logEvent("PREENCHERCHECKOUT_BLACKFRIDAY")
                } else if (this.promoFiveYears) {
                    analyticsTracker.logEvent("PREENCHERCHECKOUT_PROMO_5ANOS")
                }

                // The result arrives later through the PaymentProcessor.PaymentCallback methods of
                // this activity.
                PaymentProcessor.Dispatcher.process(data, this)

                this.canExit = false
            }
        }
    }

    /**
     * Non-cancelable notice that a purchase is running; any exception from showing the dialog is
     * printed and not rethrown.
     */
    private fun showExitWarning() {
        val builder = InviteDialog.Builder(this)
        builder.setIcon(R.drawable.banner_alert)
        builder.setTitle(R.string.text_title_purchase_in_progress)
        builder.setSubtitle(R.string.text_subtitle_purchase_in_progress)
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.entendi, DismissClickListener(builder))
        try {
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Form visible, success and progress hidden; used to return to editing after an error.
     */
    private fun showForm() {
        findViewById<View>(ViewIds.layoutCheckoutForm).visibility = View.VISIBLE
        findViewById<View>(ViewIds.layoutCheckoutSuccess).visibility = View.GONE
        findViewById<ConstraintLayout>(ViewIds.layoutCheckoutProgress).visibility = View.GONE
    }

    private fun showProgress() {
        findViewById<View>(ViewIds.layoutCheckoutForm).visibility = View.GONE
        findViewById<View>(ViewIds.layoutCheckoutSuccess).visibility = View.GONE
        findViewById<ConstraintLayout>(ViewIds.layoutCheckoutProgress).visibility = View.VISIBLE
    }

    /**
     * Shows only the success layout; repeatCount 0 plays the Lottie animation a single time.
     */
    private fun showSuccess() {
        findViewById<View>(ViewIds.layoutCheckoutForm).visibility = View.GONE
        findViewById<View>(ViewIds.layoutCheckoutSuccess).visibility = View.VISIBLE
        findViewById<View>(ViewIds.layoutCheckoutProgress).visibility = View.GONE
        findViewById<LottieAnimationView>(ViewIds.ivCheckout).repeatCount = 0
        findViewById<LottieAnimationView>(ViewIds.ivCheckout).addAnimatorListener(AnimationEndListener(this))
        findViewById<LottieAnimationView>(ViewIds.ivCheckout).playAnimation()
    }

    /**
     * Records the yearly subscription through Payments.api; data must be non-null, or the !!
     * throws before any call. The reply goes to SubscriptionCallback together with the same data.
     */
    private fun createAnnualSubscription(data: SubscriptionData?) {
        Payments.api.createSubscription(data!!, SubscriptionCallback(this, data))
    }

    /**
     * Hides all three layouts and shows a non-cancelable failure dialog whose button is handled by
     * PurchaseFailureClickListener.
     */
    private fun showPurchaseFailure() {
        findViewById<View>(ViewIds.layoutCheckoutForm).visibility = View.GONE
        findViewById<View>(ViewIds.layoutCheckoutSuccess).visibility = View.GONE
        findViewById<ConstraintLayout>(ViewIds.layoutCheckoutProgress).visibility = View.GONE
        val builder = InviteDialog.Builder(this@CheckoutActivity)
        builder.setIcon(R.drawable.banner_alert)
        builder.setCancelable(false)
        builder.setSubtitle(R.string.text_subtitle_subscriber_purchase_failure)
        builder.setPositiveButton(R.string.entendi, PurchaseFailureClickListener(this))
        try {
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same call as createAnnualSubscription, but the reply is handled by BlackFridayCallback.
     */
    private fun createBlackFridaySubscription(data: SubscriptionData?) {
        Payments.api.createSubscription(data!!, BlackFridayCallback(this, data))
    }

    private fun setProgressStatus(message: String) {
        findViewById<Body2TextView>(ViewIds.tvProgressStatus).setText(message)
    }

    /**
     * Handles an approved card transaction. The affiliate and Black Friday paths need cardId from
     * onCardCreated and log amount as a BRL purchase. They then either dispatch a subscription
     * request, whose result comes back in onSubscriptionCreated, or record the subscription
     * directly with no subscription id. The five-year promo path logs the purchase and confirms
     * the payment. With none of the flags set, only the id is stored.
     */
    override fun onTransactionApproved(transactionId: String) {
        this.transactionId = transactionId
        if (isAffiliate || isBlackFriday) {
            if (cardId.isNullOrEmpty()) {
                showPurchaseFailure()
                return
            }
            val logger = AppEventsLogger.newLogger(this)
            if (amount != null) {
                // Any exception from purchase logging is reported to CrashReporter, and the flow
                // continues.
                try {
                    logger.logPurchase(amount!!, Currency.getInstance("BRL"))
                } catch (e: Exception) {
                    CrashReporter.logException(e)
                }
            }
            if (AppConfig.CHECKOUT_WITH_SUBSCRIPTION) {
                val customer = Customer(AppConfig.EMAIL_USUARIO)
                // Plan id and postback URL are fixed here, and the stored card token is reused,
                // which is why the empty check above comes first.
                val payload = SubscriptionPayload(cardId!!, customer, ApiConfig.URL_POSTBACK_PAGARME_SUBSCRIPTION, "300564")
                val subscriptionRequest =
                    PaymentProcessor.Request.SubscriptionRequest(payload) as PaymentProcessor.Request

                showProgress()
                setProgressStatus("Realizando compra...")

                PaymentProcessor.Dispatcher.process(subscriptionRequest, this)
            } else {
                if (isAffiliate) {
                    // The local amount shadows the field and is in currency units: with a 20
                    // percent affiliate discount, label is 6392 cents, so amount is 63.92.
                    val price = label.toDouble()
                    val userId = AppConfig.ID_USUARIO
                    val amount = price / 100.0
                    createAnnualSubscription(
                        SubscriptionData(
                            userId,
                            null,
                            transactionId,
                            amount,
                            PaymentProcessor.PlanType.YEARLY.value
                        )
                    )
                } else if (isBlackFriday) {
                    // 5590 cents becomes 55.9 after the division below.
                    val price = BigDecimal(5590).toDouble()
                    val userId = AppConfig.ID_USUARIO
                    val amount = price / 100.0
                    createBlackFridaySubscription(
                        SubscriptionData(
                            userId,
                            null,
                            transactionId,
                            amount,
                            PaymentProcessor.PlanType.YEARLY.value
                        )
                    )
                }
            }
        } else if (promoFiveYears) {
            val logger = AppEventsLogger.newLogger(this)
            if (amount != null) {
                try {
                    logger.logPurchase(amount!!, Currency.getInstance("BRL"))
                } catch (e: Exception) {
                    CrashReporter.logException(e)
                }
            }

            showProgress()
            setProgressStatus("Validando compra...")
            AnalyticsTracker.getInstance(this).logEvent("REALIZOUCOMPRA_PROMO_5ANOS")
            // Confirms the approved transaction with a fixed second argument; PromoConfirmCallback
            // handles the reply.
            Payments.api.confirmPayment(transactionId, "5365", PromoConfirmCallback(this))
        }
    }

    /**
     * Receives the card token and dispatches the charge. The promo, affiliate and Black Friday
     * paths, checked in that order, send a one-off transaction for a fixed amount in cents and
     * store that amount divided by 100 for purchase logging. Any other purchase sends a
     * subscription request with a fixed plan id and leaves amount unset.
     */
    override fun onCardCreated(cardId: String) {
        this.cardId = cardId
        val requestBody: PaymentProcessor.Request
        if (promoFiveYears) {
            AnalyticsTracker.getInstance(this).logEvent("REALIZOUCHECKOUT_PROMO_5ANOS")
            val amountInCents = 19900
            val amountToString = amountInCents.toString()
            // 19900 divided by 100 gives 199 before normalizeMoney; dividing a whole number of
            // cents by 100 always terminates, so BigDecimal.divide does not throw.
            this.amount = amountInCents.toBigDecimal().divide(BigDecimal(100)).normalizeMoney()
            val t = ApiConfig.URL_POSTBACK_PAGARME_TRANSACTION
            val customer = Customer(AppConfig.EMAIL_USUARIO)
            val request = TransactionPayload(
                amountInCents = amountToString, cardToken = cardId, originSystem = t, customer = customer
            )
            requestBody = PaymentProcessor.Request.TransactionRequest(request) as PaymentProcessor.Request
        } else if (isAffiliate) {
            AnalyticsTracker.getInstance(this).logEvent("REALIZOUCHECKOUT_AFFILIATE")
            // label is recomputed from AppConfig.AFFILIATE_DISCOUNT each time it is read, so later
            // reads in onTransactionApproved and onSubscriptionCreated give this value only while
            // that setting is unchanged.
            val amountInCents = label
            val amountToString = amountInCents.toString()
            this.amount = BigDecimal(amountInCents).divide(BigDecimal(100)).normalizeMoney()
            val t = ApiConfig.URL_POSTBACK_PAGARME_TRANSACTION
            val customer = Customer(AppConfig.EMAIL_USUARIO)
            val request = TransactionPayload(
                amountInCents = amountToString, cardToken = cardId, originSystem = t, customer = customer
            )
            requestBody = PaymentProcessor.Request.TransactionRequest(request) as PaymentProcessor.Request
        } else if (isBlackFriday) {
            AnalyticsTracker.getInstance(this).logEvent("REALIZOUCHECKOUT_BLACKFRIDAY")
            val amountInCents = 5590
            val amountToString = amountInCents.toString()
            // 5590 divided by 100 gives 55.9 before normalizeMoney.
            this.amount = BigDecimal(amountInCents).divide(BigDecimal(100)).normalizeMoney()
            val t = ApiConfig.URL_POSTBACK_PAGARME_TRANSACTION
            val customer = Customer(AppConfig.EMAIL_USUARIO)
            val request = TransactionPayload(
                amountInCents = amountToString, cardToken = cardId, originSystem = t, customer = customer
            )
            requestBody = PaymentProcessor.Request.TransactionRequest(request) as PaymentProcessor.Request
        } else {
            // Default yearly plan: originSystem receives the subscription postback URL constant,
            // and the plan id is fixed.
            val customer = Customer(AppConfig.EMAIL_USUARIO)
            val idPlan = ApiConfig.URL_POSTBACK_PAGARME_SUBSCRIPTION
            val request = SubscriptionPayload(
                cardToken = cardId, customer = customer, originSystem = idPlan, planId = "44793"
            )
            requestBody = PaymentProcessor.Request.SubscriptionRequest(request) as PaymentProcessor.Request
        }
        // Every branch ends here, so the progress layout is shown before the request goes out.
        showProgress()
        setProgressStatus("Realizando compra...")
        PaymentProcessor.Dispatcher.process(requestBody, this)
    }

    /**
     * Handles a created subscription. Affiliate and Black Friday purchases record it together with
     * the transaction from onTransactionApproved, at the same prices used there. Any other
     * purchase confirms the subscription id, with the yearly plan value as text, through
     * SubscriptionConfirmCallback.
     */
    override fun onSubscriptionCreated(subscriptionId: String) {
        if (isAffiliate) {
            createAnnualSubscription(
                SubscriptionData(
                    AppConfig.ID_USUARIO,
                    subscriptionId,
                    this.transactionId.toString(),
                    label.toDouble() / 100.0,
                    PaymentProcessor.PlanType.YEARLY.value
                )
            )
        } else if (isBlackFriday) {
            createBlackFridaySubscription(
                SubscriptionData(
                    AppConfig.ID_USUARIO,
                    subscriptionId,
                    this.transactionId.toString(),
                    BigDecimal(5590).toDouble() / 100.0,
                    PaymentProcessor.PlanType.YEARLY.value
                )
            )
        } else {
            Payments.api.confirmPayment(
                subscriptionId,
                PaymentProcessor.PlanType.YEARLY.value.toString(),
                SubscriptionConfirmCallback(this)
            )
        }
    }

    /**
     * Failures in the chain land here: exit is allowed again and the form is shown once more with
     * its entered text. IOException maps to the no-internet message, ValidationException shows its
     * own message and returns early, and anything else shows the generic error.
     */
    override fun onPaymentError(t: Throwable) {
        canExit = true
        showForm()
        val message = when (t) {
            is IOException -> R.string.sem_internet
            is ValidationException -> return showErrorMessage(t.message)
            else -> R.string.error
        }
        showMessage(message)
    }

    /**
     * Forwards the card hash as the next request; the processor answers through this activity's
     * callbacks.
     */
    override fun onCardHashReady(cardHash: String) {
        val data = PaymentProcessor.Request.CardHashRequest(cardHash)
        PaymentProcessor.Dispatcher.process(data, this)
    }

    /**
     * Back press is refused with a warning while canExit is false.
     */
    public override fun onBackPressed() {
        if (canExit) {
            super.onBackPressed()
        } else {
            showExitWarning()
        }
    }

    /**
     * Only the sign button is handled; clicks from other views are ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSign -> submitPayment()
        }
    }

    /**
     * Reads the product flags, fills the price labels, attaches one MaskTextWatcher to each card
     * field and wires the sign button. The flags depend only on whether each extra is present, not
     * on its value.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.setDisplayShowTitleEnabled(false)

        if (intent != null) {
            promoFiveYears = intent.hasExtra("promo_5_years_key")
            isAffiliate    = intent.hasExtra("AFFILIATE_PRODUCT_KEY")
            isBlackFriday  = intent.hasExtra("BLACK_FRIDAY_PRODUCT_KEY")
        }

        // Displayed price follows the order promo, affiliate, Black Friday, default. The affiliate
        // price comes from PriceCalculator with the configured discount; the others are fixed
        // cents divided by 100, so 7990 gives 79.9 before MoneyFormatter.
        findViewById<AppCompatTextView>(ViewIds.tvPrice).text = when {
            promoFiveYears -> {
                getString(R.string.text_label_promo_birthday_value).also {
                    findViewById<AppCompatTextView>(ViewIds.tvPriceDescription)
                        .text = getString(R.string.text_label_message_fiver_year_premium)
                }
            }
            isAffiliate -> {
                val price = PriceCalculator.calculate(7990, AppConfig.AFFILIATE_DISCOUNT)
                "R$ " + MoneyFormatter.format(price).also {
                    findViewById<AppCompatTextView>(ViewIds.tvPriceDescription)
                        .text = getString(R.string.plano_anual)
                }
            }
            isBlackFriday -> {
                val price = 5590.0 / 100.0
                "R$ " + MoneyFormatter.format(price).also {
                    findViewById<AppCompatTextView>(ViewIds.tvPriceDescription)
                        .text = getString(R.string.plano_anual)
                }
            }
            else -> {
                val price = 7990.0 / 100.0
                "R$ " + MoneyFormatter.format(price).also {
                    findViewById<AppCompatTextView>(ViewIds.tvPriceDescription)
                        .text = getString(R.string.plano_anual)
                }
            }
        }

        // Card and expiry watchers hold their own EditText so they can rewrite it with the mask;
        // holder name and CVV get plain watchers that only mirror text to the preview.
        findViewById<TextInputEditText>(ViewIds.edtNumberCard).addTextChangedListener(
            MaskTextWatcher(watcher = CardFieldTarget(
                field = findViewById(ViewIds.edtNumberCard),
                imageCard = findViewById(ViewIds.ivCardFlag),
                label =  findViewById(ViewIds.tvCardNumber),
                placeholder =  getString(R.string.text_placeholder_number_card))
            )
        )

        findViewById<TextInputEditText>(ViewIds.edtTitularName).addTextChangedListener(
            MaskTextWatcher(label = findViewById(ViewIds.tvCardTitular),
                placeholder =  getString(R.string.text_placeholder_name_titular))
        )

        findViewById<TextInputEditText>(ViewIds.edtValidate).addTextChangedListener(
            MaskTextWatcher(watcher = ExpiryFieldTarget(findViewById(ViewIds.edtValidate),
                label = findViewById(ViewIds.tvCardValidate),
                placeholder = getString(R.string.text_placeholder_validate)))
        )

        findViewById<TextInputEditText>(ViewIds.edtCcv).addTextChangedListener(
            MaskTextWatcher(label = findViewById(ViewIds.tvCardCvv),
                placeholder = getString(R.string.text_placeholder_cvv))
        )

        findViewById<AppCompatButton>(ViewIds.btnSign).setOnClickListener(this)
    }

    /**
     * Home closes the screen without the canExit check that onBackPressed makes, and the item is
     * still passed to super.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home)
            finish()
        return super.onOptionsItemSelected(item)
    }

    companion object {
        // Affiliate yearly price in cents after the configured discount percentage.
        val label: Int
            get() {
                // Dividing by 100.0 keeps the fraction; toInt then truncates the discount toward
                // zero, so 15 percent gives 1198.5, cut to 1198, and a price of 6792 cents.
                val discountPercent = AppConfig.AFFILIATE_DISCOUNT / 100.0
                val newValue = 7990 - (discountPercent * 7990.0).toInt()
                return newValue
            }
    }
}
