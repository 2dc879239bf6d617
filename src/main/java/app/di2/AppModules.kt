/*
 * Declares a Koin module that wires the subscription, purchase, offer and journey-ad classes, and
 * hands it out through getAppModule so a Koin start-up call can load it. Subscription and offer
 * classes are single definitions: each is built once per container on first request and then
 * shared. The journey-ad and product-id entries are factories bound to interface types, so every
 * request builds a new object. Each get() argument is resolved by type when its definition is
 * first built, so a missing dependency fails then, not when the module loads.
 */
package app.di2

import org.koin.core.module.Module
import org.koin.dsl.module
import settings2.GetSubscriptionProductUseCase
import settings2.JourneyAdAction
import settings2.JourneyAdEligibilityChecker
import settings2.JourneyAdTransactionDecrementUseCase
import settings2.JourneyAdTransactionDecrementUseCaseImpl
import settings2.JourneyAdTransactionLimitUpdater
import settings2.FeatureLockProductIdProvider
import settings2.ProductIdProvider
import settings2.PurchaseProcessor
import settings2.SaveSubscriptionProductUseCase
import settings2.ShouldLimitSyncByUserJourneyAdUseCase
import settings2.ShouldLimitSyncByUserJourneyAdUseCaseImpl
import settings2.ShouldLimitTransactionsByUserJourneyAdUseCase
import settings2.ShouldLimitTransactionsByUserJourneyAdUseCaseImpl
import settings2.ShouldShowDashboardCardUseCase
import settings2.ShouldShowDynamicOfferUseCase
import settings2.ShouldShowExpenseDynamicOfferUseCase
import settings2.ShouldShowJourneyAdAlertUseCaseImpl
import settings2.ShouldShowUserJourneyAdUseCase
import settings2.UserJourneyAdPeriodReachedUseCase
import settings2.UserJourneyAdPeriodReachedUseCaseImpl
import settings2.UserJourneyFeatureLockReachedUseCase
import settings2.UserJourneyFeatureLockReachedUseCaseImpl
import settings2.UserJourneyPeriodCheck
import settings2.UserJourneyPeriodReachedCheckImpl

/**
 * Declaration order inside this block does not matter, because each lambda runs only on
 * resolution, after all modules are registered.
 */
private val appModule = module {
    single { GetSubscriptionProductUseCase(subscriptionRepository = get()) }
    // The constructor takes the repository alongside the get-use-case, both resolved by type from
    // this container.
    single { SaveSubscriptionProductUseCase(subscriptionRepository = get(), getSubscriptionProductUseCase = get()) }
    // Every argument here, including analyticsTrack, must be defined in some module loaded into
    // the same Koin container, or the first request throws.
    single {
        PurchaseProcessor(
            subscriptionRepository = get(),
            saveSubscriptionProductUseCase = get(),
            analyticsTrack = get()
        )
    }
    single {
        ShouldShowExpenseDynamicOfferUseCase(
            appConfigRepository = get(),
            remoteConfig = get()
        )
    }
    single {
        ShouldShowDynamicOfferUseCase(
            appConfigRepository = get(),
            remoteConfig = get()
        )
    }
    single {
        JourneyAdEligibilityChecker(
            appConfigRepository = get(),
            subscriptionRepository = get()
        )
    }
    single {
        ShouldShowDashboardCardUseCase(
            appConfigRepository = get()
        )
    }

    // Bound as the interface type, so consumers must ask for UserJourneyAdPeriodReachedUseCase; a
    // request for the Impl class finds no definition here.
    factory<UserJourneyAdPeriodReachedUseCase> {
        UserJourneyAdPeriodReachedUseCaseImpl(
            remoteConfig = get(),
            userJourneyPeriodReachedUseCase = get()
        )
    }

    factory<UserJourneyFeatureLockReachedUseCase> {
        UserJourneyFeatureLockReachedUseCaseImpl(
            remoteConfig = get(),
            userJourneyPeriodReachedUseCase = get()
        )
    }

    // A fresh check is built for every get(), including nested ones made while building other
    // factories, so none of them share an instance.
    factory<UserJourneyPeriodCheck> {
        UserJourneyPeriodReachedCheckImpl(
            getUserRegistrationUseCase = get()
        )
    }

    factory<ShouldShowUserJourneyAdUseCase> {
        ShouldShowJourneyAdAlertUseCaseImpl(
            remoteConfig = get(),
            userJourneyAdRepository = get(),
            userJourneyAdPeriodReachedUseCase = get()
        )
    }

    factory<ShouldLimitTransactionsByUserJourneyAdUseCase> {
        ShouldLimitTransactionsByUserJourneyAdUseCaseImpl(
            remoteConfig = get(),
            userJourneyAdRepository = get(),
            userJourneyAdPeriodReachedUseCase = get()
        )
    }

    factory<ShouldLimitSyncByUserJourneyAdUseCase> {
        ShouldLimitSyncByUserJourneyAdUseCaseImpl(
            remoteConfig = get(),
            userJourneyAdPeriodReachedUseCase = get()
        )
    }

    factory<JourneyAdTransactionDecrementUseCase> {
        JourneyAdTransactionDecrementUseCaseImpl(
            repository = get()
        )
    }

    factory<JourneyAdAction> {
        JourneyAdTransactionLimitUpdater(
            remoteConfig = get(),
            repository = get()
        )
    }

    // Callers inject ProductIdProvider and receive this implementation, rebuilt on each request.
    factory<ProductIdProvider> {
        FeatureLockProductIdProvider(
            remoteConfig = get(),
            getSubscriptionProductUseCase = get(),
            subscriptionRepository = get()
        )
    }
}

/**
 * Returns the same private module object on every call, keeping its definitions read-only to
 * callers.
 */
fun getAppModule(): Module {
    return appModule
}
