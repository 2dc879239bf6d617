/*
 * Reads and writes the user's last access through LastAccessApi. The fetch parses the raw response
 * body as a yyyyMMdd date and gives the listener null whenever there is no usable value. The
 * update posts the value inside a JSON object and reports success, or an error with null.
 */
package app.network

import app.callback.ResponseCallback
import app.network.api.LastAccessApi
import app.util2.DateUtils
import com.google.gson.JsonObject
import java.util.Date
import okhttp3.ResponseBody
import org.koin.core.KoinComponent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object LastAccessService : KoinComponent {
    private val lastAccessApi: LastAccessApi by lazy(LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get()
    }

    interface LastAccessListener {
        fun onResult(date: Date?)
    }

    fun fetchLastAccess(lastAccessCallback: LastAccessListener) {
        api.getLastAccess().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                when {
                    response.isSuccessful -> {
                        // The body is read as text; string() consumes the stream, so it can be
                        // read only once.
                        val result = response.body()?.string()
                        when {
                            // A missing body, empty text or the text "0" all mean no recorded
                            // access; for example, a body of "0" yields onResult(null).
                            result.isNullOrEmpty() || result == "0" -> lastAccessCallback.onResult(null)
                            else -> {
                                // Parsed with the pattern yyyyMMdd, so the body must be a
                                // four-digit year followed by a two-digit month and day with no
                                // separators; the parsed value goes straight to the listener.
                                DateUtils.parseDate(
                                    result,
                                    "yyyyMMdd"
                                ).also(lastAccessCallback::onResult)
                            }
                        }
                    }
                    else -> lastAccessCallback.onResult(null)
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                lastAccessCallback.onResult(null)
            }
        })
    }

    fun sendLastAccess(lastAccess: String, callback: ResponseCallback<Boolean>) {
        // The request body is a JSON object with a single string property, lastAccess, which
        // carries the caller's value unchanged.
        api.updateLastAccess(JsonObject().apply {
            addProperty("lastAccess", lastAccess)
        }).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    callback.onSuccess(true)
                    return
                }

                callback.onError(null)
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                callback.onError(null)
            }
        })
    }

    private val api: LastAccessApi
        get() = lastAccessApi
}
