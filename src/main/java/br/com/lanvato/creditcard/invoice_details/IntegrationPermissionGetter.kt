/*
 * Acts as a () -> IntegrationPermission, fetching the value from Koin's root scope of the supplied
 * callbacks with the stored qualifier and parameters.
 */
package br.com.lanvato.creditcard.invoice_details

import android.content.ComponentCallbacks
import integration4.IntegrationPermission
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class IntegrationPermissionGetter(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> IntegrationPermission {

    /**
     * Each invocation repeats the lookup against the root scope, not an Android-bound scope.
     */
    override fun invoke(): IntegrationPermission {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            IntegrationPermission::class,
            qualifier,
            parameters
        )
    }
}
