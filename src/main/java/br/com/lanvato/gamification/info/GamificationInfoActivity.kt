/*
 * Shows a help screen for the gamification feature, with a header image, text blocks, two colored
 * buttons and a list of FAQ questions. In onCreate the activity builds a HelpCenterPresenter from
 * the current locale and the injected FaqRepository, attaches itself as its view and asks it to
 * load questions. The presenter then calls back the show* and openUrl methods to fill the screen.
 * The buttons, the toolbar home item and back presses are routed to presenter calls, and the view
 * is detached in onDestroy.
 */
package br.com.lanvato.gamification.info

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.FaqAdapter
import app.extensions.hide
import app.extensions.openUrl as launchUrl
import app.extensions.loadUrl
import app.extensions.logEvent
import app.extensions.show
import app.helpcenter.BaseHelpCenterPresenter
import app.helpcenter.HelpCenterPresenter
import app.helpcenter.HelpCenterView
import app.settings.AppSettings
import app.state.ColorPalette
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.BaseDetailActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import faq.FaqRepository
import faq2.FaqQuestion
import org.koin.android.ext.android.inject

class GamificationInfoActivity : BaseDetailActivity(), HelpCenterView {

    /**
     * Null until onCreate builds it, so every use goes through a safe call.
     */
    private var presenter: BaseHelpCenterPresenter? = null

    private val faqRepository: FaqRepository by inject()

    /**
     * Created on first use with an empty list; showQuestions later swaps in the loaded questions.
     */
    private val faqAdapter: FaqAdapter by lazy {
        FaqAdapter(this@GamificationInfoActivity, arrayListOf())
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(null)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The icon is wrapped before tinting so the color is applied through DrawableCompat on the
        // wrapped copy. If the drawable can't be loaded, the untinted resource id is passed
        // instead.
        val closeIcon = ContextCompat.getDrawable(this, R.drawable.ic_close_outlined)
        if (closeIcon != null) {
            val color = ContextCompat.getColor(this, R.color.color_on_surface)
            val wrappedIcon = DrawableCompat.wrap(closeIcon)
            DrawableCompat.setTint(wrappedIcon, color)
            supportActionBar?.setHomeAsUpIndicator(wrappedIcon)
        } else {
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_outlined)
        }

        // The "inicial" flag comes from the launch intent and is false when the extra is absent.
        logEvent("VISUALIZOU_DIALOG_AJUDA_XO_CRISE") {
            putBoolean("inicial", intent.getBooleanExtra(EXTRA_FIRST_OPEN, false))
        }

        val locale = AppSettings.currentLocale()

        // The view is attached right after the presenter is built, before loadQuestions runs at
        // the end of onCreate.
        presenter = HelpCenterPresenter(locale, faqRepository).also {
            it.setView(this)
        }

        findViewById<RecyclerView>(R.id.rvQuestions).run {
            adapter = this@GamificationInfoActivity.faqAdapter
            layoutManager = LinearLayoutManager(this@GamificationInfoActivity)
            overScrollMode = View.OVER_SCROLL_NEVER
            // Nested scrolling is turned off here, and a non-fixed size lets the list re-measure
            // when questions arrive.
            isNestedScrollingEnabled = false
            setHasFixedSize(false)
        }

        findViewById<View>(R.id.btnPrimary).setOnClickListener { v: View -> this.onHomeClicked(v) }
        findViewById<View>(R.id.btnSecondary).setOnClickListener { v: View -> this.onHelpCenterClicked(v) }
        presenter?.loadQuestions()
    }

    override fun openUrl(urlGroup: String) {
        launchUrl(urlGroup)
    }

    override fun showTitle(imageUrl: String?) {
        // The image is made visible first and hidden again only if loadUrl throws; a null imageUrl
        // is passed through unchanged.
        findViewById<AppCompatImageView>(R.id.ivGamification).show()
        try {
            findViewById<AppCompatImageView>(R.id.ivGamification).loadUrl(imageUrl)
        } catch (exception: Exception) {
            findViewById<AppCompatImageView>(R.id.ivGamification).hide()
        }
    }

    override fun showQuestions(questions: List<FaqQuestion>) {
        // The FAQ container is shown before the data changes. notifyDataSetChanged makes the whole
        // list rebind.
        findViewById<LinearLayout>(R.id.contentFaq).show()
        faqAdapter.updateQuestions(questions)
        faqAdapter.notifyDataSetChanged()
    }

    /**
     * Each string is passed to ColorPalette.resolveColor together with a fallback color resource
     * for that element.
     */
    override fun showVersionInfo(backgroundColor: String?, textColor: String?, buttonTextColor: String?) {
        findViewById<MaterialButton>(R.id.btnPrimary).setBackgroundColor(
            ColorPalette.resolveColor(this, backgroundColor, R.color.color_primary)
        )
        findViewById<MaterialButton>(R.id.btnPrimary).setTextColor(
            ColorPalette.resolveColor(this, textColor, R.color.color_on_primary)
        )
        findViewById<MaterialButton>(R.id.btnSecondary).setTextColor(
            ColorPalette.resolveColor(this, buttonTextColor, R.color.verde500)
        )
    }

    override fun showAppInfo(
        argumentoSeguranca: String?,
        argumentoEconomia: String?,
        descricao: String?,
        title: String?,
        subtitle: String?,
        subtitleText: String?,
        buttonText: String?
    ) {
        // A null argument sets the text to empty, so missing fields leave blank views rather than
        // old text.
        findViewById<MaterialTextView>(R.id.tvArgumentoSeguranca).text = argumentoSeguranca
        findViewById<MaterialTextView>(R.id.tvArgumentoEconomia).text = argumentoEconomia
        findViewById<MaterialTextView>(R.id.tvDescricao).text = descricao
        findViewById<MaterialTextView>(R.id.tvTitle).text = title
        findViewById<MaterialTextView>(R.id.tvSubtitle).text = subtitle
        findViewById<MaterialTextView>(R.id.tvSubtitleText).text = subtitleText
        findViewById<MaterialButton>(R.id.btnSecondary).text = buttonText
    }

    private fun onHomeClicked(view: View) {
        presenter?.onRetry()
    }

    private fun onHelpCenterClicked(view: View?) {
        presenter?.onOpenHelpCenter()
    }

    override fun getLayoutResource(): Int = R.layout.activity_gamification_info

    /**
     * The loading callback ends the activity instead of showing an indicator.
     */
    override fun showLoading() {
        finish()
    }

    override fun showErrorMessage() {
        findViewById<LinearLayout>(R.id.contentFaq).hide()
    }

    /**
     * The home item triggers onRetry, and the call still falls through to the base implementation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                presenter?.onRetry()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // The view is detached after the base teardown, so later presenter callbacks no longer
        // reach this activity.
        super.onDestroy()
        presenter?.detachView()
    }

    /**
     * The base method is not called, so back only does what onRetry does.
     */
    override fun onBackPressed() {
        presenter?.onRetry()
    }

    companion object {
        /**
         * Intent key for the first-open flag read in onCreate.
         */
        const val EXTRA_FIRST_OPEN = "EXTRA_FIRST_OPEN"
    }

}
