/*
 * Holds the component, qualifier and parameters, and hands them to a Koin lookup only when this
 * function object is invoked.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.data.dao.AccountDataSource
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves AccountDataSource from the root Koin scope.
class AccountDataSourceProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> AccountDataSource {

    /**
     * Each call runs a fresh lookup, and no instance is kept here.
     */
    override fun invoke(): AccountDataSource {
        // A definition registered only in a narrower scope is not found, because the lookup starts
        // at the root scope.
        return componentCallbacks.getKoin()._scopeRegistry.rootScope
            .get(AccountDataSource::class, qualifier, parameters)
    }
}
