package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.repository2.BankingInstitutionRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivityRootGetterEight(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<Any> {
    /**
     * Looks up BankingInstitutionRepository in Koin's root scope each time, so definitions bound to
     * activity scopes are not used.
     */
    override operator fun invoke() = callbacks.getKoin()._scopeRegistry.rootScope.get<Any>(BankingInstitutionRepository::class, qualifier, parameters)
}
