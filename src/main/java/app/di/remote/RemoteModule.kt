/*
 * Declares Koin bindings for remote subscription and payment code: Retrofit interfaces,
 * repositories and stores, and a purchase service. Both Retrofit APIs are created from the
 * Retrofit instance registered under NetworkModule's subscription qualifier. The card-hash API is
 * built through ServiceFactory instead. The repository and store read the "App"-qualified
 * preferences, and PremiumPurchaseService draws the repository singleton and the Android
 * application from the container.
 */
package app.di.remote

import br.com.lanvato.subscription.data.networking.services.PremiumPurchaseService
import app.di.network.NetworkModule
import org.koin.android.ext.koin.androidApplication
import org.koin.core.qualifier.named
import org.koin.dsl.module
import app.payment.CardHashKeyApi
import app.payment.SubscriptionApi
import app.premium2.PagarmeConfig
import app.premium2.SubscriptionRepository
import app.promo.JourneyAdStore
import retrofit2.Retrofit
import app.auth2.ServiceFactory
import settings.JourneyAdSettings
import app.subscription.api.SubscriptionService

val remoteModule = module {

    // ── Retrofit interfaces ───────────────────────────────────────────────
    single<SubscriptionService> {
        // As a single, one SubscriptionService proxy is created and reused, while SubscriptionApi
        // below gets a new proxy from the same Retrofit on every request.
        get<Retrofit>(qualifier = NetworkModule.subscriptionQualifier)
            .create(SubscriptionService::class.java)
    }
    factory<SubscriptionApi> {
        get<Retrofit>(qualifier = NetworkModule.subscriptionQualifier)
            .create(SubscriptionApi::class.java)
    }
    factory<CardHashKeyApi> {
        // No Retrofit from the container is used here; PagarmeConfig.sourceName is passed to
        // ServiceFactory along with the interface class.
        ServiceFactory.create(
            PagarmeConfig.sourceName,
            CardHashKeyApi::class.java,
        )
    }

    // ── Repositories & stores ─────────────────────────────────────────────
    single<SubscriptionRepository> {
        // This single repository is the same instance handed to every PremiumPurchaseService that
        // the factory below creates.
        SubscriptionRepository(
            remoteConfig = get(),
            appPref = get(qualifier = named("App")),
        )
    }
    // Consumers asking for JourneyAdSettings receive a new JourneyAdStore each time.
    factory<JourneyAdSettings> {
        JourneyAdStore(
            remoteConfig = get(),
            sharedPreferences = get(qualifier = named("App")),
        )
    }

    // ── Services ──────────────────────────────────────────────────────────
    factory<PremiumPurchaseService> {
        // pagarMeManager receives the PagarmeConfig object directly rather than a container
        // binding, and androidApplication() fails if Koin was started without an Android context.
        PremiumPurchaseService(
            app = androidApplication(),
            subscriptionRepository = get(),
            pagarMeManager = PagarmeConfig,
            crashlytics = get(),
        )
    }
}
