package notification

import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat

/**
 * The notification channels that LanvatoApp creates at start. Creating a channel that exists
 * again only renames it.
 */
object NotificationChannels {

    fun createChannel(context: Context, id: String, name: String, importance: Int) {
        val channel = NotificationChannelCompat.Builder(id, importance).setName(name).build()
        NotificationManagerCompat.from(context).createNotificationChannel(channel)
    }

    /** The channel of general notifications, at default importance. */
    fun createDefaultChannel(context: Context, id: String, name: String) {
        createChannel(context, id, name, NotificationManagerCompat.IMPORTANCE_DEFAULT)
    }
}
