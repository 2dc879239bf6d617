/*
 * Each invoke resolves GetUserSegmentationsStorylyUseCase from the Koin container reached through
 * the given ComponentCallbacks, forwarding the nullable qualifier and parameters, and returns it
 * typed as Any.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import app.budget.GetUserSegmentationsStorylyUseCase
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CoreServiceProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        val it = callbacks
        return it.getKoin().get<GetUserSegmentationsStorylyUseCase>(qualifier, parameters)
    }
}
