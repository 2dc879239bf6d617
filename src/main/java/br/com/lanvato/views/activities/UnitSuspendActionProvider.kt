/*
 * Wraps a Koin lookup of UnitSuspendAction as a function, so the dependency is resolved only when
 * invoked. The lookup goes through the component's container, with the stored qualifier and
 * parameters.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import suspendaction.UnitSuspendAction

class UnitSuspendActionProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : () -> UnitSuspendAction {

    override fun invoke(): UnitSuspendAction =
        callbacks.getKoin().get(UnitSuspendAction::class, qualifier, parameters)
}
