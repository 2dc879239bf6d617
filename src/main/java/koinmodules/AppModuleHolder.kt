package koinmodules

import app.di3.getAppModule
import org.koin.core.module.Module

/**
 * Another name for the invoice use-case module of app.di3; both refer to the same Module.
 */
val AppModuleHolder: Module = getAppModule()
