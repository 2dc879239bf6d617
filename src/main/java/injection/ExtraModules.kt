package injection

import app.di6.cardInstallmentsModule
import app.di6.dataModule
import app.di6.domainModule
import app.di6.sessionModule
import org.koin.core.module.Module

/**
 * The Koin modules that no other list of the app hands to startKoin: the
 * bank-integration use cases of app.api and the single-use-case modules of app.di6.
 */
object ExtraModules {
    val modules: List<Module> = listOf(
        app.api.module,
        dataModule,
        sessionModule,
        cardInstallmentsModule,
        domainModule
    )
}
