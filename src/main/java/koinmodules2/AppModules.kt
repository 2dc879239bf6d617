/*
 * Gathers the Koin modules the app loads into one list, with a Java-facing accessor.
 */
package koinmodules2

import app.cache.CacheModule
import app.di8.module as appKoinModule
import app.di.appModule as serviceModule
import di.data.nubankDataModule
import org.koin.core.module.Module

object CoreModules {
val modules: List<Module> = listOf(
    appKoinModule,
    serviceModule,
    nubankDataModule,
    CacheModule.getCacheModule()
)

/**
 * Renamed on the JVM because the modules property already compiles to a getModules getter.
 */
@JvmName("getModuleList")

fun getModules(): List<Module> = modules
}
