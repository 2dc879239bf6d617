/*
 * Marks a month's analytics data as sent by storing a true flag in the activity's default
 * preferences, keyed by the calendar's month and year.
 */
package br.com.lanvato.views.activities

import android.content.SharedPreferences
import app.extensions.getDefaultPreferences
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

internal class MonthlyFlagCallback(
    private val calendar: Calendar,
    private val activity: MainActivity
) : (Boolean) -> Unit {

    override fun invoke(sent: Boolean) {
        if (sent) {
            // MMyyyy gives a two-digit month then a four-digit year, so each calendar month gets
            // its own key.
            val keyMonth = SimpleDateFormat("MMyyyy", Locale.getDefault()).format(calendar.time)
            val key = "hasSentMonthlyDataToAnalytics$keyMonth"
            val preferences: SharedPreferences = activity.getDefaultPreferences()
            val editor = preferences.edit()
            editor.putBoolean(key, true)
            editor.apply()
        }
    }
}
