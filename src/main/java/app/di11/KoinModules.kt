package app.di11

import app.di.remote.RemoteModule
import app.di10.AppKoinModule
import app.di2.AppModules

object KoinModules {
    /**
     * Each getModule call runs once, when this object is first accessed.
     */
    val modules = listOf(
        RemoteModule.getModule(),
        AppModules.getAppModule(),
        AppKoinModule.getModule()
    )
}
