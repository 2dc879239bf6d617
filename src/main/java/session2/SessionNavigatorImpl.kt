/*
 * Implements AppInfo by opening SessionHandleActivity from the injected Context.
 */
package session2

import android.content.Context
import android.content.Intent
import br.com.lanvato.common.session.presentation.SessionHandleActivity

internal class SessionNavigatorImpl(
    private val context: Context,
) : AppInfo {

    override fun navigateToSessionHandler() {
        val intent = Intent(context, SessionHandleActivity::class.java)
            .apply {
                // Required when starting an activity from a non-Activity Context such as the
                // application context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        context.startActivity(intent)
    }

}
