/*
 * Provides the SettingsStore when invoked by resolving it from the root scope of the Koin instance
 * tied to the stored component.
 */
package br.com.lanvato.splash

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import app.config.SettingsStore

@Suppress("MemberVisibilityCanBePrivate")
class SplashScreenActivitySettingsStoreProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : Lambda<SettingsStore>(0), () -> SettingsStore {
    override fun invoke(): SettingsStore {
        // Each call performs a new lookup with the same qualifier and parameters.
        return callbacks.getKoin()._scopeRegistry.rootScope.get(SettingsStore::class, this.qualifier, this.parameters)
    }
}
