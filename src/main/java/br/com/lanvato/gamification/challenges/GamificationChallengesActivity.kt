/*
 * Drives a gamification challenge screen: a three-column grid of challenges, a card for the
 * current challenge and a raffle card, all filled by a presenter. onCreate reads remote config,
 * builds the presenter over a Firebase-backed repository and the injected API, and then wires each
 * click to a presenter call. The presenter answers through the GamificationView methods, which
 * update views, open the raffle, challenge or info screens, or close the screen. Results from the
 * challenge and raffle screens return through onActivityResult, matched by request codes 1010 and
 * 2020. Every view lookup goes through a cache keyed by id.
 */
package br.com.lanvato.gamification.challenges

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.user.UserManager
import gamification.ui.ChallengeAdapter
import app.network.api.GamificationApi
import app.state.ColorPalette
import app.extensions.hide
import app.extensions.logEvent
import app.extensions.setVisible
import app.extensions.shareText
import app.extensions.show
import app.gamification2.GamificationChallengesPresenter
import app.gamification2.GamificationPresenter
import app.gamification2.GamificationView
import app.gamification.GamificationRemoteConfig
import resources.ViewIds
import app.gamification3.GamificationServiceImp

import br.com.galdator.controller.R
import br.com.lanvato.design_system.LanvatoProgressView
import br.com.lanvato.dto.gamification.GamificationChallenge
import br.com.lanvato.dto.gamification.GamificationRaffle
import br.com.lanvato.gamification.challenge.GamificationChallengeActivity
import br.com.lanvato.gamification.info.GamificationInfoActivity
import br.com.lanvato.gamification.raffle.GamificationRaffleActivity
import br.com.lanvato.views.activities.BaseDetailActivity

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.database.FirebaseDatabase

import org.koin.android.ext.android.inject

class GamificationChallengesActivity : BaseDetailActivity(), GamificationView, ChallengeAdapter.ChallengeListener {

    /**
     * Injected by Koin; it is used only to build the repository.
     */
    private val user: GamificationApi by inject()
    private var presenter: GamificationPresenter? = null
    private val adapter by lazy { ChallengeAdapter(this) }
    private val database by lazy { FirebaseDatabase.getInstance() }
    /**
     * Lazy, so the Firebase instance and the repository are first created in onCreate, and only
     * when the presenter is built.
     */
    private val repository by lazy { GamificationServiceImp(database, user) }
    /**
     * The shared-element source for the next challenge transition; it stays null until a challenge
     * image or the current-challenge card is clicked.
     */
    private var lastClickedView: View? = null
    /**
     * Holds only views that were found; an id with no view is looked up again on every call.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(toolbar)
        actionBarController?.setTitle(null)
        actionBarController?.setDisplayHomeAsUpEnabled(true)
        // The close icon is tinted with the on-surface color. `also` returns the drawable, so the
        // untinted resource after the elvis is used only when the drawable cannot be loaded.
        ContextCompat.getDrawable(this, R.drawable.ic_close_outlined)?.also { drawable ->
            val tintColor = ContextCompat.getColor(this, R.color.color_on_surface)
            val wrappedDrawable = DrawableCompat.wrap(drawable)
            DrawableCompat.setTint(wrappedDrawable, tintColor)
            actionBarController?.setHomeAsUpIndicator(wrappedDrawable)
        } ?: actionBarController?.setHomeAsUpIndicator(R.drawable.ic_close_outlined)

        val remoteConfig = GamificationRemoteConfig
        val isGamificationEnabled = remoteConfig.isGamificationEnabled
        val gamificationName = remoteConfig.gamification
        // Without an enabled gamification there is nothing to show, so the screen closes
        if (!isGamificationEnabled || gamificationName.isEmpty()) {
            showSuccess()
        } else {
            logEvent("ACESSOU_XO_CRISE")
            // The presenter exists only in this branch, so when gamification is off every later
            // `presenter?.` call does nothing.
            presenter = GamificationChallengesPresenter(
                UserManager,
                gamificationName,
                pref,
                repository
            )

            // The view is attached before any presenter call, so the callbacks it triggers reach
            // this activity.
            presenter?.setView(this)

            adapter.setListener(this)
            viewById<RecyclerView>(ViewIds.recyclerChallenges).run {
                adapter = this@GamificationChallengesActivity.adapter
                // Three items per row; for example, seven challenges fill three rows, the last
                // holding one item.
                layoutManager = GridLayoutManager(this@GamificationChallengesActivity, 3)
                isNestedScrollingEnabled = false
                overScrollMode = View.OVER_SCROLL_NEVER
                setHasFixedSize(true)
            }
            viewById<MaterialCardView>(ViewIds.contentCardChallengeActual).setOnClickListener {
                // The current challenge image is stored before refresh, so a challenge opened as a
                // result animates from this image.
                lastClickedView = viewById<AppCompatImageView>(ViewIds.imageChallengeActual)
                presenter?.refresh()
            }
            viewById<MaterialButton>(ViewIds.buttonShare).setOnClickListener {
                presenter?.showChallengeList()
            }
            // Called last, after the adapter and click listeners are set, so any view updates it
            // triggers find the screen fully wired.
            presenter?.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the view so the presenter stops calling back into this destroyed activity.
        presenter?.detachView()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_gamification_challenges
    }

    override fun showTutorial() {
        // post defers the scroll until layout has run, so the raffle card's bottom is measured.
        // For example, a bottom of 800 px scrolls the content to y = 800.
        viewById<NestedScrollView>(ViewIds.contentMain).post {
            viewById<NestedScrollView>(ViewIds.contentMain)
                .scrollTo(0, viewById<MaterialCardView>(ViewIds.contentCardRaffle).bottom)
        }
    }

    override fun showChallenges(challenges: List<GamificationChallenge>) {
        adapter.replaceItems(challenges)
        // Redraws the whole grid, since replaceItems gives no range of changed items.
        adapter.notifyDataSetChanged()
    }

    override fun showRaffleDetails(raffle: GamificationRaffle, gamificationId: String) {
        logEvent("CLICOU_SORTEIO_XO_CRISE")
        val intent = Intent(this, GamificationRaffleActivity::class.java)
        val options =
            viewById<AppCompatImageView?>(ViewIds.imageTreasure)?.let {
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    this,
                    it,
                    "treasureTransition"
                )
            }
        intent.putExtra("EXTRA_RAFFLE", raffle)
        intent.putExtra("EXTRA_GAMIFICATION", gamificationId)
        // Request code 2020 is checked in onActivityResult, which reads EXTRA_RAFFLE back from the
        // result.
        ActivityCompat.startActivityForResult(
            this,
            intent,
            2020,
            options?.toBundle()
        )
    }

    override fun showChallengeDetails(challenge: GamificationChallenge, gamificationId: String) {
        val intent = Intent(this, GamificationChallengeActivity::class.java)
        // Null when nothing has been clicked yet; the challenge screen then opens without a
        // transition.
        val options = lastClickedView?.let {
            ActivityOptionsCompat.makeSceneTransitionAnimation(
                this,
                it,
                "giftTransition"
            )
        }
        intent.putExtra("EXTRA_GAMIFICATION", gamificationId)
        intent.putExtra("EXTRA_CHALLENGE", challenge)
        // Request code 1010 pairs with the onActivityResult branch that reads EXTRA_CHALLENGE
        // back.
        ActivityCompat.startActivityForResult(this, intent, 1010, options?.toBundle())
    }

    override fun setLoading(firstOpen: Boolean) {
        val intent = Intent(this, GamificationInfoActivity::class.java)
        intent.apply {
            putExtra("EXTRA_FIRST_OPEN", firstOpen)
        }
        // A negative request code makes Android deliver no result, so this launch never reaches
        // onActivityResult.
        startActivityForResult(intent, -1)
    }

    override fun showHideLoading() {
        // This is the inverse of showEmptyState: the content is hidden and the progress view is
        // shown.
        viewById<NestedScrollView>(ViewIds.contentMain).hide()
        viewById<LanvatoProgressView>(ViewIds.contentProgress).show()
    }

    override fun showSuccess() {
        // Calls super directly because the overridden onBackPressed only asks the presenter to
        // load data. This is the path that actually closes the screen.
        super.onBackPressed()
    }

    override fun showError(message: String) {
        logEvent("COMPARTILHOU_DESAFIO_DIARIO_XO_CRISE")
        // The message is logged as a share event and handed to the share sheet rather than shown
        // as an error.
        this.shareText(message)
    }

    override fun showEmptyState() {
        viewById<NestedScrollView>(ViewIds.contentMain).show()
        viewById<LanvatoProgressView>(ViewIds.contentProgress).hide()
    }

    override fun showRaffleResult(raffle: GamificationRaffle?, opened: Boolean) {
        // A null raffle counts as not opened.
        val hasOpened = raffle?.isOpened ?: false
        viewById<FrameLayout>(ViewIds.contentRaffleDisabled).setVisible(!opened)
        viewById<AppCompatImageView>(ViewIds.imageTreasure).setImageResource(
            if (hasOpened && opened) R.drawable.ic_gamification_treasure_opened else
                R.drawable.ic_gamification_treasure_closed
        )
        viewById<MaterialTextView>(ViewIds.textRaffleTitle).text = raffle?.getTitleFormatted()
        viewById<MaterialTextView>(ViewIds.textRaffleDescription).text = raffle?.description
        viewById<MaterialButton>(ViewIds.buttonRaffle).isEnabled = opened
        // Each call replaces the earlier listener, so repeated results never stack clicks.
        viewById<MaterialButton>(ViewIds.buttonRaffle).setOnClickListener {
            presenter?.showRaffleList()
        }
    }

    override fun showChallengeDialog(
        challenge: GamificationChallenge?,
        title: String,
        description: String
    ) {
        // A null challenge hides the card but still sets the texts, and the image is cleared with
        // a null drawable.
        viewById<MaterialCardView>(ViewIds.contentCardChallengeActual).setVisible(challenge != null)
        viewById<MaterialTextView>(ViewIds.textChallengeActualTitle).text = title
        viewById<MaterialTextView>(ViewIds.textChallengeActualDescription).text = description
        viewById<AppCompatImageView>(ViewIds.imageChallengeActual).setImageDrawable(
            challenge?.getChallengeImage(
                this
            )
        )
    }

    override fun showShareMessage(
        challengesTitle: String?,
        challengesSubtitle: String?,
        shareButtonTitle: String?
    ) {
        // Null arguments clear the texts.
        viewById<MaterialTextView>(ViewIds.textChallengesTitle).text = challengesTitle
        viewById<MaterialTextView>(ViewIds.textChallengesSubtitle).text = challengesSubtitle
        viewById<MaterialButton>(ViewIds.buttonShare).text = shareButtonTitle
    }

    override fun showShareDialog(primaryColor: String, onPrimaryColor: String, greenColor: String) {
        // Each color string is resolved through ColorPalette, with a color resource passed as the
        // default.
        val primary = ColorPalette.resolveColor(this, primaryColor, R.color.color_primary)
        val onPrimary = ColorPalette.resolveColor(this, onPrimaryColor, R.color.color_on_primary)
        val green = ColorPalette.resolveColor(this, greenColor, R.color.verde500)
        viewById<MaterialTextView>(ViewIds.textChallengeActualTitle).setTextColor(onPrimary)
        (viewById<FrameLayout>(ViewIds.contentChallengeActualHeader).background as? GradientDrawable)?.setColor(primary)
        viewById<MaterialButton>(ViewIds.buttonShare).setTextColor(green)
        viewById<MaterialButton>(ViewIds.buttonRaffle).setTextColor(onPrimary)
        viewById<MaterialButton>(ViewIds.buttonRaffle).setBackgroundColor(primary)
        viewById<MaterialCardView>(ViewIds.contentCardRaffle).setStrokeColor(primary)
        viewById<MaterialTextView>(ViewIds.textRaffleTitle).setTextColor(onPrimary)
        (viewById<FrameLayout>(ViewIds.contentRaffleHeader).background as? GradientDrawable)?.setColor(primary)
    }

    override fun onChallengeImageClicked(view: View, challenge: GamificationChallenge, position: Int) {
        logEvent("CLICOU_DESAFIO_DIARIO_XO_CRISE") {
            // Positions are zero-based, so the first item is logged as day 1.
            putInt("dia", position + 1)
            putBoolean("aberto", challenge.hasOpened())
        }
        // Stored before selectTab, so a challenge screen opened by the presenter animates from
        // this view.
        lastClickedView = view
        presenter?.selectTab(position)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            // Missing data or an extra of another type gives null, and null is still passed on to
            // the presenter.
            val challenge = data?.getSerializableExtra("EXTRA_CHALLENGE") as? GamificationChallenge
            presenter?.onChallengeSelected(challenge)
        }
        // The check is independent of the one above; each branch matches only its own request
        // code.
        if (requestCode == 2020 && resultCode == Activity.RESULT_OK) {
            val raffle = data?.getSerializableExtra("EXTRA_RAFFLE") as? GamificationRaffle
            presenter?.onRaffleSelected(raffle)
        }
    }

    override fun onBackPressed() {
        // Back never closes the screen here; closing happens only through showSuccess.
        presenter?.loadData()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_gamification_challenges, menu)
        val menuItem = menu?.findItem(R.id.menu_item_key)
        menuItem?.setActionView(R.layout.action_bar_key)
        // Clicks on a custom action view do not reach onOptionsItemSelected, so the key item gets
        // its own listener that calls loadRaffles, like its menu branch.
        menuItem?.actionView?.setOnClickListener {
            presenter?.loadRaffles()
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar close button takes the same presenter path as the back key.
                presenter?.loadData()
            }
            R.id.menu_item_about -> {
                presenter?.loadChallenges()
            }
            R.id.menu_item_key -> {
                presenter?.loadRaffles()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // Looks a view up once and keeps it for later calls
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * The cast is unchecked, so a wrong type parameter fails where the caller uses the view, not
     * here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View?> viewById(id: Int): T = findCachedViewById(id) as T

    companion object
}
