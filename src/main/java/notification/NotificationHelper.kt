package notification

import android.content.Context
import androidx.core.app.NotificationCompat

/** Builders for the app's local notifications, on the general channel that LanvatoApp creates. */
object NotificationHelper {

    fun getBuilderCompat(context: Context): NotificationCompat.Builder =
        NotificationCompat.Builder(context, "lanvato_channel_general")
}
