/*
 * Exposes the Koin module whose contents ModuleDefinition's invoke fills in.
 */
package app.api

import org.koin.core.module.Module
import org.koin.dsl.module

val module: Module = module(moduleDeclaration = ModuleDefinition)
