/*
 * Resolves ShouldShowUserJourneyAdUseCase from Koin's root scope on every invoke, passing the
 * stored qualifier and parameters; being a no-argument function type, it can be given to lazy so
 * the lookup waits until first use.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import settings2.ShouldShowUserJourneyAdUseCase

internal class KoinRootScopeGetterB(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ShouldShowUserJourneyAdUseCase {

    override fun invoke(): ShouldShowUserJourneyAdUseCase {
        return callbacks
            .getKoin()
            ._scopeRegistry
            .rootScope
            .get(ShouldShowUserJourneyAdUseCase::class, qualifier, parameters)
    }
}
