/*
 * Sets the first-run setting to true, then posts a notification that opens the splash screen with
 * a forced-sync extra when tapped; the title and message come from the Bundle and may be null.
 */
package app.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import integration.action.IntegrationAction
import br.com.galdator.controller.R
import br.com.lanvato.splash.SplashScreenActivity
import app.config.SettingsStore

class AppSyncNotificationAction(
    private val appConfigRepository: SettingsStore
) : IntegrationAction {

    override fun execute(context: Context, args: Bundle) {
        appConfigRepository.setFirstRun(true)

        val title = args.getString("notificationTitle")
        val message = args.getString("notificationMessage")

        val intent = Intent(context, SplashScreenActivity::class.java).apply {
            putExtra("br.com.lanvato.utils.LanvatoIntent.forceSync", true)
        }

        // Request code 0 with the same splash target and no data yields one shared PendingIntent.
        // FLAG_UPDATE_CURRENT overwrites its extras, which here are always forceSync true.
        // FLAG_IMMUTABLE is the mutability flag that apps targeting Android 12 or later must give.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(context, "lanvato_channel_general")
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setSmallIcon(R.drawable.ic_logo_notification)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))

        // Any value from 1 to 9999; an id already on screen is replaced rather than added.
        val notificationId = (1..9999).random()

        // An exception from posting is printed and dropped, so a failed post does not reach the
        // caller.
        try {
            NotificationManagerCompat.from(context).notify(notificationId, builder.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
