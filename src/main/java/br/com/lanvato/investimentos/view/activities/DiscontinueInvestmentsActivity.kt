/*
 * Shows a screen saying that the investments feature is being discontinued. onCreate fills four
 * text views from HTML-formatted string resources and points two buttons at external web pages
 * opened through ACTION_VIEW intents. It looks views up right after super.onCreate, so the base
 * class must already have set the content view from getLayoutResource. The options menu can close
 * the screen, open IndexesActivity, or toggle a dashboard card. That toggle writes a boolean
 * preference and raises AppSettings.dashboardCardsChanged so the dashboard knows its cards need
 * refreshing.
 */
package br.com.lanvato.investimentos.view.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.BaseDetailActivity
import com.google.android.material.button.MaterialButton
import app.settings.AppSettings

class DiscontinueInvestmentsActivity : BaseDetailActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(toolbar)
        // The action bar calls are null-safe, so they are skipped if setupToolbar left no
        // controller.
        actionBarController?.setDisplayHomeAsUpEnabled(true)
        actionBarController?.setTitle(R.string.investimentos)
        actionBarController?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)


        // Html.fromHtml with a flags argument exists only from API 24 (N); older devices take the
        // single-argument form, which renders with the legacy behaviour. Both branches fill the
        // same four views from the same four strings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_COMPACT separates block-level elements with single line breaks
            // instead of blank lines.
            val title = Html.fromHtml(getString(R.string.discontinue_investment_title), Html.FROM_HTML_MODE_COMPACT)
            findViewById<AppCompatTextView>(R.id.discontinueInvestmentTitle).text = title

            val howToHelpText =
                Html.fromHtml(getString(R.string.discontinue_investment_how_to_help), Html.FROM_HTML_MODE_COMPACT)
            findViewById<AppCompatTextView>(R.id.discontinueInvestmentHowToHelp).text = howToHelpText

            val investmentText =
                Html.fromHtml(getString(R.string.discontinue_investment_lanvatoInvestmentTitle),
                    Html.FROM_HTML_MODE_COMPACT)
            findViewById<AppCompatTextView>(R.id.discontinueInvestmentPlatform).text =
                investmentText


            val tvShowText = Html.fromHtml(getString(R.string.discontinue_investment_tvShowInvestmentFolderTitle),
                Html.FROM_HTML_MODE_COMPACT)
            findViewById<AppCompatTextView>(R.id.discontinueInvestmentTvShow).text = tvShowText

        } else {
            val title = Html.fromHtml(getString(R.string.discontinue_investment_title))
            findViewById<AppCompatTextView>(R.id.discontinueInvestmentTitle).text = title

            val howToHelpText = Html.fromHtml(getString(R.string.discontinue_investment_how_to_help))
            findViewById<AppCompatTextView>(R.id.discontinueInvestmentHowToHelp).text = howToHelpText

            val investmentText =
                Html.fromHtml(getString(R.string.discontinue_investment_lanvatoInvestmentTitle))
            findViewById<AppCompatTextView>(R.id.discontinueInvestmentPlatform).text =
                investmentText


            val tvShowText = Html.fromHtml(getString(R.string.discontinue_investment_tvShowInvestmentFolderTitle))
            findViewById<AppCompatTextView>(R.id.discontinueInvestmentTvShow).text = tvShowText

        }

        // The function references fit View.OnClickListener because each takes the clicked View and
        // returns Unit.
        findViewById<MaterialButton>(R.id.discontinueInvestmentMoreInfo).setOnClickListener(::openInvestmentsLink)
        findViewById<MaterialButton>(R.id.discontinueInvestmentHowToHelpButton).setOnClickListener(::openHelpLink)

    }

    override fun getLayoutResource(): Int = R.layout.activity_discontinue_investments

    /**
     * The flag is raised as well as the key "card_investimentos" being written, so a dashboard
     * reading both sees the change.
     */
    private fun setDashboardCardVisible(isVisible: Boolean) {
        AppSettings.dashboardCardsChanged = true
        defaultPreferences.edit().putBoolean("card_investimentos", isVisible).apply()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> this.finish()
            R.id.menu_incluir_dashboard -> {
                // Android does not flip checkable menu items by itself, so the state is inverted
                // here and the new value is the one persisted.
                item.isChecked = !item.isChecked
                setDashboardCardVisible(item.isChecked)
            }
            R.id.action_indexes -> {
                startActivity(Intent(this, IndexesActivity::class.java))
            }
            else -> finish()
        }

        // Every branch still falls through to the base implementation, and its result is returned.
        return super.onOptionsItemSelected(item)
    }

    private fun openInvestmentsLink(view: View) {
        val uri =
            Uri.parse("https://investments.example/?utm_source=E-mail&utm_medium=CTA&utm_campaign=Feature+de+investimentos+do+App")
        // With an https URI the system resolves a browser; startActivity throws
        // ActivityNotFoundException if no app handles the intent.
        val intent = Intent(Intent.ACTION_VIEW)
            .setData(uri)
        startActivity(intent)
    }

    private fun openHelpLink(view: View) {
        val url =
            "https://help.example/hc/pt-br/articles/7924664690715-Como-gerenciar-meus-Investimentos-no-App-"
        val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
        startActivity(intent)
    }
}
