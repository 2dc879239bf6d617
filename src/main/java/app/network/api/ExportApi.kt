/*
 * Retrofit declarations for export requests, each returning Call<String>. The transaction exports
 * take an optional ExportBodyDTO, while the investment export sends no body.
 */
package app.network.api

import br.com.lanvato.dto.ExportBodyDTO
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit interface for Export endpoints.
 */
interface ExportApi {

    @POST("api/Export/ExportTransactionsPDF")
    fun exportTransactionsPdf(@Body dto: ExportBodyDTO?): Call<String>

    /**
     * Sends a POST with no request body and no parameters.
     */
    @POST("api/Export/ExportInvestimentsExcel")
    fun exportInvestmentsExcel(): Call<String>

    @POST("api/Export/ExportTrasactionsExcel")
    fun exportTransactionsExcel(@Body dto: ExportBodyDTO?): Call<String>

    @POST("api/Export/ExportTrasactionsCsv")
    fun exportTransactionsCsv(@Body dto: ExportBodyDTO?): Call<String>
}
