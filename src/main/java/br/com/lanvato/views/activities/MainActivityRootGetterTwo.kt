/*
 * Supplies SessionRepository from Koin's root scope, not an activity scope, using the qualifier
 * and parameters captured at construction.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.session.SessionRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class MainActivityRootGetterTwo(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<Any> {
    /**
     * Repeats the lookup on every call, so callers must cast the Any result.
     */
    override operator fun invoke() =
        callbacks.getKoin()._scopeRegistry.rootScope.get<Any>(SessionRepository::class, qualifier, parameters)
}
