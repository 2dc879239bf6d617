/*
 * Each invocation fetches ResultFetcher from the Koin container of the given component. The stored
 * qualifier and parameters are forwarded unchanged, and either may be null.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.net.api.ResultFetcher
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class ResultFetcherProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : () -> ResultFetcher {

    override fun invoke(): ResultFetcher =
        callbacks.getKoin().get(ResultFetcher::class, qualifier, parameters)
}
