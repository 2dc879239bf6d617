package br.com.lanvato.splash

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import kotlinx.coroutines.tasks.await

// Em caso de falha, segue o fluxo padrão sem link dinâmico
@Suppress("TooGenericExceptionCaught", "SwallowedException")
internal suspend fun loadDynamicLink(activity: SplashScreenActivity): Pair<Boolean, PendingDynamicLinkData?> {
    /* found recebe true quando a busca do link dinâmico terminou sem erro */
    val found = try {
        val intent = activity.intent
        val dynamicLink = FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
        true to dynamicLink.await()
    } catch (ignored: Throwable) {
        false to null
    }
    return found
}
