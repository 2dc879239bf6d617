/*
 * Works out how long the app has been installed and reports usage milestones and user properties
 * to analytics. getInstallDate prefers a cached server registration date, starts a profile fetch
 * that caches one for later calls, and otherwise falls back to an install date kept in the "App"
 * shared preferences, which it creates on first use. sendAutomaticEvent and
 * sendAutomaticProperties each launch a GlobalScope coroutine that stops early for unlicensed
 * contexts and reads the version values of several repositories as counts. The first sends
 * milestone events to the Koin-provided loader; the second sends user properties to Firebase
 * Analytics and the Facebook AppEventsLogger. Exceptions thrown in either coroutine go to
 * Crashlytics through the shared handler.
 */
package app.user

import android.content.Context
import android.os.Bundle
import androidx.preference.PreferenceManager
import app.callback.ResponseCallback
import app.database.UserActivityDAO
import app.database2.BudgetDatabase
import app.database2.CapitalSqliteRepository
import app.database2.CardExpenseDao
import app.database2.CreditCardDatabase
import app.database2.ExpenseSqliteRepository
import app.database2.IncomeDao
import app.extensions.MainThreadRunner
import app.extensions.getStringOrDefault
import app.extensions.isUnlicensed
import app.gamification.GamificationRemoteConfig
import app.network.ImageUploadService
import app.network.LastAccessService
import app.promo.FeatureFlags
import app.repository.TotalBudgetDb
import app.settings.AppSettings
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonObject
import banking.institution.CustomEvent
import goals.usecase.SuspendLoader
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import app.util2.DateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Collaborators are resolved through Koin on first access; with LazyThreadSafetyMode.NONE, no lock
 * guards that first initialization.
 */
object UserAnalytics : KoinComponent {
    /**
     * Used only to count APP_OPENED activity within the seven-day window in sendAutomaticEvent.
     */
    private val analyticsService by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<UserActivityDAO>()
    }

    /**
     * Receives every CustomEvent milestone through load.
     */
    private val userTracker by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<SuspendLoader>()
    }

    @JvmStatic
    @JvmOverloads
    fun daysSince(
        context: Context,
        date: java.util.Date = java.util.Date(),
    ): Int {
        val installDate = getInstallDate(context) ?: return 0
        return DateUtils.daysBetween(installDate, date)
    }

    /**
     * A cached registration date wins. Otherwise this call starts the profile fetch and answers
     * from the install date. The fetched value only affects later calls, because its callback runs
     * after this method has returned.
     */
    fun getInstallDate(context: Context): java.util.Date? {
        var installDate = readRegistrationDate(context)
        if (installDate != null) {
            return installDate
        }
        // Fetch the registration date in the background and fall back to the locally stored install date
        ImageUploadService.getUserProfile(
            object : ImageUploadService.ImageUploadListener<JsonObject> {
                override fun onComplete(result: JsonObject?) {
                    // A null result caches nothing, so the next call fetches again.
                    if (result == null) {
                        return
                    }

                    try {
                        // The string is cached as is and only parsed by readRegistrationDate. If
                        // it does not match that pattern, later reads still return null and keep
                        // using the install date.
                        val registrationDate = result["dataCadastro"].getStringOrDefault()
                        saveRegistrationDate(context, registrationDate)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            },
        )
        // All three fields at 0 means nothing has been saved yet. The method then schedules saving
        // today as the install date and returns null.
        val preferences = context.getSharedPreferences("App", Context.MODE_PRIVATE)
        val day = preferences.getInt("diaInstalacao", 0)
        val month = preferences.getInt("mesInstalacao", 0)
        val year = preferences.getInt("anoInstalacao", 0)
        if (day == 0 && month == 0 && year == 0) {
            saveInstallDate(context)
            return null
        }
        // Hour, minute and second come from the current time. The month is stored zero-based to
        // match Calendar.MONTH, so March is stored as 2.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.DAY_OF_MONTH, day)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)
        return calendar.time
    }

    /**
     * Any exception from DateUtils.formatDateKey is swallowed and gives null. Callers then turn
     * that null into the text "null" through toString.
     */
    private fun formatInstallDate(context: Context): String? {
        val date = getInstallDate(context)
        var installDate: String? = null
        try {
            installDate = DateUtils.formatDateKey(date)
        } catch (_: Exception) {
        }
        return installDate
    }

    /**
     * Parses a local date-time without a time zone, using the default zone. A missing key is
     * parsed as an empty string, which throws and is caught, so the method returns null.
     */
    private fun readRegistrationDate(context: Context): java.util.Date? {
        val data =
            context
                .getSharedPreferences("App", Context.MODE_PRIVATE)
                .getString("data_cadastro", null)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        var date: java.util.Date? = null
        try {
            date = simpleDateFormat.parse(data ?: "")
        } catch (_: Exception) {
        }
        return date
    }

    /**
     * apply writes asynchronously. Per SharedPreferences, putting a null string removes the key.
     */
    private fun saveRegistrationDate(
        context: Context,
        registrationDate: String?,
    ) {
        context
            .getSharedPreferences("App", Context.MODE_PRIVATE)
            .edit()
            .putString("data_cadastro", registrationDate)
            .apply()
    }

    /**
     * The key is the formatted current date. An absent key defaults to true, meaning the day is
     * not yet reported. A send happens only if the day is unreported and is_waiting_last_access is
     * false.
     */
    fun logAccess(context: Context) {
        val calendar = Calendar.getInstance()
        val preferences = context.getSharedPreferences("App", Context.MODE_PRIVATE)
        val edit = preferences.edit()
        val key = DateUtils.formatDateKey(calendar.time)
        val isWaitingLastAccess = preferences.getBoolean("is_waiting_last_access", false)

        if (preferences.getBoolean(key, true) && !isWaitingLastAccess) {
            LastAccessService.sendLastAccess(
                key,
                object : ResponseCallback<Boolean> {
                    override fun onSuccess(result: Boolean?) {
                        // Marking the day false on success makes later calls on the same day skip
                        // the request. An error leaves the key unset, so a later call retries.
                        edit.putBoolean(key, false).apply()
                    }

                    override fun onError(status: Int?) {
                        // no-op
                    }
                },
            )
        }
    }

    /**
     * Every condition is checked on its own, so one run can fire several events. For example, a
     * count of 30 and 10 days since install fires USER_ACTIVATED, NOTIFY_5_EXPENSES,
     * USER_ENGAGED_30EXPENSES, USER_EXPERT_7DAYS and USER_SUPER_EXPERT, but not USER_EXPERT,
     * because days is above 7. The returned Job lets callers wait for the run or cancel it.
     */
    @JvmStatic
    @JvmOverloads
    fun sendAutomaticEvent(
        context: Context,
        today: Calendar = Calendar.getInstance(),
    ): Job {
        return GlobalScope.launch(exceptionHandler) {
            if (context.isUnlicensed()) {
                return@launch
            }

            // Sets the start of the APP_OPENED window, running from the start of the day seven
            // days earlier up to today.time.
            val shortDate =
                DateUtils.createStartOfDay(
                    today.dayNumber - 7,
                    today.month,
                    today.year,
                )
            val days = daysSince(context, today.time)
            val repository = ExpenseSqliteRepository.getInstance(context)
            val cardRepository = CardExpenseDao.getInstance(context)
            val quantityAllEstimatedCount = repository.version
            val quantityCardExpensesCount = cardRepository.version

            if (quantityAllEstimatedCount > 0) {
                userTracker.load(CustomEvent.USER_ACTIVATED)
            }

            // USER_EXPERT needs at least 5 within the first 7 days. The tiers below need more than
            // 5, meaning 6 or more.
            if (quantityAllEstimatedCount >= 5 && days <= 7) {
                userTracker.load(CustomEvent.USER_EXPERT)
            }

            if (quantityCardExpensesCount >= 20) {
                userTracker.load(CustomEvent.USER_ENGAGED_20_CARD_EXPENSES)
            }

            if (quantityAllEstimatedCount >= 5) {
                userTracker.load(CustomEvent.NOTIFY_5_EXPENSES)
            }
            if (quantityAllEstimatedCount >= 30) {
                userTracker.load(CustomEvent.USER_ENGAGED_30EXPENSES)
            }

            // The day tiers add up: 70 days since install fires the 7, 14, 25 and 60 events.
            if (quantityAllEstimatedCount > 5) {
                if (days > 7) {
                    userTracker.load(CustomEvent.USER_EXPERT_7DAYS)
                }
                if (days > 14) {
                    userTracker.load(CustomEvent.USER_EXPERT_14DAYS)
                }
                if (days > 25) {
                    userTracker.load(CustomEvent.USER_EXPERT_25DAYS)
                }
                if (days > 60) {
                    userTracker.load(CustomEvent.USER_EXPERT_60DAYS)
                }
            }

            if (FeatureFlags.isPremium) {
                userTracker.load(CustomEvent.USER_PREMIUM)
            }

            // Sent only after more than 90 days to users for whom FeatureFlags.isPremium is false.
            if (days > 90 && !FeatureFlags.isPremium) {
                userTracker.load(CustomEvent.USER_FREE_UNENGAGED)
            }

            if (quantityAllEstimatedCount >= 30) {
                userTracker.load(CustomEvent.USER_SUPER_EXPERT)
            }

            val appVisitedRegistersInSevenDays =
                analyticsService.countActivityBetween(
                    app.domain2.AnalyticsEvent.APP_OPENED.name,
                    shortDate.time,
                    today.time,
                )
            // Both checks use exact equality. A count of 2 fires USER_ENGAGED and 5 fires
            // USER_SUPER_ENGAGED, while 3, 4 or 6 fire neither.
            if (appVisitedRegistersInSevenDays == 2) {
                userTracker.load(CustomEvent.USER_ENGAGED)
            }

            if (appVisitedRegistersInSevenDays == 5) {
                userTracker.load(CustomEvent.USER_SUPER_ENGAGED)
            }

            // Runs last, inside the same coroutine, after every event above has been handed to the
            // loader.
            logAccess(context)
        }
    }

    /**
     * Applies the same licence check, then writes each value both as a Firebase user property and
     * into a Bundle that is logged as a USER_PROPERTIES event.
     */
    @JvmStatic
    @JvmOverloads
    fun sendAutomaticProperties(
        context: Context,
        today: Calendar = Calendar.getInstance(),
    ): Job =
        GlobalScope.launch(exceptionHandler) {
            if (context.isUnlicensed()) {
                return@launch
            }

            val preferences = PreferenceManager.getDefaultSharedPreferences(context)
            val analytics = FirebaseAnalytics.getInstance(context)
            val expenseRepository = ExpenseSqliteRepository.getInstance(context)
            val cardExpenseRepository = CardExpenseDao.getInstance(context)
            val creditCardRepository = CreditCardDatabase.getInstance(context)
            val incomeRepository = IncomeDao.getInstance(context)
            val accountRepository = CapitalSqliteRepository.getInstance(context)
            val budgetRepository = BudgetDatabase.getInstance(context)
            // Sent as planning_quantity, separately from the budget repository's version value.
            val customBudgetCount =
                TotalBudgetDb.getInstance(context = context).countPending()

            val quantityCustomBudget = budgetRepository.version
            val quantityAccount = accountRepository.version
            // maxId is sent as account_aut_quantity next to the version value of the same
            // repository.
            val quantityAccountAut = accountRepository.maxId

            val quantityIncomes = incomeRepository.version
            val quantityAllEstimated = expenseRepository.version
            val quantityCardExpenses = cardExpenseRepository.version
            val quantityCreditCard = creditCardRepository.version
            // Counts non-card expenses: 40 in all minus 12 card expenses gives 28.
            val quantityExpenses = quantityAllEstimated - quantityCardExpenses

            // A missing user ID becomes an empty string for both Firebase and AppEvents.
            val userId = AppSettings.userId ?: ""
            // premium is "true" for subscribers as well as premium users. subscriber and lifelong
            // each reflect only their own flag.
            val premium =
                if (FeatureFlags.isSubscriber || FeatureFlags.isPremium) {
                    "true"
                } else {
                    "false"
                }
            val subscriber = if (FeatureFlags.isSubscriber) "true" else "false"
            val lifelongSubscriber = if (FeatureFlags.isLifelongSubscriber) "true" else "false"

            // Reads the default preferences file, not the "App" file used by the date and access
            // methods.
            val isGamificationEnabled = preferences.getBoolean("PREF_FIRST_OPEN_CHALLENGE", false)
            val days = daysSince(context, today.time)
            val installDate = formatInstallDate(context)

            analytics.setUserId(userId)
            analytics.setUserProperty("premium", premium)
            analytics.setUserProperty("subscriber", subscriber)
            analytics.setUserProperty("lifelong", lifelongSubscriber)
            analytics.setUserProperty("planning_quantity", customBudgetCount.toString())
            analytics.setUserProperty("custom_budget_quantity", quantityCustomBudget.toString())
            analytics.setUserProperty("account_quantity", quantityAccount.toString())
            analytics.setUserProperty("income_quantity", quantityIncomes.toString())
            analytics.setUserProperty("credit_card_quantity", quantityCreditCard.toString())
            analytics.setUserProperty("card_expense_quantity", quantityCardExpenses.toString())
            analytics.setUserProperty("all_expense_quantity", quantityAllEstimated.toString())
            analytics.setUserProperty("expense_quantity", quantityExpenses.toString())
            analytics.setUserProperty("quantidade_dias", days.toString())
            // A null install date is sent as the text "null".
            analytics.setUserProperty("data_instalacao", installDate.toString())
            analytics.setUserProperty("account_aut_quantity", quantityAccountAut.toString())
            setAppEventsUserId(userId)

            // The Bundle repeats the user properties under the same keys, apart from the user ID,
            // which goes through setAppEventsUserId.
            val params = Bundle()
            params.putString("premium", premium)
            params.putString("subscriber", subscriber)
            params.putString("lifelong", lifelongSubscriber)
            params.putString("planning_quantity", customBudgetCount.toString())
            params.putString("custom_budget_quantity", quantityCustomBudget.toString())
            params.putString("account_quantity", quantityAccount.toString())
            params.putString("account_aut_quantity", quantityAccountAut.toString())
            params.putString("income_quantity", quantityIncomes.toString())
            params.putString("credit_card_quantity", quantityCreditCard.toString())
            params.putString("card_expense_quantity", quantityCardExpenses.toString())
            params.putString("all_expense_quantity", quantityAllEstimated.toString())
            params.putString("expense_quantity", quantityExpenses.toString())
            params.putString("quantidade_dias", days.toString())
            params.putString("data_instalacao", installDate.toString())
            // The gamification value goes into both the Bundle and the Firebase properties, only
            // while the preference flag is set.
            if (isGamificationEnabled) {
                params.putString("gamification", GamificationRemoteConfig.gamification)
                analytics.setUserProperty("gamification", GamificationRemoteConfig.gamification)
            }
            logUserProperties(context, params)
        }

    private fun setAppEventsUserId(id: String?) {
        AppEventsLogger.setUserID(id ?: "")
    }

    private fun logUserProperties(
        context: Context,
        params: Bundle,
    ) {
        AppEventsLogger.newLogger(context).logEvent("USER_PROPERTIES", params)
    }

    /**
     * Installed on both launched coroutines, so an exception from a repository or analytics call
     * is recorded in Crashlytics instead of reaching the default handler.
     */
    private val exceptionHandler =
        CoroutineExceptionHandler { _, throwable ->
            FirebaseCrashlytics.getInstance().recordException(throwable)
        }

    /**
     * The write is posted through MainThreadRunner, so reads right after this call may still find
     * the fields at 0. Fixed substrings of the ddMMyyyy text give day, month and year, and the
     * month has 1 taken off: month digits "03" are stored as 2, matching Calendar.MONTH.
     */
    fun saveInstallDate(
        context: Context,
        today: Calendar = Calendar.getInstance(),
    ) {
        MainThreadRunner.runOnMainThread {
            val dataAtual = SimpleDateFormat("ddMMyyyy", Locale.getDefault()).format(today.time)
            val edit = context.getSharedPreferences("App", Context.MODE_PRIVATE).edit()
            edit.putInt("diaInstalacao", Integer.parseInt(dataAtual.substring(0, 2)))
            edit.putInt("mesInstalacao", Integer.parseInt(dataAtual.substring(2, 4)) - 1)
            edit.putInt("anoInstalacao", Integer.parseInt(dataAtual.substring(4, 8)))
            edit.apply()
        }
    }
}
