/*
 * Resolves a CreditCardLoader from the root scope of the Koin instance reached through the
 * component, asking again on each call. It fits any () -> CreditCardLoader slot, such as lazy.
 */
package br.com.lanvato.creditcard.list

import android.content.ComponentCallbacks
import creditcard.domain.CreditCardLoader
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class CreditCardLoaderGetter(
    private val ref: ComponentCallbacks,
    private val name: Qualifier?,
    private val params: Function0<DefinitionParameters>?
) : Function0<CreditCardLoader> {
    @Suppress("RemoveExplicitTypeArguments")
    override fun invoke(): CreditCardLoader {
        val params2 = params
        val name2 = name
        val koin = ref.getKoin()
        // The params function is passed on uncalled, and Koin decides when to run it.
        return koin._scopeRegistry.rootScope.get<CreditCardLoader>(CreditCardLoader::class, name2, params2)
    }
}
