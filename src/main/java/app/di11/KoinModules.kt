/*
 * Gathers the remote, app and further Koin modules into one list, built when KoinModules is first
 * used.
 */
package app.di11

import app.di.remote.remoteModule
import app.di10.getModule
import app.di2.getAppModule
import org.koin.core.module.Module

object KoinModules {
    val modules = listOf(
        remoteModule,
        getAppModule(),
        getModule()
    )

    /**
     * The modules property already compiles to a getter named getModules, so this function is
     * renamed on the JVM to avoid a clash.
     */
    @JvmName("getModuleList")

    fun getModules(): List<Module> = modules
}
