/*
 * Registers the Firebase SDK entry points, the IntegrationConfig object and an Adjust
 * configuration in one Koin module. The Firebase and config bindings are factories, resolved
 * afresh on each request. AdjustConfig is a single, built lazily once from the Android
 * application.
 */
package app.di15

import com.adjust.sdk.AdjustConfig
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import app.integration.DateFormatter
import app.integration.IntegrationConfig
import app.util2.AppConfig
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

/**
 * Firebase SDK instances, the integration config and the Adjust configuration.
 */
object FirebaseModule {
    val module =
        module {
            // Firebase instances
            factory { FirebaseAuth.getInstance() }
            // Each getInstance() call returns the SDK's default instance, so the factory scope
            // does not create extra clients.
            factory { FirebaseDatabase.getInstance() }
            factory { FirebaseFirestore.getInstance() }
            factory { FirebaseCrashlytics.getInstance() }
            factory { FirebaseRemoteConfig.getInstance() }

            // Integration config
            factory<IntegrationConfig> { IntegrationConfig }
            // Requests for DateFormatter get the same IntegrationConfig object, so both types
            // share its state.
            factory<DateFormatter> { IntegrationConfig }

            // Analytics: Adjust SDK.
            single {
                // The environment is fixed to production, and androidApplication() must be
                // registered in Koin or this resolution fails.
                AdjustConfig(
                    androidApplication(),
                    AppConfig.getAppId(),
                    "production",
                )
            }
        }
}
