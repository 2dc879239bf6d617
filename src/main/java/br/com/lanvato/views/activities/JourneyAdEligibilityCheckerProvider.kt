/*
 * Looks up JourneyAdEligibilityChecker in Koin's root scope on every call, using the Koin instance
 * reached through the ComponentCallbacks. The qualifier and parameter definition are passed
 * through as given. The declared return type is Any, so the caller must cast it.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Reflection
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import settings2.JourneyAdEligibilityChecker

public final class JourneyAdEligibilityCheckerProvider(
	private val callbacks: ComponentCallbacks,
	private val qualifier: Qualifier?,
	private val parameters: ParametersDefinition?
) : Lambda<Any>(0), () -> Any {

	override fun invoke(): Any
	{
		return this.callbacks.getKoin()._scopeRegistry.rootScope.get<Any>(Reflection.getOrCreateKotlinClass(JourneyAdEligibilityChecker::class.java), this.qualifier, this.parameters)
	}
}
