/*
 * Supplies a CreditCardsByDateProvider on demand by querying Koin's root scope through the given
 * Android component. As a () -> CreditCardsByDateProvider, it can back a lazy property.
 */
package br.com.lanvato.creditcard.list

import android.content.ComponentCallbacks
import creditcard.domain.CreditCardsByDateProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class CreditCardsByDateGetter(
    private val ref: ComponentCallbacks,
    private val name: Qualifier?,
    private val params: Function0<DefinitionParameters>?
) : Function0<CreditCardsByDateProvider> {
    @Suppress("RemoveExplicitTypeArguments")
    override fun invoke(): CreditCardsByDateProvider {
        val params2 = params
        val name2 = name
        val koin = ref.getKoin()
        // Whether repeated calls share one instance depends on how the definition is declared.
        return koin._scopeRegistry.rootScope.get<CreditCardsByDateProvider>(CreditCardsByDateProvider::class, name2, params2)
    }
}
