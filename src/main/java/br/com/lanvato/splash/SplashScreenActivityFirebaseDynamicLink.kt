package br.com.lanvato.splash

import android.content.Intent
import android.net.Uri
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.MainActivity
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import app.util2.DeepLinkResolver
import app.extensions.NoOpIntentConsumer
import app.extensions.openPlayStore
import app.settings.AppSettings

/**
 * Handle Firebase Dynamic Links and Apps Link deep links
 */
internal suspend fun SplashScreenActivity.handlerFirebaseDynamicLink(data: PendingDynamicLinkData?) {
    // A missing pending link, or data without a link, leads to a normal startup.
    if (data == null || data.link == null) {
        initializeWithoutDynamicLink()
        return
    }

    val deepLink: Uri = data.link ?: run {
        initializeWithoutDynamicLink()
        return
    }

    // Known deep link targets open directly
    val dataString = deepLink.toString()
    // Matching uses the path of the full link string, not a scheme base as for Apps Links.
    val target = DeepLinkResolver.findTargetByPath(DeepLinkResolver.DeepLinkTarget.values(), dataString)
    if (target != null) {
        navigateToMainWithExtras(target.createOneLinkBundle(dataString))
        return
    }

    // Otherwise fall back to Dynamic Link handling: a notification's keys in the link's query open their screen
    if (handleDeepLink(deepLink)) return
    // Saves the link's invite before the affiliate check below reads AppSettings.
    checkDeepLink(deepLink)

    if (AppSettings.inviteUserIsAffiliate) {
        val intent = Intent(this, MainActivity::class.java).apply { NoOpIntentConsumer.invoke(this) }
        // A negative request code means no result is returned, as with startActivity.
        startActivityForResult(intent, -1, null)
        // Zero resource ids turn off the transition animation.
        overridePendingTransition(0, 0)
        finish()
        return
    }

    // Handle special deep link parameters
    if (deepLink.getBooleanQueryParameter("rate_app", false)) {
        this.openPlayStore()
        return
    }

    if (deepLink.getBooleanQueryParameter("subscription", false)) {
        SubscriptionActivity.start(this, null, null, true)
        return
    }

    // The link carried no recognised parameter.
    initializeWithoutDynamicLink()
}
