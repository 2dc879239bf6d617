/*
 * Function object that resolves the InterstitialFloorManager from Koin's root scope when called,
 * reaching Koin through the stored ComponentCallbacks, so the manager is not requested until the
 * first invoke.
 */
package br.com.lanvato.splash

import ads.rewarded.InterstitialFloorManager
import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

@Suppress("MemberVisibilityCanBePrivate")
class SplashScreenActivityInterstitialFloorManagerProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : Lambda<InterstitialFloorManager>(0), () -> InterstitialFloorManager {
    override fun invoke(): InterstitialFloorManager {
        // The lookup uses the qualifier and parameters factory exactly as given at construction,
        // including null.
        return callbacks.getKoin()._scopeRegistry.rootScope.get(InterstitialFloorManager::class, this.qualifier, this.parameters)
    }
}
