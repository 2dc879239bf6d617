package app.util2

import api.modules.ApiModule
import com.google.firebase.FirebaseApp

/**
 * The app's build configuration. Server addresses are those of [ApiModule] (which honours the
 * lanvato.server.url setting); the Firebase values come from the app's FirebaseOptions. The
 * outside services' keys (Adjust, Marketing Cloud, Maps, the currency converter) are not part of
 * the sources, so they are empty: those services are stand-ins here.
 */
object AppConfig {

    /** The main host ("utils"), which serves the account API. */
    @JvmStatic
    val baseUrl: String get() = ApiModule.UTILS.baseUrl

    @JvmStatic
    val currencyApiUrl: String get() = ApiModule.UTILS.baseUrl

    @JvmStatic
    val storeUrl: String get() = ApiModule.WEB_CORE.baseUrl

    private val firebaseOptions get() = runCatching { FirebaseApp.getInstance().options }.getOrNull()

    @JvmStatic
    val firebaseApiKey: String get() = firebaseOptions?.apiKey ?: ""

    /** The default bucket of the Firebase project. */
    @JvmStatic
    val storageBucket: String
        get() = firebaseOptions?.projectId?.let { "gs://$it.appspot.com" } ?: ""

    /** The Firebase sender id, which Marketing Cloud takes as its sender id. */
    @JvmStatic
    val projectNumber: String get() = firebaseOptions?.gcmSenderId ?: ""

    @JvmStatic
    val guid: String = ""

    @JvmStatic
    val secretKey: String = ""

    @JvmStatic
    val accessKey: String = ""

    @JvmStatic
    val senderId: String = ""

    @JvmStatic
    val marketingCloudUrl: String = ""

    @JvmStatic
    fun getAppId(): String = ""

    @JvmStatic
    fun getMapsApiKey(): String = ""
}
