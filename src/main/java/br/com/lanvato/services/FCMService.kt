/*
 * Receives Firebase Cloud Messaging events and routes them. Marketing Cloud pushes are passed to
 * the SFMCSdk wrapped in a listener. Other messages either become a notification that opens
 * SplashScreenActivity with the message data as extras, or, when they carry only data, are handed
 * to NotificationWorker through WorkManager. A new token is passed to the SDK, subscribes the
 * device to a topic and, for a signed-in user, is sent to the backend and saved in SettingsStore,
 * which is fetched from Koin's root scope on first use.
 */
package br.com.lanvato.services

import android.app.PendingIntent
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import br.com.galdator.controller.R
import br.com.lanvato.splash.SplashScreenActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.salesforce.marketingcloud.messages.push.PushMessageManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface
import app.result.Result
import app.config.SettingsStore
import extensions.toBundle
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.network.FirebaseCloudMessagingService
import app.affiliate.PushReadyListener
import app.affiliate.PushMessageReadyListener
import org.koin.android.ext.android.getKoin
import app.settings.AppSettings
import settings2.SaveSubscriptionProductUseCase
import java.util.concurrent.TimeUnit

class FCMService : FirebaseMessagingService() {

    private val settingsLazy: Lazy<SettingsStore> =
        lazy(LazyThreadSafetyMode.NONE) { getKoin()._scopeRegistry.rootScope.get() }
    /**
     * Only read when an incoming notification carries a non-empty produto_id.
     */
    private val notifierLazy: Lazy<SaveSubscriptionProductUseCase> =
        lazy(LazyThreadSafetyMode.NONE) { getKoin()._scopeRegistry.rootScope.get() }
    private val firebaseMessagingLazy: Lazy<FirebaseMessaging> =
        lazy { FirebaseMessaging.getInstance() }

    /**
     * On Android 8 and later the notification only appears if a channel with this id exists;
     * PRIORITY_MAX governs older versions, and auto-cancel dismisses it on tap.
     */
    private fun buildNotification(
        title: String,
        message: String,
        pendingIntent: PendingIntent
    ): NotificationCompat.Builder =
        NotificationCompat.Builder(this, "lanvato_channel_general")
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .apply {
                setLargeIcon(
                    BitmapFactory.decodeResource(
                        resources,
                        R.mipmap.ic_launcher
                    )
                )
                setSmallIcon(R.drawable.ic_logo_notification)
                setColor(ContextCompat.getColor(this@FCMService, R.color.colorPrimary))
                // BigTextStyle lets a long body expand instead of being cut to one line.
                setStyle(NotificationCompat.BigTextStyle().bigText(message))
            }

    private fun showNotification(message: RemoteMessage) {
        // Each data pair becomes an extra on the launch intent, so SplashScreenActivity receives
        // the payload when the notification is tapped.
        val bundle = message.data.toBundle()

        val intent = Intent(this, SplashScreenActivity::class.java).apply {
            putExtras(bundle)
        }

        if (bundle.containsKey("produto_id")) {
            val produtoId = bundle.getString("produto_id").orEmpty()
            if (produtoId.isNotEmpty()) {
                // Any failure from the use case is swallowed so the notification is still shown.
                runCatching {
                    val notifier = getNotifier()
                    notifier.resolveOffer(produtoId)
                }
            }
        }

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with this
        // one's; FLAG_IMMUTABLE is required when targeting Android 12 or later.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Falls back to the app name when the notification has no title; a missing body becomes
        // empty text.
        val title = message.notification?.title ?: getString(R.string.app_name)
        val body = message.notification?.body.orEmpty()

        val notification = buildNotification(title, body, pendingIntent)
            .build()

        // A random id from 1 to 9999 keeps earlier notifications visible unless two draw the same
        // id. Any exception is only printed so the service keeps running.
        try {
            NotificationManagerCompat.from(this)
                .notify((1..9999).random(), notification)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun scheduleNotificationWork(data: Map<String, String>) {
        // WorkManager's Data has a size limit of about 10 KB, and build throws when a large
        // payload exceeds it.
        val inputData = Data.Builder().apply {
            data.forEach { (key, value) ->
                put(key, value)
            }
        }.build()

        // The tag lets all such requests be queried or cancelled together.
        val workRequest = OneTimeWorkRequestBuilder<NotificationWorker>()
            .setInitialDelay(1, TimeUnit.SECONDS)
            .setInputData(inputData)
            .addTag("notification_worker")
            .build()

        val workManager: WorkManager = WorkManager.getInstance(this)
        workManager.enqueue(workRequest)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (PushMessageManager.isMarketingCloudPush(remoteMessage))
            // requestSdk delivers the SDK instance through the callback once it is ready.
            SFMCSdk.requestSdk { handleMarketingCloudPush(remoteMessage, it) }
        else {

            val data = remoteMessage.data

            // Messages carrying either of these keys are dropped without any notification.
            if (data.containsKey("af-uinstall-tracking")) return

            if (data.containsKey("af-uninstall-tracking")) return

            // A notification payload is shown at once; a data-only message is deferred to the
            // worker; an empty message does nothing.
            if (remoteMessage.notification != null) showNotification(remoteMessage)
            else if (remoteMessage.data.isNotEmpty()) scheduleNotificationWork(remoteMessage.data)
        }
    }

    /**
     * Token renovado ou inicial
     */
    override fun onNewToken(newToken: String) {
        SFMCSdk.requestSdk { sendTokenToSdk(newToken, it) }
        // Runs on every token refresh, so the subscription follows the current token.
        getFirebaseMessaging().subscribeToTopic("PUSH_RC_ANDROID")
        sendRegistrationToServer(newToken)
    }

    private fun getSettings(): SettingsStore = settingsLazy.value

    private fun getFirebaseMessaging(): FirebaseMessaging =
        firebaseMessagingLazy.value

    private fun getNotifier(): SaveSubscriptionProductUseCase = notifierLazy.value

    /**
     * Runs on GlobalScope, so it is not cancelled with the service; it returns early unless both
     * userId and userTokenV3 are non-empty.
     */
    private fun sendRegistrationToServer(token: String): Job = GlobalScope.launch {
        if (AppSettings.userId.isNullOrEmpty()) return@launch
        if (AppSettings.userTokenV3.isNullOrEmpty()) return@launch

        // The previously stored token is passed alongside the new one.
        val result = FirebaseCloudMessagingService.addToken(token, getSettings().getToken())

        if (result is Result.Success) {

            val email = getSettings().getEmail()

            // Without a stored email the new token is saved and no removal happens; a failed
            // result saves nothing.
            if (email.isNullOrEmpty()) {
                getSettings().setToken(token)
                return@launch
            }

            // The stored email is passed to removeToken only when it differs from the new token,
            // and the token is saved either way.
            if (token != email) {
                FirebaseCloudMessagingService.removeToken(email)
            }

            getSettings().setToken(token)
        }
    }

    private fun sendTokenToSdk(newToken: String, sdk: SFMCSdk): Unit =
        sdk.mp(PushReadyListener(newToken))


    private fun handleMarketingCloudPush(message: RemoteMessage, sdk: SFMCSdk) {
        sdk.mp(PushMessageReadyListener(message))
    }

    companion object {
        @JvmStatic
        fun forwardPushToken(newToken: String, it: PushModuleInterface) {
            it.pushMessageManager.setPushToken(newToken)
        }

        @JvmStatic
        fun forwardMessage(
            message: RemoteMessage,
            it: PushModuleInterface
        ) {
            // Passes the message to the module's PushMessageManager to handle.
            it.pushMessageManager.handleMessage(message)
        }
    }
}
