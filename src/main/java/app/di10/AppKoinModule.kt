/*
 * Registers a Koin graph of four view models tied to Android ViewModel lifecycles, plus checkout
 * and content objects created anew on each request. getModule exposes this one private module so
 * it can be loaded at startup.
 */
package app.di10

import app.page.SubscriptionOptInViewModel
import app.viewmodel2.PaywallViewModel
import app.viewmodel2.SubscriptionViewModel
import checkout.CheckoutHeaderMapper
import checkout.CheckoutHeader
import checkout2.CheckoutQuestions
import checkout2.CheckoutQuestionsMapper
import content.ContentData
import content.ContentService
import data.CheckoutBenefitsMapper
import data.CheckoutBenefitsRepository
import userjourney.UserJourneyAlertViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

private val module = module {
    // Each get() is resolved by its constructor parameter's type when the view model is first
    // requested, so a missing definition fails then, not at startup.
    viewModel { PaywallViewModel(get(), get(), get(),get()) }
    viewModel { SubscriptionViewModel(get(), get(),get()) }
    viewModel { SubscriptionOptInViewModel(get()) }
    viewModel { UserJourneyAlertViewModel(get(),get(),get(), get(), get()) }

    // factory builds a new instance on every resolution, so consumers never share these objects.
    factory { CheckoutHeaderMapper() }
    factory { CheckoutHeader(get()) }

    factory { ContentData() }
    factory { ContentService(get()) }

    factory { CheckoutBenefitsMapper() }
    factory { CheckoutBenefitsRepository(get()) }

    factory { CheckoutQuestionsMapper() }
    factory { CheckoutQuestions(get()) }


}

fun getModule(): Module = module
