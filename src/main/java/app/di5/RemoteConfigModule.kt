/*
 * Registers the remote config reader in Koin, backed by a FirebaseRemoteConfig resolved from the
 * container.
 */
package app.di5

import app.analytics2.FirebaseRemoteConfigReader
import app.analytics2.RemoteConfigReader
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.core.module.Module
import org.koin.dsl.module

val remoteConfigModule: Module = module(override = false) {
    // A factory creates a new reader each time one is requested.
    factory<RemoteConfigReader> { FirebaseRemoteConfigReader(get<FirebaseRemoteConfig>()) }
}
