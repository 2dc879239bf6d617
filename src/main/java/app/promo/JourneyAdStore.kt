package app.promo

import android.content.SharedPreferences
import app.analytics2.RemoteConfigReader
import settings.Settings2

/**
 * Keeps the remaining transaction count and the alert-seen flag of the user journey ad
 * in shared preferences; the initial count comes from remote config.
 */
class JourneyAdStore(private val remoteConfig: RemoteConfigReader, private val sharedPreferences: SharedPreferences) :
    Settings2 {
    /**
     * commit writes synchronously, so a later getLevel sees the new count.
     */
    override fun setLevel(level: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt("user_journey_ad_transactions_remaining", level)
        editor.commit()
    }

    override fun getLevel(): Int {
        // Until a count is stored, the remote-config limit is the starting value.
        return sharedPreferences.getInt("user_journey_ad_transactions_remaining", getTransactionLimit())
    }

    private fun getTransactionLimit(): Int {
        // Narrowing to Int wraps values outside the Int range.
        return remoteConfig.getLong("user_journey_ad_transactions_limit").toInt()
    }

    /**
     * The enabled flag is stored as alert-seen and defaults to false.
     */
    override fun setEnabled(enabled: Boolean) {
        val editor = sharedPreferences.edit()
        editor.putBoolean("user_journey_ad_alert_seen", enabled)
        editor.commit()
    }

    override fun isEnabled(): Boolean {
        return sharedPreferences.getBoolean("user_journey_ad_alert_seen", false)
    }
}
