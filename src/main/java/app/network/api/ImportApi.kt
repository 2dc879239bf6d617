package app.network.api

import com.google.gson.JsonObject
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Sobe arquivos (Excel/OFX) para o backend. O arquivo é enviado como
 * [RequestBody] já montado pelo chamador.
 */
interface ImportApi {

    /**
     * The content type comes from the caller's RequestBody, and no multipart wrapping is added
     * here.
     */
    @POST("apiv3/Import/UploadExcel")
    fun uploadExcel(@Body file: RequestBody): Call<JsonObject>

    @POST("apiv3/Import/UploadExcelCredit")
    fun uploadExcelCredit(@Body file: RequestBody): Call<JsonObject>

    /**
     * Credit and debit OFX files use separate routes, so choose one by statement type.
     */
    @POST("apiv3/Import/UploadOfxCredit")
    fun uploadOfxCredit(@Body file: RequestBody): Call<JsonObject>

    @POST("apiv3/Import/UploadOfxDebit")
    fun uploadOfxDebit(@Body file: RequestBody): Call<JsonObject>
}
