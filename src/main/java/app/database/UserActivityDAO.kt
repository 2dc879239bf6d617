/*
 * Records user activity events in tb_user_activity and answers counts over them. Each row holds an
 * activity name, a date in epoch milliseconds and a sent flag, and toContentValues and
 * toUserActivity convert between a row and a UserActivity. The count and list queries close their
 * cursor in finally and print any exception, giving zero or an empty list when one occurs.
 * markAllSent writes the sent flag back row by row through updateActivity, which matches rows on
 * id.
 */
package app.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteOpenHelper
import app.domain2.AnalyticsEvent
import app.extensions.toBoolean
import banking.institution.UserActivity
import java.util.Calendar
import java.util.Date

class UserActivityDAO(private val helper: SQLiteOpenHelper) {

    fun countActivity(activity: String): Int {
        val db = helper.readableDatabase
        // COUNT(*) always yields one row, read at column 0, so no matching rows gives 0.
        val query = "SELECT COUNT(*) FROM tb_user_activity WHERE activity = ?;"
        val cursor = db.rawQuery(query, arrayOf(activity))

        var count = 0
        try {
            cursor.let {
                if (it.moveToFirst()) {
                    count = it.getInt(0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }

        return count
    }

    fun countActivityBetween(activity: String, startDate: Date, endDate: Date): Int {
        val db = helper.readableDatabase
        val query = "SELECT COUNT(*) FROM tb_user_activity " +
                "WHERE activity = ? AND date BETWEEN ? AND ?;"
        // Dates are bound as millisecond strings, and BETWEEN includes both ends, so a start of
        // 1000 and an end of 2000 count rows dated 1000 through 2000.
        val cursor = db.rawQuery(query, arrayOf(activity, startDate.time.toString(), endDate.time.toString()))

        var count = 0
        try {
            cursor.let {
                if (it.moveToFirst()) {
                    count = it.getInt(0)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor.close()
        }

        return count
    }

    fun getGympassActivities(): List<UserActivity> {
        val db = helper.readableDatabase
        val query = "SELECT * FROM tb_user_activity WHERE activity = ?"
        // Selects rows whose activity equals the name of the AnalyticsEvent.GYMPASS constant.
        val cursor = db.rawQuery(query, arrayOf(AnalyticsEvent.GYMPASS.name))

        var list: MutableList<UserActivity> = mutableListOf()
        try {
            cursor.let {
                it.moveToFirst()
                do { list.add(toUserActivity(it)) } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // A failed read (including an empty result) yields an empty list
            list = mutableListOf()
        } finally {
            cursor.close()
        }

        return list
    }

    fun insertActivity(activity: UserActivity): Boolean {
        val db = helper.writableDatabase
        val row = db.insert("tb_user_activity", null, toContentValues(activity))
        return row > 0
    }

    fun updateActivity(activity: UserActivity) {
        val db = helper.writableDatabase
        // The row is found by id, and because toContentValues leaves id out, the update never
        // changes it; the count of changed rows is discarded.
        db.update("tb_user_activity", toContentValues(activity), "id=?", arrayOf(activity.id.toString()))
    }

    fun markAllSent(list: List<UserActivity>) {
        // All in-memory flags are set before any row is written, and each row is then updated by
        // its own call.
        list.forEach { it.eventWasSent = true }
        list.forEach { updateActivity(it) }
    }

    private fun toUserActivity(cursor: Cursor): UserActivity {
        val timestamp = cursor.getLong(cursor.getColumnIndex("date"))
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        val date = calendar.time

        return UserActivity(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("activity")),
                cursor.getInt(cursor.getColumnIndex("event_was_sent")).toBoolean(),
                date
        )
    }

    private fun toContentValues(activity: UserActivity): ContentValues {
        val values = ContentValues()
        // The Boolean is stored through ContentValues and read back as an int in toUserActivity.
        values.put("event_was_sent", activity.eventWasSent)
        values.put("date", activity.date.time)
        values.put("activity", activity.activity)
        return values
    }

}
