/*
 * Builds indefinite Material snackbars pinned to the top, with white 16sp text on a theme color,
 * and dismisses each one after a timeout. Every public entry point styles the bar through
 * buildSnackbar and then calls showSnackbar. showSnackbar posts show to the main thread and starts
 * a DismissTimer, which dismisses the bar and runs the optional finish callback. The plain
 * variants use the second color and 5000 ms. The duration and action variants use the third color.
 */
package snackbar

import android.content.res.Resources
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import app.steps.ColorResIds
import app.steps.ViewIds
import app.ui3.dpToPx
import br.com.galdator.controller.R
import com.google.android.material.snackbar.Snackbar
import logging.Logger
import android.os.CountDownTimer

object LanvatoSnackBar {
    /**
     * Computed once from the system Resources on first use of the object.
     */
    private val MIN_HEIGHT = Resources.getSystem().dpToPx(60f).toInt()
    private fun buildSnackbar(
        view: View,
        @StringRes resourceId: Int?,
        @ColorRes colorId: Int,
        textString: String?
    ): Snackbar {
        // Missing text is only logged, and the bar is still shown with an empty message.
        if (resourceId == null && textString == null) {
            Logger.logError("LanvatoSnackBar should receive some kind of text")
        }
        // LENGTH_INDEFINITE means the bar never hides on its own timing; DismissTimer decides when
        // it goes.
        val snackbar = Snackbar.make(view, "", Snackbar.LENGTH_INDEFINITE).setBackgroundTint(
            ContextCompat.getColor(
                view.context, colorId
            )
        )
            .setAnimationMode(Snackbar.ANIMATION_MODE_FADE)

        if (textString != null) {
            snackbar.setText(textString)
        }

        // If both a resource and a string are given, the resource is set last and wins.
        if (resourceId != null) {
            snackbar.setText(resourceId)
        }
        val layout: Snackbar.SnackbarLayout = snackbar.view as Snackbar.SnackbarLayout
        layout.minimumHeight = MIN_HEIGHT

        val params = layout.layoutParams
        (params as CoordinatorLayout.LayoutParams).gravity = Gravity.TOP
        layout.layoutParams = params

        val tv: TextView = snackbar.view.findViewById(ViewIds.snackbarText)
        tv.setTextSize(
            TypedValue.COMPLEX_UNIT_SP, 16f
        )
        tv.setTextColor(Color.WHITE)
        return snackbar
    }

    private fun showSnackbar(snackbar: Snackbar, finishCallback: (() -> Unit)?, timeoutMillis: Long = 5000L) {
        // Posting means show runs on a later main-loop pass even when called from the main thread,
        // while the timer starts at once.
        Handler(Looper.getMainLooper()).post { snackbar.show() }
        // The tick interval equals the length and onTick is empty, so only onFinish matters; for
        // example, 5000 dismisses after about five seconds.
        DismissTimer(snackbar, finishCallback, timeoutMillis, timeoutMillis).start()
    }

    fun showResource(
        view: View, @StringRes resourceId: Int? = null, finishCallback: (() -> Unit)? = null
    ) {
        showSnackbar(buildSnackbar(view, resourceId, ColorResIds.secondColorResId, null), finishCallback)
    }

    fun showText(
        view: View, textString: String? = null, finishCallback: (() -> Unit)? = null
    ) {
        showSnackbar(buildSnackbar(view, null,  ColorResIds.secondColorResId, textString), finishCallback)
    }

    fun showResourceWithDuration(
        view: View,
        @StringRes resourceId: Int? = null,
        millis: Long? = null,
        finishCallback: (() -> Unit)? = null
    ) {
        // A null millis falls back to the same 5000 ms as the plain variants.
        showSnackbar(buildSnackbar(view, resourceId, ColorResIds.thirdColorResId, null), finishCallback, millis ?: 5000L)
    }

    fun showTextWithDuration(
        view: View,
        textString: String? = null,
        millis: Long? = null,
        finishCallback: (() -> Unit)? = null
    ) {
        showSnackbar(buildSnackbar(view, null, ColorResIds.thirdColorResId, textString), finishCallback, millis ?: 5000L)
    }

    fun showMessage(view: View, textString: String?) = showText(view, textString)

    /** Shows the text with an action button ("Abrir") that runs onAction. */
    fun show(view: View, textString: String?, onAction: () -> Unit) {
        val snackbar = buildSnackbar(view, null, ColorResIds.thirdColorResId, textString)
        snackbar.setActionTextColor(Color.WHITE)
        // Tapping the action runs onAction, and this variant passes no finish callback.
        snackbar.setAction(R.string.open) { onAction() }
        showSnackbar(snackbar, null)
    }

    // Dismisses the snackbar when the countdown ends, then runs the callback.
    class DismissTimer(
        private val snackbar: Snackbar,
        private val finishCallback: (() -> Unit)?,
        millis: Long,
        countDownInterval: Long
    ) : CountDownTimer(millis, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {}

        /**
         * The timer is never cancelled, so the callback still runs at the timeout even if the bar
         * was already dismissed.
         */
        override fun onFinish() {
            snackbar.dismiss()
            finishCallback?.invoke()
        }
    }
}
