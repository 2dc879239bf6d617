package app.koin

import ads.AdsModule
import org.koin.core.module.Module

/**
 * Central registry for all Koin modules.
 */
object ModuleRegistry {
    /**
     * Built once on first access, so every caller shares this list.
     */
    private val modules: List<Module> = listOf(
        AdsModule.getModule()
    )

    /**
     * Returns a list of all Koin modules needed by the application.
     */
    fun getModules(): List<Module> {
        return modules
    }
}
