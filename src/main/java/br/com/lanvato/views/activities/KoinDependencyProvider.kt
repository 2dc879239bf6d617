/*
 * Looks up a CardDataSource in the Koin root scope on each call, using the qualifier and
 * parameters factory given at construction. The ComponentCallbacks supplies the Koin instance.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.data.dao.CardDataSource
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class KoinDependencyProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : () -> CardDataSource {
    override fun invoke(): CardDataSource =
        callbacks.getKoin()._scopeRegistry.rootScope.get(qualifier, parameters)
}
