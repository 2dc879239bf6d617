/*
 * Koin factories that give a new instance per request: a notification manager compat built from
 * the app context, and a FlagSource backed by PushPermissionPreferences.
 */
package app.di16

import androidx.core.app.NotificationManagerCompat
import app.notifications.PushPermissionPreferences
import app.flags.FlagSource
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

val appModule = module {
    factory { NotificationManagerCompat.from(androidContext()) }
    // The first argument is resolved by the "App" qualifier, and the other two by type.
    factory<FlagSource> { PushPermissionPreferences(get(named("App")), get(), get()) }
}
