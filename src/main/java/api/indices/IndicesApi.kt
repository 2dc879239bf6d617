/*
 * Retrofit endpoint that fetches the "indices" resource as an untyped Gson JsonObject.
 */
package api.indices

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.GET

interface IndicesApi {

    @GET("indices")
    fun fetchIndices(): Call<JsonObject>
}
