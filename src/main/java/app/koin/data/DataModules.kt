/*
 * Builds a Koin module that binds interface types to concrete implementations as factories, so
 * each injection creates a fresh instance. Constructor arguments are resolved with get(), so
 * matching definitions must exist in modules loaded alongside this one. Callers obtain the module
 * through getModule and load it into Koin.
 */
package app.koin.data

import app.analytics2.RemoteConfigReader
import app.error.ErrorResponseMapper
import app.net.api.DataDecryptor
import app.net.api.KeyedFetcher
import app.net.api.PayloadDecryptor
import app.net.api.RecordConverter
import app.net.api.RefreshTask
import app.net.api.ResultFetcher
import app.net.api.StringFetcher
import app.presentation.PresentationMapper
import app.sync2.RepositorySynchronizer
import authentication.AuthMigrateUserUseCaseImpl
import authentication.EmailAndPasswordUseCaseImpl
import authentication.LoginUseCaseImpl
import authentication.ProviderAuthenticationUseCaseImpl
import authentication.UserAuthTokenProvider
import confirmemail.EmailConfirmationSender
import confirmemail.EmailConfirmationStatusSender
import itemdata.ItemRepositoryAdapter
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import mapping2.EntityMapper
import org.koin.core.module.Module
import org.koin.dsl.module
import suspendaction.BooleanSuspendAction
import suspendaction.UnitSuspendAction

/**
 * Data modules for repositories, services and other data providers.
 */
object DataModules {
    private val dataModule: Module = module {
        // Registered under CoroutineDispatcher, the declared return type of getDispatcher.
        factory { getDispatcher() }
        factory { PresentationMapper() }
        factory<StringFetcher> { UserAuthTokenProvider(get()) }
        // RemoteConfigReader is resolved first and passed explicitly; the other two arguments are
        // inferred from the constructor's parameter types.
        factory<ResultFetcher> { get<RemoteConfigReader>().let { config ->
           AuthMigrateUserUseCaseImpl(config, get(), get())
        }}
        factory<RecordConverter> { ProviderAuthenticationUseCaseImpl(get()) }
        factory<PayloadDecryptor> { EmailAndPasswordUseCaseImpl(get(), get()) }
        factory<RefreshTask> { RepositorySynchronizer(get()) }
        factory<DataDecryptor> { LoginUseCaseImpl(get()) }
        factory<KeyedFetcher> { ItemRepositoryAdapter(get()) }
        factory<UnitSuspendAction> { EmailConfirmationStatusSender(get()) }
        factory<BooleanSuspendAction> { EmailConfirmationSender(get()) }
        factory<EntityMapper> { ErrorResponseMapper() }

    }

    /**
     * Returns the same module instance on every call.
     */
    fun getModule() = dataModule

    /**
     * Dispatchers.Default is a shared object, so each factory call yields the same dispatcher.
     */
    private fun getDispatcher(): CoroutineDispatcher =
       Dispatchers.Default

}
