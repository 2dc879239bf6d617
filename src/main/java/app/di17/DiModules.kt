/*
 * Gathers the billing and app Koin modules, billing first, into one list.
 */
package app.di17

import app.di.billing.BillingModule
import app.di18.AppModule
import org.koin.core.module.Module

object DiModules {
val modules: List<Module> = listOf(
    BillingModule.module,
    AppModule.module
)

/**
 * The JVM name is changed because the modules property's getter already has the signature
 * getModules().
 */
@JvmName("getModuleList")

fun getModules(): List<Module> = modules
}
