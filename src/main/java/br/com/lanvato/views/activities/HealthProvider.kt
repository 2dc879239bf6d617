package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import settings2.HealthRepository

class HealthProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : Function0<HealthRepository> {

    // Koin keeps its scope registry internal; the root scope is reached the way Koin's inline get() does.
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun invoke(): HealthRepository {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            HealthRepository::class,
            qualifier,
            parameters
        )
    }
}
