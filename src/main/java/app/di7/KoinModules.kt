/*
 * Exposes the Koin module that app.di9.getModule builds as one value.
 */
package app.di7

import org.koin.core.module.Module

object KoinModules {

    val module: Module = app.di9.getModule()

}
