/*
 * Builds the broadcast PendingIntent for countdown notifications, aimed at the Storyly receiver
 * with a fixed action. The caller's flags gain FLAG_IMMUTABLE where the platform supports it.
 */
package notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.appsamurai.storyly.util.notification.StorylyNotificationReceiver

class CountdownNotifier(@JvmField val context: Context) {

    /**
     * Create a Countdown Notification PendingIntent
     */
    fun createPendingIntent(requestCode: Int, updateCurrent: Int) =
        PendingIntent.getBroadcast(
            context, requestCode,
            Intent(context, StorylyNotificationReceiver::class.java).apply {
                // Setting the package limits delivery to this app.
                `package` = context.packageName
                action = "com.appsamurai.peltedor.ACTION_COUNTDOWN_NOTIFICATION"
            }, PendingIntentFlags.withImmutableFlag(updateCurrent)
        )
}
