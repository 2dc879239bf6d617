/*
 * Looks up SaveSubscriptionProductUseCase in Koin's root scope each time it is invoked, reaching
 * Koin through the held ComponentCallbacks. The optional qualifier and parameters are forwarded as
 * they are. The result comes back as Any, and callers must cast it.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Reflection
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import settings2.SaveSubscriptionProductUseCase

public final class SaveSubscriptionProductUseCaseProvider(
	private val callbacks: ComponentCallbacks,
	private val qualifier: Qualifier?,
	private val parameters: ParametersDefinition?
) : Lambda<Any>(0), () -> Any {

	override fun invoke(): Any
	{
		return this.callbacks.getKoin()._scopeRegistry.rootScope.get<Any>(Reflection.getOrCreateKotlinClass(SaveSubscriptionProductUseCase::class.java), this.qualifier, this.parameters)
	}
}
