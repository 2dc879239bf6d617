/*
 * Module-internal supplier that resolves an IntegrationUpdater from the root Koin scope of the
 * given callbacks, passing the optional qualifier and parameters.
 */
package br.com.lanvato.creditcard.invoice_details

import android.content.ComponentCallbacks
import integration4.IntegrationUpdater
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class IntegrationUpdaterGetter(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> IntegrationUpdater {

    /**
     * The lookup runs anew on each call because the result is never stored in this object.
     */
    override fun invoke(): IntegrationUpdater {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            IntegrationUpdater::class,
            qualifier,
            parameters
        )
    }
}
