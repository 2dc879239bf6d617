/*
 * Builds implicit intents limited to this app's package, each carrying either a force-sync flag or
 * a navigation route as an extra.
 */
package app.intents

import android.content.Context
import android.content.Intent

object AppIntents {

    fun forceSyncIntent(context: Context, forceSync: Boolean): Intent {
        return internalIntent(context, "action.lanvato.main.open").putExtra(
            "br.com.lanvato.utils.LanvatoIntent.forceSync",
            forceSync
        )
    }

    fun navigationIntent(context: Context, route: String): Intent {
        return internalIntent(context, "action.lanvato.route.navigate").putExtra(
            "br.com.lanvato.utils.LanvatoIntent.navigationRoute",
            route
        )
    }

    private fun internalIntent(context: Context, action: String): Intent {
        // setPackage limits resolution to components in the calling context's own package, so
        // other apps do not receive these actions.
        return Intent(action).setPackage(context.packageName)
    }
}
