/*
 * Supplies an Intent callback that ignores every intent it receives.
 */
package app.extensions

import android.content.Intent

object NoOpIntentConsumer : (Intent) -> Unit {

    override fun invoke(intent: Intent) = Unit
}
