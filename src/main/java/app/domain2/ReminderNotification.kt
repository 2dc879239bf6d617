/*
 * Pairs each daily reminder with a title and a body string resource, and picks a reminder by its
 * position.
 */
package app.domain2

import br.com.galdator.controller.R

enum class ReminderNotification(
    val titleRes: Int,
    val bodyRes: Int
) {
    NOTIFICATION_0(R.string.daily_reminder_title_0, R.string.daily_reminder_body_0),
    NOTIFICATION_1(R.string.daily_reminder_title_1, R.string.daily_reminder_body_1),
    NOTIFICATION_2(R.string.daily_reminder_title_2, R.string.daily_reminder_body_2),
    NOTIFICATION_3(R.string.daily_reminder_title_3, R.string.daily_reminder_body_3),
    NOTIFICATION_4(R.string.daily_reminder_title_4, R.string.daily_reminder_body_4),
    NOTIFICATION_5(R.string.daily_reminder_title_5, R.string.daily_reminder_body_5),
    NOTIFICATION_6(R.string.daily_reminder_title_6, R.string.daily_reminder_body_6);

    companion object {
        /**
         * Indexes values() in declaration order, so 3 gives NOTIFICATION_3; an out-of-range index
         * such as 7 or -1 throws inside the try and falls back to NOTIFICATION_0.
         */
        fun fromIndex(index: Int): ReminderNotification {
            return try {
                values()[index]
            } catch (e: Exception) {
                NOTIFICATION_0
            }
        }
    }
}
