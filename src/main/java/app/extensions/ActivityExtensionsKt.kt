/*
 * Activity helpers for navigation lookup, a one-time reward request, analytics logging, permission
 * requests, keyboard hiding and system-bar insets. showRewardOnce passes three early checks and
 * then asks StoreService for points only while a per-key SharedPreferences flag is still true. It
 * clears that flag when the answer arrives and reports the points to the caller.
 */
@file:JvmName("ActivityExtensionsKt")

package app.extensions

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.affiliate.PromoDialogs
import app.network.ImageUploadService
import app.network.StoreService
import app.settings.AppSettings
import app.state.Analytics
import app.store.WinPointsResponse
import app.util2.LanguageIndex
import java.math.BigDecimal
import util.keys.ConnectionChecker

fun FragmentActivity.getNavController(id: Int): NavController {
    // The as? cast yields null for a missing fragment or a non-NavHostFragment, and both cases
    // throw the RuntimeException below.
    val navHostFragment: NavHostFragment? =
        supportFragmentManager.findFragmentById(id) as? NavHostFragment
    return navHostFragment?.navController
        ?: throw RuntimeException("$id not found in activity")
}

/**
 * The default key joins a fixed prefix and the type, so type 3 gives "podeGanharRecompensa3" and
 * each type is tracked separately.
 */
fun FragmentActivity.showRewardOnce(
    type: Int,
    prefKey: String = "podeGanharRecompensa$type",
    onCompleted: (points: Int) -> Unit = {}
) {
    if (!AppSettings.showRewardsProgram) return
    if (LanguageIndex.getLanguageIndex() != 0) return
    if (ConnectionChecker(this).isConnected()) return

    val prefs = getSharedPreferences("App", Context.MODE_PRIVATE)
    val editor = prefs.edit()

    // A key that was never written reads as true; it turns false only inside onComplete, so a
    // request whose callback never fires can be sent again.
    if (prefs.getBoolean(prefKey, true)) {
        StoreService.requestWinLanvato(
            this,
            type,
            object : ImageUploadService.ImageUploadListener<WinPointsResponse> {
                override fun onComplete(winPoints: WinPointsResponse?) {
                    editor.putBoolean(prefKey, false).apply()

                    val points = winPoints?.quantidadeAdicionados ?: 0
                    val hasPoints = winPoints?.pontosAdicionados ?: false

                    // Both fields must agree: pontosAdicionados true with quantidadeAdicionados 50
                    // shows the dialog and reports 50, while a null response, false flag or zero
                    // count reports 0.
                    if (hasPoints && points != 0) {
                        PromoDialogs.showPointsEarned(this@showRewardOnce, points, prefs.getBoolean("new_store", false))
                        onCompleted(points)
                    } else {
                        onCompleted(0)
                    }
                }
            })
    }
}

fun FragmentActivity.showRewardDefault(type: Int) {
    showRewardOnce(type)
}

fun logEvent(name: String?, bundle: Bundle.() -> Unit = {}) {
    if (name.isNullOrEmpty()) return
    val params = Bundle().apply(bundle)
    Analytics.logEventWithParams(name, params)
}

fun logEventSimple(name: String?) {
    logEvent(name)
}

fun Activity.requestPermission(permission: String, requestCode: Int) {
    requestPermissions(requestCode, permission)
}

fun Activity.requestPermissions(requestCode: Int, vararg permissions: String) {
    ActivityCompat.requestPermissions(this, permissions, requestCode)
}

fun Activity.hideKeyboard() {
    // With nothing focused, a new unattached View is used, so the hideKeyboard(View) overload
    // always gets a non-null view.
    val view = currentFocus ?: View(this)
    hideKeyboard(view)
}

fun logTransactionAmount(transactionAmount: BigDecimal) {
    Analytics.logPurchase(transactionAmount)
}

/**
 * Pads the content view by the system bars, for a screen drawn behind them
 * (WindowCompat.setDecorFitsSystemWindows(window, false)).
 */
fun Activity.setupWindowInsets() {
    val content = findViewById<View>(android.R.id.content)!!
    // The system-bar insets replace the content view's own padding, and the insets are returned
    // unconsumed so children still receive them.
    ViewCompat.setOnApplyWindowInsetsListener(content) { view, insets ->
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
        insets
    }
}
