/*
 * Acts as a () -> AnalyticsTrack, fetching the tracker from the Koin root scope of the given
 * callbacks with the stored qualifier and parameters.
 */
package br.com.lanvato.creditcard.invoice_details

import app.tracking.AnalyticsTrack
import android.content.ComponentCallbacks
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class AnalyticsTrackGetter(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> AnalyticsTrack {

    /**
     * The lookup runs on every call rather than once, because no result is stored in this object.
     */
    override fun invoke(): AnalyticsTrack {
        return callbacks.getKoin()._scopeRegistry.rootScope.get(
            AnalyticsTrack::class,
            qualifier,
            parameters
        )
    }
}
