/*
 * Resolves an IntegrationEntityStore from the root scope of the Koin instance reachable from the
 * given Android component, applying the stored qualifier and optional parameter supplier. As a ()
 * -> IntegrationEntityStore, it suits a lazy delegate.
 */
package br.com.lanvato.creditcard.list

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import domain.repository.IntegrationEntityStore

/**
 * Each invoke asks Koin again; this getter caches no IntegrationEntityStore.
 */
class IntegrationEntityStoreGetter(
    private val ref: ComponentCallbacks,
    private val name: Qualifier?,
    private val params: Function0<DefinitionParameters>?
) : Function0<IntegrationEntityStore> {
    @Suppress("RemoveExplicitTypeArguments")
    override fun invoke(): IntegrationEntityStore {
        val params2 = params
        val name2 = name
        val koin = ref.getKoin()
        // Resolution failures from Koin propagate to the caller.
        return koin._scopeRegistry.rootScope.get<IntegrationEntityStore>(IntegrationEntityStore::class, name2, params2)
    }
}
