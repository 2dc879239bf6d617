package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import domain.repository.IntegrationEntityStore
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class TertiaryServiceProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Lambda<Any>(0), () -> Any {
    /**
     * Looks up IntegrationEntityStore in Koin on each invocation. Qualifier and parameters may be null.
     */
    override fun invoke(): Any {
        val it = callbacks
        return it.getKoin().get<IntegrationEntityStore>(qualifier, parameters)
    }
}
