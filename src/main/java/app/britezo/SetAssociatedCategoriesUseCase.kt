/*
 * Passes the given integration categories to the category repository on the IO dispatcher and
 * returns its result as is. The caller suspends until the repository call finishes.
 */
package app.britezo

import app.result.Result
import domain.repository.IntegrationCategoryRepository
import integration2.IntegrationCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SetAssociatedCategoriesUseCase(

    private val integrationCategoryRepository: IntegrationCategoryRepository,

) {

    /**
     * Define as categorias associadas da integração.
     */
    suspend operator fun invoke(categories: List<IntegrationCategory>): Result<*> = withContext(Dispatchers.IO) {

        return@withContext integrationCategoryRepository.setCategories(categories)

    }

}
