/*
 * Resolves the SettingsStore from Koin's root scope each time it is invoked, using the stored
 * qualifier and parameters; as a () -> SettingsStore it can be handed to lazy to defer the lookup.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.config.SettingsStore
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class KoinRootScopeGetter(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> SettingsStore {

    override fun invoke(): SettingsStore {
        return callbacks
            .getKoin()
            ._scopeRegistry
            .rootScope
            .get(SettingsStore::class, qualifier, parameters)
    }
}
