/*
 * Hosts a guided tour of onboarding screens and routes every step through onNavigate. Tour steps
 * replace the fragment in one container, move a three-dot indicator and save the step ordinal with
 * OnboardingConfig. Form and trial steps start other activities with request codes 1001, 2001 and
 * 3001. Form results become an onResumeAction that onPostResume runs, while the trial result leads
 * straight to MainActivity; SYNC and CLOSE end the tour after saving a step value.
 */
package br.com.lanvato.onboarding.tour

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.navigation.NavigationListener
import app.navigation.ScreenDestination
import app.onboarding.OnboardingConfig
import app.onboarding.reminder.OnboardingReminderFragment
import app.onboarding.reminder.OnboardingTourAccountFragment
import app.onboarding.reminder.OnboardingTourCreditCardFragment
import app.onboarding.reminder.OnboardingTourMainFragment
import app.extensions.hide
import app.extensions.logEventSimple
import app.extensions.setVisible
import app.settings.AppSettings
import br.com.galdator.controller.R
import br.com.lanvato.onboarding.signup.OnboardingSignUpSuccessActivity
import br.com.lanvato.premium.trial.TrialPremiumActivity
import br.com.lanvato.views.activities.FormAccountActivity
import br.com.lanvato.views.activities.FormCreditCardActivity
import br.com.lanvato.views.activities.MainActivity
import com.google.android.material.appbar.MaterialToolbar
import base.ToolbarActivity
import me.relex.circleindicator.CircleIndicator

class OnboardingTourActivity : ToolbarActivity(), NavigationListener {

    /**
     * Set in onActivityResult and run from onPostResume, so the navigation it triggers happens
     * once the activity is resumed. It is reset after it runs, so a later resume does not repeat it.
     */
    private var onResumeAction: () -> Unit = {}

    /**
     * No back stack entry is added, so back press does not step back through fragments; it reaches
     * onBackPressed and closes the activity.
     */
    private fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left,
                R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_right
            )
            .replace(R.id.contentFragment, fragment)
            .commit()
    }

    /**
     * Position -1 hides the indicator; 0 to 2 select one of the three dots created in onCreate.
     */
    private fun updateIndicator(position: Int) {
        findViewById<CircleIndicator>(R.id.indicator).setVisible(position != -1)
        findViewById<CircleIndicator>(R.id.indicator).animatePageSelected(position)
    }

    /**
     * Request code 2001 is matched in onActivityResult; an OK result later moves the tour to
     * REMINDER.
     */
    private fun openCreditCardForm() {
        startActivityForResult(
            FormCreditCardActivity.newIntent(
                this,
                true
            ), 2001
        )
    }

    /**
     * Request code 1001; an OK result later moves the tour to CREDIT_CARD.
     */
    private fun openAccountForm() {
        startActivityForResult(
            FormAccountActivity.createIntent(this, isFirstStep = true),
            1001
        )
    }

    /**
     * CLEAR_TASK with NEW_TASK starts MainActivity as the root of a fresh task. Activity.RESULT_OK
     * is -1, and a negative request code returns no result, so the call acts as a plain start.
     */
    private fun navigateToMainAndFinish() {
        val intent = Intent(this, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivityForResult(intent, Activity.RESULT_OK, null)
        finish()
    }

    private fun navigateToSignUpSuccess() {
        val intent = Intent(this, OnboardingSignUpSuccessActivity::class.java).apply {
            putExtra("ARG_NEW_USER", true)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivityForResult(intent, Activity.RESULT_OK, null)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Request code 3001 leads to MainActivity whatever result the trial screen returns.
     */
    private fun openTrialPremium() {
        startActivityForResult(
            Intent(this, TrialPremiumActivity::class.java),
            3001
        )
    }

    override fun onNavigate(step: ScreenDestination) {
        when (step) {
            ScreenDestination.START -> {
                showFragment(OnboardingTourMainFragment.create())
                updateIndicator(-1)
                OnboardingConfig.saveTourStep(this, step.ordinal)
            }
            ScreenDestination.ACCOUNT -> {
                showFragment(OnboardingTourAccountFragment.create())
                updateIndicator(0)
                OnboardingConfig.saveTourStep(this, step.ordinal)
            }
            ScreenDestination.CREDIT_CARD -> {
                showFragment(OnboardingTourCreditCardFragment.create())
                updateIndicator(1)
                OnboardingConfig.saveTourStep(this, step.ordinal)
            }
            // REMINDER_EDIT opens the same fragment in edit mode, hides the indicator and leaves
            // the saved step unchanged, while REMINDER shows the third dot and saves its ordinal.
            ScreenDestination.REMINDER, ScreenDestination.REMINDER_EDIT -> {
                val isStepEdit = step == ScreenDestination.REMINDER_EDIT
                showFragment(OnboardingReminderFragment.newInstance(isStepEdit))
                updateIndicator(if (!isStepEdit) 2 else -1)
                if (!isStepEdit) OnboardingConfig.saveTourStep(this, step.ordinal)
            }
            ScreenDestination.CREDIT_CARD_FORM -> {
                openCreditCardForm()
            }
            ScreenDestination.ACCOUNT_FORM -> {
                openAccountForm()
            }
            ScreenDestination.SYNC -> {
                OnboardingConfig.saveTourStep(this, step.ordinal)
                navigateToSignUpSuccess()
            }
            ScreenDestination.TRIAL -> {
                openTrialPremium()
            }
            ScreenDestination.CLOSE -> {
                // -1 is stored instead of an ordinal, as after the trial screen.
                OnboardingConfig.saveTourStep(this, -1)
                finish()
            }
            else -> {}
        }
    }

    /**
     * Form results are not acted on here, because onActivityResult runs before the activity is
     * resumed and committing a fragment transaction after state is saved throws. For example, when
     * the account form returns RESULT_OK, the stored action logs two events and shows CREDIT_CARD
     * after resume. A cancelled form leaves the current screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            requestCode == 1001 && resultCode == Activity.RESULT_OK -> {
                onResumeAction = {
                    logEventSimple("USER_JOURNEY_ACCOUNT_CREATED")
                    logEventSimple("USER_JOURNEY_ONBOARDING_FILLED")
                    onNavigate(ScreenDestination.CREDIT_CARD)
                }
            }
            requestCode == 2001 && resultCode == Activity.RESULT_OK -> {
                onResumeAction = {
                    logEventSimple("USER_JOURNEY_CREDIT_CARD_CREATED")
                    logEventSimple("USER_JOURNEY_ONBOARDING_FILLED")
                    onNavigate(ScreenDestination.REMINDER)
                }
            }
        }

        // Checked apart from the when and without testing resultCode, so closing the trial screen
        // in any way ends the tour and opens MainActivity.
        if (requestCode == 3001) {
            OnboardingConfig.saveTourStep(this, -1)
            navigateToMainAndFinish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding_tour)

        AppSettings.loadSettings(this)
        setToolbar(findViewById<MaterialToolbar>(R.id.toolbar))
        actionBarController?.setTitle(null)
        actionBarController?.setDisplayHomeAsUpEnabled(false)

        // A missing or non-ScreenDestination extra falls back to START.
        val step = intent.getSerializableExtra(EXTRA_STEP) as? ScreenDestination ?: ScreenDestination.START

        // Three dots with the first selected, kept hidden until a tour step at position 0 to 2
        // shows them.
        findViewById<CircleIndicator>(R.id.indicator).createIndicators(3, 0)
        findViewById<CircleIndicator>(R.id.indicator).hide()
        onNavigate(step)
    }

    override fun onPostResume() {
        super.onPostResume()
        onResumeAction()
        onResumeAction = {}
    }

    /**
     * Unlike CLOSE, back press finishes without saving a tour step.
     */
    override fun onBackPressed() {
        finish()
    }

    companion object {
        private const val EXTRA_STEP = "EXTRA_STEP"

        /**
         * The step travels as a Serializable extra and is read back in onCreate.
         */
        fun createIntent(context: Context, step: ScreenDestination): Intent {
            return Intent(context, OnboardingTourActivity::class.java).apply {
                putExtra(EXTRA_STEP, step)
            }
        }
    }
}
