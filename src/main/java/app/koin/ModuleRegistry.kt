package app.koin

import ads.adsModule
import org.koin.core.module.Module

/**
 * Central registry for all Koin modules.
 */
object ModuleRegistry {
    /**
     * Built once on first access, so every caller shares this list.
     */
    private val modules: List<Module> = listOf(
        adsModule
    )

    /**
     * Returns a list of all Koin modules needed by the application.
     */
    fun getModules(): List<Module> {
        return modules
    }
}
