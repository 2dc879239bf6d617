package notification

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import br.com.galdator.controller.R

/** Builders for the app's local notifications, on the general channel that LanvatoApp creates. */
object NotificationHelper {

    @JvmStatic
    fun getBuilderCompat(context: Context): NotificationCompat.Builder =
        NotificationCompat.Builder(context, "lanvato_channel_general")

    @JvmStatic
    fun createBuilder(context: Context): NotificationCompat.Builder = getBuilderCompat(context)

    /** Posts a notification under [id] that opens [activity] when tapped. */
    @JvmStatic
    fun showNotification(context: Context, id: Int, title: String, text: String, activity: Class<out Activity>) {
        val intent = PendingIntent.getActivity(
            context, id, Intent(context, activity), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = getBuilderCompat(context)
            .setSmallIcon(R.drawable.ic_logo_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(intent)
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(id, notification)
    }
}
