/*
 * Resolves a SubscriptionRepository from the root scope of the component's Koin instance on each
 * invoke, passing the qualifier and parameters through; whether the same object comes back depends
 * on its Koin definition.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.premium2.SubscriptionRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class KoinLookupSixth(
        private val receiver: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?,
) : () -> SubscriptionRepository {
    override fun invoke(): SubscriptionRepository =
        receiver.getKoin()._scopeRegistry.rootScope.get(SubscriptionRepository::class, qualifier, parameters)
}
