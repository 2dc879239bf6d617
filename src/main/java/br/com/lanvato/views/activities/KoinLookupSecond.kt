/*
 * Resolves a UserProvidersUpdater from the root scope of the component's Koin instance on each
 * invoke, passing the qualifier and parameters through; whether the same object comes back depends
 * on its Koin definition.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.repository2.UserProvidersUpdater
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class KoinLookupSecond(
        private val receiver: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?,
) : () -> UserProvidersUpdater {
    override fun invoke(): UserProvidersUpdater =
        receiver.getKoin()._scopeRegistry.rootScope.get(UserProvidersUpdater::class, qualifier, parameters)
}
