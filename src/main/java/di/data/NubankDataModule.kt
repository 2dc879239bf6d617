package di.data

import app.tellenix.TelnofenStoreRouter
import app.tellenix.cache.TelnofenRepository
import app.data.remote.ItemsSource
import app.issuers.IssuerRepositoryImpl
import telnofen.data.TelnofenRepositoryImpl
import data.source.ItemDataSource
import mapping.EntityMapper
import org.koin.core.module.Module
import org.koin.dsl.module
import purchase.repository.PurchaseRepository

/**
 * Every binding is a factory, so each injection builds a fresh instance.
 */
val nubankDataModule: Module = module(override = false, createdAtStart = false) {
    factory<EntityMapper> {
        EntityMapper()
    }
    factory<TelnofenRepository> { TelnofenRepository(get()) }

    // Bound under the concrete type, so it must be requested as IssuerRepositoryImpl.
    factory<IssuerRepositoryImpl> { IssuerRepositoryImpl(get<ItemsSource>()) }

    factory { TelnofenStoreRouter(get(), get()) }
    factory<ItemDataSource> { TelnofenRepositoryImpl(get(), get<PurchaseRepository>(), get()) }
}
