/*
 * Keeps a component, qualifier and parameters so that a later call to this function object can run
 * a Koin lookup.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import app.repository.SettingsDao

// Resolves SettingsDao from the root Koin scope.
class SettingsDaoProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> SettingsDao {

    /**
     * The lookup is repeated on every call, since no result is held.
     */
    override fun invoke(): SettingsDao {
        // Definitions registered only in a narrower scope are not found, because the root scope is
        // searched.
        return componentCallbacks.getKoin()._scopeRegistry.rootScope
            .get(SettingsDao::class, qualifier, parameters)
    }
}
