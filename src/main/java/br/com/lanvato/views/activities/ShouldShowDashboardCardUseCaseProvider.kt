/*
 * Looks up ShouldShowDashboardCardUseCase in Koin's root scope on every call, using the Koin
 * instance reached through the ComponentCallbacks. The qualifier and parameter definition are
 * passed unchanged, and null means none. The return type is Any, so the caller casts it.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Reflection
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import settings2.ShouldShowDashboardCardUseCase

public final class ShouldShowDashboardCardUseCaseProvider(
	private val callbacks: ComponentCallbacks,
	private val qualifier: Qualifier?,
	private val parameters: ParametersDefinition?
) : Lambda<Any>(0), () -> Any {

	override fun invoke(): Any
	{
		return this.callbacks.getKoin()._scopeRegistry.rootScope.get<Any>(Reflection.getOrCreateKotlinClass(ShouldShowDashboardCardUseCase::class.java), this.qualifier, this.parameters)
	}
}
