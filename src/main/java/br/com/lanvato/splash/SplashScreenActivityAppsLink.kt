/*
 * Routes an Apps Link URI: a URI matching a known deep link target opens the main screen with that
 * target's bundle, and anything else falls back to normal start-up.
 */
package br.com.lanvato.splash

import android.net.Uri
import app.util2.DeepLinkResolver

/**
 * Handle generic Apps Link deep links
 */
internal suspend fun SplashScreenActivity.handlerAppsLink(uri: Uri) {
    val uriString = uri.toString()
    val scheme = uri.scheme

    if (scheme == null || uriString.isEmpty()) {
        initializeWithoutDynamicLink()
        return
    }

    val target = DeepLinkResolver.findTargetByBase(DeepLinkResolver.DeepLinkTarget.values(), "$scheme://", uriString)
    if (target != null) {
        navigateToMainWithExtras(target.createOneLinkBundle(uriString))
    } else {
        initializeWithoutDynamicLink()
    }
}
