/*
 * Koin module that provides SessionRepository as a preference-backed implementation built from the
 * Android context.
 */
package di.android

import app.preference.PreferenceServiceImpl
import app.session.SessionRepository
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

val nubankAndroidModule: Module = module(override = false, createdAtStart = false) {
    // A factory builds a new instance on each lookup, and androidContext() fails unless the Koin
    // application registered a context.
    factory<SessionRepository> {
        PreferenceServiceImpl(androidContext())
    }
}
