/*
 * Shows an explanation screen about the transaction detail view and stores the user's choice in
 * the default shared preferences under pref_transaction_detail_enabled. onCreate picks one of two
 * button setups from IntegrationConfig.isTransactionDetailsDefault. When it is set, only the
 * confirm button stays visible and it stores 0. Otherwise confirm stores 0 and the second button
 * stores 1. Each of the three handlers logs an analytics event, sets RESULT_OK and finishes, so
 * the caller can read the stored value once this screen returns.
 */
package br.com.lanvato.transactions.onboarding

import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.BaseDetailActivity
import com.google.android.material.button.MaterialButton
import app.extensions.hide
import app.extensions.logEvent
import app.integration.IntegrationConfig
import app.util2.PreferencesHelper
import res.ViewIds

class TransactionOnboardingActivity : BaseDetailActivity() {

    /**
     * Created on first access, which happens only inside a click handler.
     */
    private val preferences: SharedPreferences by lazy {
        PreferencesHelper.getDefaultPreferences(applicationContext)
    }

    override fun getLayoutResource() = R.layout.activity_transaction_onboarding_activity

    private fun onUnderstoodClick(view: View) {
        logEvent("CLICK_DIALOG_ENTENDI_DETALHE_TRANSACAO")

        // Same value as the activate path, and in this setup it is the only outcome offered.
        PreferencesHelper.putValue(preferences, "pref_transaction_detail_enabled", 0)
        this.setResult(RESULT_OK)
        finish()
    }

    // 1 turns the transaction detail screen off, 0 keeps it on
    private fun onDisableClick(view: View) {
        logEvent("CLICK_DIALOG_DESATIVAR_DETALHE_TRANSACA")

        PreferencesHelper.putValue(preferences, "pref_transaction_detail_enabled", 1)
        this.setResult(RESULT_OK)
        finish()
    }

    private fun onActivateClick(view: View?) {
        logEvent("CLICK_DIALOG_ATIVAR_DETALHE_TRANSACAO")

        PreferencesHelper.putValue(preferences, "pref_transaction_detail_enabled", 0)
        this.setResult(RESULT_OK)
        finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = " "
        setupToolbar(toolbar)
        setNavigationIcon(R.drawable.ic_close_outlined)

        // In the default case the second button is hidden, so the only value that can be written
        // is 0.
        if (IntegrationConfig.isTransactionDetailsDefault) {
            val secondButton = findViewById<MaterialButton>(ViewIds.disable_button)
            secondButton.hide()
            findViewById<MaterialButton>(ViewIds.confirm_button).setOnClickListener {
                onUnderstoodClick(it)
            }
        } else {
            // The confirm button is relabeled with the activate text because here it is the button
            // that stores 0.
            findViewById<MaterialButton>(ViewIds.confirm_button).text = getString(R.string.ativar)
            findViewById<MaterialButton>(ViewIds.disable_button).setOnClickListener {
                onDisableClick(it)
            }
            findViewById<MaterialButton>(ViewIds.confirm_button).setOnClickListener {
                onActivateClick(it)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Closing via the navigation icon finishes without setResult, so the caller gets the
        // default RESULT_CANCELED and no preference is written.
        if (id == android.R.id.home) {
            finish()
        }

        // Returns true for every item, so no item reaches the superclass handling.
        return true
    }

    companion object {
    }
}
