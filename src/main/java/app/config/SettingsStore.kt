/*
 * Declares the contract for app-wide settings: login and session data, display flags, sync and
 * retry state, date ranges and a generic suspend lookup. Most values come as a getter paired with
 * a setter, but some, such as the session expiry, the debug flag and the updated date, are only
 * readable here. Date ranges are read back as Calendar objects but written as epoch milliseconds,
 * so callers convert on the way in.
 */
package app.config

import app.totals.TotalType
import java.util.Calendar
import java.util.Date

interface SettingsStore {

    fun isLogged(): Boolean
    fun setLogged(value: Boolean)

    fun getUserId(): Long
    fun getName(): String?
    fun getEmail(): String?
    fun getToken(): String?
    fun getCreatedAt(): Long
    fun isOnboarded(): Boolean

    /**
     * The token setter accepts null, unlike the name and email setters, which take only non-null
     * strings.
     */
    fun setToken(token: String?)
    fun setName(name: String)
    fun setEmail(email: String)
    fun setCreatedAt(createdAt: Long)
    fun setOnboarded(onboarded: Boolean)

    fun isCompact(): Boolean
    fun setCompact(value: Boolean)

    fun isDarkMode(): Boolean
    fun setDarkMode(value: Boolean)

    fun isPremium(): Boolean
    fun setPremium(value: Boolean)

    fun isShowBanner(): Boolean
    /**
     * This flag has no setter in this interface; it is only read from here.
     */
    fun isDisplayedSegmentedCampaign(): Boolean
    fun setShowBanner(value: Boolean)

    /**
     * The language is typed as TotalType, and the setter below takes the same type.
     */
    fun getLanguage(): TotalType
    fun setLanguage(language: TotalType)

    fun isFirstRun(): Boolean
    fun setFirstRun(value: Boolean)

    fun getLastUpdate(): Long
    fun setLastUpdate(value: Long)
    fun getSessionExpiry(): Long

    fun getUpdatedDate(): Calendar

    fun getStartDate(): Calendar
    fun getEndDate(): Calendar

    /**
     * Start and end are written as raw milliseconds while their getters return Calendar.
     */
    fun setStartDate(millis: Long)
    fun setEndDate(millis: Long)

    fun isSyncing(): Boolean
    fun setSyncing(value: Boolean)

    /** Stores that a forced sync of an integrated card or account was requested. */
    fun setForceSync(value: Boolean)

    fun getRetryCount(): Int
    fun setRetryCount(value: Int)

    fun getRetryWindow(): Long
    fun setRetryWindow(value: Long)

    /**
     * Unlike the start and end dates, the scheduled date may be absent, so callers must handle
     * null.
     */
    fun getScheduledDate(): Calendar?

    fun isVisible(): Boolean
    fun setVisible(value: Boolean)

    fun isActive(): Boolean
    fun setActive(value: Boolean)

    fun isPinned(): Boolean
    fun setPinned(value: Boolean)
    fun setStaleInstitutions(value: Boolean)

    fun isDebug(): Boolean

    fun getPriority(): Int
    fun setPriority(value: Int)

    fun isConnected(): Boolean
    fun isLocked(): Boolean
    fun isNotified(): Boolean
    fun setNotified(value: Boolean)
    fun isReady(): Boolean
    fun isAutoSync(): Boolean
    fun setAutoSync(value: Boolean)
    fun setAlarmEnabled(value: Boolean)

    fun getBirthDate(): Date
    fun setBirthDate(value: Date)

    fun getFavorites(): Set<String>
    fun setFavorites(value: Set<String>)

    fun saveParameters(query: String, params: Map<String, Any>)

    /**
     * The caller passes the expected class, and the result is null-typed, so a lookup can come
     * back empty.
     */
    suspend fun <T> fetchValue(
        key: String,
        target: Class<T>
    ): T?

    suspend fun refreshSession(force: Boolean)
}
