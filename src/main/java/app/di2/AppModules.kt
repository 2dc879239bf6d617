package app.di2

import org.koin.core.module.Module
import org.koin.dsl.module
import settings2.GetSubscriptionProductUseCase
import settings2.JourneyAdAction
import settings2.JourneyAdEligibilityChecker
import settings2.JourneyAdTransactionDecrementUseCase
import settings2.JourneyAdTransactionDecrementUseCaseImpl
import settings2.JourneyAdTransactionLimitUpdater
import settings2.WelleViaProductIdProvider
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
import settings2.UserJourneyWelleViaReachedUseCase
import settings2.UserJourneyWelleViaReachedUseCaseImpl
import settings2.UserJourneyPeriodCheck
import settings2.UserJourneyPeriodReachedCheckImpl

/**
 * Each get() is resolved only when a definition is first requested, not when this block runs, so
 * entries may appear in any order; a type with no definition fails at that first request.
 */
private val appModule = module {
    // single yields one instance shared by every consumer for the life of the Koin context, so
    // these use cases must not hold per-caller state.
    single { GetSubscriptionProductUseCase(settingsStore = get()) }
    single { SaveSubscriptionProductUseCase(settingsStore = get(), remoteConfigFetcher = get()) }
    single {
        PurchaseProcessor(
            revenueCatService = get(),
            subscriptionRepository = get(),
            firebaseAnalyticsTrack = get()
        )
    }
    single {
        ShouldShowExpenseDynamicOfferUseCase(
            settingsStore = get(),
            firebaseRemoteConfig = get()
        )
    }
    single {
        ShouldShowDynamicOfferUseCase(
            settingsStore = get(),
            firebaseRemoteConfig = get()
        )
    }
    single {
        JourneyAdEligibilityChecker(
            settingsStore = get(),
            subscriptionRepository = get()
        )
    }
    single {
        ShouldShowDashboardCardUseCase(
            settingsStore = get()
        )
    }

    // A factory builds a new instance on every get(). The binding is keyed by the interface type,
    // so requesting the Impl class directly finds no definition.
    factory<UserJourneyAdPeriodReachedUseCase> {
        UserJourneyAdPeriodReachedUseCaseImpl(
            remoteConfigReader = get(),
            userJourneyPeriodCheck = get()
        )
    }

    factory<UserJourneyWelleViaReachedUseCase> {
        UserJourneyWelleViaReachedUseCaseImpl(
            remoteConfigReader = get(),
            userJourneyPeriodCheck = get()
        )
    }

    // Shared by the two period-reached use cases above; being a factory, each of them receives its
    // own instance.
    factory<UserJourneyPeriodCheck> {
        UserJourneyPeriodReachedCheckImpl(
            calendarOperations = get()
        )
    }

    factory<ShouldShowUserJourneyAdUseCase> {
        ShouldShowJourneyAdAlertUseCaseImpl(
            remoteConfigReader = get(),
            settings = get(),
            userJourneyAdPeriodReachedUseCase = get()
        )
    }

    factory<ShouldLimitTransactionsByUserJourneyAdUseCase> {
        ShouldLimitTransactionsByUserJourneyAdUseCaseImpl(
            remoteConfigReader = get(),
            settings = get(),
            userJourneyAtPeriodReachedUseCase = get()
        )
    }

    factory<ShouldLimitSyncByUserJourneyAdUseCase> {
        ShouldLimitSyncByUserJourneyAdUseCaseImpl(
            remoteConfigReader = get(),
            userJourneyAtPeriodReachedUseCase = get()
        )
    }

    factory<JourneyAdTransactionDecrementUseCase> {
        JourneyAdTransactionDecrementUseCaseImpl(
            settings = get()
        )
    }

    factory<JourneyAdAction> {
        JourneyAdTransactionLimitUpdater(
            remoteConfigReader = get(),
            settings = get()
        )
    }

    factory<ProductIdProvider> {
        WelleViaProductIdProvider(
            remoteConfigService = get(),
            getSubscriptionProductUseCase = get(),
            repository = get()
        )
    }
}

/**
 * Returns the same module object on every call rather than building a new one.
 */
fun getAppModule(): Module {
    return appModule
}
