/*
 * Turns a Koin lookup into a no-argument function object, and the stored qualifier and parameters
 * reach Koin on each call.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.data.dao.SummaryDataSource
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves SummaryDataSource from the root Koin scope.
class SummaryDataSourceProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> SummaryDataSource {

    /**
     * The result is not cached, so every call looks the type up again.
     */
    override fun invoke(): SummaryDataSource {
        // The search covers the root scope only, and Koin throws if no definition matches.
        return componentCallbacks.getKoin()._scopeRegistry.rootScope
            .get(SummaryDataSource::class, qualifier, parameters)
    }
}
