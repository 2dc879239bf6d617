/*
 * Supplies an AdvertisingRepository on demand: each invoke asks the Koin instance reachable from
 * the given Android component for that type in the root scope, so nothing is looked up before the
 * first call.
 */
package br.com.lanvato.splash

import app.repository2.AdvertisingRepository
import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

@Suppress("MemberVisibilityCanBePrivate")
class SplashScreenActivityAdvertisingRepositoryProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : Lambda<AdvertisingRepository>(0), () -> AdvertisingRepository {
    override fun invoke(): AdvertisingRepository {
        // A null qualifier selects the unqualified definition, and a null parameters factory
        // passes no parameters.
        return callbacks.getKoin()._scopeRegistry.rootScope.get(AdvertisingRepository::class, this.qualifier, this.parameters)
    }
}
