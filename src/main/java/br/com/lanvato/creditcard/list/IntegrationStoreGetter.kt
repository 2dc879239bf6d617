/*
 * Gives callers an IntegrationStore by querying Koin's root scope through the component each time
 * it is invoked, filtered by the optional qualifier.
 */
package br.com.lanvato.creditcard.list

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import domain.repository.IntegrationStore

class IntegrationStoreGetter(
    private val ref: ComponentCallbacks,
    private val name: Qualifier?,
    private val params: Function0<DefinitionParameters>?
) : Function0<IntegrationStore> {
    @Suppress("RemoveExplicitTypeArguments")
    override fun invoke(): IntegrationStore {
        val params2 = params
        val name2 = name
        val koin = ref.getKoin()
        // The class literal and qualifier together select the definition, and params only feed its
        // construction.
        return koin._scopeRegistry.rootScope.get<IntegrationStore>(IntegrationStore::class, name2, params2)
    }
}
