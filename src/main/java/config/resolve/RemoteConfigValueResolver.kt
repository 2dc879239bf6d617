package config.resolve

import api.modules.ApiModule
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigValueResolver internal constructor(private val remoteConfig: FirebaseRemoteConfig) : ValueResolver {
    // A blank remote value falls back to the module's default base URL.
    override fun resolve(from: ApiModule): String {
        // A server set on this machine comes before Remote Config.
        ApiModule.localServerUrl()?.let { return it }
        // assetUrl is the remote config key, not the address itself.
        val baseUrl: String? = remoteConfig.getString(from.assetUrl)
        return (if (baseUrl.isNullOrBlank()) null else baseUrl) ?: from.baseUrl
    }

}
