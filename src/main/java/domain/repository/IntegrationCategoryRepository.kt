/*
 * Defines the contract for reading expense categories, with cached or forced reloading, and for
 * saving them.
 */
package domain.repository

import app.result.Result
import integration2.IntegrationCategory

interface IntegrationCategoryRepository {
    suspend fun getCategories(forceRefresh: Boolean): Result<List<IntegrationCategory>>
    suspend fun getCategoriesDefault(): List<IntegrationCategory>?
    suspend fun setCategories(categories: List<IntegrationCategory>): Result<Any>
}
