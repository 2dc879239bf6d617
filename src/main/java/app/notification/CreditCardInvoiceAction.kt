/*
 * Sets the first-run flag, looks up a stored card by the name in the Bundle, and posts a
 * notification whose tap opens the splash screen with forceSync set to true. When the card is
 * found, the intent also carries an open target of tela_fatura and the card's id.
 */
package app.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import integration.action.IntegrationAction
import br.com.galdator.controller.R
import br.com.lanvato.splash.SplashScreenActivity
import app.config.SettingsStore
import app.data.dao.AccountDataSource

class CreditCardInvoiceAction(
    private val appConfigRepository: SettingsStore,
    private val creditCardDAO: AccountDataSource
) : IntegrationAction {

    override fun execute(context: Context, args: Bundle) {
        appConfigRepository.setFirstRun(true)

        // A missing card_name becomes an empty string, which is still passed to findByName.
        val cardName = args.getString("card_name").orEmpty()
        val title = args.getString("notificationTitle")
        val message = args.getString("notificationMessage")

        val intent = Intent(context, SplashScreenActivity::class.java).apply {
            putExtra("br.com.lanvato.utils.LanvatoIntent.forceSync", true)
        }

        val myCreditCard = creditCardDAO.findByName(cardName)

        // Both a null card and a card with a null nome skip these extras. The non-null check also
        // smart-casts myCreditCard, so its id can be read below.
        if (myCreditCard?.nome != null) {
            intent.putExtra("open", "tela_fatura")
            intent.putExtra("EXTRA_VALUE", myCreditCard.id)
        }

        // Range is 1 to 9999 inclusive. An equal draw while a notification is still shown replaces
        // that notification along with its pending intent's extras.
        val notificationId = (1..9999).random()

        // The notification id is also the request code, so each notification gets its own
        // pending intent; FLAG_UPDATE_CURRENT replaces extras only for a matching request code.
        val pendingIntent = PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(context, "lanvato_channel_general")
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            .setSmallIcon(R.drawable.ic_logo_notification)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(message)
            )

        // Exceptions from posting are printed and not rethrown.
        try {
            NotificationManagerCompat.from(context).notify(notificationId, builder.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
