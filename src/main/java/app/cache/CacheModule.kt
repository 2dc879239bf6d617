/*
 * Koin module that builds IssuerListUseCase and FetchByIdUseCase from dependencies already in the
 * container.
 */
package app.cache

import app.usecase.IssuerListUseCase
import app.usecase.FetchByIdUseCase
import org.koin.core.module.Module
import org.koin.dsl.module

object CacheModule {
    fun getCacheModule(): Module {
        return cacheModule
    }

    private val cacheModule = module {
        // A factory creates a new instance on every injection.
        factory {
            IssuerListUseCase(get())
        }
        factory {
            FetchByIdUseCase(get())
        }
    }

}
