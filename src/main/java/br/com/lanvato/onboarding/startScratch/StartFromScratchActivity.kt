/*
 * Hosts the start-from-scratch screen with its own layout. It gives the inherited toolbar a close
 * icon that behaves the same as pressing back.
 */
package br.com.lanvato.onboarding.startScratch

import android.os.Bundle
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.BaseDetailActivity

class StartFromScratchActivity : BaseDetailActivity() {

    override fun getLayoutResource(): Int {
        return R.layout.activity_start_from_scratch
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.apply {
            setNavigationIcon(R.drawable.ic_close_outlined)
            setNavigationOnClickListener { onBackPressed() }
        }
    }
}
