/*
 * Looks up ShouldShowDynamicOfferUseCase in Koin's root scope on each invocation, reaching Koin
 * through the held ComponentCallbacks. The optional qualifier and parameters are forwarded as
 * given. The result is typed Any and must be cast by whoever calls it.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Reflection
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import settings2.ShouldShowDynamicOfferUseCase

public final class ShouldShowDynamicOfferUseCaseProvider(
	private val callbacks: ComponentCallbacks,
	private val qualifier: Qualifier?,
	private val parameters: ParametersDefinition?
) : Lambda<Any>(0), () -> Any {

	override fun invoke(): Any
	{
		return this.callbacks.getKoin()._scopeRegistry.rootScope.get<Any>(Reflection.getOrCreateKotlinClass(ShouldShowDynamicOfferUseCase::class.java), this.qualifier, this.parameters)
	}
}
