/*
 * Each invoke looks up FirebaseCrashlytics in the Koin container of the given ComponentCallbacks,
 * passing the nullable qualifier and parameters through, and returns the instance typed as Any.
 */
package br.com.lanvato.views.activities

import android.content.ComponentCallbacks
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlin.jvm.internal.Lambda
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class CrashlyticsProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any {
        val it = callbacks
        return it.getKoin().get<FirebaseCrashlytics>(qualifier, parameters)
    }
}
