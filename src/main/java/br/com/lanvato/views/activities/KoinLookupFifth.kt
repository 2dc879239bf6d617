/*
 * Resolves a GetBlogPostsUseCase from the root scope of the component's Koin instance on each
 * invoke, passing the qualifier and parameters through; whether the same object comes back depends
 * on its Koin definition.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.budget.GetBlogPostsUseCase
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class KoinLookupFifth(
        private val receiver: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: ParametersDefinition?,
) : () -> GetBlogPostsUseCase {
    override fun invoke(): GetBlogPostsUseCase =
        receiver.getKoin()._scopeRegistry.rootScope.get(GetBlogPostsUseCase::class, qualifier, parameters)
}
