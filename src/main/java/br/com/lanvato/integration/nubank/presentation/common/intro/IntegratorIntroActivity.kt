/*
 * Shows an intro alert that arrives as a serialized intent extra, with its image, title, subtitle
 * and positive-button label. The alert's mode also picks the theme. Button, close and home actions
 * go to a presenter built from the same alert. The presenter calls back through the IntroAlertView
 * methods, which either log an analytics event or open another screen and finish this one. Callers
 * must build the intent with createIntent, because every read of the alert casts the extra without
 * a null check.
 */
package br.com.lanvato.integration.nubank.presentation.common.intro

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import viewbinding.ViewBindingDelegate
import app.bank.intro.IntegrationIntroAlert
import app.bank.intro.IntegratorIntroPresenter
import app.bank.intro.IntroAlertPresenter
import app.bank.intro.IntroAlertView
import app.extensions.loadStorageReference
import app.extensions.logEvent
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.ActivityNubankIntroBinding
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.nubank.presentation.account.integrator.NubankAccountIntegratorActivity
import br.com.lanvato.integration.nubank.presentation.creditcard.integrator.NubankCardIntegratorActivity
import com.google.firebase.storage.FirebaseStorage
import domain.repository.IntegrationManagerImp

class IntegratorIntroActivity : AppCompatActivity(), IntroAlertView {

    /**
     * Built lazily, the first time it is used in onCreate, so the intent extras are already there
     * when the alert is read.
     */
    private val presenter : IntroAlertPresenter by lazy {
        IntegratorIntroPresenter(introAlert())
    }
    private val binding : ActivityNubankIntroBinding by ViewBindingDelegate.create(ActivityNubankIntroBinding::class.java)

    /**
     * showMessage and showDialog do the same thing: each logs the event with a "source" parameter
     * and changes nothing on screen.
     */
    override fun showMessage(event: String, source: String) {
        logEvent(event) { putString("source", source) }
    }

    override fun showDialog(event: String, source: String) {
        logEvent(event) { putString("source", source) }
    }

    override fun close() {
        super.onBackPressed()
    }

    /**
     * CREDIT_CARD gets the card style, and every other mode, including any added later, gets the
     * account style.
     */
    override fun getTheme(): Resources.Theme {
        val theme = super.getTheme()

        if (introAlert().mode == IntegrationMode.CREDIT_CARD) {
            theme.applyStyle(R.style.Lanvato_DayNight_Card, true)
        } else {
            theme.applyStyle(R.style.Lanvato_DayNight_Account, true)
        }

        return theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_nubank_intro)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setTitle(null)
            setHomeAsUpIndicator(R.drawable.ic_close_outlined)
            setHomeButtonEnabled(true)
        }

        // The view is attached before the click listeners are set and before release is called, so
        // callbacks from the presenter have a view to reach.
        presenter.attachView(this)

        binding.apply {
            positiveButton.setOnClickListener {
                presenter.refresh()
            }
            negativeButton.setOnClickListener {
                presenter.loadIntro()
            }
        }

        // Called as the last step of onCreate, after the view and the listeners are in place.
        presenter.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onCreate.
        presenter.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Respond to the action bar's Up/Home button
            android.R.id.home -> presenter.loadIntro()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun openIntegration() {
        // Always opens the card integrator, with asIntro set, whatever the alert's mode is.
        startActivity(NubankCardIntegratorActivity.createIntent(this, asIntro = true))
        finish()
    }

    override fun openIntegrationManager() {
        // The mode and bank of the alert are passed on to the manager screen.
        startActivity(IntegrationManagerImp.createIntent(this, introAlert().mode, introAlert().bank))
        finish()
    }

    override fun openIntegrator() {
        // CREDIT_CARD opens the card integrator, and any other mode opens the account integrator;
        // in both cases this screen is finished.
        startActivity(if (introAlert().mode == IntegrationMode.CREDIT_CARD) {
            NubankCardIntegratorActivity.createIntent(this)
        } else {
            NubankAccountIntegratorActivity.createIntent(this)
        })
        finish()
    }

    override fun showIntroAlert(introAlert: IntegrationIntroAlert) {
        // The alert's image URL is used as a path inside the default Firebase Storage bucket.
        val reference = FirebaseStorage.getInstance().getReference(introAlert.getImageUrl())
        binding.imageView.loadStorageReference(reference)

        binding.titleText.text = introAlert.getTitle(this)
        binding.subtitleText.text = introAlert.getSubtitle(this)

        // A convertible alert shows the formatted label with its convertName, and otherwise a
        // fixed string is shown.
        binding.positiveButton.text = if (introAlert.isConvertToAutomatic()) {
            getString(R.string.nubank_intro_btn_positive_text, introAlert.convertName)
        } else {
            getString(R.string.vamos_la)
        }
    }

    /**
     * Reads the extra again on every call, and the cast throws if the extra is missing or has
     * another type.
     */
    private fun introAlert() = intent.extras?.getSerializable(EXTRA_DATA) as IntegrationIntroAlert

    companion object {
        private const val EXTRA_DATA = "EXTRA_DATA"

        fun createIntent(context: Context, introAlert: IntegrationIntroAlert): Intent {
            val intent = Intent(context, IntegratorIntroActivity::class.java)
            intent.putExtra(EXTRA_DATA, introAlert)
            return intent
        }
    }
}
