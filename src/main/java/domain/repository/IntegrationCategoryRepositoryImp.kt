/*
 * Merges expense categories from three sources: a local DAO cache, the integration API and a
 * Firestore collection of default categories. getCategories refills the cache from the server when
 * needed, then walks the Firestore defaults and swaps in any stored category that has the same
 * default id. setCategories writes to the server first and touches the cache only after that call
 * returns.
 */
package domain.repository

import app.db.integration.IntegrationCategoryDao
import app.mapper2.CategoryDtoMapper
import app.mapper2.CategoryIdsMapper
import app.result.Result
import app.result.safeApiCall
import com.google.firebase.firestore.FirebaseFirestore
import integration2.IntegrationCategory
import integration2.IntegrationCategoryDocument
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await

class IntegrationCategoryRepositoryImp(
    private val integrationDAO: IntegrationCategoryDao,
    private val integrationEndpoint: IntegrationApi
) : IntegrationCategoryRepository {

    /**
     * Returns the first match by default id, or null when none matches.
     */
    private fun findCategoryDefault(list: List<IntegrationCategory>, categoryDefaultId: Int): IntegrationCategory? {
        return list.find { it.categoryDefaultId == categoryDefaultId }
    }

    /**
     * Only documents whose isSystemCategory is false are kept, and a missing name becomes an empty
     * string.
     */
    override suspend fun getCategoriesDefault(): List<IntegrationCategory>{
        return FirebaseFirestore.getInstance()
            .collection("integration_sources/xKTyVAplOfgJP9qX3v8H/categories")
            .whereEqualTo("isSystemCategory", false)
            .get()
            .await()
            .toObjects(IntegrationCategoryDocument::class.java)
            .map {
                IntegrationCategory(
                    categoryDefaultId = it.id,
                    categoryDefaultName = it.name ?: ""
                )
        }
    }

    @Suppress("ReturnCount")
    override suspend fun getCategories(forceRefresh: Boolean): Result<List<IntegrationCategory>> {
        return safeApiCall(Dispatchers.IO) {
            // Cached entities are mapped to the model first, so the server is called only when the
            // cache is empty or a refresh is forced.
            var categories = integrationDAO.getAll().map { CategoryDtoMapper.toDto(it) }
            // Reload from the server when nothing is cached or a refresh is requested
            if (categories.isEmpty() || forceRefresh) {
                val remoteCategories = integrationEndpoint.getExpenseCategories()
                    .map { CategoryIdsMapper.toDto(it) }
                categories = remoteCategories
                // An empty server list leaves the old cache in place, but categories is still
                // empty, so every default is then returned as it is.
                remoteCategories.map { CategoryDtoMapper.toEntity(it) }
                    .takeIf { it.isNotEmpty() }?.let {
                        integrationDAO.deleteAll()
                        integrationDAO.insertAll(it)
                    }
            }

            // Each default category is replaced by the stored one with the same default id, if any
            getCategoriesDefault().map { categoryDefault ->
                (findCategoryDefault(categories, categoryDefault.categoryDefaultId) ?: categoryDefault).apply {
                    // apply mutates the chosen object, so a stored match takes the Firestore name.
                    // For example, with defaults id1 and id2 and a stored id2, the result is the
                    // id1 default plus the stored id2 object.
                    this.categoryDefaultName = categoryDefault.categoryDefaultName
                    this.categoryDefaultId = categoryDefault.categoryDefaultId
                }
            }
        }
    }

    override suspend fun setCategories(categories: List<IntegrationCategory>): Result<Any> {
        return safeApiCall(Dispatchers.IO) {
            integrationEndpoint.saveExpenseCategories(
                categories.map { CategoryIdsMapper.toIds(it) }
            )

            categories.map { CategoryDtoMapper.toEntity(it) }
                .takeIf { it.isNotEmpty() }?.let {
                    integrationDAO.deleteAll()
                    integrationDAO.insertAll(it)
                }
            // Unit becomes the success value of the Result.
            Unit
        }
    }
}
