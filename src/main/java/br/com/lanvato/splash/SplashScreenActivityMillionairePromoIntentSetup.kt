package br.com.lanvato.splash

import android.content.Intent
import kotlin.jvm.internal.Lambda

/**
 * Starts the activity in a new task, bringing an existing instance to the front, for the "milionário" promotion
 */
internal object SplashScreenActivityMillionairePromoIntentSetup : Lambda<Unit>(1), (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        // setFlags replaces earlier flags. The promotion is signalled only by the boolean extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        intent.putExtra("promocao_milionario", true)
    }
}
