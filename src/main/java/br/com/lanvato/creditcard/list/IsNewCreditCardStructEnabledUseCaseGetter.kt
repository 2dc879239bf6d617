/*
 * Obtains an IsNewCreditCardStructEnabledUseCase from the root scope of the Koin instance behind
 * the given component whenever invoked. When passed to lazy, the lookup is deferred until first
 * use.
 */
package br.com.lanvato.creditcard.list

import android.content.ComponentCallbacks
import app.finance.IsNewCreditCardStructEnabledUseCase
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class IsNewCreditCardStructEnabledUseCaseGetter(
    private val ref: ComponentCallbacks,
    private val name: Qualifier?,
    private val params: Function0<DefinitionParameters>?
) : Function0<IsNewCreditCardStructEnabledUseCase> {
    @Suppress("RemoveExplicitTypeArguments")
    override fun invoke(): IsNewCreditCardStructEnabledUseCase {
        val params2 = params
        val name2 = name
        val koin = ref.getKoin()
        // The stored params supplier is forwarded as is, and null means no parameters.
        return koin._scopeRegistry.rootScope.get<IsNewCreditCardStructEnabledUseCase>(IsNewCreditCardStructEnabledUseCase::class, name2, params2)
    }
}
