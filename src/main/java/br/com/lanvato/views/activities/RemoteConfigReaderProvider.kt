/*
 * Lazy supplier of RemoteConfigReader: invoking it resolves the type from the component's Koin
 * container. The qualifier picks a named definition, and the optional parameters feed its
 * construction.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.analytics2.RemoteConfigReader
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class RemoteConfigReaderProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : () -> RemoteConfigReader {

    override fun invoke(): RemoteConfigReader =
        callbacks.getKoin().get(RemoteConfigReader::class, qualifier, parameters)
}
