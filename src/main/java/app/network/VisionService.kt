/*
 * Runs document text detection on a Bitmap. The image is PNG-encoded and then Base64-encoded,
 * wrapped in a single-request batch with one DOCUMENT_TEXT_DETECTION feature, and posted through
 * VisionApi along with the app's package name, its signature hash and the configured API key.
 * Results come back through VisionListener, whose onError takes a Throwable for both HTTP and
 * transport failures.
 */
package app.network

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64
import app.network.api.VisionApi
import app.util2.AppConfig
import app.util2.AppUtils
import br.com.lanvato.dto.Feature
import br.com.lanvato.dto.Image
import br.com.lanvato.dto.Request
import br.com.lanvato.dto.RequestBody
import br.com.lanvato.dto.Response
import br.com.lanvato.dto.ResponseBody
import org.koin.core.KoinComponent
import retrofit2.Call
import retrofit2.Callback
import java.io.ByteArrayOutputStream

object VisionService : KoinComponent {

    private val api: VisionApi by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }

    /**
     * PNG is lossless, so the quality argument 80 does not change the output; Base64.DEFAULT also
     * inserts line breaks into the encoded text.
     */
    private fun encodeBitmap(bitmap: Bitmap): String {
        val outputStream = ByteArrayOutputStream()

        bitmap.compress(
            Bitmap.CompressFormat.PNG,
            80,
            outputStream
        )

        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
    }


    fun detectText(
        context: Context,
        bitmap: Bitmap,
        listener: VisionListener<Response>
    ) {
        val request = Request(
            Image(
                encodeBitmap(
                    bitmap
                )
            ),
            listOf(
                Feature(
                    "DOCUMENT_TEXT_DETECTION"
                )
            )
        )

        val body = RequestBody(
			listOf(
				request
			)
        )

        api.annotateImage(
			context.packageName,
			AppUtils.getSignatureHash(
				context.packageManager,
				context.packageName
			),
			AppConfig.firebaseApiKey,
			body

		).enqueue(object : Callback<ResponseBody> {
			override fun onResponse(call: Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {

				// HTTP error statuses reach onError. For a successful response with no body or
				// no results, an empty Response is passed.
				if (!response.isSuccessful) {
					listener.onError(retrofit2.HttpException(response))
					return
				}
				// Only the first entry of responses is passed on, matching the single request sent
				// above.
				listener.onSuccess(
					response.body()?.responses?.firstOrNull() ?: Response()
				)
			}

			override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
				// Transport failures reach onError.
				listener.onError(t)
			}


		})
    }

	/**
	 * Callers implement this to receive the first annotation result or the error.
	 */
	interface VisionListener<T> {
		fun onSuccess(value: T)
		fun onError(error: Throwable)
	}
}
