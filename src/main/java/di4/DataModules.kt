/*
 * Binds four integration interfaces to sync implementations in a Koin module; each factory builds
 * a new instance on every lookup, and get() resolves constructor dependencies by type.
 */
@file:JvmName("DataModules")

package di4

import integration4.IntegrationCounter
import integration4.IntegrationPermission
import integration4.IntegrationStatus
import integration4.IntegrationUpdater
import org.koin.core.module.Module
import org.koin.dsl.module
import app.nubank.sync.NubankForceSyncImpl
import app.nubank.sync.NubankSyncCountImpl
import app.nubank.sync.NubankSyncEnabledImpl
import app.nubank.sync.UserFirstIntegrationCheck

val dataModule: Module = module {
    factory<IntegrationStatus> {
        // Takes two dependencies, both resolved from the Koin graph at lookup time.
        UserFirstIntegrationCheck(get(), get())
    }

    factory<IntegrationPermission> {
        NubankSyncEnabledImpl(get())
    }

    factory<IntegrationCounter> {
        NubankSyncCountImpl(get())
    }

    factory<IntegrationUpdater> {
        NubankForceSyncImpl(get())
    }
}
