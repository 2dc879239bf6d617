package br.com.lanvato.splash

import android.content.Intent
import android.os.Bundle
import kotlin.jvm.internal.Lambda

/**
 * Starts the activity in a new task, bringing an existing instance to the front, with [extras]
 */
internal class SplashScreenActivityReorderToFrontIntentSetup(private val extras: Bundle) : Lambda<Unit>(1), (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        // setFlags replaces any flags already on the intent instead of adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        // Extras are added to the intent.
        intent.putExtras(extras)
    }
}
