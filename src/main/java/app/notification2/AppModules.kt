/*
 * Gathers the app and storage Koin modules into one list, returned by getModules (getModuleList
 * from Java).
 */
package app.notification2

import app.di16.appModule
import org.koin.core.module.Module
import app.storage2.StorageModule

object AppModules {

    val modules = listOf(
        appModule,
        StorageModule.getStorageModule(),
    )

    @JvmName("getModuleList")

    fun getModules(): List<Module> = modules
}
