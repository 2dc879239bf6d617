/*
 * A Koin module of factory bindings, so each injection builds a new instance, with get() resolving
 * the constructor arguments. AvailabilityChecker resolves to SyncRepositoryAdapter, and
 * SyncCoordinator shares SyncManager.instance.
 */
package app.di18

import org.koin.core.module.Module
import org.koin.dsl.module
import sync.adapter.SyncCoordinator
import sync.adapter.SyncRepositoryAdapter
import sync.adapter.SyncRepositoryHolder
import app.net.api.AvailabilityChecker
import sync.manager.SyncManager

object AppModule {
    val module: Module = module {
        factory { SyncRepositoryHolder(get()) }
        factory { SyncCoordinator(SyncManager.instance, get()) }
        factory<AvailabilityChecker> { SyncRepositoryAdapter(get()) }
    }
}
