/*
 * Looks up GetAccountsWithBalanceUseCase in Koin's root scope on every call, reaching Koin through
 * the given ComponentCallbacks. The qualifier and parameters are passed on unchanged, and null
 * means none. The result is typed Any, so callers must cast it.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.budget.GetAccountsWithBalanceUseCase
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Reflection
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

public final class GetAccountsWithBalanceUseCaseProvider(
	private val callbacks: ComponentCallbacks,
	private val qualifier: Qualifier?,
	private val parameters: ParametersDefinition?
) : Lambda<Any>(0), () -> Any {

	override fun invoke(): Any
	{
		return this.callbacks.getKoin()._scopeRegistry.rootScope.get<Any>(Reflection.getOrCreateKotlinClass(GetAccountsWithBalanceUseCase::class.java), this.qualifier, this.parameters)
	}
}
