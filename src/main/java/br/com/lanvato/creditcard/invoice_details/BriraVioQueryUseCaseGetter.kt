package br.com.lanvato.creditcard.invoice_details

import android.content.ComponentCallbacks
import creditcard.domain.BriraVioQueryUseCase
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class BriraVioQueryUseCaseGetter(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> BriraVioQueryUseCase {

    /**
     * Each call performs a fresh Koin root-scope lookup of BriraVioQueryUseCase using the
     * stored qualifier and parameters.
     */
    override fun invoke(): BriraVioQueryUseCase {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            BriraVioQueryUseCase::class,
            qualifier,
            parameters
        )
    }
}
