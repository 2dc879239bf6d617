/*
 * Lazily resolves an AccountDataSource from the root Koin scope of the supplied
 * ComponentCallbacks, forwarding the stored qualifier and parameter definition.
 */
package br.com.lanvato.creditcard.invoice_details

import android.content.ComponentCallbacks
import app.data.dao.AccountDataSource
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class AccountDataSourceGetter(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> AccountDataSource {

    /**
     * Nothing is kept between calls, so every invocation asks the root scope again; Koin's get
     * fails if no matching definition is registered.
     */
    override fun invoke(): AccountDataSource {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            AccountDataSource::class,
            qualifier,
            parameters
        )
    }
}
