/*
 * Koin module for the issuer and item data classes. Every binding is a factory, so each lookup
 * builds fresh instances, and constructor arguments are resolved from other loaded definitions at
 * that moment.
 */
package di.data

import app.issuers.IssuerStoreRouter
import app.issuers.cache.IssuerCacheRepository
import app.data.remote.ItemsSource
import app.issuers.IssuerRepositoryImpl
import issuer.data.IssuerDataRepositoryImpl
import data.source.ItemDataSource
import mapping.EntityMapper
import org.koin.core.module.Module
import org.koin.dsl.module
import purchase.repository.PurchaseRepository

val nubankDataModule: Module = module(override = false, createdAtStart = false) {
    factory<EntityMapper> {
        EntityMapper()
    }
    // get() infers the required type from the constructor parameter, so a matching definition must
    // be loaded.
    factory<IssuerCacheRepository> { IssuerCacheRepository(get()) }

    factory<IssuerRepositoryImpl> { IssuerRepositoryImpl(get<ItemsSource>()) }

    factory { IssuerStoreRouter(get(), get()) }
    // Callers must request ItemDataSource here, since this module has no binding under the
    // implementation's own type.
    factory<ItemDataSource> { IssuerDataRepositoryImpl(get(), get<PurchaseRepository>(), get()) }
}
