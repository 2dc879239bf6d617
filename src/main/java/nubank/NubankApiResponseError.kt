/*
 * Reads a failed Retrofit response's error body into a NubankApiError, using the Gson converter
 * registered on the given Retrofit instance.
 */
package nubank

import com.google.gson.annotations.SerializedName

import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

data class NubankApiResponseError(@SerializedName("error") var error: NubankApiError? = null) {
    companion object {

        fun parseError(retrofit : Retrofit, response: Response<*>): NubankApiError? {

            val converter: Converter<ResponseBody, NubankApiError> = retrofit.responseBodyConverter(NubankApiError::class.java, arrayOf())
            var error: NubankApiError?
            try {
                // Throws when errorBody() is null or its JSON can't be read; an OkHttp body can be
                // consumed only once.
                error = converter.convert(response.errorBody()!!)

            } catch (e: Exception) {
                // Any failure yields an empty error with code 0, which getMessageResId maps to the
                // generic message.
                return NubankApiError("","", 0)
            }

            return error
        }
    }
}
