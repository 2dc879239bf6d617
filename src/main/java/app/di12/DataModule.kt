/*
 * Declares Koin bindings that connect the force-sync network API to the integration repository
 * implementation.
 */
package app.di12

import app.di.network.NetworkModule
import nubank.sync.ForceSyncApi
import integration3.IntegrationRepository
import org.koin.dsl.module
import repository.NubankForceSyncRepositoryImpl
import retrofit2.Retrofit

object DataModule {

    private val module = module {

        // Factory scope creates a new API instance from the integration-qualified Retrofit on
        // every lookup.
        factory<ForceSyncApi> {
            NetworkModule.integrationQualifier.let { get<Retrofit>(it).create(ForceSyncApi::class.java) }
        }

        factory<IntegrationRepository> { NubankForceSyncRepositoryImpl(get()) }
    }

    fun getModule() = module
}
