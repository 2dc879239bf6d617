package br.com.lanvato.services

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import br.com.lanvato.views.activities.MainActivity
import app.util2.DeepLinkResolver

class RouteNavigatorReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null || context == null) {
            return
        }

        when (intent.action) {
            "action.lanvato.route.navigate" -> {
                // Senders must use this exact dotted string as the extra key.
                val route : String? = intent.getStringExtra("br.com.lanvato.utils.LanvatoIntent.navigationRoute")
                if(route == null) {
                    val navigationIntent = Intent(context, MainActivity::class.java).also {
                        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                        // Activity.
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(navigationIntent, null)
                } else {
                    // When findTargetByBase returns null, nothing is started.
                    DeepLinkResolver.findTargetByBase(DeepLinkResolver.DeepLinkTarget.values(), "lanvato://", route)?.let {
                        Intent(context, MainActivity::class.java).apply {
                            putExtras(it.createOneLinkBundle(route))
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }.let {
                            context.startActivity(it,null)
                        }
                    }
                }
            }
            else -> {}
        }
    }
}
