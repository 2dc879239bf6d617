/*
 * Wraps a Koin root-scope lookup of FetchByIdUseCase as a () -> FetchByIdUseCase. It uses the
 * component's Koin together with the stored qualifier and optional parameter supplier.
 */
package br.com.lanvato.creditcard.list

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import app.usecase.FetchByIdUseCase

class FetchByIdUseCaseGetter(
    private val ref: ComponentCallbacks,
    private val name: Qualifier?,
    private val params: Function0<DefinitionParameters>?
) : Function0<FetchByIdUseCase> {
    @Suppress("RemoveExplicitTypeArguments")
    override fun invoke(): FetchByIdUseCase {
        val params2 = params
        val name2 = name
        val koin = ref.getKoin()
        // A null params means the definition is resolved without parameters.
        return koin._scopeRegistry.rootScope.get<FetchByIdUseCase>(FetchByIdUseCase::class, name2, params2)
    }
}
