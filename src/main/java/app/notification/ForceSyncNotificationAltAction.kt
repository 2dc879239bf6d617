/*
 * Marks first run as true and posts a maximum-priority notification; tapping it launches the
 * splash screen with the force-sync extra set. Title and message are taken from the args bundle
 * without defaults.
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
import app.config.SettingsStore
import br.com.galdator.controller.R
import br.com.lanvato.splash.SplashScreenActivity
import integration.action.IntegrationAction

class ForceSyncNotificationAltAction(private val appConfigRepository: SettingsStore) :
  IntegrationAction {

  override fun execute(context: Context, args: Bundle) {
    appConfigRepository.setFirstRun(true)
    // Absent keys give null, which NotificationCompat accepts, so the notification simply lacks
    // that text.
    val title = args.getString("notificationTitle")
    val message = args.getString("notificationMessage")
    val notificationIntent = Intent(context, SplashScreenActivity::class.java)
    notificationIntent.putExtra("br.com.lanvato.utils.LanvatoIntent.forceSync", true)
    // FLAG_IMMUTABLE is needed on Android 12 and later targets; FLAG_UPDATE_CURRENT lets an
    // existing PendingIntent with request code 0 carry these extras.
    val pendingIntent =
      PendingIntent.getActivity(
        context,
        0,
        notificationIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
      )
    val builder =
      NotificationCompat.Builder(context, "lanvato_channel_general")
        .setContentTitle(title)
        .setContentText(message)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true)
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
        .setSmallIcon(R.drawable.ic_logo_notification)
        .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
        .setStyle(NotificationCompat.BigTextStyle().bigText(message))
    // Picking a random id between 1 and 9999 lets successive notifications coexist; a repeated id
    // replaces the earlier one.
    val id = (1..9999).random()
    // Any exception while posting is printed and not rethrown, leaving the settings change in
    // place.
    try {
      NotificationManagerCompat.from(context).notify(id, builder.build())
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
}
