/*
 * Implements PerformanceRepository by passing each month and year pair to the matching
 * PerformanceApi call. Each call runs inside safeApiCall on the provider's default dispatcher.
 * Three methods unwrap the response's data field, but getMostUsedCategories returns the endpoint's
 * response object itself.
 */
package app.repository2

import app.remote2.PerformanceApi
import app.result.Result
import app.result.safeApiCall
import app.util2.DispatcherProvider
import br.com.lanvato.data.model.myPerformance.MonthlyBalance
import br.com.lanvato.data.model.myPerformance.MonthlySaving
import br.com.lanvato.data.model.myPerformance.MyPerformanceCategory
import br.com.lanvato.data.model.myPerformance.MyPerformanceCategoryList

class PerformanceRepositoryImpl(
    private val endpoint: PerformanceApi,
    private val contextProvider: DispatcherProvider = DispatcherProvider()
) : PerformanceRepository {

    override suspend fun getMonthlyBalance(
        month: Int,
        year: Int
    ): Result<MonthlyBalance> {
        return safeApiCall(
            dispatcher = contextProvider.defaultDispatcher
        ) {
            endpoint.getMonthlyBalance(month = month, year = year).data
        }
    }

    override suspend fun getMostUsedCategory(
        month: Int,
        year: Int
    ): Result<MyPerformanceCategory> {
        return safeApiCall(
            dispatcher = contextProvider.defaultDispatcher
        ) {
            // The endpoint's name differs from this method's: the category with the highest
            // expenses is what this returns as the most used one.
            endpoint.getCategoryWithHigherExpenses(month = month, year = year).data
        }
    }

    override suspend fun getMonthlySaving(
        month: Int,
        year: Int
    ): Result<MonthlySaving> {
        return safeApiCall(
            dispatcher = contextProvider.defaultDispatcher
        ) {
            endpoint.getMonthlyEconomy(month = month, year = year).data
        }
    }

    override suspend fun getMostUsedCategories(
        month: Int,
        year: Int
    ): Result<MyPerformanceCategoryList> {
        return safeApiCall(
            dispatcher = contextProvider.defaultDispatcher
        ) {
            // There is no .data here, so the endpoint's return value is itself the
            // MyPerformanceCategoryList result.
            endpoint.getAnotherCategoryWithHigherExpenses(month = month, year = year)
        }
    }
}
