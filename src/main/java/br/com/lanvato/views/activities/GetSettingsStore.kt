package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.config.SettingsStore
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Returns the Koin [SettingsStore]
 */
private inline fun ComponentCallbacks.getSettingsStore(
    qualifier: Qualifier? = null,
    noinline parameters: (() -> DefinitionParameters)? = null
) = getKoin()._scopeRegistry.rootScope.get<SettingsStore>(qualifier, parameters)
