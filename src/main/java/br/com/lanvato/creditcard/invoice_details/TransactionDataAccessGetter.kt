/*
 * Supplies a TransactionDataAccess by resolving it from Koin's root scope, reached via the given
 * ComponentCallbacks, with the optional qualifier and parameters.
 */
package br.com.lanvato.creditcard.invoice_details

import android.content.ComponentCallbacks
import app.data.dao.TransactionDataAccess
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class TransactionDataAccessGetter(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> TransactionDataAccess {

    /**
     * No result is kept between calls, so each invocation repeats the root-scope lookup; a null
     * qualifier or parameters passes straight to Koin.
     */
    override fun invoke(): TransactionDataAccess {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            TransactionDataAccess::class,
            qualifier,
            parameters
        )
    }
}
