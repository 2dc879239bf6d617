/*
 * Gathers the application's Koin module definitions into one list, which is built once when
 * KoinModules is first accessed and keeps the order given below.
 */
package koin

import app.analytics.AnalyticsModule
import app.di.network.NetworkModule
import app.di.sync.syncModule
import app.di5.remoteConfigModule
import di.android.nubankAndroidModule
import org.koin.core.module.Module

/**
 * Koin modules of the application.
 */
object KoinModules {

    val modules: List<Module> = listOf(
        AnalyticsModule.getModule(),
        NetworkModule.networkModule,
        remoteConfigModule,
        syncModule,
        nubankAndroidModule
    )
}
