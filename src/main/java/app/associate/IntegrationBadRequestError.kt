/*
 * Maps an error body that Gson fills from the JSON fields message, type and code to a string
 * resource for display, choosing the resource by code alone.
 */
package app.associate

import br.com.galdator.controller.R

import com.google.gson.annotations.SerializedName

data class IntegrationBadRequestError(
    @SerializedName("message") val message: String,
    @SerializedName("type") val type: String,
    @SerializedName("code") var code: Int
) {
    /**
     * Codes 100 to 109 each map to their own resource, and any other code, such as 110, falls back
     * to the generic request error. Because code is a var, the result follows its current value.
     */
    fun getMessageResId(): Int {
        return when(code) {
            100 -> R.string.request_error_100
            101 -> R.string.request_error_101
            102 -> R.string.request_error_102
            103 -> R.string.request_error_103
            104 -> R.string.request_error_104
            105 -> R.string.request_error_105
            106 -> R.string.request_error_106
            107 -> R.string.request_error_107
            108 -> R.string.senha_errada
            109 -> R.string.codigo_invalido
            else -> R.string.error_na_requisicao
        }
    }
}
