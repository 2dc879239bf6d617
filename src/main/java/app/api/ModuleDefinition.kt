/*
 * Supplies the body that Koin's module() builder runs for AppModule. Koin hands the new Module to
 * invoke, and invoke builds one BeanDefinition per class and saves it straight into that module's
 * root scope. Each definition is keyed only by its primary class, with no qualifier and no
 * secondary types. Callers must therefore ask for that exact class to get an instance.
 */
package app.api

import app.britezo.BankFieldFactory
import app.britezo.ConnectAuthenticationUseCase
import app.britezo.DeleteTempCreditCardAuthUseCase
import app.britezo.GetAccountUseCase
import app.britezo.GetAssociatedCategoriesUseCase
import app.britezo.GetAuthenticationsUseCase
import app.britezo.InstitutionsByModeUseCase
import app.britezo.IntegratorObjectsUseCase
import app.britezo.ReconnectAuthenticationUseCase
import app.britezo.SetAccountUseCase
import app.britezo.SetAssociatedCategoriesUseCase
import app.britezo.SetCreditCardUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.module.Module

// Registers every use case as a factory in the module's root scope.
internal object ModuleDefinition : Function1<Module, Unit> {
    /**
     * Called with the Module under construction; each call adds the same twelve definitions to
     * whichever Module it receives.
     */
    override fun invoke(module: Module) {
        // Factory kind means each request builds a new InstitutionsByModeUseCase. Its three get()
        // calls resolve the constructor's parameter types from Koin at that moment, so those types
        // must be registered by the time an instance is requested, not when this line runs.
        module.rootScope.save(
            BeanDefinition<InstitutionsByModeUseCase>(
                scopeDefinition = module.rootScope,
                primaryType = InstitutionsByModeUseCase::class,
                qualifier = null,
                definition = { InstitutionsByModeUseCase(get(), get(), get()) },
                kind = Kind.Factory,
                secondaryTypes = emptyList(),
                options = module.makeOptions(false)
            )
        )
        // makeOptions(false) leaves override off for this definition, so a second definition for
        // GetAuthenticationsUseCase in the same scope is treated as a clash instead of silently
        // replacing this one.
        module.rootScope.save(
            BeanDefinition<GetAuthenticationsUseCase>(
                scopeDefinition = module.rootScope,
                primaryType = GetAuthenticationsUseCase::class,
                qualifier = null,
                definition = { GetAuthenticationsUseCase(get(), get()) },
                kind = Kind.Factory,
                secondaryTypes = emptyList(),
                options = module.makeOptions(false)
            )
        )
        // androidContext() fetches the Context given to Koin at start-up. If none was given,
        // resolving SetCreditCardUseCase fails when this lambda runs, not during registration.
        module.rootScope.save(
            BeanDefinition<SetCreditCardUseCase>(
                scopeDefinition = module.rootScope,
                primaryType = SetCreditCardUseCase::class,
                qualifier = null,
                definition = { SetCreditCardUseCase(androidContext(), get(), get(), get()) },
                kind = Kind.Factory,
                secondaryTypes = emptyList(),
                options = module.makeOptions(false)
            )
        )
        // Same shape as SetCreditCardUseCase: the Context first, then three get() calls typed by
        // the remaining constructor parameters.
        module.rootScope.save(
            BeanDefinition<SetAccountUseCase>(
                scopeDefinition = module.rootScope,
                primaryType = SetAccountUseCase::class,
                qualifier = null,
                definition = { SetAccountUseCase(androidContext(), get(), get(), get()) },
                kind = Kind.Factory,
                secondaryTypes = emptyList(),
                options = module.makeOptions(false)
            )
        )
        module.rootScope.save(
            BeanDefinition<GetAssociatedCategoriesUseCase>(
                scopeDefinition = module.rootScope,
                primaryType = GetAssociatedCategoriesUseCase::class,
                qualifier = null,
                definition = { GetAssociatedCategoriesUseCase(get(), get()) },
                kind = Kind.Factory,
                secondaryTypes = emptyList(),
                options = module.makeOptions(false)
            )
        )
        // secondaryTypes is empty, so asking Koin for a supertype or interface of
        // SetAssociatedCategoriesUseCase does not reach this definition.
        module.rootScope.save(
            BeanDefinition<SetAssociatedCategoriesUseCase>(
                scopeDefinition = module.rootScope,
                primaryType = SetAssociatedCategoriesUseCase::class,
                qualifier = null,
                definition = { SetAssociatedCategoriesUseCase(get()) },
                kind = Kind.Factory,
                secondaryTypes = emptyList(),
                options = module.makeOptions(false)
            )
        )
        module.rootScope.save(
            BeanDefinition<IntegratorObjectsUseCase>(
                scopeDefinition = module.rootScope,
                primaryType = IntegratorObjectsUseCase::class,
                qualifier = null,
                definition = { IntegratorObjectsUseCase(get(), get(), get()) },
                kind = Kind.Factory,
                secondaryTypes = emptyList(),
                options = module.makeOptions(false)
            )
        )
        // With a null qualifier, only one unnamed ConnectAuthenticationUseCase definition fits
        // this scope. Another one would need its own qualifier to sit beside this one.
        module.rootScope.save(
            BeanDefinition<ConnectAuthenticationUseCase>(
                scopeDefinition = module.rootScope,
                primaryType = ConnectAuthenticationUseCase::class,
                qualifier = null,
                definition = { ConnectAuthenticationUseCase(get(), get(), get()) },
                kind = Kind.Factory,
                secondaryTypes = emptyList(),
                options = module.makeOptions(false)
            )
        )
        module.rootScope.save(
            BeanDefinition<ReconnectAuthenticationUseCase>(
                scopeDefinition = module.rootScope,
                primaryType = ReconnectAuthenticationUseCase::class,
                qualifier = null,
                definition = { ReconnectAuthenticationUseCase(get(), get(), get()) },
                kind = Kind.Factory,
                secondaryTypes = emptyList(),
                options = module.makeOptions(false)
            )
        )
        // BankFieldFactory takes no arguments, so resolving it never depends on other definitions.
        // As a factory, each injection point still gets its own instance.
        module.rootScope.save(
            BeanDefinition<BankFieldFactory>(
                scopeDefinition = module.rootScope,
                primaryType = BankFieldFactory::class,
                qualifier = null,
                definition = { BankFieldFactory() },
                kind = Kind.Factory,
                secondaryTypes = emptyList(),
                options = module.makeOptions(false)
            )
        )
        module.rootScope.save(
            BeanDefinition<GetAccountUseCase>(
                scopeDefinition = module.rootScope,
                primaryType = GetAccountUseCase::class,
                qualifier = null,
                definition = { GetAccountUseCase(get()) },
                kind = Kind.Factory,
                secondaryTypes = emptyList(),
                options = module.makeOptions(false)
            )
        )
        // Registration order carries no meaning, because none of these lambdas runs while invoke
        // is executing.
        module.rootScope.save(
            BeanDefinition<DeleteTempCreditCardAuthUseCase>(
                scopeDefinition = module.rootScope,
                primaryType = DeleteTempCreditCardAuthUseCase::class,
                qualifier = null,
                definition = { DeleteTempCreditCardAuthUseCase(get()) },
                kind = Kind.Factory,
                secondaryTypes = emptyList(),
                options = module.makeOptions(false)
            )
        )
    }
}
