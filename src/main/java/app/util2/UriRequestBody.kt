/*
 * Streams the data behind a content URI as an OkHttp request body, opening it only when the body
 * is written.
 */
package app.util2

import android.content.ContentResolver
import android.net.Uri
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source
import java.io.IOException

internal class UriRequestBody(
        private val contentResolver: ContentResolver,
        private val uri: Uri,
        private val mediaTypeOverride: String?,
) : RequestBody() {

    /**
     * An explicit media type wins over the resolver's; an unparseable value yields null.
     */
    override fun contentType(): MediaType? = (mediaTypeOverride ?: contentResolver.getType(uri))?.toMediaTypeOrNull()

    /**
     * -1 marks the length as unknown.
     */
    override fun contentLength(): Long = -1

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // A null stream from the resolver becomes an IOException.
        contentResolver.openInputStream(uri)?.use { inputStream ->
            sink.writeAll(inputStream.source())
        } ?: throw IOException("Could not open $uri")
    }
}
