/*
 * Handles an integration action by writing two settings and then posting a maximum-priority
 * notification whose tap opens the splash screen with a force-sync extra. Title and message come
 * from the args bundle and fall back to empty strings when absent.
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

class ForceSyncFlagNotificationAction(
  private val appConfigRepository: SettingsStore,
  private val forceSync: Boolean,
) : IntegrationAction {

  override fun execute(context: Context, args: Bundle) {
    // Stores the constructor flag, so the caller decides the value written here; compact is then
    // always cleared.
    appConfigRepository.setFirstRun(forceSync)
    appConfigRepository.setCompact(false)
    val title = args.getString("notificationTitle") ?: ""
    val message = args.getString("notificationMessage") ?: ""
    val notificationIntent = Intent(context, SplashScreenActivity::class.java)
    notificationIntent.putExtra("br.com.lanvato.utils.LanvatoIntent.forceSync", true)
    // FLAG_IMMUTABLE is required for PendingIntents when targeting Android 12 and later; with
    // request code 0, FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this
    // intent's extras.
    val pendingIntent =
      PendingIntent.getActivity(
        context,
        0,
        notificationIntent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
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
    // A random id from 1 to 9999 keeps each posted notification from replacing the previous one,
    // except when two draws collide.
    val id = (1..9999).random()
    // Posting failures are printed and swallowed, so execute returns normally even when no
    // notification appears.
    try {
      NotificationManagerCompat.from(context).notify(id, builder.build())
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
}
