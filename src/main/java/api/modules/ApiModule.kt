package api.modules

import app.auth2.RemoteKeys

/**
 * Each constant must be mapped in both getBaseUrl and getAssetUrl, because the exhaustive whens do
 * not compile otherwise.
 */
enum class ApiModule {
    AUTH,
    AUTH_WITHOUT_TOKEN,
    SYNC,
    UTILS,
    SUBSCRIPTION,
    INTEGRATION,
    WEB_CORE;

    fun getBaseUrl() = when (this) {
        // Both auth variants resolve to the same host.
        AUTH, AUTH_WITHOUT_TOKEN -> RemoteKeys.authBaseUrl
        SYNC -> RemoteKeys.syncBaseUrl
        UTILS -> RemoteKeys.utilsBaseUrl
        SUBSCRIPTION -> RemoteKeys.subscriptionBaseUrl
        INTEGRATION -> RemoteKeys.integrationBaseUrl
        WEB_CORE -> RemoteKeys.webCoreBaseUrl
    }

    fun getAssetUrl() = when (this) {
        AUTH, AUTH_WITHOUT_TOKEN -> RemoteKeys.authAssetUrl
        SYNC -> RemoteKeys.syncAssetUrl
        UTILS -> RemoteKeys.utilsAssetUrl
        SUBSCRIPTION -> RemoteKeys.subscriptionAssetUrl
        INTEGRATION -> RemoteKeys.integrationAssetUrl
        WEB_CORE -> RemoteKeys.webCoreAssetUrl
    }
}
