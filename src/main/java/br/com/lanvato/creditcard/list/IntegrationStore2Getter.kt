package br.com.lanvato.creditcard.list

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import domain.repository.IntegrationStore2

/**
 * Each invoke asks Koin again; this getter caches no IntegrationStore2.
 */
class IntegrationStore2Getter(
    private val ref: ComponentCallbacks,
    private val name: Qualifier?,
    private val params: Function0<DefinitionParameters>?
) : Function0<IntegrationStore2> {
    @Suppress("RemoveExplicitTypeArguments")
    override fun invoke(): IntegrationStore2 {
        val params2 = params
        val name2 = name
        val koin = ref.getKoin()
        // Root scope only; a null name picks the unqualified definition.
        return koin._scopeRegistry.rootScope.get<IntegrationStore2>(IntegrationStore2::class, name2, params2)
    }
}
