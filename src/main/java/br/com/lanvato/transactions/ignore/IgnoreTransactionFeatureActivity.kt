/*
 * Hosts a paged walkthrough whose page count comes from the IgnoreTransactionStep entries. One
 * button steps forward or closes the screen, and back handling steps backward or closes it.
 * Opening the screen records in settings that the intro was shown and turns auto-sync on. The
 * companion adds two entry points: a non-cancelable info dialog that links to the help center, and
 * a tap-target tooltip anchored on a given view, each reporting closure through a callback.
 */
package br.com.lanvato.transactions.ignore

import analytics2.AnalyticsSession
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2
import base.ToolbarActivity
import viewbinding.ViewBindingDelegate
import br.com.galdator.controller.R
import app.ui.binding.OnboardingBinding
import br.com.lanvato.help_center.HelpCenterActivity
import app.config.SettingsStore
import app.dialog.LottieDialog
import app.extensions.dpToPx
import ignore.transaction.IgnoreTransactionStep
import ignore.transaction.IgnoreTransactionStepsAdapter
import org.koin.android.ext.android.getKoin
import app.preferences2.PreferenceSection
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal

class IgnoreTransactionFeatureActivity : ToolbarActivity() {
    /**
     * Resolved from Koin on first use; NONE skips locking because it is only read from onCreate on
     * the main thread.
     */
    private val viewModel: SettingsStore by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get()
    }

    private val binding: OnboardingBinding by ViewBindingDelegate.create(
        OnboardingBinding::class.java
    )

    /**
     * Walks back one page while not on the first page; only on page 0 does the usual back behavior
     * run, so back undoes the forward steps one at a time.
     */
    override fun onBackPressed() {
        val currentItem = binding.viewPager.currentItem
        if (currentItem > 0) {
            binding.viewPager.setCurrentItem(
                currentItem - 1, true
            )
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ignore_transaction_featured)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setTitle(null)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close_outlined)


        // Written on every creation of the activity, so the flag is set as soon as the walkthrough
        // is opened, not when it is completed.
        viewModel.saveParameters(PreferenceSection.IGNORE_TRANSACTIONS.path, mapOf(
            "did-show-intro-alert" to true
        ))

        viewModel.setAutoSync(true)

        binding.viewPager.adapter = IgnoreTransactionStepsAdapter(this)
        binding.indicator.setViewPager(binding.viewPager)

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // The button label tracks the page: on the last step (for example index 2 of three
                // steps) it reads as a confirmation, and elsewhere as next.
                if (position == IgnoreTransactionStep.values().lastIndex) {
                    binding.btnPositive.setText(R.string.entendi)
                } else {
                    binding.btnPositive.setText(R.string.proximo)
                }
            }
        })

        binding.btnPositive.setOnClickListener {
            val currentItem = binding.viewPager.currentItem
            // Mirrors the label rule above: before the last index a click advances one page, and
            // on the last one it closes the activity.
            if (currentItem < IgnoreTransactionStep.values().lastIndex) {
                binding.viewPager.setCurrentItem(
                    currentItem.inc(), true
                )
            } else {
                finish()
            }
        }
        binding.btnNegative.setOnClickListener {
            // Routed through onBackPressed so the negative button shares its page-by-page backward
            // rule.
            onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar icon ends the activity from any page, unlike back, which steps through the
        // pages.
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {

        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, IgnoreTransactionFeatureActivity::class.java)
        }

        /**
         * Built with setDialogCancelable(false), and both buttons dismiss it. The optional
         * dismissCallback runs from the dismiss listener, so callers learn the dialog closed
         * whichever button was used.
         */
        fun showIgnoreDialog(context: Context, fragmentManager: FragmentManager, theme: Int, dismissCallback: (() -> Unit)? = null) {
            LottieDialog()
                .setLayout(R.layout.dialog_default_lanvato_variant)
                .setTheme(theme)
                .setImage(R.drawable.img_phone_account_dashboard_menu)
                .setTitle(R.string.ignorar_transacao)
                .setDescription(R.string.ignorar_transacao_info)
                .setDialogCancelable(false)
                .setNeutralButton(R.string.quero_saber_mais, object : LottieDialog.NeutralListener {
                    override fun onClick(lanvatoAlertDialog: LottieDialog) {
                        lanvatoAlertDialog.dismiss()
                        context.startActivity(HelpCenterActivity.createIntent(
                            context,
                            AnalyticsSession.IGNORE_TRANSACTIONS
                        ))
                    }
                })
                .setPositiveButton(R.string.ok, object : LottieDialog.PositiveListener {
                    override fun onClick(lanvatoAlertDialog: LottieDialog) {
                        lanvatoAlertDialog.dismiss()
                    }
                })
                .setOnDismissListener(object : LottieDialog.DismissListener {
                    override fun onDismiss() {
                        dismissCallback?.invoke()
                    }
                })
                .show(fragmentManager, null)
        }

        fun buildTooltip(activity: Activity, view: View, onClosed: () -> Unit): MaterialTapTargetPrompt? {

            // An alpha of 230 out of 255 leaves both colors about 90% opaque, so the screen
            // beneath shows faintly through the prompt.
            val primaryColor = ColorUtils.setAlphaComponent(
                ContextCompat.getColor(activity, R.color.color_primary), 230
            )

            val surfaceColor = ColorUtils.setAlphaComponent(
                ContextCompat.getColor(activity, R.color.color_surface), 230
            )

            // Background and focal both use rectangle shapes with 24dp corners, converted to
            // pixels for the current screen density.
            val materialShapeDrawable = RectanglePromptBackground()
            materialShapeDrawable.setCornerRadius(
                activity.resources.dpToPx(24f),
                activity.resources.dpToPx(24f)
            )

            val triangleDrawable = RectanglePromptFocal()
            triangleDrawable.setCornerRadius(
                activity.resources.dpToPx(24f),
                activity.resources.dpToPx(24f)
            )

            // Touches outside the prompt are not captured, while taps on the focal are, and auto
            // dismiss/finish let the library close it. The returned prompt may be null, so callers
            // must handle that case.
            return MaterialTapTargetPrompt.Builder(activity)
                .setTarget(view)
                .setPrimaryText(R.string.ignorar_transacao).setSecondaryText(R.string.ignorar_transacao_hightlight)
                // Gravity.START
                .setTextGravity(8388611)
                .setAutoDismiss(true)
                .setAutoFinish(true)
                .setCaptureTouchEventOutsidePrompt(false)
                .setCaptureTouchEventOnFocal(true)
                .setBackgroundColour(primaryColor)
                .setFocalColour(surfaceColor)
                .setPromptFocal(triangleDrawable)
                .setPromptBackground(materialShapeDrawable)
                .setPromptStateChangeListener {
                        // Only the reason value checked below reaches onClosed; all other state
                        // changes are ignored.
                        _, reason ->
                    // state 4 is treated as the prompt being closed
                    if (reason == 4) {
                        onClosed()
                    }
                }
                .show()
        }
    }
}
