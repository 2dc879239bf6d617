/*
 * Deferred Koin lookup: each call resolves PredictedBudgetValueUseCase from the Koin container
 * reached through the given component, using the optional qualifier and parameters. Nothing is
 * fetched until invoked, and the definition decides whether the instance is fresh or shared.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.budget.PredictedBudgetValueUseCase
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class PredictedBudgetValueUseCaseProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : () -> PredictedBudgetValueUseCase {

    override fun invoke(): PredictedBudgetValueUseCase =
        callbacks.getKoin().get(PredictedBudgetValueUseCase::class, qualifier, parameters)
}
