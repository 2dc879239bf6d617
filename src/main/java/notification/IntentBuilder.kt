package notification

import android.content.Context
import androidx.core.app.NotificationCompat

/** Notification builders on a named channel (the sync progress uses "lanvato_channel_sync"). */
object IntentBuilder {

    @JvmStatic
    fun createNotificationBuilder(context: Context, channelId: String): NotificationCompat.Builder =
        NotificationCompat.Builder(context, channelId)
}
