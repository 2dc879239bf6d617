package app.network

import android.content.Context
import app.network.api.VideosRepository
import app.util2.AppConfig
import br.com.galdator.controller.R
import br.com.lanvato.models.VideoItem
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Searches videos through the YouTube Data API and hands each page to a [VideoCallback].
 */
class YoutubeVideoFetcher(
    private val context: Context,
    private val repository: VideosRepository,
) {

    /** Returns the call, so the caller can cancel it. */
    fun searchVideos(
        query: String?,
        pageToken: String,
        callback: VideoCallback<List<VideoItem>>,
    ): Call<JsonObject> {
        val call = repository.searchVideos(query.orEmpty(), pageToken, AppConfig.getMapsApiKey())
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    callback.onError(context.getString(R.string.erro_default))
                    return
                }
                callback.onSuccess(parseItems(body), body.get("nextPageToken")?.takeIf { !it.isJsonNull }?.asString)
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                // A cancelled call was dropped by its caller, so nobody is told.
                if (!call.isCanceled) callback.onError(context.getString(R.string.sem_internet))
            }
        })
        return call
    }

    private fun parseItems(body: JsonObject): List<VideoItem> =
        body.getAsJsonArray("items")?.mapNotNull { element ->
            val item = element.asJsonObject
            val id = item.getAsJsonObject("id")?.get("videoId")?.asString ?: return@mapNotNull null
            val snippet = item.getAsJsonObject("snippet") ?: return@mapNotNull null
            val thumbnails = snippet.getAsJsonObject("thumbnails")
            val thumbnail = listOf("high", "medium", "default")
                .firstNotNullOfOrNull { thumbnails?.getAsJsonObject(it)?.get("url")?.asString }
            VideoItem(
                id,
                snippet.get("title")?.asString,
                snippet.get("description")?.asString,
                thumbnail,
                snippet.get("publishedAt")?.asString,
            )
        }.orEmpty()
}
