/*
 * Resolves an IntegrationCounter from the Koin root scope reachable through the given
 * ComponentCallbacks, forwarding the optional qualifier and parameters.
 */
package br.com.lanvato.creditcard.invoice_details

import android.content.ComponentCallbacks
import integration4.IntegrationCounter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class IntegrationCounterGetter(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> IntegrationCounter {

    /**
     * No instance is cached here; Koin is asked again on every call and fails if nothing matches.
     */
    override fun invoke(): IntegrationCounter {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            IntegrationCounter::class,
            qualifier,
            parameters
        )
    }
}
