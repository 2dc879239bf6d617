/*
 * Wraps a Koin lookup in a no-argument function object that holds the component, qualifier and
 * parameters until it is called.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import app.repository.AccountBalanceDao

// Resolves AccountBalanceDao from the root Koin scope.
class AccountBalanceDaoProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> AccountBalanceDao {

    /**
     * Nothing is cached, so each call repeats the lookup.
     */
    override fun invoke(): AccountBalanceDao {
        // Only the root scope is searched, and Koin throws if nothing matches.
        return componentCallbacks.getKoin()._scopeRegistry.rootScope
            .get(AccountBalanceDao::class, qualifier, parameters)
    }
}
