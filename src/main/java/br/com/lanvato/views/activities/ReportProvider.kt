package br.com.lanvato.views.activities

import app.tracking.AnalyticsTrack
import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class ReportProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : Function0<AnalyticsTrack> {

    // Koin keeps its scope registry internal; the root scope is reached the way Koin's inline get() does.
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun invoke(): AnalyticsTrack {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
        AnalyticsTrack::class,
        qualifier,
        parameters
        )
    }
}
