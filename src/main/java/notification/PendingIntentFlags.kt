/*
 * Adds FLAG_IMMUTABLE to caller-supplied PendingIntent flags on API 23 and up, and leaves them
 * unchanged on older versions.
 */
package notification

import android.app.PendingIntent
import android.os.Build

object PendingIntentFlags {

    fun withImmutableFlag(updateCurrent: Int) =
        updateCurrent or if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE
        } else {
            0 // OS doesn't support flag FLAG_IMMUTABLE
        }
}
