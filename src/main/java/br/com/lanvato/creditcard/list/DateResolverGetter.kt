/*
 * Fetches a DateResolver from the Koin root scope tied to the component on every invoke, using the
 * stored qualifier and parameter supplier.
 */
package br.com.lanvato.creditcard.list

import android.content.ComponentCallbacks
import app.calendarapi.DateResolver
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class DateResolverGetter(
    private val ref: ComponentCallbacks,
    private val name: Qualifier?,
    private val params: Function0<DefinitionParameters>?
) : Function0<DateResolver> {
    @Suppress("RemoveExplicitTypeArguments")
    override fun invoke(): DateResolver {
        val params2 = params
        val name2 = name
        val koin = ref.getKoin()
        // Koin throws when no DateResolver definition matches the qualifier.
        return koin._scopeRegistry.rootScope.get<DateResolver>(DateResolver::class, name2, params2)
    }
}
