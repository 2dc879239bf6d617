package app.di6

import app.budget.CreditCardListProcessor
import app.budget.GetCreditCardIntegratingUseCaseImpl
import org.koin.dsl.module

/**
 * Koin module that provides the [CreditCardListProcessor] implementation.
 */
val domainModule = module {
    // A new GetCreditCardIntegratingUseCaseImpl per request, bound as CreditCardListProcessor;
    // the last constructor parameter keeps its default.
    factory<CreditCardListProcessor> {
        // As a factory, these dependencies are resolved on each request, so a missing definition
        // fails then, not at startup.
        GetCreditCardIntegratingUseCaseImpl(
            bankingInstitutionRepository = get(),
            integrationRepository = get(),
            integrationAuthenticationRepository = get()
            )
    }
}
