/*
 * Declares the monthly performance reads: each takes a month and a year and returns a Result
 * wrapping a balance, a saving, a single top category or a list of categories.
 */
package app.repository2

import app.result.Result
import br.com.lanvato.data.model.myPerformance.MonthlyBalance
import br.com.lanvato.data.model.myPerformance.MonthlySaving
import br.com.lanvato.data.model.myPerformance.MyPerformanceCategory
import br.com.lanvato.data.model.myPerformance.MyPerformanceCategoryList

interface PerformanceRepository {
    suspend fun getMonthlyBalance(
        month: Int,
        year: Int
    ): Result<MonthlyBalance>

    /**
     * Returns one category, while getMostUsedCategories below returns a list.
     */
    suspend fun getMostUsedCategory(
        month: Int,
        year: Int
    ): Result<MyPerformanceCategory>

    suspend fun getMonthlySaving(
        month: Int,
        year: Int
    ): Result<MonthlySaving>

    suspend fun getMostUsedCategories(
        month: Int,
        year: Int
    ): Result<MyPerformanceCategoryList>
}
