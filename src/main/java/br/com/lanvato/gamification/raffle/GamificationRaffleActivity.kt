/*
 * Hosts the raffle reveal screen. It reads the gamification id and raffle from the launching
 * intent, builds a RafflePresenter around them and then only acts on the presenter's RaffleView
 * callbacks. Every state (loading, result, keys list, register error) is drawn by cloning a
 * ConstraintSet of mainLayout, changing visibilities and the bottom anchor of the animation view,
 * and applying it inside a TransitionUtil transition. The raffle is handed back to the caller
 * through setResult once it is shown, and RESULT_CANCELED is set on a register error. A URL opened
 * for the presenter makes the next onResume ask the presenter to load again.
 */
package br.com.lanvato.gamification.raffle

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.network.api.GamificationApi
import br.com.galdator.controller.R
import br.com.lanvato.dto.gamification.GamificationRaffle
import br.com.lanvato.dto.gamification.GamificationRaffleKey
import br.com.lanvato.gamification.regulation.GamificationRegulationActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import app.state.ColorPalette.resolveColor
import com.google.firebase.database.FirebaseDatabase
import app.ui3.orStringRes
import app.gamification3.GamificationServiceImp
import app.extensions.logEvent
import app.extensions.openUrl as openInBrowser
import app.extensions.shareText
import kotlinx.android.synthetic.main.activity_gamification_raffle.*
import org.koin.android.ext.android.inject
import app.gamification.raffle.RafflePresenter
import presentation.RafflePresenterContract
import app.gamification.raffle.RaffleView
import raffle.RaffleKeyAdapter
import raffle.RaffleKeyListener
import app.ui3.fromHtml
import transition.TransitionUtil

class GamificationRaffleActivity : BaseDetailActivity(), RaffleView, RaffleKeyListener {

    /**
     * Stays null when either intent extra is missing, so every call into the presenter is
     * null-safe.
     */
    private var presenter: RafflePresenterContract? = null

    /**
     * Set only by openUrl and cleared by onResume, so returning from the browser reloads the
     * screen once rather than on every resume.
     */
    private var awaitingReturn: Boolean = false
    private val userSession: GamificationApi by inject()

    private val database: FirebaseDatabase by lazy { FirebaseDatabase.getInstance() }
    /**
     * Built on first use from the shared database instance and the injected session, so neither is
     * touched if the screen closes early.
     */
    private val repository by lazy {
        GamificationServiceImp(
            database,
            userSession
        )
    }

    override fun getLayoutResource(): Int {
        return (R.layout.activity_gamification_raffle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(null)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Tints the close icon with the on-surface color; if the drawable cannot be loaded, the
        // untinted resource id is used instead.
        val icon = ContextCompat.getDrawable(this, R.drawable.ic_close_outlined)
        if (icon != null) {
            val color = ContextCompat.getColor(this, R.color.color_on_surface)
            val drawable = DrawableCompat.wrap(icon).apply {
                DrawableCompat.setTint(this, color)
            }
            supportActionBar?.setHomeAsUpIndicator(drawable)
        } else {
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_outlined)
        }

        // Set transition name for potential shared element transition
        ViewCompat.setTransitionName(animation, "treasureTransition")

        // Without a gamification id or a raffle there is nothing to load: hideLoading goes back
        // through super.onBackPressed, so the screen closes before any presenter or click listener
        // exists.
        val gamification = intent?.getStringExtra("EXTRA_GAMIFICATION")
        if (gamification.isNullOrEmpty()) {
            hideLoading()
            return
        }
        val raffle = intent.getSerializableExtra("EXTRA_RAFFLE") as? GamificationRaffle

        if (raffle == null) {
            hideLoading()
            return
        }

        // The view is attached before onViewCreated is called below, so the presenter can call
        // back into this activity from its first step.
        presenter = RafflePresenter(
            gamification,
            raffle,
            pref,
            repository
        ).also {
            it.setView(this)
        }

        button_positive.setOnClickListener {
            presenter?.onTitleRequested()
        }

        button_negative.setOnClickListener {
            presenter?.onTermsRequested()
        }
        button_terceary.setOnClickListener {
            presenter?.onRetryClick()
        }
        button_footer.setOnClickListener {
            presenter?.onRegisterClick()
        }

        presenter?.onViewCreated()
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow is shown as a close icon. It tells the presenter to stop, and super then
        // handles the navigation as usual.
        when (item.itemId) {
            android.R.id.home -> presenter?.onStop()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        if (awaitingReturn) {
            awaitingReturn = false
            presenter?.onViewCreated()
        }
    }

    override fun showLoading() {
        // Loading collapses the screen to the animation alone: its bottom is pinned to the parent
        // and every other view is set to GONE, with the change animated by the transition begun
        // first.
        TransitionUtil.beginTransition(mainLayout)

        coordinatorLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_surface))
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_surface))

        ConstraintSet().also { set ->
            set.clone(mainLayout)
            // Anchor the animation's bottom to the bottom of the parent.
            set.connect(
                animation.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )

            // Hide all other UI
            set.setVisibility(raffle_title.id, ConstraintSet.GONE)
            set.setVisibility(description.id, ConstraintSet.GONE)
            set.setVisibility(description_footer.id, ConstraintSet.GONE)
            set.setVisibility(chest_image.id, ConstraintSet.GONE)
            set.setVisibility(recycler.id, ConstraintSet.GONE)
            set.setVisibility(button_negative.id, ConstraintSet.GONE)
            set.setVisibility(button_footer.id, ConstraintSet.GONE)
            set.setVisibility(button_positive.id, ConstraintSet.GONE)
            set.setVisibility(button_negative.id, ConstraintSet.GONE)
            set.setVisibility(button_terceary.id, ConstraintSet.GONE)

            // Apply constraints
            set.applyTo(mainLayout)
        }
    }

    /**
     * When animate is true, the Lottie-style animation plays after a 300 ms delay and the result
     * layout is applied once it reaches 90%. Otherwise the animation jumps to its last frame and
     * the result layout follows after the same 300 ms delay.
     */
    override fun showRaffle(title: String, description: String, raffle: GamificationRaffle, animate: Boolean) {
        val activity = this

        this.raffle_title.text = title.fromHtml()
        this.description.text = description.fromHtml()

        if (animate) {
            // Each call adds another update listener to the animation view. This one reads every
            // frame's progress.
            animation.addAnimatorUpdateListener {
                fun ValueAnimator.onAnimationProgress() {
                    var playCongratulations = true
                    val progress = try {
                        // animatedValue is scaled to a percentage: 0.9 becomes 90, which meets the
                        // stop threshold. If the cast throws, playCongratulations stays true and
                        // the progress reads as 0.
                        val progressFloat = (this.animatedValue as Float * 100).toInt()
                        playCongratulations = false
                        progressFloat
                    } catch (e: Exception) {
                        0
                    }
                    // With playCongratulations true, applyResultLayout gets animate = false and
                    // jumps the animation to its end frame itself.
                    if (progress >= 90 || playCongratulations) {
                        // Stop at 90%, or right away when the progress can't be read.
                        activity.animation.pauseAnimation()
                        activity.applyResultLayout(animate = !playCongratulations)
                    }
                }

                it.onAnimationProgress()
            }

            Handler().postDelayed({
                activity.animation.playAnimation()
            }, 300)
        } else {
            activity.animation.progress = 1f
            Handler().postDelayed({
                activity.applyResultLayout(animate = true)
            }, 300)
        }

        // The raffle goes back to the caller under the same EXTRA_RAFFLE key it arrived with.
        val intent = Intent().apply {
            this.putExtra("EXTRA_RAFFLE", raffle)
        }
        setResult(RESULT_OK, intent)
    }

    override fun showRaffleInfo(buttonPositive: String?, buttonNegative: String?) {
        button_positive.text = buttonPositive
        button_negative.text = buttonNegative
    }

    override fun openUrl(url: String) {
        // Flags the return from the browser so onResume calls onViewCreated again.
        awaitingReturn = true
        openUrlGroup(url)
    }

    fun openUrlGroup(urlGroup: String) {
        openInBrowser(urlGroup)
    }

    override fun showTitle(shareMessage: String) {
        logEvent("COMPARTILHOU_DESAFIO_DIARIO_XO_CRISE")
        shareText(shareMessage)
    }

    override fun hideLoading() {
        // Used both by the presenter and by onCreate's early exits; it closes the screen rather
        // than only hiding a spinner.
        super.onBackPressed()
    }

    override fun showTerms(termsUrl: String?) {
        // With no terms URL, the regulation screen is opened in the app. A negative request code
        // means no result is delivered back here.
        if (termsUrl.isNullOrEmpty()) {
            startActivityForResult(Intent(this, GamificationRegulationActivity::class.java), -1, null)
        } else {
            openInBrowser(termsUrl)
        }
    }

    /**
     * Shows the error text and keeps the animation free of its bottom anchor so the text fits
     * below it. The retry button takes the negative button's place and is wired to onRetryClick.
     */
    override fun showRegisterError() {
        raffle_title.setText(R.string.ops)
        description.setText(R.string.ops_mensagem_raffle)
        coordinatorLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_surface))
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_surface))

        TransitionUtil.beginTransition(mainLayout)

        ConstraintSet().also { set ->
            set.clone(mainLayout)
            set.clear(
                animation.id,
                ConstraintSet.BOTTOM
            )

            // Show views
            set.setVisibility(raffle_title.id, ConstraintSet.VISIBLE)
            set.setVisibility(description.id, ConstraintSet.VISIBLE)

            // Swap the negative button for the retry button
            set.setVisibility(button_negative.id, ConstraintSet.GONE)
            set.setVisibility(button_terceary.id, ConstraintSet.VISIBLE)

            // Apply constraints
            set.applyTo(mainLayout)
        }
        setResult(RESULT_CANCELED)
    }

    /**
     * Shows the key list. The background switches to color_background, and each text comes from
     * orStringRes with the server value and a default string resource. This activity is passed to
     * the adapter as its key listener.
     */
    override fun showKeys(
        keys: List<GamificationRaffleKey>,
        keyTitle: String,
        keyDescription: String,
        keyFooterDescription: String,
        keyButtonTitle: String,
        infinityKeys: Boolean
    ) {
        TransitionUtil.beginTransition(mainLayout)
        coordinatorLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_background))
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_background))

        raffle_title.text = this.orStringRes(keyTitle, R.string.gamification_raffle_key_title)
        description.text = this.orStringRes(keyDescription, R.string.gamification_raffle_key_description)
        description_footer.text = this.orStringRes(keyFooterDescription, R.string.gamification_raffle_key_footer_description)
        button_footer.text = this.orStringRes(keyButtonTitle, R.string.gamification_raffle_key_description)

        recycler.adapter = RaffleKeyAdapter(
            this,
            keys,
            pref,
            this
        )
        recycler.layoutManager = LinearLayoutManager(this)
        // The list does not scroll on its own and shows no overscroll glow.
        recycler.isNestedScrollingEnabled = false
        recycler.overScrollMode = View.OVER_SCROLL_NEVER
        recycler.setHasFixedSize(true)

        ConstraintSet().also { set ->
            set.clone(mainLayout)
            set.clear(
                animation.id,
                ConstraintSet.BOTTOM
            )

            set.setVisibility(raffle_title.id, ConstraintSet.VISIBLE)
            set.setVisibility(button_negative.id, ConstraintSet.VISIBLE)
            set.setVisibility(description.id, ConstraintSet.VISIBLE)
            set.setVisibility(chest_image.id, ConstraintSet.VISIBLE)
            set.setVisibility(recycler.id, ConstraintSet.VISIBLE)

            // With infinityKeys the footer description is hidden. Otherwise the footer description
            // is shown and the footer register button is removed.
            if (infinityKeys) {
                set.setVisibility(description_footer.id, ConstraintSet.GONE)
                set.setVisibility(button_footer.id, 1)
            } else {
                set.setVisibility(description_footer.id, ConstraintSet.VISIBLE)
                set.setVisibility(button_footer.id, ConstraintSet.GONE)
            }

            set.setVisibility(button_terceary.id, ConstraintSet.GONE)
            set.setVisibility(button_positive.id, ConstraintSet.GONE)
            set.setVisibility(button_negative.id, ConstraintSet.VISIBLE)

            // Apply constraints
            set.applyTo(mainLayout)
        }
    }

    companion object {
        /**
         * Shared by both branches of showRaffle. It releases the animation's bottom anchor so the
         * title, description and both buttons can lay out below it.
         */
        private fun GamificationRaffleActivity.applyResultLayout(animate: Boolean) {
            TransitionUtil.beginTransition(mainLayout)

            coordinatorLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.color_surface))
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_surface))

            // Jumps to the last frame only when no playing animation is already carrying the view
            // there.
            if (!animate) {
                animation.progress = 1f
            }

            ConstraintSet().also { set ->
                set.clone(mainLayout)
                set.clear(
                    animation.id,
                    ConstraintSet.BOTTOM
                )

                set.setVisibility(raffle_title.id, ConstraintSet.VISIBLE)
                set.setVisibility(description.id, ConstraintSet.VISIBLE)
                set.setVisibility(button_positive.id, ConstraintSet.VISIBLE)
                set.setVisibility(button_negative.id, ConstraintSet.VISIBLE)

                // Apply constraints
                set.applyTo(mainLayout)
            }
        }
    }

    override fun showRegisterInfo(buttonBackground: String?, buttonTextColor: String?, descriptionButton: String?) {
        // Colors come from the presenter's strings, resolved by resolveColor against the given
        // color resource. descriptionButton sets the negative button's text color, not its label.
        button_positive.setTextColor(
            resolveColor(
                this,
                buttonTextColor,
                R.color.branco
            )
        )

        button_positive.setBackgroundColor(
            resolveColor(
                this,
                buttonBackground,
                R.color.verde500
            )
        )

        button_negative.setTextColor(
            resolveColor(
                this,
                descriptionButton,
                R.color.verde500
            )
        )
    }

    override fun showWaiting() {
        // Shows the animation's final frame without playing it.
        animation.progress = 1f
    }
}
