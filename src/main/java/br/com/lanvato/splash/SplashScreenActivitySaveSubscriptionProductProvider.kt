/*
 * Wraps the lookup of SaveSubscriptionProductUseCase in a zero-argument function, so the use case
 * is fetched from Koin's root scope only when that function runs.
 */
package br.com.lanvato.splash

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import settings2.SaveSubscriptionProductUseCase

@Suppress("MemberVisibilityCanBePrivate")
class SplashScreenActivitySaveSubscriptionProductProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : Lambda<SaveSubscriptionProductUseCase>(0), () -> SaveSubscriptionProductUseCase {
    override fun invoke(): SaveSubscriptionProductUseCase {
        // Koin is reached through the stored component, and a null qualifier or parameters factory
        // means an unqualified lookup without parameters.
        return callbacks.getKoin()._scopeRegistry.rootScope.get(SaveSubscriptionProductUseCase::class, this.qualifier, this.parameters)
    }
}
