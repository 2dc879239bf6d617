package br.com.lanvato.views.activities

import app.tracking.AnalyticsTrack
import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Returns the Koin [AnalyticsTrack]
 */
private inline fun ComponentCallbacks.getAnalytics(
    qualifier: Qualifier? = null,
    noinline parameters: (() -> DefinitionParameters)? = null
) = getKoin()._scopeRegistry.rootScope.get<AnalyticsTrack>(qualifier, parameters)
