/*
 * Retrofit interface for monthly performance figures: the balance, the savings, the category with
 * the highest expenses, and a list of further high-expense categories. Every call takes the month
 * and year as query parameters and suspends until the response arrives.
 */
package app.remote2

import br.com.lanvato.data.model.myPerformance.MonthlyBalance
import br.com.lanvato.data.model.myPerformance.MonthlySaving
import br.com.lanvato.data.model.myPerformance.MyPerformanceCategory
import br.com.lanvato.data.model.myPerformance.MyPerformanceCategoryList
import faq2.GenericResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface PerformanceApi {

    @GET("api/MyPerformance/MonthlyBalance")
    suspend fun getMonthlyBalance(
        @Query("month") month: Int,
        @Query("year") year: Int
    ): GenericResponse<MonthlyBalance>

    @GET("api/MyPerformance/CategoryWithHigherExpenses")
    suspend fun getCategoryWithHigherExpenses(
        @Query("month") month: Int,
        @Query("year") year: Int
    ): GenericResponse<MyPerformanceCategory>

    @GET("api/MyPerformance/MonthlyEconomy")
    suspend fun getMonthlyEconomy(
        @Query("month") month: Int,
        @Query("year") year: Int
    ): GenericResponse<MonthlySaving>

    /**
     * Unlike the other three calls, this one returns the list type directly instead of wrapping it
     * in GenericResponse.
     */
    @GET("api/MyPerformance/AnotherCategoryWithHigherExpenses")
    suspend fun getAnotherCategoryWithHigherExpenses(
        @Query("month") month: Int,
        @Query("year") year: Int
    ): MyPerformanceCategoryList
}
