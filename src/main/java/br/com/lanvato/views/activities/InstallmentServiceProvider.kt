/*
 * Defers a Koin lookup behind a no-argument function object, passing the stored qualifier and
 * parameters through unchanged.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.data.dao.BillDataAccess
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

// Resolves BillDataAccess from the root Koin scope.
class InstallmentServiceProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> BillDataAccess {

    /**
     * Nothing is stored, so whether callers share one instance depends on how the type is
     * registered.
     */
    override fun invoke(): BillDataAccess {
        // The search is limited to the root scope, and Koin throws when no definition matches.
        return componentCallbacks.getKoin()._scopeRegistry.rootScope
            .get(BillDataAccess::class, qualifier, parameters)
    }
}
