package br.com.lanvato.splash

import android.content.Intent
import android.os.Bundle
import kotlin.jvm.internal.Lambda

/**
 * Starts the activity in a new task, clearing the activities above it, with [extras]
 */
internal class SplashScreenActivityClearTopIntentSetup(private val extras: Bundle) : Lambda<Unit>(1), (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        // setFlags replaces any earlier flags instead of combining with them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Extras are added to the intent.
        intent.putExtras(extras)
    }
}
