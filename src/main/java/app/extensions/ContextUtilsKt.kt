/*
 * Extension functions on Context that launch screens and outside links, show toasts, dialogs and
 * the soft keyboard, read and write SharedPreferences, resolve theme and resource values, decide
 * whether a sync is due, and refresh the home-screen widgets. Links take one of two routes.
 * openUrl first matches the URL against the deep-link targets and goes through DeepLinkRouter on a
 * match. Otherwise, and in openInBrowser for non-Activity contexts, it sends a plain ACTION_VIEW
 * intent. The preference readers chain together: getLongPreference picks a file through
 * getPreferencesOrDefault, and needsSync reads the last-sync time that way.
 */
@file:JvmMultifileClass
@file:JvmName("ContextUtilsKt")

package app.extensions

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import app.remoteconfig.PolicyUrls
import app.ui3.linkify
import app.util2.PreferencesHelper
import br.com.galdator.controller.R
import br.com.lanvato.adapters.TransactionsWidgetAdapterService
import br.com.lanvato.graficos.redesign.ExpenseChartActivity
import br.com.lanvato.services.widgets.WidgetWithTransactionsListService
import br.com.lanvato.views.activities.AppWidgetProvider
import br.com.lanvato.views.activities.WidgetManagerProvider
import app.extensions.toCalendar
import app.ui3.toCalendar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.integration.IntegrationConfig
import util.keys.ConnectionChecker
import app.promo.FeatureFlags
import app.budget.DeepLinkRouter
import app.util2.AnalyticsTracker
import app.util2.DeepLinkResolver
import app.util2.FilterLabels
import app.settings.AppSettings
import java.util.Calendar
import java.util.Locale

/**
 * On API 22 and below this returns true without checking, since isAboveApi22 is false there. From
 * API 23 it is true only if no permission is DENIED. Passing no permissions also returns true,
 * because none on an empty array is true.
 */
fun Context.hasPermissions(vararg permissions: String) = !isAboveApi22() || permissions.none { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_DENIED }

fun Context.hideKeyboard(view: View?) {
    // The safe cast plus a null view give a null window token instead of a crash.
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(view?.windowToken, 0)
}

fun Context.openExpenseChart(position: Int, mes: Int = 0, ano: Int = 0, tipoDespesa: String? = null) {
    val intent = Intent(this, ExpenseChartActivity::class.java)
    intent.putExtra("position", position)
    intent.putExtra("situacao", FilterLabels.allLabel)
    intent.putExtra("capital", FilterLabels.allLabel)
    // The expense type is sent only for chart position 1 and is ignored for any other position.
    if (tipoDespesa != null && position == 1) {
        intent.putExtra("tipoDespesa", tipoDespesa)
    }

    // Month and year are added only together and only when both are positive, so the default 0
    // leaves the chart without a period filter.
    if (mes > 0 && ano > 0) {
        intent.putExtra("mes", mes)
        intent.putExtra("ano", ano)
    }

    startActivity(intent, null)
}

fun Context.openApp(appPackageName: String) {
    try {
        // Any exception thrown while launching the package sends the user to its store listing
        // instead.
        startActivity(packageManager.getLaunchIntentForPackage(appPackageName))
    } catch (anfe: Exception) {
        openPlayStore(appPackageName)
    }
}

/**
 * The default package is this app's own.
 */
fun Context.openPlayStore(appPackageName: String = packageName) {
    val uri = Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
    var goToMarket = Intent(Intent.ACTION_VIEW, uri)
    // The intent is pinned to the store app first. If that app is missing, the catch resends the
    // same URI with no package so a browser can handle it. A failure on that second try is not
    // caught.
    goToMarket.setPackage("com.android.vending")
    try {
        startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
        // play store app not installed, launch play store on web
        goToMarket = Intent(Intent.ACTION_VIEW, uri)
        startActivity(goToMarket)
    }
}

/**
 * This writes to the named private preferences file, while saveStringPreference writes to the
 * default file.
 */
fun Context.saveBooleanPreference(name: String, key: String, value: Boolean) {
    val prefs = getSharedPreferences(name, Context.MODE_PRIVATE)
    PreferencesHelper.putValue(prefs, key, value)
}

fun Context.saveStringPreference(key: String, value: String) {
    PreferencesHelper.putValue(getDefaultPreferences(), key, value)
}

fun Context.shareText(text: String, subject: String = "", title: String? = null): Boolean {
    // Only ActivityNotFoundException is turned into false, and any other exception propagates. The
    // chooser title may be null.
    return try {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(sharingIntent, title))
        true
    } catch (e: ActivityNotFoundException) {
        e.printStackTrace()
        false
    }
}

fun Context.showKeyboard(view: View) {
    // This uses a hard cast, unlike hideKeyboard's safe cast.
    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.showSoftInput(view, 0)
}

fun Context.showToastResource(textRes: Int, duration: Int = Toast.LENGTH_SHORT) {
    val msg = getString(textRes)
    showToast(msg, duration)
}

fun Context.showToast(text: String, duration: Int) {
    // On the main thread the toast is shown at once. From any other thread it is posted to the
    // main looper, so makeText always runs on the main thread.
    if(Looper.myLooper() == Looper.getMainLooper()) {
        Toast.makeText(this, text, duration).show()
    } else {
        Handler(mainLooper).post {
            Toast.makeText(this, text, duration).show()
        }
    }
}

fun Context.setupTermsLinks(textView: TextView) {
    // Each localized link text is paired with the click handler that opens its confirmation
    // dialog.
    textView.linkify(
        Pair(getString(R.string.terms_of_use), View.OnClickListener { view -> showTermsDialog(view) }),
        Pair(getString(R.string.politica_de_privacidade), View.OnClickListener { view -> showPrivacyDialog(view) })
    )
}

private fun Context.showTermsDialog(view: View) {
    // The dialog asks for confirmation before leaving the app. OK dismisses it and then opens the
    // terms URL. A failure to start the viewer is printed and swallowed.
    MaterialAlertDialogBuilder(this, R.style.Lanvato_DayNight_RoundedMaterialAlertDialog)
        .setTitle(getString(R.string.caution))
        .setMessage(getString(R.string.redirect_message))
        .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
            dialog.dismiss()
            val url = IntegrationConfig.termsOfUseUrl
            try {
                startActivity(
                    Intent(Intent.ACTION_VIEW).setData(
                        Uri.parse(url)
                    )
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        .setNegativeButton(getString(R.string.cancelar)) { dialog, _ -> dialog.dismiss()}
        .show()
}

private fun Context.showPrivacyDialog(view: View) {
    // This mirrors showTermsDialog but opens the privacy-policy URL.
    MaterialAlertDialogBuilder(this, R.style.Lanvato_DayNight_RoundedMaterialAlertDialog)
        .setTitle(getString(R.string.caution))
        .setMessage(getString(R.string.redirect_message))
        .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
            dialog.dismiss()
            val url = IntegrationConfig.privacyPolicyUrl
            try {
                startActivity(
                    Intent(Intent.ACTION_VIEW).setData(
                        Uri.parse(url)
                    )
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        .setNegativeButton(getString(R.string.cancelar)) { dialog, _ -> dialog.dismiss()}
        .show()
}

fun Context.openUrl(url: String, singleTask: Boolean = false): Boolean =
    try {
        val router = DeepLinkRouter
        // The URL is checked against every DeepLinkTarget under the app scheme base. A match is
        // handled inside the app with a bundle built from the URL.
        val deepLink = DeepLinkResolver.findTargetByBase(
            DeepLinkResolver.DeepLinkTarget.values(),
            "lanvato://",
            url
        )
        if(deepLink != null) {
            router.navigate(this, deepLink.tag, deepLink.createOneLinkBundle(url))
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            // singleTask affects only the external ACTION_VIEW branch. The result is true unless
            // no activity can handle the intent.
            if (singleTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        true
    } catch (ex: ActivityNotFoundException) {
        ex.printStackTrace()
        false
    }

fun Context.needsSync(): Boolean {
    val nextSync = getLongPreference("data_ultima_sincronizacao", "App")?.toCalendar()
    // The sync window is syncIntervalLimit hours, expressed in minutes. For a limit of 2 the next
    // allowed sync is last sync plus 120 minutes.
    nextSync?.add(Calendar.MINUTE, (60 * AppSettings.syncIntervalLimit).toInt())
    // True only when the limit is enabled, the promo is off, the install is older than
    // syncDaysLimit days, and now is before the window end. If nextSync is null, Calendar.before
    // returns false.
    return AppSettings.syncLimitEnabled && !FeatureFlags.promoEnabled && AnalyticsTracker.getDaysSinceInstall(this) > AppSettings.syncDaysLimit &&
            Calendar.getInstance().before(nextSync)
}

fun Context.resolveThemeAttribute(
    attributeRes: Int,
    typedValue: TypedValue = TypedValue(),
    resolveRefs: Boolean = true
): Int {
    // The raw data field is returned whether or not the attribute resolved. A caller may pass a
    // TypedValue to reuse it across calls.
    theme.resolveAttribute(attributeRes, typedValue, resolveRefs)
    return typedValue.data
}

fun Context.getFloatResource(res: Int): Float {
    val outValue = TypedValue()
    // References are resolved, and getFloat reads the data bits as a float, which suits resources
    // declared as float values.
    resources.getValue(res, outValue, true)
    return outValue.getFloat()
}

fun Context.getQuantityString2(quantityRes: Int, quantity: Int) =
    resources.getQuantityString(quantityRes, quantity, quantity)

val Context.clipboardManager: ClipboardManager
    get() = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

/**
 * A null name selects the app's default preferences, and any other name selects a private file
 * with that name.
 */
fun Context.getPreferencesOrDefault(name: String?) =
    if (name == null) getDefaultPreferences() else getNamedPreferences(name)

fun Context.getDefaultPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

/**
 * The result is computed fresh on each call by a new ConnectionChecker.
 */
fun Context.isLicensed() = ConnectionChecker(this).isConnected()
fun Context.isUnlicensed() = !isLicensed()

fun Context.openInBrowser(url: String) {
    // An Activity goes through the router. Any other context sends a view intent in a new task.
    MainThreadRunner.execute {
        if (this is Activity) {
            DeepLinkRouter.openLink(this, url)
        } else {
            val intent = Intent(Intent.ACTION_VIEW)
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }
    }
}

/**
 * LOLLIPOP_MR1 is API 22, so this is true from API 23.
 */
fun isAboveApi22() = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1

fun Context.refreshWidgets() {
    // Each of the three providers gets an ACTION_APPWIDGET_UPDATE broadcast carrying its own
    // current widget ids. After that, the list widgets are told their list_view_widget data
    // changed, so their collection views reload.
    MainThreadRunner.execute {
        var intent = Intent(this, WidgetWithTransactionsListService::class.java)
        var cn = ComponentName(this, WidgetWithTransactionsListService::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(this).getAppWidgetIds(cn))
        sendBroadcast(intent)

        intent = Intent(this, WidgetManagerProvider::class.java)
        cn = ComponentName(this, WidgetManagerProvider::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(this).getAppWidgetIds(cn))
        sendBroadcast(intent)

        intent = Intent(this, AppWidgetProvider::class.java)
        cn = ComponentName(this, AppWidgetProvider::class.java)
        intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(this).getAppWidgetIds(cn))
        sendBroadcast(intent)

        val widgetManager = AppWidgetManager.getInstance(this)
        widgetManager.notifyAppWidgetViewDataChanged(widgetManager.getAppWidgetIds(ComponentName(this, WidgetWithTransactionsListService::class.java)), R.id.list_view_widget)
    }
}

fun Resources.dpToPx(dp: Float): Float {
    // For example, at density 2.0, 8 dp becomes 16 px.
    val displayMetrics: DisplayMetrics = displayMetrics
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        displayMetrics)
}

fun Context.getLongPreference(key: String, name: String?): Long? =
    getPreferencesOrDefault(name).getLong(key, 0)

fun Context.getNamedPreferences(name: String): SharedPreferences =
    getSharedPreferences(name, Context.MODE_PRIVATE)
