package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import app.repository2.ContactKeyHandler

class CardExpenseProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : Function0<ContactKeyHandler> {

    // Koin keeps its scope registry internal; the root scope is reached the way Koin's inline get() does.
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun invoke(): ContactKeyHandler {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            ContactKeyHandler::class,
            qualifier,
            parameters
        )
    }
}
