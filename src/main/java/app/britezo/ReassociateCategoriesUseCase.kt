/*
 * Brings stored category associations in line with a list of integration categories. invoke sends
 * each entry by mode to the account or credit-card association store, which rewrites an existing
 * record. Then, if any entry has mode NONE, it reloads the repository's categories and copies over
 * web ids from entries with the same default id. It saves the whole list back, and all of this
 * runs in the context of the injected scope.
 */
package app.britezo

import app.core.coroutines.CoroutineScopes
import app.data.dao.CategoryDataSource
import app.data.dao.TransactionDataSource
import domain.repository.IntegrationCategoryRepository
import app.result.Result
import br.com.lanvato.entities.IntegrationMode
import integration2.IntegrationCategory
import kotlinx.coroutines.withContext

class ReassociateCategoriesUseCase(
    private val categoriesAssociatedCreditCardDAO: CategoryDataSource,
    private val categoriesAssociatedAccountDAO: TransactionDataSource,
    private val categoryRepository: IntegrationCategoryRepository,
    private val contextProvider: CoroutineScopes = CoroutineScopes()
) {
    /**
     * Looks up the record by parent id and default category id; an id of 0 or less means no
     * record, and nothing is saved.
     */
    private fun updateAccountCategory(category: IntegrationCategory){
        val accountCategory = categoriesAssociatedAccountDAO.getByRange(
            category.parentId,
            category.categoryDefaultId
        )
        if(accountCategory.id > 0){
            accountCategory.categoryId = category.categoryId
            accountCategory.categoryIntegrationId = category.categoryDefaultId
            accountCategory.sincronizado = 0
            // The found record is written back through addItem with the new category id, the
            // default id as its integration id, and the sync flag at 0.
            categoriesAssociatedAccountDAO.addItem(accountCategory)
        }
    }

    /**
     * Same steps as updateAccountCategory, against the credit-card store.
     */
    private fun updateCreditCardCategory(category: IntegrationCategory){
        val creditCardCategory = categoriesAssociatedCreditCardDAO.getByRange(
            category.parentId,
            category.categoryDefaultId
        )
        if(creditCardCategory.id > 0){
            creditCardCategory.categoryId = category.categoryId
            creditCardCategory.categoryIntegrationId = category.categoryDefaultId
            creditCardCategory.sincronizado = 0
            categoriesAssociatedCreditCardDAO.addItem(creditCardCategory)
        }
    }

    suspend operator fun invoke(
        categories: List<IntegrationCategory>
    ){
        withContext(contextProvider.scope) {
            categories.forEach {
                // Two separate ifs rather than else-if; a mode that is neither does nothing in
                // this loop.
                if(it.mode == IntegrationMode.ACCOUNT)
                    updateAccountCategory(it)
                if(it.mode == IntegrationMode.CREDIT_CARD)
                    updateCreditCardCategory(it)
            }
            val notAssociatedCategories = categories.filter { it.mode == IntegrationMode.NONE }
            // The repository is fetched only when at least one entry has mode NONE, yet the web-id
            // copy below compares against every entry in categories, not just those.
            if(notAssociatedCategories.isNotEmpty()){
                //Map old categories
                val result = categoryRepository.getCategories(false)
                // Any non-success result skips both the remapping and the save.
                if (result is Result.Success) {
                    @Suppress("UNCHECKED_CAST")
                    val integrationCategories = result.data as List<IntegrationCategory>
                    // For each fetched category, the last input entry with an equal default id
                    // wins; fetched categories with no match keep their own web id.
                    integrationCategories.forEach { model ->
                        categories.forEach { oldModel->
                            if(model.categoryDefaultId == oldModel.categoryDefaultId)
                                model.categoryIdWeb = oldModel.categoryIdWeb
                        }
                    }
                    // Saves the full fetched list, including entries that were not changed.
                    categoryRepository.setCategories(integrationCategories)
                }
            }
        }
    }
}
