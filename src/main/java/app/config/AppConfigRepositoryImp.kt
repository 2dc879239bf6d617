/*
 * Implements SettingsStore over three sources. SharedPreferences holds local flags, dates and
 * counters. Firebase Remote Config supplies server-driven switches and intervals. The Realtime
 * Database holds a per-user subtree under users-preferences/<uid>. Most methods read or write a
 * single key and return a fixed default when the key is absent. refreshSession links the sources:
 * the CONFIG_STALE flag decides fetch throttling, and a successful fetch reloads AppSettings and
 * clears that flag through setPinned(false). Dates are stored either as epoch millis or as
 * yyyy-MM-dd'T'HH:mm:ss strings in the default locale and time zone.
 */
package app.config

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import app.settings.AppSettings
import app.totals.TotalType
import app.ui3.hoursBetween
import br.com.galdator.controller.R
import app.ui3.now
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.tasks.await

/**
 * Holds no state of its own besides the injected clients, so every read goes straight to
 * preferences, Remote Config or the database at call time.
 */
internal class AppConfigRepositoryImp(
    private val context: Context,
    private val firebaseAuth: FirebaseAuth,
    private val firebaseRemoteConfig: FirebaseRemoteConfig,
    private val firebaseRealtime: FirebaseDatabase,
    private val preferences: SharedPreferences,
) : SettingsStore {

    /**
     * The androidx edit block applies asynchronously, so a read right after this sees the new set
     * in memory even before it reaches disk.
     */
    override fun setFavorites(transfers: Set<String>) {
        preferences.edit { putStringSet("transfers_pending", transfers) }
    }

    override fun getScheduledDate(): Calendar? {
        val calendar = Calendar.getInstance()
        // Long.MIN_VALUE serves as the "never stored" marker, so an explicitly stored 0 (the
        // epoch) still yields a Calendar while an absent key yields null; the value comes from
        // setCreatedAt.
        val timeInMillis = preferences.getLong("last_interstitial_shown_time", Long.MIN_VALUE)
        if (timeInMillis == Long.MIN_VALUE) return null
        calendar.timeInMillis = timeInMillis
        return calendar
    }

    override fun setNotified(z: Boolean) {
        preferences.edit { putBoolean("show_force_sync_onboarding_local", z) }
    }

    override fun setCompact(z: Boolean) {
        // The attempt time is recorded only when the flag is turned on, so isPinned measures hours
        // from the most recent start; turning it off leaves the old timestamp in place.
        if (z) preferences.edit().putLong("lastTry_forceSync_timeInMillis", now().timeInMillis).apply()
        preferences.edit().putBoolean("is_forceSync_inProgress", z).apply()
    }

    override fun setSyncing(z: Boolean) {
        preferences.edit { putBoolean("pref_location_permission", z) }
    }

    override fun getStartDate(): Calendar {
        val calendar = Calendar.getInstance()
        // With no stored value the default 0 gives a Calendar at the epoch rather than null, so
        // callers cannot tell "unset" from a real date.
        val timeInMillis = preferences.getLong("dynamic_expense_date", 0)
        calendar.timeInMillis = timeInMillis
        return calendar
    }

    override fun setDarkMode(z: Boolean) {
        preferences.edit { putBoolean("show_invoice_summary_onboarding_local", z) }
    }

    override fun saveParameters(
        userPath: String,
        values: Map<String, Any>,
    ) {
        val userId = firebaseAuth.uid
        // Without a signed-in uid nothing is written and the caller gets no signal.
        if (userId.isNullOrEmpty()) return
        // updateChildren merges only the given keys under the path, leaving siblings untouched;
        // the returned task is not awaited, so a write failure is not reported here.
        firebaseRealtime.reference
            .child("users-preferences")
            .child(userId)
            .child(userPath)
            .updateChildren(values)
    }

    override fun getEndDate(): Calendar {
        val startMillis = getUpdatedDate().timeInMillis
        val calendar = Calendar.getInstance()
        // When dynamic_offer_date was never set, the end date falls back to the parsed
        // data_cadastro date, which itself becomes the epoch if that string is missing or
        // unparsable.
        val timeInMillis = preferences.getLong("dynamic_offer_date", startMillis)
        calendar.timeInMillis = timeInMillis
        return calendar
    }

    override fun isPinned(): Boolean {
        val cal = Calendar.getInstance()
        cal.timeInMillis = preferences.getLong("lastTry_forceSync_timeInMillis", 0)
        // The timestamp defaults to 0 millis when no attempt was ever recorded; hoursBetween comes
        // from app.ui3.
        val hours = now().hoursBetween(cal)
        // Any non-zero hour count clears the in-progress flag as a side effect and reports false,
        // so only a zero count returns the stored flag.
        if (hours != 0) {
            setCompact(false)
            return false
        }
        return preferences.getBoolean("is_forceSync_inProgress", false)
    }

    override fun isReady(): Boolean {
        val userList = getDiagnosticUserList()
        // An empty stored email is treated the same as a missing one.
        val currentEmail = preferences.getString("email_usuario", null)?.takeIf { it.isNotEmpty() }
        return if (currentEmail != null && userList.isNotEmpty()) {
            if (userList.contains(currentEmail)) {
                true
            } else {
                firebaseRemoteConfig.getBoolean("sync_diagnostic_enabled")
            }
        } else {
            firebaseRemoteConfig.getBoolean("sync_diagnostic_enabled")
        }
    }

    override suspend fun <T> fetchValue(userPath: String, valueType: Class<T>): T? {
        val userId = firebaseAuth.uid
        // Returns null before touching the database when no user is signed in.
        if (userId.isNullOrEmpty()) return null

        // Converts the one-shot database callback into a suspension, so the caller resumes exactly
        // once with a value or an exception.
        return suspendCancellableCoroutine { continuation ->
            val reference: DatabaseReference = firebaseRealtime.reference
                .child("users-preferences")
                .child(userId)
                .child(userPath)

            val listener = object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    continuation.resumeWith(
                        runCatching {
                            // A missing node yields null; a value Firebase cannot map to valueType
                            // throws inside runCatching, so the caller receives that exception
                            // instead of a crash on the callback thread.
                            snapshot.getValue(valueType as Class<Any>) as T
                        }
                    )
                }

                override fun onCancelled(error: DatabaseError) {
                    // A server-side cancellation, such as a denied read, surfaces to the caller as
                    // a thrown DatabaseException.
                    continuation.resumeWithException(error.toException())
                }
            }

            reference.addListenerForSingleValueEvent(listener)

            // Detaches the listener if the coroutine is cancelled before data arrives, so no
            // callback tries to resume a dead continuation.
            continuation.invokeOnCancellation {
                reference.removeEventListener(listener)
            }
        }
    }

    override fun isLocked(): Boolean {
        val userList = getDiagnosticUserList()
        val currentEmail = preferences.getString("email_usuario", null)?.takeIf { it.isNotEmpty() }
        // Same decision as isReady, with the fallback read from sync_adjust_enabled: a listed
        // email always gets true.
        return if (currentEmail != null && userList.isNotEmpty()) {
            if (userList.contains(currentEmail)) {
                true
            } else {
                firebaseRemoteConfig.getBoolean("sync_adjust_enabled")
            }
        } else {
            firebaseRemoteConfig.getBoolean("sync_adjust_enabled")
        }
    }

    override fun setVisible(z: Boolean) {
        preferences.edit().putBoolean("did_show_form_highlight_ignore_transaction", z).apply()
    }

    override fun getUpdatedDate(): Calendar {
        return try {
            val dateStr = preferences.getString("data_cadastro", null)
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
            // The throws jump to the catch on a missing string or a null parse, so every failure
            // path ends up as the same epoch result.
            val date = Date(sdf.parse(dateStr ?: throw Exception())?.time ?: throw Exception())
            Calendar.getInstance().apply { time = date }
        } catch (e: Exception) {
            // Epoch 0 stands for "unknown registration date", and getEndDate inherits it as its
            // default.
            Calendar.getInstance().apply { timeInMillis = 0 }
        }
    }

    override fun getLanguage(): TotalType {
        // Stored as an ordinal, so reordering TotalType constants changes the meaning of values
        // already saved; TOTAL_INVOICE is used when nothing is stored.
        val ordinal = preferences.getInt("invoice_summary_pref", TotalType.TOTAL_INVOICE.ordinal)
        return TotalType.getValue(ordinal)
    }

    override fun setBirthDate(date: Date) {
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        // The pattern has no milliseconds, so the stored date is truncated to whole seconds and
        // read back by getBirthDate with the same pattern.
        val dataMySqlFormat = sdf.format(date)
        preferences.edit { putString("last_blog_update", dataMySqlFormat) }
    }

    override fun getBirthDate(): Date {
        val dataMySQL = preferences.getString("last_blog_update", null)
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        var date: Date
        try {
            // A missing or unparsable value yields the current time, never null.
            date = sdf.parse(dataMySQL ?: "") ?: now().time
        } catch (ex: Exception) {
            date = now().time
        }
        return date
    }

    fun getDiagnosticUserList(): List<String> {
        // Expects a JSON array of email strings.
        val userJson = firebaseRemoteConfig.getString("diagnostic_user_list")
        val userList: List<String> = try {
            // Gson returns null for an empty string, and malformed JSON throws; both cases produce
            // an empty list, so neither isReady nor isLocked can fail here.
            Gson().fromJson(
                userJson,
                object : TypeToken<List<String>>() {}.type,
            ) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }

        return userList
    }

    override fun setEmail(uuid: String) {
        preferences.edit { putString("pref_device_uuid", uuid) }
    }

    override suspend fun refreshSession(force: Boolean) {
        // No fetch throttling when the cached config is stale or a refresh is forced
        val expiryInterval: Long = if (isConfigStale() || force) 0 else 3600
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(expiryInterval)
            .build()
        // A failure to apply the settings is swallowed, and the fetch below still runs with
        // whatever settings were already in effect.
        runCatching { firebaseRemoteConfig.setConfigSettingsAsync(configSettings).await() }
        // Not awaited; defaults from the XML resource cover keys the server has not delivered.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        // Only a successful fetch reloads AppSettings and clears CONFIG_STALE; after a failure the
        // flag stays set, so the next call again fetches with no throttle.
        runCatching { firebaseRemoteConfig.fetchAndActivate().await() }.onSuccess {
            AppSettings.loadSettings(context)
            setPinned(false)
        }
    }

    override fun setForceSync(z: Boolean) {
        preferences.edit { putBoolean("force_sync", z) }
    }

    /** The force-sync notification actions store the same flag under this name. */
    override fun setFirstRun(value: Boolean) = setForceSync(value)

    override fun setToken(token: String?) {
        // Passing null removes the key, per SharedPreferences semantics.
        preferences.edit { putString("FCM_TOKEN", token) }
    }

    override fun setStaleInstitutions(z: Boolean) {
        preferences.edit { putBoolean("CONFIG_STALE_INSTITUTIONS", z) }
    }

    override fun setLanguage(pref: TotalType) {
        preferences.edit { putInt("invoice_summary_pref", pref.ordinal) }
    }

    override fun setRetryWindow(l: Long) {
        preferences.edit { putLong("PREF_LAST_UPDATE_INSTITUTIONS_STALE", l) }
    }

    override fun getRetryCount(): Int {
        return preferences.getInt("dynamic_expense_state", 0)
    }

    override fun isNotified(): Boolean {
        return preferences.getBoolean("show_invoice_summary_onboarding_local", true)
    }

    override fun getLastUpdate(): Long {
        // Remote Config values reflect the last activated fetch, so they change only after
        // refreshSession succeeds.
        return firebaseRemoteConfig.getLong("blog_update_milli_delay")
    }

    override fun isCompact(): Boolean {
        return preferences.getBoolean("did_show_alert_ignore_transaction", false)
    }

    override fun isPremium(): Boolean {
        return preferences.getBoolean("did_show_intro_quick_edit_category", false)
    }

    override fun isSyncing(): Boolean {
        return preferences.getBoolean("has_seen_ads_info_screen", false)
    }

    override fun getToken(): String? {
        return preferences.getString("pref_device_uuid", null)
    }

    /**
     * Stored under saved_deep_link and read by getName.
     */
    override fun setName(s: String) {
        preferences.edit().putString("saved_deep_link", s).apply()
    }

    override fun setAutoSync(z: Boolean) {
        preferences.edit().putBoolean("did_show_intro_ignore_transaction", z).apply()
    }

    override fun isAutoSync(): Boolean {
        return preferences.getBoolean("did_show_intro_ignore_transaction", false)
    }

    override fun isDarkMode(): Boolean {
        return preferences.getBoolean("show_invoice_summary_onboarding_local", true)
    }

    override fun setPremium(value: Boolean) {
        preferences.edit().putBoolean("did_show_intro_quick_edit_category", value).apply()
    }

    override fun getRetryWindow(): Long {
        return preferences.getLong("PREF_LAST_UPDATE_INSTITUTIONS_STALE", 0)
    }

    override fun isDisplayedSegmentedCampaign(): Boolean {
        return preferences.getBoolean("has_displayed_segmented_campaign_opening", false)
    }

    override fun setRetryCount(i: Int) {
        preferences.edit().putInt("dynamic_expense_state", i).apply()
    }

    override fun getCreatedAt(): Long {
        return preferences.getLong("sync_last_diagnostic_time", 0)
    }

    override fun isLogged(): Boolean {
        return preferences.getBoolean("pref_location_permission", false)
    }

    override fun isOnboarded(): Boolean {
        return preferences.getBoolean("did_show_form_highlight_ignore_transaction", false)
    }

    /**
     * Writes CONFIG_STALE, the flag isConfigStale reads and refreshSession uses to drop the fetch
     * interval to zero.
     */
    override fun setPinned(z: Boolean) {
        preferences.edit().putBoolean("CONFIG_STALE", z).apply()
    }

    override fun setLastUpdate(l: Long) {
        preferences.edit { putLong("sync_last_diagnostic_time", l) }
    }

    override fun getName(): String? {
        return preferences.getString("saved_deep_link", null)
    }

    override fun setOnboarded(z: Boolean) {
        preferences.edit().putBoolean("has_dismissed_promotion_campaign", z).apply()
    }

    fun isSignedIn(): Boolean {
        // Reads the flag written by setForceSync and by setFirstRun.
        return preferences.getBoolean("force_sync", false)
    }

    override fun setLogged(z: Boolean) {
        preferences.edit().putBoolean("has_seen_ads_info_screen", z).apply()
    }

    override fun setCreatedAt(l: Long) {
        preferences.edit().putLong("last_interstitial_shown_time", l).apply()
    }

    override fun isConnected(): Boolean {
        return preferences.getBoolean("CONFIG_STALE_INSTITUTIONS", false)
    }

    override fun setAlarmEnabled(z: Boolean) {
        preferences.edit().putBoolean("did_show_intro_quick_edit_category", z).apply()
    }

    override fun getPriority(): Int {
        return preferences.getInt("dynamic_offer_state", 0)
    }

    override fun isVisible(): Boolean {
        return preferences.getBoolean("show_force_sync_onboarding_local", true)
    }

    override fun setEndDate(l: Long) {
        preferences.edit().putLong("dynamic_offer_date", l).apply()
    }

    override fun setStartDate(l: Long) {
        preferences.edit().putLong("dynamic_expense_date", l).apply()
    }

    override fun getEmail(): String? {
        return preferences.getString("FCM_TOKEN", null)
    }

    override fun isActive(): Boolean {
        return preferences.getBoolean("did_show_intro_ignore_transaction", false)
    }

    override fun setActive(z: Boolean) {
        preferences.edit().putBoolean("has_displayed_segmented_campaign_opening", z).apply()
    }

    override fun setShowBanner(z: Boolean) {
        preferences.edit().putBoolean("did_show_alert_ignore_transaction", z).apply()
    }

    override fun getUserId(): Long {
        return preferences.getLong("PREF_LAST_UPDATE_INSTITUTIONS_STALE", 0)
    }

    /**
     * True makes the next refreshSession fetch without the one-hour minimum interval; the flag
     * stays set until a fetch succeeds.
     */
    fun isConfigStale(): Boolean {
        return preferences.getBoolean("CONFIG_STALE", false)
    }

    override fun getFavorites(): Set<String> {
        // The fallback guards against a null return so callers always receive a set.
        return preferences.getStringSet("transfers_pending", emptySet()) ?: emptySet()
    }

    override fun setPriority(i: Int) {
        preferences.edit().putInt("dynamic_offer_state", i).apply()
    }

    override fun isFirstRun(): Boolean {
        // Falls back to the XML defaults set in refreshSession, or false, when the server has not
        // provided the key.
        return firebaseRemoteConfig.getBoolean("sync_old_date_enabled")
    }

    override fun isDebug(): Boolean {
        return firebaseRemoteConfig.getBoolean("fix_duplicated_virtual_categories")
    }

    override fun isShowBanner(): Boolean {
        return preferences.getBoolean("has_dismissed_promotion_campaign", false)
    }

    override fun getSessionExpiry(): Long {
        // Read as a Long from the last activated config; the unit is whatever the server publishes
        // for sync_diagnostic_interval.
        return firebaseRemoteConfig.getLong("sync_diagnostic_interval")
    }
}
