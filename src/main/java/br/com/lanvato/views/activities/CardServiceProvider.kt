package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import app.repository.MovementDao
import org.koin.core.parameter.DefinitionParameters
import app.repository2.StoreRepository

// Resolves MovementDao from the root Koin scope.
class CardServiceProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> MovementDao {

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun invoke(): MovementDao {
        // Looks only in the root scope; a null qualifier selects the unnamed definition, and null
        // parameters pass none.
        return componentCallbacks.getKoin()._scopeRegistry.rootScope
            .get(MovementDao::class, qualifier, parameters)
    }

    /** Resolves StoreRepository from the root Koin scope in the same way. */
    class Store(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: (() -> DefinitionParameters)?
    ) : Function0<StoreRepository> {

        // Koin keeps its scope registry internal; the root scope is reached the way Koin's inline get() does.
        @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
        override fun invoke(): StoreRepository {
            return callbacks.getKoin()._scopeRegistry.rootScope.get(
                StoreRepository::class,
                qualifier,
                parameters
            )
        }
    }
}
