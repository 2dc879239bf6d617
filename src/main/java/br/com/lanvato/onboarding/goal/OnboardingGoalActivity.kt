/*
 * Hosts the onboarding goal flow in a single content container. On a fresh start it shows the
 * goals list. Fragments report back through `OnboardingGoalCallback`. Picking a goal swaps in that
 * goal's fragment on the back stack. Finishing leads either to the tour, with the task cleared, or
 * to sign-up when there is no account. The up button walks back through the fragment back stack
 * before closing the activity. `setBackVisible` lets fragments toggle it.
 */
package br.com.lanvato.onboarding.goal

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import br.com.galdator.controller.R
import br.com.lanvato.onboarding.signup.OnboardingSignUpActivity
import br.com.lanvato.onboarding.tour.OnboardingTourActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import app.onboarding.OnboardingConfig
import onboarding.OnboardingGoal
import onboarding.OnboardingGoalCallback
import onboarding.OnboardingGoalFragment
import onboarding.OnboardingGoalsFragment
import app.navigation.ScreenDestination

class OnboardingGoalActivity : BaseDetailActivity(), OnboardingGoalCallback {

    override fun onGoalSelected(goal: OnboardingGoal) {
        // The four animations are enter, exit, pop-enter and pop-exit, so going back slides the
        // opposite way from going forward.
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left,
                R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_right
            )
            .replace(R.id.contentFragment, OnboardingGoalFragment.newInstance(goal))
            .addToBackStack("TAG_GOAL")
            .commit()
    }

    override fun onOnboardingCompleted() {
        // NEW_TASK with CLEAR_TASK discards the existing task, so back from the tour cannot return
        // to onboarding screens; finish ends this one explicitly too.
        OnboardingTourActivity.createIntent(this, ScreenDestination.START).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }.also(this::startActivity)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.title = null
        // The up arrow starts visible only when `isSignUpFirst()` returns false; fragments can
        // change this later through `setBackVisible`.
        supportActionBar?.setDisplayHomeAsUpEnabled(!OnboardingConfig.isSignUpFirst())
        
        // The arrow is wrapped and tinted with color_on_surface; if the drawable lookup returns
        // null, the resource id is set directly without a tint.
        val upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_left_outlined)
        if (upArrow != null) {
            val colorOnSurface = ContextCompat.getColor(this, R.color.color_on_surface)
            DrawableCompat.wrap(upArrow).apply {
                DrawableCompat.setTint(this, colorOnSurface)
            }.also { supportActionBar?.setHomeAsUpIndicator(it) }
        } else {
            supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)
        }

        // Only on a fresh start, because after recreation the fragment manager restores its
        // fragments and replacing again would discard the restored state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.contentFragment, OnboardingGoalsFragment())
                .commit()
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_onboarding_goal

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Returns true when a goal fragment was popped back to the list; with nothing to pop,
            // the user is on the list, so the activity closes.
            if (supportFragmentManager.popBackStackImmediate()) {
                return true
            } else {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onGoalCompletedWithoutAccount() {
        Intent(this, OnboardingSignUpActivity::class.java).also {
            // A negative request code means no result is delivered, so this behaves like
            // `startActivity` before this screen finishes.
            startActivityForResult(it, -1, null)
        }
        finish()
    }

    override fun setBackVisible(visible: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(visible)
    }

    companion object {
    }
}
