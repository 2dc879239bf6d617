/*
 * Builds a non-cancelable Material alert dialog around an inflated progress layout, optionally
 * setting a string resource as the progress message. The dialog is only created here, so the
 * caller must show and later dismiss it.
 */
package app.ui3

import android.content.Context
import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app.core.coroutines.IdRes
import app.core.coroutines.LayoutRes
import app.core.coroutines.StyleRes
import br.com.lanvato.design_system.LanvatoProgressView
import com.google.android.material.dialog.MaterialAlertDialogBuilder

fun Context.createProgressDialog(@StringRes messageRes: Int = 0): AlertDialog {
    val dialog = LayoutInflater.from(this).inflate(LayoutRes.progressDialog, null, false)
    val lanvatoProgress = dialog.findViewById<LanvatoProgressView>(IdRes.progressView).apply {
        // Zero, the default, leaves the message unset.
        if (messageRes != 0) {
            progressMessage = getString(messageRes)
        }
    }

    return MaterialAlertDialogBuilder(this, StyleRes.progressDialog)
        .setCancelable(false)
        .setView(dialog)
        .create()
}
