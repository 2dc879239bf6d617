/*
 * Each invoke looks up an AdsAlertConfig in the Koin root scope of the given component, using the
 * stored qualifier and optional parameter factory.
 */
package br.com.lanvato.splash

import ads.AdsAlertConfig
import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/** Obtém [AdsAlertConfig] do escopo raiz do Koin. */
class KoinGetFirst(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : Function0<Any> {
    /**
     * The root scope is reached directly, and the result is typed Any.
     */
    override operator fun invoke(): Any = callbacks.getKoin()._scopeRegistry.rootScope.get(AdsAlertConfig::class, qualifier, parameters)
}
