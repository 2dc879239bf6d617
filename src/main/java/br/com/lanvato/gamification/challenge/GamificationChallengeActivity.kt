/*
 * Shows one gamification challenge and forwards every user action to a presenter, which calls back
 * into the view methods here to fill in texts, colors, discount offers and layout changes.
 * onCreate checks for a signed-in user, a challenge id and a serialized challenge in the intent.
 * If any is missing it shows an error and closes. Otherwise it records a first-open preference,
 * subscribes to or unsubscribes from a messaging topic named by the challenge id, and builds the
 * presenter over a repository backed by Firebase Realtime Database and the API. The showConsumed
 * flag links updateChallenge to the next onResume, and back navigation waits for the presenter
 * before navigateToBack closes the screen.
 */
package br.com.lanvato.gamification.challenge

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.preference.PreferenceManager
import app.network.api.GamificationApi
import br.com.galdator.controller.R
import br.com.lanvato.dto.gamification.GamificationChallenge
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import app.state.resolveColor
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.messaging.FirebaseMessaging
import app.gamification.GamificationRemoteConfig
import app.gamification3.GamificationServiceImp
import app.extensions.currentFirebaseUserEmail as currentUserEmail
import app.extensions.logEvent
import app.extensions.openUrl
import app.user.UserAnalytics
import app.extensions.setOnSafeClickListener as setOnSafeClick
import app.extensions.shareText
import gamification.challenge.GamificationChallengePresenter
import gamification.challenge.GamificationChallengeView
import gamification.challenge.SyncCallback
import kotlinx.android.synthetic.main.activity_gamification_challenge.*
import org.koin.android.ext.android.inject
import app.network.GamificationService
import app.ui3.fromHtml
import transition.TransitionUtil

class GamificationChallengeActivity : BaseDetailActivity(),
    GamificationChallengeView {

    override fun getLayoutResource(): Int = R.layout.activity_gamification_challenge
    /**
     * Stays null when onCreate stops early through showError, so every later call uses a safe call
     * and then does nothing.
     */
    private var presenter: SyncCallback? = null
    /**
     * Set by updateChallenge and read in onResume, so it carries state across leaving the screen
     * and coming back.
     */
    private var showConsumed: Boolean = false

    private val userService: GamificationApi by inject()
    private val messaging: FirebaseMessaging by lazy {
        FirebaseMessaging.getInstance()
    }
    private val database: FirebaseDatabase by lazy {
        FirebaseDatabase.getInstance()
    }
    /**
     * Built lazily, on first access when onCreate creates the presenter.
     */
    private val repository by lazy {
        GamificationServiceImp(database, userService)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(toolbar)
        actionBarController?.title = null
        actionBarController?.setDisplayHomeAsUpEnabled(true)

        val homeDrawable = ContextCompat.getDrawable(
            this, R.drawable.ic_close_outlined
        )

        // Tints the close icon with the on-surface color; if the drawable can't be loaded, the
        // plain resource id is used untinted.
        if (homeDrawable != null) {
            val wrap = DrawableCompat.wrap(homeDrawable!!)
            val color = ContextCompat.getColor(this, R.color.color_on_surface)
            DrawableCompat.setTint(wrap, color)
            actionBarController?.setHomeAsUpIndicator(wrap)
        } else {
            actionBarController?.setHomeAsUpIndicator(R.drawable.ic_close_outlined)
        }
        // Gives the image a shared-element name so a transition using the same name can match it.
        ViewCompat.setTransitionName(imageChallenge, "giftTransition")
        val userId = currentUserEmail
        // Returning the result of showError ends setup here, so no presenter or button listeners
        // are set up.
        if (userId.isNullOrEmpty()) {
            return showError()
        }
        val bundle = intent
        val idChallenge = bundle?.getStringExtra("EXTRA_GAMIFICATION")
        if (idChallenge.isNullOrEmpty()) {
            return showError()
        }
        // The safe cast makes a missing extra and an extra of another type take the same error
        // path.
        val challenge = bundle?.getSerializableExtra("EXTRA_CHALLENGE") as? GamificationChallenge
            ?: return showError()
        PreferenceManager.getDefaultSharedPreferences(
            this
        ).edit {
            putBoolean("PREF_FIRST_OPEN_CHALLENGE", true)
        }

        UserAnalytics.sendAutomaticProperties(this)
        // A failure in topic handling or in sendGamification is only printed, so the presenter is
        // still created below.
        try {
            val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(
                this
            )
            // The preference defaults to true, so a user who never set it is subscribed to the
            // topic.
            if (sharedPrefs.getBoolean(GamificationRemoteConfig.gamificationNotificationKey, true)) {
                messaging.subscribeToTopic(idChallenge)
            } else {
                messaging.unsubscribeFromTopic(idChallenge)
            }
            GamificationService.sendGamification(idChallenge)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        presenter = GamificationChallengePresenter(
            userId,
            idChallenge,
            challenge,
            repository
        )
        // The view is attached before load so the presenter has somewhere to deliver what it
        // loads.
        presenter?.setView(this)
        presenter?.load()
        btnActionPositive.setOnSafeClick { presenter?.confirm() }
        btnActionGift.setOnSafeClick { presenter?.claimGift() }
        btnActionShare.setOnSafeClick { presenter?.share() }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into this destroyed screen.
        presenter?.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> presenter?.back()
            R.id.menu_item_share -> presenter?.share()
        }
        // Returns super's result even when the item was handled, so the choice is not consumed
        // here.
        return super.onOptionsItemSelected(item)
    }


    override fun onResume() {
        super.onResume()
        // showConsumed is only ever set by updateChallenge, so the first onResume after
        // onCreate passes false.
        presenter?.resume(showConsumed)
        if (showConsumed) {
            imageChallenge.setImageResource(R.drawable.ic_gamification_consumed)
        }
    }

    /**
     * On the first show, the image animation plays from frame 0 after 300 ms and the update
     * listener reveals the content. Otherwise the image jumps to its last frame and the content is
     * revealed after 500 ms.
     */
    override fun showStatusOk(challenge: GamificationChallenge, hasDiscount: Boolean, isFirst: Boolean) {
        // This local finish shadows Activity.finish inside this method, so the ::finish posted
        // below lays out the content and does not close the screen.
        fun finish() {
            applyLayout(hasDiscount, false)
            if (challenge.hasConsumed()) showChallengeOk()
        }

        // Stops the animation at 90% (or right away if the progress can't be read) and reveals the content
        fun onUpdate(it: ValueAnimator) {
            var progress = 0
            var isNull = true
            try {
                progress = ((it.animatedValue as Float) * 100).toInt()
                isNull = false
            } catch (e: Exception) {
            }

            // progress is the animated fraction times 100, truncated, so 0.905 gives 90; the first
            // update at or past 90 stops and reveals. If animatedValue is not a Float,
            // isNull stays true and the reveal happens on that first update.
            if (progress >= 90 || isNull) {
                imageChallenge.pauseAnimation()
                // isNull is passed as withSpringStiffness, so when progress could not be read,
                // applyLayout also jumps the image to its final frame.
                applyLayout(hasDiscount, isNull)
            }
        }
        val play = { imageChallenge.playAnimation() }
        titleText.text = challenge.title?.fromHtml()
        description.text = challenge.description?.fromHtml()
        if (isFirst) {
            imageChallenge.setProgress(0f)
            imageChallenge.addAnimatorUpdateListener(::onUpdate)
            Handler().postDelayed(play, 300)
        } else {
            imageChallenge.setProgress(1f)
            if (challenge.hasConsumed()) {
                imageChallenge.setImageResource(R.drawable.ic_gamification_consumed)
            }
            Handler().postDelayed(::finish, 500)
        }
    }

    override fun setChallengeInfo(mainButtonText: String?, giftButtonText: String?, shareButtonText: String?) {
        btnActionPositive.text = mainButtonText
        btnActionGift.text = giftButtonText
        btnActionShare.text = shareButtonText
    }

    /**
     * Each color string is passed to resolveColor with a resource color as its second argument.
     * The share button gets only a text color, and the two discount texts share one color.
     */
    override fun setColor(mainButton: String?, mainButtonTextColor: String?, giftButton: String?, giftButtonTextColor: String?, shareButton: String?, viewDiscountColor: String?, discountTextColor: String?) {
        val mainColor = this.resolveColor(mainButton, R.color.color_primary)
        val textMainColor = this.resolveColor(mainButtonTextColor, R.color.color_on_primary)
        val giftColor = this.resolveColor(giftButton, R.color.verde500)
        val textGiftColor = this.resolveColor(giftButtonTextColor, R.color.branco)
        val shareColor = this.resolveColor(shareButton, R.color.verde500)
        val viewColor = this.resolveColor(viewDiscountColor, R.color.color_primary)
        val textViewColor = this.resolveColor(discountTextColor, R.color.color_on_primary)
        btnActionPositive.setTextColor(textMainColor)
        btnActionPositive.setBackgroundColor(mainColor)
        btnActionGift.setTextColor(textGiftColor)
        btnActionGift.setBackgroundColor(giftColor)
        btnActionShare.setTextColor(shareColor)
        viewDiscount.setCardBackgroundColor(viewColor)
        titleView.setTextColor(textViewColor)
        descriptionView.setTextColor(textViewColor)
    }

    override fun showDiscountThirty() {
        setPremiumOffer(R.drawable.ic_premium_30_off)
    }

    /**
     * Hides the main button (8 is View.GONE) and shows the gift and share buttons, with the change
     * animated by the delayed transition.
     */
    override fun showChallengeOk() {
        val set = ConstraintSet()
        TransitionUtil.beginDelayedTransition(rootLayout)
        set.clone(rootLayout)
        set.setVisibility(btnActionPositive.id, 8)
        set.setVisibility(btnActionGift.id, View.VISIBLE)
        set.setVisibility(btnActionShare.id, View.VISIBLE)
        set.applyTo(rootLayout)
    }

    override fun showNoDiscount() {
        // Resource 0 clears the image, and removing the listener means the discount card no longer
        // opens the premium offer.
        imagePremium.setImageResource(0)
        viewDiscount.setOnClickListener(null)
    }

    override fun showDiscountTen() {
        setPremiumOffer(R.drawable.ic_premium_10_off)
    }

    override fun showDiscountTwenty() {
        setPremiumOffer(R.drawable.ic_premium_20_off)
    }

    /**
     * Example: inApp false sets showConsumed to true, so when the user returns from the opened
     * URL, onResume passes true to the presenter and shows the consumed image.
     */
    override fun updateChallenge(url: String, index: Int, inApp: Boolean) {
        logEvent("ACEITOU_DESAFIO_DIARIO_XO_CRISE") {
            putBoolean("aberto", inApp)
            putInt("dia", index)
        }
        showConsumed = !inApp
        openUrl(url)
    }

    override fun openWebPage(gift: String) {
        logEvent("PRESENTE_DESAFIO_DIARIO_XO_CRISE")
        openUrl(gift)
    }

    override fun showShare(shareMessage: String) {
        logEvent("COMPARTILHOU_DESAFIO_DIARIO_XO_CRISE")
        shareText(shareMessage)
    }

    override fun showProductId(productId: String) {
        SubscriptionActivity.launchWithCheckout(this, productId, null)
    }

    override fun showAsk() {
        // Asks for the rating dialog, which the base screen shows when the flag is set.
        showRateDialog = true
    }

    /**
     * super is not called here; the screen closes only when the presenter calls navigateToBack.
     */
    override fun onBackPressed() {
        presenter?.back()
    }

    override fun navigateToBack(challenge: GamificationChallenge?) {
        // The result uses the same key as the incoming extra, so the caller can read the challenge
        // back the same way it sent it.
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("EXTRA_CHALLENGE", challenge)
        })
        super.onBackPressed()
    }

    /**
     * Reveals the challenge content with an animated constraint change. withSpringStiffness only
     * decides whether the image is forced to its last frame first.
     */
    private fun applyLayout(hasDiscount: Boolean, withSpringStiffness: Boolean) {
        val set = ConstraintSet()

        TransitionUtil.beginDelayedTransition(rootLayout)
        if (withSpringStiffness)
            imageChallenge.setProgress(1f)

        set.clone(rootLayout)
        // Side 4 is ConstraintSet.BOTTOM, so the image loses its bottom anchor and leaves room for
        // the text below it.
        set.clear(imageChallenge.id, 4)
        // 0 is View.VISIBLE, the same value used for the lines below.
        set.setVisibility(titleText.id, 0)
        set.setVisibility(description.id, 0)
        set.setVisibility(viewDiscount.id, if (hasDiscount) View.VISIBLE else View.GONE)
        set.setVisibility(btnActionPositive.id, View.VISIBLE)
        set.applyTo(rootLayout)
    }

    private fun onPremiumClick(view: View) {
        presenter?.openPremium()
    }

    private fun setPremiumOffer(resId: Int) {
        // Maps each of the three known drawables to its label; any other id gives an empty label
        // in the description.
        val discount = when (resId) {
            R.drawable.ic_premium_30_off -> "30%"
            R.drawable.ic_premium_20_off -> "20%"
            R.drawable.ic_premium_10_off -> "10%"
            else -> ""
        }
        imagePremium.setImageResource(resId)
        // The label is inserted into the premium description string, and the card click then goes
        // to the presenter's openPremium.
        descriptionView.text = getString(R.string.gamification_challenge_premium_desc, discount)
        viewDiscount.setOnClickListener(::onPremiumClick)
    }

    /** The challenge can't be shown without a signed-in user and its extras: says so and closes. */
    private fun showError() {
        showToast(R.string.erro)
        finish()
    }

    companion object
}
