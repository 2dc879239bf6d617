/*
 * This is a function over Intent that leaves every intent unchanged. The shared instance avoids
 * creating new ones.
 */
package app.extensions

import android.content.Intent

class EmptyIntentConfigurator: (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        configure(intent)
    }

    fun configure(intent: Intent) {

    }

    companion object {
        val instance = EmptyIntentConfigurator()
    }
}
