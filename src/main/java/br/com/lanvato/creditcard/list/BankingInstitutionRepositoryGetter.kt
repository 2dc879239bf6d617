/*
 * Looks up a BankingInstitutionRepository in the Koin root scope of the given component on each
 * invoke. It can be used anywhere a () -> BankingInstitutionRepository is expected, such as lazy.
 */
package br.com.lanvato.creditcard.list

import android.content.ComponentCallbacks
import app.repository2.BankingInstitutionRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class BankingInstitutionRepositoryGetter(
    private val ref: ComponentCallbacks,
    private val name: Qualifier?,
    private val params: Function0<DefinitionParameters>?
) : Function0<BankingInstitutionRepository> {
    @Suppress("RemoveExplicitTypeArguments")
    override fun invoke(): BankingInstitutionRepository {
        val params2 = params
        val name2 = name
        val koin = ref.getKoin()
        // A null qualifier picks the unqualified definition, and Koin throws if none matches.
        return koin._scopeRegistry.rootScope.get<BankingInstitutionRepository>(BankingInstitutionRepository::class, name2, params2)
    }
}
