package br.com.lanvato.views.activities

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar

/**
 * Base of the screens reached from the app's navigation, with the messages and preference reset
 * that the dialogs and dashboard cards run on them.
 */
abstract class BaseNavigationActivity : AppCompatActivity() {

    companion object {
        /** Set when the user did something worth a rating prompt. */
        @JvmField
        var showRateDialog = false

        /** Set when a setting changed that needs the app to start again. */
        @JvmField
        var restartApp = false
    }

    /** Turns off a flag of the app's preferences. */
    fun clearBooleanPreference(key: String?) {
        getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean(key, false).apply()
    }

    fun showToast(@StringRes resId: Int) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show()
    }

    fun showMessageResId(@StringRes resId: Int) {
        Snackbar.make(findViewById<View>(android.R.id.content)!!, resId, Snackbar.LENGTH_LONG).show()
    }
}
