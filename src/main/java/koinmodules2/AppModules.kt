package koinmodules2

import app.cache.CacheModule
import app.di.ServiceModule
import app.di8.AppKoinModule
import di.data.NubankDataModule
import org.koin.core.module.Module

/**
 * The Koin modules the app starts with, handed over together as one list.
 */
val modules: List<Module> = listOf(
    AppKoinModule.getModule(),
    ServiceModule.getAppModule(),
    NubankDataModule.getModule(),
    CacheModule.getCacheModule()
)
