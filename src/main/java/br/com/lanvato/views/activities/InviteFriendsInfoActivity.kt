/*
 * Shows an informational invite-friends screen in which the toolbar close icon and the close
 * button both finish the activity and a rules button opens an external page. onCreate wires these
 * listeners after super.onCreate and finds the buttons through a per-activity view cache.
 */
package br.com.lanvato.views.activities

import android.os.Bundle
import android.view.View
import app.extensions.openInBrowser
import app.res.ViewIds
import br.com.galdator.controller.R
import com.google.android.material.button.MaterialButton

class InviteFriendsInfoActivity : BaseDetailActivity() {

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    // Looks up a view by id; only views that were found are cached.
    fun findViewCached(id: Int): View? {
        // A null here means the id was never found before, so findViewById runs again on every
        // call for an id that is absent.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inside apply the receiver is the toolbar, so this@InviteFriendsInfoActivity is needed to
        // pass the activity.
        toolbar.apply {
            setNavigationOnClickListener { finishOnNavigate(this@InviteFriendsInfoActivity, it) }
            setNavigationIcon(R.drawable.ic_close_outlined)
        }

        (findViewCached(ViewIds.closeButton) as MaterialButton).setOnClickListener { finishOnCancel(this, it) }

        (findViewCached(ViewIds.rulesButton) as MaterialButton).setOnClickListener { openReferralRules(this, it) }
    }

    override fun getLayoutResource(): Int = R.layout.activity_invite_friends_info

    companion object {

        /**
         * Companion members have no activity instance, so each handler receives it explicitly.
         */
        private fun finishOnNavigate(activity: InviteFriendsInfoActivity, view: View) {
            activity.finish()
        }

        private fun finishOnCancel(activity: InviteFriendsInfoActivity, view: View) {
            activity.finish()
        }

        private fun openReferralRules(activity: InviteFriendsInfoActivity, view: View) {
            // Always opens this fixed rules address through the activity's openInBrowser
            // extension.
            activity.openInBrowser("https://www.finance-app.example/RegulamentoIndiqueGanhe")
        }

    }

}
