/*
 * Mutable activity record whose companion holds string constants naming a table and one column per
 * property.
 */
package banking.institution

import java.util.Date

data class UserActivity(
    var id: Int = 0,
    var activity: String,
    var eventWasSent: Boolean,
    var date: Date
) {
    companion object {
        const val TABLE = "tb_user_activity"

        const val COLUMN_ACTIVITY = "activity"
        /**
         * Four column constants, one for each constructor property.
         */
        const val COLUMN_ID = "id"
        const val COLUMN_EVENT_WAS_SENT = "event_was_sent"
        const val COLUMN_DATE = "date"
    }
}
