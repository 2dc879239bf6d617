/*
 * Resolves a FlagChecker from the root scope of the component's Koin instance on each invoke,
 * passing the qualifier and parameters through; whether the same object comes back depends on its
 * Koin definition.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.calendarapi.FlagChecker
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class KoinLookupFirst(
        private val receiver: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?,
) : () -> FlagChecker {
    override fun invoke(): FlagChecker =
        receiver.getKoin()._scopeRegistry.rootScope.get(FlagChecker::class, qualifier, parameters)
}
