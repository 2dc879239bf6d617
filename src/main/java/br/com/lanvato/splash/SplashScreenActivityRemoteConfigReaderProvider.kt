/*
 * Defers getting the RemoteConfigReader until invoked; the call goes through the component's Koin
 * instance and always targets the root scope.
 */
package br.com.lanvato.splash

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import app.analytics2.RemoteConfigReader

@Suppress("MemberVisibilityCanBePrivate")
class SplashScreenActivityRemoteConfigReaderProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : Lambda<RemoteConfigReader>(0), () -> RemoteConfigReader {
    override fun invoke(): RemoteConfigReader {
        // The qualifier and parameters factory are held unchanged and reused on each later call.
        return callbacks.getKoin()._scopeRegistry.rootScope.get(RemoteConfigReader::class, this.qualifier, this.parameters)
    }
}
