package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import app.repository.MovementDao

// Resolves MovementDao from the root Koin scope.
class CardServiceProvider(
    private val componentCallbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> MovementDao {

    override fun invoke(): MovementDao {
        // Looks only in the root scope; a null qualifier selects the unnamed definition, and null
        // parameters pass none.
        return componentCallbacks.getKoin()._scopeRegistry.rootScope
            .get(MovementDao::class, qualifier, parameters)
    }
}
