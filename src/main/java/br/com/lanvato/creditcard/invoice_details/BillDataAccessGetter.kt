/*
 * Resolves a BillDataAccess from Koin's root scope when invoked, using the ComponentCallbacks to
 * reach Koin and passing the optional qualifier and parameters.
 */
package br.com.lanvato.creditcard.invoice_details

import android.content.ComponentCallbacks
import app.data.dao.BillDataAccess
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class BillDataAccessGetter(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> BillDataAccess {

    /**
     * The root scope is used, not an Android-bound scope, and each invocation performs a fresh
     * lookup.
     */
    override fun invoke(): BillDataAccess {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            BillDataAccess::class,
            qualifier,
            parameters
        )
    }
}
