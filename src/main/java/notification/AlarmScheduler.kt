package notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import br.com.lanvato.notifications.NotificacaoComprarPremiumService
import br.com.lanvato.notifications.NotificacaoPendentes
import br.com.lanvato.notifications.NotificacaoServicePrimeiroAlmoco
import br.com.lanvato.notifications.NotificacaoUsabilidadeService
import java.util.Calendar

/**
 * The daily alarms of the app's own notifications. Each receiver decides on delivery whether it
 * has anything to say (pending transactions, first days of use, days without use, no
 * subscription); the hours here only spread them over the day.
 */
object AlarmScheduler {

    fun scheduleAlarms(context: Context) {
        schedule(context, NotificacaoServicePrimeiroAlmoco::class.java, 12)
        schedule(context, NotificacaoComprarPremiumService::class.java, 18)
        schedule(context, NotificacaoUsabilidadeService::class.java, 19)
        schedule(context, NotificacaoPendentes::class.java, 20)
    }

    private fun schedule(context: Context, receiver: Class<out BroadcastReceiver>, hour: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
        val calendar = Calendar.getInstance().apply {
            if (get(Calendar.HOUR_OF_DAY) >= hour) add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // One request code per receiver, so that each alarm replaces only its own earlier one.
        val pendingIntent = PendingIntent.getBroadcast(
            context, receiver.name.hashCode(), Intent(context, receiver),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
    }
}
