package api.modules

import app.auth2.RemoteKeys

/**
 * Each constant must be mapped in both baseUrl and assetUrl, because the exhaustive whens do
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

    /**
     * The system property [SERVER_URL_PROPERTY], when set, points every module at that server
     * (e.g. the stand-in of stubs/server on this machine); otherwise the hidden default.
     */
    val baseUrl: String
        get() = localServerUrl() ?: when (this) {
        // Both auth variants resolve to the same host.
        AUTH, AUTH_WITHOUT_TOKEN -> RemoteKeys.authBaseUrl
        SYNC -> RemoteKeys.syncBaseUrl
        UTILS -> RemoteKeys.utilsBaseUrl
        SUBSCRIPTION -> RemoteKeys.subscriptionBaseUrl
        INTEGRATION -> RemoteKeys.integrationBaseUrl
        WEB_CORE -> RemoteKeys.webCoreBaseUrl
    }

    val assetUrl: String
        get() = when (this) {
        AUTH, AUTH_WITHOUT_TOKEN -> RemoteKeys.authAssetUrl
        SYNC -> RemoteKeys.syncAssetUrl
        UTILS -> RemoteKeys.utilsAssetUrl
        SUBSCRIPTION -> RemoteKeys.subscriptionAssetUrl
        INTEGRATION -> RemoteKeys.integrationAssetUrl
        WEB_CORE -> RemoteKeys.webCoreAssetUrl
    }

    companion object {
        const val SERVER_URL_PROPERTY = "lanvato.server.url"

        /** The base URL set on this machine (ending in "/"), or null. */
        @JvmStatic
        fun localServerUrl(): String? = System.getProperty(SERVER_URL_PROPERTY)?.takeIf { it.isNotBlank() }

        /** The server's RSA public key (Base64 X.509, as the server publishes it) for the sign-in password. */
        const val SERVER_KEY_PROPERTY = "lanvato.server.key"

        /** The reCAPTCHA site key of the sign-in and sign-up requests. */
        const val RECAPTCHA_KEY_PROPERTY = "lanvato.recaptcha.key"

        /** The server public key set on this machine, or null (the hidden default applies). */
        @JvmStatic
        fun localServerKey(): String? = System.getProperty(SERVER_KEY_PROPERTY)?.takeIf { it.isNotBlank() }

        /** The reCAPTCHA site key set on this machine, or null (the hidden default applies). */
        @JvmStatic
        fun localRecaptchaKey(): String? = System.getProperty(RECAPTCHA_KEY_PROPERTY)?.takeIf { it.isNotBlank() }
    }
}
