/*
 * Gathers six Koin modules into a single list, exposed both as a property and as a function.
 */
package app.di15

import org.koin.core.module.Module

/**
 * Top-level Koin module list.
 */
object AppModules {
    val modules: List<Module> =
        listOf(
            FirebaseModule.module,
            appModule,
            apiModule,
            appModule2(),
            FeatureModule.module,
            RepositoryModule.module,
        )

    /**
     * Gives the function a distinct JVM name, because the property getter already compiles to
     * getModules().
     */
    @JvmName("getModuleList")

    fun getModules(): List<Module> = modules
}
