/*
 * A click listener that forwards a click only if at least debounceInterval milliseconds of
 * elapsedRealtime have passed since the last forwarded click. Clicks inside that window are
 * dropped and don't restart it.
 */
package app.state

import android.os.SystemClock
import android.view.View

class OnSafeClickListener(
    private var debounceInterval: Int,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastClickTime < debounceInterval) return
        lastClickTime = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }
}
