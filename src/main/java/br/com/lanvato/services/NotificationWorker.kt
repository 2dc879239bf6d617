/*
 * Handles background work whose input carries a push payload. It flattens the worker's input into
 * string pairs and acts on the first recognized key in a fixed order: two config-staleness flags,
 * a subscription JSON, then a named action. Subscription payloads are parsed with Gson, passed to
 * FeatureFlags and announced by a notification that opens MainActivity. Action names are mapped to
 * an IntegrationEvent and run through a factory built from four injected stores, and only an
 * unknown action name returns failure.
 */
package br.com.lanvato.services

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.billing.ActiveSubscriptionDTO
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.MainActivity
import com.google.gson.Gson
import app.config.SettingsStore
import app.data.dao.AccountDataSource
import extensions.toExtras
import integration.action.IntegrationActionFactory
import integration.action.IntegrationActionFactoryImpl
import integration.action.IntegrationEvent
import org.koin.core.KoinComponent
import org.koin.core.inject
import app.promo.FeatureFlags
import domain.repository.IntegrationStore
import domain.repository.IntegrationEntityStore
import java.util.Locale

class NotificationWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {
    private val configRepository: SettingsStore by inject()
    private val settingsStore: IntegrationEntityStore by inject()
    private val session: IntegrationStore by inject()
    private val syncService: AccountDataSource by inject()
    /**
     * Built lazily so the factory and its four stores are only touched when an "action" payload
     * arrives; the other branches never construct it.
     */
    private val actionRouter: IntegrationActionFactory by lazy {
        IntegrationActionFactoryImpl(
            configRepository, settingsStore, session, syncService
        )
    }

    /**
     * Priority 2 equals NotificationCompat.PRIORITY_MAX; auto-cancel removes the notification on
     * tap, and BigTextStyle shows the full message when expanded.
     */
    private fun buildNotification(
        title: String, message: String, intent: PendingIntent
    ) = NotificationCompat.Builder(applicationContext, "lanvato_channel_general")
        .setContentTitle(title)
        .setContentText(message)
        .setContentIntent(intent)
        .setAutoCancel(true)
        .setPriority(2)
        .setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.ic_launcher))
        .setSmallIcon(R.drawable.ic_logo_notification)
        .setColor(ContextCompat.getColor(applicationContext, R.color.colorPrimary))
        .setStyle(NotificationCompat.BigTextStyle().bigText(message))

    override suspend fun doWork(): Result {
        // Every value is stringified, so the later `as String` casts cannot fail and toExtras
        // receives only strings; a Boolean true, for example, becomes "true".
        val data = inputData.keyValueMap
            .map { it.key to it.value.toString() }
            .toMap()

        // Each check returns early, so a payload holding both "CONFIG_STALE" and "action" only
        // sets the pinned flag; only the key's presence matters, not its value.
        if(data.containsKey("CONFIG_STALE")) {
            configRepository.setPinned(true)
            return Result.success()
        }

        if(data.containsKey("CONFIG_STALE_INSTITUTIONS")) {
            configRepository.setStaleInstitutions(true)
            return Result.success()
        }

        if(data.containsKey("assinatura_ativa")){
            (data["assinatura_ativa"] as String).let {
                // Malformed JSON is swallowed by runCatching: no flags change, no notification
                // appears, and the worker still succeeds.
                kotlin.runCatching { Gson().fromJson(it, ActiveSubscriptionDTO::class.java) }.onSuccess {
                    FeatureFlags.updateSubscription(applicationContext, it)

                    // Request code 0 with FLAG_UPDATE_CURRENT makes every such notification share
                    // one PendingIntent.
                    val contentIntent = Intent(applicationContext, MainActivity::class.java)
                        .let { intent ->
                            PendingIntent.getActivity(
                                applicationContext,
                                0,
                                intent,
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                            )
                        }
                    val notificationTitle = applicationContext.getString(R.string.app_name)
                    val notificationText =
                        applicationContext.getString(R.string.push_assinatura_sucesso)
                    val notification =
                        buildNotification(notificationTitle, notificationText, contentIntent)
                            .build()
                    // A random id from 1 to 9999 keeps successive notifications from replacing
                    // each other, though two draws can still collide.
                    val notificationId = (1..9999).random()
                    try {
                        NotificationManagerCompat.from(applicationContext).notify(notificationId, notification)
                    } catch (e: Exception) {
                        // Any failure while posting is only logged, so the subscription update
                        // still counts as success.
                        e.printStackTrace()
                    }
                }
            }

            return Result.success()
        }

        if(data.containsKey("action")) {

            val eventName = data["action"] as String
            // Upper-casing with Locale.US keeps the match independent of device locale; for
            // example, "refresh" becomes "REFRESH" before valueOf.
            val eventResult = kotlin.runCatching { IntegrationEvent.valueOf(eventName.uppercase(Locale.US)) }

            val action = eventResult.getOrNull()?.let {
                actionRouter.create(it)
            }

            // The action receives the whole flattened payload as extras, including the "action"
            // key itself.
            action?.execute(applicationContext, toExtras(data))

            // Only an unknown event name fails the work; a known event for which create returns
            // null still succeeds.
            if(eventResult.exceptionOrNull() != null) return Result.failure()
        }

        return Result.success()
    }
}
