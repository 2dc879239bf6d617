/*
 * Holds one device entry from the server and turns its connection timestamp into a localized "time
 * ago" string. Gson fills the nullable server fields, while selected and isCurrentDevice are local
 * flags that start as false. getFormattedConnectionDate parses the timestamp and counts the days
 * up to the current UTC time. It then picks a minutes, hours, days, months or years plural
 * resource.
 */
package device

import android.content.Context
import app.extensions.getQuantityString2
import app.extensions.toCalendar
import app.ui3.daysBetween
import app.ui3.today
import app.util2.DateUtils
import br.com.galdator.controller.R
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

data class DeviceItem(
    @SerializedName("city")
    val city: String?,
    @SerializedName("connectionDate")
    val connectionDate: String?,
    @SerializedName("disconnectionDate")
    val disconnectionDate: String?,
    @SerializedName("id")
    val id: Int?,
    @SerializedName("identifier")
    val identifier: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("state")
    val state: String?,
    @SerializedName("status")
    val status: Boolean?,
    @SerializedName("type")
    val type: Int?,
    // internal fields
    var selected: Boolean = false,
    var isCurrentDevice: Boolean = false
) {

    fun getFormattedConnectionDate(context: Context): String {
        // Try to parse the date
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        val parsed: Date = try {
            // A null, unparseable or null-parsing timestamp falls back to today's time, so the
            // elapsed span comes out near zero.
            sdf.parse(connectionDate ?: "") ?: today().time
        } catch (e: Exception) {
            today().time
        }
        val date: Calendar = parsed.toCalendar()

        // Get current date
        val defaultTimezone = TimeZone.getDefault()
        // This changes the process-wide default zone. Every return branch below restores the saved
        // zone through apply after its string is built.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        date.timeZone = TimeZone.getTimeZone("UTC")

        val curr = Calendar.getInstance(TimeZone.getTimeZone("UTC"))

        // Get elapsed date
        val days = date.daysBetween(curr)
        return if (days == 0) {
            val diff = date.timeInMillis - curr.timeInMillis
            // diff is the connection time minus now, so a past date gives a negative value, and
            // abs makes it positive. For example, -5,400,000 ms gives hours 1 and min 30, so
            // x_hours_ago is used with 1.
            val hours = Math.abs(diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000)).toInt()
            val min =
                Math.abs(diff % (24 * 60 * 60 * 1000) % (60 * 60 * 1000) / (60 * 1000)).toInt()
            // Exactly 30 minutes matches this first range, so the second range in practice covers
            // 31 to 59.
            if (hours < 1 && min in 0..30) {
                context.getString(R.string.a_few_minutes_ago)
            } else if (hours < 1 && min in 30..59) {
                context.getString(R.string.few_minutes_ago)
            } else {
                context.getQuantityString2(R.plurals.x_hours_ago, hours)
            }.apply { TimeZone.setDefault(defaultTimezone) }
        } else if (days in 1..31) {
            context.getQuantityString2(R.plurals.x_days_ago, days)
                .apply { TimeZone.setDefault(defaultTimezone) }
        } else if (days >= 365) {
            context.getQuantityString2(R.plurals.x_years_ago, DateUtils.yearsBetween(date, curr))
                .apply { TimeZone.setDefault(defaultTimezone) }
        } else {
            context.getQuantityString2(R.plurals.x_months_ago, DateUtils.monthsBetween(date, curr))
                .apply { TimeZone.setDefault(defaultTimezone) }
        }
    }
}
