/*
 * Shows the screen that confirms a finished registration. Close and done both end it with
 * RESULT_OK. Once showRewardOnce hands back a reward value, the callback hides the progress view,
 * writes the reward into the text, picks the image from the "new_store" preference and reveals the
 * title, message and points views.
 */
package br.com.lanvato.profile.form

import android.app.Activity
import android.content.SharedPreferences
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import br.com.galdator.controller.R
import br.com.lanvato.design_system.LanvatoProgressView
import br.com.lanvato.views.activities.BaseDetailActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import app.extensions.showRewardOnce
import app.extensions.hide
import app.extensions.show
import org.koin.android.ext.android.getKoin
import org.koin.core.qualifier.named
import app.res.ViewIds
import transition.TransitionUtil

class CompleteRegistrationSuccessActivity : BaseDetailActivity() {

    /**
     * Read from Koin under the "App" qualifier on first use, which happens only inside the reward
     * callback; NONE mode skips locking, so access is expected from one thread.
     */
    private val preferences by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<SharedPreferences>(named("App")) }

    override fun getLayoutResource(): Int = R.layout.activity_complete_registration_success

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_close_outlined))
        toolbar.setNavigationOnClickListener(::onCloseClicked)
        findViewById<MaterialButton>(ViewIds.done_button).setOnClickListener(::onDoneClicked)

        // runCatching swallows any failure while finding message_text or setting its movement
        // method, so onCreate still goes on to request the reward.
        runCatching {
            val message = findViewById<MaterialTextView>(ViewIds.message_text)
            message.movementMethod = ScrollingMovementMethod()
        }

        // Shows the points granted for completing the registration
        showRewardOnce(19) { reward ->
            TransitionUtil.beginTransition(findViewById(ViewIds.content_layout))
            // The reward value is formatted into points_reward_message once the progress view is
            // hidden.
            findViewById<LanvatoProgressView>(ViewIds.progress).hide()
            findViewById<MaterialTextView>(ViewIds.reward_text).text = getString(R.string.points_reward_message, reward)

            // getBoolean returns false when the key is absent, so the ic_store_free image is the
            // default.
            if (preferences.getBoolean("new_store", false))
                // The safe call leaves the screen working if the layout has no store_image view.
                findViewById<AppCompatImageView>(ViewIds.store_image)?.setImageResource(R.drawable.ic_nova_moeda)
            else
                findViewById<AppCompatImageView>(ViewIds.store_image)?.setImageResource(R.drawable.ic_store_free)

            // These views are revealed only here, so if the callback never runs they keep the
            // visibility set by the layout.
            findViewById<MaterialTextView>(ViewIds.title_text).show()
            findViewById<MaterialTextView>(ViewIds.message_text).show()
            findViewById<LinearLayout>(ViewIds.contentPoints).show()
        }
    }

    private fun onCloseClicked(v: View) {
        // Both close and done report RESULT_OK, so the caller cannot tell them apart.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun onDoneClicked(v: View) {
        setResult(Activity.RESULT_OK)
        finish()
    }
}
