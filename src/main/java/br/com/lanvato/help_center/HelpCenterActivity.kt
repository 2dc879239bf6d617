/*
 * Shows a help-center screen for the session id passed in the launching intent, with a title, a
 * FAQ list, an optional YouTube tutorial and a footer button. onCreate builds a SessionPresenter
 * from that id, the injected locale and FAQ repository, and registers the activity as its view.
 * The presenter then drives the screen through the SessionView callbacks. Toolbar close and the
 * help-center button are forwarded to the presenter, which is detached in onDestroy. The tutorial
 * code is kept in a field so that a YouTube error dialog returning through onActivityResult can
 * retry loading it.
 */
package br.com.lanvato.help_center

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager

import br.com.galdator.controller.R

import br.com.lanvato.views.activities.BaseDetailActivity

import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerSupportFragment

import transition.animateChanges

import session.BasePresenter
import session.SessionPresenter
import session.SessionView

import app.util2.AppConfig

import analytics2.AnalyticsSession as HelpCenter

import app.adapter.FaqAdapter

import kotlinx.android.synthetic.main.activity_help_center.*

import org.koin.android.ext.android.inject

import faq.FaqRepository

import faq2.FaqQuestion

import app.settings.AppSettings

import app.extensions.hide
import app.extensions.logEvent
import app.extensions.openUrl
import app.extensions.setVisible
import app.extensions.show

import java.util.Locale

class HelpCenterActivity : BaseDetailActivity(), SessionView {

    private var presenter: BasePresenter? = null

    /**
     * Last video code given to showTutorial; while it is null, onActivityResult retries nothing.
     */
    private var videoTutorial: String? = null

    /**
     * Resolved lazily through Koin on first access, which here is the presenter construction in
     * onCreate.
     */
    private val locale: Locale by inject()
    private val settings: FaqRepository by inject()
    /**
     * Starts with an empty list; showQuestions replaces its contents later.
     */
    private val adapter: FaqAdapter by lazy { FaqAdapter(this, mutableListOf()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbar(toolbar)

        supportActionBar?.setTitle(null)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Tints the close icon with color_on_surface; if the drawable cannot be loaded, the elvis
        // branch sets the untinted resource instead.
        ContextCompat.getDrawable(this, R.drawable.ic_close_outlined)?.let {
            val colorOnSurface = ContextCompat.getColor(this, R.color.color_on_surface)
            val wrappedDrawable = DrawableCompat.wrap(it)
            DrawableCompat.setTint(wrappedDrawable, colorOnSurface)
            supportActionBar?.setHomeAsUpIndicator(wrappedDrawable)
        } ?: supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_outlined)

        // Without the extra no presenter can be built, so the screen finishes, and the return
        // skips all later setup, including the button listener and the list.
        val session = intent?.getStringExtra(SESSION)
        if (session == null) {
            finish()
            return
        }

        presenter = SessionPresenter(session, locale, settings).apply {
            setView(this@HelpCenterActivity)
        }

        helpCenterButton.setOnClickListener { onHomeClicked() }

        recyclerView.adapter = adapter
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The presenter is told about the close, and super still runs so the default handling of
        // the item continues.
        if (item.itemId == android.R.id.home) {
            presenter?.onCloseClicked()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Retries loading the tutorial after the YouTube error dialog returns
        videoTutorial?.let { videoCode ->
            if (requestCode == YoutubeId) {
                // The request code matches the one passed to getErrorDialog in showTutorial.
                showTutorial(videoCode)
            }
        }
    }

    override fun showLoadingView() {
        super.onBackPressed()
    }

    override fun showTitle(title: String?, description: String?) {
        tvTitle.text = title
        tvTitle.setVisible(!title.isNullOrBlank())

        tvDescription.text = description
        tvDescription.setVisible(!description.isNullOrBlank())
    }

    override fun showQuestions(list: List<FaqQuestion>) {
        adapter.updateQuestions(list)
        // A full refresh is needed because the adapter's whole list was replaced; the footer is
        // revealed only once questions arrive.
        adapter.notifyDataSetChanged()

        llContent.animateChanges()
        ivFooter.show()
        contentFooter.show()
    }

    override fun showTutorial(videoTutorial: String) {
        this.videoTutorial = videoTutorial

        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentTutorial)
        val tutorialFragment = fragment as? YouTubePlayerSupportFragment

        // Initialization is asynchronous, and exactly one of the two listener methods reports the
        // outcome.
        tutorialFragment?.initialize(AppConfig.getMapsApiKey(), object : YouTubePlayer.OnInitializedListener {
            override fun onInitializationSuccess(provider: YouTubePlayer.Provider?, player: YouTubePlayer?, restored: Boolean) {
                // When restored is true the player brought back its own state, so the container is
                // not re-shown and the video is not loaded again.
                if (!restored && player != null) {
                    llContent.animateChanges()
                    contentYoutube.show()

                    player.loadVideo(videoTutorial)
                }
            }

            override fun onInitializationFailure(provider: YouTubePlayer.Provider?, result: YouTubeInitializationResult?) {
                // A recoverable error shows a dialog whose result comes back through
                // onActivityResult with YoutubeId, which calls showTutorial again; any other
                // failure hides the tutorial container.
                if (result != null && result.isUserRecoverableError) {
                    result.getErrorDialog(this@HelpCenterActivity, YoutubeId).show()
                    return
                }
                hideTutorial()
            }
        })
    }

    override fun hideTutorial() {
        contentYoutube.hide()
    }

    override fun hideLoadingView() {
        logEvent(HELP_CENTER_EVENT)
        // A null help-center URL is turned into an empty string before it is passed to openUrl.
        openUrl(AppSettings.helpCenterUrl.orEmpty())
    }

    private fun onHomeClicked() {
        presenter?.onHelpCenterClicked()
    }

    override fun getLayoutResource() = R.layout.activity_help_center

    companion object {
        private const val SESSION = "EXTRA_SESSION"
        private const val YoutubeId = 1
        private const val HELP_CENTER_EVENT = "clicou_central_ajuda"

        @JvmStatic
        fun createIntent(context: Context, helpCenter: HelpCenter): Intent {
            return Intent(context, HelpCenterActivity::class.java).apply {
                putExtra(SESSION, helpCenter.session)
            }
        }
    }
}
