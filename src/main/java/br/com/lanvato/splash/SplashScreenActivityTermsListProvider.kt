/*
 * Resolves TermsListUseCase lazily: invoking this object fetches the use case from Koin's root
 * scope through the stored component.
 */
package br.com.lanvato.splash

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import terms.usecase.TermsListUseCase

@Suppress("MemberVisibilityCanBePrivate")
class SplashScreenActivityTermsListProvider(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: (() -> DefinitionParameters)?) : Lambda<TermsListUseCase>(0), () -> TermsListUseCase {
    override fun invoke(): TermsListUseCase {
        // A null qualifier or a null parameters factory is passed to Koin as is.
        return callbacks.getKoin()._scopeRegistry.rootScope.get(TermsListUseCase::class, this.qualifier, this.parameters)
    }
}
