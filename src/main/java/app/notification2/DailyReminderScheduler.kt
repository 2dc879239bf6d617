/*
 * Keeps a daily reminder's hour, minute and index in the "App" shared preferences, and turns the
 * stored time into a repeating daily alarm that broadcasts to NotificationDailyReminderReceiver. A
 * stored 0:00 means off: scheduleReminder then cancels instead. cancelReminder writes 0:00 back,
 * so later schedule calls stay off. Schedule and cancel build the same PendingIntent (request code
 * 0, same receiver), which lets cancel find the alarm.
 */
package app.notification2

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import br.com.lanvato.notifications.NotificationDailyReminderReceiver
import java.util.Calendar

object DailyReminderScheduler {

    fun cancelReminder(context: Context) {
        setReminderTime(context, 0, 0)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        val pendingIntent = PendingIntent.getBroadcast(context, 0,
            Intent(context, NotificationDailyReminderReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent)
        }
    }

    fun getReminderIndex(context: Context): Int {
        val index = context.getSharedPreferences("App", Context.MODE_PRIVATE)
            .getInt("PREF_DAILY_REMINDER_INDEX", 0)
        // Indexes above 6 fall back to 0 and the reset is saved; for example, a stored 7 reads as
        // 0.
        if (index > 6) {
            setReminderIndex(context, 0)
            return 0
        }
        return index
    }

    fun getReminderTime(context: Context): Pair<Int, Int> {
        val preferences = context.getSharedPreferences("App", Context.MODE_PRIVATE)
        val hour = preferences.getInt("PREF_DAILY_REMINDER_TIME_HOUR", 0)
        val minute = preferences.getInt("PREF_DAILY_REMINDER_TIME_MINUTE", 0)
        return Pair(hour, minute)
    }

    /**
     * Any exception from scheduling is caught and its stack trace printed, so the caller carries
     * on.
     */
    fun scheduleReminderSafely(context: Context) {
        try {
            scheduleReminder(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun scheduleReminder(context: Context) {
        val (hour, minute) = getReminderTime(context)
        // 0:00 is the off value, the same one cancelReminder stores.
        if (hour == 0 && minute == 0) {
            cancelReminder(context)
            return
        }
        // Starts from the current moment with minute, second and millisecond replaced, then moves
        // a day ahead if today's target has passed.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
            // The hour is compared before it is overwritten; in the reminder's own hour, the
            // minute set above decides. For example, at 20:15 a 9:30 reminder, and at 9:45 a 9:30
            // reminder, move to 9:30 tomorrow.
            if (get(Calendar.HOUR_OF_DAY) > hour || get(Calendar.HOUR_OF_DAY) == hour && before(Calendar.getInstance())) add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, hour)
        }
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
        val pendingIntent = PendingIntent.getBroadcast(context, 0,
            Intent(context, NotificationDailyReminderReceiver::class.java),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        if (alarmManager != null && pendingIntent != null) {
            // The first trigger is the calendar time, then roughly once a day, waking the device;
            // inexact delivery lets the system shift it.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis,
                AlarmManager.INTERVAL_DAY, pendingIntent)
        }
    }

    fun setReminderIndex(context: Context, hIndex: Int) {
        val editor = context.getSharedPreferences("App", Context.MODE_PRIVATE).edit()
        // Same bound as getReminderIndex: setReminderIndex(context, 9) stores 0.
        if (hIndex > 6) editor.putInt("PREF_DAILY_REMINDER_INDEX", 0)
        else editor.putInt("PREF_DAILY_REMINDER_INDEX", hIndex)
        editor.apply()
    }

    fun setReminderTime(context: Context, hour: Int, minute: Int) {
        val editor = context.getSharedPreferences("App", Context.MODE_PRIVATE).edit()
        editor.putInt("PREF_DAILY_REMINDER_TIME_HOUR", hour)
        editor.putInt("PREF_DAILY_REMINDER_TIME_MINUTE", minute)
        editor.apply()
    }
}
