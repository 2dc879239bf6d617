/*
 * Supplies IsNewCreditCardStructEnabledUseCase from Koin's root scope, not an activity scope,
 * using the qualifier and parameters captured at construction.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.finance.IsNewCreditCardStructEnabledUseCase
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivityRootGetterThree(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<Any> {
    /**
     * Looks the instance up again on every call and returns it typed as Any.
     */
    override operator fun invoke() = callbacks.getKoin()._scopeRegistry.rootScope.get<Any>(IsNewCreditCardStructEnabledUseCase::class, qualifier, parameters)
}
