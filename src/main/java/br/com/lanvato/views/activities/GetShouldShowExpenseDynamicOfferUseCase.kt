/*
 * Looks up ShouldShowExpenseDynamicOfferUseCase in Koin's root scope from any ComponentCallbacks,
 * such as an Activity.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import settings2.ShouldShowExpenseDynamicOfferUseCase

/**
 * Null qualifier and parameters select the unqualified definition, built without injected
 * parameters.
 */
private inline fun ComponentCallbacks.getShouldShowExpenseDynamicOfferUseCase(
    qualifier: Qualifier? = null,
    noinline parameters: (() -> DefinitionParameters)? = null
) = getKoin()._scopeRegistry.rootScope.get<ShouldShowExpenseDynamicOfferUseCase>(qualifier, parameters)
