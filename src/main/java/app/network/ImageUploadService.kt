/*
 * Wraps AccountApi calls for the signed-in user's profile: fetching it with a bearer token from
 * AppSettings, and uploading a profile photo. The fetch reports through ImageUploadListener and
 * passes null on any failure. The upload is a suspend function that bridges Retrofit's callback
 * into a coroutine.
 */
package app.network

import app.network.api.AccountApi
import app.settings.AppSettings
import com.google.gson.JsonObject
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import org.koin.core.KoinComponent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ImageUploadService : KoinComponent {
    private val imageUploadApi: AccountApi by lazy(LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get()
    }

    interface ImageUploadListener<T> {
        fun onComplete(value: T?)
    }

    private val api: AccountApi
        get() = imageUploadApi

    @JvmStatic
    fun getUserProfile(serviceListener: ImageUploadListener<JsonObject>) {
        // Builds the authorization value by prefixing the stored user token with "bearer ".
        api.getUserInfo("bearer ".plus(AppSettings.userToken)).enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    serviceListener.onComplete(response.body())
                    return
                }

                // A non-2xx status is reported the same way as a network failure, as
                // onComplete(null).
                serviceListener.onComplete(null)
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                serviceListener.onComplete(null)
            }
        })
    }

    /**
     * Resumes with true for a 2xx status and false for any other status, while transport failures
     * are thrown to the caller as the Throwable that Retrofit reported.
     */
    suspend fun uploadImage(file: File) = suspendCancellableCoroutine<Boolean> { continuation ->
        val fileBody = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
        // Sent as the multipart part "image", with the user id as the file name and an image/jpeg
        // body streamed from the file.
        api.uploadProfilePhoto(
            MultipartBody.Part.createFormData(
                name = "image",
                filename = AppSettings.userId,
                body = fileBody
            )
        ).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                continuation.resume(response.isSuccessful)
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                continuation.resumeWithException(t)
            }
        })
    }
}
