/*
 * Shows a pager of feature pages while an integration is pending, and reacts when a sync status
 * result arrives. The Boolean result from SyncStatusLiveData goes to handleFirstIntegrationResult,
 * which opens the integration flow, a success dialog or an error dialog. On every page change, the
 * buttons are set up again for one of three cases: the premium page, a connected user who still
 * has pages left, or the final action that marks a pending integration and returns to the main
 * screen. The integration mode from the navigation arguments sets the accent color, the theme
 * overlay, the pager content and which repository records are touched.
 */
package br.com.lanvato.integration.common.integrator_async

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.navArgs
import androidx.viewpager2.widget.ViewPager2
import app.dialog.LottieDialog
import app.extensions.logEvent
import app.extensions.setOnSafeClickListener
import app.ui3.gone
import app.ui3.visible
import base.ToolbarActivity
import br.com.galdator.controller.R
import app.ui.binding.ConnectingBinding
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.MainActivity
import domain.repository.IntegrationManagerImp
import domain.repository.IntegrationStore
import integration2.IntegrationAuthenticationStatus
import integration4.IntegrationStatus
import integrator2.FeatureAdapter
import integrator2.IntegrationFeature
import integrator2.IntegratorAsyncActivityArgs
import integrator2.SyncStatusLiveData
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class IntegratorAsyncActivity : ToolbarActivity() {

    /**
     * Read from the intent extras that createIntent writes, so every navArgs access depends on the
     * activity having been started with those extras.
     */
    private val navArgs by navArgs<IntegratorAsyncActivityArgs>()
    // The screen's layout is R.layout.connecting, set in onCreate; the binding is bound to its root.
    private val binding by lazy {
        // Because this is lazy, it must not be read before setContentView runs; earlier, the
        // content view has no child at index 0 to bind.
        ConnectingBinding.bind(findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
    }
    /**
     * Koin resolves this lazily, on first use inside a button click.
     */
    private val integrationRepository: IntegrationStore by inject()
    /**
     * Its isConnected check decides whether the pager shows a step-by-step "next" button.
     */
    private val firstIntegrationUseCase: IntegrationStatus by inject()

    /**
     * Built once from the integration mode; getItem(position) maps a pager position to an
     * IntegrationFeature, which the button logic compares against.
     */
    private val pagerAdapter by lazy {
        FeatureAdapter(
            this@IntegratorAsyncActivity,
            navArgs.integrationMode
        )
    }

    private val colorOnPrimary by lazy {
        ContextCompat.getColor(this@IntegratorAsyncActivity, R.color.color_on_primary)
    }

    /**
     * Chosen once per activity instance: the credit card primary color in CREDIT_CARD mode,
     * otherwise the general primary color.
     */
    private val accentColor by lazy {
        if (isCreditCardMode()) {
            ContextCompat.getColor(
                this@IntegratorAsyncActivity,
                R.color.color_primary_credit_card
            )
        } else {
            ContextCompat.getColor(this@IntegratorAsyncActivity, R.color.color_primary)
        }
    }

    private fun isCreditCardMode() = navArgs.integrationMode == IntegrationMode.CREDIT_CARD

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.connecting)
        trackInformativeViews()
        // Observed before the pager is wired up, so a sync result can end the screen no matter
        // which page is showing.
        SyncStatusLiveData(this).observe(this, Observer(::handleFirstIntegrationResult))

        binding.viewPager.adapter = pagerAdapter
        binding.viewIndicator.setViewPager(binding.viewPager)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // A coroutine is needed because isUserFirstIntegrationAndNotLastPage suspends.
                // lifecycleScope cancels it if the activity is destroyed before it finishes.
                lifecycleScope.launch {
                    // The premium check comes first, so the premium page always shows the
                    // subscribe button, even for a connected user on an earlier page.
                    if (pagerAdapter.getItem(position) == IntegrationFeature.PREMIUM) {
                        binding.buttonPositive.setText(R.string.subscribe_lanvato_premium)
                        binding.buttonPositive.setTextColor(Color.BLACK)
                        binding.buttonPositive.setBackgroundColor(Color.parseColor("#FFD469"))

                        binding.buttonPositive.setOnSafeClickListener {
                            openSubscription()
                        }

                        binding.buttonNegative.setText(R.string.integrator_async_button_text_positive)
                        binding.buttonNegative.visible()
                    } else if (isUserFirstIntegrationAndNotLastPage()) {
                        binding.buttonPositive.setText(R.string.proximo)
                        binding.buttonPositive.setTextColor(colorOnPrimary)
                        binding.buttonPositive.setBackgroundColor(accentColor)

                        binding.buttonPositive.setOnSafeClickListener {
                            // This branch is only reached when the current page is not
                            // HELP_CENTER, so moving one page forward stays inside the pager.
                            binding.viewPager.currentItem = binding.viewPager.currentItem + 1
                        }

                        binding.buttonNegative.setText(R.string.integrator_async_button_text_negative)
                        binding.buttonNegative.gone()
                    } else {
                        binding.buttonPositive.setText(R.string.integrator_async_button_text_positive)
                        binding.buttonPositive.setTextColor(colorOnPrimary)
                        binding.buttonPositive.setBackgroundColor(accentColor)

                        // Only the first PENDING integration of this mode is flagged with banner
                        // and saved. If there is none, the screen still goes to the main screen.
                        binding.buttonPositive.setOnSafeClickListener {
                            integrationRepository
                                .getByMode(navArgs.integrationMode)
                                .firstOrNull { it.status == IntegrationAuthenticationStatus.PENDING }
                                ?.let {
                                    it.banner = true
                                    integrationRepository.update(it)
                                }

                            goToMainScreen()
                        }

                        binding.buttonNegative.setText(R.string.integrator_async_button_text_negative)
                        binding.buttonNegative.gone()
                    }
                }
            }
        })
    }

    /**
     * Returns false when not connected. Otherwise it returns true unless the current page is
     * HELP_CENTER; for example, a connected user on a middle page gets true and sees "next".
     */
    private suspend fun isUserFirstIntegrationAndNotLastPage(): Boolean {
        if (!firstIntegrationUseCase.isConnected()) {
            return false
        }

        val lastPage = IntegrationFeature.HELP_CENTER
        return pagerAdapter.getItem(binding.viewPager.currentItem) != lastPage
    }

    /**
     * Hands control to the integration flow with the same mode, bank and issuerId, then closes
     * this screen so back does not return here.
     */
    private fun openIntegrationFlow() {
        IntegrationManagerImp.startIntegration(
            this,
            navArgs.integrationMode,
            navArgs.integrationBank,
            issuerId = navArgs.issuerId
        )
        finish()
    }

    private fun goToMainScreen() {
        val intentMain = Intent(this, MainActivity::class.java).apply {
            // CLEAR_TOP removes activities above an existing MainActivity in the task instead of
            // stacking another copy.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // A negative request code means no result is delivered back, so this acts like a plain
        // start.
        startActivityForResult(intentMain, -1, null)
        finish()
    }

    /**
     * Every getTheme call applies the mode-specific style with force set to true. Since this reads
     * navArgs, it relies on the intent extras already being present.
     */
    override fun getTheme(): Resources.Theme {
        val theme = super.getTheme()
        if (isCreditCardMode()) {
            theme.applyStyle(R.style.Lanvato_DayNight_Card_StatusLight, true)
        } else {
            theme.applyStyle(R.style.Lanvato_DayNight_StatusLight, true)
        }
        return theme
    }

    // Type 1 continues into the integration flow, type 2 shows the success dialog.
    private fun handleFirstIntegrationResult(result: Boolean) {
        // Any false result goes to the error dialog, and so does a true result with a type other
        // than 1 or 2; for example, result true with type 3 shows the error dialog.
        if (result && navArgs.type == 1) {
            openIntegrationFlow()
        } else if (result && navArgs.type == 2) {
            showSuccessDialog()
        } else {
            showErrorDialog()
        }
    }

    private fun trackInformativeViews() {
        // Only ACCOUNT mode with one of four banks logs an event; credit card mode or any other
        // bank logs nothing.
        val status = navArgs.integrationMode to navArgs.integrationBank
        if (status == Pair(IntegrationMode.ACCOUNT, IntegrationBank.ITAU)) {
            logEvent("ITAU_INFORMATIVE_DISPLAYED")
        }

        if (status == Pair(IntegrationMode.ACCOUNT, IntegrationBank.CAIXA)) {
            logEvent("CAIXA_INFORMATIVE_DISPLAYED")
        }

        if (status == Pair(IntegrationMode.ACCOUNT, IntegrationBank.BB)) {
            logEvent("BB_INFORMATIVE_DISPLAYED")
        }

        if (status == Pair(IntegrationMode.ACCOUNT, IntegrationBank.SANTANDER)) {
            logEvent("SANTANDER_INFORMATIVE_DISPLAYED")
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must acknowledge it, which retries by reopening
     * the integration flow.
     */
    private fun showErrorDialog() {
        LottieDialog()
            .setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setTitle(R.string.request_error_102)
            .setDialogCancelable(false)
            .setPositiveButton(R.string.entendi, object : LottieDialog.PositiveListener {
                override fun onClick(lanvatoAlertDialog: LottieDialog) {
                    lanvatoAlertDialog.dismiss()
                    openIntegrationFlow()
                }
            })
            .show(supportFragmentManager, null)
    }

    private fun showSuccessDialog() {
        val name = navArgs.integrationBank.getName(navArgs.integrationMode)
        // The card wording is the default and is replaced only for ACCOUNT mode; both strings are
        // formatted with the bank's mode-specific name.
        var message = getString(R.string.integrator_async_dialog_title_success_card, name)

        if (navArgs.integrationMode == IntegrationMode.ACCOUNT) {
            message = getString(R.string.integrator_async_dialog_title_success_account, name)
        }

        LottieDialog()
            .setImage(R.drawable.img_attention_graphic_smartphone_app)
            .setTitle(message)
            .setDialogCancelable(false)
            .setPositiveButton(R.string.entendi, object : LottieDialog.PositiveListener {
                override fun onClick(lanvatoAlertDialog: LottieDialog) {
                    lanvatoAlertDialog.dismiss()
                    goToMainScreen()
                }
            })
            .show(supportFragmentManager, null)
    }

    private fun openSubscription() {
        // Opens the subscription checkout with both optional arguments null, then closes this
        // screen.
        SubscriptionActivity.launchWithCheckout(this, null, null)
        finish()
    }

    companion object {
        /**
         * Packs the arguments through the generated Args builder so navArgs can read them back.
         * issuerId defaults to 0 when the caller has none.
         */
        fun createIntent(
            context: Context,
            mode: IntegrationMode,
            bank: IntegrationBank,
            type: Int,
            issuerId: Long = 0
        ): Intent {
            val intent = Intent(context, IntegratorAsyncActivity::class.java)
            val args = IntegratorAsyncActivityArgs.Builder(
                mode,
                bank,
                type,
                issuerId
            ).build()
            intent.putExtras(args.toBundle())
            return intent
        }
    }
}
