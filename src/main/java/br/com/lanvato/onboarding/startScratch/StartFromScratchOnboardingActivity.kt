/*
 * Lets the user choose how to begin onboarding. The close icon and the start card both return to
 * MainActivity and finish this screen. The scratch card logs an analytics event, opens
 * StartFromScratchActivity and also finishes this screen.
 */
package br.com.lanvato.onboarding.startScratch

import android.content.Intent
import android.os.Bundle
import com.google.android.material.card.MaterialCardView
import app.extensions.logEvent
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.BaseDetailActivity
import br.com.lanvato.views.activities.MainActivity

class StartFromScratchOnboardingActivity : BaseDetailActivity() {

    override fun getLayoutResource(): Int {
        return R.layout.activity_start_from_scratch_onboarding
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.setNavigationIcon(R.drawable.ic_close_outlined)
        toolbar.setNavigationOnClickListener {
            val intent = Intent(this, MainActivity::class.java).apply {
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing MainActivity in
                // the task instead of stacking another copy on top.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            startActivity(intent)
            finish()
        }
        findViewById<MaterialCardView>(R.id.cardview_start).setOnClickListener {
            val intent = Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            }
            startActivity(intent)
            finish()
        }

        // The click is logged before navigating, so the event is recorded even though this
        // activity finishes right after.
        findViewById<MaterialCardView>(R.id.cardview_scratch).setOnClickListener {
            logEvent("START_FROM_SCRATCH_DIALOG_CLICKED")
            val intent = Intent(this, StartFromScratchActivity::class.java)
            startActivity(intent)
            // Finishing here means that pressing back from StartFromScratchActivity does not
            // return to this choice screen.
            finish()
        }
    }
}
