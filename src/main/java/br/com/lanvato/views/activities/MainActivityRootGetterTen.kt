/*
 * Supplies AuthRepository from Koin's root scope rather than an activity scope, with the qualifier
 * and parameters captured at construction.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.auth.AuthRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivityRootGetterTen(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<Any> {
    /**
     * Repeats the lookup on every call and returns the result typed as Any.
     */
    override operator fun invoke() = callbacks.getKoin()._scopeRegistry.rootScope.get<Any>(AuthRepository::class, qualifier, parameters)
}
