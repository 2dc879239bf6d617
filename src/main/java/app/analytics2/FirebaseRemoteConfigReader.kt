/*
 * Adapts a FirebaseRemoteConfig instance to RemoteConfigReader, forwarding each typed lookup by
 * key unchanged, with no defaults or caching added here.
 */
package app.analytics2

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class FirebaseRemoteConfigReader(
    private val firebaseRemoteConfig: FirebaseRemoteConfig
) : RemoteConfigReader {

    override fun getBoolean(key: String): Boolean =
        firebaseRemoteConfig.getBoolean(key)

    override fun getLong(key: String): Long =
        firebaseRemoteConfig.getLong(key)

    override fun getString(key: String): String =
        firebaseRemoteConfig.getString(key)
}
