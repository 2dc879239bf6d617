package app.auth2

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds a Retrofit service for a host of its own (outside the ApiModule hosts): a plain client
 * with the app's TLS setup and Gson, no token and no authenticator.
 */
object ServiceFactory {

    fun <T> create(baseUrl: String, service: Class<T>): T {
        val client = OkHttpClient.Builder()
            .hostnameVerifier(AppHostnameVerifier())
            .sslSocketFactory(TlsSocketFactory(), auth.AppTrustManager())
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }
}
