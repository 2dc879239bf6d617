package app.network.api

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit service of the YouTube Data API.
 */
interface VideosRepository {

    /** One page of videos matching q; an empty pageToken asks for the first page. */
    @GET("search")
    fun searchVideos(
        @Query("q") query: String,
        @Query("pageToken") pageToken: String,
        @Query("key") key: String,
        @Query("part") part: String = "snippet",
        @Query("type") type: String = "video",
        @Query("maxResults") maxResults: Int = 20,
    ): Call<JsonObject>
}
