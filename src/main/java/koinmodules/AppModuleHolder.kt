package koinmodules

import app.di13.headerModule
import org.koin.core.module.Module

/**
 * Another name for headerModule; both refer to the same Module.
 */
val AppModuleHolder: Module = headerModule
