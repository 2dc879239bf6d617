package app.extensions

import br.com.lanvato.dto.ResponseBadRequest
import com.google.gson.Gson
import okhttp3.ResponseBody

/**
 * Reads the server's error body ({"code": .., "message": ..}); null when the body is not that JSON.
 */
object ErrorBodyParser {

    fun parse(body: ResponseBody): ResponseBadRequest? =
        runCatching { Gson().fromJson(body.charStream(), ResponseBadRequest::class.java) }.getOrNull()
}
