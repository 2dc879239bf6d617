/*
 * Describes named events that Gson serializes as an "eventName" and a UTC "date" string. The
 * companion holds one prebuilt instance per named event. It also provides the calendarString
 * getter, which supplies the default date. When a caller leaves out date, the getter runs at
 * construction, so the timestamp marks when that object was made.
 */
package banking.institution

import app.ui3.today
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Both properties are var, so code holding a shared companion instance can change it in place.
 * copy() gives a separate object instead.
 */
data class CustomEvent(
    @SerializedName("eventName")
    var event: String,
    @SerializedName("date")
    var date: String = calendarString
) {
    /**
     * Each constant is built once, when the companion is initialized, so its date is fixed at that
     * moment and not at later use. Some property names differ from the strings sent, e.g.
     * USER_FREE_UNENGAGED sends "USER_FREE_DESINGAGED".
     */
    companion object {
        val COMPLETE_REGISTRATION =
            CustomEvent("COMPLETE_REGISTRATION_OPENED")
        val USER_ACTIVATED =
            CustomEvent("USER_ACTIVATED")
        val USER_EXPERT =
            CustomEvent("USER_EXPERT")
        val USER_EXPERT_7DAYS =
            CustomEvent("USER_EXPERT_7DAYS")
        val USER_EXPERT_14DAYS =
            CustomEvent("USER_EXPERT_14DAYS")
        val USER_EXPERT_25DAYS =
            CustomEvent("USER_EXPERT_25DAYS")
        val USER_EXPERT_60DAYS =
            CustomEvent("USER_EXPERT_60DAYS")
        val USER_SUPER_EXPERT =
            CustomEvent("USER_SUPER_EXPERT")
        val USER_ENGAGED =
            CustomEvent("USER_ENGAGED")
        val USER_SUPER_ENGAGED =
            CustomEvent("USER_SUPER_ENGAGED")
        val USER_PREMIUM = CustomEvent("USER_PREMIUM")
        val USER_FREE_UNENGAGED =
            CustomEvent("USER_FREE_DESINGAGED")
        val NOTIFY_5_EXPENSES =
            CustomEvent("USER_ACTIVATED_5EXPENSES")
        val USER_ENGAGED_30EXPENSES =
            CustomEvent("USER_ENGAGED_30EXPENSES")
        val USER_ENGAGED_20_CARD_EXPENSES =
            CustomEvent("USER_ENGAGED_20CARDEXPENSES")
        val SUBSCRIPTION_ATTEMPT_ANDROID =
            CustomEvent("SUBSCRIPTION_ATTEMPT_ANDROID")
        val DELETE_DISPLAY_CARD_INTEGRATED =
            CustomEvent("DELETE_DISPLAY_CARD_INTEGRATED")
        val DELETE_DISPLAY_ACCOUNT_INTEGRATED =
            CustomEvent("DELETE_DISPLAY_ACCOUNT_INTEGRATED")
        val ACCOUNT_CREATED = CustomEvent("ACCOUNT_CREATED")
        val CARD_CREATED = CustomEvent("CARD_CREATED")
        val CARD_ACCOUNT_CREATED = CustomEvent("CARD_ACCOUNT_CREATED")
        val INVITE_FRIENDS_DISPLAYED =
            CustomEvent("INVITE_FRIENDS_DISPLAYED")
        val INVITE_FRIENDS_CLICKED_SHARE =
            CustomEvent("INVITE_FRIENDS_CLICKED_SHARE")

        /**
         * Return current date in the following ISO format
         * 2018-01-30T03:00:00Z
         * @return Current date ISO formatted, or an empty string if formatting fails
         * */
        val calendarString: String
            get() {
                // A new formatter is made on every read. Its zone is forced to UTC so that the
                // literal 'Z' suffix matches the printed time on any device.
                val sdf =
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
                        .apply { timeZone = TimeZone.getTimeZone("UTC") }
                try {
                    return sdf.format(today().time).toString()
                } catch (_: Exception) {

                }

                return ""
            }
    }
}
