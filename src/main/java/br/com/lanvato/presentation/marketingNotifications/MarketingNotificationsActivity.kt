/*
 * Shows the marketing notification preferences screen as a tabbed pager with one email blacklist
 * tab, and turns events from the shared view model into dialogs, a toast or closing the screen.
 * onCreate wires the toolbar, pager and tabs, then observes the view model's events, which
 * handleViewState dispatches. Closing is gated by finish, which asks the view model for a discard
 * prompt while changes are unsaved and no prompt has been shown yet.
 */
package br.com.lanvato.presentation.marketingNotifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import app.adapter.TabsPagerAdapter
import app.base.ViewBindingActivity
import app.blacklist.BlacklistEvent
import app.blacklist.EmailBlacklistFragment
import app.blacklist.MarketingNotificationsViewModel
import app.dialog.LottieDialog
import app.ui3.showToastResource
import app.ui.binding.MarketingNotificationsBinding
import br.com.galdator.controller.R
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MarketingNotificationsActivity : ViewBindingActivity<MarketingNotificationsBinding>() {

    /**
     * Koin resolves the view model on first use, and NONE mode adds no locking around that first
     * call.
     */
    private val viewModel: MarketingNotificationsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<MarketingNotificationsViewModel>()
    }

    /**
     * The order of this list must match the title array passed to the adapter: one fragment, one
     * title.
     */
    private val fragments: List<Fragment> by lazy {
        listOf(EmailBlacklistFragment())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick)
        binding.viewPager.setAdapter(
            TabsPagerAdapter(
                supportFragmentManager,
                this,
                fragments,
                intArrayOf(R.string.email)
            )
        )
        binding.viewPager.offscreenPageLimit = 3
        binding.tabBar.setupWithViewPager(binding.viewPager)
        // Observing with the activity as lifecycle owner delivers events only while the activity
        // is started.
        viewModel.events.observe(this, this::handleViewState)
    }

    /**
     * Going through onBackPressed routes the toolbar arrow into finish, so the unsaved-change
     * check covers it too.
     */
    private fun onNavigationClick(view: View) {
        onBackPressed()
    }

    override fun finish() {
        // With unsaved changes, saved false and promptShown false, the prompt is requested; if any
        // one of these differs, the activity closes.
        if (viewModel.hasUnsavedChanges() && !viewModel.saved && !viewModel.promptShown) {
            viewModel.showDiscardPrompt()
        } else {
            super.finish()
        }
    }

    private fun handleViewState(event: BlacklistEvent) {
        when (event) {
            is BlacklistEvent.ShowConfirmation -> showConfirmationDialog()
            is BlacklistEvent.Saved -> {
                // The success dialog cannot be cancelled, so the OK button is the only way out,
                // and it also calls cancelPrompt.
                LottieDialog()
                    .setLayout(R.layout.dialog_default_lanvato_variant)
                    .setTheme(R.style.Lanvato_DayNight_Onboarding_Alert)
                    .setTitle(R.string.marketing_saved_dialog_title)
                    .setDescription(R.string.marketing_saved_dialog_description)
                    .setImage(R.drawable.img_marketing_prefs_saved)
                    .setDialogCancelable(false)
                    .setPositiveButton(android.R.string.ok, object : LottieDialog.PositiveListener {
                        override fun onClick(lanvatoAlertDialog: LottieDialog) {
                            lanvatoAlertDialog.dismiss()
                            viewModel.cancelPrompt()
                        }
                    }).show(supportFragmentManager, "DoneDialog")
            }
            is BlacklistEvent.Error<*> -> {
                // The error's payload is ignored, and one generic message is shown for every
                // error.
                showToastResource(R.string.erro_default)
            }
            is BlacklistEvent.Close -> {
                // Close re-enters the overridden finish, so it is subject to the same check.
                finish()
            }
            // The email fragment shows its own dialog for this event.
            is BlacklistEvent.ShowDialogEvent -> Unit
        }
    }

    private fun showConfirmationDialog() {
        LottieDialog()
            .setLayout(R.layout.dialog_default_lanvato_variant)
            .setTheme(R.style.Lanvato_DayNight_Onboarding_Alert)
            .setTitle(R.string.marketing_confirm_dialog_title)
            .setDescription(R.string.marketing_confirm_dialog_description)
            .setImage(R.drawable.img_attention_smartphone)
            .setDialogCancelable(false)
            .setPositiveButton(R.string.marketing_confirm_dialog_button_positive, object : LottieDialog.PositiveListener {
                override fun onClick(lanvatoAlertDialog: LottieDialog) {
                    lanvatoAlertDialog.dismiss()
                    // Saving happens only after the user confirms here.
                    viewModel.confirmSavePreferences()
                }
            })
            .setNeutralButton(
                R.string.marketing_confirm_dialog_button_negative,
                object : LottieDialog.NeutralListener {
                    override fun onClick(lanvatoAlertDialog: LottieDialog) {
                        lanvatoAlertDialog.dismiss()
                        // The negative button dismisses the dialog and calls dismissPrompt instead
                        // of saving.
                        viewModel.dismissPrompt()
                    }
                }).show(supportFragmentManager, "ConfirmationDialog")
    }

    override fun inflateBinding(layoutInflater: LayoutInflater): MarketingNotificationsBinding {
        return MarketingNotificationsBinding.inflate(layoutInflater)
    }
}
