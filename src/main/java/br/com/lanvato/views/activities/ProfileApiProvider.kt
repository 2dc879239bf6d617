/*
 * Supplier that asks Koin for ProfileApi through the component's container on every invocation. A
 * null qualifier selects the unnamed definition, and parameters, when given, are passed to it.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.network.api.ProfileApi
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

class ProfileApiProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : () -> ProfileApi {

    override fun invoke(): ProfileApi =
        callbacks.getKoin().get(ProfileApi::class, qualifier, parameters)
}
