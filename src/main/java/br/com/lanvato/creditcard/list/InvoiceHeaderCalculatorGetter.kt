/*
 * Exposes Koin's root-scope lookup of InvoiceHeaderUseCase as a () -> InvoiceHeaderUseCase. The
 * lookup is driven by the component's Koin instance, an optional qualifier and an optional
 * parameter supplier.
 */
package br.com.lanvato.creditcard.list

import android.content.ComponentCallbacks
import creditcard.domain.InvoiceHeaderUseCase
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Each invoke asks Koin again for an InvoiceHeaderUseCase; nothing is kept here.
 */
class InvoiceHeaderCalculatorGetter(
    private val ref: ComponentCallbacks,
    private val name: Qualifier?,
    private val params: Function0<DefinitionParameters>?
) : Function0<InvoiceHeaderUseCase> {
    @Suppress("RemoveExplicitTypeArguments")
    override fun invoke(): InvoiceHeaderUseCase {
        val params2 = params
        val name2 = name
        val koin = ref.getKoin()
        // With a null qualifier this matches the unqualified InvoiceHeaderUseCase definition, and
        // Koin throws if none exists.
        return koin._scopeRegistry.rootScope.get<InvoiceHeaderUseCase>(InvoiceHeaderUseCase::class, name2, params2)
    }
}
