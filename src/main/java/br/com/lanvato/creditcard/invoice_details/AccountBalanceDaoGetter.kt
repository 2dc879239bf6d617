/*
 * Supplies an AccountBalanceDao on demand by resolving it from Koin's root scope, reached through
 * the given ComponentCallbacks, with the optional qualifier and parameters.
 */
package br.com.lanvato.creditcard.invoice_details

import android.content.ComponentCallbacks
import app.repository.AccountBalanceDao
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class AccountBalanceDaoGetter(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> AccountBalanceDao {

    /**
     * Each call repeats the root-scope lookup and this class caches nothing; a null qualifier or
     * parameters is handed to Koin unchanged.
     */
    override fun invoke(): AccountBalanceDao {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            AccountBalanceDao::class,
            qualifier,
            parameters
        )
    }
}
