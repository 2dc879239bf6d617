/*
 * Registers four view models with Koin, each built from constructor arguments that get() resolves
 * from the Koin graph; PremiumFeatureLimitViewModel's five dependencies are passed by name.
 */
package app.viewmodel3

import app.blacklist.MarketingNotificationsViewModel
import app.navigation2.TermsEmailViewModel
import app.premium.PremiumFeatureLimitViewModel
import askage.AskAgeViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object ViewModelModule {
    val module = module {
        viewModel { PremiumFeatureLimitViewModel(
            subscriptionRepository = get(),
            getUserJourneyFeatureLockProduct = get(),
            userJourneyFeatureLockPeriodReached = get(),
            getSubscriptionProductUseCase = get(),
            confirmSubscribePlayUseCase = get()
        ) }
        viewModel { AskAgeViewModel(get()) }
        // Each get() resolves by the parameter type at its position.
        viewModel { TermsEmailViewModel(get(), get()) }
        viewModel { MarketingNotificationsViewModel(get()) }
    }
}
